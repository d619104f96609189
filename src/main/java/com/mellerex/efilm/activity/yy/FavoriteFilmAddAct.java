/*
 * Lets the user pick films to add to the favorite list. loadCandidateFilms takes every interest
 * film from the payment repository and drops those already in the FilmResult passed in by the list
 * screen. onCreate shows the candidates through a FilmSelectAdapter, or an empty state when there
 * are none. The confirm button joins selectedIds into one comma-separated string and runs
 * AddFavoriteTask with it. Leaving returns RESULT_OK with haveAdded under "haveAdd", which
 * FavoriteFilmListAct reads to decide whether to reload.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFilmAddAct extends BaseActivity2 implements View.OnClickListener {
    private RelativeLayout bottomCenterLayout;
    private TextView bottomCenterText;
    private static final String TAG = FavoriteFilmListAct.class.getSimpleName();
    private MyListView listView;
    Activity activity;
    /**
     * Ids of chosen films, created empty in onCreate; the confirm handler sends them in list
     * order.
     */
    List<String> selectedIds;
    /**
     * Starts false and is reported on back press as "haveAdd"; the list screen reloads only when
     * it is true.
     */
    boolean haveAdded = false;
    private RelativeLayout bottomBtnLayout;
    private TextView tipText;
    private TextView noContentView;

    /**
     * Works on a new list filled from the repository, so removing films here leaves the
     * repository's own list as it was.
     */
    private List<Film> loadCandidateFilms() {
        FilmResult interestedFilms = (FilmResult) getIntent().getSerializableExtra("invite_film_intrst_films");

        List<Film> allInterestingFilms = new ArrayList<Film>();
        RepositoryManager.getInstance();
        allInterestingFilms.addAll(RepositoryManager.getInstance().getPaymentRepository(activity).getInterestFilms());

        // Leave out the films that are already in the favorite list
        if (interestedFilms != null && interestedFilms.intrstFilms != null && !interestedFilms.intrstFilms.isEmpty()) {
            List<Film> interestedFilmList = interestedFilms.intrstFilms;
            List<Film> alreadyFavorite = new ArrayList<Film>();
            for (Film film : allInterestingFilms) {
                for (Film faf : interestedFilmList) {
                    if (film.filmId.equals(faf.filmId)) {
                        alreadyFavorite.add(film);
                        // Stops scanning the favorites once a match is found, so each film is
                        // added to alreadyFavorite at most once.
                        break;
                    }
                }
            }
            allInterestingFilms.removeAll(alreadyFavorite);
            return allInterestingFilms;
        }

        return allInterestingFilms;
    }

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.add_fav_film);
        leftIcon.setImageResource(R.drawable.icon_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Set on every back exit, including the title back icon, so the caller always gets
        // RESULT_OK together with the flag.
        intent.putExtra("haveAdd", haveAdded);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;

            case R.id.bottom_center_rl:
                // This check also keeps the substring below from being given an end index of -1 on
                // an empty string.
                if (selectedIds.isEmpty()) {
                    Toast.makeText(activity, R.string.add_favorite_film_tip, Toast.LENGTH_SHORT).show();
                    return;
                }

                String ids = "";
                int size = selectedIds.size();
                // Each id gets a trailing comma, which the substring then cuts: ids 12 and 34 give
                // "12,34," and then "12,34".
                for (int i = 0; i < size; i++) {
                    ids += selectedIds.get(i) + ",";
                }
                ids = ids.substring(0, ids.length() - 1);
                new AddFavoriteTask(this).execute(ids);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fav_film_add);
        super.onCreate(savedInstanceState);
        activity = this;
        listView = (MyListView) findViewById(R.id.list);
        noContentView = (TextView) findViewById(R.id.tv_noContent);
        bottomBtnLayout = (RelativeLayout) findViewById(R.id.ll_btm_btn_layout);
        tipText = (TextView) findViewById(R.id.tv_tip);
        bottomCenterLayout = (RelativeLayout) findViewById(R.id.bottom_center_rl);
        bottomCenterLayout.setOnClickListener(this);
        bottomCenterLayout.setBackgroundResource(R.drawable.btn1_selector);
        bottomCenterText = (TextView) findViewById(R.id.bottom_center_tv);
        bottomCenterText.setText(R.string.sure_add_fav_film);

        // Created before the list is shown and before the button can be tapped, because the
        // confirm handler reads it directly.
        selectedIds = new ArrayList<String>();

        List<Film> candidates = loadCandidateFilms();
        // With no candidates the confirm button layout is hidden, so the confirm path can't run
        // when nothing is offered.
        if (candidates != null && !candidates.isEmpty()) {
            FilmSelectAdapter adapter = new FilmSelectAdapter(this, activity, candidates, listView);
            listView.setAdapter(adapter);
            tipText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.GONE);
        }
    }
}
