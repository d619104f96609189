/*
 * Shows the list of coming-soon films for one city, with a cached copy, a network load,
 * pull-to-refresh and a tap-through to film details. onCreateView wires the views and builds the
 * adapter over the films list, then starts loadFilmsForCity, which picks a city code and calls
 * loadFilmsByCode. That method shows any cached result for the code at once, then runs a FilmsTask
 * whose result goes through handleFilmsResult and, on success, replaces the cache for that code.
 * showState decides which of the progress, error, empty and list views is visible. refresh reloads
 * without touching the cache.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.adapter.FilmAdapter;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.DateUtils2;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 即将上映
 */
public final class PreFilmFragment extends Fragment implements View.OnClickListener {
	private ListView filmListView;
	EfilmApplication app;
	private FilmsTask filmsLoadTask;

	/**
	 * These two views are switched by showState. A tap on netErrorLayout retries the whole load
	 * through onClick.
	 */
	private LinearLayout netErrorLayout,noContentLayout;
	private MyProgressBar progressBar;// 进度条
	/**
	 * This stays null when there is neither a located place nor a last city, and the null is
	 * passed on as the code.
	 */
	String cityCode;

	private String pageNum = "1";

	PullToRefreshLayout refreshLayout;//下拉刷新控件
	
	/**
	 * 适配器
	 */
	FilmAdapter adapter = null;

	/**
	 * 用来存放获取到的即将上映电影
	 */
	List<Film> films = new ArrayList<Film>();

	/**
	 * 用户点击列表进入电影的详细信息
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter adapter = parent.getAdapter();
			// The adapter is built over the films list, so the clicked position yields the
			// matching Film from that list.
			Film film = (Film) adapter.getItem(position);
			Intent intent = new Intent(getActivity(),FlimDetailActivity.class);
			intent.putExtra("myFlim", film);
			// This extra tells the detail screen that it was opened from the coming-soon list.
			intent.putExtra("PRE_FILM", "preFilm");
			startActivity(intent);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1000 turns off secureMode on the application singleton.
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}
		}
	};

	/**
	 * 0 shows loading, 1 shows the network error, 2 shows no content and 3 shows the list. Each of
	 * these leaves exactly one of the four views visible, and any other value changes nothing.
	 */
	private void showState(int state) {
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
		}else if (state == 2) {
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
	 * This is called twice per load: first as (cache, null) to show cached data, then with the
	 * network result. A successful network result always wins, even when it is empty. For example,
	 * if the cache holds 5 films and the network returns "00" with no preFilms, the empty view is
	 * shown, not the cache.
	 */
	final void handleFilmsResult(FilmsResult cachedResult, final FilmsResult filmsResult) {

		// "00" is the only result code treated as success.
		if (filmsResult != null && "00".equals(filmsResult.result)) {// 获取数据完全成功
			if (filmsResult.preFilms != null && filmsResult.preFilms.size() > 0) {// 如果有数据再显示电影列表
				showState(3);

				films.clear();
				films.addAll(filmsResult.preFilms);
				// These application fields share the latest lists with other screens. hotFilms is
				// stored although this list only shows preFilms.
				app.comingFilms = filmsResult.preFilms;
				app.nowShowingFilms = filmsResult.hotFilms;
				ServiceFactory.getInstance();
				// Today's date is recorded in user settings on every successful display.
				ServiceFactory.getUserSettings(getActivity()).setDate(DateUtils2.getTodayDate());
				adapter.notifyDataSetChanged();

			} else {
				showState(2);
			}
		} else if (cachedResult != null && "00".equals(cachedResult.result)) {
			if (cachedResult.preFilms != null && cachedResult.preFilms.size() > 0) {// 如果有数据再显示电影列表
				showState(3);
				films.clear();
				films.addAll(cachedResult.preFilms);
				app.comingFilms = cachedResult.preFilms;
				app.nowShowingFilms = cachedResult.hotFilms;
				ServiceFactory.getInstance();
				ServiceFactory.getUserSettings(getActivity()).setDate(DateUtils2.getTodayDate());
				adapter.notifyDataSetChanged();

			} else {
				showState(2);
			}
		} else {
			// With no usable cache and no successful response, the clickable error view is shown
			// so the user can retry.
			showState(1);
		}
	}

	private void loadFilmsForCity() {
		ServiceFactory.getInstance();
		// A located place takes priority over the last city the user chose.
		BaseDataResult.CurPlace curPlace = ServiceFactory.getAppConfig(getActivity()).getCurPlace();
		if (curPlace != null) {// 定位到城市
			cityCode = curPlace.cityCode;
		} else {// 取已选城市或者默认城市
			ServiceFactory.getInstance();
			City defaultCity = ServiceFactory.getUserSettings(getActivity()).getLastCity();
			if (defaultCity != null) {
				cityCode = defaultCity.cityCode;
			}
		}
		showState(0);// 显示加载中
		loadFilmsByCode(cityCode);
		ServiceFactory.getInstance();
		ServiceFactory.getVersionInfo(getActivity()).getSessionInfo();
	}

	private void loadFilmsByCode(final String code) {
		
		Activity activity = getActivity();
		Gson gson = new Gson();
		SaveInfoManager.getInstance();
		// The cache entry is keyed by city code, so each city keeps its own saved list.
		String savedValue = SaveInfoManager.getSavedValue(activity, "buyticket", "PreFilmsModule", code);
		// Gson returns null for a null string, so a missing cache entry gives a null cachedResult
		// and is skipped below.
		final FilmsResult cachedResult = gson.fromJson(savedValue, FilmsResult.class);

		if (cachedResult != null) {// 处理缓存
			// This runs synchronously, so cached films replace the loading view before the network
			// replies.
			handleFilmsResult(cachedResult, null);
		}

		filmsLoadTask = new FilmsTask(getActivity(), new TaskListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				final FilmsResult filmsResult = (FilmsResult) result;
				// cachedResult is the value read before the request started, so the fallback does
				// not reflect a save made during the request.
				handleFilmsResult(cachedResult, filmsResult);
				if(filmsResult!=null && "00".equals(filmsResult.result)){
					
					Activity activity = getActivity();
					Gson gson = new Gson();
					SaveInfoManager.getInstance();
					if ("00".equals(filmsResult.result)) {
						String jsonindex = gson.toJson(filmsResult);
						// Only successful responses overwrite the cache, including ones whose
						// preFilms list is empty.
						SaveInfoManager.saveValue(activity, "buyticket", "PreFilmsModule", jsonindex, code);
					}
				}
			}

		});

		// The current code is saved so that a later pull-to-refresh reloads the same city.
		cityCode = code;//更换city
		filmsLoadTask.execute("0", cityCode, "", "0", "", "");

	}
	

	/**
	 * This bypasses the cache and never calls showState. It reports to the pull layout with 0 when
	 * films arrived and 1 otherwise. On failure the shown list is left as it was, and results from
	 * here are not saved to the cache.
	 */
	public void refresh() {

		filmsLoadTask = new FilmsTask(getActivity(), new TaskListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				FilmsResult filmsResult = (FilmsResult) result;

				if (filmsResult != null && "00".equals(filmsResult.result)) {
					if (filmsResult.preFilms != null && filmsResult.preFilms.size() > 0) {// 如果有数据再显示电影列表
						refreshLayout.refreshComplete(0);
						
						films.clear();
						films.addAll(filmsResult.preFilms);
						app.comingFilms = filmsResult.preFilms;
						app.nowShowingFilms = filmsResult.hotFilms;
						ServiceFactory.getInstance();
						ServiceFactory.getUserSettings(getActivity()).setDate(DateUtils2.getTodayDate());
						adapter.notifyDataSetChanged();
						
					}else {
						refreshLayout.refreshComplete(1);
					}
				}else {
					refreshLayout.refreshComplete(1);
				}

			}
		});
		cityCode = cityCode;
		filmsLoadTask.execute("0", cityCode, "", "0", "", "");
	}

	/**
	 * The loading view is shown first, but if the new city has a cache entry, loadFilmsByCode
	 * replaces it at once.
	 */
	public void changeCity(String code) { // 切换城市
		showState(0);
		cityCode = code;
		loadFilmsByCode(cityCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A retry finds the city again from the located place or the saved city, rather than
		// reusing cityCode.
		case R.id.ll_net_error://网络错误处理
			loadFilmsForCity();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_viewpager, container, false);
		app = (EfilmApplication) getActivity().getApplicationContext();
		filmListView = (ListView) view.findViewById(R.id.film_listView);

		noContentLayout = (LinearLayout)view.findViewById(R.id.ll_no_content);
		netErrorLayout = (LinearLayout)view.findViewById(R.id.ll_net_error);
		progressBar = (MyProgressBar) view.findViewById(R.id.mProgressBar);
		progressBar.setProgressText(R.string.loading);
		filmListView.setOnItemClickListener(itemClickListener);
		netErrorLayout.setOnClickListener(this);
		
		((PullableListView) filmListView).setRefreshEnabled(true);
		((PullableListView) filmListView).setLoadMoreEnabled(false);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

		// 设置下拉刷新监听器
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout layout) {// 刷新
				refresh();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
			}
		});
		// The adapter and views must exist before loadFilmsForCity, because the cached path calls
		// showState and notifyDataSetChanged synchronously.
		adapter = new FilmAdapter(getActivity(), films, filmListView, 0);
		filmListView.setAdapter(adapter);
		
		loadFilmsForCity();
		return view;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
}
