/*
 * Fetches the user's invitation list in the background and passes the parsed InviteListResult to
 * an optional TaskCallback. The callback is notified before the request and again with its result.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.InviteListResult;

import java.util.HashMap;
import java.util.Map;

public class InviteListTask extends BaseAsyncTask
{

    private TaskCallback<InviteListResult> listener;
    private Context context;
    public InviteListTask(Context context,TaskCallback<InviteListResult> listener)
    {
        this.listener = listener;
        this.context = context;
    }
    /**
     * Sends only the fixed method name, so the execute arguments are never read. An exception from
     * the request is printed and leaves the result null.
     */
    protected InviteListResult query(String... params)
    {
        InviteListResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryInviteInfos");
            result = ApiRequest.request(context, param, InviteListResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResult(InviteListResult result)
    {
        if (listener != null) listener.onPostExecute(result);
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null) listener.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The cast to String[] still happens, so the task must be started with a String array even
        // though query ignores its contents.
        return query((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((InviteListResult) result);
    }

}
