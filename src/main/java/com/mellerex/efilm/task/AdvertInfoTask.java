/*
 * Loads advert information for one region in the background and delivers the parsed AdvertInfo to
 * an optional TaskCallback, which is also notified before the request starts.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.AdvertInfo;

import java.util.HashMap;
import java.util.Map;

public class AdvertInfoTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<AdvertInfo> listener;

    public AdvertInfoTask(Activity activity, TaskCallback<AdvertInfo> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Reads only the first argument, the region code. The read of params[0] sits inside the try,
     * so an empty argument array is caught and the method returns null rather than throwing.
     */
    protected AdvertInfo query(String... params)
    {
        AdvertInfo result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryAdvertInfo");
            param.put("regionCode", params[0]);

            result = ApiRequest.request(activity, param, AdvertInfo.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResult(AdvertInfo result)
    {
        if (listener != null)
        {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] param)
    {
        // The cast requires the task to be started with a String array; an Object[] holding
        // strings would fail with ClassCastException.
        return query((String[]) param);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((AdvertInfo) result);
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null)
        {
            listener.onPreExecute();
        }
    }

}
