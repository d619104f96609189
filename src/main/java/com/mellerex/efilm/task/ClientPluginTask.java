/*
 * Retrieves client plugin information for one region in the background and passes the parsed
 * ClientPluginResult to an optional TaskCallback. The callback is notified before the request and
 * again with its result.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ClientPluginResult;

import java.util.HashMap;
import java.util.Map;

public class ClientPluginTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<ClientPluginResult> listener;

    public ClientPluginTask(Activity activity, TaskCallback<ClientPluginResult> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    protected ClientPluginResult query(String... params)
    {
        // Any exception, including an index error from an empty argument array, is printed and
        // turns into a null result.
        ClientPluginResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryClientPlugin");
            // The client type is always sent as the fixed value "1"; only the region code comes
            // from the caller, as params[0].
            param.put("clientType", "1");
            param.put("regionCode", params[0]);

            result = ApiRequest.request(activity, param, ClientPluginResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResult(ClientPluginResult result)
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
        deliverResult((ClientPluginResult) result);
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
