/*
 * Requests the sell list of one cinema, identified by operator code and cinema id, in the
 * background. It passes the parsed CinemaSellListResult to an optional TaskCallback, which is
 * called before the request and again with the result. That result is null when the request
 * throws.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.CinemaSellListResult;

import java.util.HashMap;
import java.util.Map;

public class CinemaSellListTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<CinemaSellListResult> listener;

    public CinemaSellListTask(Activity activity, TaskCallback<CinemaSellListResult> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Expects at least two arguments: params[0] is the operator code and params[1] the cinema id.
     * The map is filled before the try, so fewer arguments throw out of query instead of returning
     * null.
     */
    protected CinemaSellListResult query(String... params)
    {
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "qryCinemaSellList");
        param.put("spCode", params[0]);// 电影院所属运营商编码
        param.put("cinemaId", params[1]);// 电影院编号

        CinemaSellListResult result = null;
        try
        {
            result = ApiRequest.request(activity, param, CinemaSellListResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResult(CinemaSellListResult result)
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
        deliverResult((CinemaSellListResult) result);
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
