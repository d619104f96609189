/*
 * Answers the cinema-notice dialog opened from a search result in CinemaListFragment.onItemClick.
 * Button 1 stores the notice as shown for this cinemaId and opens the cinema's shows; any other
 * button stores nothing, so the notice appears again on the next tap.
 */
package com.mellerex.efilm.activityweb;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class CinemaNoticeMenuListener implements OnMenuClickListener {

    private final Cinema cinema;

    final CinemaListFragment fragment;

    CinemaNoticeMenuListener(CinemaListFragment fragment, Cinema cinema) {
        this.fragment = fragment;
        this.cinema = cinema;
    }

    @Override
    public void onMenuClick(AlertDialog2 dialog, int which) {
        switch (which) {
        case 1:
            EfilmUtils.setCinemaPromptShown(
                    (EfilmApplication) fragment.hostActivity.getApplication(),
                    cinema.cinemaId);
            fragment.openCinemaShows(cinema);
            break;
        default:
            break;
        }
    }
}
