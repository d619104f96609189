/*
 * Loads a cinema's details for TakeTicketWay, using the first param as the cinema id. It then
 * hides the progress layout. On result "00" it shows the content layout filled with that cinema;
 * otherwise it toasts the server's reason or a generic failure string.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.FilmAccessor;
import com.mellerex.efilm.model.CinemaResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class TakeTicketCinemaTask extends BaseAsyncTask {

    final TakeTicketWay activity;
    
    /**
     * The constructor is private, so only code in this class can create an instance.
     */
    private  TakeTicketCinemaTask(TakeTicketWay taketicketway) {
      super();
		activity = taketicketway;
	}
    
    protected Object doInBackground(Object[] params)
    {
        String cinemaIds[] = (String[])params;
        return FilmAccessor.queryCinemaDetail(activity, cinemaIds[0]);
    }

    protected void onPostExecute(Object obj)
    {
    	
        boolean flag = false;
        CinemaResult cinemaresult = (CinemaResult)obj;
        // 8 is View.GONE and 0 is View.VISIBLE. A toast duration of 0 is Toast.LENGTH_SHORT.
        activity.progressLayout.setVisibility(8);
        String s = activity.getString(R.string.str_operation_failed);
        if(cinemaresult != null)
        {
            if(cinemaresult.result.equals("00"))
            {
                flag = true;
                activity.contentLayout.setVisibility(0);
                activity.setCinemaInfoView(cinemaresult.cinema);
            }
            // The reason replaces the default message whatever the result code, but it is shown
            // only on failure.
            s = cinemaresult.reason;
        }
        if(!flag)
        {
            Toast.makeText(activity, s, 0).show();
            return;
        } else
        {
            return;
        }
    }



}
