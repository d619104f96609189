/*
 * Sends a film-coin request for CoinsGetToOtherAct in three steps. onPreExecute shows a sending
 * dialog. doInBackground builds a form of count, phone and message from the activity's fields and
 * posts it through CinemaApi2.askForFilmCoin. onPostExecute dismisses the dialog and toasts the
 * outcome, and on result "00" also runs the success callback and closes the activity.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;

final class CoinsSendTask extends BaseAsyncTask {
    final CoinsGetToOtherAct activity;

    CoinsSendTask(final CoinsGetToOtherAct getToOtherAct) {
        this.activity = getToOtherAct;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // The coin count is sent as a decimal string, so 5 becomes "5".
        hashMap.put("count", new StringBuilder(String.valueOf(this.activity.coinCount)).toString());
        hashMap.put("tel", this.activity.phoneInput.getText().toString());
        // An empty message is replaced by the default request text from resources, so content is
        // never blank.
        if (this.activity.messageInput.getText().toString().equals("")) {
            hashMap.put("content", this.activity.activity.getResources().getString(R.string.coin_request_default));
        } else {
            hashMap.put("content", this.activity.messageInput.getText().toString());
        }
        return CinemaApi2.askForFilmCoin(this.activity.activity, hashMap);
    }

    @Override
    protected final void onPostExecute(final Object o) {
        final BaseResult baseResult = (BaseResult) o;
        this.activity.dismissProgressDialog();
        // The generic failure text is shown only when no result came back. Otherwise the server's
        // reason is toasted, whether the request succeeded or not.
        String s = this.activity.getString(R.string.str_operation_failed);
        if (baseResult != null) {
            s = baseResult.reason;
            if ("00".equals(baseResult.result)) {
                CoinsGetToOtherAct.onSendSuccess(this.activity);
                this.activity.finish();
            }
        }
        Toast.makeText(this.activity.activity, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onPreExecute() {
        // Skips the dialog when the activity is already closing.
        if (!this.activity.isFinishing()) {
            CoinsGetToOtherAct.showProgressDialog(this.activity, this.activity.activity.getString(R.string.sending_msg));
        }
    }
}
