/*
 * Queries the payment types for an order through CinemaApi while a cancelable LoadingDialog is
 * shown on the calling Activity. onPreExecute opens the dialog and notifies the listener. The
 * request builds its parameter map from eight strings plus the subscriber value from DeviceInfo.
 * onPostExecute then closes the dialog before handing the result, or null on failure, to the
 * listener.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 查询支付类型
 */

public final class PayTypesTask extends BaseAsyncTask {
	private TaskListener<QryPayTypesResult> callback;
	private Activity activity;
	private LoadingDialog loadingDialog;

	public PayTypesTask(Activity activity,
			TaskListener<QryPayTypesResult> callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Strings in order: userId, cinemaId, orderNo, spCode, cinemaCode, showCode, userProvCode,
	 * busiType. Fewer than eight throw inside the try and give null.
	 */
	private QryPayTypesResult loadPayTypes(String... strings) {
		QryPayTypesResult tempBean = null;
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("method", "qryPayTypes");
			paramsMap.put("imsi",
					DeviceInfo.getSubscriber(activity));
			paramsMap.put("userId", strings[0]);
			paramsMap.put("cinemaId", strings[1]);
			paramsMap.put("orderNo", strings[2]);
			paramsMap.put("spCode", strings[3]);
			paramsMap.put("cinemaCode", strings[4]);
			paramsMap.put("showCode", strings[5]);
			paramsMap.put("userProvCode", strings[6]);
			paramsMap.put("busiType", strings[7]);

			tempBean = CinemaApi.requestCinema(activity, paramsMap,
					QryPayTypesResult.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempBean;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadPayTypes((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Skips dismissal when the Activity is finishing or the dialog was never created or is not
		// showing.
		if (!activity.isFinishing() && loadingDialog != null
				&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (callback != null) {
			QryPayTypesResult deleteTask = (QryPayTypesResult) result;
			callback.onPostExecute(deleteTask);
		}
	}

	@Override
	protected void onPreExecute() {
		// No dialog is shown for a finishing Activity, but the listener is still notified below.
		if (!activity.isFinishing()) {
			String message = activity.getString(R.string.sending_msg);
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Backing out of the dialog cancels this task with interruption,
							// unless it is already cancelled.
							if (PayTypesTask.this != null
									&& !PayTypesTask.this.isCancelled())
								PayTypesTask.this.cancel(true);
						}
					});
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.show();
			loadingDialog.setProgressText(message);

		}
		if (callback != null) {
			callback.onPreExecute();
		}

	}

}
