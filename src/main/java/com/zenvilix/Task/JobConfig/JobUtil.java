package com.zenvilix.Task.JobConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenvilix.device.DeviceInfo;
import com.zenvilix.settings.Settings2;
import com.zenvilix.signal.SignalCollector;
import com.zenvilix.signal.SignalSample;

import java.util.Locale;

/**
 * Shared state and helpers of the probe SDK (formatting, timing, traffic counters). Written from
 * its callers; Task.job.JobUtil and TaskCommon.TaskUtil name this class.
 */
public final class JobUtil {

	/** Extra cell information source; none is installed unless a host sets one. */
	public interface Probe {
		SignalCollector prepare(Context context, SignalCollector collector);

		String fetchInfo(Context context, SignalCollector collector);

		SignalCollector collect(Context context, SignalCollector collector);
	}

	/** The running job's task code (city code sent with TaskPar.action). */
	public static final class Current {
		public String taskCode = "";
	}

	public static Settings2 currentSettings = new Settings2();
	public static SignalCollector latestSignal = new SignalCollector(null);
	public static SignalSample signalSample = new SignalSample();
	public static Probe probe = null;
	public static Probe customProbe = null;
	public static String plugId = "0";
	public static Current current = new Current();
	public static Object config = null;

	private static final double MIN_D = -2.147483648E9D;
	private static final double MAX_D = 2.147483647E9D;

	public static String formatDecimal(double value, int digits) {
		return String.format(Locale.US, "%." + digits + "f", value);
	}

	/** Bytes per second as text, e.g. 1536.0 gives "1.50KB/s". */
	public static String formatSpeed(double bytesPerSecond) {
		return formatSize((long) bytesPerSecond) + "/s";
	}

	public static String formatSize(long bytes) {
		if (bytes >= 1 << 20) {
			return formatDecimal(bytes / 1048576.0D, 2) + "MB";
		}
		if (bytes >= 1 << 10) {
			return formatDecimal(bytes / 1024.0D, 2) + "KB";
		}
		return bytes + "B";
	}

	/** A time in ms as seconds with two decimals (the unset min/max markers read as 0). */
	public static String formatTime(long ms) {
		return formatDecimal(clampLong(ms) / 1000.0D, 2);
	}

	/** The min/max start markers (+-2^31) of an empty statistic read as 0. */
	public static double clampDouble(double value) {
		return (value <= MIN_D || value >= MAX_D) ? 0.0D : value;
	}

	public static long clampLong(long value) {
		return (value <= Integer.MIN_VALUE || value >= Integer.MAX_VALUE) ? 0L : value;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static NetType detectNetType(Context context) {
		NetworkInfo info = DeviceInfo.getNetInfo(context);
		if (info == null) {
			return NetType.eUnknow;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetType.eInet;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetType.eLTE;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return NetType.eEVDO;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetType.eCDMA;
		default:
			return NetType.eUnknow;
		}
	}

	/** Bytes this app has received, from the uid traffic counter. */
	public static long getRxBytes(Context context) {
		return getRxBytes(context.getApplicationInfo().uid);
	}

	public static long getTxBytes(Context context) {
		return getTxBytes(context.getApplicationInfo().uid);
	}

	public static long getRxBytes(int uid) {
		return TrafficStats.getUidRxBytes(uid);
	}

	public static long getTxBytes(int uid) {
		return TrafficStats.getUidTxBytes(uid);
	}

	public static String getDeviceSerial() {
		return Build.SERIAL;
	}

	/** RSRP reported as a positive number (e.g. 95) is turned to dBm (-95). */
	public static double normalizeRsrp(double rsrp) {
		return rsrp > 0 ? -rsrp : rsrp;
	}

	/** Keeps the plug id the server gave (getPlugInfo.action); an empty reply keeps "0". */
	public static void savePlugInfo(Context context, String reply) {
		if (reply != null && reply.trim().length() > 0) {
			plugId = reply.trim();
			SharedPreferences.Editor editor = context.getSharedPreferences("PlugInfo", Context.MODE_PRIVATE).edit();
			editor.putString("plugId", plugId);
			editor.commit();
		}
	}

	/** True once the device monitor has read the device, or after 10 s whatever it did. */
	public static boolean isReady(long since, boolean wait) {
		return DeviceInfo.isUpdated() || System.currentTimeMillis() - since > 10000L;
	}
}
