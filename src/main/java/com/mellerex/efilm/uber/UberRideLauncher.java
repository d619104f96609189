package com.mellerex.efilm.uber;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class UberRideLauncher {
    private static final String TAG = UberRideLauncher.class.getSimpleName();

    private final String CLIENT_ID = "YOUR_UBER_CLIENT_ID";

    /**
     * startActivity throws ActivityNotFoundException if no app handles the URI. Calling
     * openPickupUrl directly skips launchUber's package check.
     */
    private void openUri(Context ctx, String uriString) {
        final Uri uri = Uri.parse(uriString);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }

    public void launchUber(Context context, String latitude, String longitude, String nick_name) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // throws NameNotFoundException when the Uber app is not installed
            packageManager.getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

            openPickupUrl(context, latitude, longitude, nick_name);

        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "no install uber to open browser");
        }
    }

    public void openPickupUrl(Context ctx, String latitude, String longitude, String nick_name) {
        final StringBuilder retVal = new StringBuilder("uber://?");
        retVal.append("client_id=").append(CLIENT_ID);
                // Coordinates are appended as given; nick_name is encoded and fills both nickname and
                // formatted address. For example, latitude "23.1" adds "&dropoff[latitude]=23.1".
                retVal.append("&action=setPickup")
                .append("&dropoff[latitude]=").append(latitude).append("&dropoff[longitude]=").append(longitude).append("&dropoff[nickname]=").append(Uri.encode(nick_name)).append("&dropoff[formatted_address]=").append(Uri.encode(nick_name));

        openUri(ctx, retVal.toString());
    }
}
