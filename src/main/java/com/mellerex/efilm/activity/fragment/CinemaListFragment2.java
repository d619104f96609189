/*
 * Shows the cinemas of the first county in a list, using the list stored in the cinemas repository
 * when that list has a first county with a non-null cinema list, and otherwise fetching it for the
 * current city. onCreateView captures the activity, inflates and binds the views, then calls
 * showCachedCinemas, which either fills the list at once or starts loadCinemas. The task callback
 * switches between three exclusive states: the list, the no-content panel and the progress bar. A
 * successful response is saved through the same repository that showCachedCinemas reads before it
 * is shown.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemaShowsActivity;
import com.mellerex.efilm.adapter.CinemaListAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.task.CinemasListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.MyListView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.util.Dimension;

/**
 * 首页影院栏目，显示第一个区县的影院列表
 */
public class CinemaListFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = CinemaListFragment2.class.getSimpleName();

    /**
     * Fixed query values that this class never changes; loadCinemas sends them in this exact order
     * after the city code.
     */
    private String pageIndex = "0";
    private String pageSize = "1";
    private String brand = "";
    private String district = "";
    private String keyword = "";

    private boolean pending = false;
    /**
     * Location read from the film repository on each loadCinemas call; when it is null, latitude
     * and longitude keep their earlier values, which are empty strings on the first call.
     */
    private Dimension position = null;
    private String latitude = "";
    private String longitude = "";
    
    /**
     * Set first in onCreateView; every repository call, adapter and intent below depends on it
     * being non-null.
     */
    private Activity activity;

    private MyProgressBar progressBar;
    private LinearLayout noContentLayout;
    private LinearLayout listLayout;
    private MyListView listView;
    private TextView allButton;
    private UnderlineView underlineView;
    
    private CinemasListTask cinemasTask;
    
    
	/**
	 * Must run before bindListeners and showCachedCinemas, since both dereference the view fields
	 * assigned here.
	 */
	private View initViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.main_cinema_frag, container, false);
        progressBar = (MyProgressBar) view.findViewById(R.id.myProgressBar2);
	    progressBar.setProgressText(R.string.loading);
        noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_listview);
        listView = (MyListView) view.findViewById(R.id.listview);
        allButton = (TextView) view.findViewById(R.id.tv_all);
        underlineView=(UnderlineView) view.findViewById(R.id.ulv_title);
        return view;
    }
	
	private void bindListeners() {
        allButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }
	
	/**
	 * Builds a new CinemasListTask on each call, and its callback writes straight into the view
	 * fields, so it expects initViews to have run already.
	 */
	private void loadCinemas(String cityId) {
        cinemasTask = new CinemasListTask(activity, new TaskCallback() {

            @Override
            public void onPreExecute() {
                // Hides both content panels so that only the progress bar shows while the request
                // runs.
                listLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                deliverResult((CinemasList) result);
            }

            public void deliverResult(CinemasList result) {
                // Only a non-null result with code "00" is used; any other code, or a null result,
                // shows the no-content panel.
                if (result != null && "00".equals(result.result)) {
                    if (result.countys != null && result.countys.size() > 0) {
                        // Saved before the first county's cinemas are checked, so a response whose
                        // first county has null cinemas is still cached but shows the no-content
                        // panel.
                        RepositoryManager.getInstance().getCinemasRepository(activity).saveCinemasList(result);
                        listLayout.setVisibility(View.VISIBLE);
                        noContentLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        if(result.countys != null && result.countys.size() > 0 && result.countys.get(0).cinemas != null){
                        	CinemaListAdapter adapter = new CinemaListAdapter(activity, result.countys.get(0).cinemas);
                            listView.setAdapter(adapter);
                        }else{
                        	listLayout.setVisibility(View.GONE);
                            noContentLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        listLayout.setVisibility(View.GONE);
                        noContentLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    listLayout.setVisibility(View.GONE);
                    noContentLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        
        // Read after the task is built but before execute, so the coordinates sent are the ones
        // stored at call time.
        position = RepositoryManager.getInstance().getFilmRepository(activity).getLocation();
        if(position!=null){
        	latitude=String.valueOf(position.getHeight());
        	longitude=String.valueOf(position.getWidth());
        }

        // The task reads these arguments by position: city, page index, page size, brand,
        // district, keyword, latitude, longitude.
        cinemasTask.execute(new String[]{cityId, pageIndex, pageSize, brand, district, keyword, latitude, longitude});
    }
	
	private void showCachedCinemas() {
		underlineView.setColors("#702a82", "#702a82");
		CinemasList result = RepositoryManager.getInstance().getCinemasRepository(activity).getCinemasList();
        // Only a null list is rejected; an empty cinemas list for the first county still counts as
        // a cache hit and shows an empty list without fetching.
        if (result != null && result.countys != null && result.countys.size() > 0 && result.countys.get(0).cinemas != null) {
            listLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            CinemaListAdapter adapter = new CinemaListAdapter(activity, result.countys.get(0).cinemas);
            listView.setAdapter(adapter);
        } else {
            // Cache miss, so the cinemas are requested for the city code of the current place.
            loadCinemas(RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
            	// Passes CinemaListFragment's simple class name under the key frag_content.
            	Intent intent = new Intent(activity, ShowFragAct.class);
                intent.putExtra("frag_content", CinemaListFragment.class.getSimpleName());
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity(); 
        View view = initViews(inflater, container);
        bindListeners();
        showCachedCinemas();
        return view;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on CinemaListAdapter returning a Cinema from getItem, so the cast holds.
        Cinema cinema = (Cinema) parent.getAdapter().getItem(position);
        Intent intent = new Intent(activity, CinemaShowsActivity.class);
        // Passing the Cinema as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("cinema", cinema);
        startActivity(intent);
    }
}
