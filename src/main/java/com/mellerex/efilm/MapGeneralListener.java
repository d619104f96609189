package com.mellerex.efilm;

import com.baidu.mapapi.MKGeneralListener;
import com.mellerex.util.Logger2;

/**
 * 地图引擎的网络/授权状态回调（CinemasMapAct 初始化 BMapManager 时传入），只记录错误。
 */
public class MapGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		Logger2.error("MapGeneralListener", "map network state: " + iError);
	}

	@Override
	public void onGetPermissionState(int iError) {
		Logger2.error("MapGeneralListener", "map permission state: " + iError);
	}
}
