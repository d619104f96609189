/*
 * Shows the currently playing films for one city in a pull-to-refresh list. On creation it
 * resolves the city from the current place or the last saved city, shows the loading state,
 * displays any cached FilmsResult at once and then fetches fresh data with FilmsTask, saving
 * successful results back to the cache. The films list is the adapter's backing list: it is
 * cleared and refilled in place, then the adapter is notified. Pull-down refresh fetches again
 * without touching the state panels, and only reports completion to the refresh layout. showState
 * switches between four panels: loading, network error, no content and the list.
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
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.util.Logger2;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：影片列表--热映电影
 */
public class FilmListFragment2 extends Fragment implements View.OnClickListener {

	// 显示加载中
	private MyProgressBar progressBar;
	// 显示没有数据
	private LinearLayout noContentLayout;
	// 显示网络错误
	private LinearLayout netErrorView;
	private ListView filmListView;
	private EfilmApplication app;
	private String cityCode;
	private String listType = "1";
	private FilmsTask filmsTask;
	private FilmListAdapter filmAdapter = null;
	/**
	 * The same list instance is handed to the adapter, so it is never reassigned, only cleared and
	 * refilled.
	 */
	private List<Film> films = new ArrayList<Film>();
	private PullToRefreshLayout refreshLayout;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped Film is passed whole as the "myFlim" extra to the detail activity.
			Film item = (Film) parent.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(), FlimDetailActivity.class);
			intent.putExtra("myFlim", item);
			startActivity(intent);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1000 clears the application's secureMode flag. Any other message is ignored.
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_viewpager, container,
				false);

		app = (EfilmApplication) getActivity().getApplicationContext();
		filmListView = (ListView) rootView.findViewById(R.id.film_listView);

		noContentLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_no_content);
		netErrorView = (LinearLayout) rootView.findViewById(R.id.ll_net_error);
		progressBar = (MyProgressBar) rootView.findViewById(R.id.mProgressBar);
		progressBar.setProgressText(R.string.loading);
		filmListView.setOnItemClickListener(itemClickListener);
		netErrorView.setOnClickListener(this);
		
		((PullableListView) filmListView).setCanPullDown(true);
		((PullableListView) filmListView).setCanPullUp(false);
		
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshList();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});

		// The adapter is attached before any data arrives. It shows the empty films list until
		// handleFilmsResult fills it.
		filmAdapter = new FilmListAdapter(getActivity(), films, filmListView,0);
		filmListView.setAdapter(filmAdapter);
		
		// Starts the first load. The view is returned with the loading panel already showing.
		loadCurrentCity();
		return rootView;
	}

	// 根据网络获取选中列表， 显示对应的状态
	private void showState(int state) {
		// State 0 is loading, 1 network error, 2 no content and 3 the list. Any other value
		// changes nothing. Exceptions are swallowed, so a failing call can leave the panels only
		// partly switched.
		try {
			if (state == 0) {
				refreshLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				netErrorView.setVisibility(View.GONE);
			} else if (state == 1) {
				refreshLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				netErrorView.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				refreshLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				netErrorView.setVisibility(View.GONE);
			}else if (state == 3) {
				refreshLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				netErrorView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	// cityCode: 城市编码
	private void loadFilms(final String listType, final String cityCode) {
		// 首先读取缓存中的数据
		final FilmsResult resultCache = ResultStore.loadFilmsResult(getActivity(),
				cityCode);
		// The cache is shown first, so stale films appear right away for this city before the
		// network answers.
		if (resultCache != null) {
			handleFilmsResult(resultCache, null);
		}
		filmsTask = new FilmsTask(getActivity(), new TaskCallback<FilmsResult>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(FilmsResult result) {
				// The cache is passed again, so a failed fetch falls back to the cached films
				// instead of showing the network error panel.
				handleFilmsResult(resultCache, result);
				if (result != null && "00".equals(result.result)) {
					// 更新缓存
					ResultStore.saveFilmsResult(getActivity(), result, cityCode);
				}
			}
		});
		this.cityCode = cityCode;
		// Only the city code varies between calls. The other arguments are the fixed values "0",
		// "", "0", "", "".
		filmsTask.execute("0", this.cityCode, "", "0", "", "");

	}

	private void loadCurrentCity() {
		BaseDataResult.CurPlace place = RepositoryManager.getInstance()
				.getBaseDataRepository(getActivity()).getCurPlace();
		// City precedence: current place first, then the last saved city. If neither exists,
		// cityCode keeps its previous value, which is null on the first load.
		if (place != null) {
			cityCode = place.cityCode;
		} else {
			City curCity = RepositoryManager.getInstance()
					.getSettingsRepository(getActivity()).getLastCity();
			if (curCity != null) {
				cityCode = curCity.cityCode;
			}
		}

		showState(0); // 加载中
		loadFilms(listType, cityCode);
		// Runs right after the fetch starts, without waiting for its result.
		saveCityCode(cityCode);

	}

	private void saveCityCode(String cityCode) {

		LoginUserInfo userInfo = RepositoryManager.getInstance()
				.getUserRepository(getActivity()).getLoginUserInfo();
		// A null city code does nothing. Otherwise an existing login record gets the new code, or
		// a new record holding only the city code is built, and both go through the same two
		// JumpHelper calls.
		if (userInfo != null) {
			if (cityCode != null) {
				userInfo.cityCode = cityCode;
				JumpHelper.syncPushSubscription(getActivity(), userInfo);
				JumpHelper.applyLoginInfo(getActivity(), userInfo);
			}
		} else {
			if (cityCode != null) {
				userInfo = new LoginUserInfo();
				userInfo.cityCode = cityCode;
				JumpHelper.syncPushSubscription(getActivity(), userInfo);
				JumpHelper.applyLoginInfo(getActivity(), userInfo);
			}
		}

	}

	private void handleFilmsResult(FilmsResult resultCache,
			FilmsResult resultNew) {
		// A new result with code "00" wins, even when its hot list is empty. For example, a fresh
		// "00" with 0 hot films shows the no-content panel even if the cache holds 10. The cache
		// is consulted only when the new result is null or not "00", and state 1 appears only when
		// neither result succeeds.
		if (resultNew != null && "00".equals(resultNew.result)) {
			if (resultNew.hotFilms != null
					&&  resultNew.hotFilms.size() > 0) {
				Logger2.info("wan", "-------:" +  resultNew.hotFilms.size());
				showState(3); // 3 加载正常
				films.clear();
				films.addAll(resultNew.hotFilms);
				// Each success path also publishes the upcoming and current film lists to the
				// application and stamps today's date in settings.
				app.comingFilms = resultNew.preFilms;
				app.nowShowingFilms = resultNew.hotFilms;
				RepositoryManager.getInstance().getSettingsRepository(getActivity()).setDate(DateUtil.getCurrentDateString());
				filmAdapter.notifyDataSetChanged();
			} else {
				// 2 没数据
				showState(2);
			}
		} else if (resultCache != null
				&& "00".equals(resultCache.result)) {
			if (resultCache.hotFilms != null
					&&  resultCache.hotFilms.size() > 0) {
				Logger2.info("wan", "-------:" +  resultCache.hotFilms.size());
				showState(3);
				films.clear();
				films.addAll(resultCache.hotFilms);
				app.comingFilms = resultCache.preFilms;
				app.nowShowingFilms = resultCache.hotFilms;
				RepositoryManager.getInstance().getSettingsRepository(getActivity()).setDate(DateUtil.getCurrentDateString());
				filmAdapter.notifyDataSetChanged();
			} else {
				// 2 没数据
				showState(2);
			}
		} else {
			// 1 网络异常
			showState(1);
		}

	}

	
	private void refreshFilms(final String listType, final String cityCode) {
		filmsTask = new FilmsTask(getActivity(), new TaskCallback<FilmsResult>() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(FilmsResult result) {
				// Unlike loadFilms, this path neither reads nor writes the cache and never calls
				// showState. It only passes 0 after a non-empty success and 1 otherwise to
				// refreshComplete.
				if (result != null && "00".equals(result.result)) {
					if (result.hotFilms != null
							&&  result.hotFilms.size() > 0) {
						refreshLayout.refreshComplete(0);
						films.clear();
						films.addAll(result.hotFilms);
						app.comingFilms = result.preFilms;
						app.nowShowingFilms = result.hotFilms;
						RepositoryManager.getInstance().getSettingsRepository(getActivity()).setDate(DateUtil.getCurrentDateString());
						filmAdapter.notifyDataSetChanged();
					} else {
						// 2 没数据
						refreshLayout.refreshComplete(1);
					}
				} else {
					refreshLayout.refreshComplete(1);
				}
		
			}
		});

		this.cityCode = cityCode;
		filmsTask.execute("0", this.cityCode, "", "0", "", "");
	}

	public void refreshList() {
		refreshFilms(listType, cityCode);
	}

	public void changeCity(String cityCode) {
		// Shows the loading panel and reloads through loadFilms, so cached films for the new city
		// appear first. The city is not passed to saveCityCode.
		showState(0);
		this.cityCode = cityCode;
		loadFilms(listType, this.cityCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_net_error:
			// Re-resolves the city from the repositories, so a city set through changeCity is
			// replaced by the stored one.
			loadCurrentCity(); //reload list
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}



}
