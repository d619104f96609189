/*
 * Fetches Alipay payment parameters for an order from the server on a background thread and hands
 * them to a listener. onPreExecute shows a cancelable loading dialog and notifies the listener.
 * doInBackground builds the request from three string arguments plus the order or level-change
 * info given at construction. onPostExecute dismisses the dialog and passes the result to the
 * listener; the result is null when there is no network. Cancelling the dialog cancels the task.
 */
package com.mellerex.efilm.payplugin.alipayEasy.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.alipayEasy.model.AlipayResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;

public class AlipayEncodeTask extends AsyncTask<String, Void, AlipayResult> {

	private Activity mActivity;

	private Order mOrder;
	private LevelChangeInfo mChangeInfo;
	private LoadingDialog loadingDialog;
	private TaskCallback<AlipayResult> mListener;

	/**
	 * The order is used only for the film, goods and act business types, and the level-change info
	 * only for member. If the one that is needed is null, no subject is sent.
	 */
	public AlipayEncodeTask(Activity context, Order order, LevelChangeInfo chageInfo) {
		mActivity = context;
		mOrder = order;
		this.mChangeInfo = chageInfo;
	}

	/**
	 * One dialog is reused across calls. A back-press cancel stops the task, and AsyncTask then
	 * skips onPostExecute, so the listener gets no result.
	 */
	private void initProgressDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (AlipayEncodeTask.this != null && !AlipayEncodeTask.this.isCancelled()) {
					AlipayEncodeTask.this.cancel(true);
				}
			}
		});
	}

	private void showProgressDialog(String text) {
		initProgressDialog();
		// A dialog that is already showing is dismissed first, so show starts it again.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected AlipayResult doInBackground(String... params) {
		// Stays null when offline, and that null reaches the listener.
		AlipayResult result = null;
		if (NetworkUtil.isNetworkConnected(mActivity)) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("method", "alipaySDK");
			// params must hold at least three entries: order number, business type and phone;
			// fewer throw ArrayIndexOutOfBoundsException.
			args.put("orderNo", params[0]);
			args.put("busiType", params[1]);// 业务类型
			args.put("payType", "101");
			args.put("inceptPhone", params[2]);

			// An unknown business type sends no subject. For example, film with 2 tickets and
			// goodsname "Y" with goodscount 3 gives the film part followed by the goods part
			// "Y,3".
			if ("member".equals(params[1])) {
				if (mChangeInfo != null) {
					args.put("subject", "院线通会员购买--【" + mChangeInfo.duration + "月钻卡会员");
				}
			} else if ("film".equals(params[1])) {
				if (mOrder != null) {
					String str = "院线通电影票-" + mOrder.filmName + "," + mOrder.tickets.size() + "张";
					if (!TextUtils.isEmpty(mOrder.goodsname)) {
						str = str + ",院线通卖品-" + mOrder.goodsname + "," + mOrder.goodscount + "份";
					}
					args.put("subject", str);
				}
			} else if ("goods".equals(params[1])) {
				if (mOrder != null) {
					if (!TextUtils.isEmpty(mOrder.actName)) {
						args.put("subject", "院线通演出票-" + mOrder.actName + "," + mOrder.goodscount + "张");
					} else if (!TextUtils.isEmpty(mOrder.goodsname)) {
						args.put("subject", "院线通卖品-" + mOrder.goodsname + "," + mOrder.goodscount + "份");
					}
					// The delivery fields are sent only when a send type is set.
					if (!TextUtils.isEmpty(mOrder.sendType)) {
						args.put("sendType", mOrder.sendType);
						args.put("addressId", mOrder.addressId);
						args.put("ticketName", mOrder.ticketPersonName);
						args.put("ticketTel", mOrder.ticketPersonTel);
					}
				}
			} else if ("act".equals(params[1])) {
				if (mOrder != null) {
					// The count comes from goodscount when a send type is set, and from
					// tickets.size() otherwise.
					if (!TextUtils.isEmpty(mOrder.sendType)) {
						args.put("subject", "院线通演出票-【" + mOrder.filmName + "," + mOrder.goodscount + "张");
					} else {
						args.put("subject", "院线通演出票-【" + mOrder.filmName + "," + mOrder.tickets.size() + "张");
					}
				}
			}
			result = ApiRequest.request(mActivity, args, AlipayResult.class);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AlipayResult result) {
		super.onPostExecute(result);
		dismissProgressDialog();
		if (mListener != null) {
			mListener.onPostExecute(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is skipped for a finishing activity; dismissProgressDialog tolerates the
		// dialog never being created.
		if (!mActivity.isFinishing()) {
			showProgressDialog("正在为您跳转...");
		}
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}

	/**
	 * Must be set before execute for the listener's onPreExecute to fire.
	 */
	public void setTaskListener(TaskCallback<AlipayResult> listener) {
		this.mListener = listener;
	}

}
