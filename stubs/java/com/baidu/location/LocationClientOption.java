// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
// client is given; the stand-in client keeps them and reports one fix per start.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;
    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean b) { }
    public void setOpenGps(boolean b) { }
    public void setIsNeedLocationDescribe(boolean b) { }
    public void setNeedDeviceDirect(boolean b) { }
    public void setLocationNotify(boolean b) { }
    public void setIgnoreKillProcess(boolean b) { }
    public void setIsNeedLocationPoiList(boolean b) { }
    public void SetIgnoreCacheException(boolean b) { }
    public void setIsNeedAltitude(boolean b) { }
}
