// Stand-in for the old Baidu map SDK's com.baidu.mapapi.MyLocationOverlay: a dot at the location
// the Baidu location stand-in reports (the "baidu.location" setting).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
    }

    public boolean enableMyLocation() {
        BDLocation l = LocationClient.currentLocation();
        myLocation = l == null ? null : new GeoPoint((int) (l.getLatitude() * 1e6), (int) (l.getLongitude() * 1e6));
        mapView.invalidate();
        return myLocation != null;
    }

    public boolean enableCompass() {
        return true;
    }

    public void disableMyLocation() {
        myLocation = null;
        mapView.invalidate();
    }

    public void disableCompass() {
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (myLocation == null || shadow) return;
        Point p = mapView.toPixels(myLocation);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(p.x, p.y, 10, paint);
    }
}
