/*
 * Queries payment coupons for an order in the background while a cancelable loading dialog covers
 * the activity. onPreExecute shows the dialog unless the activity is finishing and then notifies
 * the TaskCallback; deliverResult closes the dialog and passes the PayCouponResult, or null on
 * failure, to the callback. Canceling the dialog cancels the task itself.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.PayCouponResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 获取支付优惠券异步任务
 * 
 */
public class PayCouponTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<PayCouponResult> listener;
	/**
	 * Created lazily by initDialog and reused on later shows.
	 */
	private LoadingDialog progressDialog;

	public PayCouponTask(Activity activity, TaskCallback<PayCouponResult> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * A dialog already showing is dismissed first, then shown again with the new text.
	 */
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
		// The back key may cancel the dialog but a touch outside may not; the cancel listener then
		// cancels this task with interruption unless it is already cancelled.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (PayCouponTask.this != null && !isCancelled()) {
					PayCouponTask.this.cancel(true);
				}
			}
		});
	}

	protected PayCouponResult queryPayCoupon(String... args) {
		PayCouponResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("method", "qryPayCoupon");
			params.put("orderNo", args[0]);
			// busiType is optional and sent only when a second argument is given; args[0] is the
			// order number.
			if(args.length >= 2){
				params.put("busiType", args[1]);
			}
			result = ApiRequest.request(activity, params,PayCouponResult.class);
			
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


	protected void deliverResult(PayCouponResult result) {
		// The dialog is touched only while the activity is not finishing; the listener is notified
		// either way.
		if (!activity.isFinishing()) {
			dismissProgress();
		}
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryPayCoupon((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((PayCouponResult) result);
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
