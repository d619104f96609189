/*
 * Device and screen helpers built from Android system services. They convert dp to pixels and read
 * the model, subscriber id, screen size, density and version name. getUserAgent builds a bracketed
 * terminal string once and caches it on the application, storing a missing channel name back into
 * user settings. getDeviceId joins the non-empty phone, Wi-Fi, serial and Android ids and returns
 * their uppercase MD5 digest.
 */
package com.mellerex.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.util.DeviceIdUtils;

import java.lang.reflect.Method;

public final class DeviceInfo {

	public static int dpToPx(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel: density 2 and 1.3 dp give
		// 2.6 + 0.5 = 3.1, so 3 px.
		return (int) (metrics.density * dp + 0.5f);
	}

	public static String getModel() {
		final String value = Build.MODEL;
		// A Build.MODEL of "sdk" is reported as a fixed model name instead.
		if ("sdk".equals(value)) {
			return "XT800";
		}
		return value;
	}

	public static String getSubscriber(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriber = manager.getSubscriberId();
		// Callers always get a non-empty string, with "phone" used when no subscriber id is
		// available.
		if(TextUtils.isEmpty(subscriber))
			subscriber = "phone";
		return subscriber;
	}

	public static int[] getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Width first, then height, from the default display.
		return new int[] { display.getWidth(), display.getHeight() };
	}

	public static float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays "" when the package cannot be found.
		return versionName;
	}
	
	public static String getUserAgent(Context context){
		EfilmApplication application = (EfilmApplication) context.getApplicationContext();
		// The string is built only while the cached value is empty; later calls return the cache.
		if(TextUtils.isEmpty(application.terminalInfo)){
			String version = getVersionName(context);
			
			String channelName= ServiceFactory.getInstance().getUserSettings(context).getIdentification();
			// A missing channel name is read with DeviceIdUtils and saved, so later builds take it
			// from the settings.
			if(TextUtils.isEmpty(channelName)){
				channelName = DeviceIdUtils.readChannelName(context);
				ServiceFactory.getInstance().getUserSettings(context).setIdentification(channelName);
			}
			
			// The format is "[manufacturer][model][ANDROID][version][channel]", for example
			// "[Acme][M1][ANDROID][2.0][web]".
			application.terminalInfo = new StringBuilder().append("[").append( Build.MANUFACTURER )
				     .append("][").append(	 getModel() ).append("][").append("ANDROID")
				     .append("][").append(version).append("][").append(channelName).append("]").toString();
		}
		return application.terminalInfo;
	}
	
	public static String getDeviceId(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		
		String serialnum= null;
		try
      	 {
		    // The serial number is read through SystemProperties.get by reflection, with "unknown"
		    // used when the property is absent. Any failure leaves serialnum null, so it is
		    // skipped below.
		    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
		    Method get = systemProperties.getMethod("get", new Class[] { String.class, String.class });
		    serialnum = (String)get.invoke(systemProperties, new Object[] { "ro.serialno", "unknown" });
      	 }
      	 catch(Exception e)
      	 {
      	
      	}
		
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// Only whether each identifier is present is logged, not the values themselves.
		Log.d("getDeviceId", "@@...yxt...imei = "+ !TextUtils.isEmpty(imei) +" macAddress = "+!TextUtils.isEmpty(macAddress) + " serialnum="+!TextUtils.isEmpty(serialnum) 
				+" androidId = "+!TextUtils.isEmpty(androidId));
		// The identifiers are joined in a fixed order (IMEI, MAC, serial, Android id), and empty
		// ones are left out.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(imei)) {
			sb.append(imei);
		}
		if (!TextUtils.isEmpty(macAddress)) {
			sb.append(macAddress);
		}
		if (!TextUtils.isEmpty(serialnum)) {
			sb.append(serialnum);
		}
		if (!TextUtils.isEmpty(androidId)) {
			sb.append(androidId);
		}
		
		// If every identifier is empty, md5 receives an empty string and throws
		// IllegalArgumentException.
		String result = Md5Util.md5(sb.toString());
		Log.d("getDeviceId", "@@...yxt...md5DeviceId = "+result);
		
		return result;
	}

}
