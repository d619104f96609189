/*
 * Shows a two-tab film screen, hot films (tabMode 2) and upcoming films (tabMode 3), as either a
 * scrolling list or a poster gallery, depending on the stored show type in locationType. On
 * startup, onCreate runs initViews, then bindListeners, then initData. initData picks the tab,
 * shows the city name, adds the list header and calls loadData. loadData either reuses the film
 * lists cached on the application object or starts a FilmsTask, whose callback stores the lists in
 * fields and on the application before calling refreshList. refreshList routes through showFilms
 * to the gallery or list renderer. The tab buttons, city picker and retry area share one click
 * handler, debounced through the application's secureMode flag.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FilmGalleryAdapter;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.UrgentNotice;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.FuzzyImageView;
import com.mellerex.efilm.view.GalleryFlow;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FlimListActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private final static String TAG = FlimListActivity2.class.getSimpleName();

	public static String filmTypeParam = "";

	public static String cityParam = "";
	private LinearLayout headerView;

	private Activity activity;
	private EfilmApplication app;
	
	// tab
	private RelativeLayout tabFirst, tabSecond;
	private ImageView tabFirstLine, tabSecondLine;
	private TextView tabHotText, tabPreText;

	private ListView filmListView;
	private FilmListAdapter listAdapter = null;
	private LinearLayout noContentLayout;
	private TextView remindText, reloadText;
	
	private ImageView eMineImage;
	private ImageView noNetworkIcon;
	private LinearLayout noNetworkLayout;

	private ImageView viewChangeButton;
	private LinearLayout adLayout;
	private SlowGallery adGallery;
	private LinearLayout adIndicatorLayout;

	private LinearLayout cityLayout;
	private TextView cityText;

	private MyProgressBar progressBar;

	private RelativeLayout noticeLayout;
	private TextView noticeText;
	private ImageView noticeCloseButton;

	/**
	 * Only 2 is tested directly; refreshList treats any other value as the upcoming tab, and
	 * updateTabCode maps it to the second-digit 2.
	 */
	private int tabMode = 2;// 2是热映,3 是想看
	/**
	 * Set by loadLocation from the settings repository; showFilms and the statistics branches read
	 * it.
	 */
	private int locationType = 0; // 1 是橱窗，其他是列表
	private boolean firstLoad = true;
	/**
	 * showNotice keeps the notice bar hidden whenever this is true, even if a notice body exists.
	 */
	private boolean noticeDismissed;
	private UrgentNotice urgentNotice;

	/**
	 * Decides which control the show methods hide: eMineImage while false, viewChangeButton once
	 * true.
	 */
	private boolean viewChanged = false;
	private LinearLayout adListLayout;

	/**
	 * Passed to loadFilms by loadData; deliverResult uses it to choose between the hot and
	 * upcoming lists of the result.
	 */
	private String tabType = "1";// "1"代表热映；"2"代表即将上映

	/**
	 * Last lists from a successful fetch; refreshList prefers them over the application-wide
	 * copies.
	 */
	private List<Film> hotFilms;
	private List<Film> preFilms;

	/**
	 * Last successful result; the tab click handlers rebuild the list adapter from it before
	 * falling back to the application cache.
	 */
	private FilmsResult filmsResult;
	private String cityCode;
	private FilmsTask filmsLoadTask;
	/**
	 * Message what 2 triggers a reload with type "0", which builds the hot-films adapter; other
	 * message codes are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				loadFilms("0");
				break;
			default:
				break;
			}
		}
	};
	private Film selectedFilm;

	private ImageView backIcon;

	/**
	 * Reset to -1 whenever new data is shown or the tab changes, so the gallery's automatic first
	 * selection is not reported to statistics; later user selections are, because the listener
	 * stores each position here.
	 */
	private int selectedIndex;
	/**
	 * Shared by the gallery and the list view, so the tapped Film comes from the parent's own
	 * adapter, not from listAdapter.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For the list view, parent.getAdapter() is the header-wrapping adapter, so position
			// already accounts for the ad header; the header was added non-selectable and produces
			// no clicks.
			Film item = (Film) parent.getAdapter().getItem(position);

			if (tabMode == 2) {
				if (locationType == 1) {

					ClickStatistics.onEvent("", "", null);
				} else {
					ClickStatistics.onEvent("", "", null);
				}

				// The whole Film object travels as the "myFlim" extra, so the detail screen needs
				// no second lookup.
				Intent detailView = new Intent(activity, FlimDetailActivity.class);
				detailView.putExtra("myFlim", item);
				startActivity(detailView);
			} else if (tabMode == 3) {
				if (locationType == 1) {

					ClickStatistics.onEvent("", "", null);
				} else {
					ClickStatistics.onEvent("", "", null);
				}

				Intent detailView = new Intent(activity, FlimDetailActivity.class);
				detailView.putExtra("myFlim", item);
				detailView.putExtra("", "");
				startActivity(detailView);
			}

		}
	};
	/**
	 * Registered only on the gallery; it fills the detail panel beside the poster for the film now
	 * centred.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// 橱窗样式情况下，根据电影来显示详情信息
			Film item = (Film) parent.getAdapter().getItem(position);
			selectedFilm = item;

			if (!TextUtils.isEmpty(item.title)) {
				int[] screenSize = DeviceInfo.getScreenSize(activity);
				// On screens whose second getScreenSize entry is 960 or less, the title is shrunk
				// to 16 so it fits.
				if (screenSize[1] <= 960) {
					filmNameText.setTextSize(16);
				}
				filmNameText.setVisibility(View.VISIBLE);
				filmNameText.setText(item.title);
			} else {
				filmNameText.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(item.filmType)) {
				filmTypeText.setVisibility(View.GONE);
			} else {
				filmTypeText.setVisibility(View.VISIBLE);
				filmTypeText.setText(item.filmType);
			}

			String ticketingRate = item.ticketingRate;
			// A missing ticketing rate is shown as "0%" instead of an empty placeholder in the
			// formatted string.
			if (TextUtils.isEmpty(item.ticketingRate)) {
				ticketingRate = "0%";
			}
			percentageText.setText(activity.getResources().getString(R.string.stat_string, ticketingRate));

			String[] filmAttrs = new String[] {};
			if (!TextUtils.isEmpty(item.filmAttr)) {
				filmAttrs = StringUtils.splitComma(item.filmAttr);
			}
			String attrsResult = "";
			// Joins the attributes with " / " and then drops the trailing three characters. For
			// example, {A, B} becomes "A / B / " and then "A / B"; a single A becomes "A / "
			// (length 4) and then "A"; no attributes leave "" and the view is hidden.
			for (int i = 0; i < filmAttrs.length; i++) {
				attrsResult += filmAttrs[i] + " / ";// 以"/"分割
			}

			if (attrsResult != null && attrsResult.length() > 3) {
				attrsResult = attrsResult.substring(0, attrsResult.length() - 3);// 去掉最后一次"/"
			}

			if (!TextUtils.isEmpty(attrsResult)) {
				attrsText.setText(attrsResult);
				attrsText.setVisibility(View.VISIBLE);
			} else {
				attrsText.setVisibility(View.GONE);
			}

			actorText.setText(item.actor);

			scoreText.setVisibility(View.VISIBLE);
			// Only the first grade entry is shown; a null or empty grade list hides the score.
			if (item.grades != null && !item.grades.isEmpty()) {
				scoreText.setText(item.grades.get(0).grade);
			} else {
				scoreText.setVisibility(View.GONE);
			}

			directorText.setText(item.director);

			// 设置海报图
			flimBackground.setDefaultImage(R.drawable.def_img_4_3);
			flimBackground.setFuzzyImageUrl(item.imgUrl);
			// Skips statistics for the first selection after a rebind, while selectedIndex is
			// still -1.
			if (selectedIndex >= 0) {
				if (tabMode == 2) {

					ClickStatistics.onEvent("", "", null);
				} else {

					ClickStatistics.onEvent("", "", null);
				}
			}
			selectedIndex = position;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	private TextView filmTypeText, directorText, scoreText, actorText, attrsText, percentageText;
	private FuzzyImageView flimBackground;
	private ImageView galleryDetailIcon;
	private LinearLayout detailLayout;
	private TextView filmNameText;
	private RelativeLayout galleryLayout;
	private GalleryFlow filmGallery;
	private LinearLayout flimLayout;


	// 开始橱窗轮播
	private void startGalleryAutoScroll() {
		galleryHandler.removeMessages(2000);
		galleryHandler.sendEmptyMessageDelayed(2000, 5000);
	}

	// 停止橱窗轮播
	private void stopGalleryAutoScroll() {
		galleryHandler.removeMessages(2000);
	}

	// 橱窗轮播handler
	Handler galleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = filmGallery.getCount();
			if (count > 1) {
				int curIndex = filmGallery.getSelectedItemPosition();
				int nextIndex = curIndex >= count - 1 ? 0 : curIndex + 1;
				filmGallery.setSelection(nextIndex, true);
				startGalleryAutoScroll();
			}
		}
	};
	/**
	 * Acts on "refresh_data" only after the splash has been shown and showAd is set. It clears
	 * showAd first, so further broadcasts do nothing until something sets the flag again.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String scanEventAction = "refresh_data";
			if (intent.getAction().equals(scanEventAction)) {
				Logger2.debug(TAG, "film list has receiver REFRESH_DATA");
				if(app.splashShown && app.showAd){
					app.showAd = false;
					refreshCityName();
					loadFilms("0");
				}
				
			}
		}
	};

	/**
	 * Request code 0 is the one onActivityResult matches to read the chosen city.
	 */
	private void openCitySelect() {
		Intent intent = new Intent(activity, SelectCityActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (data != null) {
				// The picker returns the city as a Parcelable under "select_city_string"; a
				// missing result or extra leaves the current city unchanged.
				Parcelable city = data.getParcelableExtra("select_city_string");
				if (city != null) {
					applyCity((City) city);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the city label, then pushes the new city code to sibling screens held by the parent
	 * MainIndex's LocalActivityManager. The parent must be a MainIndex, and the "main" activity
	 * must already exist, because that refresh has no null check. Each other sibling is refreshed
	 * only if it has been created, and each is gated by a different application flag.
	 */
	private void applyCity(City cityObj) {
		cityText.setText(StringUtils.removeCitySuffix(cityObj.cityName));

		((MainActivity) ((MainIndex) getParent()).getLocalActivityManager().getActivity("main"))
				.refreshHome(true, cityObj.cityCode);

		if (app.splashShown) {
			if (((MainIndex) getParent()).getLocalActivityManager().getActivity("films") != null) {
				((FlimListActivity) ((MainIndex) getParent()).getLocalActivityManager().getActivity(
						"films")).loadFilms(true, cityObj.cityCode);
			}
		}
		if (app.loadingFilms) {
			if (((CinemasListActivity) ((MainIndex) getParent())
					.getLocalActivityManager().getActivity("cinemas")) != null) {
				((CinemasListActivity) ((MainIndex) getParent()).getLocalActivityManager()
						.getActivity("cinemas")).refreshCinemas(true, cityObj.cityCode);
			}
		}
		if (app.loadingCinemas) {
			if (((MainIndex) getParent()).getLocalActivityManager().getActivity("activitylist") != null) {
				((ActListActivity) ((MainIndex) getParent()).getLocalActivityManager().getActivity(
						"activitylist")).refresh(cityObj.cityCode);
			}
		}
	}

	/**
	 * A null city code does nothing. Otherwise the code is written into the logged-in user, or
	 * into a new LoginUserInfo holding only the city when nobody is logged in, and both push
	 * subscription and stored login info are updated from it.
	 */
	private void saveCityCode(String cityCode) {
		LoginUserInfo user = RepositoryManager.getInstance().getUserRepository(activity)
				.getLoginUserInfo();
		if (user != null) {
			if (cityCode != null) {
				user.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, user);
				JumpHelper.applyLoginInfo(activity, user);
			}
		} else {
			if (cityCode != null) {
				user = new LoginUserInfo();
				user.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, user);
				JumpHelper.applyLoginInfo(activity, user);
			}
		}

	}

	/**
	 * Builds a new gallery adapter on each call. An empty or null list hides the gallery and shows
	 * the no-content area with the reload text and network icon, the same look as a failed fetch.
	 */
	private void showGalleryFilms(List<Film> filmList) {
		adListLayout.setVisibility(View.GONE);
		hideNotice();
		if (!viewChanged) {
			eMineImage.setVisibility(View.GONE);
		} else {
			viewChangeButton.setVisibility(View.GONE);
		}

		if (filmList != null && !filmList.isEmpty()) {
			FilmGalleryAdapter filmAdapter = new FilmGalleryAdapter(activity, filmList);
			filmGallery.setAdapter(filmAdapter);
			galleryLayout.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			galleryLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			remindText.setVisibility(View.GONE);
			reloadText.setVisibility(View.VISIBLE);
			noNetworkIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示电影列表
	 * @param filmList 电影列表数据
	 * @param hotflag 是否热映电影，true为热映，false为即将上映
	 */
	private void showFilms(List<Film> filmList, boolean hotflag) {
		selectedIndex = -1;
		if (locationType == 1) {
			showGalleryFilms(filmList);
		} else {
			showFilmList(filmList, hotflag);
		}
	}

	/**
	 * Builds a new FilmsTask on each call. The request arguments never depend on type, so type
	 * only picks which list of the result becomes the adapter: "1" and "0" pick hot, "2" picks
	 * upcoming. Both tabs stay disabled from onPreExecute until deliverResult runs, so the user
	 * cannot switch mid-load.
	 */
	private void loadFilms(final String type) {
		filmsLoadTask = new FilmsTask(activity, new TaskCallback() {
			public void deliverResult(FilmsResult result) {
				tabFirst.setEnabled(true);
				tabSecond.setEnabled(true);
				// "00" is the only success code. "02" and any other or null result fall into
				// identical no-content branches with the reload prompt.
				if (result != null && "00".equals(result.result)) {
					filmsResult = result;
					filmListView.setVisibility(View.VISIBLE);
					if(type.equals("1"))
					{
						if(result.hotFilms!=null && result.hotFilms.size()>0)
						{
							listAdapter = new FilmListAdapter(activity, result.hotFilms, filmListView, 0);
						}
					}else if(type.equals("2"))
					{
						if(result.preFilms!=null && result.preFilms.size()>0)
						{
							listAdapter = new FilmListAdapter(activity, result.preFilms, filmListView, 1);
						}
					}else if(type.equals("0"))
					{
						if(result.hotFilms!=null && result.hotFilms.size()>0)
						{
							listAdapter = new FilmListAdapter(activity, result.hotFilms, filmListView, 0);
						}
					}
					// If the chosen list was null or empty, listAdapter still holds the previous
					// adapter, possibly null, and that is what gets set again.
					filmListView.setAdapter(listAdapter);
					
					progressBar.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.GONE);

					// Stored both here and on the application, so another instance or a later
					// loadData on the same day can skip the network.
					hotFilms = result.hotFilms;
					preFilms = result.preFilms;
					app.comingFilms = result.preFilms;
					app.nowShowingFilms = result.hotFilms;

					// Runs after the fields are updated, so showFilms renders the fresh lists
					// rather than stale ones.
					refreshList();

					// 先更新日期
					RepositoryManager.getInstance().getSettingsRepository(activity)
							.setDate(DateUtil.getCurrentDateString());
				}else if(result != null && "02".equals(result.result)){
					reloadText.setVisibility(View.VISIBLE);
					remindText.setVisibility(View.GONE);
					filmListView.setVisibility(View.GONE);
					noNetworkIcon.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
					
				} else {
					reloadText.setVisibility(View.VISIBLE);
					remindText.setVisibility(View.GONE);
					filmListView.setVisibility(View.GONE);
					noNetworkIcon.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((FilmsResult) result);
			}

			@Override
			public void onPreExecute() {
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tabFirst.setEnabled(false);
				tabSecond.setEnabled(false);
			}
		});
		
		// Overwrites the cityCode field with the repository's current place, which must be
		// non-null at this point.
		cityCode = RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode;
		filmsLoadTask.execute(new String[] { "0", cityCode, "", "0","","" });
		
	}

	/**
	 * Adjusts only visibility and the notice; the list view's adapter is set elsewhere. In the
	 * empty branch the reminder text differs by tab, and the reload prompt and network icon are
	 * hidden, unlike the failure state.
	 */
	private void showFilmList(List<Film> filmList, boolean loadingHotFilm) {
		if (!viewChanged) {
			eMineImage.setVisibility(View.GONE);
		} else {
			viewChangeButton.setVisibility(View.GONE);
		}

		if (filmList != null && !filmList.isEmpty()) {

			adListLayout.setVisibility(View.VISIBLE);
			showNotice();

			galleryLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			hideNotice();

			adListLayout.setVisibility(View.GONE);
			galleryLayout.setVisibility(View.GONE);
			if (loadingHotFilm) {
				remindText.setText("\u6682\u65e0\u70ed\u6620\u5f71\u7247");
				reloadText.setVisibility(View.GONE);
				noNetworkIcon.setVisibility(View.GONE);
			} else {
				remindText.setText("\u6682\u65e0\u5373\u5c06\u4e0a\u6620\u5f71\u7247");
				reloadText.setVisibility(View.GONE);
				noNetworkIcon.setVisibility(View.GONE);
			}
			reloadText.setVisibility(View.GONE);
			remindText.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.VISIBLE);
			noNetworkIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before bindListeners and initData, since both dereference these fields without null
	 * checks.
	 */
	private void initViews() {
		noNetworkIcon = (ImageView) this.findViewById(R.id.noFlimNetWork);
		reloadText = (TextView) findViewById(R.id.reloadText);
		remindText = (TextView) findViewById(R.id.remindText);
		flimLayout = (LinearLayout) this.findViewById(R.id.flimLayout);
		// 城市名
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityText = (TextView) findViewById(R.id.tv_city);

		// 左边图标
		backIcon = (ImageView) findViewById(R.id.leftIcon);

		// 无网络提示
		noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
		// 广告列表图标
		adListLayout = (LinearLayout) findViewById(R.id.ll_ad_list);
		// 切换按钮
		eMineImage = (ImageView) findViewById(R.id.eMineView);
		viewChangeButton = (ImageView) findViewById(R.id.btn_view_change);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		progressBar.setProgressText(R.string.loading);
		// 无记录提示
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		remindText = (TextView) findViewById(R.id.remindText);
		reloadText = (TextView) findViewById(R.id.reloadText);
		
		// 电影列表
		filmListView = (ListView) findViewById(R.id.film_listView);

		// 电影橱窗模式
		galleryLayout = (RelativeLayout) findViewById(R.id.my_index_gallery);
		filmGallery = (GalleryFlow) findViewById(R.id.shu_film_gallery);
		filmNameText=(TextView)findViewById(R.id.flim_name);
		
		// 公告
		noticeLayout = (RelativeLayout) findViewById(R.id.fl_notice);
		noticeText = (TextView) findViewById(R.id.tv_notice);
		noticeCloseButton = (ImageView) findViewById(R.id.imgBtnClose);
		
		// tab
		tabFirst=(RelativeLayout)findViewById(R.id.TabFirst);
		tabSecond=(RelativeLayout)findViewById(R.id.TabSecond);
		tabFirstLine=(ImageView)findViewById(R.id.bottomFlimLineFirst);
		tabSecondLine=(ImageView)findViewById(R.id.bottomFlimLineSecond);
		tabHotText = (TextView)findViewById(R.id.tabHotFlim);
		tabPreText=(TextView)findViewById(R.id.tabPreFlim);
		filmTypeText=(TextView)findViewById(R.id.flim_type);
		directorText=(TextView)findViewById(R.id.flim_detector);
		scoreText=(TextView)findViewById(R.id.flim_score);
		actorText=(TextView)findViewById(R.id.flim_actor);
		attrsText=(TextView)findViewById(R.id.flim_attrs);
		percentageText=(TextView)findViewById(R.id.tv_percentage);
		flimBackground=(FuzzyImageView)findViewById(R.id.flim_bg);
		galleryDetailIcon=(ImageView)findViewById(R.id.gallery_flim_detail);
		detailLayout=(LinearLayout)findViewById(R.id.showFlimDetailLayout);

	}

	/**
	 * Views whose ids have no case in onClick, such as the notice and gallery detail controls, are
	 * registered but fall through to the default branch.
	 */
	private void bindListeners() {
		noNetworkLayout.setOnClickListener(this);
		noContentLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		eMineImage.setOnClickListener(this);
		viewChangeButton.setOnClickListener(this);
		noticeCloseButton.setOnClickListener(this);
		noticeText.setOnClickListener(this);

		filmGallery.setOnItemClickListener(itemClickListener);
		filmGallery.setOnItemSelectedListener(itemSelectedListener);

		filmListView.setOnItemClickListener(itemClickListener);

		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		
		galleryDetailIcon.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		
		filmListView.setOnTouchListener(this); 
		
		cityLayout.setOnClickListener(this);
	}

	/**
	 * A "hot_film" extra opens the hot tab, and an empty-string extra opens the upcoming tab;
	 * either choice is remembered in app.debugMode. With no extra, the remembered value decides.
	 * For example, a null extra with debugMode true calls selectPreTab, giving tabMode 3 and
	 * tabType "2". The header must be added before loadData, because a ListView header has to be
	 * in place before setAdapter on older platform versions.
	 */
	private void initData() {
		
		String intent=getIntent().getStringExtra("film_type");
		Logger2.error(TAG, "@@...qmz...flimType : " + intent);

		if (intent!=null&&intent.equals("hot_film")) {
			selectHotTab();
			app.debugMode = false;
		} else if (intent!=null&&intent.equals("")) {
			selectPreTab();
			app.debugMode = true;
		}else if(app.debugMode==false){
		    selectHotTab();
		}  else if(app.debugMode==true){
			selectPreTab();
		} 
			refreshCityName();
			
			initAdHeader();
			
			loadData();
		
	}

	/**
	 * 刷新城市名
	 */
	private void refreshCityName() {
		City city = RepositoryManager.getInstance().getSettingsRepository(activity)
				.getLastCity();
		String cityName = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
		Logger2.debug(TAG, "city = " + cityName);
		if (city != null) {
			cityText.setText(StringUtils.removeCitySuffix(city.cityName));
		} else if (!TextUtils.isEmpty(cityName)) {
			cityText.setText(StringUtils.removeCitySuffix(cityName));
		}

	}

	/**
	 * loadLocation runs first so locationType is set before any showFilms call. A fetch happens
	 * when either cached list is null or empty, or when the stored date is non-empty and not
	 * today. For example, lists cached yesterday trigger loadFilms(tabType), while the same day
	 * reuses them. saveCityCode then gets the last chosen city's code, which is null, and so a
	 * no-op, when none was saved.
	 */
	private void loadData() {
		loadLocation();
		
		String cityCode=null;
		City city = RepositoryManager.getInstance().getSettingsRepository(activity)
				.getLastCity();
		if(city!=null){
			cityCode = city.cityCode;
		}
		if(app.nowShowingFilms!=null && app.nowShowingFilms.size()>0 && app.comingFilms!=null && app.comingFilms.size()>0 ){
			String date = RepositoryManager.getInstance().getSettingsRepository(activity).getDate();
			if(!date.equals("") && !date.equals(DateUtil.getCurrentDateString())){
				loadFilms(tabType);//每天只加载刷新一次
			}else{
				if(tabMode==2){
					// The last adapter argument is 0 for hot lists and 1 for upcoming lists,
					// matching deliverResult and the tab handlers.
					listAdapter = new FilmListAdapter(activity, app.nowShowingFilms, filmListView, 0);
				}else if(tabMode==3){
					listAdapter = new FilmListAdapter(activity, app.comingFilms, filmListView, 1);
				}else{
					listAdapter = new FilmListAdapter(activity, app.nowShowingFilms, filmListView, 0);
				}
				filmListView.setAdapter(listAdapter);
				// 电影列表
				filmListView.setVisibility(View.VISIBLE);
				refreshList();
			}
		}else{
			loadFilms(tabType);
		}
		
		saveCityCode(cityCode);

	}

	/**
	 * 初始化广告容器
	 */
	private void initAdHeader() {
		headerView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.film_list_header,
				filmListView, false);
		filmListView.addHeaderView(headerView, null, false);

		this.adLayout = (LinearLayout)headerView.findViewById(R.id.ad_layout);
		adGallery = (SlowGallery)headerView.findViewById(R.id.ad_gallery);
		adGallery.setVisibility(View.GONE);
		adIndicatorLayout = (LinearLayout) headerView.findViewById(R.id.ll_ad_indicator);

		List<Advert> adverts = RepositoryManager.getInstance().getSettingsRepository(activity)
				.getAdverts();
		if (adverts != null && adverts.size() > 0) {
			int adCount = adverts.size();
			List<Advert> advertList = new ArrayList<Advert>();
			for (int i = 0; i < adCount; ++i) {
				Advert advert = adverts.get(i);
				String place = advert.showPlace;
				if (place != null && place.contains("2")) {
					advertList.add(advert);
				}
			}
		}

	}

	/**
	 * Returns early when already on the hot tab. Because tabMode starts at 2, selectHotTab during
	 * startup neither logs nor re-renders.
	 */
	private void switchToHotTab() {
		if (tabMode == 2) {
			return;
		} else {
			if (locationType == 1) {

				ClickStatistics.onEvent("", "", null);
			} else {
				ClickStatistics.onEvent("", "", null);
			}
			tabMode = 2;
			refreshList();	
			refreshTab();
		}
	}
	
	/**
	 * Resets selectedIndex, then recomputes tabCode from the current mode pair.
	 */
	private void refreshTab() {
		selectedIndex = -1;
		dispatchTabCode();
		updateTabCode();
	}

	private void switchToPreTab() {
		if (tabMode == 3) {
			return;
		} else {
			if (locationType == 1) {

				ClickStatistics.onEvent("", "", null);
			} else {
				ClickStatistics.onEvent("", "", null);
			}
			tabMode = 3;
			refreshList();
			refreshTab();
		}
	}

	/**
	 * 刷新当前列表的内容
	 */
	private void refreshList() {
		if (tabMode == 2) {
			if (hotFilms != null) {
				showFilms(hotFilms, true);
			} else {
				showFilms(app.nowShowingFilms, true);
			}
		} else {
			if (preFilms != null) {
				showFilms(preFilms, false);
			} else {
				showFilms(app.comingFilms, false);
			}
		}
	}

	
	/**
	 * 隐藏滚动新闻条
	 */
	private void hideNotice() {
		noticeLayout.setVisibility(View.GONE);
	}

	/**
	 * 标出当前页面为橱窗模式或列表模式
	 */
	private void loadLocation() {
		locationType = RepositoryManager.getInstance().getSettingsRepository(activity)
				.getShowType(0);

		RepositoryManager.getInstance().getBaseDataRepository(activity)
				.getCurPlace();
	}

	/**
	 * Shows the bar only when a notice with a non-empty body exists and has not been dismissed.
	 */
	private void showNotice() {
		if (urgentNotice != null && !TextUtils.isEmpty(urgentNotice.body) && !noticeDismissed) {
			noticeText.setText(urgentNotice.body);
			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_act3);

		activity = this;
		app = (EfilmApplication) activity.getApplicationContext();

		initViews();
		bindListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onResume registers.
		super.onDestroy();
		if (refreshReceiver != null) {
			activity.unregisterReceiver(refreshReceiver);
		}
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean rs = true;
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 AppUtils.handleBackPress(activity);
		 } else {
			 rs = super.onKeyDown(keyCode, event);
		 }
		 return rs;
	 }
	 
	@Override
	public void onPause() {
		Logger2.debug("event", "@@...qmz... film-index - onPause");
		super.onPause();
		stopGalleryAutoScroll();
	}

	@Override
	protected void onResume() {
		Logger2.debug("event", "@@...qmz... film-index - onResume");
		super.onResume();
		startGalleryAutoScroll();
		IntentFilter filter = new IntentFilter("refresh_data");
		activity.registerReceiver(refreshReceiver, filter);// 注册广播（刷新当前activity）
	}

	/**
	 * Two-digit code: the first digit is 1 for gallery and 2 for list, the second is 1 for hot and
	 * 2 for upcoming, giving 11, 12, 21 or 22.
	 */
	private int tabCode;

	/**
	 * 发送当前Tab位置广播
	 */
	private void sendTabLocBroadcast() {
		Intent locIntent = new Intent("tab_current_loc");
		locIntent.putExtra("tab_id", R.id.tab_film);
		activity.sendBroadcast(locIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_content:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				loadData();
			}
			break;
		case R.id.ll_city:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				openCitySelect();
			}
			break;
		// Records the hot choice in app.debugMode for later launches, restyles the tabs and
		// switches mode. It then rebinds the list from filmsResult, or from the application cache
		// when no fetch has succeeded. A result with an empty hot list leaves the current adapter
		// untouched.
		case R.id.TabFirst:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				
				app.debugMode = false;
				tabFirstLine.setVisibility(View.VISIBLE);
				tabHotText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
				tabSecondLine.setVisibility(View.INVISIBLE);
				tabPreText.setTextColor(activity.getResources().getColor(R.color.color_252525));

				tabType = "1";
				switchToHotTab();
				if(filmsResult!=null){
					if(filmsResult.hotFilms!=null && filmsResult.hotFilms.size()>0)
					{
						listAdapter = new FilmListAdapter(activity, filmsResult.hotFilms, filmListView, 0);
						filmListView.setAdapter(listAdapter);
					}
				}else if(app.nowShowingFilms!=null){
					listAdapter = new FilmListAdapter(activity, app.nowShowingFilms, filmListView, 0);
					filmListView.setAdapter(listAdapter);
				}
			}
			
			break;
		// Mirror of the hot tab, using the upcoming lists and adapter type 1.
		case R.id.TabSecond:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				
				app.debugMode = true;
				tabFirstLine.setVisibility(View.INVISIBLE);
				tabHotText.setTextColor(activity.getResources().getColor(R.color.color_252525));
				tabSecondLine.setVisibility(View.VISIBLE);
				tabPreText.setTextColor(activity.getResources().getColor(R.color.color_702a82));

				tabType = "2";
				switchToPreTab();
				if(filmsResult!=null){
					if(filmsResult.preFilms!=null && filmsResult.preFilms.size()>0)
					{
						listAdapter = new FilmListAdapter(activity, filmsResult.preFilms, filmListView, 1);
						filmListView.setAdapter(listAdapter);
					}
				}else if (app.comingFilms != null) {
					listAdapter = new FilmListAdapter(activity, app.comingFilms, filmListView, 1);
					filmListView.setAdapter(listAdapter);
				}
			}
			
			break;
		case R.id.leftIcon:
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * Only restyles the tabs and switches mode; it starts no fetch and sets no adapter.
	 */
	public void selectHotTab()
	{
		tabFirstLine.setVisibility(View.VISIBLE);
		tabHotText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
		tabSecondLine.setVisibility(View.INVISIBLE);
		tabPreText.setTextColor(activity.getResources().getColor(R.color.color_252525));

		tabType = "1";
		switchToHotTab();
	}
	
	public void selectPreTab()
	{
		tabFirstLine.setVisibility(View.INVISIBLE);
		tabHotText.setTextColor(activity.getResources().getColor(R.color.color_252525));
		tabSecondLine.setVisibility(View.VISIBLE);
		tabPreText.setTextColor(activity.getResources().getColor(R.color.color_702a82));

		tabType = "2";
		switchToPreTab();
	}
	
	/**
	 * For example, gallery mode (locationType 1) on the upcoming tab (tabMode 3) yields 12.
	 */
	public void updateTabCode() {
		if (this.locationType == 1) {
			if (this.tabMode == 2) {
				tabCode = 11;
			} else {
				tabCode = 12;
			}
		} else {
			if (this.tabMode == 2) {
				tabCode = 21;
			} else {
				tabCode = 22;
			}
		}
	}

	/**
	 * Returns at once while tabCode is 10 or less, which includes its initial 0 before
	 * updateTabCode first runs.
	 */
	public void dispatchTabCode() {
		if(tabCode <= 10){
			return;
		}
		switch (tabCode) {
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if(app.pushEnabled){
				this.sendTabLocBroadcast();
			}
			break;
		}
		return false;
	}
}
