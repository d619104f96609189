/*
 * Drives the cinema list area around a CinemasListTask run: while it runs, only the progress bar
 * shows, and afterwards the area shows the county tree, an empty-city message or a retry view. A
 * successful non-empty result also replaces the device-info cache, stores today's date as the
 * cinema date, and for the unfiltered list fills app.cinemasList, which initData reuses on the
 * same day.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.DateUtils2;

final class CinemasListLoadListener implements TaskListener {

    final CinemaListFragment fragment;

    CinemasListLoadListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.countyList.setVisibility(View.GONE);
        fragment.noContentLayout.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        CinemasList cinemas = (CinemasList) result;
        if (cinemas != null && "00".equals(cinemas.result)) {
            if (cinemas.countys != null && cinemas.countys.size() > 0) {
                ServiceFactory.getInstance();
                ServiceFactory.getDeviceInfo(fragment.hostActivity).clearCinemas();
                ServiceFactory.getInstance();
                ServiceFactory.getDeviceInfo(fragment.hostActivity).setCinemasList(cinemas);
                ServiceFactory.getInstance();
                ServiceFactory.getUserSettings(fragment.hostActivity).setCinemaDate(DateUtils2.getTodayDate());
                // Lists filtered by film or loaded for group purchase stay out of the app-wide
                // cache, so a later same-day plain load never shows them.
                if (CinemaListFragment.film == null && !CinemaListFragment.fromGroupPurchase) {
                    fragment.app.cinemasList = cinemas;
                }
               
                fragment.countyList.setVisibility(View.VISIBLE);
                fragment.noContentLayout.setVisibility(View.GONE);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.countyAdapter = new CinemaTreeAdapter(fragment.hostActivity,
                        cinemas.countys, 1, fragment.countyList);
                
                fragment.countyList.setAdapter(fragment.countyAdapter);
                // Opens the first county so its cinemas are visible right away.
                if(fragment.countyAdapter.getGroupCount()>0){
                    fragment.countyList.expandGroup(0); 
                }
            } else {
                // Success with no counties shows the no-cinema text without the network icon or
                // reload reminder.
                fragment.noCinemaText.setText("该城市暂无上线影院");
                fragment.noCinemaText.setVisibility(View.VISIBLE);
                fragment.remindLoadText.setVisibility(View.GONE);
                fragment.noCinemaNetworkIcon.setVisibility(View.GONE);
                fragment.countyList.setVisibility(View.GONE);
                fragment.noContentLayout.setVisibility(View.VISIBLE);
                fragment.progressBar.setVisibility(View.GONE);
            }
        } else {
           if(cinemas != null){
               "02".equals(cinemas.result);
           }

            // A null or failed result shows the network icon and reload reminder; noContentLayout
            // is clickable and calls initData to retry.
            fragment.noCinemaText.setVisibility(View.GONE);
            fragment.remindLoadText.setVisibility(View.VISIBLE);
            fragment.noCinemaNetworkIcon.setVisibility(View.VISIBLE);
            fragment.countyList.setVisibility(View.GONE);
            fragment.noContentLayout.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

}
