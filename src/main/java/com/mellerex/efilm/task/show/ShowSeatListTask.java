/*
 * Retrieves the seat list for one show through CinemaApi.getActSeats and returns it to an optional
 * TaskCallback. onPreExecute alerts the callback. doInBackground casts the arguments to String[]
 * for requestSeatList, and onPostExecute delivers the ShowSeatListModel.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.ShowSeatListModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class ShowSeatListTask extends BaseAsyncTask
{
    private TaskCallback<ShowSeatListModel> callback;
    
    private Activity                        activity;
    
    public ShowSeatListTask( Activity activity, TaskCallback<ShowSeatListModel> callback )
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * Argument order matters: params[0] goes out as spCode and params[1] as showId. Swapping them
     * sends each value under the wrong key.
     */
    protected ShowSeatListModel requestSeatList( String... params )
    {
        ShowSeatListModel showSeatListModel = null;
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "spCode", params[0] );
            map.put( "showId", params[1] );
            showSeatListModel = CinemaApi.getActSeats( activity, map );
        }
        catch ( Exception e )
        {
            // Errors, including an array shorter than two, are only printed. The callback
            // therefore receives null instead of an exception.
            e.printStackTrace();
        }
        return showSeatListModel;
    }
    
    protected void notifyResult( ShowSeatListModel result )
    {
        if ( callback != null )
        {
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestSeatList( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        notifyResult( (ShowSeatListModel) result );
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
