/*
 * Fetches the detail of one goods order in the background and hands the parsed
 * GoodsOrderDetailResult to an optional TaskCallback, which hears both the start and the result.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.GoodsOrderDetailResult;

import java.util.HashMap;
import java.util.Map;

public class GoodsOrderDetailTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<GoodsOrderDetailResult> listener;

    public GoodsOrderDetailTask(Activity activity, TaskCallback<GoodsOrderDetailResult> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The only argument, params[0], is sent as goodsId. It is read before the try, so an empty
     * array throws, while an exception from the request is printed and yields null.
     */
    protected GoodsOrderDetailResult query(String... params)
    {
        GoodsOrderDetailResult result = null;
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "qryGoodsOrderDetail");
        param.put("goodsId", params[0]);
        try
        {
            result = ApiRequest.request(activity, param, GoodsOrderDetailResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    protected void deliverResult(GoodsOrderDetailResult result)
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
        // The cast expects the task to be started with a String array; any other array type fails
        // with ClassCastException.
        return query((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((GoodsOrderDetailResult) result);
    }
}
