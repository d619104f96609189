/*
 * Shows the user's favorite films and lets them add more. onCreate binds the list views and shows
 * the removal tip when the settings ask for it. It then starts FavoriteFilmLoadTask, which
 * receives this activity. The add icon opens FavoriteFilmAddAct for request 3000 and passes
 * interestedFilms, so films already listed are left out there. When that screen reports haveAdd as
 * true, the list is loaded again.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.FilmResult;

public class FavoriteFilmListAct extends BaseActivity2 implements View.OnClickListener {

    private static final String TAG = FavoriteFilmListAct.class.getSimpleName();

    ListView listView;

    TextView noContentView;

    Activity activity;

    FavoriteFilmAdapter adapter;

    LinearLayout progressBar;

    /**
     * Records the first visible row just before the add screen opens.
     */
    int scrollPosition;

    private FavoriteFilmLoadTask loadTask;

    /**
     * Sent as the "invite_film_intrst_films" extra; when it is null, the add screen offers every
     * interest film.
     */
    FilmResult interestedFilms;

    protected int pageIndex = 1;

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.invite_fav_films);
        leftIcon.setImageResource(R.drawable.icon_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        rightIcon.setImageResource(R.drawable.icon_add);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Builds a new task on each call and keeps the latest one in loadTask.
     */
    private void loadFavoriteFilms() {
        loadTask = new FavoriteFilmLoadTask(FavoriteFilmListAct.this);
        loadTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored; the add screen's back handler always
        // finishes with RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Matches the request code used when FavoriteFilmAddAct is opened.
            case 3000:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // getBoolean returns false when the key is missing, so in that case no reload
                    // happens.
                    Boolean haveAdd = bundle.getBoolean("haveAdd");
                    if (haveAdd) {
                        loadFavoriteFilms();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;

            case R.id.iv_rightIcon:
                scrollPosition = listView.getFirstVisiblePosition();
                Intent intent = new Intent(activity, FavoriteFilmAddAct.class);
                intent.putExtra("invite_film_intrst_films", interestedFilms);
                startActivityForResult(intent, 3000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_list);
        super.onCreate(savedInstanceState);
        activity = this;
        listView = (ListView) findViewById(android.R.id.list);
        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        noContentView = (TextView) findViewById(R.id.tv_noContent);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Reset to 1 on each creation, the same as its initial value.
        pageIndex = 1;
        RepositoryManager.getInstance();
        AppPreferences state = RepositoryManager.getInstance().getSettingsRepository(activity);
        // The tip toast is followed by the clear call on the same preferences object, pairing the
        // check with its reset.
        if (state.shouldShowRemoveFavFilmTip()) {
            java.lang.String needDeleteFilmTip = getString(R.string.remove_fav_film_tip);
            Toast.makeText(activity, needDeleteFilmTip, Toast.LENGTH_LONG).show();
            state.clearRemoveFavFilmTip();
        }

        loadFavoriteFilms();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
