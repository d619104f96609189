package com.mellerex.easysafe.antidebug.simulator;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The simulator check's Java-side features: CPU, battery readings and GPS.
 */
class CheckSimulatorTool {

	/** The "model name"/"Hardware" lines of /proc/cpuinfo ("" when unreadable). */
	static String getCpuInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("model name") || line.startsWith("Hardware") || line.startsWith("vendor_id")) {
					sb.append(line).append('\n');
				}
			}
			reader.close();
		} catch (IOException e) {
			// unreadable: no CPU feature
		}
		return sb.toString();
	}

	/** The battery temperature of the last battery broadcast, or "" when there is none. */
	static String getBatteryTemp(Context context) {
		return batteryExtra(context, BatteryManager.EXTRA_TEMPERATURE);
	}

	/** The battery voltage of the last battery broadcast, or "" when there is none. */
	static String getBatteryVolt(Context context) {
		return batteryExtra(context, BatteryManager.EXTRA_VOLTAGE);
	}

	private static String batteryExtra(Context context, String name) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null || !battery.hasExtra(name)) {
			return "";
		}
		return String.valueOf(battery.getIntExtra(name, 0));
	}

	static boolean hasGPSDevice(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.getAllProviders() != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}
}
