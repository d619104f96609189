/*
 * Handles taps in an AlertDialog2 menu for JiFenActivity, where only the second item acts, by
 * broadcasting a refresh and then closing the activity.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;

import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class RefreshMenuListener implements OnMenuClickListener {

    final JiFenActivity activity;

    RefreshMenuListener(JiFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuClick(AlertDialog2 dialog, int position) {
        switch (position) {
            case 0:
                // Position 0, and any position other than 1, does nothing.
                break;
            case 1:
                // The broadcast is sent before exit() is called.
                Intent intent = new Intent("bc_refresh_minedata");
                activity.activity.sendBroadcast(intent);

                activity.exit();
                break;
        }
    }
}
