/*
 * Requests WeChat prepay parameters from the server on a background thread, while a cancellable
 * loading dialog covers the activity. doInBackground builds a tenpayPreRequest argument map from
 * the order and sends it through ApiRequest.request; the subject and extra fields depend on the
 * business type passed as the first execute parameter. onPostExecute dismisses the dialog and then
 * passes the parsed WeixinPayPreResult, or null when there is no network, to the listener.
 * setTaskListener must be called before execute for the listener to receive either callback.
 */
package com.mellerex.efilm.payplugin.WeixinPay.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.WeixinPay.model.WeixinPayPreResult;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;

public class TenpayPreTask extends AsyncTask<String, Void, WeixinPayPreResult> {

	private TaskCallback<WeixinPayPreResult> mListener;
	private Order mOrder;
	private Activity mActivity;
	/**
	 * Created lazily on the first showProgressDialog call and reused afterwards.
	 */
	private LoadingDialog loadingDialog;
	private LevelChangeInfo mChangeInfo;

	
	public TenpayPreTask(Activity activity, Order order,LevelChangeInfo info) {
		mOrder = order;
		mActivity = activity;
		mChangeInfo=info;
	}
	
	/**
	 * 初始化Dialog
	 */
	private void initProgressDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog and the task with cancel(true). A cancelled AsyncTask runs
		// onCancelled instead of onPostExecute, so the listener gets no result in that case.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (TenpayPreTask.this != null && !TenpayPreTask.this.isCancelled()) {
					TenpayPreTask.this.cancel(true);
				}
			}
		});
	}
	
	/**
	 * 填写Dialog文本，并显示
	 */
	private void showProgressDialog(String message) {
		initProgressDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		// The text is set after show, on the dialog that is now visible.
		loadingDialog.setProgressText(message);
	}
	
	/**
	 * 关闭Dialog
	 */
	public void dismissProgressDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected WeixinPayPreResult doInBackground(String... params) {
		WeixinPayPreResult payResult = null;
		// Without a network connection no request is made and null is returned, which the
		// WeixinPayHelper callback reports as a failure toast.
		if (NetworkUtil.isNetworkConnected((Context) mActivity)) {
			HashMap<String, String> args = new HashMap<String, String>();

			args.put("method", "tenpayPreRequest");
			// mOrder is read here before the per-type null checks below, so it must be non-null.
			args.put("orderNo", mOrder.orderNo);
			args.put("busiType", params[0]);
			
			args.put("payType", "106");
			args.put("inceptPhone", mOrder.inceptPhone);
			
			// params[0] selects the subject; a business type other than the four handled here
			// sends only the common keys above.
			if ("member".equals(params[0])) {

				// A member purchase gets a subject only when level change info is present; it is
				// built from the duration in months.
				if(mChangeInfo!=null){
                     //订单描述             
                    args.put("subject","院线通会员购买--"+"【"+mChangeInfo.duration+"月"+"钻卡会员");
				}
			} else if ("film".equals(params[0])) {
				//影票
				if (mOrder != null) {
					//订单描述
					String  theSomething=  "院线通电影票"+"-"+mOrder.filmName+","+mOrder.tickets.size()+"张";
						
                    // Example: filmName "X" with 2 tickets and goodsname "Y" with goodscount 3
                    // gives "…电影票-X,2张,…卖品-Y,3份".
                    if (!TextUtils.isEmpty(mOrder.goodsname)) {
                    	theSomething=theSomething+","+"院线通卖品-"+mOrder.goodsname+","+mOrder.goodscount+"份";
					}
                    
                    args.put("subject", theSomething);

				}
			} else if ("goods".equals(params[0])) {
				//卖品
				if (mOrder != null) {
					// actName takes priority over goodsname; if both are empty, no subject is
					// sent.
					if (!TextUtils.isEmpty(mOrder.actName))
					  {
	                    args.put("subject", "院线通演出票" + "-"+mOrder.actName+","+mOrder.goodscount+"张");	                   
	                    
	                   }
					else if (!TextUtils.isEmpty(mOrder.goodsname)) 
					{
						args.put("subject", "院线通卖品" + "-"+mOrder.goodsname+","+mOrder.goodscount+"份");
					    
	                }

					 // A non-empty sendType adds the delivery type, address id and ticket holder's
					 // name and phone to the request.
					 if (!TextUtils.isEmpty(mOrder.sendType)) 
			            {		//发货方式
				            args.put("sendType", mOrder.sendType);
				            //收货地址ID
							args.put("addressId", mOrder.addressId);
							
							//取票人信息
				            args.put("ticketName", mOrder.ticketPersonName);
				            args.put("ticketTel", mOrder.ticketPersonTel);}
				}
			} else if ("act".equals(params[0])) {
				//演出票
				if (mOrder != null) {
					// With a sendType the count comes from goodscount, otherwise from the number
					// of tickets.
					if (!TextUtils.isEmpty(mOrder.sendType)) 
			            {
							args.put("subject", "院线通演出票"+"-【"+mOrder.filmName+","+mOrder.goodscount+"张");
					     }
					else
					args.put("subject", "院线通演出票"+"-【"+mOrder.filmName+","+mOrder.tickets.size()+"张");
							
				}
			}
			
			payResult = ApiRequest.request(mActivity, args, WeixinPayPreResult.class);
           
		}
		
		return payResult;
	}

	@Override
	protected void onPostExecute(WeixinPayPreResult result) {
		dismissProgressDialog();
		if (mListener != null) {
			mListener.onPostExecute(result);
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is skipped for a finishing activity, but the listener's onPreExecute is still
		// called.
		if (!mActivity.isFinishing()) {
			showProgressDialog("正在为您跳转...");
		}
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}
	
	public void setTaskListener(TaskCallback<WeixinPayPreResult> listener) {
		mListener = listener;
	}

}
