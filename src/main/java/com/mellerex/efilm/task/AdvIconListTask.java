/*
 * Fetches the advertising icon list in the background and hands the parsed AdvIconListResult to an
 * optional TaskCallback. query sends only the fixed method name, so any arguments passed to the
 * task are ignored. The callback hears onPreExecute before the request and onPostExecute with the
 * result afterwards.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.AdvIconListResult;

import java.util.HashMap;
import java.util.Map;

public class AdvIconListTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<AdvIconListResult> listener;

    public AdvIconListTask(Activity activity, TaskCallback<AdvIconListResult> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    protected AdvIconListResult query(String... params)
    {
        // Stays null if ApiRequest.request throws, because the exception is only printed; the
        // callback then receives null.
        AdvIconListResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryAdvIconList");
            result = ApiRequest.request(activity, param, AdvIconListResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResult(AdvIconListResult result)
    {
        if (listener != null)
        {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] param)
    {
        return query((String[]) param);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((AdvIconListResult) result);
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
