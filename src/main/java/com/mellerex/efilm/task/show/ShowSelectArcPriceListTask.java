/*
 * Fetches data for one show with CinemaApi.getActGrade and relays it to an optional TaskCallback.
 * It takes two arguments, spCode then showId, cast from the doInBackground array to String[]. The
 * callback hears onPreExecute before the request and onPostExecute with the
 * ShowSelectArcPriceListModel afterwards.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.ShowSelectArcPriceListModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class ShowSelectArcPriceListTask extends BaseAsyncTask
{
    private TaskCallback<ShowSelectArcPriceListModel> callback;
    
    private Activity                                  activity;
    
    public ShowSelectArcPriceListTask( Activity activity, TaskCallback<ShowSelectArcPriceListModel> callback )
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * Too few arguments or a failed call is caught and printed. null is returned and later reaches
     * the callback unchanged.
     */
    protected ShowSelectArcPriceListModel requestArcPriceList( String... params )
    {
        ShowSelectArcPriceListModel showSelectArcPriceListModel = null;
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "spCode", params[0] );
            map.put( "showId", params[1] );
            showSelectArcPriceListModel = CinemaApi.getActGrade( activity, map );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return showSelectArcPriceListModel;
    }
    
    protected void notifyResult( ShowSelectArcPriceListModel result )
    {
        if ( callback != null )
        {
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestArcPriceList( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        // Casting null succeeds, so a failed request still reaches notifyResult and the callback
        // rather than throwing here.
        notifyResult( (ShowSelectArcPriceListModel) result );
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
