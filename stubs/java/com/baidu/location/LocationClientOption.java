// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
// client is given. The stand-in client reports one fix per start whatever they say.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) { }
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { }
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
