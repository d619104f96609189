/*
 * Runs an order-status lookup off the UI thread. The first string parameter is sent as "orderNo"
 * to CinemaApi.getActOrderDetail. The optional TaskListener gets onPreExecute before the work
 * starts and gets the result afterwards on the UI thread.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.model.show.AcCyleResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询订单状态
 */
public final class AcCyleResultTask extends BaseAsyncTask
{

    private TaskListener<AcCyleResult> callback;
    private Activity activity;

    public AcCyleResultTask(Activity activity,
            TaskListener<AcCyleResult> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 按订单号查询订单状态
     */
    private AcCyleResult queryOrderCycle(String param[]) {
        AcCyleResult result = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderNo", param[0]);
            result = CinemaApi.getActOrderDetail(activity, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return queryOrderCycle((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (null != callback) {
            callback.onPostExecute((AcCyleResult) result);
        }
    }

    @Override
    protected final void onPreExecute() {
        if (null != callback) {
            callback.onPreExecute();
        }
    }
}
