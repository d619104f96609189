/*
 * Fetches one cinema's details in the background through CinemaService.getCinemaDetail and reports
 * the CinemaResult to a TaskCallback. The callback is not a constructor argument, so setListener
 * must be called before the task runs; otherwise both notifications are skipped.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.CinemaResult;

/**
 * 请求影院详情的异步任务
 */
public class CinemaTask extends BaseAsyncTask
{
    private Context context;
    private TaskCallback<CinemaResult> listener;

    public CinemaTask(Context context)
    {
        this.context = context;
    }

    /**
     * Passes only params[0] to the service. A thrown exception, including an index error on an
     * empty array, is printed and leaves the result null.
     */
    protected CinemaResult query(String... params)
    {
        CinemaResult result = null;
        try
        {
            result = CinemaService.getCinemaDetail(context, params[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void setListener(TaskCallback<CinemaResult> listener)
    {
        this.listener = listener;
    }

    protected void deliverResult(CinemaResult result)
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
        deliverResult((CinemaResult) result);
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
