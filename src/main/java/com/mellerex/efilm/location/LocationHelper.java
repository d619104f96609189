/*
 * Provides one-shot Baidu location fixes through a shared instance that wraps the service-package
 * LocationHelper. init must run before requestLocation or stop, since both of them use
 * locationService.
 */
package com.mellerex.efilm.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class LocationHelper {

	private static LocationHelper instance;
	Context context;
	private com.mellerex.efilm.service.LocationHelper locationService;
	private LocationCallback listener;
	public LocationHelper(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept for the life of the process; contexts passed in later
	 * calls are ignored.
	 */
	public static synchronized LocationHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}

	public void init() {
		locationService = new com.mellerex.efilm.service.LocationHelper(context);
		//注册监听  
		locationService.addListener(locationListener);
	}

	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onConnectHotSpotMessage(String message, int code) {
		}

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// The fix goes to the latest callback and then updates stop, so each request yields
			// one result.
			if (listener != null)
				listener.onLocationReceived(bdLocation);
			// 收到一次定位结果后停止定位
			locationService.stop();
		}

	};

	public void requestLocation(LocationCallback callback) {
		Log.w("Location", "@@...dev...start location!");
		listener = callback;
		// Stopping first restarts a client that is already running; the default option is applied
		// after start.
		locationService.stop();
		locationService.start();
		locationService.setOption(locationService.getDefaultOption());
	}

	public void stop() {
		locationService.removeListener(locationListener);// 取消监听函数
		locationService.stop();
	}

}
