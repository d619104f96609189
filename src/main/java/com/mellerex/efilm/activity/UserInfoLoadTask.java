/*
 * Fetches a user's profile and account info on a background thread and stores both through
 * ServiceFactory's network state. accountLoading is true from onPreExecute until onPostExecute.
 * When either call reports "00", onPostExecute refreshes the activity's user display.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class UserInfoLoadTask extends BaseAsyncTask {
    final EMineActivity2 activity;

    UserInfoLoadTask(final EMineActivity2 mineActivity2) {
        this.activity = mineActivity2;
    }

    /**
     * Returns false without any network call when no id is given or the id is empty. Any exception
     * also leaves false.
     */
    private Boolean loadUserInfo(final String... array) {
        boolean b = false;
        try {
            if (array.length > 0 && !TextUtils.isEmpty(array[0])) {
                final UserInfoResult userInfo = CinemaApi2.getUserInfo(this.activity.activity, array[0]);
                final AccountInfoResult accountInfo = CinemaApi2.getAccountInfo(this.activity.activity, array[0]);
                if (userInfo != null) {
                    ServiceFactory.getInstance();
                    // The profile is stored even when its result is not "00"; only the return
                    // value reflects the code.
                    ServiceFactory.getNetworkState(this.activity.activity).saveUserInfo(userInfo.userInfo);
                    b = "00".equals(userInfo.result);
                } else {
                    b = false;
                }
                if (accountInfo != null) {
                    ServiceFactory.getInstance();
                    ServiceFactory.getNetworkState(this.activity.activity).saveAccountInfo(accountInfo.accountInfo);
                    // Either call succeeding is enough. For example, a profile result of "01" and
                    // an account result of "00" give true.
                    b = "00".equals(accountInfo.result) | b;
                }
                // The message badge is refreshed when no account info came back or it reports zero
                // new messages.
                if (accountInfo == null || accountInfo.accountInfo == null || accountInfo.accountInfo.newMessageNum == 0) {
                    EMineActivity2.refreshMessageBadge(this.activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        // The task's arguments must arrive as a String[] for this cast to hold.
        return this.loadUserInfo((String[]) array);
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // Safe to unbox, since loadUserInfo returns a non-null Boolean on every path.
        if ((Boolean) o) {
            this.activity.refreshUserInfo();
        }
        this.activity.accountLoading = false;
    }

    @Override
    protected final void onPreExecute() {
        this.activity.accountLoading = true;
    }
}
