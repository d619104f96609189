/*
 * Runs the Alipay pre-payment request off the UI thread. onPreExecute shows a cancelable loading
 * dialog and notifies the listener. doInBackground sends the order number, business type and phone
 * to CinemaApi only when the network is up. onPostExecute closes the dialog and hands the result,
 * which may be null, to the listener. Backing out of the dialog cancels the task, and after
 * cancellation onPostExecute does not run, so the listener gets no result; setTaskListener must be
 * called before execute for the listener to see onPreExecute.
 */
package com.mellerex.efilm.payplugin.alipayEasy.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.payplugin.alipayEasy.model.AlipayPreResult;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.NetworkUtils;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;

/**
 * 支付宝轻松付获取订单异步任务
 */
public class AliWapEncodeTask extends AsyncTask<String, Void, AlipayPreResult > {

    public AliWapEncodeTask(Activity activity){
        mActivity=activity;
    }

    private LoadingDialog loadingDialog;
    private Activity mActivity;

    /**
     * Reuses one dialog across calls; cancelling it with back (outside touches are ignored)
     * cancels this task with interruption.
     */
    private void initProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (!AliWapEncodeTask.this.isCancelled()) {
                    AliWapEncodeTask.this.cancel(true);
                }
            }
        });
    }
    private void showProgressDialog(String message) {
        initProgressDialog();
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setMessage(message);  //显示提示信息
    }
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected AlipayPreResult doInBackground(String... params) {
        AlipayPreResult  mAlipayPreResult=null;
        // With no network nothing is sent and null is returned, which reaches the listener as a
        // null result.
        if (NetworkUtils.isNetworkAvailable((Context)mActivity)) {
            HashMap<String,Object> values=new HashMap<String,Object>();
            values.put("method", "alipayPreRequest");            //接口名称
            // params must hold at least three entries in this order: order number, business type,
            // phone number.
            values.put("orderNo", params[0]);                    //订单号
            values.put("busiType", params[1]);                   //业务类型
            values.put("payType",  "101");                       //支付方式类型
            values.put("inceptPhone", params[2]);                //交易手机号
            mAlipayPreResult=CinemaApi.requestCinema(mActivity, values, AlipayPreResult.class);
        }
        return mAlipayPreResult;
    }

    @Override
    protected void onPostExecute(AlipayPreResult result) {
        dismissProgressDialog();
        if (mListener != null) {
            mListener.onPostExecute(result);
        }
    }
    @Override
    protected void onPreExecute() {
        // Skips the dialog when the activity is finishing; the listener is still notified either
        // way.
        if(!mActivity.isFinishing()){
          showProgressDialog("正在为您跳转...");
        }
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    private TaskListener<AlipayPreResult> mListener;

    public void setTaskListener(TaskListener<AlipayPreResult> paramTaskListener){
        this.mListener=paramTaskListener;
    }

}
