/*
 * Loads one page of activity orders via CinemaApi.getActOrders and passes the ShowOrderListModel
 * to an optional TaskCallback. The callback's onPreExecute fires first. doInBackground then casts
 * its arguments to String[] and calls requestShowOrderList, and onPostExecute forwards the result.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.ShowOrderListModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class ShowOrderListTask extends BaseAsyncTask
{
    private TaskCallback<ShowOrderListModel> callback;
    
    private Activity                         activity;
    
    public ShowOrderListTask( Activity activity, TaskCallback<ShowOrderListModel> callback )
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * params[0] is the page number and params[1] the page size, both sent as strings, for example
     * "1" and "20". Fewer than two values, or a failed call, yields null.
     */
    protected ShowOrderListModel requestShowOrderList( String... params )
    {
        ShowOrderListModel showOrderList = null;
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "pageNum", params[0] );
            map.put( "pageSize", params[1] );
            showOrderList = CinemaApi.getActOrders( activity, map );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return showOrderList;
    }
    
    protected void notifyResult( ShowOrderListModel result )
    {
        if ( callback != null )
        {
            // The callback must handle null, because null is how any failure in
            // requestShowOrderList is reported.
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestShowOrderList( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        notifyResult( (ShowOrderListModel) result );
    }
    
    @Override
    protected void onPreExecute()
    {
        if ( callback != null )
        {
            callback.onPreExecute();
        }
    }
}
