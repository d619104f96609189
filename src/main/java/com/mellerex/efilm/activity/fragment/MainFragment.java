/*
 * Hosts the home screen: a title bar, an auto-scrolling advert gallery with dot indicators, two
 * rows of tab views and a content area whose child fragment follows the selected tab. onCreateView
 * binds views and listeners, loads adverts for the last city, configures tabs from cached base
 * data or a fetch, and then registers the top tabs. Lifecycle methods pair up work: onStart and
 * onStop register and unregister the city-switch receiver, onResume and onPause start and stop
 * gallery scrolling, and onDestroy releases the tab registrations. A separate listener runs a
 * three-step image animation tracked in animState. Fragment swaps go through the activity's
 * support fragment manager into ll_content.
 */
package com.mellerex.efilm.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.MorePluginAct;
import com.mellerex.efilm.adapter.AdvertGalleryAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.model.Tab;
import com.mellerex.efilm.task.AdvertInfoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.MainTabLayout;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.util.Logger2;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主页
 * 
 */
public class MainFragment extends Fragment implements View.OnClickListener, MainTabLayout.TabChangeListener {

	private static final String TAG = MainFragment.class.getSimpleName();

	/**
	 * Each bottom tab mirrors the top tab of the same kind in visibility (see updateTabs). Only
	 * the top row receives tab-change callbacks; initTabs makes the bottom row unclickable.
	 */
	private MainTabLayout bottomTabFilm, bottomTabCinema, bottomTabActivity, bottomTabInfo;
	private MainTabLayout tabFilm, tabCinema, tabActivity, tabInfo;

	private ImageView rotateImage;
	private ImageView greyImage;
	private Animation rotateAnimation;
	private LinearLayout animLayout;

	// plugins
	private ClientPluginResult pluginResult;

	/**
	 * Four fixed plugin slots, each a layout holding an icon and a label.
	 */
	LinearLayout plugin1Layout, plugin2Layout, plugin3Layout, plugin4Layout;
	RemoteImageView plugin1Icon, plugin2Icon, plugin3Icon, plugin4Icon;
	TextView plugin1Text, plugin2Text, plugin3Text, plugin4Text;
	private SlidingFragmentActivity activity;

	private TextView cityText;
	private ImageView leftButton;
	private ImageView rightButton;

	private LinearLayout adLayout;
	private SlowGallery adGallery;
	private LinearLayout adIndicator;
	private ImageView defaultAdImage;

	/**
	 * Id of the last tab handled by onTabChanged; a repeat of the same id is ignored, so the
	 * content fragment is not rebuilt.
	 */
	private String currentTabId;
	private Fragment currentFragment;

	LinearLayout pluginContainer, morePluginLayout;

	private View inflateViews(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.main_frag, container, false);

		cityText = (TextView) view.findViewById(R.id.tv_city);
		leftButton = (ImageView) view.findViewById(R.id.ivTitleBtnLeft);
		rightButton = (ImageView) view.findViewById(R.id.ivTitleBtnRight);

		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		adGallery = (SlowGallery) view.findViewById(R.id.ad_gallery);
		adIndicator = (LinearLayout) view.findViewById(R.id.ll_ad_indicator);
		defaultAdImage = (ImageView) view.findViewById(R.id.iv_ad_default);

		pluginContainer = (LinearLayout) view.findViewById(R.id.plugin_layout);
		plugin1Layout = (LinearLayout) view.findViewById(R.id.ll1);
		plugin1Icon = (RemoteImageView) view.findViewById(R.id.iv1);
		plugin1Text = (TextView) view.findViewById(R.id.tv1);
		plugin2Layout = (LinearLayout) view.findViewById(R.id.ll2);
		plugin2Icon = (RemoteImageView) view.findViewById(R.id.iv2);
		plugin2Text = (TextView) view.findViewById(R.id.tv2);
		plugin3Layout = (LinearLayout) view.findViewById(R.id.ll3);
		plugin3Icon = (RemoteImageView) view.findViewById(R.id.iv3);
		plugin3Text = (TextView) view.findViewById(R.id.tv3);
		plugin4Layout = (LinearLayout) view.findViewById(R.id.ll4);
		plugin4Icon = (RemoteImageView) view.findViewById(R.id.iv4);
		plugin4Text = (TextView) view.findViewById(R.id.tv4);
		morePluginLayout = (LinearLayout) view.findViewById(R.id.ll_more);

		bottomTabFilm = (MainTabLayout) view.findViewById(R.id.tab_bottom_film);
		bottomTabCinema = (MainTabLayout) view.findViewById(R.id.tab_bottom_cinema);
		bottomTabActivity = (MainTabLayout) view.findViewById(R.id.tab_bottom_activity);
		bottomTabInfo = (MainTabLayout) view.findViewById(R.id.tab_bottom_info);

		tabFilm = (MainTabLayout) view.findViewById(R.id.tab_film);
		tabCinema = (MainTabLayout) view.findViewById(R.id.tab_cinema);
		tabActivity = (MainTabLayout) view.findViewById(R.id.tab_activity);
		tabInfo = (MainTabLayout) view.findViewById(R.id.tab_info);

		rotateImage = (ImageView) view.findViewById(R.id.iv_rotate);
		greyImage = (ImageView) view.findViewById(R.id.iv_grey);
		animLayout = (LinearLayout) view.findViewById(R.id.ll_anim);
		return view;
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		tabFilm.setOnTabChangeListener(this);
		tabCinema.setOnTabChangeListener(this);
		tabActivity.setOnTabChangeListener(this);
		tabInfo.setOnTabChangeListener(this);
		morePluginLayout.setOnClickListener(this);
	}

	private void initData() {
		loadAds();
		initTabs();
		refreshTabs();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be a SlidingFragmentActivity; onTabChanged uses its
		// sliding menu.
		activity = (SlidingFragmentActivity) getActivity();
		app = (EfilmApplication) activity.getApplicationContext();
		View view = inflateViews(inflater, container);
		bindListeners();
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The city receiver is unregistered in onStop; the tab receivers are released here.
		releaseReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// catching and logging it keeps onStop from crashing.
		try {
			activity.unregisterReceiver(cityReceiver);
		} catch (IllegalArgumentException e) {
			Logger2.error(TAG, "@@...dev...e :" + e.getMessage());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the pending scroll message while the fragment is not in the foreground; onResume
		// queues it again.
		cancelAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queues the first scroll 5 seconds out; after that, the handler reschedules itself.
		scheduleAutoScroll();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 注册本地动作
		IntentFilter adIntent = new IntentFilter();
		adIntent.addAction("intent_action_switch_city");
		// Registered with MainIndex.broadcastPermission, so only senders holding that permission
		// reach cityReceiver. Each registration here is matched by the unregister in onStop.
		activity.registerReceiver(cityReceiver, adIntent, MainIndex.broadcastPermission, null);
	}

	/**
	 * Applies tab settings from the server. For each entry whose enName is movie, cinema, activity
	 * or info, status "1" shows both the top and bottom tab of that kind, and any other status
	 * hides both. Unknown names are skipped, and tabs not mentioned keep their current visibility.
	 */
	private void updateTabs(List<Tab> tabs) {
		for (Tab tab : tabs) {
			if ("movie".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					bottomTabFilm.setVisibility(View.VISIBLE);
					tabFilm.setVisibility(View.VISIBLE);
				} else {
					bottomTabFilm.setVisibility(View.GONE);
					tabFilm.setVisibility(View.GONE);
				}
			} else if ("cinema".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					bottomTabCinema.setVisibility(View.VISIBLE);
					tabCinema.setVisibility(View.VISIBLE);
				} else {
					bottomTabCinema.setVisibility(View.GONE);
					tabCinema.setVisibility(View.GONE);
				}
			} else if ("activity".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					bottomTabActivity.setVisibility(View.VISIBLE);
					tabActivity.setVisibility(View.VISIBLE);
				} else {
					bottomTabActivity.setVisibility(View.GONE);
					tabActivity.setVisibility(View.GONE);
				}
			} else if ("info".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					bottomTabInfo.setVisibility(View.VISIBLE);
					tabInfo.setVisibility(View.VISIBLE);
				} else {
					bottomTabInfo.setVisibility(View.GONE);
					tabInfo.setVisibility(View.GONE);
				}
			}
		}

		// Picks the first visible top tab in the fixed order film, cinema, activity, info.
		// Example: movie with status "0" and cinema with "1" loads CinemaListFragment2. If no tab
		// is visible, currentFragment keeps its earlier value, and when that is null no
		// transaction is made.
		if (tabFilm.getVisibility() == View.VISIBLE
			)
			currentFragment = new FilmListFragment3();
		else if (tabCinema.getVisibility() == View.VISIBLE) {
			currentFragment = new CinemaListFragment2();
		} else if (tabActivity.getVisibility() == View.VISIBLE) {
			currentFragment = new ActivityListFragment2();
		} else if (tabInfo.getVisibility() == View.VISIBLE) {
			currentFragment = new InfoFragment2();
		}

		if (currentFragment != null) {
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.ll_content, currentFragment).commit();
		}
	}

	/**
	 * A null or empty input returns before touching any view. Only adverts whose showPlace
	 * contains "1" as a substring are kept, so values such as "1,3" and "21" both match.
	 */
	private void showAds(List<Advert> allAds) {
		if (allAds == null || allAds.size() <= 0) {
			return;
		}

		int adCount = allAds.size();
		List<Advert> advertList = new ArrayList<Advert>();
		for (int i = 0; i < adCount; i++) {
			Advert advert = allAds.get(i);
			String showPlace = advert.showPlace;
			if (showPlace != null && showPlace.contains("1")) {
				advertList.add(advert);
			}
		}

		// An empty filtered list shows the default advert image in place of the gallery.
		if (advertList == null || advertList.size() <= 0) {
			defaultAdImage.setVisibility(View.VISIBLE);
			return;
		}

		adLayout.setVisibility(View.VISIBLE);

		adCount = advertList.size();
		// Indicators are built only for two or more adverts. The static adCount is written only
		// here, just before buildIndicators reads it.
		if (adCount > 1) {
			adIndicator.setVisibility(View.VISIBLE);
			MainFragment.adCount = adCount;
			buildIndicators();
		} else {
			adIndicator.setVisibility(View.INVISIBLE);
		}

		AdvertGalleryAdapter adapter = new AdvertGalleryAdapter(activity, advertList);
		adGallery.setAdapter(adapter);

		adGallery.setOnItemClickListener(adItemClickListener);
		adGallery.setOnItemSelectedListener(adItemSelectedListener);

		defaultAdImage.setVisibility(View.GONE);
	}

	/**
	 * Calls register on each top tab; releaseReceiver undoes this with unregister.
	 */
	public void refreshTabs() {
		tabFilm.register();
		tabCinema.register();
		tabActivity.register();
		tabInfo.register();
	}

	/**
	 * The film tab starts selected. Tab visibility comes from cached base data when that data has
	 * tabs; otherwise it is fetched for the current city and applied in the callback. A null or
	 * empty fetched result leaves the layout's default visibility.
	 */
	private void initTabs() {
		// bottom tabs
		bottomTabFilm.setImageResource(R.drawable.main_tab_film);
		bottomTabFilm.setClickable(false);
		bottomTabFilm.setHotVisible(true);
		bottomTabCinema.setImageResource(R.drawable.main_tab_cinema);
		bottomTabCinema.setClickable(false);
		bottomTabCinema.setHotVisible(true);
		bottomTabActivity.setImageResource(R.drawable.main_tab_activity);
		bottomTabActivity.setClickable(false);
		bottomTabInfo.setImageResource(R.drawable.main_tab_info);
		bottomTabInfo.setClickable(false);
		// top tabs
		tabFilm.setImageResource(R.drawable.main_tab_film_selector);
		tabFilm.setItemId("movie");
		tabFilm.setHotVisible(true);
		tabFilm.setSelected(true);

		tabCinema.setImageResource(R.drawable.main_tab_cinema_selector);
		tabCinema.setItemId("cinema");
		tabCinema.setHotVisible(true);
		tabActivity.setImageResource(R.drawable.main_tab_activity_selector);
		tabActivity.setItemId("activity");
		tabInfo.setImageResource(R.drawable.main_tab_info_selector);
		tabInfo.setItemId("info");

		BaseDataResult baseData = RepositoryManager
				.getInstance().getBaseDataRepository(activity).getBaseData();
		if (baseData != null && baseData.tabs != null && baseData.tabs.size() > 0) {
			updateTabs(baseData.tabs);
		} else {
			String cityCode = JumpHelper.getCityCode(activity);
			JumpHelper.fetchNewsInfo(activity, false, "1", cityCode, new TaskCallback() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(Object result) {
					applyTabs((BaseDataResult) result);
				}

				public void applyTabs(BaseDataResult baseData) {
					if (baseData != null && baseData.tabs != null && baseData.tabs.size() > 0) {
						updateTabs(baseData.tabs);
					}
				}

			});
		}
	}

	/**
	 * Uses the code of the last stored city, or the fixed fallback code when no city is stored.
	 */
	private void loadAds() {
		City city = RepositoryManager
				.getInstance().getSettingsRepository(activity).getLastCity();
		String cityCode = "440100";
		if (city != null) {
			cityCode = city.cityCode;
		}
		new AdvertInfoTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				onAdvertResult((AdvertInfo) result);
			}

			public void onAdvertResult(AdvertInfo result) {
				// Only a result code of "00" counts as success. A non-empty list is then cached in
				// the settings repository before it is shown, and an empty list shows the default
				// advert image. Any other result changes no view.
				if (result != null && "00".equals(result.result)) {
					if (result.advertList != null && result.advertList.size() > 0) {
						RepositoryManager
							.getInstance()
							.getSettingsRepository(activity)
							.setAdverts(result.advertList);

						showAds(result.advertList);
					} else {
						defaultAdImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}).execute(cityCode);
	}

	/**
	 * Everything shares one try block. The tabs are released first, so if unregistering the city
	 * receiver throws, for example because it is not registered, the error is only logged.
	 */
	public void releaseReceiver() {
		try {
			tabFilm.unregister();
			tabCinema.unregister();
			tabActivity.unregister();
			tabInfo.unregister();
			activity.unregisterReceiver(cityReceiver);
		} catch (Exception e) {
			Logger2.error(TAG, "@@...dev...e :" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			((EIndexMain2) getActivity()).toggleMenu();
			break;
		case R.id.ivTitleBtnRight:
			((EIndexMain2) getActivity()).openMine();
			break;

		case R.id.ll1:
		case R.id.ll2:
		case R.id.ll3:
		case R.id.ll4:
			// Plugin slots carry their Plugin as the view tag; a tag of any other type is ignored.
			Object tag = v.getTag();
			if (tag instanceof Plugin) {
				JumpHelper.handlePluginJump(activity, (Plugin) tag);
			}
			break;
		case R.id.ll_more:
			Logger2.error("", "@@...dev...onClick plugins size  :" + (pluginResult == null ? 0 : pluginResult.plugins.size()));
			Intent intent = new Intent(activity, MorePluginAct.class);
			// The extra holds pluginResult as it is, which can be null here.
			intent.putExtra("main_more_plugins", pluginResult);
			activity.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Drives a three-step chain through animState. IDLE loads and starts the rotate animation and
	 * moves to ROTATED; ROTATED moves to MOVED and starts the translate; MOVED returns to IDLE,
	 * shows greyImage and hides animLayout. The listener is attached to each new animation, so the
	 * end of each step advances the chain.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			if (animState == STATE_IDLE) {
				rotateAnimation = (AnimationSet) AnimationUtils.loadAnimation(activity,
						R.anim.rotate);
				rotateImage.setAnimation(rotateAnimation);

				// The state is set before the animation starts, so the end of this rotation takes
				// the ROTATED branch.
				animState = STATE_ROTATED;

				rotateAnimation.setAnimationListener(animationListener);
				rotateAnimation.start();
			} else if (animState == STATE_ROTATED) {
				animState = STATE_MOVED;
				startTranslateAnimation();
			} else if (animState == STATE_MOVED) {
				animState = STATE_IDLE;

				greyImage.setVisibility(View.VISIBLE);
				animLayout.setVisibility(View.GONE);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * After a 500 ms delay, slides rotateImage from its current screen position onto greyImage's
	 * position, reading both positions when the runnable runs. Example: rotateImage at (100, 200)
	 * and greyImage at (300, 50) give a move of 200 right and 150 up over 200 ms, held at the end
	 * by fillAfter.
	 */
	private void startTranslateAnimation() {
		new Handler().postDelayed(new Runnable() {
			public void run() {

				int[] rotateViewLocation = new int[2];
				rotateImage.getLocationOnScreen(rotateViewLocation);
				int startX = rotateViewLocation[0];
				int startY = rotateViewLocation[1];

				int[] greyViewLocation = new int[2];
				greyImage.getLocationOnScreen(greyViewLocation);
				int endX = greyViewLocation[0];
				int endY = greyViewLocation[1];

				TranslateAnimation animation = new TranslateAnimation(0.0F, endX - startX, 0.0F,
						endY - startY);
				animation.setInterpolator(new AccelerateInterpolator());
				animation.setDuration(200L);
				animation.setFillAfter(true);
				animation.setAnimationListener(animationListener);
				rotateImage.startAnimation(animation);
			}
		}, 500L);
	}

	private static final int DELAY_TIME = 5000;

	/**
	 * Each message advances the gallery one item and wraps from the last item back to the first:
	 * with 3 adverts, position 2 goes to 0. It reschedules only when there are at least two items,
	 * so a single advert ends the loop.
	 */
	Handler autoScrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int count = adGallery.getCount();
			if (count > 1) { // 有2条以上的广告数才滚动
				int curIndex = adGallery.getSelectedItemPosition();
				if (curIndex >= count - 1) {
					curIndex = 0;
				} else {
					curIndex++;
				}
				adGallery.setSelection(curIndex, true);
				scheduleAutoScroll();
			}
		}
	};

	private void scheduleAutoScroll() {
		// Removing first keeps at most one pending message with what 2000, so repeated calls never
		// stack up and speed up scrolling.
		autoScrollHandler.removeMessages(2000);
		autoScrollHandler.sendEmptyMessageDelayed(2000, DELAY_TIME);
	}

	private void cancelAutoScroll() {
		autoScrollHandler.removeMessages(2000);
	}

	/**
	 * Adds one dot ImageView per advert (adCount of them), each with 10 dp margins on both sides,
	 * then marks the current one.
	 */
	private void buildIndicators() {
		adIndicator.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DisplayUtils.dpToPx(activity, 10.0F);
		lp.rightMargin = DisplayUtils.dpToPx(activity, 10.0F);
		for (int i = 0; i < adCount; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(lp);
			adIndicator.addView(imageView, lp);
		}

		updateIndicator();
	}

	private EfilmApplication app;

	/**
	 * Hides the indicator row when adIndex is outside 0 to adCount - 1. Otherwise it resets every
	 * dot to the plain drawable and gives the dot at adIndex the selected drawable, skipping that
	 * step if no child exists there.
	 */
	private void updateIndicator() {
		if (adIndex >= 0 && adIndex <= adCount - 1) {
			adIndicator.setVisibility(View.VISIBLE);
		} else {
			adIndicator.setVisibility(View.INVISIBLE);
			return;
		}

		for (int i = 0; i < adIndicator.getChildCount(); i++) {
			ImageView imageView = (ImageView) adIndicator.getChildAt(i);
			imageView.setBackgroundResource(R.drawable.indicator2);
		}
		if (adIndicator.getChildAt(adIndex) != null) {
			ImageView imageView = (ImageView) adIndicator.getChildAt(adIndex);
			imageView.setBackgroundResource(R.drawable.indicator_selected2);
		}
	}

	private AdapterView.OnItemClickListener adItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Advert advert = (Advert) parent.getAdapter().getItem(position);
			JumpHelper.handleAdvertJump(activity, 1, advert);
		}
	};

	/**
	 * A gallery selection, whether from a swipe or from auto-scroll, updates adIndex and redraws
	 * the dots.
	 */
	private AdapterView.OnItemSelectedListener adItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			adIndex = position;
			updateIndicator();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	private int adIndex = 0;
	/**
	 * Static, so every MainFragment instance shares this count.
	 */
	private static int adCount = 0;

	/**
	 * The ids compared here are the ones given to setItemId in initTabs. An id equal to the
	 * current one returns early; otherwise a new fragment for the tab replaces ll_content, and the
	 * sliding menu switches back to its content view.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (currentTabId != null && currentTabId.equals(tabId)) {
			return;
		}
		currentTabId = tabId;
		if ("movie" == currentTabId) {
			currentFragment = new FilmListFragment3();
		} else if ("cinema" == currentTabId) {
			currentFragment = new CinemaListFragment2();
		} else if ("activity" == currentTabId) {
			currentFragment = new ActivityListFragment2();
		} else if ("info" == currentTabId) {
			currentFragment = new InfoFragment2();
		}

		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_content, currentFragment).commit();

		if (activity instanceof SlidingFragmentActivity) {
			activity.getSlidingMenu().showContent();
		}
	}

	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On a city switch, refetches using the stored city code and stores that code again.
			// No callback is passed, so this fragment does nothing with the result.
			if (action.equals("intent_action_switch_city")) {
				String lastCityCode = JumpHelper.getCityCode(activity);
				Logger2.error(TAG, "lastCityCode>>>" + lastCityCode);
				JumpHelper.fetchNewsInfo(activity, true, "1", lastCityCode, null);
				JumpHelper.setCityCode(activity, lastCityCode);
			}
		}
	};
	/**
	 * States of the animation chain, numbered 1 to 3; animState starts at STATE_IDLE.
	 */
	private static final int STATE_IDLE = 1;
	private static final int STATE_ROTATED = STATE_IDLE + 1;
	private static final int STATE_MOVED = STATE_ROTATED + 1;

	private int animState = STATE_IDLE;
}
