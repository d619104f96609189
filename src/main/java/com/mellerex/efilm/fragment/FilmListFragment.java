/*
 * Shows two film lists, now showing and coming soon, as pages of a ViewPager, or in a cover-flow
 * gallery when the stored view mode is 1. onCreateView binds the views and listeners, then picks
 * the starting tab and starts a FilmsLoadTask for the current city. The task callback fills both
 * list adapters and stores the lists on the fragment and the application, then calls
 * showCurrentList. showCurrentList passes the list for filmMode (2 now showing, 3 coming soon)
 * through setFilms to the gallery or list renderer. Tab clicks and page swipes both go through
 * switchToHot or switchToPre, which do nothing when filmMode already matches.
 */
package com.mellerex.efilm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.common.DeviceUtil;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.adapter.FilmGalleryAdapter;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.adapter.ViewPagerAdapter;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.UrgentNotice;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.FilmsLoadTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.ConfigHelper;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtil;
import com.mellerex.efilm.view.FuzzyImageView;
import com.mellerex.efilm.view.GalleryFlow;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.stats.event.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description: 影片
 * 
 */
public class FilmListFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	private static final String TAG = FilmListFragment.class.getSimpleName();
	private ListView hotListView;
	private ListView preListView;
	private FrameLayout fragmentFrame;

	private LinearLayout noNetworkLayout;
	private LinearLayout adListLayout;
	private ImageView mineView;
	private ImageView viewChangeButton;
	private MyProgressBar progressBar;
	private LinearLayout noContentLayout;
	private TextView remindText;
	private TextView reloadText;
	private ViewPager viewPager;
	private ImageView noNetworkImage;
	private RelativeLayout galleryLayout;
	private GalleryFlow galleryFlow;
	private TextView filmNameText;
	private TextView cityText;

	private LinearLayout adLayout;
	private SlowGallery adGallery;
	private LinearLayout adIndicator;
	private LinearLayout headerLayout;
	private RelativeLayout noticeLayout;
	private TextView noticeText;
	private ImageView closeNoticeButton;

	private UrgentNotice notice;
	private boolean noticeClosed;

	private RelativeLayout hotTabLayout;
	private RelativeLayout preTabLayout;
	private TextView filmTypeText;
	private TextView hotTabText;
	private TextView preTabText;
	private TextView directorText;
	private TextView actorText;

	private TextView percentageText;
	private TextView scoreText;
	private TextView attrsText;
	private FuzzyImageView backgroundImage;
	private LinearLayout detailLayout;
	private LinearLayout filmLayout;
	private ImageView hotTabLine;
	private ImageView preTabLine;
	private ImageView detailImage;
	private EfilmApplication app;

	public static String emptyFilmKey = "";
	public static String emptyFilmValue = "";
	private LinearLayout topTabLayout;

	private LinearLayout cityLayout;

	private List<Film> hotFilms;
	private List<Film> preFilms;

	private String cityCode;
	private FilmsLoadTask filmsLoadTask;
	private ViewPagerAdapter pagerAdapter;
	private FilmListAdapter hotAdapter = null;
	private FilmListAdapter preAdapter = null;
	private Film selectedFilm;
	private String filmType;
	private FilmsResult filmsResult;
	private int tabIndex = 0; // 显示方式：1 表示画廊，其他值表示列表
	private int filmMode = 2; // 当前显示的列表：2 表示热映列表，3 表示待映列表
	private boolean firstLoad = true;
	private String currentKeyword = "";
	private int selectedIndex; // 当前选中的位置，小于0表示无效
	private boolean showingPreTab = false;

	/**
	 * Creates the fragment with its type in the "film_type" argument. onCreateView reads that
	 * argument without a null check, so instances need to be created here.
	 */
	public static FilmListFragment newInstance(String filmType) {
		FilmListFragment fragment = new FilmListFragment();
		Bundle args = new Bundle();
		args.putString("film_type", filmType);
		fragment.setArguments(args);
		return fragment;
	}

	private Activity activity;
	public ConfigHelper configHelper = null;
	public ActionHandler actionHandler = null;

	/**
	 * Runs when the gallery selection moves. It copies the selected film into the detail views and
	 * hides any field whose value is empty, then records the position in selectedIndex.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Film film = (Film) parent.getAdapter().getItem(position);

			FilmListFragment.this.selectedFilm = film;

			if (!TextUtils.isEmpty(film.title)) {
				// When the second value returned by DeviceUtil.getScreenSize is 960 or less, the
				// title is shrunk to text size 16. The size is never set back in this method, so
				// it stays small for later selections.
				if (DeviceUtil.getScreenSize(activity)[1] <= 960) {
					filmNameText.setTextSize(16);
				}
				filmNameText.setVisibility(View.VISIBLE);
				filmNameText.setText(film.title);
			} else {
				filmNameText.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(film.filmType)) {
				filmTypeText.setVisibility(View.GONE);
			} else {
				filmTypeText.setVisibility(View.VISIBLE);
				filmTypeText.setText(film.filmType);
			}
			String ratio = film.ticketingRate;
			if (TextUtils.isEmpty(ratio)) {
				ratio = "";
			}

			// An empty or null ticketing rate is formatted as an empty string rather than null.
			percentageText.setText(activity.getResources().getString(
					R.string.stat_string, ratio));

			String[] attrs = new String[0];
			if (!TextUtils.isEmpty(film.filmAttr)) {
				attrs = StringUtil.split(film.filmAttr);
			}

			String attrsString = "";
			for (int i = 0; i < attrs.length; i++) {
				attrsString += (attrs[i] + "");
			}

			// The joined attribute text loses its last three characters only when it is longer
			// than three. For example, seven characters of joined text keep the first four, and
			// text of three or fewer characters is shown unchanged.
			if (attrsString != null && attrsString.length() > 3) {
				attrsString = attrsString.substring(0, attrsString.length() - 3);
			}
			if (TextUtils.isEmpty(attrsString)) {
				attrsText.setVisibility(View.GONE);
			} else {
				attrsText.setText(attrsString);
				attrsText.setVisibility(View.VISIBLE);
			}
			actorText.setText(film.actor);
			scoreText.setVisibility(View.VISIBLE);
			// The score view shows only the first entry of grades, and it is hidden when the list
			// is null or empty.
			if (film.grades != null && !film.grades.isEmpty()) {
				scoreText.setText(film.grades.get(0).grade);
			} else {
				scoreText.setVisibility(View.GONE);
			}

			directorText.setText(film.director);
			backgroundImage.setDefaultImage(R.drawable.def_img_4_3);
			backgroundImage.setFuzzyImageUrl(film.imgUrl);
			// setFilms and reloadFilms reset selectedIndex to -1. The gallery's first selection
			// after a new list is therefore not sent to Analytics, and only later user moves are.
			if (selectedIndex >= 0) {
				if (filmMode == 2) {
					Analytics.onEvent("",
							"", null);
				} else {
					Analytics.onEvent("",
							"", null);
				}
			}
			selectedIndex = position;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Shared by the gallery and both list views. Clicking a film opens FlimDetailActivity with the
	 * film in the "myFlim" extra. The coming-soon branch adds one more extra, and the tabIndex
	 * check only chooses which analytics event is logged.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Film film = (Film) parent.getAdapter().getItem(position);
			if (filmMode == 2) {

				if (tabIndex == 1) {
					Analytics.onEvent("",
							"", null);
				} else {
					Analytics.onEvent("",
							"", null);
				}

				Intent intent = new Intent(activity, FlimDetailActivity.class);
				intent.putExtra("myFlim", film);
				startActivity(intent);
			} else if (filmMode == 3) {

				if (tabIndex == 1) {
					Analytics.onEvent("",
							"", null);
				} else {
					Analytics.onEvent("",
							"", null);
				}
				Intent intent = new Intent(activity, FlimDetailActivity.class);
				intent.putExtra("myFlim", film);
				intent.putExtra("", "");
				startActivity(intent);
			}

		}
	};

	/**
	 * Highlights the tab for a ViewPager page: index 0 is the hot tab and 1 the coming-soon tab.
	 * Any other index leaves the colours as they are.
	 */
	private void updateTabColors(int index) {
		if (index == 0) {
			hotTabLine.setVisibility(ImageView.VISIBLE);
			hotTabText.setTextColor(activity.getResources().getColor(
					R.color.color_702a82));
			preTabLine.setVisibility(ImageView.INVISIBLE);
			preTabText.setTextColor(activity.getResources().getColor(
					R.color.color_252525));
		} else if (index == 1) {
			hotTabLine.setVisibility(ImageView.INVISIBLE);
			hotTabText.setTextColor(activity.getResources().getColor(
					R.color.color_252525));
			preTabLine.setVisibility(ImageView.VISIBLE);
			preTabText.setTextColor(activity.getResources().getColor(
					R.color.color_702a82));
		}
	}

	/**
	 * Finds every view in the fragment layout and builds the two ViewPager pages. It must run
	 * before bindListeners and loadContent, which use these fields.
	 */
	private void bindViews(View view) {
		fragmentFrame = (FrameLayout) view.findViewById(R.id.ac_show_fragment);
		noNetworkImage = (ImageView) view.findViewById(R.id.noFlimNetWork);
		reloadText = (TextView) view.findViewById(R.id.reloadText);
		remindText = (TextView) view.findViewById(R.id.remindText);
		filmLayout = (LinearLayout) view.findViewById(R.id.flimLayout);
		cityLayout = (LinearLayout) view.findViewById(R.id.ll_city);
		cityText = (TextView) view.findViewById(R.id.tv_city);
		noNetworkLayout = (LinearLayout) view
				.findViewById(R.id.no_network_layout);
		adListLayout = (LinearLayout) view.findViewById(R.id.ll_ad_list);
		mineView = (ImageView) view.findViewById(R.id.eMineView);
		viewChangeButton = (ImageView) view.findViewById(R.id.btn_view_change);

		progressBar = (MyProgressBar) view.findViewById(R.id.mProgressBar);

		progressBar.setProgressText(R.string.loading);
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		remindText = (TextView) view.findViewById(R.id.remindText);
		reloadText = (TextView) view.findViewById(R.id.reloadText);
		viewPager = (ViewPager) view.findViewById(R.id.vp_content);

		galleryLayout = (RelativeLayout) view
				.findViewById(R.id.my_index_gallery);
		galleryFlow = (GalleryFlow) view.findViewById(R.id.shu_film_gallery);
		filmNameText = (TextView) view.findViewById(R.id.flim_name);

		noticeLayout = (RelativeLayout) view.findViewById(R.id.fl_notice);
		noticeText = (TextView) view.findViewById(R.id.tv_notice);
		closeNoticeButton = (ImageView) view.findViewById(R.id.imgBtnClose);

		hotTabLayout = (RelativeLayout) view.findViewById(R.id.TabFirst);
		preTabLayout = (RelativeLayout) view.findViewById(R.id.TabSecond);
		hotTabLine = (ImageView) view.findViewById(R.id.bottomFlimLineFirst);
		preTabLine = (ImageView) view.findViewById(R.id.bottomFlimLineSecond);

		hotTabText = (TextView) view.findViewById(R.id.tabHotFlim);
		preTabText = (TextView) view.findViewById(R.id.tabPreFlim);

		filmTypeText = (TextView) view.findViewById(R.id.flim_type);
		directorText = (TextView) view.findViewById(R.id.flim_detector);
		scoreText = (TextView) view.findViewById(R.id.flim_score);
		actorText = (TextView) view.findViewById(R.id.flim_actor);
		attrsText = (TextView) view.findViewById(R.id.flim_attrs);
		percentageText = (TextView) view.findViewById(R.id.tv_percentage);
		backgroundImage = (FuzzyImageView) view.findViewById(R.id.flim_bg);
		detailImage = (ImageView) view.findViewById(R.id.gallery_flim_detail);
		detailLayout = (LinearLayout) view
				.findViewById(R.id.showFlimDetailLayout);
		topTabLayout = (LinearLayout) view.findViewById(R.id.index_top_tab);

		// Each page is its own inflated copy of item_viewpager, so each has its own film_listView.
		// Adding hotView first makes it page 0 and preView page 1, which matches the indices used
		// by onPageSelected and updateTabColors.
		View hotView = LayoutInflater.from(activity).inflate(
				R.layout.item_viewpager, null);
		View preView = LayoutInflater.from(activity).inflate(
				R.layout.item_viewpager, null);

		hotListView = (ListView) hotView.findViewById(R.id.film_listView);
		preListView = (ListView) preView.findViewById(R.id.film_listView);

		List<View> list = new ArrayList<View>();
		list.add(hotView);
		list.add(preView);
		pagerAdapter = new ViewPagerAdapter(list);

		viewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Renders a list in gallery mode. It hides the ad list and notice bar. An empty or null list
	 * shows the no-content layout with the reload prompt, and a non-empty list gets a new
	 * FilmGalleryAdapter each time.
	 */
	private void showFilmList(List<Film> filmList) {
		adListLayout.setVisibility(View.GONE);
		hideNotice();
		if (!showingPreTab) {
			mineView.setVisibility(View.GONE);
		} else {
			viewChangeButton.setVisibility(View.GONE);
		}

		if (filmList == null || filmList.isEmpty()) {
			reloadText.setVisibility(View.VISIBLE);
			noNetworkImage.setVisibility(View.VISIBLE);
			remindText.setVisibility(View.GONE);
			galleryLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			FilmGalleryAdapter adapter = new FilmGalleryAdapter(activity,
					filmList);
			galleryFlow.setAdapter(adapter);
			galleryLayout.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the list to the gallery renderer when tabIndex is 1 and to the list renderer
	 * otherwise. It first clears selectedIndex so the next gallery selection is treated as the
	 * first.
	 */
	private void setFilms(List<Film> filmList, boolean isHot) {
		selectedIndex = -1;
		if (tabIndex == 1) {
			showFilmList(filmList);
		} else {
			showFilmsForTab(filmList, isHot);
		}
	}

	/**
	 * Stores the city code on the logged-in user info, or on a new LoginUserInfo when none exists,
	 * and passes it to JumpHelper's push sync and login-info calls. A null city code does nothing
	 * in either case.
	 */
	private void saveCityCode(String cityCode) {

		LoginUserInfo userInfo = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		if (userInfo != null) {
			if (cityCode != null) {
				userInfo.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
			}
		} else {
			if (cityCode != null) {
				userInfo = new LoginUserInfo();
				userInfo.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
			}
		}
	}

	/**
	 * Renders a list in list mode. An empty or null list shows a hot or coming-soon message
	 * without the reload prompt. A non-empty list shows the ad list and lets showNoticeBar decide
	 * whether the notice appears.
	 */
	private void showFilmsForTab(List<Film> filmList, boolean isHot) {
		if (!showingPreTab) {
			mineView.setVisibility(View.GONE);
		} else {
			viewChangeButton.setVisibility(View.GONE);
		}

		if (filmList == null || filmList.isEmpty()) {
			hideNotice();
			adListLayout.setVisibility(View.GONE);
			galleryLayout.setVisibility(View.GONE);
			if (isHot) {
				remindText.setText("暂无热映影片");
				reloadText.setVisibility(View.GONE);
				noNetworkImage.setVisibility(View.GONE);
			} else {
				remindText.setText("暂无即将上映影片");
				reloadText.setVisibility(View.GONE);
				noNetworkImage.setVisibility(View.GONE);
			}
			reloadText.setVisibility(View.GONE);
			noNetworkImage.setVisibility(View.GONE);
			remindText.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			adListLayout.setVisibility(View.VISIBLE);
			showNoticeBar();
			galleryLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new FilmsLoadTask each call. Its callback shows the progress bar in onPreExecute,
	 * and onPostExecute casts the result to FilmsResult and passes it to deliverResult.
	 */
	private void loadFilms(String keyword) {
		filmsLoadTask = new FilmsLoadTask(activity,
				new TaskCallback() {
					public void deliverResult(FilmsResult result) {
						// On success, each list view gets its own adapter and both lists are
						// stored on the fragment and on the application, where showCurrentList can
						// fall back to them. Only then does showCurrentList render the list for
						// the current filmMode, and the last update date is saved.
						if (result != null && "".equals(result.result)) {
							FilmListFragment.this.filmsResult = result;
							hotListView.setVisibility(View.VISIBLE);
							preListView.setVisibility(View.VISIBLE);
							hotAdapter = new FilmListAdapter(activity,
									result.hotFilms,
									hotListView,
									0);
							preAdapter = new FilmListAdapter(activity,
									result.preFilms,
									preListView,
									1);
							hotListView.setAdapter(hotAdapter);
							preListView.setAdapter(preAdapter);
							progressBar.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.GONE);
							hotFilms = result.hotFilms;
							preFilms = result.preFilms;

							app.comingFilms = result.preFilms;
							app.nowShowingFilms = result.hotFilms;
							showCurrentList();
							RepositoryManager
									.getInstance()
									.getSettingsRepository(activity)
									.setLastUpdateDate(DateUtil.getCurrentDateString());

						} else if (result != null && "".equals(result.result)) {
							reloadText.setVisibility(View.VISIBLE);
							noNetworkImage.setVisibility(View.VISIBLE);
							remindText.setVisibility(View.GONE);
							hotListView.setVisibility(View.GONE);
							preListView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);

						} else {
							reloadText.setVisibility(View.VISIBLE);
							noNetworkImage.setVisibility(View.VISIBLE);
							remindText.setVisibility(View.GONE);
							hotListView.setVisibility(View.GONE);
							preListView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);

						}

					}

					@Override
					public void onPostExecute(Object cbObj) {
						deliverResult((FilmsResult) cbObj);

					}

					@Override
					public void onPreExecute() {
						noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}
				});

		// The city code comes from the base data repository's current city and is passed as the
		// second of the six task parameters.
		cityCode = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurrentCity().cityCode;

		filmsLoadTask.execute(new String[] { "", cityCode, "", "", "", "" });
	}

	/**
	 * Wires every click, touch and page listener. onCreateView calls this before loadContent, so
	 * the page listener is already attached when selectPreTab moves the pager.
	 */
	private void bindListeners() {
		noNetworkLayout.setOnClickListener(this);
		noContentLayout.setOnClickListener(this);
		mineView.setOnClickListener(this);
		viewChangeButton.setOnClickListener(this);
		closeNoticeButton.setOnClickListener(this);
		noticeText.setOnClickListener(this);

		// The gallery gets both the click and the selection listener. The list views only get the
		// click listener, so itemSelectedListener fills the detail views only in gallery mode.
		galleryFlow.setOnItemClickListener(itemClickListener);
		galleryFlow.setOnItemSelectedListener(itemSelectedListener);
		hotListView.setOnItemClickListener(itemClickListener);
		preListView.setOnItemClickListener(itemClickListener);

		hotTabLayout.setOnClickListener(this);
		preTabLayout.setOnClickListener(this);
		detailImage.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		hotListView.setOnTouchListener(this);
		preListView.setOnTouchListener(this);
		cityLayout.setOnClickListener(this);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float offset, int offsetPixels) {
					}

					// Keeps the tab highlight and filmMode in step with swipes. When a tab click
					// has already changed filmMode, the switch call made here returns early.
					@Override
					public void onPageSelected(int position) {
						updateTabColors(position);
						if (position == 0) {
							switchToHot();
						} else if (position == 1) {
							switchToPre();
						}

					}
				});
	}

	/**
	 * Picks the starting tab from the "film_type" argument. "hot_film" selects the hot tab and
	 * clears app.debugMode, and one other value selects the coming-soon tab and sets it. Any other
	 * value falls back to the stored flag: false means hot, true means coming soon.
	 */
	private void loadContent() {
		Logger2.error(TAG, "@@...yxt...flimType : " + filmType);
		if (filmType != null && filmType.equals("hot_film")) {
			selectHotTab();
			app.debugMode = false;
		} else if (filmType != null && filmType.equals("")) {
			selectPreTab();
			app.debugMode = true;

		} else {
			if (!app.debugMode) {
				selectHotTab();
			} else if (app.debugMode) {
				selectPreTab();
			}
		}

		// The tab is chosen before loading starts, so filmMode is already set when the load
		// callback calls showCurrentList.
		initAdHeader();

		loadCityAndFilms();
	}

	/**
	 * Inflates the ad header with hotListView as the layout parent but does not attach it, and
	 * keeps the ad gallery hidden.
	 */
	private void initAdHeader() {
		headerLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.film_list_header, hotListView, false);
		adLayout = (LinearLayout) headerLayout.findViewById(R.id.ad_layout);
		adGallery = (SlowGallery) headerLayout.findViewById(R.id.ad_gallery);
		adGallery.setVisibility(View.GONE);
		adIndicator = (LinearLayout) headerLayout
				.findViewById(R.id.ll_ad_indicator);
		final List<Advert> adList = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getAdverts();
		if (adList != null && adList.size() > 0) {
			int adsLen = adList.size();
			List<Advert> advertisements = new ArrayList<Advert>();
			for (int i = 0; i < adsLen; i++) {
				Advert ad = adList.get(i);
				String showPlace = ad.showPlace;
				if (showPlace != null && showPlace.contains("")) {
					advertisements.add(ad);
				}
			}

		}
	}

	/**
	 * Acts only when leaving coming-soon mode. It logs an event chosen by view mode, sets filmMode
	 * to 2, and shows whatever hot list is already cached. Because filmMode starts at 2, a first
	 * selectHotTab call does nothing here.
	 */
	private void switchToHot() {
		if (filmMode != 2) {

			if (tabIndex == 1) {
				Analytics.onEvent("",
						"", null);
			} else {
				Analytics.onEvent("",
						"", null);
			}
			filmMode = 2;
			showCurrentList();
			reloadFilms();
		}
	}

	/**
	 * Uses the fragment's lists from its latest load when they exist, and otherwise the lists kept
	 * on the application. Both may be null, which setFilms renders as the empty state.
	 */
	private void showCurrentList() {
		if (filmMode == 2) {
			if (hotFilms != null) {
				setFilms(hotFilms, true);
			} else {
				setFilms(app.nowShowingFilms, true);
			}
		} else {
			if (preFilms != null) {
				setFilms(preFilms, false);
			} else {
				setFilms(app.comingFilms, false);
			}
		}

	}

	/**
	 * Hidden when there is no notice, when its body is empty, or after noticeClosed is set.
	 */
	private void showNoticeBar() {
		if (notice == null || TextUtils.isEmpty(notice.body) || noticeClosed) {
			noticeLayout.setVisibility(View.GONE);
		} else {
			noticeText.setText(notice.body);
			noticeLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideNotice() {
		noticeLayout.setVisibility(View.GONE);
	}

	/**
	 * Mirrors switchToHot for mode 3. At first creation filmMode is 2, so selecting the
	 * coming-soon tab always runs this body and renders the cached coming-soon list before any
	 * load has finished.
	 */
	private void switchToPre() {
		if (filmMode != 3) {

			if (tabIndex == 1) {
				Analytics.onEvent("",
						"", null);
			} else {
				Analytics.onEvent("",
						"", null);
			}
			filmMode = 3;
			showCurrentList();
			reloadFilms();
		}
	}

	/**
	 * applyListCode runs before updateListCode, so it sees the code computed at the previous
	 * reload, which is 0 on the first call.
	 */
	private void reloadFilms() {
		selectedIndex = -1;
		applyListCode();
		updateListCode();
	}

	/**
	 * Reads the stored view mode into tabIndex, using 0 (list mode) when nothing is stored.
	 */
	private void loadViewMode() {
		tabIndex = RepositoryManager.getInstance()
				.getSettingsRepository(activity)
				.getViewMode(0);

		RepositoryManager.getInstance().getBaseDataRepository(activity).getCurrentCity();
	}

	/**
	 * loadViewMode runs first so that tabIndex is current when the load result is rendered. When
	 * both application film lists are non-empty, the film cache is cleared before loading;
	 * loadFilms runs in both cases. The user city saved afterwards comes from the settings
	 * repository, not from the base data repository city that loadFilms uses.
	 */
	private void loadCityAndFilms() {
		loadViewMode(); // 初始化，从本地读取影片维度

		String cityCode = null;
		City city = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getUserCity();
		if (city != null) {
			cityCode = city.cityCode;
		}
		if (app.nowShowingFilms!=null&&app.nowShowingFilms.size()>0&&app.comingFilms!=null&&app.comingFilms.size()>0) {
			RepositoryManager.getInstance().getSettingsRepository(activity)
			.clearFilmCache();
			loadFilms(currentKeyword);
		} else {
			loadFilms(currentKeyword);
		}

		saveCityCode(cityCode);
	}

	@Override
	public void refresh() {
	}

	/**
	 * 切换热映tab
	 */
	public void selectHotTab() {
		hotTabLine.setVisibility(ImageView.VISIBLE);
		hotTabText.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));

		preTabLine.setVisibility(ImageView.INVISIBLE);
		preTabText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		currentKeyword = "";
		switchToHot();

	}

	/**
	 * 切换待映tab
	 */
	public void selectPreTab() {
		hotTabLine.setVisibility(ImageView.INVISIBLE);
		hotTabText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));

		preTabLine.setVisibility(ImageView.VISIBLE);
		preTabText.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));

		currentKeyword = "";
		switchToPre();
		viewPager.setCurrentItem(1);
	}

	private int listCode;

	/**
	 * Encodes view mode and film mode as two digits. The tens digit is 1 for gallery and 2 for
	 * list; the units digit is 1 for hot and 2 for coming soon. For example, tabIndex 0 with
	 * filmMode 3 gives 22.
	 */
	public void updateListCode() {
		if (tabIndex == 1) {
			if (filmMode == 2) {
				listCode = 11;
			} else {
				listCode = 12;
			}
		} else {
			if (filmMode == 2) {
				listCode = 21;
			} else {
				listCode = 22;
			}
		}
	}

	public void applyListCode() {
		if (listCode <= 10) {
		} else {
			switch (listCode) {
			case 21:
				break;
			case 11:
				break;
			case 22:
				break;
			case 12:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only the no-content layout and the two tabs are handled here. The other views registered
	 * with this listener fall to the default branch. The tab branches also set app.debugMode,
	 * which loadContent reads as the starting tab when the argument names neither tab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_content:
			loadCityAndFilms();
			break;
		case R.id.TabFirst:
			Logger2.info("", "--------------tab 1");
			app.debugMode = false;
			currentKeyword = "";
			switchToHot();
			// Moving the pager fires onPageSelected, which recolours the tabs; its switchToHot
			// call then returns early because filmMode is already 2.
			viewPager.setCurrentItem(0);
			break;
		case R.id.TabSecond:
			Logger2.info("", "--------------tab 2");
			app.debugMode = true;
			currentKeyword = "";
			switchToPre();
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity and app are set before bindViews because view binding and page inflation use
		// activity. loadContent runs last because it needs the bound views and the page listener.
		filmType = getArguments().getString("film_type");
		View view = inflater.inflate(R.layout.film_act2, null);
		activity = getActivity();
		app = (EfilmApplication) activity.getApplicationContext();
		bindViews(view);
		bindListeners();
		loadContent();
		return view;
	}

	/**
	 * Returning false leaves the touch event unconsumed, so the list views still scroll and
	 * receive item clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		return false;
	}
}
