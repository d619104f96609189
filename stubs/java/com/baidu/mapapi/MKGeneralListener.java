// Stand-in for the old Baidu map SDK's com.baidu.mapapi.MKGeneralListener: the engine's
// network/permission state callbacks (the stand-in engine reports no error).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
