/*
 * Creates an activity ticket order through CinemaApi.createActOrder from the fields of a
 * ShowMackOrderRequestModel and hands the response to an optional TaskCallback. The request model
 * supplied at construction is the only data source; the arguments passed to doInBackground are
 * cast to String[] and then not used. onPreExecute notifies the callback before the call.
 * onPostExecute delivers the ShowMackOrderResponseModel, which is null when building the map or
 * the call failed.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.ShowMackOrderRequestModel;
import com.mellerex.efilm.model.show.ShowMackOrderResponseModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class ShowMackOrderTask extends BaseAsyncTask
{
    private TaskCallback<ShowMackOrderResponseModel> callback;
    
    private Activity                                 activity;
    private ShowMackOrderRequestModel                request;
    
    public ShowMackOrderTask( Activity activity, TaskCallback<ShowMackOrderResponseModel> callback, ShowMackOrderRequestModel request )
    {
        this.activity = activity;
        this.callback = callback;
        this.request = request;
    }
    
    protected ShowMackOrderResponseModel requestMackOrder( String... params )
    {
        ShowMackOrderResponseModel showMackOrderResponseModel = null;
        try
        {
            // The map is raw, so each value goes in as whatever type the request model declares
            // for that field, without a check that it is a String.
            Map map = new HashMap();
            map.put( "spCode", request.spCode );
            // Appending "" turns the count into its text form, so a count of 2 is sent as "2".
            map.put( "ticketCount", request.ticketCount + "" );
            map.put( "cycleId", request.cycleId );
            map.put( "theatreId", request.theatreId );
            map.put( "floor", request.floor );
            map.put( "showId", request.showId );
            map.put( "showDate", request.showDate );
            map.put( "showTime", request.showTime );
            map.put( "totalPrice", request.totalPrice );
            map.put( "seatIdList", request.seatIdList );
            map.put( "seatNameList", request.seatNameList );
            map.put( "inceptPhone", request.inceptPhone );
            // Any exception here is printed and leaves the response null. This includes a
            // NullPointerException from a request that was never set, and an error thrown by the
            // API.
            showMackOrderResponseModel = CinemaApi.createActOrder( activity, map );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return showMackOrderResponseModel;
    }
    
    protected void notifyResult( ShowMackOrderResponseModel result )
    {
        if ( callback != null )
        {
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestMackOrder( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        notifyResult( (ShowMackOrderResponseModel) result );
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
