/*
 * Persists two kinds of location in the private locationpreference file. One is the raw device
 * Location, kept as longitude and latitude strings. The other is a geocoded address from the Baidu
 * map SDK, kept as integer coordinates plus province and city names. The two use separate keys:
 * saveLocation feeds getMyLocation, while saveAddressInfo feeds getLocation and getLocationCity.
 * One lazily created instance keeps the first Context passed in.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;

/**
 * 定位城市和位置Cache缓存
 */
public class LocationCache {
	private static final String TAG = LocationCache.class.getSimpleName();
	
	private SharedPreferences preferences = null;
	private Context context;
	private static LocationCache instance;
	private LocationCache() {
		
	}
	private LocationCache(Context context) {
		this.context = context;
	}
	
	public synchronized static LocationCache getInstance(Context context) {
		if (instance == null) {
			instance = new LocationCache(context);
		}
		return instance;
	}
	
	
	/**
	 * 保存自己当前定位的位置信息
	 */
	public void saveLocation(Location location) {
		// location must be non-null. The doubles are stored by string concatenation, so a
		// longitude of 116.4 becomes "116.4"; getMyLocation hands these strings back unparsed.
		context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Context.MODE_PRIVATE).edit()
				.putString("key_mylocation_lon",location.getLongitude()+"")
				.putString("key_mylocation_lat",location.getLatitude()+"").commit();
	}
	/**
	 * 保存城市信息
	 */
	public void saveAddressInfo(MKAddrInfo addressInfo) {
		Log.d(TAG, "KEY_LOCACTION_CITY...=" + addressInfo.addressComponents.city);
		GeoPoint geoPoint = addressInfo.geoPt;
		// addressInfo, its geoPt and its addressComponents must be non-null. Coordinates are kept
		// as the GeoPoint's E6 integers, degrees times one million, so a latitude of 39.9 is
		// stored as 39900000.
		context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Context.MODE_PRIVATE).edit()
				.putInt("key_location_lon",geoPoint.getLongitudeE6())
				.putInt("key_location_lat",geoPoint.getLatitudeE6())
				.putString("key_location_province",addressInfo.addressComponents.province)
				.putString("key_location_city", addressInfo.addressComponents.city)
				.commit();
	}
	/**
	 * 获取自己的定位信息
	 */
	public String[] getMyLocation(){
		SharedPreferences sp = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Context.MODE_PRIVATE);
		String longitude= sp.getString("key_mylocation_lon", "");
		String latitude= sp.getString("key_mylocation_lat", "");
		// Returns {longitude, latitude} in that order, each an empty string if saveLocation has
		// not run.
		return new String[]{longitude,latitude};
	}
	
	/**
	 * 获取我的位置地址信息
	 */
	public GeoPoint getLocation() {
		SharedPreferences sp = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Context.MODE_PRIVATE);
		int longitude = sp.getInt("key_location_lon", 0);
		int latitude = sp.getInt("key_location_lat", 0);
		// Both values at zero means nothing was saved, so a point at exactly 0,0 also yields null.
		// GeoPoint takes latitude first, the reverse of the read order above.
		if (longitude == 0 && latitude == 0) {
			return null;
		} else {
			return new GeoPoint(latitude, longitude);
		}
	}
	
	/**
	 * 获取城市信息
	 */
	public String getLocationCity() {
		String city = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Context.MODE_PRIVATE).getString("key_location_city", null);
		// Null when saveAddressInfo has never run.
		return city;
		
	}
	
	

}
