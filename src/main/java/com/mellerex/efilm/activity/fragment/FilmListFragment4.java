/*
 * Shows a pull-to-refresh list of films taken from the preFilms of a FilmsResult for one city.
 * onCreateView wires the views and calls loadDefaultFilms, which picks a city and calls loadFilms.
 * loadFilms shows any cached result at once, then runs a FilmsTask whose result goes, with that
 * cache, through handleFilmsResult. A pull-down runs refreshFilms, which updates the list without
 * the cache and ends the refresh gesture. Every successful fill clears and refills the films list
 * the adapter shares, stores preFilms and hotFilms on the application object, and records today's
 * date in settings.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class FilmListFragment4 extends Fragment implements View.OnClickListener {
	private String currentCategory = "1";
	/**刷新页面*/
	private PullToRefreshLayout refreshLayout;
	private ListView filmListView;
	private FilmListAdapter filmAdapter = null;
	/**
	 * Backing list of filmAdapter; it is only cleared and refilled, never reassigned, so the
	 * adapter always sees the current contents.
	 */
	private List<Film> films = new ArrayList<Film>();
	private LinearLayout noContentLayout;
	private LinearLayout netErrorLayout;
	private MyProgressBar progressBar;
	private EfilmApplication app;
	private FilmsTask filmsTask;
	/**
	 * City of the most recent load; reloadFilms reuses it, and it stays null if no city was ever
	 * found.
	 */
	private String cityCode;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the item from the adapter so the position matches what the list is displaying.
			Film f = (Film)parent.getAdapter().getItem(position);

			Intent intent = new Intent(getActivity(), FlimDetailActivity.class);
			intent.putExtra("myFlim", f);
			intent.putExtra("PRE_FILM", "preFilm");
			startActivity(intent);
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message code 1000 clears the application's secureMode flag; any other code is
			// ignored.
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}
		}
	};

	/**
	 * 显示页面状态
	 * @param state 0：正在加载，1：网络错误，2：没有拉取数据，3：拉取到数据
	 */
	private void showState(int state) {
		// Each state makes exactly one of the four views visible; a value outside 0 to 3 leaves
		// every visibility unchanged.
		if (state == 0) {
			refreshLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.GONE);
		} else if (state == 1) {
			refreshLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			refreshLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
		} else if (state == 3) {
			refreshLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fresh data wins whenever its result is "00", even with no preFilms, which shows the empty
	 * state instead of the cache. The cache is consulted only when data is null or not "00", and
	 * state 1 appears when neither is usable. For example, loadFilms first calls this with
	 * (cached, null) to show the cache, and a later task result of "01" falls back to that same
	 * cache.
	 */
	private void handleFilmsResult(FilmsResult cached,FilmsResult data) {
		if (data != null && "00".equals(data.result)) {
			if (data.preFilms != null && data.preFilms.size() > 0) {
				showState(3);
				films.clear();
				films.addAll(data.preFilms);
				app.comingFilms = data.preFilms;
				app.nowShowingFilms = data.hotFilms;
				// The date is written on every successful display, including one built from the
				// cache.
				RepositoryManager.getInstance().getSettingsRepository(getActivity()).setDate(DateUtil.getCurrentDateString());
				filmAdapter.notifyDataSetChanged();
			} else {
				showState(2);
			}
		} else if (cached != null && "00".equals(cached.result)) {
			if (cached.preFilms != null && cached.preFilms.size() > 0) {
				showState(3);
				films.clear();
				films.addAll(cached.preFilms);
				app.comingFilms = cached.preFilms;
				app.nowShowingFilms = cached.hotFilms;
				RepositoryManager.getInstance().getSettingsRepository(getActivity()).setDate(DateUtil.getCurrentDateString());
				filmAdapter.notifyDataSetChanged();
			} else {
				showState(2);
			}
		} else {
			showState(1);
		}
	}
	private void loadFilms(String category, final String cityCode) {
		// The cache is keyed by city code, so changing city reads a different cache.
		final FilmsResult cached = ResultStore.loadPreFilms(getActivity(), cityCode);
		// Showing the cache before the task runs replaces the loading state immediately. A cached
		// result that is not "00" shows the network error state until the task answers.
		if(cached!=null){
			handleFilmsResult(cached,null);
		}
		filmsTask = new FilmsTask(getActivity(), new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			public void handleResult(FilmsResult data) {
			  // The cache captured at the start of this load is the fallback if the network result
			  // fails.
			  handleFilmsResult(cached,data);
				// Only successful results are saved, so a failed request never overwrites a good
				// cache.
				if(data != null && "00".equals(data.result)){
					ResultStore.savePreFilms(getActivity(), data, cityCode);
				}
			}

			@Override
			public void onPostExecute(Object result) {
				// The task must deliver a FilmsResult or null, since any other type fails this
				// cast.
				handleResult((FilmsResult) result);
			}

		});

		// Stored before the task starts so a pull-down refresh targets the new city.
		this.cityCode = cityCode;
		filmsTask.execute("0", cityCode, "", "0", "", "");
	}

	private void loadDefaultFilms() {
		// The current place is preferred over the last chosen city; if both are null, cityCode
		// keeps its previous value.
		BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance().getBaseDataRepository(getActivity()).getCurPlace();
		if(curPlace != null){
			cityCode = curPlace.cityCode;
		}else{
			City city = RepositoryManager.getInstance().getSettingsRepository(getActivity()).getLastCity();
			if(city!=null){
				cityCode = city.cityCode;
			}
		}

		// The loading state is set before loadFilms so that a cache hit can replace it
		// synchronously.
		showState(0);
		loadFilms(currentCategory, cityCode);
		// With a null argument saveUserCity changes nothing.
		saveUserCity(null);
	}

	/**
	 * With a non-null code, sets it on the logged-in user, or on a new LoginUserInfo when nobody
	 * is logged in, then syncs the push subscription and applies the login info.
	 */
	private void saveUserCity(String city) {
		LoginUserInfo user = RepositoryManager.getInstance().getUserRepository(getActivity()).getLoginUserInfo();
		if (user != null) {
			if (city != null) {
				user.cityCode = city;// 更新城市
				JumpHelper.syncPushSubscription(getActivity(), user);
				JumpHelper.applyLoginInfo(getActivity(), user);
			}
		} else {
			if (city != null) {
				user = new LoginUserInfo();
				user.cityCode = city;
				JumpHelper.syncPushSubscription(getActivity(), user);
				JumpHelper.applyLoginInfo(getActivity(), user);
			}
		}
	}

	/**
	 * Unlike loadFilms this skips the cache and never calls showState. Failure or an empty list
	 * keeps the current rows, and refreshComplete gets 0 on success and 1 otherwise.
	 */
	private void refreshFilms(String category, String cityCode) {
		filmsTask = new FilmsTask(getActivity(), new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			public void handleResult(FilmsResult data) {
				if (data != null && "00".equals(data.result)) {
					if (data.preFilms != null && data.preFilms.size() > 0) {
						refreshLayout.refreshComplete(0);
						films.clear();
						films.addAll(data.preFilms);
						app.comingFilms = data.preFilms;
						app.nowShowingFilms = data.hotFilms;
						RepositoryManager.getInstance().getSettingsRepository(getActivity()).setDate(DateUtil.getCurrentDateString());
						filmAdapter.notifyDataSetChanged();
					} else {
						refreshLayout.refreshComplete(1);
					}
				} else {
					refreshLayout.refreshComplete(1);
				}
			}

			@Override
			public void onPostExecute(Object result) {
				handleResult((FilmsResult) result);
			}
		});

		this.cityCode = cityCode;
		filmsTask.execute("0", this.cityCode, "", "0", "", "");
	}

	public void reloadFilms() {
		refreshFilms(currentCategory, cityCode);
	}

	/**
	 * Shows the loading state and loads for the new city, reading that city's cache first.
	 */
	public void changeCity(String cityCode) {
		showState(0);
		this.cityCode = cityCode;
		loadFilms(currentCategory, this.cityCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the network error view retries the full default load, re-reading the city.
			case R.id.ll_net_error:
				loadDefaultFilms();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_viewpager, container, false);

		// Must be assigned before loadDefaultFilms, because handleFilmsResult writes the film
		// lists onto it.
		app = (EfilmApplication) getActivity().getApplicationContext();
		filmListView = (ListView) view.findViewById(R.id.film_listView);

		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
		progressBar = (MyProgressBar) view.findViewById(R.id.mProgressBar);
		progressBar.setProgressText(R.string.loading);

		filmListView.setOnItemClickListener(itemClickListener);
		netErrorLayout.setOnClickListener(this);

		((PullableListView) filmListView).setCanPullDown(true);
		((PullableListView) filmListView).setCanPullUp(false);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				reloadFilms();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});

		// The adapter must exist before loadDefaultFilms, since a cache hit calls
		// notifyDataSetChanged synchronously.
		filmAdapter = new FilmListAdapter(getActivity(), films, filmListView, 0);
		filmListView.setAdapter(filmAdapter);

		loadDefaultFilms();

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
