/*
 * The home screen: an advert carousel, a grid mixing hot films and activity cycles, a cinema list,
 * hot activities and news. Each module is filled first from a per-city cache through ResultStore,
 * then from a network task. onCreate runs findViews, setListeners and loadDefaultData in that
 * order. loadCityData calls refreshHome, and message 0 on dataHandler then starts the four module
 * requests and reloads adverts. Each show method prefers a fresh result coded "00", falls back to
 * the cached one, and records its module's outcome in ajaxStatus, which the pull-to-refresh
 * listener polls until no module is waiting.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.util.Dimension;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.mellerex.util.RequestState;
import com.mellerex.util.RequestStateMap;
import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CinemaListAdapter;
import com.mellerex.efilm.adapter.HotRecommendAdapter;
import com.mellerex.efilm.adapter.InfiniteAdvertAdapter;
import com.mellerex.efilm.adapter.NewsAdapter;
import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.fragment.AcShowWapDetailActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.AdvertInfoTask;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.CinemasListTask;
import com.mellerex.efilm.task.HotRecommendTask;
import com.mellerex.efilm.task.QryNewsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.News;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.efilm.model.show.HotRecommandResult;
import com.mellerex.efilm.model.show.HotRecommend;
import com.mellerex.efilm.view.MainCellActivityLayout;
import com.mellerex.efilm.view.MainCellFilmLayout;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.MyListView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowMainGallery;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements OnClickListener,
		OnTouchListener, OnItemClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	 
	/** 执行热门活动无数据时的提示语 */
	private TextView activityEmptyText;
	/** 执行热门推荐无数据时的提示语 */
	private TextView filmEmptyText;
	/** 执行影院推荐无数据时的提示语 */
	private TextView cinemaEmptyText;

	/** 执行热门电影loading滚动条 */
	private MyProgressBar filmProgress;
	/** 执行影院的loading滚动条 */
	private MyProgressBar cinemaProgress;
	/** 执行活动loading滚动条 */
	private MyProgressBar activityProgress;
	/** 执行资讯loading滚动条 */
	private MyProgressBar infoProgress;

	/**
	 * Full-height placeholder for the film area. loadCityData sets its height to two thirds of the
	 * screen, the film retry tap makes it visible, and showHotFilms hides it on every path.
	 */
	private LinearLayout emptyLayout;
	/**
	 * Pull-to-refresh container. refreshListener ends its refresh with refreshComplete(0) when
	 * every module succeeded and refreshComplete(1) otherwise.
	 */
	private PullToRefreshLayout refreshLayout;
	/**
	 * Application object, set in onCreate. onTouch reads its pushEnabled flag.
	 */
	private EfilmApplication app;

	/** 全局保存异步线程状态信息 */
	private RequestStateMap ajaxStatus;
	private City selectedCity = new City();
	private City defaultCity = new City();

	/** 执行影院列表界面 */
	private MyListView cinemaListView;
	private LinearLayout cinemaListLayout;
	/** 执行所有影院标题 */
	private TextView allCinemaText;
	/** 执行无内容界面 */
	private LinearLayout noContentLayout;
	/** 执行热门资讯标题线条 */
	private UnderlineView infoTitleLine;
	/** 执行热门影院标题线条 */
	private UnderlineView cinemaTitleLine;
	/** 执行热门活动标题线条 */
	private UnderlineView activityTitleLine;
	/** 执行热门影院无数据的详情 */
	private LinearLayout noCinemaLayout;
	/** 执行存放更多的容器 */
	private LinearLayout moreLayout;
	/** 执行滑动组件 */
	private ScrollView mainScrollView;
	/** 执行活动模块布局 */
	private MainCellActivityLayout activityLayout;
	/** 更多变化图片 */
	private ImageView greyIcon;
	/** 执行无活动推荐模块内容的提示 */
	private LinearLayout noActivityLayout;
	/** 执行所有活动的提示 */
	private TextView allActivityText;
	/** 插件容器 */
	private LinearLayout pluginLayout;
	/** 执行无电影的模块的提示 */
	private LinearLayout noFilmLayout;
	/** 执行无资讯数据的提示 */
	private LinearLayout noInfoLayout;
	/**
	 * Retry view bound to ll_no_content_activity2. Tapping it hides noContentLayout and calls
	 * refreshHome with the city code stored through JumpHelper.
	 */
	private LinearLayout retryLayout;
	/** 执行头部的切换城市布局 */
	private LinearLayout cityLayout;
	/** 执行资讯的图标列表界面 */
	private MyListView infoListView;
	/** 执行所有电影标题 */
	private TextView allFilmText;
	/** 执行所有资讯 */
	private TextView allInfoText;
	/** 旋转的图标 */
	private ImageView rotateIcon;
	/** 旋转动画 */
	private Animation rotateAnimation;
	/** 存放旋转图标和灰色图标的父容器 */
	private LinearLayout animLayout;
	/** 在xml定义城市信息 */
	private TextView cityText;
	/** 我的图标 */
	private ImageView mineIcon;
	private boolean initialized = false;
	/**
	 * City code of the current place, refreshed by each loadHotFilms call and sent as the hot
	 * recommendation task's only argument.
	 */
	private String regionCode;
	/** 电影布局 */
	private MainCellFilmLayout filmCellLayout;
	/** 执行资讯适配器 */
	private NewsAdapter newsAdapter;

	/** 位置信息 */
	private Dimension location = null;
	/**
	 * Filled in loadHotCinemas from the stored Dimension (height into longitude, width into
	 * latitude). These keep their last values when no location is stored, and stay empty if none
	 * was ever stored.
	 */
	private String longitude = "";// 经度
	private String latitude = "";// 纬度
	/**
	 * Drives rotateListener through stateIdle, stateRotating and stateMovingToGrey. Each animation
	 * end moves it one step and starts the animation for the next step.
	 */
	private int animationState;
	/** 表示动画状态，空闲 */
	private int stateIdle = 1;
	/** 指示动画状态，正在旋转状态 */
	private int stateRotating = 2;
	/** 指示动画状态，渐变灰色状态 */
	private int stateMovingToGrey = 3;

	private MyGridView filmGridView;
	/**
	 * Per-city cached recommendations loaded by loadCachedData. They are the fallback in
	 * showHotFilms, and their absence makes the film task's onPreExecute show the progress bar.
	 */
	private HotRecommend cachedFilms;
	/**
	 * Rebuilt on each successful showHotFilms call; filmClickListener reads the tapped item from
	 * it by position.
	 */
	private HotRecommendAdapter filmAdapter;

	/**
	 * Cached module results loaded by loadCachedData and passed as the fallback argument whenever
	 * the matching fresh request returns.
	 */
	private CinemasList cachedCinemas;
	private QryNewsResult cachedNews;
	private ActivityInfoResult cachedActivity;

	/**
	 * Set to this in onCreate and used as the Context for tasks, repositories, broadcasts and
	 * intents, including inside anonymous listeners.
	 */
	private Activity activity;
	/**
	 * The four module tasks are held so onDestroy can cancel them; the advert, plugin and version
	 * tasks are not held.
	 */
	private CinemasListTask cinemaTask;
	private UnderlineView filmTitleLine;
	private HotRecommendTask hotFilmTask;
	private ActivityInfoTask2 activityTask;
	private QryNewsTask infoTask;

	private String defaultType = "0";
	/**
	 * Fixed cinema query parameters: type "0", page "1" and empty brand, area and keyword.
	 * loadHotCinemas sends them in that order after the city code and before the coordinates.
	 */
	private String cinemaType = "0";
	private String pageNo = "1";
	private String cinemaBrand = "";
	private String cinemaArea = "";
	private String cinemaKeyword = "";

	/******** ad ********/
	/** 默认广告图片 */
	private ImageView defaultAdIcon;
	/**
	 * Holds one dot ImageView per shown advert, rebuilt by buildIndicators whenever the advert
	 * list is shown.
	 */
	private LinearLayout adIndicatorLayout;
	/** 执行最上面的广告图片容器 */
	private RelativeLayout adLayout;
	/** 广告图片轮播 */
	private SlowMainGallery adGallery;
	/**
	 * Index of the highlighted dot, taken from the selected gallery view's Integer tag.
	 * updateIndicator hides the row when it falls outside 0 to adCount - 1.
	 */
	private int adIndex = 0;
	/**
	 * Static count of adverts that passed the show-place filter. Because it is static, every
	 * instance of this activity shares it.
	 */
	private static int adCount = 0;
	/**
	 * Public static thumbnail width computed in onCreate as screen width times 150 / 720, e.g. a
	 * 1080 px wide display gives 225 px.
	 */
	public static int thumbWidth = 0;

	/** 插件图标 */
	private RemoteImageView pluginIcon1;
	private RemoteImageView pluginIcon2;
	private RemoteImageView pluginIcon3;
	private RemoteImageView pluginIcon4;

	/** 插件文字 */
	private TextView pluginText1;
	private TextView pluginText2;
	private TextView pluginText3;
	private TextView pluginText4;

	/** 插件容器 */
	private LinearLayout pluginLayout1;
	private LinearLayout pluginLayout2;
	private LinearLayout pluginLayout3;
	private LinearLayout pluginLayout4;
	private ClientPluginResult pluginResult;

	/******** ad ********/

	private List<HotRecommandResult> buildHotRecommendList(List<Film> films,
			List<ActCycle> actCycles) {
		// Flattens the films, then the activity cycles, into one list for the grid. Films get type
		// 0 and cycles type 1, which filmClickListener uses to choose the detail screen. For
		// example, 3 films and 1 cycle give 4 items typed 0, 0, 0, 1. Fields are assigned one by
		// one, so lists inside each item are shared with the source objects rather than copied.
		List<HotRecommandResult> hotRecommandList = new ArrayList<HotRecommandResult>();
		// A null argument is treated as an empty list, so either list may be absent and the result
		// may be empty.
		if (films == null) films = new ArrayList<Film>();
		if (actCycles == null) actCycles = new ArrayList<ActCycle>();
		for (Film film : films) {
			HotRecommandResult sinFilm = new HotRecommandResult();
			sinFilm.viewFiles = film.viewFiles;
			sinFilm.cinemaCount = film.cinemaCount;
			sinFilm.dataType = film.dataType;
			sinFilm.filmType = film.filmType;
			sinFilm.filmArea = film.filmArea;
			sinFilm.description = film.description;
			sinFilm.director = film.director;
			sinFilm.duration = film.duration;
			sinFilm.filmAttr = film.filmAttr;
			sinFilm.filmAttrs = film.filmAttrs;
			sinFilm.filmCode = film.filmCode;
			sinFilm.filmId = film.filmId;
			sinFilm.title = film.title;
			sinFilm.filmName = film.filmName;
			sinFilm.noticeType = film.noticeType;
			sinFilm.content = film.content;
			sinFilm.adUrl = film.adUrl;
			sinFilm.picUrl = film.picUrl;
			sinFilm.actor = film.actor;
			sinFilm.language = film.language;
			sinFilm.showDate = film.showDate;
			sinFilm.showDatePrecision = film.showDatePrecision;
			sinFilm.ticketingRate = film.ticketingRate;
			sinFilm.showCount = film.showCount;
			sinFilm.imgUrl = film.imgUrl;
			sinFilm.imgUrl2 = film.imgUrl2;
			sinFilm.review = film.review;
			sinFilm.shareCont = film.shareCont;
			sinFilm.grades = film.grades;
			sinFilm.filmPics = film.filmPics;
			sinFilm.pics = film.pics;
			sinFilm.isSubscribed = film.isSubscribed;
			sinFilm.releaseType = film.releaseType;
			sinFilm.shows = film.shows;
			sinFilm.intrstDate = film.intrstDate;
			sinFilm.isMyIntrstFilm = film.isMyIntrstFilm;
			sinFilm.type = 0;
			hotRecommandList.add(sinFilm);
		}

		for (ActCycle actCycle : actCycles) {
			HotRecommandResult sinActCycle = new HotRecommandResult();
			sinActCycle.regionCode = actCycle.regionCode;
			sinActCycle.spCode = actCycle.spCode;
			sinActCycle.cycleId = actCycle.cycleId;
			sinActCycle.cycleNums = actCycle.cycleNums;
			sinActCycle.startTime = actCycle.startTime;
			sinActCycle.endTime = actCycle.endTime;
			sinActCycle.fTitle = actCycle.fTitle;
			sinActCycle.subTitle = actCycle.subTitle;
			sinActCycle.brief = actCycle.brief;
			// The cycle's imgUrl is stored as acImageUrl; filmClickListener maps it back to imgUrl
			// when it rebuilds the ActCycle.
			sinActCycle.acImageUrl = actCycle.imgUrl;
			sinActCycle.lowestPrice = actCycle.lowestPrice;
			sinActCycle.guide = actCycle.guide;
			sinActCycle.introduction = actCycle.introduction;
			sinActCycle.actTheatres = actCycle.actTheatres;
			sinActCycle.cycleTags = actCycle.cycleTags;
			sinActCycle.actContents = actCycle.actContents;
			sinActCycle.actTheatres = actCycle.actTheatres;
			sinActCycle.actViewFiles = actCycle.actViewFiles;
			sinActCycle.type = 1;
			sinActCycle.wapUrl=actCycle.wapUrl;
			sinActCycle.classify = actCycle.classify;
			hotRecommandList.add(sinActCycle);
		}

		return hotRecommandList;
	}

	private void showHotActivities(ActivityInfoResult cachedInfoResult,
			ActivityInfoResult freshResult) {
		// A fresh result coded "00" wins, otherwise a cached "00" result, otherwise the empty
		// prompt. Every branch records Success for HOT_ACTIVITY_AJAX_STATUS, so a pull-to-refresh
		// never counts activities as failed. Both non-empty branches persist the shown result and
		// stamp the activity date with today.
		if (freshResult != null && "00".equals(freshResult.result)) {// 从服务端获取热门活动成功
			if (freshResult.activityInfos != null
					&& freshResult.activityInfos.size() > 0) {
				RepositoryManager
						.getInstance()
						.getActivityInfoRepository(activity)
						.saveActivityInfo(freshResult);

				RepositoryManager
						.getInstance()
						.getSettingsRepository(activity)
						.setActivityDate(DateUtil.getCurrentDateString());

				activityLayout.setDataActivityInfo(freshResult.activityInfos);
				activityLayout.setVisibility(View.VISIBLE);
				noActivityLayout.setVisibility(View.GONE);
				activityProgress.setVisibility(View.GONE);
				ajaxStatus.setState(
						"HOT_ACTIVITY_AJAX_STATUS",
						RequestState.Success);
			} else {
				// A "00" result with no activity items still counts as a success; only the empty
				// prompt is shown.
				activityEmptyText.setText("暂无热门活动");
				noActivityLayout.setVisibility(View.VISIBLE);
				activityProgress.setVisibility(View.GONE);
				ajaxStatus.setState(
						"HOT_ACTIVITY_AJAX_STATUS",
						RequestState.Success);
			}
		} else if (cachedInfoResult != null
				&& "00".equals(cachedInfoResult.result)) {// 从服务端获取热门活动失败，读取缓存的热门活动
			if (cachedInfoResult.activityInfos != null
					&& cachedInfoResult.activityInfos.size() > 0) {
				// The cached result is written back to the repository and re-dated too, just as a
				// fresh one would be.
				RepositoryManager
						.getInstance()
						.getActivityInfoRepository(activity)
						.saveActivityInfo(cachedInfoResult);

				RepositoryManager
						.getInstance()
						.getSettingsRepository(activity)
						.setActivityDate(DateUtil.getCurrentDateString());

				activityLayout
						.setDataActivityInfo(cachedInfoResult.activityInfos);
				activityLayout.setVisibility(View.VISIBLE);
				noActivityLayout.setVisibility(View.GONE);
				activityProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_ACTIVITY_AJAX_STATUS",
						RequestState.Success);
			} else {
				activityEmptyText.setText("暂无热门活动");
				noActivityLayout.setVisibility(View.VISIBLE);
				activityProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_ACTIVITY_AJAX_STATUS",
						RequestState.Success);
			}
		} else {
			activityEmptyText.setText("暂无热门活动");
			// Neither result is usable, so the activity block is hidden as well, unlike the
			// empty-list branches above.
			activityLayout.setVisibility(View.GONE);
			noActivityLayout.setVisibility(View.VISIBLE);
			activityProgress.setVisibility(View.GONE);
			ajaxStatus.setState("HOT_ACTIVITY_AJAX_STATUS",
					RequestState.Success);
		}
	}

	private void showAdvertInfo(AdvertInfo advertInfoFromCache,
			AdvertInfo advertInfo) {
		// A fresh "00" result is stored as the adverts setting and shown. A cached "00" result is
		// shown without being stored. With neither, the ad area is emptied and hidden.
		if (advertInfo != null
				&& "00".equals(advertInfo.result)) {
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setAdverts(advertInfo.advertList);
			showAdvertList(advertInfo.advertList);
			// Rebuilds the ad area with only the gallery and then the indicator row; in a
			// RelativeLayout the later child draws on top, so the dots overlay the gallery.
			adLayout.removeAllViews();
			adLayout.addView(adGallery);
			adLayout.addView(adIndicatorLayout);

		} else if (advertInfoFromCache != null
				&& "00".equals(advertInfoFromCache.result)) {
			showAdvertList(advertInfoFromCache.advertList);
			adLayout.removeAllViews();
			adLayout.addView(adGallery);
			adLayout.addView(adIndicatorLayout);
		} else {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}

	private void showCinemas(CinemasList cachedCinemas,
			CinemasList freshCinemas) {
		// Four cases in order: fresh "00", cached "00", fresh "02" (no data), anything else. Only
		// the last records Failure. Only the first county's cinemas are listed; e.g. a result
		// whose countys are [A, B] shows A.cinemas.
		if (freshCinemas != null
				&& "00".equals(freshCinemas.result)) {// 从服务端初始化电影院成功
			if (freshCinemas.countys != null && freshCinemas.countys.size() > 0) {
				cinemaListLayout.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				cinemaProgress.setVisibility(View.GONE);
				// Repeats the outer checks, so the else below is reached only when the first
				// county's cinemas list is null.
				if (freshCinemas.countys != null
						&& freshCinemas.countys.size() > 0
						&& freshCinemas.countys.get(0).cinemas != null) {
					// 展示从服务端初始化的电影院信息
					CinemaListAdapter adapter = new CinemaListAdapter(activity,
							freshCinemas.countys.get(0).cinemas);
					cinemaListView.setAdapter(adapter);
					ajaxStatus.setState(
							"HOT_CINEMAS_AJAX_STATUS",
							RequestState.Success);
				} else {
					cinemaEmptyText.setText("暂无推荐影院");
					cinemaListLayout.setVisibility(View.GONE);
					noCinemaLayout.setVisibility(View.VISIBLE);
					cinemaProgress.setVisibility(View.GONE);
					ajaxStatus.setState("HOT_CINEMAS_AJAX_STATUS",
							RequestState.Success);
				}
			} else {
				cinemaListLayout.setVisibility(View.GONE);
				cinemaEmptyText.setText("暂无推荐影院");
				noCinemaLayout.setVisibility(View.VISIBLE);
				cinemaProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_CINEMAS_AJAX_STATUS",
						RequestState.Success);
			}
		} else if (cachedCinemas != null
				&& "00".equals(cachedCinemas.result)) {// 从服务端初始化电影院失败，读取缓存的电影院列表
			if (cachedCinemas.countys != null && cachedCinemas.countys.size() > 0) {
				cinemaListLayout.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				cinemaProgress.setVisibility(View.GONE);
				if (cachedCinemas.countys != null
						&& cachedCinemas.countys.size() > 0
						&& cachedCinemas.countys.get(0).cinemas != null) {// 展示从缓存初始化的电影院信息
					CinemaListAdapter adapter = new CinemaListAdapter(activity,
							cachedCinemas.countys.get(0).cinemas);
					cinemaListView.setAdapter(adapter);
					ajaxStatus.setState(
							"HOT_CINEMAS_AJAX_STATUS",
							RequestState.Success);
				} else {
					cinemaEmptyText.setText("暂无推荐影院");
					cinemaListLayout.setVisibility(View.GONE);
					noCinemaLayout.setVisibility(View.VISIBLE);
					cinemaProgress.setVisibility(View.GONE);
					ajaxStatus.setState("HOT_CINEMAS_AJAX_STATUS",
							RequestState.Success);
				}
			} else {
				cinemaListLayout.setVisibility(View.GONE);
				cinemaEmptyText.setText("暂无推荐影院");
				noCinemaLayout.setVisibility(View.VISIBLE);
				cinemaProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_CINEMAS_AJAX_STATUS",
						RequestState.Success);
			}
		} else if (freshCinemas != null
				&& "02".equals(freshCinemas.result)) {// 没有数据
			cinemaEmptyText.setText("暂无推荐影院");
			cinemaListLayout.setVisibility(View.GONE);
			noCinemaLayout.setVisibility(View.VISIBLE);
			cinemaProgress.setVisibility(View.GONE);
			ajaxStatus.setState("HOT_CINEMAS_AJAX_STATUS",
					RequestState.Success);
		} else {
			// The Failure state recorded here makes a pending pull-to-refresh finish with code 1.
			cinemaListLayout.setVisibility(View.GONE);
			noCinemaLayout.setVisibility(View.VISIBLE);
			cinemaProgress.setVisibility(View.GONE);
			ajaxStatus.setState("HOT_CINEMAS_AJAX_STATUS",
					RequestState.Failure);
		}
	}

	/**
	 * Shows a city picked in SelectCityActivity; the name passes through
	 * StringUtils.removeCitySuffix before display.
	 */
	private void showCity(City city) {
		cityText.setText(StringUtils.removeCitySuffix(city.cityName));
	}

	/**
	 * Broadcasts "tab_current_loc" carrying the main tab's id; onTouch sends it on each down, move
	 * or up when push is enabled.
	 */
	private void notifyTabLocation() {
		Intent i = new Intent("tab_current_loc");
		i.putExtra("tab_id", R.id.tab_main);
		activity.sendBroadcast(i);
	}

	/**
	 * Request code 0 must match the case handled in onActivityResult.
	 */
	private void openCitySelect() {
		Intent i = new Intent(activity, SelectCityActivity.class);
		activity.startActivityForResult(i, 0);
	}

	/**
	 * Same fresh-then-cached order as the other modules. A shown result is saved to the ticket
	 * repository and the settings date set to today. When neither result is usable the list and
	 * progress bar are hidden, noInfoLayout is left as it was, and the module is marked Failure.
	 */
	private void showNews(QryNewsResult cachedNews, QryNewsResult freshNewss) {
		if (freshNewss != null
				&& "00".equals(freshNewss.result)) { // 初始化服务器信息成功保存
			if (freshNewss.news != null && freshNewss.news.size() > 0) {
				RepositoryManager
						.getInstance()
						.getTicketRepository(activity)
						.saveNews(freshNewss);

				RepositoryManager
						.getInstance()
						.getSettingsRepository(activity)
						.setDate(DateUtil.getCurrentDateString());
				newsAdapter = new NewsAdapter(activity,  freshNewss.news);
				infoListView.setAdapter(newsAdapter);
				// Resets the outer scroll view to the top after the news list is filled.
				mainScrollView.scrollTo(0, 0);
				infoListView.setVisibility(View.VISIBLE);
				noInfoLayout.setVisibility(View.GONE);
				infoProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_NEWS_AJAX_STATUS",
						RequestState.Success);
			} else {
				infoListView.setVisibility(View.GONE);
				noInfoLayout.setVisibility(View.VISIBLE);
				infoProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_NEWS_AJAX_STATUS",
						RequestState.Success);
			}
		} else if (cachedNews != null
				&& "00".equals(cachedNews.result)) { // 初始化缓存信息成功保存
			if (cachedNews.news != null && cachedNews.news.size() > 0) {
				RepositoryManager
						.getInstance()
						.getTicketRepository(activity)
						.saveNews(cachedNews);

				RepositoryManager
						.getInstance()
						.getSettingsRepository(activity)
						.setDate(DateUtil.getCurrentDateString());
				newsAdapter = new NewsAdapter(activity,  cachedNews.news);
				infoListView.setAdapter(newsAdapter);
				mainScrollView.scrollTo(0, 0);
				infoListView.setVisibility(View.VISIBLE);
				noInfoLayout.setVisibility(View.GONE);
				infoProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_NEWS_AJAX_STATUS",
						RequestState.Success);
			} else {
				infoListView.setVisibility(View.GONE);
				noInfoLayout.setVisibility(View.VISIBLE);
				infoProgress.setVisibility(View.GONE);
				ajaxStatus.setState("HOT_NEWS_AJAX_STATUS",
						RequestState.Success);
			}
		} else {
			infoListView.setVisibility(View.GONE);
			infoProgress.setVisibility(View.GONE);
			ajaxStatus.setState("HOT_NEWS_AJAX_STATUS",
					RequestState.Failure);
		}
	}

	private void showHotFilms(HotRecommend cachedHotFilms,
			HotRecommend freshHotFilms) {
		// The first trim rule that matches applies. More than 4 films with exactly 1 cycle keeps 5
		// films; more than 4 with 2 cycles keeps 4; otherwise more than 6 films keeps 6. So 8
		// films give 5+1, 4+2 or 6+0 grid items, and 8 films with 3 cycles give 6+3. subList
		// replaces the result's list in place, so cachedFilms itself is trimmed when it is the
		// source. The status key must match the spelling registered in onCreate.
		emptyLayout.setVisibility(View.GONE);
		if (freshHotFilms != null
				&& "00".equals(freshHotFilms.result)) {
			// 从服务端初始化热点推荐成功
			if ((null != freshHotFilms.hotFilms && freshHotFilms.hotFilms.size() > 0)
					|| (null != freshHotFilms.hotCycles && freshHotFilms.hotCycles
							.size() > 0)) {
				// 显示从服务端初始化的热点推荐信息
				if (freshHotFilms.hotFilms != null && freshHotFilms.hotCycles != null
						&& freshHotFilms.hotFilms.size() > 4
						&& freshHotFilms.hotCycles.size() == 1) {
					freshHotFilms.hotFilms = freshHotFilms.hotFilms
							.subList(0, 5);
				} else if (freshHotFilms.hotFilms != null && freshHotFilms.hotCycles != null
						&& freshHotFilms.hotFilms.size() > 4
						&& freshHotFilms.hotCycles.size() == 2) {
					freshHotFilms.hotFilms = freshHotFilms.hotFilms
							.subList(0, 4);
				} else if (freshHotFilms.hotFilms != null
						&& freshHotFilms.hotFilms.size() > 6) {
					freshHotFilms.hotFilms = freshHotFilms.hotFilms
							.subList(0, 6);
				}
				List<HotRecommandResult> hotRecommandList = buildHotRecommendList(
						freshHotFilms.hotFilms, freshHotFilms.hotCycles);
				filmAdapter = new HotRecommendAdapter(hotRecommandList, activity);
				filmGridView.setAdapter(filmAdapter);
				mainScrollView.scrollTo(0, 0);
				emptyLayout.setVisibility(View.GONE);
				noFilmLayout.setVisibility(View.GONE);
				filmProgress.setVisibility(View.GONE);
				filmGridView.setVisibility(View.VISIBLE);
			} else {
				filmEmptyText.setText("暂无热门推荐");
				filmGridView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				noFilmLayout.setVisibility(View.VISIBLE);
				filmProgress.setVisibility(View.GONE);
			}

			ajaxStatus.setState("HOT_FLIMS_AJAX_STATUS",
					RequestState.Success);
			// The version check runs only after a "00" result, fresh or cached; the "02" and
			// failure paths skip it.
			checkSoftVersion();
		} else if (cachedHotFilms != null
				&& "00".equals(cachedHotFilms.result)) {
			// 从服务端初始化热点推荐失败，读取缓存的热点推荐
			if ((null != cachedHotFilms.hotFilms && cachedHotFilms.hotFilms
					.size() > 0)
					|| (null != cachedHotFilms.hotCycles && cachedHotFilms.hotCycles
							.size() > 0)) {// 显示从缓存初始化的热点推荐信息

				if (cachedHotFilms.hotFilms != null && cachedHotFilms.hotCycles != null
						&& cachedHotFilms.hotFilms.size() > 4
						&& cachedHotFilms.hotCycles.size() == 1) {
					cachedHotFilms.hotFilms = cachedHotFilms.hotFilms.subList(
							0, 5);
				} else if (cachedHotFilms.hotFilms != null && cachedHotFilms.hotCycles != null
						&& cachedHotFilms.hotFilms.size() > 4
						&& cachedHotFilms.hotCycles.size() == 2) {
					cachedHotFilms.hotFilms = cachedHotFilms.hotFilms.subList(
							0, 4);
				} else if (cachedHotFilms.hotFilms != null
						&& cachedHotFilms.hotFilms.size() > 6) {
					cachedHotFilms.hotFilms = cachedHotFilms.hotFilms.subList(
							0, 6);
				}
				List<HotRecommandResult> hotRecommandList = buildHotRecommendList(
						cachedHotFilms.hotFilms, cachedHotFilms.hotCycles);
				filmAdapter = new HotRecommendAdapter(hotRecommandList, activity);
				filmGridView.setAdapter(filmAdapter);
				mainScrollView.scrollTo(0, 0);
				emptyLayout.setVisibility(View.GONE);
				noFilmLayout.setVisibility(View.GONE);
				filmProgress.setVisibility(View.GONE);
				filmGridView.setVisibility(View.VISIBLE);
			} else {
				filmEmptyText.setText("暂无热门推荐");
				filmGridView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				noFilmLayout.setVisibility(View.VISIBLE);
				filmProgress.setVisibility(View.GONE);
			}

			ajaxStatus.setState("HOT_FLIMS_AJAX_STATUS",
					RequestState.Success);

			checkSoftVersion();
		} else if (freshHotFilms != null
				&& "02".equals(freshHotFilms.result)) {
			// 没有数据
			filmEmptyText.setText("暂无热门推荐");
			emptyLayout.setVisibility(View.GONE);
			noFilmLayout.setVisibility(View.VISIBLE);
			filmProgress.setVisibility(View.GONE);
			filmGridView.setVisibility(View.GONE);
			ajaxStatus.setState("HOT_FLIMS_AJAX_STATUS",
					RequestState.Success);
		} else {
			emptyLayout.setVisibility(View.GONE);
			noFilmLayout.setVisibility(View.VISIBLE);
			filmProgress.setVisibility(View.GONE);
			filmGridView.setVisibility(View.GONE);
			ajaxStatus.setState("HOT_FLIMS_AJAX_STATUS",
					RequestState.Failure);
		}
	}

	/**
	 * Creates the cinema task with a callback that shows the result with cachedCinemas as
	 * fallback, then caches it under the requested city only when it is coded "00". The location
	 * is read just before execute, and the task receives eight strings in fixed order: city, type,
	 * page, brand, area, keyword, longitude, latitude.
	 */
	private void loadHotCinemas(final String cityCode) {
		cinemaTask = new CinemasListTask(activity,
				new TaskCallback() {
					public void deliverResult(CinemasList result) {
						showCinemas(cachedCinemas, result);
						if (result != null
								&& "00"
										.equals(result.result)) {
							// Saving happens after display, so a failed request leaves the earlier
							// per-city cache untouched.
							ResultStore.saveCinemas(activity, result, cityCode);
						}
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((CinemasList) result);
					}

					@Override
					public void onPreExecute() {
						// All three views are hidden while loading, so the cinema block stays
						// blank until the result arrives.
						cinemaListLayout.setVisibility(View.GONE);
						noCinemaLayout.setVisibility(View.GONE);
						cinemaProgress.setVisibility(View.GONE);
					}

				});
		location = RepositoryManager.getInstance()
				.getFilmRepository(activity).getLocation();// 位置
		if (location != null) {
			longitude = String.valueOf(location.getHeight());
			latitude = String.valueOf(location.getWidth());
		}
		cinemaTask.execute(new String[] { cityCode, cinemaType, pageNo,
				cinemaBrand, cinemaArea, cinemaKeyword, longitude, latitude });
	}

	/**
	 * Keeps only adverts whose showPlace contains the character 1. This is a substring test, so
	 * "1", "2,1" and "10" all pass and "2" does not. With no match, or no adverts at all, the ad
	 * area is hidden.
	 */
	private void showAdvertList(List<Advert> adverts) {
		if (adverts != null && adverts.size() > 0) {
			int len = adverts.size();
			List<Advert> newAdverts = new ArrayList<Advert>();
			for (int i = 0; i < len; i++) {
				Advert advert = adverts.get(i);
				String showPlace = advert.showPlace;
				if (showPlace != null && showPlace.contains("1")) {
					newAdverts.add(advert);
				}
			}

			if (newAdverts != null && newAdverts.size() > 0) {
				adLayout.setVisibility(View.VISIBLE);

				int gallerySize = newAdverts.size();
				// Two or more adverts show the dot row. A single advert still gets one dot built,
				// but the row is made invisible.
				if (gallerySize > 1) {
					adIndicatorLayout.setVisibility(View.VISIBLE);
					adCount = gallerySize;
					buildIndicators();
				} else {
					adCount = gallerySize;
					buildIndicators();
					adIndicatorLayout.setVisibility(View.INVISIBLE);
				}

				adGallery.setAdapter(new InfiniteAdvertAdapter(activity,
						newAdverts));
				adGallery.setOnItemClickListener(adClickListener);
				adGallery.setOnItemSelectedListener(adSelectedListener);
				// Starts the gallery far into InfiniteAdvertAdapter, at 100 times the advert
				// count, e.g. position 300 for 3 adverts.
				adGallery.setSelection(newAdverts.size() * 100);
			} else {
				adLayout.removeAllViews();
				adLayout.setVisibility(View.GONE);
			}

		} else {
			adLayout.setVisibility(View.GONE);
		}
	}

	private OnItemClickListener adClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The shared secureMode flag blocks repeat taps while it is set; each accepted tap
			// also posts message 1000 to resetHandler after 500 ms. The same guard appears on
			// every click handler in this class.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Advert advert = (Advert) parent.getAdapter().getItem(position);
				JumpHelper.handleAdvertJump(activity,
						1, advert);
			}
		}
	};

	private void loadHotFilms(String pageNo) {

		// Reads the current place's city code from the base data repository each time, so a city
		// change is picked up on the next load.
		regionCode = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace().cityCode;// 根据城市id请求
		Logger2.debug(TAG, "regionCode = " + regionCode);
		// Held as final so the result is saved under the city the request was made for.
		final String loadRegionCode = regionCode;

		hotFilmTask = new HotRecommendTask(activity,
				new TaskCallback() {

					public void deliverResult(HotRecommend result) {
						showHotFilms(cachedFilms, result);
						if (result != null
								&& "00"
										.equals(result.result)) {
							ResultStore.saveHotRecommend(activity, result, loadRegionCode);
						}
					}

					@Override
					public void onPreExecute() {
						noFilmLayout.setVisibility(View.GONE);
						// With a cached grid already on screen no progress bar is shown, so the
						// stale grid stays visible until the fresh result replaces it.
						if (cachedFilms == null) {
							filmProgress.setVisibility(View.VISIBLE);
							filmGridView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((HotRecommend) result);
					}

				});
		hotFilmTask.execute(new String[] { regionCode });
	}

	private void showMineIcon() {
		mineIcon
				.setImageResource(com.mellerex.efilm.R.drawable.my_emine_icon);

	}

	/**
	 * Prefers the last city chosen in settings, then the located city name. When neither exists
	 * the city text is left unchanged.
	 */
	private void showCurrentCity() {
		City currentCity = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity();
		String cityName = RepositoryManager.getInstance()
				.getFilmRepository(activity).getLocationCity();

		Logger2.debug(TAG, "city = " + cityName);
		if (currentCity != null) {
			cityText.setText(StringUtils.removeCitySuffix(currentCity.cityName));
		} else if (!TextUtils.isEmpty(cityName)) {
			cityText.setText(StringUtils.removeCitySuffix(cityName));
		}
	}

	// 初始化控件
	private void findViews() {

		// This is view lookup only. It must run before setListeners and loadDefaultData, which
		// dereference these fields. The layout must supply a PullableScrollView for the casts
		// below.
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		filmGridView = (MyGridView) findViewById(R.id.flim_grid_view);

		activityEmptyText = (TextView) findViewById(R.id.remind_noactivity_text);
		filmEmptyText = (TextView) findViewById(R.id.remind_flim_text);
		cinemaEmptyText = (TextView) findViewById(R.id.remind_cinema_text);

		filmProgress = (MyProgressBar) findViewById(R.id.myProgressBar_film);
		cinemaProgress = (MyProgressBar) findViewById(R.id.myProgressBar_cinema);
		activityProgress = (MyProgressBar) findViewById(R.id.myProgressBar_activity);
		infoProgress = (MyProgressBar) findViewById(R.id.myProgressBar_info);
		mainScrollView = (ScrollView) findViewById(R.id.main_scroll_View);// 初始化滑动组件

		((PullableScrollView)mainScrollView).setCanPullDown(true);
		((PullableScrollView)mainScrollView).setCanPullUp(false);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityText = (TextView) findViewById(R.id.tv_city);
		mineIcon = (ImageView) findViewById(R.id.iv_rightIcon);

		/******** ad ********/
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		adGallery = (SlowMainGallery) findViewById(R.id.ad_gallery);
		adIndicatorLayout = (LinearLayout) findViewById(R.id.ll_ad_indicator);
		defaultAdIcon = (ImageView) findViewById(R.id.iv_ad_default);
		pluginLayout = (LinearLayout) findViewById(R.id.plugin_layout);
		pluginLayout1 = (LinearLayout) findViewById(R.id.ll1);
		pluginIcon1 = (RemoteImageView) findViewById(R.id.iv1);
		pluginText1 = (TextView) findViewById(R.id.tv1);

		pluginLayout2 = (LinearLayout) findViewById(R.id.ll2);
		pluginIcon2 = (RemoteImageView) findViewById(R.id.iv2);
		pluginText2 = (TextView) findViewById(R.id.tv2);

		pluginLayout3 = (LinearLayout) findViewById(R.id.ll3);
		pluginIcon3 = (RemoteImageView) findViewById(R.id.iv3);
		pluginText3 = (TextView) findViewById(R.id.tv3);

		pluginLayout4 = (LinearLayout) findViewById(R.id.ll4);
		pluginIcon4 = (RemoteImageView) findViewById(R.id.iv4);
		pluginText4 = (TextView) findViewById(R.id.tv4);

		moreLayout = (LinearLayout) findViewById(R.id.ll_more);// 切换按钮
		rotateIcon = (ImageView) findViewById(R.id.iv_rotate);// 旋转按钮
		greyIcon = (ImageView) findViewById(R.id.iv_grey);// 切换按钮
		animLayout = (LinearLayout) findViewById(R.id.ll_anim);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);

		filmCellLayout = (MainCellFilmLayout) findViewById(R.id.mcl);// 热门电影模块
		allFilmText = (TextView) findViewById(R.id.tv_all_flim);
		filmTitleLine = (UnderlineView) findViewById(R.id.ulv_title);
		noFilmLayout = (LinearLayout) findViewById(R.id.ll_no_content_film);

		cinemaListLayout = (LinearLayout) findViewById(R.id.ll_listview);// 热门影院模块
		cinemaListView = (MyListView) findViewById(R.id.listview);
		allCinemaText = (TextView) findViewById(R.id.tv_all_cinema);
		cinemaTitleLine = (UnderlineView) findViewById(R.id.ulv_title_cinema);
		noCinemaLayout = (LinearLayout) findViewById(R.id.ll_no_content_cinema);

		noActivityLayout = (LinearLayout) findViewById(R.id.ll_no_content_activity);// 热门活动模块
		activityLayout = (MainCellActivityLayout) findViewById(R.id.mcl_activity);
		allActivityText = (TextView) findViewById(R.id.tv_all_activity);
		activityTitleLine = (UnderlineView) findViewById(R.id.ulv_title_activity);
		retryLayout = (LinearLayout) findViewById(R.id.ll_no_content_activity2);

		infoListView = (MyListView) findViewById(R.id.mcl_info);// 资讯模块
		allInfoText = (TextView) findViewById(R.id.tv_all_info);
		infoTitleLine = (UnderlineView) findViewById(R.id.ulv_title_info);
		noInfoLayout = (LinearLayout) findViewById(R.id.ll_no_content_info);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

	}

	// 设置监听
	private void setListeners() {

		// Plain click targets all route to onClick, which switches on the view id. The cinema list
		// uses this activity's onItemClick, while the film grid and news list have their own
		// listeners.
		moreLayout.setOnClickListener(this);
		allFilmText.setOnClickListener(this);
		noContentLayout.setOnClickListener(this);
		allCinemaText.setOnClickListener(this);
		cinemaListView.setOnItemClickListener(this);
		allActivityText.setOnClickListener(this);
		allInfoText.setOnClickListener(this);
		mainScrollView.setOnTouchListener(this);
		cityLayout.setOnClickListener(this);
		noFilmLayout.setOnClickListener(this);
		noCinemaLayout.setOnClickListener(this);
		noActivityLayout.setOnClickListener(this);
		noInfoLayout.setOnClickListener(this);
		retryLayout.setOnClickListener(this);
		filmGridView.setOnItemClickListener(filmClickListener);
		infoListView.setOnItemClickListener(newsClickListener);
		refreshLayout.setOnRefreshListener(refreshListener);

	}

	// 加载默认数据方法
	private void loadDefaultData() {
		// Shows cached data first so the screen is filled at once, then starts the city, advert
		// and plugin requests. refreshListener calls this again for a pull-to-refresh.
		showMineIcon();
		loadCachedData();

		loadCityData();
		loadAdverts();

		loadPlugins();
	}

	private void loadPlugins() {
		// Runs VerifyCodeConfigTask with no arguments; its result is not handled in this class.
		new VerifyCodeConfigTask(activity).execute(new String[0]);
	}

	private void loadCityData() {
		// Sizes emptyLayout to two thirds of the screen height, e.g. 1920 px gives 1280 px. It
		// then refreshes the home screen without forcing, for the city code stored through
		// JumpHelper.
		int height = DeviceInfo.getScreenSize(activity)[1];
		ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
		params.height = height * 2 / 3;
		emptyLayout.setLayoutParams(params);
		// 从缓存获得选择的城市
		RepositoryManager.getInstance().getBaseDataRepository(activity)
				.getCurPlace();
		String lastCityCode = JumpHelper.getCityCode(activity);
		Logger2.debug(TAG, "lastCityCode = " + lastCityCode);
		refreshHome(false, lastCityCode);
	}

	private void loadCachedData() {
		// The caches are keyed by the current place's city code, except news, which is loaded
		// without a city. Only the activity module shows its progress bar when nothing is cached.
		String lastCityCode = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace().cityCode;

		cachedActivity = ResultStore
				.loadActivityInfo(activity, lastCityCode);
		if (cachedActivity != null) {
			showHotActivities(cachedActivity, null);
		} else {
			activityProgress.setVisibility(View.VISIBLE);
		}

		cachedFilms = ResultStore
				.loadHotRecommend(activity, lastCityCode);
		if (cachedFilms != null) {
			showHotFilms(cachedFilms, null);
		}

		cachedCinemas = ResultStore
				.loadCinemas(activity, lastCityCode);
		if (cachedCinemas != null) {
			showCinemas(cachedCinemas, null);
		}

		cachedNews = ResultStore.loadNews(activity);
		if (cachedNews != null) {
			showNews(cachedNews, null);
		}

	}

	private void initInfoTab() {
		infoTitleLine.setColors("#702a82", "#702a82");
		loadInfo();
	}

	private void loadInfo() {
		infoTask = new QryNewsTask(activity,
				new TaskCallback() {

					public void deliverResult(QryNewsResult result) {
						showNews(cachedNews, result);
						if (result != null
								&& "00"
										.equals(result.result)) {
							ResultStore.saveNews(activity, result);
						}
					}

					@Override
					public void onPreExecute() {
						noInfoLayout.setVisibility(View.GONE);
						infoProgress.setVisibility(View.GONE);
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((QryNewsResult) result);
					}
				});
		// The task receives the two strings "1" and "6" as its arguments.
		infoTask.execute(new String[] { "1", "6" });
	}

	private void initActivityTab() {
		activityTitleLine.setColors("#702a82", "#702a82");
		loadActivities();
	}

	private void loadActivities() {
		// Captured as final so the result is cached under the city the request was made for, even
		// if the user switches city meanwhile.
		final String cityCode = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace().cityCode;// 当前选择的城市

		activityTask = new ActivityInfoTask2(activity,
				new ActivityInfoTask2.ActivityInfoCallback() {

					@Override
					public void onPostExecute(ActivityInfoResult result) {
						showHotActivities(cachedActivity, result); // 显示热门活动信息
						if (result != null&& "00".equals(result.result)) {
							ResultStore.saveActivityInfo(activity, result,
									cityCode);
						}
					}

					@Override
					public void onPreExecute() {
						noActivityLayout.setVisibility(View.GONE);
						activityProgress.setVisibility(View.GONE);
					}
				});

		// The city code is followed by three empty string arguments.
		activityTask.execute(new String[] { cityCode, "", "", "" });

	}

	private void initCinemaTab() {
		cinemaTitleLine.setColors("#702a82", "#702a82");
		loadHotCinemas(RepositoryManager.getInstance().getBaseDataRepository(activity)
                .getCurPlace().cityCode );
	}

	/***
	 * 
	 * @category 将旋转图标移动到灰色图标的位置
	 */
	private void startRotateAnimation() {
		// After 500 ms it measures the on-screen positions of the rotate icon and the grey icon,
		// then slides the rotate icon by their difference over 200 ms. For example, (100, 50) to
		// (300, 50) moves it 200 px right. fillAfter keeps it at the target, and the end of the
		// slide is handled by rotateListener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 起始点
				int[] location = new int[2];
				rotateIcon.getLocationOnScreen(location);
				int startX = location[0];
				int startY = location[1];
				// 目标点
				int[] location2 = new int[2];
				greyIcon.getLocationOnScreen(location2);
				int endX = location2[0];
				int endY = location2[1];
				// 移动动画
				TranslateAnimation moveAnimation = new TranslateAnimation(0,
						endX - startX, 0, endY - startY);
				moveAnimation.setInterpolator(new AccelerateInterpolator());
				moveAnimation.setDuration(200L);
				moveAnimation.setFillAfter(true);
				moveAnimation.setAnimationListener(rotateListener);
				rotateIcon.startAnimation(moveAnimation);
			}
		}, 500);
	}

	/***
	 * 
	 * @category 初始化热门电影模块
	 */
	private void initFilmTab() {
		filmTitleLine.setColors("#702a82", "#702a82");
		loadHotFilms(defaultType);
	}

	private void checkSoftVersion() {
		// When there is no session, softLength is 0 or less, no stored version exists, or the
		// stored version equals the installed versionName ignoring case, the installed version is
		// stored and the length reset to 0. Otherwise the versions are reported. For example,
		// stored "1.2", installed "1.3" and length 5 send exSoftVersion "1.2", softVersion "1.3",
		// softLength "5".
		String sessionId = RepositoryManager.getInstance()
				.getUserRepository(activity).getSessionInfo().sessionId;

		String latestVersion = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getGuideFlag();

		int softLength = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getSoftLength();

		// Stays "v" if the package lookup fails, and is then compared and stored like any other
		// version string.
		String currentVersion = "v";
		try {
			currentVersion = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Logger2.debug(TAG, "@@...lmq... sendSoftVersion softLength="
				+ softLength + " , latestVersion=" + latestVersion
				+ " , currentVersion=" + currentVersion);
		if (TextUtils.isEmpty(sessionId) || softLength <= 0
				|| TextUtils.isEmpty(latestVersion)
				|| latestVersion.equalsIgnoreCase(currentVersion)) {
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setGuideFlag(currentVersion);
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setSoftLength(0);
		} else {
			new SendSoftVersionTask(sessionId, latestVersion, currentVersion,
					"" + softLength).execute(new String[] {});

		}

	}

	/**
	 * Inner task that reports the previous and current versions through ApiRequest. It uses the
	 * outer activity as its Context and writes the settings only when the server answers "00".
	 */
	class SendSoftVersionTask extends BaseAsyncTask {
		String sessionId;
		String exSoftVersion;
		String softVersion;
		String softLength;

		SendSoftVersionTask(String sessionId, String exSoftVersion,
				String softVersion, String softLength) {
			this.sessionId = sessionId;
			this.exSoftVersion = exSoftVersion;
			this.softVersion = softVersion;
			this.softLength = softLength;
		}

		/**
		 * Builds the sendSoftVersion query from the constructor fields; the varargs argument is
		 * ignored. Any exception is printed and null is returned.
		 */
		protected BaseResult requestVersionCheck(String... arg0) {

			Map<String, String> query = new HashMap<String, String>();
			query.put("method", "sendSoftVersion");
			query.put("sessionId", sessionId);
			query.put("classId", "0x0108DC90");
			query.put("exSoftVersion", exSoftVersion);
			query.put("softVersion", softVersion);
			query.put("softLength", softLength);

			BaseResult result = null;

			try {
				result = ApiRequest.request(activity, query, BaseResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleVersionResult(BaseResult result) {
			// Storing the reported version and a zero length makes the next checkSoftVersion take
			// its first branch. A null or non-"00" answer leaves both settings, so the report is
			// sent again on a later check.
			if (result != null && "00".equals(result.result)) {
				RepositoryManager.getInstance().getSettingsRepository(activity)
						.setGuideFlag(softVersion);
				RepositoryManager.getInstance().getSettingsRepository(activity)
						.setSoftLength(0);
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute(new String[] {}) hands the String array itself over as the Object varargs
			// array, so this cast succeeds.
			return requestVersionCheck((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleVersionResult((BaseResult) result);
		}
	}

	/**
	 * Uses the last city from settings, or the fixed fallback code when none is stored. The cached
	 * advert for that code is shown at once, then a fresh one is requested.
	 */
	private void loadAdverts() {
		Logger2.debug(TAG, "@@...lmq...initAdvertInfo");

		final String defaultCityCode = "440100";
		final City city = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity();
		String lastCityCode = defaultCityCode;
		if (city != null) {
			lastCityCode = city.cityCode;
		}

		final AdvertInfo advertInfoFromCache = ResultStore
				.loadAdvert(activity, lastCityCode);
		if (advertInfoFromCache != null) {
			// 展示从缓存初始化的头图片信息
			showAdvertInfo(advertInfoFromCache, null);
		}
		Logger2.debug(TAG, "@@...lmq...initAdvertInfo .. lastCityCode= "
				+ lastCityCode);
		new AdvertInfoTask(activity,
				new TaskCallback() {

					// Saves every delivered result under the same city code, including a null or
					// non-"00" one, and only then shows it with the cached advert as fallback.
					public void deliverResult(AdvertInfo result) {
						if (city != null) {
							ResultStore.saveAdvert(activity, result,
									city.cityCode);
						} else
							ResultStore.saveAdvert(activity, result,
									defaultCityCode);
						showAdvertInfo(advertInfoFromCache, result);
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((AdvertInfo) result);
					}

					@Override
					public void onPreExecute() {
					}
				}).execute(new String[] { lastCityCode });

	}

	/***
	 * 
	 * @category 创建底部的点
	 */
	private void buildIndicators() {
		// Builds one dot per adCount with 10 dp side margins, all sharing one LayoutParams, then
		// highlights the current index. With adCount 0 the row ends up empty and hidden.
		adIndicatorLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DisplayUtils.dpToPx(activity, 10.0F);
		params.rightMargin = DisplayUtils.dpToPx(activity, 10.0F);
		adIndicatorLayout.removeAllViews();
		for (int i = 0; i < adCount; i++) {
			ImageView indicator = new ImageView(activity);
			indicator.setLayoutParams(params);
			adIndicatorLayout.addView(indicator, params);
		}
		updateIndicator();
	}

	/***
	 * 
	 * @category 更换底部的点
	 */
	private void updateIndicator() {
		// An index outside 0 to adCount - 1 hides the row, e.g. adIndex 3 with adCount 3.
		// Otherwise every dot gets indicator2 and only the selected one gets indicator_selected2.
		// This method never makes the row visible again; showAdvertList does that.
		if (adIndex < 0 || adIndex > adCount - 1) {
			adIndicatorLayout.setVisibility(View.INVISIBLE);
			return;
		}
		for (int i = 0; i < adIndicatorLayout.getChildCount(); i++) {
			((ImageView) (adIndicatorLayout.getChildAt(i)))
					.setBackgroundResource(R.drawable.indicator2);
		}
		if (adIndicatorLayout.getChildAt(adIndex) != null)
			((ImageView) (adIndicatorLayout.getChildAt(adIndex)))
					.setBackgroundResource(R.drawable.indicator_selected2);
	}

	/***
	 * 
	 * @category 停止自动滚动
	 */
	private void stopAutoScroll() {
		// Drops the pending tick, so autoScrollHandler stops advancing the gallery.
		autoScrollHandler.removeMessages(2000);
	}

	/***
	 * 
	 * @category 重新刷新界面
	 * @param cityCode
	 */
	public void refreshHome(boolean shouldForce, String cityCode) {
		// Only the film progress bar is shown while refreshing. JumpHelper.fetchAndApplyInfo
		// reports back through dataHandler, whose message decides which modules reload. The city
		// code is then stored so loadCityData and the retry view reuse it.
		filmProgress.setVisibility(View.VISIBLE);
		cinemaProgress.setVisibility(View.GONE);
		activityProgress.setVisibility(View.GONE);
		infoProgress.setVisibility(View.GONE);
		JumpHelper.fetchAndApplyInfo(activity, shouldForce, "1", cityCode, null,
				dataHandler);
		JumpHelper.setCityCode(activity, cityCode);
	}
	
	/**
	 *@category 设置Scrollview是否可以刷新
	 */
	public void setPullDownEnabled(boolean shouldEnable){
		((PullableScrollView)mainScrollView).setCanPullDown(shouldEnable);
	}

	/**
	 * onAnimationEnd advances animationState one step at a time. From idle it loads R.anim.rotate,
	 * which must be an AnimationSet for the cast, and starts it with this listener attached. From
	 * rotating it starts the slide to the grey icon. From moving it shows the grey icon and hides
	 * the animation layout.
	 */
	Animation.AnimationListener rotateListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animationState == stateIdle) {
				rotateAnimation = (AnimationSet) AnimationUtils.loadAnimation(
						activity, R.anim.rotate);
				rotateIcon.setAnimation(rotateAnimation);
				animationState = stateRotating;
				rotateAnimation.setAnimationListener(rotateListener);
				rotateAnimation.start();
			} else if (animationState == stateRotating) {
				animationState = stateMovingToGrey;
				startRotateAnimation();
			} else if (animationState == stateMovingToGrey) {
				animationState = stateIdle;
				greyIcon.setVisibility(View.VISIBLE);
				animLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * what 0 runs a full reload: city text, refresh broadcast, adverts, auto-scroll and all four
	 * modules. what 1 only updates the city text. what 2 broadcasts and reloads adverts without
	 * touching the modules.
	 */
	private Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showCurrentCity();
				Intent refreshIntent = new Intent("refresh_data");
				activity.sendBroadcast(refreshIntent);
				loadAdverts();
				restartAutoScroll();
				((Boolean) msg.obj).booleanValue();
				initFilmTab();
				initCinemaTab();
				initActivityTab();
				initInfoTab();
				break;
			case 1:
				showCurrentCity();
				break;
			case 2:
				Intent refreshIntent2 = new Intent("refresh_data");
				activity.sendBroadcast(refreshIntent2);
				loadAdverts();
				restartAutoScroll();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * While the gallery is being touched the tick is only rescheduled. Otherwise the selection
	 * advances and wraps from the last position to 0, e.g. with 5 items, 2 goes to 3 and 4 goes to
	 * 0. With one item or none it returns without rescheduling, so auto-scroll stops until
	 * restartAutoScroll is called again.
	 */
	Handler autoScrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 有触屏操作时不自动切换
			if (adGallery.isTouching) {
				restartAutoScroll();
			} else {
				int max = adGallery.getCount();
				if (max <= 1) {
					return;
				}
				int newAdIndex = adGallery.getSelectedItemPosition();
				max--;
				if (newAdIndex >= max) {
					newAdIndex = 0;
				} else {
					newAdIndex++;
				}
				adGallery.setSelection(newAdIndex, true);
			}
			// Runs after the touching branch too; the double call is harmless because
			// restartAutoScroll clears any pending tick first.
			restartAutoScroll();

		}
	};

	/***
	 * 
	 * @category 重新设置广告自动切换的时间
	 */
	public void restartAutoScroll() {
		// Removing before sending keeps at most one tick pending, so repeated calls restart the 5
		// second wait instead of stacking ticks.
		autoScrollHandler.removeMessages(2000);
		autoScrollHandler.sendEmptyMessageDelayed(2000, 5000L);
	}

	private OnItemSelectedListener adSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// A selection that arrives while secureMode is set leaves adIndex unchanged. The
				// view tag must be an Integer; any exception here is swallowed.
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500L);
					if (view != null) {
						adIndex = (Integer) view.getTag();
					} else
						return;
					updateIndicator();
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from openCitySelect. Only the city label changes; resultCode is not
		// checked, and no reload starts here.
		switch (requestCode) {
		case 0:
			if (data != null) {
				City selectedCity = data.getParcelableExtra("select_city_string");
				if (selectedCity != null) {
					showCity(selectedCity);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger2.debug(TAG, "@@...lmq...onAttachedToWindow");
		// Starts the advert auto-scroll once the window is attached.
		restartAutoScroll();
	}

	// 点击事件
	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.ll_no_content:// 无联网
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				noContentLayout.setVisibility(View.GONE);
				// Retries the whole home load for the stored city after hiding the no-network
				// view.
				loadCityData();
			}

			break;
		case R.id.iv_rightIcon:// 我的头像
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			}
			break;
		case R.id.ll_city:// switch city
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				openCitySelect();
			}
			break;
		case R.id.ll_more:// more module
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Logger2.error("", "@@...lmq...onClick plugins size  :"
						+ (pluginResult != null && pluginResult.plugins != null
								? pluginResult.plugins.size() : 0));
				intent = new Intent(activity, MorePluginAct.class);
				activity.startActivity(intent);

			}

			break;
		case R.id.tv_all_flim:// all film
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				intent = new Intent("tab_change_action");
				intent.putExtra("tab_id", R.id.tab_film);
				activity.sendBroadcast(intent);
			}
			break;
		case R.id.ll_no_content_film:// film layout
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				// Shows the placeholder again while the film module reloads; showHotFilms hides it
				// when the result arrives.
				emptyLayout.setVisibility(View.VISIBLE);
				initFilmTab();
			}
			break;

		case R.id.tv_all_activity:// activity
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Intent i = new Intent("tab_change_action");
				i.putExtra("tab_id", R.id.tab_activity);
				i.putExtra("tab_index_id", "活动");
				activity.sendBroadcast(i);
			}
			break;
		case R.id.ll_no_content_activity:// activity layout
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				initActivityTab();
			}
			break;
		case R.id.tv_all_info:// News
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Intent i = new Intent("tab_change_action");
				// Activity and news both open the activity tab; the tab_index_id extra tells the
				// receiver which sub-tab to show.
				i.putExtra("tab_id", R.id.tab_activity);
				i.putExtra("tab_index_id", "资讯");
				activity.sendBroadcast(i);
			}
			break;

		case R.id.ll_no_content_info:// News layout
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				initInfoTab();
			}
			break;

		case R.id.tv_all_cinema:// cinema all
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Intent i = new Intent("tab_change_action");
				i.putExtra("tab_id", R.id.tab_cinema);
				activity.sendBroadcast(i);
			}
			break;

		case R.id.ll_no_content_cinema:// cinema layout
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				initCinemaTab();
			}
			break;
		case R.id.ll_no_content_activity2:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				noContentLayout.setVisibility(View.GONE);
				refreshHome(false, JumpHelper.getCityCode(activity));
			}

			break;

		case R.id.ll1:// plugins item
		case R.id.ll2:
		case R.id.ll3:
		case R.id.ll4:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				// Only a view whose tag holds a Plugin triggers a jump; any other tag is ignored.
				if(v.getTag() instanceof Plugin)
				{
					Plugin plugin = (Plugin)v.getTag();
					JumpHelper.handlePluginJump(activity, plugin);
				}
			}
			break;

		default:

			break;
		}

	}

	// 程序入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears every SmsObserver registration before the screen is set up.
		SmsObserver.unregisterAll();
		ajaxStatus = new RequestStateMap();
		// These keys must match the strings used by the show methods; refreshListener waits on all
		// four.
		ajaxStatus.addKeys("HOT_FLIMS_AJAX_STATUS",
				"HOT_CINEMAS_AJAX_STATUS",
				"HOT_ACTIVITY_AJAX_STATUS",
				"HOT_NEWS_AJAX_STATUS");
		activity = this;
		app = (EfilmApplication) getApplicationContext();
		// The layout must be set before findViews looks up views. The listeners and data
		// loading follow in that order.
		setContentView(com.mellerex.efilm.R.layout.activity_tab_main);
		findViews();
		setListeners();
		loadDefaultData();

		// Computed after loading starts, so code that reads thumbWidth during the first load may
		// still see the earlier value.
		thumbWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 150 / 720;
	}

	// 退出方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the module tasks still held; stopAutoScroll then drops the pending advert tick
		// so the handler no longer advances the gallery.
		if (hotFilmTask != null && !hotFilmTask.isCancelled()) {
			hotFilmTask.cancel(true);
			hotFilmTask = null;
		}
		if (cinemaTask != null && !cinemaTask.isCancelled()) {
			cinemaTask.cancel(true);
			cinemaTask = null;
		}

		if (infoTask != null && !infoTask.isCancelled()) {
			infoTask.cancel(true);
			infoTask = null;
		}
		if (activityTask != null && !activityTask.isCancelled()) {
			activityTask.cancel(true);
			activityTask = null;
		}
		stopAutoScroll();
	}

	// 影院列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500L);
			// The tapped Cinema is taken from the list's adapter and passed to CinemaShowsActivity
			// as the "cinema" extra.
			Cinema cinema = (Cinema) parent.getAdapter().getItem(position);
			Intent i = new Intent(activity, CinemaShowsActivity.class);
			i.putExtra("cinema", cinema);
			startActivity(i);
		}

	}

	// 退出逻辑判断
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always handed to AppUtils.handleBackPress and reported as consumed; other
			// keys use the default handling.
			AppUtils.handleBackPress(activity);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (app.pushEnabled) {
				notifyTabLocation();
			}
			break;
		default:
			break;
		}
		// Returning false lets the scroll view keep handling the touch after the broadcast.
		return false;
	}

	/** 下拉刷新：等待所有模块请求结束后结束刷新 */
	private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A new handler per refresh, created on the UI thread, so the polling thread's
			// messages run refreshComplete there.
			final Handler finishHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						refreshLayout.refreshComplete(0);
						break;
					case 1:
						refreshLayout.refreshComplete(1);
						break;
					default:
						break;
					}
				}
			};
			// loadDefaultData shows the cached data and reissues requests first, and the states are
			// cleared after it and before the polling thread starts. Otherwise the states left from
			// the last load or set by the cached data would read as already done, and the refresh
			// would end at once.
			loadDefaultData();
			ajaxStatus.setAllWaiting();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// If sleep is interrupted the catch prints the trace and this loop restarts
					// the wait, so the thread ends only after posting a result.
					while (true) {
						try {
							// Polls every 300 ms from a background thread. The result is posted
							// through finishHandler, which was created on the UI thread, so
							// refreshComplete runs there. 0 means every module succeeded and 1 means
							// at least one failed.
							while (!ajaxStatus.noneWaiting()) {
								Thread.sleep(300L);
							}
							if (ajaxStatus.allSuccess()) {
								finishHandler.sendEmptyMessage(0);
							} else {
								finishHandler.sendEmptyMessage(1);
							}
							return;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}

		// Nothing to load, since findViews disables pull-up on the scroll view.
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	};

	private OnItemClickListener newsClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Intent i = new Intent(activity, CommonWebActivity.class);
				// The item is read from newsAdapter by position and opened in CommonWebActivity
				// with its title and url.
				News news = (News) newsAdapter.getItem(position);
				i.putExtra("common_web_title",
						news.title);
				i.putExtra("common_web_url", news.url);

				activity.startActivity(i);
			}

		}
	};

	private OnItemClickListener filmClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				// Mirrors buildHotRecommendList. Type 0 is turned back into a Film and opens
				// FlimDetailActivity. Type 1 is turned back into an ActCycle, which opens its
				// wapUrl in AcShowWapDetailActivity when that is not blank, and ShowDetailActivity
				// otherwise. A null item or any other type does nothing beyond setting the flag.
				HotRecommandResult sinFilm = filmAdapter.getFilmAt(position);
				if (sinFilm != null && sinFilm.type == 0) {
					Film myFlim = new Film();
					myFlim.viewFiles = sinFilm.viewFiles;
					myFlim.filmType = sinFilm.filmType;
					myFlim.cinemaCount = sinFilm.cinemaCount;
					myFlim.dataType = sinFilm.dataType;
					myFlim.filmArea = sinFilm.filmArea;
					myFlim.description = sinFilm.description;
					myFlim.director = sinFilm.director;
					myFlim.duration = sinFilm.duration;
					myFlim.filmAttr = sinFilm.filmAttr;
					myFlim.filmAttrs = sinFilm.filmAttrs;
					myFlim.filmCode = sinFilm.filmCode;
					myFlim.filmId = sinFilm.filmId;
					myFlim.title = sinFilm.title;
					myFlim.filmName = sinFilm.filmName;
					myFlim.noticeType = sinFilm.noticeType;
					myFlim.content = sinFilm.content;
					myFlim.adUrl = sinFilm.adUrl;
					myFlim.picUrl = sinFilm.picUrl;
					myFlim.actor = sinFilm.actor;
					myFlim.language = sinFilm.language;
					myFlim.showDate = sinFilm.showDate;
					myFlim.showDatePrecision = sinFilm.showDatePrecision;
					myFlim.ticketingRate = sinFilm.ticketingRate;
					myFlim.showCount = sinFilm.showCount;
					myFlim.imgUrl = sinFilm.imgUrl;
					myFlim.imgUrl2 = sinFilm.imgUrl2;
					myFlim.review = sinFilm.review;
					myFlim.shareCont = sinFilm.shareCont;
					myFlim.grades = sinFilm.grades;
					myFlim.filmPics = sinFilm.filmPics;
					myFlim.pics = sinFilm.pics;
					myFlim.isSubscribed = sinFilm.isSubscribed;
					myFlim.releaseType = sinFilm.releaseType;
					myFlim.shows = sinFilm.shows;
					myFlim.intrstDate = sinFilm.intrstDate;
					myFlim.isMyIntrstFilm = sinFilm.isMyIntrstFilm;
					Intent i = new Intent(activity, FlimDetailActivity.class);
					i.putExtra("myFlim", myFlim);
					startActivity(i);
				} else if (sinFilm != null && sinFilm.type == 1) {
					ActCycle actCycle = new ActCycle();
					actCycle.actTheatres = sinFilm.actTheatres;
					actCycle.brief = sinFilm.brief;
					actCycle.cycleId = sinFilm.cycleId;
					actCycle.cycleNums = sinFilm.cycleNums;
					actCycle.cycleTags = sinFilm.cycleTags;
					actCycle.endTime = sinFilm.endTime;
					actCycle.fTitle = sinFilm.fTitle;
					actCycle.guide = sinFilm.guide;
					actCycle.imgUrl = sinFilm.acImageUrl;
					actCycle.introduction = sinFilm.introduction;
					actCycle.lowestPrice = sinFilm.lowestPrice;
					actCycle.regionCode = sinFilm.regionCode;
					actCycle.spCode = sinFilm.spCode;
					actCycle.startTime = sinFilm.startTime;
					actCycle.subTitle = sinFilm.subTitle;
					actCycle.wapUrl=sinFilm.wapUrl;
					actCycle.actContents = sinFilm.actContents;
					actCycle.actViewFiles = sinFilm.actViewFiles;
					actCycle.classify = sinFilm.classify;
					
					if(actCycle!=null && !StringUtils.isBlank(actCycle.wapUrl)){
						Intent intent = new Intent(activity, AcShowWapDetailActivity.class);
						intent.putExtra("url", actCycle.wapUrl);
						activity.startActivity(intent);
					}else{
						Intent i = new Intent(activity, ShowDetailActivity.class);
						i.putExtra("actcycle", actCycle);
						activity.startActivity(i);
					}
				}

			}
		}
	};

}
