// Stand-in for the old Baidu map SDK's com.baidu.mapapi.Overlay: a layer the MapView draws and
// hands taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
