/*
 * Asks CinemaApi.unlockActSeats to release the seats of an activity order and delivers the outcome
 * to an optional TaskCallback. Every request value comes from the ShowCancelOrderRequestModel
 * given to the constructor, so the arguments passed to doInBackground are cast but otherwise
 * ignored. The callback sees onPreExecute first, then onPostExecute with the ShowCancelOrderModel
 * or null.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.ShowCancelOrderModel;
import com.mellerex.efilm.model.show.ShowCancelOrderRequestModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class ShowCancelOrderTask extends BaseAsyncTask
{
    private TaskCallback<ShowCancelOrderModel> callback;
    
    private Activity                           activity;
    /**
     * All seven request fields come from this object. They are read only when requestCancelOrder
     * runs, so changes made to the same object after construction still reach the server.
     */
    private ShowCancelOrderRequestModel        request;
    
    public ShowCancelOrderTask( Activity activity, TaskCallback<ShowCancelOrderModel> callback, ShowCancelOrderRequestModel request )
    {
        this.activity = activity;
        this.callback = callback;
        this.request = request;
    }
    
    protected ShowCancelOrderModel requestCancelOrder( String... params )
    {
        ShowCancelOrderModel showOrderList = null;
        // A null request or any API failure lands in the catch block and leaves null for the
        // callback. The params array is never read here.
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "orderNo", request.orderNo );
            map.put( "ticketCount", request.ticketCount );
            map.put( "threatreId", request.threatreId );
            map.put( "showId", request.showId );
            map.put( "seatIdList", request.seatIdList );
            map.put( "seatInfoList", request.seatInfoList );
            map.put( "spCode", request.spCode );
            showOrderList = CinemaApi.unlockActSeats( activity, map );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return showOrderList;
    }
    
    protected void notifyResult( ShowCancelOrderModel result )
    {
        if ( callback != null )
        {
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestCancelOrder( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        notifyResult( (ShowCancelOrderModel) result );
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
