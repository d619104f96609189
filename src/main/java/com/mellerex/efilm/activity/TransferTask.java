/*
 * Sends film coins from the logged-in user to another phone number in the background. It reads the
 * amount, the destination and the note from `FilmCoinTransToAct` when the request runs, posts them
 * through `CinemaApi2.sendFilmCoin`, and then updates the screen. A progress dialog brackets the
 * request.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class TransferTask extends BaseAsyncTask {
	private FilmCoinTransToAct activity;

	TransferTask(FilmCoinTransToAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The sender's phone number comes from the stored user info, not from the screen. The user
		// must therefore be logged in before this task runs.
		paramMap.put("tel", ServiceFactory.getInstance()
				.getVersionInfo(activity.context).getUserInfo().userPhone);
		// Concatenating with "" turns the amount into its string form, for example 50 becomes
		// "50".
		paramMap.put("amount", activity.amount + "");
		paramMap.put("destTel", activity.destTelInput.getText().toString());
		// An empty note is replaced by the default transfer text from resources, so `content` is
		// always sent.
		if (activity.contentInput.getText().toString().equals("")) {
			paramMap.put("content",
					activity.context.getResources().getString(R.string.coin_trans_default));
		}else{
			paramMap.put("content", activity.contentInput.getText().toString());
		}
		return CinemaApi2.sendFilmCoin(activity.context, paramMap);
	}

	@Override
	protected final void onPostExecute(Object result0) {
		BaseResult result = (BaseResult) result0;

		activity.dismissProgressDialog();
		// If the result is null, the generic failure string is shown. Otherwise the server's
		// `reason` is shown for both success and failure, after a success has cleared the inputs
		// and called `finishTransfer`.
		String error = activity.getString(R.string.str_operation_failed);
		boolean success = false;
		if (result != null) {
			error = result.reason;
			success = "00".equals(result.result);
		}
		if (success) {
			FilmCoinTransToAct.clearInputs(activity);
			activity.finishTransfer();
		}
		Toast.makeText(activity.context, error, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onPreExecute() {
		if (!activity.isFinishing()) {
			FilmCoinTransToAct.showProgressDialog(activity,
					activity.context.getString(R.string.sending_msg));
		}

	}

}
