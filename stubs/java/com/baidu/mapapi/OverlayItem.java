// Stand-in for the old Baidu map SDK's com.baidu.mapapi.OverlayItem: one marker with a title.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.mPoint = point;
        this.mTitle = title;
    }

    public GeoPoint getPoint() { return mPoint; }
    public String getTitle() { return mTitle; }
    public void setMarker(Drawable marker) { this.mMarker = marker; }
    public Drawable getMarker(int state) { return mMarker; }
}
