/*
 * Requests the shows of one cycle via CinemaApi.getActShows and delivers the
 * ShowSelectArcTimeListModel to an optional TaskCallback. doInBackground casts its arguments to
 * String[] and passes them to requestArcTimeList. onPreExecute and onPostExecute come before and
 * after the request; each calls the matching callback method when a callback exists.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.ShowSelectArcTimeListModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class ShowSelectArcTimeListTask extends BaseAsyncTask
{
    private TaskCallback<ShowSelectArcTimeListModel> callback;
    
    private Activity                                 activity;
    
    public ShowSelectArcTimeListTask( Activity activity, TaskCallback<ShowSelectArcTimeListModel> callback )
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * params[0] is sent as spCode and params[1] as cycleId, so the pair ("a", "7") sends spCode=a
     * and cycleId=7. A shorter array fails inside the try and returns null.
     */
    protected ShowSelectArcTimeListModel requestArcTimeList( String... params )
    {
        ShowSelectArcTimeListModel showSelectArcTimeListModel = null;
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "spCode", params[0] );
            map.put( "cycleId", params[1] );
            showSelectArcTimeListModel = CinemaApi.getActShows( activity, map );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return showSelectArcTimeListModel;
    }
    
    protected void notifyResult( ShowSelectArcTimeListModel result )
    {
        // With a null callback the result is dropped, but the request itself has still run.
        if ( callback != null )
        {
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestArcTimeList( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        notifyResult( (ShowSelectArcTimeListModel) result );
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
