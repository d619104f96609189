/*
 * Answers the cinema-notice dialog opened from the county tree. Button 1 stores the notice as
 * shown for this cinema and opens its shows; any other button stores nothing, so the same notice
 * appears again on the next tap.
 */
package com.mellerex.efilm.activityweb;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class ChildMenuClickListener implements OnMenuClickListener {

    private final Cinema cinema;

    final ChildClickListener owner;

    ChildMenuClickListener(ChildClickListener owner, Cinema cinema) {
        this.owner = owner;
        this.cinema = cinema;
    }

    @Override
    public void onMenuClick(AlertDialog2 dialog, int which) {
        switch (which) {
        case 1:
            EfilmUtils.setCinemaPromptShown(
                    (EfilmApplication) owner.fragment.hostActivity.getApplication(),
                    cinema.cinemaId);
            owner.fragment.openCinemaShows(cinema);
            break;
        default:
            break;
        }
    }
}
