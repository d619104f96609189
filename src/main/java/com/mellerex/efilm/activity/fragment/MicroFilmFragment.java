/*
 * Loads the micro films for the current city with a MicroFilmInfoTask and shows them either as a
 * ListView or as a GalleryFlow, depending on a display mode kept in the settings repository.
 * onCreateView binds every view, attaches the listeners and then calls initFromIntent.
 * initFromIntent checks whether the host is EIndexMain2 and calls reloadData, which restores the
 * display mode, starts the request and saves the last city code. When the task finishes, its
 * callback stores the list and calls refreshFilms, which routes to showGallery or updateViews.
 * Clicks switch and persist the mode, send click statistics and open detail activities for the
 * chosen film.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.GalleryAdapter;
import com.mellerex.efilm.adapter.MicroFilmAdapter;
import com.mellerex.efilm.activity.FilmDetailCommentAct;
import com.mellerex.efilm.activity.MicroFilmDetailCommentAct;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.model.MicroFilmInfoResult;
import com.mellerex.efilm.task.MicroFilmInfoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.FuzzyImageView;
import com.mellerex.efilm.view.GalleryFlow;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.List;

public class MicroFilmFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = MicroFilmFragment.class.getSimpleName();
	public static String keyFlag = "";
	public static String keyExtra = "";
	private MicroFilmAdapter listAdapter = null;

	private EfilmApplication app = null;
	private Activity activity = null;
	// 1：画廊模式，0：列表模式
	private int displayMode = 0;
	/**
	 * Set by the gallery's item-selected listener and read by the two detail clicks in onClick. It
	 * stays null until the gallery has selected a film.
	 */
	private MicroFilm selectedFilm = null;
	private MicroFilmInfoTask infoTask = null;
	private MicroFilmInfoResult filmInfoResult = null;
	private String cityCode;
	/**
	 * Every branch on film source compares against this value. Only 2 and 3 get their own
	 * handling, and this class never reassigns it.
	 */
	private int sourceType = 2;
	private boolean loaded = true;
	private String keyword = "";
	private boolean inMainIndex = false;
	private LinearLayout noNetworkLayout;
	private LinearLayout emptyLayout;
	private LinearLayout loadingLayout;
	private LinearLayout filmDetailLayout;
	private LinearLayout rightPartLayout;
	private ListView filmListView;
	private ImageView backButton;
	private ImageView mineButton;
	private ImageView viewChangeButton;
	private ImageView galleryDetailButton;
	private MyProgressBar loadingProgressBar;
	private GalleryFlow galleryFlow;
	private RelativeLayout galleryLayout;
	private TextView filmNameText;
	private TextView filmTypeText;
	private FuzzyImageView backgroundImage;
	private TextView directorText;
	private TextView actorText;
	private TextView scoreText;
	private TextView attrsText;
	private TextView percentageText;
	/**
	 * Both lists are set to the same result list when a load succeeds. films is the one
	 * refreshFilms redraws.
	 */
	private List<MicroFilm> films;
	private List<MicroFilm> allFilms;
	/**
	 * Derived from displayMode and sourceType by updateViewType. The tens digit is 1 for gallery
	 * and 2 for list, and the units digit is 1 for source 2 and 2 otherwise.
	 */
	private int layoutMode;
	/**
	 * Position last selected in the gallery, or -1 right after the films are redrawn or the layout
	 * is refreshed. While it is -1, the next selection sends no statistics event.
	 */
	private int selectedIndex;

	/**
	 * 初始化界面数据
	 * 
	 * @param inflater
	 * @param container
	 * @return
	 */
	private View bindViews(LayoutInflater inflater, ViewGroup container) {
		// The view is inflated without attaching it to the container, since the fragment manager
		// attaches the returned root. Every field below must be found here before bindListeners or
		// initFromIntent uses it.
		View view = inflater.inflate(R.layout.micro_film_act, container, false);
		noNetworkLayout = (LinearLayout) view
				.findViewById(R.id.no_network_layout);
		backButton = (ImageView) view.findViewById(R.id.iv_back);
		mineButton = (ImageView) view.findViewById(R.id.eMineView);
		viewChangeButton = (ImageView) view.findViewById(R.id.btn_view_change);
		loadingProgressBar = (MyProgressBar) view
				.findViewById(R.id.mProgressBar);
		loadingProgressBar.setProgressText(R.string.loading);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		filmListView = (ListView) view.findViewById(R.id.film_listView);
		galleryLayout = (RelativeLayout) view.findViewById(R.id.my_index_gallery);
		galleryFlow = (GalleryFlow) view
				.findViewById(R.id.shu_film_gallery);
		filmNameText = (TextView) view.findViewById(R.id.flim_name);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar);
		filmTypeText = (TextView) view.findViewById(R.id.flim_type);
		directorText = (TextView) view.findViewById(R.id.flim_detector);
		scoreText = (TextView) view.findViewById(R.id.flim_score);
		actorText = (TextView) view.findViewById(R.id.flim_actor);
		attrsText = (TextView) view.findViewById(R.id.flim_attrs);
		percentageText = (TextView) view.findViewById(R.id.tv_percentage);
		backgroundImage = (FuzzyImageView) view.findViewById(R.id.flim_bg);
		galleryDetailButton = (ImageView) view
				.findViewById(R.id.gallery_flim_detail);
		filmDetailLayout = (LinearLayout) view
				.findViewById(R.id.showFlimDetailLayout);
		rightPartLayout = (LinearLayout) view
				.findViewById(R.id.ll_right_part);
		return view;
	}

	private void onCitySelected(City city) {
	}

	/**
	 * 保存最新城市信息
	 * 
	 * @param cityCode
	 */
	private void saveCityCode(String cityCode) {
		// A null cityCode changes nothing in either branch.
		LoginUserInfo userInfo = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		if (userInfo != null) {
			// save cityCode
			if (cityCode != null) {
				// With a stored user, only the city code is replaced before the info is synced and
				// applied.
				userInfo.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
			}
		} else if (cityCode != null) {
			// With no stored user, a fresh LoginUserInfo carrying only the city code is synced and
			// applied.
			userInfo = new LoginUserInfo();
			userInfo.cityCode = cityCode;
			JumpHelper.syncPushSubscription(activity, userInfo);
			JumpHelper.applyLoginInfo(activity, userInfo);
		}
	}

	/**
	 * 展示影片列表
	 * 
	 * @param films
	 */
	private void showFilms(List<MicroFilm> films) {
		// Resetting here means the gallery's first automatic selection after a rebuild does not
		// count as a user scroll for statistics.
		selectedIndex = -1;
		if (displayMode == 1) {
			showGallery(films);
		} else {
			updateViews(films);
		}
	}

	/**
	 * 请求微电影信息
	 */
	private void loadFilmInfo(final String viewKey) {
		// A new task and callback are built on every call, so each retry from the empty layout
		// starts a separate request.
		infoTask = new MicroFilmInfoTask(activity);
		infoTask.setListener(new TaskCallback() {

			public void onFilmInfoLoaded(MicroFilmInfoResult result) {
				// Only a non-null result whose result code matches the expected value counts as
				// success. Anything else shows the empty layout, and tapping it calls reloadData
				// to retry.
				if (result != null && "".equals(result.result)) {
					filmInfoResult = result;
					filmListView.setVisibility(View.VISIBLE);
					// The adapter's last argument depends on viewKey. If no branch matches,
					// listAdapter keeps what it held before.
					if(viewKey.equals("")){
						listAdapter = new MicroFilmAdapter(activity,result.microFilm,filmListView,0);
					}else if(viewKey.equals("")){
						listAdapter = new MicroFilmAdapter(activity,result.microFilm,filmListView,1);
					}else if(viewKey.equals("")){
						listAdapter = new MicroFilmAdapter(activity,result.microFilm,filmListView,0);
					}
					filmListView.setAdapter(listAdapter);
					loadingLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					films = result.microFilm;
					allFilms = result.microFilm;
					// The list adapter is set even in gallery mode. refreshFilms then hides the
					// list or keeps it according to displayMode.
					refreshFilms();
					// The date of the last successful load is stored in settings.
					RepositoryManager.getInstance()
							.getSettingsRepository(activity)
							.setDate(DateUtil.getCurrentDateString());
				} else {
					loadingLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPreExecute() {
				emptyLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute(Object result) {
				onFilmInfoLoaded((MicroFilmInfoResult) result);
			}
		});
		// The request uses the current place from the base data repository, not the last city that
		// reloadData passes to saveCityCode.
		cityCode = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace().cityCode;
		infoTask.execute("",cityCode,"","");
	}

	/**
	 * 视图（列表）显示逻辑
	 * 
	 * @param films
	 */
	private void updateViews(List<MicroFilm> films) {
		// The icon shows the mode a tap would switch to. Outside the main index, viewChangeButton
		// is hidden and mineButton serves as the toggle, so the icon goes on whichever button is
		// doing that job.
		if (!inMainIndex) {
			mineButton.setImageResource(R.drawable.gallery);
		} else {
			viewChangeButton.setImageResource(R.drawable.gallery);
		}
		if (films == null || films.isEmpty()) {
			filmListView.setVisibility(View.GONE);
			galleryLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			filmListView.setVisibility(View.VISIBLE);
			galleryLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			loadingProgressBar.setVisibility(View.GONE);
		}

	}

	private void bindListeners() {
		noNetworkLayout.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mineButton.setOnClickListener(this);
		viewChangeButton.setOnClickListener(this);
		// Gallery and list share one click listener, and only the gallery reports selection
		// changes.
		galleryFlow.setOnItemClickListener(filmItemClickListener);
		galleryFlow.setOnItemSelectedListener(filmItemSelectedListener);
		filmListView.setOnItemClickListener(filmItemClickListener);
		galleryDetailButton.setOnClickListener(this);
		filmDetailLayout.setOnClickListener(this);
	}

	/**
	 * 展示影片的画廊
	 * 
	 * @param films
	 */
	private void showGallery(List<MicroFilm> films) {
		filmListView.setVisibility(View.GONE);
		if (!inMainIndex) {
			mineButton.setImageResource(R.drawable.btn_list);
		} else {
			viewChangeButton.setImageResource(R.drawable.btn_list);
		}
		if (films == null || films.isEmpty()) {
			galleryLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			GalleryAdapter adapter = new GalleryAdapter(activity, films);
			galleryFlow.setAdapter(adapter);
			galleryLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	private void initFromIntent() {
		if (getActivity() instanceof EIndexMain2) {
			// 如果是来自电影首页
			inMainIndex = true;
			backButton.setImageResource(R.drawable.main_title_left_icon);
		} else {
			// 如果不是再别的地方进来（可以认为是系统外部跳转）
			inMainIndex = false;
			viewChangeButton.setVisibility(View.INVISIBLE);
			mineButton.setImageResource(R.drawable.gallery);
			backButton.setImageResource(R.drawable.flim_deatil_back);
			backButton.setPadding(5, 10, 10, 10);
		}

		// The extra is read only to be logged.
		String type = getActivity().getIntent().getStringExtra("");
		Logger2.error(TAG, ""+type);
		reloadData();
	}

	private void reloadData() {
		// displayMode must be restored before the asynchronous load calls showFilms. Otherwise the
		// films would be drawn in the mode left in memory.
		loadViewMode();
		City city = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity();
		String code = null;
		if (city != null) {
			code = city.cityCode;
		}
		loadFilmInfo(keyword);
		// This runs right after the request starts, without waiting for the task to finish.
		saveCityCode(code);
	}

	private void loadViewMode() {
		displayMode = RepositoryManager.getInstance()
				.getSettingsRepository(activity)
				.getShowType(0);
		RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace();
	}

	private void refreshFilms() {
		showFilms(films);
	}

	private void refreshLayout() {
		selectedIndex = -1;
		// applyViewType reads layoutMode before updateViewType recomputes it, so it sees the value
		// from before the toggle.
		applyViewType();
		updateViewType();
	}

	private void openNetworkSettings() {
		Intent intent = new Intent("");
		startActivity(intent);
	}

	/**
	 * 切换视图模式
	 */
	private void toggleViewMode() {
		if (displayMode == 0) {
			displayMode = 1;
		} else {
			displayMode = 0;
		}
		// The films are redrawn in the new mode, and the mode is then persisted so the next
		// loadViewMode restores it.
		refreshFilms();
		RepositoryManager.getInstance().getSettingsRepository(activity)
				.setShowType(displayMode);
	}

	public void updateViewType() {
		// For example, gallery mode (1) with source 2 gives 11, and list mode (0) with source 3
		// gives 22.
		if (this.displayMode == 1) {
			if (sourceType == 2) {
				this.layoutMode = 11;
			} else{
					this.layoutMode = 12;
			}
		} else {
			if(sourceType == 2){
				this.layoutMode = 21;
			}else {
				this.layoutMode = 22;
			}
		}
	}

	public void applyViewType() {
		if (this.layoutMode > 10) {
			switch (this.layoutMode) {
			default:
				break;
			}
		}
	}

	AdapterView.OnItemClickListener filmItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The film comes from whichever adapter raised the click, so the same code serves the
			// list and the gallery. A source other than 2 or 3 does nothing.
			MicroFilm film = (MicroFilm) parent.getAdapter()
					.getItem(position);
			if(sourceType == 2)
			{
				if (displayMode == 1) {					
					ClickStatistics.onEvent(
							"",
							"", null);
				} else {
					ClickStatistics.onEvent("",
									"",
									null);
				}
				Intent intent = new Intent(activity, MicroFilmDetailCommentAct.class);
				intent.putExtra("", film);
				startActivity(intent); 
			}
			else if(sourceType == 3)
			{
				if (displayMode == 1) {					
					ClickStatistics.onEvent(
							"",
							"", null);
				} else {
					ClickStatistics.onEvent("",
									"",
									null);
				}
				// Source 3 adds one more extra to the intent that source 2 builds.
				Intent intent = new Intent(activity, MicroFilmDetailCommentAct.class);
				intent.putExtra("", film);
				intent.putExtra("", "");
				startActivity(intent); 
			}
		}
	};

	// 画廊滚动到某部影片以后的处理
	AdapterView.OnItemSelectedListener filmItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The right panel is hidden and the film texts are reset on each selection, so no
			// details from the previous film remain.
			rightPartLayout.setVisibility(View.GONE);
			MicroFilm film = (MicroFilm) parent.getAdapter()
					.getItem(position);
			selectedFilm = film;
			if(!TextUtils.isEmpty(film.filmName)) {
				// When the second value from DeviceInfo.getScreenSize is at most 960, the film
				// name is shrunk to size 16. It is never set back for larger screens within this
				// listener.
				if(DeviceInfo.getScreenSize(activity)[1] <= 960) {
					filmNameText.setTextSize(16);
				}
				filmNameText.setVisibility(View.VISIBLE);
				filmNameText.setText(film.filmName);
			} else {
				filmNameText.setVisibility(View.GONE);
			}
			filmTypeText.setText("");
			percentageText.setVisibility(View.GONE);
			actorText.setText("");
			directorText.setText("");
			backgroundImage.setDefaultImage(R.drawable.def_img_4_3);
			backgroundImage.setFuzzyImageUrl(film.imgUrl);
			// Only selections after the first one since the last reset send a statistics event.
			// For example, after a rebuild the selection of position 0 is silent and sets
			// selectedIndex to 0, and scrolling to position 1 then reports.
			if (selectedIndex >= 0) {
				if(sourceType == 2)
				{
					ClickStatistics.onEvent("",
									"",
									null);
				}else
				{
					ClickStatistics.onEvent("",
									"",
									null);
				}
			}
			selectedIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * 点击广告进入相关页面
	 */
	private AdapterView.OnItemClickListener advertClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked advert is handed to JumpHelper with the fixed value 2.
			Advert advert = (Advert) parent.getAdapter().getItem(position);
			JumpHelper.handleAdvertJump(activity, 2, advert);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// A result for request 0 must carry a City parcelable. A missing intent or extra is
			// ignored, as is every other request code.
			if (data != null) {
				Parcelable pair = data
						.getParcelableExtra("");
				if (pair != null) {
					City city = (City) pair;
					Logger2.warn(TAG, "" + city.cityCode);
					onCitySelected(city);
				}
			}
			break;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_content:
			reloadData();
			break;
		case R.id.no_network_layout:
			openNetworkSettings();
			break;
		case R.id.iv_back:
			// Inside EIndexMain2 the back button opens or closes the host's menu. In any other
			// host it closes the activity.
			if (getActivity() instanceof EIndexMain2) {
				((EIndexMain2) getActivity()).toggleMenu();
			} else {
				activity.finish();
			}
			break;
		case R.id.btn_view_change:
			if(sourceType == 2)
			{
				if(displayMode == 1)
				{
					ClickStatistics.onEvent(
							"",
							"", null);
				}else
				{
					ClickStatistics.onEvent(
							"",
							"", null);
				}
			}else
			{
				if(displayMode == 1)
				{
					ClickStatistics.onEvent(
							"",
							"", null);
				}else
				{
					ClickStatistics.onEvent(
							"",
							"", null);
				}				
			}
			// The mode is toggled and persisted, and the layout mode is then recomputed with
			// selectedIndex reset.
			toggleViewMode();
			refreshLayout();
			break;
		case R.id.eMineView:
			// In the main index this button opens the mine page. Elsewhere it switches views like
			// btn_view_change.
			if (inMainIndex) {
				((EIndexMain2) getActivity()).openMine();
			} else {
				if(sourceType == 2)
				{
					if(displayMode == 1)
					{
						ClickStatistics.onEvent(
								"",
								"", null);
					}else
					{
						ClickStatistics.onEvent(
								"",
								"", null);
					}
				}else
				{
					if(displayMode == 1)
					{
						ClickStatistics.onEvent(
								"",
								"", null);
					}else
					{
						ClickStatistics.onEvent(
								"",
								"", null);
					}				
				}
				toggleViewMode();
				refreshLayout();
			}
			break;
		case R.id.showFlimDetailLayout:
			// The intent carries whatever film the gallery last selected, which can still be null
			// if no selection has happened.
			Intent intent = new Intent(activity, FilmDetailCommentAct.class);
			intent.putExtra("", selectedFilm);
			if(sourceType == 3)
			{
				intent.putExtra("", "");
			}
			startActivity(intent); 
			break;
		case R.id.gallery_flim_detail:
			Intent intendT = new Intent(activity, FilmDetailCommentAct.class);
			intendT.putExtra("", selectedFilm);
			startActivity(intendT); 	
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity and application are cached before binding, because bindViews'
		// successors and the load path all use activity.
		activity = getActivity();
		app = (EfilmApplication) activity.getApplicationContext();
		View view = bindViews(inflater, container);
		bindListeners();
		// This must come after bindListeners because it can start a load whose callback changes
		// the views that the listeners are attached to.
		initFromIntent();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
