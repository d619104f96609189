// Stand-in for the old Baidu map SDK's com.baidu.mapapi.MapController: moves the MapView's centre
// and zoom (no animation).
package com.baidu.mapapi;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        if (point != null) mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public int setZoom(int zoom) {
        mapView.zoom = Math.max(3, Math.min(19, zoom));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }
}
