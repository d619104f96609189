/*
 * Creates a temporary order for an existing order id through CinemaService.createSpWandaTempOrder,
 * with a cancellable loading dialog shown meanwhile. onPreExecute notifies the callback and shows
 * the dialog unless the activity is finishing. Cancelling the dialog cancels the task itself.
 * deliverResult dismisses the dialog and hands the result, or null on failure, to the callback set
 * through setListener.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.SpWandaTempOrderResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询临时订单
 * 
 */
public class QueryTempOrderTask extends BaseAsyncTask {

	private Activity activity;
	private LoadingDialog dialog;

	private TaskCallback<SpWandaTempOrderResult> listener;

	public QueryTempOrderTask(Activity activity) {
		this.activity = activity;
	}

	private void showDialog(String text) {
		prepareDialog();

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog.show();
		dialog.setProgressText(text);
	}

	/**
	 * The cancel listener is installed each time the dialog is prepared. Because the dialog is
	 * created only once, it always refers to this same task.
	 */
	private void prepareDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// Pressing back on the dialog cancels this task with interruption allowed, unless the task
		// is already cancelled.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				if (QueryTempOrderTask.this != null
						&& !QueryTempOrderTask.this.isCancelled()) {
					QueryTempOrderTask.this.cancel(true);
				}
			}
		});
	}

	protected SpWandaTempOrderResult queryTempOrder(String... params) {
		SpWandaTempOrderResult result = null;
		Map<String, String> paramsMap = new HashMap<String, String>();

		try {

			// Only the first value is used, and it is sent under the key orderid. If the value is
			// missing, the exception is thrown inside the try and the result is null.
			paramsMap.put("orderid", params[0]); //订单号

			result = CinemaService.createSpWandaTempOrder(activity, paramsMap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setListener(TaskCallback<SpWandaTempOrderResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(SpWandaTempOrderResult result) {
		// The dismiss here is unconditional, unlike the finishing check in onPreExecute;
		// dismissDialog does nothing if the dialog never appeared.
		dismissDialog();
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryTempOrder((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((SpWandaTempOrderResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
		if (!activity.isFinishing()) {
			showDialog(activity.getString(R.string.sending_msg));
		}
	}
}
