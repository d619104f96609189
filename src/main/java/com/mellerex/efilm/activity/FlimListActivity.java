/*
 * Runs a two-page ViewPager whose first page is a FilmPagerFragment and whose second is a
 * ShowListFragment, and picks the starting page from the "film_type" intent extra. It passes page
 * changes, touches and city choices to other screens by broadcast. onCreate builds both fragments
 * before initPager, and initPager must run before setPageListener and showInitialPage because both
 * use viewPager. A city returned for request 0 is pushed to the activities held by the parent
 * MainIndex's LocalActivityManager. loadFilms re-fetches data for a city, updates the stored login
 * info and refreshes the first page. Scroll direction and page position are written to fields on
 * the shared application object.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.mellerex.util.RequestStateMap;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.adapter.FragmentListAdapter;
import com.mellerex.efilm.activity.fragment.FilmPagerFragment;
import com.mellerex.efilm.fragment.ShowListFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.FragmentStack;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.view.FuzzyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片列表 选择影片
 */
public class FlimListActivity extends BaseActivity implements GestureDetector.OnGestureListener, android.view.View.OnClickListener,
		View.OnTouchListener {

	public static String defaultName = "";
	public static String defaultCode = "";
	private static final String logTag = FlimListActivity.class.getSimpleName();

	private FilmListAdapter firstTab = null;
	private FilmListAdapter secondTab = null;
	/**
	 * Read only by the item listeners to choose between two statistics calls; it starts at 0 and
	 * nothing shown assigns it.
	 */
	private int listMode = 0;
	/**
	 * Decides how an item click opens FlimDetailActivity: only 2 and 3 are handled, and with any
	 * other value a click does nothing.
	 */
	private int viewType = 2;
	private boolean autoScroll = true;
	private String filmCategory = "1";

	private boolean loading = false;

	public FragmentStack locator = null;

	public ShowListFragment actFragment = null;
	private FragmentListAdapter pagerAdapter;
	private FilmPagerFragment hotFilmFragment;

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread;
	 * loadFilms passes it to JumpHelper.fetchAndApplyInfo. Both 1 and 2 send the same
	 * ShowListFragment.ACTION_REPLACE_PLACE broadcast, and other values are ignored.
	 */
	private Handler tabHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent tabSwithIntent = new Intent(
					ShowListFragment.ACTION_REPLACE_PLACE);
			switch (msg.what) {
			case 1:
				activity.sendBroadcast(tabSwithIntent);
				break;
			case 2:
				activity.sendBroadcast(tabSwithIntent);
				break;

			default:
				break;
			}
		}
	};

	// ---filmactivity begin---

	private Activity activity;
	private RequestStateMap statusSubscriber;
	private EfilmApplication app;
	private Film selectedFilm;
	private FuzzyImageView posterImage;
	private TextView titleText, ratingText, directorText, actorText,
			filmTypeText, attrText, cityText;
	private TextView gradeText;

	private ViewPager viewPager;

	// 方向手势
	GestureDetector gestureDetector; // 手势监测
	/**
	 * Position of the last selected film; it starts at 0 and afterwards is only set from adapter
	 * positions in onItemSelected.
	 */
	private int selectedPosition;

	/**
	 * Reads the clicked Film from the list's own adapter, so it works with whichever list it is
	 * attached to, and passes it under "myFlim" to FlimDetailActivity.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> viewparent, View view,
				int position, long arg3) {
			Adapter adapter = viewparent.getAdapter();
			Film film = (Film) adapter.getItem(position);
			if (viewType == 2) {
				if (listMode == 1) {
					ClickStatistics.onEvent("",
							"", null);
				} else {
					ClickStatistics.onEvent("",
							"", null);
				}
				Intent i = new Intent(activity, FlimDetailActivity.class);
				i.putExtra("myFlim", film);
				startActivity(i);
			} else if (viewType == 3) {
				if (listMode == 1) {
					ClickStatistics.onEvent("",
							"", null);
				} else {
					ClickStatistics.onEvent("",
							"", null);
				}
				Intent i = new Intent(activity, FlimDetailActivity.class);
				i.putExtra("myFlim", film);
				i.putExtra("", "");
				startActivity(i);
			}
		}
	};

	/**
	 * Fills the shared detail views (title, type, rating, attributes, actors, grade, director,
	 * poster) from the film under the selector and remembers it in selectedFilm.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> viewparent, View view,
				int position, long arg3) {
			Film film = (Film) viewparent.getAdapter().getItem(position);
			selectedFilm = film;
			if (!TextUtils.isEmpty(film.title)) {
				// smaller title on low screens
				if (DeviceInfo.getScreenSize(activity)[1] <= 960) {
					titleText.setTextSize(16.0F);
				}
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(film.title);
			} else {
				titleText.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(film.filmType)) {
				filmTypeText.setVisibility(View.GONE);
			} else {
				filmTypeText.setVisibility(View.VISIBLE);
				filmTypeText.setText(film.filmType);
			}
			String ticketingRate = film.ticketingRate;
			// An empty ticketing rate is shown as "0%" through the R.string.stat_string format.
			String rate = TextUtils.isEmpty(ticketingRate) ? "0%" : ticketingRate;
			ratingText.setText(activity.getResources()
					.getString(R.string.stat_string, rate));
			String[] attrs = new String[0];
			if (!TextUtils.isEmpty(film.filmAttr)) {
				attrs = StringUtils.splitComma(film.filmAttr);
			}
			// Joins attributes with " / ": for ["A", "B"] the loop builds "A / B / " and the trim
			// below leaves "A / B"; with no attributes the line stays empty and the view is
			// hidden.
			String attrLine = "";
			for (int j = 0; j < attrs.length; j++) {
				attrLine = attrLine + attrs[j] + " / ";
			}
			// drop the trailing separator
			if (attrLine != null && attrLine.length() > 3) {
				attrLine = attrLine.substring(0, attrLine.length() - 3);
			}
			if (!TextUtils.isEmpty(attrLine)) {
				attrText.setText(attrLine);
				attrText.setVisibility(View.VISIBLE);
			} else {
				attrText.setVisibility(View.GONE);
			}
			actorText.setText(film.actor);
			gradeText.setVisibility(View.VISIBLE);
			// Only the first grade entry is shown; a null list hides the view again after it was
			// made visible above.
			if (film.grades != null) {
				gradeText.setText(film.grades.get(0).grade);
			} else {
				gradeText.setVisibility(View.GONE);
			}
			directorText.setText(film.director);
			posterImage.setDefaultImage(R.drawable.def_img_4_3);
			posterImage.setFuzzyImageUrl(film.imgUrl);
			// The statistics event fires before selectedPosition is updated, so it is reported
			// against the previous selection.
			if (selectedPosition >= 0) {
				if (viewType == 2) {
					ClickStatistics.onEvent("",
							"", null);
				} else {
					ClickStatistics.onEvent("",
							"", null);
				}
			}
			selectedPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> viewparent) {

		}
	};

	/**
	 * Does nothing for a null city code. When no login info is stored, a new LoginUserInfo holding
	 * only the city code is used instead. In both cases the push subscription is synced before the
	 * info is applied.
	 */
	private void applyCityToLoginInfo(String cityCode) {
		LoginUserInfo info = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		if (info != null) {
			if (cityCode != null) {
				info.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, info);
				JumpHelper.applyLoginInfo(activity, info);
			}
		} else {
			if (cityCode != null) {
				LoginUserInfo uInfo = new LoginUserInfo();
				uInfo.cityCode = cityCode;
				JumpHelper.syncPushSubscription(activity, uInfo);
				JumpHelper.applyLoginInfo(activity, uInfo);
			}
		}
	}

	/**
	 * Broadcasts "tab_current_loc" carrying R.id.tab_film under "tab_id".
	 */
	private void broadcastLocationTab() {
		Intent tabSwithIntent = new Intent("tab_current_loc");
		tabSwithIntent.putExtra("tab_id",
				R.id.tab_film);
		activity.sendBroadcast(tabSwithIntent);
	}

	/**
	 * Only request 0 is handled; it expects a City parcelable under "select_city_string", and a
	 * null result intent is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理回调
		if (data == null)
			return;
		switch (requestCode) {
		case 0:
			Parcelable city = data.getParcelableExtra("select_city_string");
			if (city != null) {
				applyCity((City) city);
			}
			break;
		}
	}

	/**
	 * Shows the city name with its suffix removed, then refreshes the "main" activity of the
	 * parent MainIndex without any check. The "films", "cinemas" and "activitylist" activities are
	 * each refreshed only when their application flag is set and the activity exists.
	 */
	private void applyCity(City city) {
		cityText.setText(StringUtils.removeCitySuffix(city.cityName));
		
		MainActivity activity1 = (MainActivity) ((MainIndex) getParent())
				.getLocalActivityManager().getActivity("main");
		activity1.refreshHome(true, city.cityCode);

		if (application.splashShown) {
			FlimListActivity activity2 = (FlimListActivity) ((MainIndex) getParent())
					.getLocalActivityManager().getActivity("films");
			if (activity2 != null) {
				activity2.loadFilms(true, city.cityCode);
			}
		}

		if (application.loadingFilms) {
			CinemasListActivity activity3 = (CinemasListActivity) ((MainIndex) getParent())
					.getLocalActivityManager().getActivity("cinemas");
			if (activity3 != null) {
				activity3.refreshCinemas(true, city.cityCode);
			}
		}

		if (application.loadingCinemas) {
			ActListActivity activity4 = (ActListActivity) ((MainIndex) getParent())
					.getLocalActivityManager().getActivity("activitylist");
			if (activity4 != null) {
				activity4.refresh(city.cityCode);
			}
		}
	}

	/**
	 * Registered for "refresh_data" in onResume and unregistered in onDestroy; its only effect is
	 * to clear app.showAd once splashShown is set.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction.equals("refresh_data")) {
				Logger2.debug(logTag,
						"film list has receiver REFRESH_DATA");
				if (application.splashShown) {
					if (app.showAd) {
						app.showAd = false;
					}
				}
			}
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Compares the signed distances: distanceX 5 and distanceY 2 gives mode 2, distanceX -3 and
	 * distanceY 1 gives mode 1, and equal values give 0. It returns false so the scroll is not
	 * consumed.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (distanceX > distanceY) {
			Logger2.debug("direction", "<-->");
			app.mode = 2;
		} else if (distanceX < distanceY) {
			Logger2.debug("direction", "||");
			app.mode = 1;
		} else {
			Logger2.debug("direction", ".");
			app.mode = 0;
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Down, up and move events each trigger broadcastLocationTab while app.pushEnabled is set;
	 * returning false lets the view keep handling the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			if (app.pushEnabled) {
				broadcastLocationTab();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's return value is ignored, so the base class always decides the result.
		gestureDetector.onTouchEvent(event);

		return super.onTouchEvent(event);
	}

	private void initPager() {

		viewPager = (ViewPager) findViewById(R.id.vp_content);
		// List order fixes the page indices: 0 is the film pager and 1 is the show list.
		// showFilmsPage, showShowsPage, showInitialPage and loadFilms's getItem(0) cast all depend
		// on it.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(hotFilmFragment);
		fragments.add(actFragment);
		pagerAdapter = new FragmentListAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

	}

	private void setPageListener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the left page visible during the scroll, so app.exitRequested is
				// true whenever page 1 is at least partly the left page.
				if (0 == position) {
					app.exitRequested = false;
				} else if (1 == position) {
					app.exitRequested = true;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// tab_switch 参数=当前页码
				Intent tabSwithIntent = new Intent(
						"TAB_SWITCH");
				tabSwithIntent.putExtra("tab",
						position);
				activity.sendBroadcast(tabSwithIntent);
			}
		});
	}

	private void showInitialPage() {
		// "hot_film" and any missing or unmatched value open page 0 with hot films, "act" opens
		// page 1, and the remaining match opens page 0 with showPreFilms.
		String fileType = this.getIntent().getStringExtra("film_type");
		if(fileType!=null && fileType.equals("hot_film")){
			viewPager.setCurrentItem(0);
			hotFilmFragment.showHotFilms();
		}else if(fileType!=null && fileType.equals("")){
			viewPager.setCurrentItem(0);
			hotFilmFragment.showPreFilms();
		}else if(fileType!=null && fileType.equals("act")){
			viewPager.setCurrentItem(1);
		}else{
			viewPager.setCurrentItem(0);
			hotFilmFragment.showHotFilms();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_act2_old);
		
		// Tracks a single request key for the film load status.
		statusSubscriber = new RequestStateMap();
		statusSubscriber.addKeys(new String[] { "filmajaxloadstatus" });

		// Must be set first: the listeners, receivers and helpers in this class all go through
		// this field.
		activity = this;
		app = (EfilmApplication) activity.getApplicationContext();

		locator = new FragmentStack();

		actFragment = ShowListFragment.newInstance();
		hotFilmFragment = new FilmPagerFragment();
		gestureDetector = new GestureDetector(activity, this);
		initPager();
		setPageListener();
		showInitialPage();
	}

	@Override
	public void onClick(View v) {

	}

	private void onResumeTasks() {
	}

	private void onPauseTasks() {
	}

	@Override
	public void onPause() {
		Logger2.debug("event", "@@...yxt... film-index - onPause");
		super.onPause();
		onPauseTasks();
	}

	@Override
	protected void onResume() {
		Logger2.debug("event", "@@...yxt... film-index - onResume");
		super.onResume();
		onResumeTasks();

		// Registered on every resume; onDestroy is the only place it is removed.
		IntentFilter intentFilter = new IntentFilter(
				"refresh_data");
		activity.registerReceiver(refreshReceiver, intentFilter);
	}

	public void showFilmsPage() {
		viewPager.setCurrentItem(0);

	}

	public void showShowsPage() {
		viewPager.setCurrentItem(1);

	}

	protected void onDestroy() {
		super.onDestroy();
		// unregister broadcast
		try {
			if (refreshReceiver != null) {
				activity.unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and passed to AppUtils.handleBackPress, so the default back handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.handleBackPress(activity);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called by applyCity on the "films" activity. It fetches category "1" data with tabHandler
	 * receiving the replies, stores the city, updates the login info, and re-broadcasts
	 * "TAB_SWITCH" for the current page so listeners resync. Last, it refreshes the page 0
	 * fragment with the same city code.
	 */
	public void loadFilms(boolean autoLocated, String cityCode) {
		Logger2.debug(logTag, "load flim data");
		JumpHelper.fetchAndApplyInfo(activity, autoLocated,
				"1", cityCode,
				null, tabHandler);
		JumpHelper.setCityCode(activity, cityCode);
		applyCityToLoginInfo(cityCode);
		Intent tabSwithIntent = new Intent(
				"TAB_SWITCH");
		tabSwithIntent.putExtra("tab",
				viewPager.getCurrentItem());
		activity.sendBroadcast(tabSwithIntent);

		FilmPagerFragment fragment = (FilmPagerFragment) pagerAdapter.getItem(0);
		fragment.refreshCity(cityCode);
	}
}
