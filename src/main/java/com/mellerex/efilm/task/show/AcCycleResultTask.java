/*
 * Fetches an activity order's detail by order number and spCode through
 * CinemaApi.getActOrderDetail and reports it to an optional TaskCallback. onPreExecute tells the
 * callback the request is starting. doInBackground casts its arguments to String[] and runs
 * requestAcCycle. onPostExecute passes the result, which may be null, to the callback's
 * onPostExecute.
 */
package com.mellerex.efilm.task.show;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.show.AcCyleResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class AcCycleResultTask extends BaseAsyncTask
{
    private TaskCallback<AcCyleResult> callback;
    
    private Activity                   activity;
    
    public AcCycleResultTask( Activity activity, TaskCallback<AcCyleResult> callback )
    {
        this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * Expects params[0] as the order number and params[1] as spCode. A shorter array or any error
     * from the API is caught and printed, and the method then returns null.
     */
    protected AcCyleResult requestAcCycle( String... params )
    {
        AcCyleResult acCyleResult = null;
        try
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "orderNo", params[0] );
            map.put( "spCode", params[1] );
            acCyleResult = CinemaApi.getActOrderDetail( activity, map );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return acCyleResult;
    }
    
    protected void notifyResult( AcCyleResult result )
    {
        if ( callback != null )
        {
            callback.onPostExecute( result );
        }
    }
    
    @Override
    protected Object doInBackground( Object[] params )
    {
        return requestAcCycle( (String[]) params );
    }
    
    @Override
    protected void onPostExecute( Object result )
    {
        notifyResult( (AcCyleResult) result );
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
