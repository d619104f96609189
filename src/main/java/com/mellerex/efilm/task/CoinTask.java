/*
 * Fetches one page of the user's film coin records through CinemaApi and reports the result to the
 * listener given at construction.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.CoinResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看流水记录
 * 
 */
public final class CoinTask extends BaseAsyncTask
{
    /**
     * 上下文
     */
    private Context context;

    /**
     * 监听器
     */
    private TaskListener<CoinResult> listener;

    /**
     * 初始化
     * 
     * @param context
     *            上下文
     * @param listener
     *            监听器
     */
    public CoinTask(Context context, TaskListener<CoinResult> listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 用户影币流水查询
     */
    private CoinResult queryCoinRecord(String... params)
    {
        CoinResult coinResult = null;
        Map<String, String> urlVars = new HashMap<String, String>();
        urlVars.put("method", "qryUserFilmcoinRecord");
        // params needs at least two strings, page size first and page number second, for example
        // "20" and "1". With fewer, an ArrayIndexOutOfBoundsException is thrown before the try
        // block.
        urlVars.put("pageSize", params[0]);
        urlVars.put("pageNum", params[1]);
        try
        {
            // A failed request is printed and yields null, which the listener then receives.
            coinResult = CinemaApi.requestCinema(context, urlVars, CoinResult.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return coinResult;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // The cast needs the argument array to be a String[] at runtime, for example new
        // String[]{"20", "1"}; an Object[] that holds strings fails with ClassCastException.
        return queryCoinRecord((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        CoinResult coinResult = (CoinResult) result;
        if (listener != null)
        {
            listener.onPostExecute(coinResult);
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
