/*
 * Asks the server for UnionPay WAP pre-payment data for an order and hands the parsed WapEncode to
 * a listener. onPreExecute shows a cancellable loading dialog unless the activity is finishing.
 * doInBackground builds a "upmpPreRequest" parameter map whose subject text depends on the
 * business type passed as the first argument, then sends it through ApiRequest. onPostExecute
 * dismisses the dialog and forwards the result. Cancelling the dialog cancels the task, and
 * AsyncTask then skips onPostExecute, so the listener gets nothing.
 */
package com.mellerex.efilm.payplugin.UPPay.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.UPPay.model.WapEncode;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;

/**
 * 描述：请求银联wap支付的预请求数据
 */
public class UnionWapEncodeTask extends AsyncTask<String, Void, WapEncode>{
	
	private Order mOrder;
	private LevelChangeInfo mChangeInfo;
	private Activity mActivity;
	private LoadingDialog loadingDialog;
	/**
	 * Gets the result in onPostExecute; while null, the result is dropped.
	 */
	private TaskCallback<WapEncode> mListener;

	/**
	 * 描述：构造方法
	 */
	public UnionWapEncodeTask(Activity activity,Order order,LevelChangeInfo changeInfo) {
		super();
		this.mOrder = order;
		this.mActivity = activity;
		this.mChangeInfo = changeInfo;
	}

	/**
	 * 初始化等待条
	 */
	private void initProgressDialog() {
        // The dialog is built once and reused, but its cancel behaviour is set again on every
        // show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        // Back press cancels the dialog, and that calls cancel(true), which interrupts the
        // background request.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (UnionWapEncodeTask.this != null && !isCancelled()) {
                    cancel(true);
                }
            }
        });
    }

	/**
	 * 展示等待条
	 */
    private void showProgressDialog(String info) {
        initProgressDialog();
        // A dialog that is already showing is dismissed and shown again, so the new text is
        // applied to a fresh show.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(info);
    }

    /**
     * 消失等待条
     */
    public void dismissProgressDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
	
	@Override
	protected WapEncode doInBackground(String... args) {
		// Stays null when there is no network, so the listener then gets null.
		WapEncode payid = null;
		if(NetworkUtil.isNetworkConnected(mActivity)){
			HashMap param = new HashMap();
			param.put("method", "upmpPreRequest");
			param.put("orderNo", mOrder.orderNo);
			// args[0] is the business type, so execute must be called with at least one argument.
			param.put("busiType", args[0]);
			param.put("inceptPhone", mOrder.inceptPhone);
			param.put("return_url", "");
			// Only the four known types set a subject; any other type, or "member" without change
			// info, sends no subject.
			if("member".equals(args[0])){
				if(mChangeInfo != null){
					param.put("subject", "院线通会员购买--【"+mChangeInfo.duration+"月钻卡会员");
				}
			}else if("film".equals(args[0])){
				if(mOrder != null){
					// Example: film "X" with 2 tickets and goods "Cola" x1 gives a subject of the
					// film part with "X,2张" followed by the goods part with "Cola,1份".
					String film = "院线通电影票-"+mOrder.filmName+","+mOrder.tickets.size()+"张";
					if(!TextUtils.isEmpty(mOrder.goodsname)){
						param.put("subject", film+",院线通卖品-"+mOrder.goodsname+","+mOrder.goodscount+"份");
					}else{
						param.put("subject", film);
					}
				}
			}else if("goods".equals(args[0])){
				if(mOrder != null){
					// A non-empty act name takes precedence, so the goods name is used only when
					// there is no act name.
					if(!TextUtils.isEmpty(mOrder.actName)){
						param.put("subject", "院线通演出票-"+mOrder.actName+","+mOrder.goodscount+"张");
					}else if(!TextUtils.isEmpty(mOrder.goodsname)){
						param.put("subject", "院线通卖品-"+mOrder.goodsname+","+mOrder.goodscount+"份");
					}
					// Delivery and recipient fields are sent only when a send type is set.
					if(!TextUtils.isEmpty(mOrder.sendType)){
						param.put("sendType", mOrder.sendType);
						param.put("addressId", mOrder.addressId);
						param.put("ticketName", mOrder.ticketPersonName);
						param.put("ticketTel", mOrder.ticketPersonTel);
					}
				}
			}else if("act".equals(args[0])){
				if(mOrder != null){
					// With a send type the count comes from goodscount; without one it comes from
					// the ticket list size.
					if(!TextUtils.isEmpty(mOrder.sendType)){
						param.put("subject", "院线通演出票-【"+mOrder.filmName+","+mOrder.goodscount+"张");
					}else
					param.put("subject", "院线通演出票-【"+mOrder.filmName+","+mOrder.tickets.size()+"张");
				}
			}
			// Runs on the worker thread; whatever it returns becomes the task result.
			payid = ApiRequest.request(mActivity, param, WapEncode.class);
		}
		return payid;
	}
	
	/**
	 * Set this before the task finishes, or the result is not delivered.
	 */
	public void setTaskListener(TaskCallback<WapEncode> listener){
		mListener = listener;
	}

	@Override
	protected void onPostExecute(WapEncode result) {
		dismissProgressDialog();
		if(mListener != null)
			mListener.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// Skips the dialog when the activity is finishing; dismissProgressDialog still copes
		// because it checks for null.
		if(!mActivity.isFinishing()){
			this.showProgressDialog("正在为您跳转...");
		}
	}
	

}
