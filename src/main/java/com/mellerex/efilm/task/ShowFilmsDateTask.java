/*
 * Loads the showtimes for a cinema, date and film in the background and passes the
 * ShowFlimsDateResult to a callback registered through setListener. If no callback is set, the
 * task runs without notifying anyone.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ShowFlimsDateResult;

import java.util.HashMap;
import java.util.Map;

public class ShowFilmsDateTask extends BaseAsyncTask
{

    private Activity activity;
    private TaskCallback<ShowFlimsDateResult> listener;

    public ShowFilmsDateTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Expects six arguments in order: cinema id, show date, film id, show code, region code,
     * activity id. All the work is inside the try, so a short array or a failed request is printed
     * and returns null.
     */
    protected ShowFlimsDateResult query(String... params)
    {
        ShowFlimsDateResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryShows");
            param.put("cinemaId", params[0]);// 影院编号
            param.put("showDate", params[1]);// 上映日期
            param.put("filmId", params[2]);// 电影编号
            param.put("showCode", params[3]);// 放映编号
            param.put("regionCode", params[4]);// regionCode 城市编号
            param.put("activityId", params[5]);// 活动ID
            result = ApiRequest.request(activity, param, ShowFlimsDateResult.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Must be called before the task starts, because onPreExecute reads the listener first.
     */
    public void setListener(TaskCallback<ShowFlimsDateResult> listener)
    {
        this.listener = listener;
    }

    protected void deliverResult(ShowFlimsDateResult result)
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
        deliverResult((ShowFlimsDateResult) result);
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
