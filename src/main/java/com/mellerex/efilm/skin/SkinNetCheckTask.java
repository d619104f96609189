/*
 * Checks network availability and, only when none is found, reports a JSON object with a localized
 * failure reason to the callback, such as {"reason":"<message>"}. doInBackground returns either
 * that JSON or null, and onPostExecute forwards only non-null results, so with a working network
 * the callback is never called.
 */
package com.mellerex.efilm.skin;

import android.content.Context;

import com.mellerex.efilm.R;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.NetworkDetector;

public final class SkinNetCheckTask extends BaseAsyncTask {

    private Context context;
    private OnSkinCheckResultListener callback;

    public SkinNetCheckTask(final Context context, final OnSkinCheckResultListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        Context context = this.context;
        if (!NetworkDetector.isNetworkAvailable(context)) {
            return "{\"reason\":\"" + context.getString(R.string.alert_dialog_net_fail) + "\"}";
        }
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        String json = (String) result;
        if (json != null) {
            callback.onResult(json);
        }
    }
}
