/*
 * Loads a page of goods orders in the background and delivers the GoodsOrderInfosResult to a
 * TaskCallback. The listener comes either from the two-argument constructor or, for a task built
 * with the one-argument constructor, from setListener. It must be set before the task starts, or
 * the start notification is skipped.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.GoodsOrderInfosResult;

import java.util.HashMap;
import java.util.Map;

public class GoodsOrderInfosTask extends BaseAsyncTask
{

    private Activity activity;
    private TaskCallback<GoodsOrderInfosResult> listener;

    public GoodsOrderInfosTask(Activity activity)
    {
        super();
        this.activity = activity;
    }

    public GoodsOrderInfosTask(Activity activity, TaskCallback<GoodsOrderInfosResult> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Argument order: page number, page size, order number. They are read before the try, so fewer
     * than three throw out of query; a failed request is printed and gives null.
     */
    protected GoodsOrderInfosResult query(String... params)
    {
        GoodsOrderInfosResult result = null;
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "qryGoodsOrderInfos");
        param.put("pageNum", params[0]);
        param.put("pageSize", params[1]);
        param.put("orderNo", params[2]);
        try
        {
            result = ApiRequest.request(activity, param, GoodsOrderInfosResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only has an effect if called before execution, since onPreExecute and deliverResult read the
     * field when they run.
     */
    public void setListener(TaskCallback<GoodsOrderInfosResult> listener)
    {
        this.listener = listener;
    }

    protected void deliverResult(GoodsOrderInfosResult result)
    {
        if (listener != null)
        {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null)
        {
            listener.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return query((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((GoodsOrderInfosResult) result);
    }

}
