package com.mellerex.efilm.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

	/**
	 * 定位SDK的核心类
	 */
	private LocationClient locationClient = null;

	/**
	 * 默认定位参数
	 */
	private LocationClientOption defaultOption;
	/**
	 * 自定义定位参数，优先级高于默认定位参数，如果设为空则使用默认参数
	 */
	private LocationClientOption customOption;
	/**
	 * 对locationClient的同步锁
	 */
	private Object lock = new Object();

	/**
	 * 定位SDK状态
	 */
	private LocationState state = LocationState.STATE_STOP;

	public LocationHelper(Context context) {
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getDefaultOption());
			}
		}
	}

	public enum LocationState {
		STATE_START, STATE_STOP
	}

	/**
	 * 默认参数
	 */
	public LocationClientOption getDefaultOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption
					.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			defaultOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
			defaultOption.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
			defaultOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			defaultOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
			defaultOption.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向
			defaultOption.setLocationNotify(false);// 可选，设置是否当gps有效时按照1S1次频率输出GPS结果，默认false
			defaultOption.setIgnoreKillProcess(true);// 可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
			defaultOption.setIsNeedLocationDescribe(true);// 可选，默认true，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
			defaultOption.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
			defaultOption.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
			defaultOption.setIsNeedAltitude(false);// 可选，默认false，设置定位结果是否包含海拔信息，默认不包含
		}
		return defaultOption;
	}

	/**
	 * 添加监听器
	 */
	public boolean addListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			return true;
		}
		return false;
	}

	/**
	 * 设置定位参数。客户端可选调用
	 */
	public boolean setOption(LocationClientOption option) {
		if (option != null) {
			if (locationClient.isStarted())
				locationClient.stop();
			customOption = option;
			locationClient.setLocOption(customOption);
		}
		return false;
	}

	/**
	 * 开始定位
	 */
	public void start() {
		synchronized (lock) {
			if (locationClient != null && !locationClient.isStarted()) {
				state = LocationState.STATE_START;
				locationClient.start();
			}
		}
	}

	/**
	 * 移除监听器
	 */
	public void removeListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.unRegisterLocationListener(listener);
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				state = LocationState.STATE_STOP;
				locationClient.stop();
			}
		}
	}
}
