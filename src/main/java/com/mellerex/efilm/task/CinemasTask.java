/*
 * Queries cinemas through CinemaApi and passes the result to an optional listener. Setters fill
 * the query fields before execution. doInBackground builds the request map from those fields, and
 * the pre and post hooks forward to the listener only when one is set.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.CinemasResult;

import java.util.HashMap;
import java.util.Map;

public final class CinemasTask extends BaseAsyncTask
{

    private Activity activity;
    private TaskListener<CinemasResult> listener;
    private String regionCode;
    private String activityId;
    private String cinemaName;
    private String filmId;

    public CinemasTask(Activity activity)
    {
        this.activity = activity;
    }

    private CinemasResult queryCinemas()
    {
        // Any exception while building or sending the request is printed and null is returned, so
        // on failure the listener receives null.
        CinemasResult cinemasResult = null;
        try
        {
            Map<String, String> urlVars = new HashMap<String, String>();
            urlVars.put("method", "qryCinemas");
            // Any field that was never set is put into the map as a null value.
            urlVars.put("regionCode", regionCode);
            urlVars.put("cinemaName", cinemaName);
            urlVars.put("filmId", filmId);
            urlVars.put("activityId", activityId);
            cinemasResult = CinemaApi.requestCinema(activity, urlVars, CinemasResult.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return cinemasResult;
    }

    public final void setListener(TaskListener<CinemasResult> listener)
    {
        this.listener = listener;
    }

    public final void setRegionCode(String regionCode)
    {
        this.regionCode = regionCode;
    }

    public final void setActivityId(String activityId)
    {
        this.activityId = activityId;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return queryCinemas();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // The cast matches what queryCinemas returns, and a null result is passed to the listener
        // unchanged.
        CinemasResult cinemasResult = (CinemasResult) result;
        if (listener != null)
        {
            listener.onPostExecute(cinemasResult);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        if (listener != null)
        {
            listener.onPreExecute();
        }
    }

}
