/*
 * Persists the latest fix from the Baidu location library in its own private preference file and
 * reads it back in three forms: scaled integer coordinates as a Dimension, degrees as text, and
 * the city name. saveLocation writes all of them in one commit, and clearLocation empties the
 * whole file, after which every getter returns its default. Like the other managers, it is a
 * lazily created singleton that keeps the first context it is given.
 */
package com.mellerex.efilm.manager2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.mellerex.util.Dimension;

/**
 * 程序配置信息管理
 * 
 * <ul>
 * <li>功能一：get，set设置属性值</li>
 * <li>功能二：清除配置信息</li>
 * </ul>
 * 
 */
public class LocationPrefs {
	private static final String TAG = LocationPrefs.class.getSimpleName();
	private SharedPreferences prefs = null;
	private Context context;

	private static LocationPrefs instance;

	private LocationPrefs() {

	}

	private LocationPrefs(Context context) {
		this.context = context;
	}

	public static synchronized LocationPrefs getInstance(Context context) {
		if (null == instance) {
			instance = new LocationPrefs(context);
		}
		return instance;
	}

	public void saveLocation(BDLocation location) {
			// Degrees are multiplied by 1E6 and truncated to int, e.g. longitude 116.404 becomes
			// 116404000; 180 degrees scales to 180000000, well within int range.
			context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
					Activity.MODE_PRIVATE).edit()
					.putInt("key_location_lon", (int)(location.getLongitude()*1E6))
					.putInt("key_location_lat", (int)(location.getLatitude()*1E6))
					.putString("key_location_province", location.getProvince())
					.putString("key_location_city", location.getCity())
					.putString("key_mylocation_lon", location.getLongitude() + "")
					.putString("key_mylocation_lat", location.getLatitude() + "")
					.commit();
	}

	public String[] getMyLocation() {
		// The fix's degrees as saveLocation writes them beside the scaled ints. Each element is ""
		// before a fix.
		String lon = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Activity.MODE_PRIVATE).getString("key_mylocation_lon", "");
		String lat = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Activity.MODE_PRIVATE).getString("key_mylocation_lat", "");
		return new String[]{lon,lat};
	}
	
	public Dimension getLocation() {
		int lon = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Activity.MODE_PRIVATE).getInt("key_location_lon", 0);
		int lat = context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Activity.MODE_PRIVATE).getInt("key_location_lat", 0);
		// Both scaled values being 0 is read as no fix, so a real fix at exactly 0,0 also returns
		// null.
		if(lon==0&&lat==0){
			return null;
		}else{
			// Latitude is passed first, the reverse of the order in which the values are read.
			return new Dimension(lat,lon);
		}
	}
	
	public void clearLocation(){
		// Removes every key in the location file, including province and city, not only the
		// coordinates.
		context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Activity.MODE_PRIVATE).edit().clear().commit();
	}
	
	
	public String getLocationCity(){
		return context.getSharedPreferences("com.mellerex.efilm.repositories.locationpreference",
				Activity.MODE_PRIVATE).getString("key_location_city",null);
	}
	
	
	
}
