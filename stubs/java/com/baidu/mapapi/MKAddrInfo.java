// Stand-in for the old Baidu map SDK's com.baidu.mapapi.MKAddrInfo: a reverse-geocoded address.
package com.baidu.mapapi;

public class MKAddrInfo {
    public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
    public GeoPoint geoPt;
    public String strAddr;
}
