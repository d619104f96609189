/*
 * Launches the Uber app through a deep-link URI that presets the drop-off point, after first
 * checking through the package manager that the app is installed. If that check fails, the method
 * only logs and returns, so callers get no signal that nothing was opened.
 */
package com.mellerex.efilm.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class UberHelper {
    
    private final static String tag = UberHelper.class.getSimpleName();

	/**
	 * The coordinates go into the query as given, while the address is URI-encoded and used for
	 * both the nickname and the formatted_address fields.
	 */
	public static void openUberDropoff(Context context, String dropoffLatitude, String dropoffLongitude,
			String dropoffFormattedAddress) {

		PackageManager manager = context.getPackageManager();
		try {
			// throws NameNotFoundException when Uber is not installed
			manager.getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
			Uri uberUri = Uri.parse("uber://?client_id=YOUR_UBER_CLIENT_ID&action=setPickup"
					+ "&dropoff[latitude]=" + dropoffLatitude 
					+ "&dropoff[longitude]=" + dropoffLongitude 
					+ "&dropoff[nickname]=" + Uri.encode(dropoffFormattedAddress)
					+ "&dropoff[formatted_address]=" + Uri.encode(dropoffFormattedAddress));
			Intent uberIntent = new Intent(Intent.ACTION_VIEW, uberUri);
			context.startActivity(uberIntent);

			Log.d(tag, "latitude="+dropoffLatitude+";longitude="+dropoffLongitude+",address="+dropoffFormattedAddress);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(tag, "no install uber to open browser");
		}

	}

}
