/*
 * Fetches the user's pending orders in the background, optionally under a cancellable loading
 * dialog. Before returning, it stores per-business-type countdown times in AppPreferences, then
 * hands the KeepOrdersResult to an optional TaskCallback. onPreExecute shows the dialog when
 * showProgress is set and the activity is not finishing. deliverResult dismisses the dialog, saves
 * the result to the order repository when the business type is "all", and then notifies the
 * callback. setBusiType must be called before execution for the filter to be sent.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class KeepOrdersTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<KeepOrdersResult> listener;

    /**
     * When true, a LoadingDialog is shown on start and dismissed on delivery, each time only while
     * the activity is not finishing.
     */
    private boolean showProgress;
    private LoadingDialog progressDialog;
    private String busiType;

    public KeepOrdersTask(Activity activity, TaskCallback<KeepOrdersResult> listener, boolean showProgress)
    {
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /**
     * Creates the dialog once and reuses it on later calls. Cancelling the dialog cancels this
     * task with interruption, unless the task is already cancelled; touches outside the dialog do
     * not cancel it.
     */
    private void ensureDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(activity);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (KeepOrdersTask.this != null && !KeepOrdersTask.this.isCancelled())
                {
                    KeepOrdersTask.this.cancel(true);
                }
            }
        });
    }

    private void showDialog(String text)
    {
        ensureDialog();
        // Dismisses a dialog that is already showing before showing it again; the text is set
        // after show.
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog.show();
        progressDialog.setProgressText(text);
    }

    protected KeepOrdersResult query(Object... params)
    {
        KeepOrdersResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryKeepOrders");
            // A null or empty busiType leaves the filter out, so the server receives only the
            // method name.
            if(!TextUtils.isEmpty(busiType)) {
            	param.put("busiType", busiType);
            }
            result = ApiRequest.request(activity, param, KeepOrdersResult.class);
            /**把影片，商品，活动的订单剩余时间存入共享首选项中**/
           if(null != result.orders && result.orders.size() > 0){
        	   // Each order overwrites one of three stored countdowns chosen by its type: "goods",
        	   // "act", or anything else. If several orders share a type, the last one in the list
        	   // wins.
        	   for(int i = 0; i < result.orders.size();i++){
        		   if("goods".equals(result.orders.get(i).busiType)){
        			   //保存共享首选项
        			   AppPreferences.getInstance(activity).setCountDownLeftTimeGoods(result.orders.get(i).leftTime);
        		   }else if("act".equals(result.orders.get(i).busiType)){
        			   AppPreferences.getInstance(activity).setCountDownLeftTimeWapShow(result.orders.get(i).leftTime);
        		   }else{
        			   //保存共享首选项
        			   AppPreferences.getInstance(activity).setCountDownLeftTime(result.orders.get(i).leftTime);
        		   }
        	   }
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void dismissDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    protected void deliverResult(KeepOrdersResult result)
    {
        // Only the "all" query is saved as the full set of kept orders, so a filtered result never
        // replaces it. A null result is passed through unchanged.
        if (!TextUtils.isEmpty(busiType) && "all".equals(busiType))
        {
            Log.v("", "ldx:save new all keep orders");
            RepositoryManager.getInstance().getOrderRepository(activity).saveKeepOrders(result);
            
        }

        if (showProgress && !activity.isFinishing())
        {
            dismissDialog();
        }

        if (listener != null)
        {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // Unlike the other tasks, the arguments are passed through without a cast, and query does
        // not read them.
        return query(params);
    }

    @Override
    protected void onPreExecute()
    {
        if (showProgress && !activity.isFinishing())
        {
            showDialog(activity.getString(R.string.sending_msg));
        }

        if (listener != null)
        {
            listener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((KeepOrdersResult) result);
    }

    public void setBusiType(String busiType)
    {
        this.busiType = busiType;
    }
}
