/*
 * Sends the text typed into `FeedbackAct` to the server. Before the request it hides the keyboard
 * and shows a progress dialog. It closes the activity on success and otherwise shows a toast with
 * the error.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class FeedbackSubmitTask extends BaseAsyncTask {
	private FeedbackAct activity;

	FeedbackSubmitTask(FeedbackAct act) {
		super();
		this.activity = act;
	}

	private BaseResult sendFeedback() {
		BaseResult result = null;
		try {
			// The input text is read when the background step runs. Exceptions are printed and
			// give a null result.
			result = CinemaApi2.sendFeedback(activity.activity,
					activity.contentInput.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return sendFeedback();
	}

	@Override
	protected final void onPostExecute(Object result0) {
		BaseResult result = (BaseResult) result0;

		activity.dismissProgressDialog();
		// Starts from the generic failure string. If the server answered at all, this is replaced
		// by its `reason`, so a non-"00" reply shows the server's own message instead.
		String error = activity.getString(R.string.str_operation_failed);
		boolean success = false;
		if (result != null) {
			error = result.reason;
			success = "00".equals(result.result);
		}
		if (success) {
			Toast.makeText(activity.activity, R.string.feedback_success,
					Toast.LENGTH_SHORT).show();
			// The activity finishes only when the result code is "00". On failure it stays open so
			// the user can keep their text and retry.
			activity.finish();
		} else {
			Toast.makeText(activity.activity, error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.hideKeyboard();
		FeedbackAct.showProgressDialog(activity,
				activity.activity.getString(R.string.sending_msg));
	}

}
