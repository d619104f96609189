/*
 * Routes taps in an AlertDialog2 menu back to the owning JiFenActivity: the first item reloads its
 * data, the second opens CouponListAct.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;

import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class CouponMenuListener implements OnMenuClickListener {

    final JiFenActivity activity;

    CouponMenuListener(JiFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuClick(AlertDialog2 dialog, int position) {
        // Any position other than 0 or 1 matches no case and does nothing, and the dialog argument
        // is not used.
        switch (position) {
            case 0:
                activity.loadData();
                break;
            case 1:
                Intent intent = new Intent(activity.activity, CouponListAct.class);
                activity.startActivity(intent);
                break;
        }
    }
}
