package com.zenvilix.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenvilix.Task.JobConfig.NetType;

/**
 * Device and network facts the probe SDK records with each task. Written from its callers.
 */
public final class DeviceInfo {

	private static volatile boolean updated = false;

	public static String getDeviceId(Context context) {
		String id = getImei(context);
		return id.length() > 0 ? id : Build.SERIAL;
	}

	public static String getImei(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDeviceModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getRom() {
		return Build.DISPLAY;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static NetworkInfo getNetInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/** ConnectivityManager type of the active network, -1 without one. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getNetInfo(context);
		return info == null ? -1 : info.getType();
	}

	public static String getNetworkName(Context context) {
		NetworkInfo info = getNetInfo(context);
		if (info == null) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : info.getSubtypeName();
	}

	public static NetType getNetType(Context context) {
		return com.zenvilix.Task.JobConfig.JobUtil.detectNetType(context);
	}

	/** Name of a NetType ordinal, "eUnknow" when out of range. */
	public static String getNetTypeName(int ordinal) {
		NetType[] types = NetType.values();
		return ordinal >= 0 && ordinal < types.length ? types[ordinal].name() : NetType.eUnknow.name();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getNetInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * Phone type plus 4 for a CDMA phone on an LTE/EVDO network (the probe-capable kinds 4-7 and
	 * 12-14 of TestRunnable); 0-3 otherwise.
	 */
	public static int getDeviceType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int type = tm.getPhoneType();
			NetType net = getNetType(context);
			if (type == TelephonyManager.PHONE_TYPE_CDMA && (net == NetType.eLTE || net == NetType.eEVDO)) {
				return type + 4;
			}
			return type;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void update(Context context) {
		updated = true;
	}

	public static void stopMonitor() {
		updated = false;
	}

	public static boolean isUpdated() {
		return updated;
	}
}
