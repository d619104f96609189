/*
 * Queries the cinema list in the background and delivers the parsed CinemasList to an optional
 * TaskCallback. query turns eight required positional arguments, plus an optional ninth show date,
 * into request fields. The callback hears both the start and the result.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.CinemasList;

import java.util.HashMap;
import java.util.Map;

public class CinemasListTask extends BaseAsyncTask
{
    private Activity activity;
    private TaskCallback<CinemasList> listener;

    public CinemasListTask(Activity activity, TaskCallback<CinemasList> listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Arguments in order: region code, groupon flag, data type, cinema name, film id, activity id,
     * longitude, latitude. Any exception, including an index error when fewer than eight are
     * given, is printed and yields null.
     */
    protected CinemasList query(String... params)
    {
        CinemasList result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("method", "qryCinemas");
            param.put("regionCode", params[0]);// regionCode 城市编号
            param.put("grouponFlag", params[1]);
            param.put("dataType", params[2]);
            param.put("cinemaName", params[3]);// 影院名称
            param.put("filmId", params[4]);// 影片编号
            param.put("activityId", params[5]);// 活动ID
            param.put("longitude", params[6]);// 经度
            param.put("latitude", params[7]);// 纬度

            // The show date is sent only when a ninth argument exists. For example, a nine-element
            // array adds showDate, while an eight-element one leaves the key out of the map
            // entirely.
            if (params.length >= 9)
            {
                param.put("showDate", params[8]);// 日期
            }

            result = ApiRequest.request(activity, param, CinemasList.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void deliverResult(CinemasList result)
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
        deliverResult((CinemasList) result);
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
