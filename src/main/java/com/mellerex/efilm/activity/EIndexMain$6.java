/*
 * Completes the highlight of the bottom tab bar once the shared tab animation, which
 * EIndexMain.selectTab starts on the chosen tab's background button, has finished. It reads
 * main.selectedTab when the animation ends. It then makes that tab not clickable, sets its text to
 * white, shows its focus icon and keeps its background visible. selectTab has already put all five
 * tabs back to their plain state, and it makes them clickable again on the next selection.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.view.animation.Animation;

import com.mellerex.efilm.R;

final class EIndexMain$6 implements Animation.AnimationListener {
    final EIndexMain main;

    EIndexMain$6(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // selectedTab is read here, when the animation ends, so it is the latest selection and not
        // necessarily the one that started this animation.
        switch (main.selectedTab) {
            case R.id.rl_sort:
                // A tab that is not clickable cannot be selected again while it is current.
                // 0xffffffff is opaque white, against the grey 0xff616161 that selectTab sets for
                // the other tabs.
                main.sortTab.setClickable(false);
                main.tvSort.setTextColor(0xffffffff);
                main.sortIcon.setBackgroundResource(R.drawable.e_main_info_focus);
                main.sortTabBg.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_cinema:
                main.cinemaTab.setClickable(false);
                main.tvCinema.setTextColor(0xffffffff);
                main.cinemaIcon.setBackgroundResource(R.drawable.e_main_cinema_focus);
                main.cinemaTabBg.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_film:
                main.filmTab.setClickable(false);
                main.tvFilm.setTextColor(0xffffffff);
                main.filmIcon.setBackgroundResource(R.drawable.e_main_film_focus);
                main.filmTabBg.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_activitylist:
                main.activityListTab.setClickable(false);
                main.tvActivityList.setTextColor(0xffffffff);
                main.activityListIcon.setBackgroundResource(R.drawable.e_main_activitylist_focus);
                main.activityListTabBg.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_mine:
                main.mineTab.setClickable(false);
                main.tvMine.setTextColor(0xffffffff);
                main.mineIcon.setBackgroundResource(R.drawable.e_main_mine_focus);
                main.mineTabBg.setVisibility(View.VISIBLE);
                break;

            // Any id that is not one of the five tabs leaves the bar as selectTab left it.
            default:
                break;
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
