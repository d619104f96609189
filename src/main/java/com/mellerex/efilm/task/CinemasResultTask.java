/*
 * Queries cinemas in the background using fields set on the task beforehand, not the execute
 * arguments, and reports the CinemasResult to a callback registered with setListener. Callers set
 * the region code and activity id through setters before starting the task. query then copies the
 * four fields into the request map.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.CinemasResult;

import java.util.HashMap;
import java.util.Map;

public class CinemasResultTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<CinemasResult> listener;
     /**
      * Request values read by query on the background thread, so they must hold their final values
      * before the task is executed.
      */
     private String regionCode;
     private String cinemaName;
     private String filmId;
     private String activityId;
     
    public CinemasResultTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The params array is never read; every request value comes from the fields. A failure inside
     * the try is printed and leaves the result null.
     */
    protected CinemasResult query(String... params)
    {
        CinemasResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryCinemas");
            param.put("regionCode", this.regionCode);
            param.put("cinemaName", this.cinemaName);
            param.put("filmId", this.filmId);
            param.put("activityId", this.activityId);

            result = ApiRequest.request(activity, param, CinemasResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

   

    public void setListener(TaskCallback<CinemasResult> listener)
    {
        this.listener = listener;
    }

    protected void deliverResult(CinemasResult result)
    {
        if (listener != null)
        {
            listener.onPostExecute(result);
        }
    }

    public void setRegionCode(String regionCode)
    {
        this.regionCode = regionCode;
    }

    public void setActivityId(String activityId)
    {
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(Object[] param)
    {
        return query((String[]) param);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((CinemasResult) result);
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
