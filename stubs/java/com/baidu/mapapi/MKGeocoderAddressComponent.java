// Stand-in for the old Baidu map SDK's com.baidu.mapapi.MKGeocoderAddressComponent.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
}
