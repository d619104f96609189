// Stand-in for the old Baidu map SDK's com.baidu.mapapi.GeoPoint (not served by any registry):
// a point in millionths of a degree, latitude first.
package com.baidu.mapapi;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() { return latitudeE6; }
    public int getLongitudeE6() { return longitudeE6; }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).latitudeE6 == latitudeE6 && ((GeoPoint) o).longitudeE6 == longitudeE6;
    }

    @Override
    public int hashCode() { return latitudeE6 * 31 + longitudeE6; }

    @Override
    public String toString() { return "GeoPoint: Latitude: " + latitudeE6 + ", Longitude: " + longitudeE6; }
}
