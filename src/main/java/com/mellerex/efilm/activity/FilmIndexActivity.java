/*
 * Drives the home film screen: hot or upcoming films in a list or gallery view, a rotating advert
 * strip with position dots, and the current city. Data is first drawn from the AppManager film
 * cache by refreshData, then a FilmListTask refreshes it from the network; its callback saves the
 * result to the cache and posts messages to adHandler, which runs refreshData again. The parent
 * EIndexMain's isLoaded flag is shared state: while it is set, showFilmsForFilter draws nothing
 * and loadWhenReady polls on a timer. viewType and filterType together choose which list is drawn
 * and which mode code is kept.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.common.ExitHelper;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.AdvertAdapter;
import com.mellerex.efilm.adapter.FilmGalleryAdapter;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.manager.AppManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.BaseDataResult$CurPlace;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.ActivityInfoTask;
import com.mellerex.efilm.task.AdvertTask;
import com.mellerex.efilm.task.FilmListTask;
import com.mellerex.efilm.util.DensityUtil;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtil;
import com.mellerex.efilm.util.UserInfoUtil;
import com.mellerex.efilm.view.GalleryFlow;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.MyRadioView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.statistics.ClickStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

public class FilmIndexActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = FilmIndexActivity.class.getSimpleName();
	private LinearLayout cityLayout;
	private ImageView viewChangeButton;
	Activity activity;
	LinearLayout filmListLayout;
	private ListView filmListView;
	LinearLayout noContentLayout;
	LinearLayout galleryLayout;

	private GalleryFlow filmGallery;

	private FilmListAdapter galleryAdapter = null;
	FrameLayout adLayout;
	SlowGallery adGallery;
	LinearLayout adIndicatorLayout;
	private LinearLayout noNetworkLayout;

	TextView cityText;
	MyRadioView hotFilmButton;
	MyRadioView upcomingFilmButton;
	
	int viewType = 0;// 0列表视图 1画廊视图
	int filterType = 2;// 2/3, 默认为热映影片
	
	/**
	 * Stays true until the first successful network load, which then sends the one-time
	 * change-city broadcast.
	 */
	boolean firstLoad = true;
	/**
	 * Receives codes 5 and 6 from the film-list callback; both end in refreshData.
	 */
	Handler adHandler = new FilmIndexActivity$1(this);
	private ProgressDialog progressDialog;
	/**
	 * A single timer runs every loadWhenReady poll. refreshTask holds the latest task so it can be
	 * cancelled before a new one starts.
	 */
	private Timer timer = new Timer();
	private RefreshTask2 refreshTask;
	MyProgressBar progressBar;

	/**
	 * The lists shown for each filter, filled from the cache by refreshData and from the network
	 * by the film-list callback.
	 */
	List<Film> hotFilms;
	List<Film> preFilms;

	TextView filmNameText;
	LinearLayout filmAttrLayout;
	ImageView imaxIcon;
	ImageView imaxLineIcon;
	ImageView threeDIcon;
	ImageView threeDLineIcon;
	ImageView twoDIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.film_act);
		super.onCreate(savedInstanceState);

		activity = this;
		initBaseView();
		
		adLayout = (FrameLayout) findViewById(R.id.ad_layout);
		adGallery = (SlowGallery) findViewById(R.id.ad_gallery);
		adIndicatorLayout = (LinearLayout) findViewById(R.id.ll_ad_indicator);
		noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);// 无网络
		filmListLayout = (LinearLayout) findViewById(R.id.ll_film_list);
		cityText = (TextView) findViewById(R.id.tv_city);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);

		hotFilmButton = (MyRadioView) findViewById(R.id.btn_hotfilm);
		upcomingFilmButton = (MyRadioView) findViewById(R.id.btn_upcomingfilm);
		viewChangeButton = (ImageView) findViewById(R.id.btn_view_change);
		progressBar = (MyProgressBar) findViewById(R.id.myProgressBar);
		progressBar.setLoadingText(R.string.loading);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		filmListView = (ListView) findViewById(R.id.film_listView);

		galleryLayout = (LinearLayout) findViewById(R.id.index_gallery);
		filmGallery = (GalleryFlow) findViewById(R.id.film_gallery);
		filmNameText = (TextView) findViewById(R.id.mtv_film_name);
		filmAttrLayout = (LinearLayout) findViewById(R.id.ll_film_attrs);
		imaxIcon = (ImageView) findViewById(R.id.imageView1_imax);
		imaxLineIcon = (ImageView) findViewById(R.id.imageView2_imax_line);
		threeDIcon = (ImageView) findViewById(R.id.imageView3_3d);
		threeDLineIcon = (ImageView) findViewById(R.id.imageView4_3d_line);
		twoDIcon = (ImageView) findViewById(R.id.imageView5_2d);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("");

		// The listener fields used below are assigned in field initialisers, which run when the
		// activity is constructed, so they are already set when onCreate wires them.
		noNetworkLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		hotFilmButton.setOnClickListener(this);
		upcomingFilmButton.setOnClickListener(this);
		viewChangeButton.setOnClickListener(this);
		// The gallery and the list share one click listener. Only the gallery has a selection
		// listener, which drives the title and icon caption.
		filmGallery.setOnItemClickListener(filmClickListener);
		filmGallery.setOnItemSelectedListener(filmSelectListener);
		filmListView.setOnItemClickListener(filmClickListener);

		hotFilmButton.setIconResource(R.drawable.radio_view_btm_shape_white);
		hotFilmButton.requestFocus();
		hotFilmButton.setItemWithResId(R.string.hotfilm_title, Color.parseColor(""), new FilmIndexActivity$9(this));

		upcomingFilmButton.setIconResource(R.drawable.radio_view_btm_shape_white);
		upcomingFilmButton.requestFocus();
		upcomingFilmButton.setItemWithResId(R.string.upcomingfilm_title, Color.parseColor(""), new FilmIndexActivity$10(this));
		// Hot is selected first to match the default filterType of 2.
		hotFilmButton.updateSelection(true);
		upcomingFilmButton.updateSelection(false);

		// Offline, cached data is shown unless the cache is still waiting for its first load; in
		// that case the no-content layout replaces everything.
		if (!NetworkUtil.isNetworkAvailable((Context) this)) {// 检测网络是否通
			AppManager.getInstance();
			if (!AppManager.getFilmCache(activity).isWaitingInit()) {
				refreshData();
			} else {
				filmListLayout.setVisibility(LinearLayout.GONE);
				galleryLayout.setVisibility(LinearLayout.GONE);
				noContentLayout.setVisibility(LinearLayout.VISIBLE);
				progressBar.setVisibility(LinearLayout.GONE);
			}
		} else {
			// Online, cached data is drawn at once and then replaced by a network load. Passing
			// false keeps the list visible, showing the progress bar only while the cache has no
			// base data.
			refreshData();

			AppManager.getInstance();
			City city = AppManager.getSettings(activity).getSelectedCity();
			String currentCityCode = (city != null) ? city.cityCode : null;
			loadFilms(false, "1", currentCityCode);

			AppManager.getInstance();

			// The selected city code is copied into the stored login user info, creating one if
			// none exists. With no selected city nothing is saved.
			LoginUserInfo userInfo = AppManager.getUserStore(activity).getLoginUserInfo();
			if (userInfo != null) {
				if (currentCityCode != null) {
					userInfo.cityCode = currentCityCode;
					UserInfoUtil.saveUserInfo(activity, userInfo);
				}
			} else {
				if (currentCityCode != null) {
					userInfo = new LoginUserInfo();
					userInfo.cityCode = currentCityCode;
					UserInfoUtil.saveUserInfo(activity, userInfo);
				}
			}
		}
	}

	/**
	 * Draws one film list in the current view type. selectedIndex goes back to -1 so the next
	 * gallery selection is not logged. A null or empty list shows the no-content layout and leaves
	 * the progress bar as it was.
	 */
	private void showFilms(List<Film> films) {
		selectedIndex = -1;
		if (viewType == 1) {// 画廊
			filmListLayout.setVisibility(LinearLayout.GONE);
			// The toggle button shows the icon of the other view, the one a tap would switch to.
			viewChangeButton.setImageResource(R.drawable.btn_list);
			if (films != null && !films.isEmpty()) {
				// The gallery gets a new adapter on every call, while the list reuses
				// galleryAdapter and only swaps its films.
				FilmGalleryAdapter adapter = new FilmGalleryAdapter(activity, films);
				filmGallery.setAdapter(adapter);
				galleryLayout.setVisibility(LinearLayout.VISIBLE);
				noContentLayout.setVisibility(LinearLayout.GONE);
				progressBar.setVisibility(LinearLayout.GONE);
			} else {
				galleryLayout.setVisibility(LinearLayout.GONE);
				noContentLayout.setVisibility(LinearLayout.VISIBLE);
			}
		} else {// 列表
			viewChangeButton.setImageResource(R.drawable.btn_gallery);
			if (films != null && !films.isEmpty()) {
				if (galleryAdapter == null) {
					galleryAdapter = new FilmListAdapter(this, films, filmListView);
				} else {
					galleryAdapter.setFilms(films);
				}

				filmListView.setAdapter(galleryAdapter);
				filmListView.setVisibility(View.VISIBLE);
				filmListLayout.setVisibility(LinearLayout.VISIBLE);
				galleryLayout.setVisibility(LinearLayout.GONE);
				noContentLayout.setVisibility(LinearLayout.GONE);
				progressBar.setVisibility(LinearLayout.GONE);
			} else {
				filmListLayout.setVisibility(LinearLayout.GONE);
				galleryLayout.setVisibility(LinearLayout.GONE);
				noContentLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}

	}

	/**
	 * This is the message code for advert rotation, not a delay; the delay is the 5000 ms in
	 * scheduleAdSwitch.
	 */
	private static final int AD_SWITCH = 2000;
	AdapterView.OnItemClickListener adClickListener = new FilmIndexActivity$5(this);
	ActivityInfoTask activityTask;

	Handler refreshHandler = new FilmIndexActivity$4(this);

	/**
	 * Removing pending switches first keeps at most one rotation message queued. Repeated calls
	 * therefore restart the 5-second wait instead of speeding up the rotation.
	 */
	final void scheduleAdSwitch() {
		refreshHandler.removeMessages(AD_SWITCH);
		refreshHandler.sendEmptyMessageDelayed(AD_SWITCH, 5000);
	}

	AdapterView.OnItemSelectedListener adSelectListener = new FilmIndexActivity$6(this);

	/**
	 * The number of homepage adverts and the one currently selected. updateAdIndicator highlights
	 * adPosition only while it lies in 0..adCount-1.
	 */
	int adCount = 0;
	int adPosition = 0;

	/**
	 * Rebuilds one dot per advert with 10 dp side margins, sharing one layout-params object, then
	 * highlights the current dot.
	 */
	final void showAdIndicators() {
		adIndicatorLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtil.dip2px(this, 10.0f);
		params.rightMargin = DensityUtil.dip2px(this, 10.0f);
		for (int i = 0; i < adCount; i++) {
			ImageView indicator = new ImageView(this);
			indicator.setLayoutParams(params);
			adIndicatorLayout.addView(indicator, params);
		}
		updateAdIndicator();

	}

	/**
	 * Resets every dot to the normal drawable, then marks the dot at adPosition; with adCount 3
	 * and adPosition 1, the second dot is highlighted. A position outside the range hides the row.
	 */
	final void updateAdIndicator() {
		if (adPosition >= 0 && adPosition <= adCount - 1) {
			adIndicatorLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < adIndicatorLayout.getChildCount(); i++) {
				((ImageView) adIndicatorLayout.getChildAt(i)).setBackgroundResource(R.drawable.indicator);
			}
			if (adIndicatorLayout.getChildCount() > 0) {
				((ImageView) adIndicatorLayout.getChildAt(adPosition)).setBackgroundResource(R.drawable.indicator_selected);
			}
		} else {
			adIndicatorLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the city picker started from onClick.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Parcelable city = data.getParcelableExtra("select_city_string");
				if (city != null) {
					City c = (City) city;
					
					String logMessage = "@@...dev...on acitivty result:" + c.cityCode;
					
					cityText.setText(StringUtil.formatCityName(c.cityName));
					// Marking the city as chosen makes later refreshData calls reload adverts
					// until the advert callback clears the flag. The films then load with the
					// progress bar and initData "0".
					EIndexMain.cityChosen = true;
					loadAdvert(c.cityCode);
					loadFilms(true, "0", c.cityCode);
				}
			}
			break;
		}
	}

	/**
	 * Redraws from local storage. The city label comes from the cached current place, or else from
	 * the default city. The hot and upcoming lists come from the film cache. Adverts are fetched
	 * only when a city was chosen, with an empty code if none is selected.
	 */
	final void refreshData() {
		if (EIndexMain.cityChosen) {
			AppManager.getInstance();
			City city = AppManager.getSettings(activity).getSelectedCity();
			String currentCityCode = city != null ? city.cityCode : "";
			loadAdvert(currentCityCode);
		}

		AppManager.getInstance();
		viewType = AppManager.getSettings(activity).getViewType();

		AppManager.getInstance();
		BaseDataResult$CurPlace city = AppManager.getFilmCache(this).getCurPlace();
		if (city != null) {
			cityText.setText(StringUtil.formatCityName(city.cityName));
		} else {
			AppManager.getInstance();
			City cachedCity = AppManager.getSettings(activity).getDefaultCity();
			cityText.setText(StringUtil.formatCityName(cachedCity.cityName));
		}
		AppManager.getInstance();
		hotFilms = AppManager.getFilmCache(this).getHotFilms();
		AppManager.getInstance();
		preFilms = AppManager.getFilmCache(this).getPreFilms();
		showFilmsForFilter();

	}

	/**
	 * Draws nothing while the parent reports a load in progress. The film-list callback clears
	 * that flag before calling here, so fresh results still appear. Filter 2 shows hot films; any
	 * other value shows upcoming ones.
	 */
	final void showFilmsForFilter() {
		boolean loading = ((EIndexMain) getParent()).isLoaded;
		if (!loading) {
			if (filterType == 2) {
				showFilms(hotFilms);
			} else {
				showFilms(preFilms);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops advert rotation while the window is detached; onAttachedToWindow restarts it.
		refreshHandler.removeMessages(AD_SWITCH);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleAdSwitch();
	}

	/**
	 * Routes an advert tap by its jumpType to a web page, a film filter, an activity page or one
	 * of the parent's tabs; an unmatched type does nothing.
	 */
	public final void onAdvertClick(Advert advert) {
		String logMessage = "@@...dev...onItemClickListener jumpType = " + advert.jumpType;
		logMessage = "@@...dev...onItemClickListener jumpUrl = " + advert.jumpUrl;
		logMessage = "@@...dev...onItemClickListener advertType = " + advert.advertType;
		
		if ("url".equals(advert.jumpType)) {// 跳转到网页

			if (!TextUtils.isEmpty(advert.jumpUrl)) {
				Intent intent = new Intent(activity, CommonWebActivity.class);
				intent.putExtra("common_web_title", advert.title);
				intent.putExtra("common_web_url", advert.jumpUrl);
				startActivity(intent);
			}

		} else if ("home".equals(advert.jumpType)) {// 首页
			showHotFilms();
		} else if ("activity".equals(advert.jumpType)) {// 活动列表
			if (!TextUtils.isEmpty(advert.jumpUrl)) {
				String jumpUrl = advert.jumpUrl;
				// 只保留链接中的数字作为活动id
				String activityId = jumpUrl != null ? Pattern.compile("[^0-9]").matcher(jumpUrl).replaceAll("").trim() : "";
				activityTask = new ActivityInfoTask(activity, new FilmIndexActivity$2(this));
				activityTask.execute(new String[] { "", activityId, "", "" });
			} else {
				((EIndexMain) getParent()).selectTab(R.id.rl_activitylist);

			}

		} else if ("hotFilm".equals(advert.jumpType)) {// 热映首页列表
			showHotFilms();
		} else if ("filmComing".equals(advert.jumpType)) {// 即将首页列表
			showUpcomingFilms();
		} else if ("cinema".equals(advert.jumpType)) {// 影院排期
			((EIndexMain) getParent()).selectTab(R.id.rl_cinema);
		} else if ("".equals(advert.jumpType)) {

			((EIndexMain) getParent()).selectTab(R.id.rl_mine);

		} else if ("".equals(advert.jumpType)) {

			((EIndexMain) getParent()).selectTab(R.id.rl_activitylist);

		}
	}

	/**
	 * Position of the last gallery selection, or -1 after a reset so the next selection is not
	 * logged.
	 */
	int selectedIndex;
	/**
	 * View-and-filter code set by updateModeCode, or -1 after resetModeState.
	 */
	private int modeCode;

	/**
	 * Fetches adverts for the city in the background; the callback shows or hides the advert area.
	 */
	public final void loadAdvert(String cityCode) {
		String logMessage = "@@...dev...initAdvertInfo .. lastCityCode= " + cityCode;
		
		new AdvertTask(this.activity, new FilmIndexActivity$11(this)).execute(new String[] { cityCode });
	}

	/**
	 * Keeps only adverts whose showPlace contains "2", the homepage placement. If none remain, the
	 * advert area is left as it was. Two or more adverts get dots and a single advert gets none.
	 * Listeners are attached to the gallery on each call.
	 */
	void showAdverts(List list) {
		if (list != null && list.size() > 0) {
			int size = list.size();
			List<Advert> ads = new ArrayList<Advert>();
			for (int i = 0; i < size; i++) {
				Advert ad = (Advert) list.get(i);

				String showPlace = ad.showPlace;
				if (showPlace != null && showPlace.contains("2")) {
					ads.add(ad);
				}
			}
			if (ads.size() > 0) {// 有数据，显示首页的ad
				adLayout.setVisibility(View.VISIBLE);
				int adSize = ads.size();
				if (adSize > 1) {// > 1时，底部显示指示器
					adIndicatorLayout.setVisibility(View.VISIBLE);
					adCount = adSize;
					showAdIndicators();
				} else {
					adIndicatorLayout.removeAllViews();
					adIndicatorLayout.setVisibility(View.INVISIBLE);
				}
				AdvertAdapter adapter = new AdvertAdapter(this.activity, ads);
				adGallery.setAdapter(adapter);
				adGallery.setOnItemClickListener(adClickListener);

				adGallery.setOnItemSelectedListener(adSelectListener);
			}
		}
	}
	

	/**
	 * Starts a network film load. The task parameters are, in order, initData, the client id and
	 * the city code. Both arguments also go to the callback, which uses them for the progress bar
	 * and the cache save.
	 */
	public final void loadFilms(boolean isShowProgressBar, String initData, String cityCode) {
		AppManager.getInstance();
		viewType = AppManager.getSettings(activity).getViewType();
		FilmListTask task = new FilmListTask(this, new FilmIndexActivity$3(this, isShowProgressBar, initData));
		String[] params = new String[3];
		params[0] = initData;
		AppManager.getInstance();
		params[1] = AppManager.getClientInfo(activity).getClientId();
		params[2] = cityCode;
		task.execute(params);
	}

	// 发送版本检测
	void sendSoftVersion() {
		// Starts VersionCheckTask only when there is a session id, a positive package size and a
		// known latest version that differs, ignoring case, from the installed versionName.
		// Otherwise it records the installed version and resets the ignore count to 0. If the
		// package lookup fails, the installed version stays empty.
		AppManager.getInstance();
		LoginUserInfo userInfo = AppManager.getUserStore(activity).getSessionUser();
		String sessionId = userInfo.sessionId;

		AppManager.getInstance();
		String lastestVersion = AppManager.getSettings(activity).getLatestVersion();
		AppManager.getInstance();
		int softLength = AppManager.getSettings(activity).getSoftLength();
		String currentVersion = "";
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String message = "@@...dev... sendSoftVersion softLength=" + softLength + " , latestVersion=" + lastestVersion + " , currentVersion=" + currentVersion;
		if (!TextUtils.isEmpty(sessionId) && softLength > 0 && !TextUtils.isEmpty(lastestVersion) && !lastestVersion.equalsIgnoreCase(currentVersion)) {// 有更新
			new VersionCheckTask(this, sessionId, lastestVersion, currentVersion, softLength + "").execute(new String[0]);
		} else {
			AppManager.getInstance();
			AppManager.getSettings(activity).setCurrentVersion(currentVersion);
			AppManager.getInstance();
			AppManager.getSettings(activity).setIgnoreCount(0);// 更新忽略次数

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.no_network_layout:
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		case R.id.ll_city:
		case R.id.tv_city:
			ClickStatistics.onEvent("", "");
			int oldFilterType = filterType;
			// The picked city comes back in onActivityResult under request code 0.
			startActivityForResult(new Intent(this, SelectCityActivity.class), 0);

			break;
		
		case R.id.btn_view_change:
			if (filterType == 2) {
				if (viewType == 1) {
					ClickStatistics.onEvent("", "");
				} else {
					ClickStatistics.onEvent("", "");
				}
			} else {
				if (viewType == 1) {
					ClickStatistics.onEvent("", "");
				} else {
					ClickStatistics.onEvent("", "");
				}
			}

			// Switches between list (0) and gallery (1), redraws, saves the choice in settings and
			// resets the selection state.
			if (viewType == 0) {
				viewType = 1;
			} else {
				viewType = 0;
			}
			showFilmsForFilter();
			AppManager.getInstance();
			AppManager.getSettings(activity).setViewType(viewType);
			resetViewState();

			break;
		default:
			break;
		}
	}

	/**
	 * Resets the gallery selection so the next one is not logged, then recomputes modeCode from
	 * the current view and filter.
	 */
	final void resetViewState() {
		selectedIndex = -1;
		checkModeCode();
		updateModeCode();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * The tens digit gives the view (1 gallery, 2 list) and the units digit gives the filter (1
	 * hot, 2 upcoming).
	 */
	private static final int MC_HOT_GALLERY = 11;// 画廊
	private static final int MC_HOT_LIST = 21;// 列表
	private static final int MC_UPCOMING_GALLERY = 12;
	private static final int MC_UPCOMING_LIST = 22;

	public final void refreshViewMode() {
		updateModeCode();
	}

	/**
	 * Any filterType other than 2 counts as upcoming; for example viewType 1 with filterType 3
	 * gives 12.
	 */
	private void updateModeCode() {
		if (viewType == 1) {
			if (filterType == 2) {
				modeCode = MC_HOT_GALLERY;
			} else {
				modeCode = MC_UPCOMING_GALLERY;
			}
		} else {
			if (filterType == 2) {
				modeCode = MC_HOT_LIST;
			} else {
				modeCode = MC_UPCOMING_LIST;
			}
		}
	}

	/**
	 * Leaves modeCode at -1 until updateModeCode runs again, and resets the gallery selection.
	 */
	public final void resetModeState() {

		checkModeCode();

		modeCode = -1;
		selectedIndex = -1;
	}

	public final void updateNetworkState() {
		if (!NetworkUtil.isNetworkAvailable((Context) activity)) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			noNetworkLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is always consumed and asks the parent to confirm exit; other keys get the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			ExitHelper.confirmExit(getParent());
			ret = true;
			break;
		}
		if (!ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void checkModeCode() {
		if (modeCode > 10) {
			int currentMode = modeCode;
		}
	}

	/**
	 * If the parent has a load in progress, the progress bar covers the content when that load
	 * asked for it or the cache awaits its first load. A RefreshTask2 then runs at once and every
	 * 500 ms. With no load in progress, the screen is drawn from the cache.
	 */
	public final void loadWhenReady() {
		boolean loading = ((EIndexMain) getParent()).isLoaded;
		if (loading) {// 处于加载状态
			boolean showProgress = ((EIndexMain) getParent()).isChecked;
			if (!showProgress) {
				AppManager.getInstance();
				showProgress = AppManager.getFilmCache(activity).isWaitingInit();// 等待初始化
			}
			if (showProgress) {

				filmListLayout.setVisibility(LinearLayout.GONE);
				galleryLayout.setVisibility(LinearLayout.GONE);
				noContentLayout.setVisibility(LinearLayout.GONE);
				progressBar.setVisibility(LinearLayout.VISIBLE);

			}

			// A new task is made each time because a cancelled or already scheduled TimerTask
			// cannot be scheduled again.
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTask = new RefreshTask2(this);
			timer.schedule(refreshTask, 0, 500); // 立即执行，每500ms执行一次

		} else {
			refreshData();
		}
	}

	/**
	 * Switches to hot films without logging or resetting the view state, unlike selectHotFilmTab;
	 * advert taps call it.
	 */
	public final void showHotFilms() {// 显示热映
		filterType = 2;
		hotFilmButton.updateSelection(true);
		upcomingFilmButton.updateSelection(false);
		showFilmsForFilter();// 显示热映

	}

	public final void showUpcomingFilms() {// 显示即将上映
		filterType = 3;
		hotFilmButton.updateSelection(false);
		upcomingFilmButton.updateSelection(true);
		showFilmsForFilter();// 显示即将上映

	}

	/**
	 * Does nothing when hot films are already shown. Otherwise it logs the switch, updates the
	 * buttons, redraws and resets the view state.
	 */
	void selectHotFilmTab() {
		if (filterType != 2) {
			if (viewType == 1) {
				ClickStatistics.onEvent("", "");
			} else {
				ClickStatistics.onEvent("", "");
			}
			hotFilmButton.updateSelection(true);
			upcomingFilmButton.updateSelection(false);
			filterType = 2;
			showFilmsForFilter();
			resetViewState();
		}
	}

	/**
	 * Mirror of selectHotFilmTab for the upcoming filter (3).
	 */
	void selectUpcomingFilmTab() {
		if (filterType != 3) {
			if (viewType == 1) {
				ClickStatistics.onEvent("", "");
			} else {
				ClickStatistics.onEvent("", "");
			}
			hotFilmButton.updateSelection(false);
			upcomingFilmButton.updateSelection(true);
			filterType = 3;
			showFilmsForFilter();
			resetViewState();
		}
	}

	// 判断影片是否在缓存的热映列表中
	boolean isHotFilm(Film film) {
		// Checks the cache rather than the hotFilms field, matching ids case-insensitively and
		// skipping entries without an id; a null film gives false.
		if (film != null) {
			AppManager.getInstance();
			List<Film> films = AppManager.getFilmCache(activity).getHotFilms();
			if (films != null) {
				for (Film hotFilm : films) {
					if (hotFilm != null && !TextUtils.isEmpty(hotFilm.filmId) && hotFilm.filmId.equalsIgnoreCase(film.filmId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	AdapterView.OnItemClickListener filmClickListener = new FilmIndexActivity$7(this);

	AdapterView.OnItemSelectedListener filmSelectListener = new FilmIndexActivity$8(this);

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
