/*
 * Fetches the payment methods available for an order in the background, with a cancelable loading
 * dialog shown over the activity while it runs. onPreExecute shows the dialog when the activity is
 * not finishing and notifies the TaskCallback; deliverResult closes the dialog and forwards the
 * QryPayTypesResult, null if anything failed. Canceling the dialog cancels the task.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 获取系统支付方式异步任务
 * 
 */
public class QryPayTypesTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<QryPayTypesResult> listener;
	/**
	 * Built once by initDialog and reused for later shows.
	 */
	private LoadingDialog progressDialog;

	public QryPayTypesTask(Activity activity, TaskCallback<QryPayTypesResult> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	private void showProgress(String content) {
		initDialog();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
		progressDialog.setProgressText(content);
	}

	private void initDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		// Only the back key can cancel; doing so cancels this task, interrupting the background
		// thread, if it is not already cancelled.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (QryPayTypesTask.this != null && !isCancelled()) {
					QryPayTypesTask.this.cancel(true);
				}
			}
		});
	}

	/**
	 * Needs eight string arguments in this order: userId, cinemaId, orderNo, spCode, cinemaCode,
	 * showCode, userProvCode, busiType; with fewer, the out-of-range read is caught and the result
	 * is null. The device subscriber id from DeviceInfo is added as imsi.
	 */
	protected QryPayTypesResult queryPayTypes(String... args) {
		QryPayTypesResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("method", "qryPayTypes");
			params.put("imsi", DeviceInfo.getSubscriberId(activity));
			params.put("userId", args[0]);
			params.put("cinemaId", args[1]);
			params.put("orderNo", args[2]);
			params.put("spCode", args[3]);
			params.put("cinemaCode", args[4]);
			params.put("showCode", args[5]);
			params.put("userProvCode", args[6]);
			params.put("busiType", args[7]);
			result = ApiRequest.request(activity, params,QryPayTypesResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	protected void deliverResult(QryPayTypesResult result) {
		// Skips dismissing when the activity is finishing but still notifies the listener.
		if (!activity.isFinishing()) {
			dismissProgress();
		}
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryPayTypes((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((QryPayTypesResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {
			showProgress(activity.getString(R.string.sending_msg));
		}
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
