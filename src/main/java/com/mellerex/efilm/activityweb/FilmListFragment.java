package com.mellerex.efilm.activityweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActListActivity;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.List;

/**
 * Written for the film tab that ActListActivity names (plugin clientPage 2/3/7,
 * newInstance("hot_film"/"pre_film")), missing here: the city's films now showing or coming
 * (qryFilms through FilmsTask), each opening FlimDetailActivity as the film tabs do.
 */
public final class FilmListFragment extends BaseContentFragment {
    FragmentActivity activity;
    ListView listView;
    LinearLayout loadingView;
    private String filmType;

    public static FilmListFragment newInstance(String filmType) {
        FilmListFragment fragment = new FilmListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("film_type", filmType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void loadData() {
        String cityCode = ((ActListActivity) this.activity).cityCode;
        City city = ServiceFactory.getUserSettings(this.activity).getLastCity();
        if (TextUtils.isEmpty(cityCode) && city != null) {
            cityCode = city.cityCode;
        }
        new FilmsTask(this.activity, new TaskCallback<FilmsResult>() {
            @Override
            public void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(FilmsResult result) {
                loadingView.setVisibility(View.GONE);
                if (result != null && "00".equals(result.result)) {
                    List<Film> films = "pre_film".equals(filmType) ? result.preFilms : result.hotFilms;
                    listView.setAdapter(new FilmListAdapter(activity, films, listView, 0));
                }
            }
        }).execute("0", cityCode, "", "0", "", "");
    }

    @Override
    public final void prepareReload() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.filmType = getArguments().getString("film_type");
        View contentView = inflater.inflate(R.layout.frg_find_zixun, null);
        this.loadingView = (LinearLayout) contentView.findViewById(R.id.ll_progressBar);
        this.listView = (ListView) contentView.findViewById(R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, FlimDetailActivity.class);
                intent.putExtra("myFlim", (Film) parent.getItemAtPosition(position));
                if ("pre_film".equals(filmType)) {
                    intent.putExtra("PRE_FILM", "preFilm");
                }
                activity.startActivity(intent);
            }
        });
        loadData();
        return contentView;
    }
}
