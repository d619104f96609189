/*
 * Handles taps on a cinema row in the fragment's county tree. It records a click event, then
 * either opens the cinema's shows directly or first shows the cinema's notice in a confirm dialog
 * whose answer goes to ChildMenuClickListener.
 */
package com.mellerex.efilm.activityweb;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.util.EfilmUtils;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final CinemaListFragment fragment;

    ChildClickListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        Cinema cinema;
        County county = (County) parent.getExpandableListAdapter().getGroup(groupPosition);
        if(county != null){
            // The group's countyName is compared with the near_cinemas string resource to choose
            // which statistics call is made.
            if(fragment.getString(R.string.near_cinemas).equals(county.countyName)){
                ClickStatistics.onEvent("","");
            }else{
                ClickStatistics.onEvent("", "");
            }
        }
        cinema = (Cinema) parent
                .getExpandableListAdapter().getChild(
                        groupPosition, childPosition);
        // The notice appears only while the cinema has noticeContent and no shown flag is stored
        // for its cinemaId. Confirming in ChildMenuClickListener stores that flag, so later taps
        // skip the dialog.
        if (!TextUtils.isEmpty(cinema.noticeContent) &&  !EfilmUtils.isCinemaPromptShown(
                (EfilmApplication) fragment.hostActivity.getApplication(), cinema.cinemaId)) {
            CommonUtils
                    .showConfirm(fragment.hostActivity, cinema.noticeContent,
                            new ChildMenuClickListener(this, cinema));
        } else {
            fragment.openCinemaShows(cinema);
        }
        // Returning true marks the child click as consumed.
        return true;
    }

}
