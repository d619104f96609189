/*
 * Main screen activity that hosts a content frame plus a left and a right sliding menu, and routes
 * the user to tabs or detail screens. onCreate runs setupMenus, schedules handleIntent two seconds
 * later, checks whether the located city differs from the last chosen one, and may start an
 * upgrade check. handleIntent sends a "paras" URI string to handleScheme or a "bundle" extra to
 * launchByPush. Each of these either swaps the fragment in content_frame while marking the
 * matching left-menu tab, opens the right menu, or starts another activity. onNewIntent repeats
 * this routing and can also switch module and city; currentFragment, leftMenuFragment, localCity
 * and selectedCity are shared across these paths.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.BaseActivityMain;
import com.mellerex.efilm.activity.CinemaIntroduceActivity;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.FilmDetailCommentAct;
import com.mellerex.efilm.activity.JiFenActivity;
import com.mellerex.efilm.activity.MessageListActivity;
import com.mellerex.efilm.activity.ShowVideoView;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.upgrade.UpgradeManager;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页面
 */
public class EIndexMain2 extends BaseActivityMain implements
	View.OnClickListener {
	private static final String TAG2 = EIndexMain2.class.getSimpleName();

	/**
	 * 左侧导航
	 */
	private LeftMenuFragment leftMenuFragment;
	/**
	 * 右侧导航
	 */
	private MineFragment mineFragment;
	/**
	 * 当前页面
	 */
	private Fragment currentFragment;
	/**
	 * 滑动控制
	 */
	private SlidingMenu slidingMenu;
	/**
	 * 定位不匹配时的城市
	 */
	private City localCity = new City();
	
	/**
	 * Replaced in onNewIntent by the "city" extra and read by ensureLoadingDialog for the
	 * switch-city broadcast.
	 */
	private City selectedCity = new City();// 当前选择的城市
	private EfilmApplication app;// 程序内容
	private Activity activity;// 当前的Activity
	/**
	 * Holds the delayed handleIntent call so onDestroy can drop it if the activity goes away
	 * within the two-second delay.
	 */
	private Handler handl;
	/** onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		app = (EfilmApplication) getApplicationContext();
		activity = this;
		// All start-up work lives in reLogin, which runs after setContentView because setupMenus
		// fills content_frame.
		reLogin();
	}

	/**
	 * 接收intent，根据携带的数据进行页面跳转
	 * @param intent
	 *            Intent对象
	 */
	private void handleIntent(Intent intent) {
		// A non-empty "paras" string wins; the "bundle" extra is only read when paras is missing
		// or empty, so an intent carrying both routes by the URI alone. With neither, nothing
		// happens and the current fragment stays.
		Bundle bundle = intent.getBundleExtra("bundle");
		String paras = intent.getStringExtra("paras");// 页面跳转参数
		if (!TextUtils.isEmpty(paras)) {
			handleScheme(paras);// 页面跳转
		} else {
			if (bundle != null) {
				launchByPush(bundle);
			}
		}
	}

	/**
	 * activity跳转
	 * @param bundle
	 */
	private void launchByPush(Bundle bundle) {
		// Routes by the bundle's "method" value with exact, case-sensitive matches; a null method
		// or an unknown value does nothing. Tab methods replace content_frame with
		// commitAllowingStateLoss, so the swap still goes through if state has already been saved,
		// as can happen with the delayed start-up call. Methods that open another screen only set
		// intent, which is started once at the end.
		String method = (String) bundle.get("method");
		if (method != null) {
			Logger2.error(TAG2, "@@...yxt...lauchAcByPush method = " + method);

			Intent intent = null;
			if ("home".equals(method)) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectFilmTab();
				}
				currentFragment = new FilmListFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if ("zixun".equals(method)) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectInfoTab();
				}
				currentFragment = new InfoFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if ("cinema".equals(method)) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectCinemaTab();
				}
				currentFragment = new CinemaListFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if ("filmComing".equals(method)) {
				Logger2.error(TAG2, "@@...yxt... method = " + method);
				if (leftMenuFragment != null) {
					leftMenuFragment.selectFilmTab();
				}
				currentFragment = new FilmListFragment();
				Bundle bundles = new Bundle();
				// Same film list as "home" but with film_type "pre_film"; "home" on this path
				// passes no film_type argument.
				bundles.putString("film_type", "pre_film");
				currentFragment.setArguments(bundles);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if ("myself".equals(method)) {
				openMine();
			} else if ("activity".equals(method)) {
				String activityId = (String) bundle.get("id");
				String remoteActivityName = (String) bundle.get("activity");
				String taUserId = (String) bundle.get("taUserId");
				Logger2.error(TAG2, "@@...yxt  lauchAcByPush ... activity");
				Logger2.error(TAG2, "@@...yxt   lauchAcByPush ... id = "
						+ activityId);

				// The whole branch is skipped only when the push names "InviteMsgDetailAct" and
				// carries a taUserId; otherwise an id loads the detail asynchronously and a
				// missing id falls back to the activity list.
				if (remoteActivityName == null
						|| !"InviteMsgDetailAct".equals(remoteActivityName)
						|| taUserId == null) {
					if (!TextUtils.isEmpty(activityId)) {
						//activity详情
						loadActivityDetail(activityId);
					} else {
						if (leftMenuFragment != null) {
							leftMenuFragment.selectActivityTab();
						}
						currentFragment = new ActivityListFragment();
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, currentFragment)
								.commitAllowingStateLoss();
					}
				}
			} else if ("showVideoView".equals(method)) {
				intent = new Intent(this, ShowVideoView.class);
				// The video id comes from the push's "vfilmId" key and is passed on even when
				// null.
				String vfilmId = (String) bundle.get("vfilmId");
				intent.putExtra("vfilmId", vfilmId);
			} else if ("inviteMsgDetail".equals(method)) {
				// 不做处理
			} else if ("activityDetail".equals(method)) {
				String activityId = (String) bundle.get("id");
				if (!TextUtils.isEmpty(activityId)) {
					loadActivityDetail(activityId);
				} else {
					if (leftMenuFragment != null) {
						leftMenuFragment.selectActivityTab();
					}
					currentFragment = new ActivityListFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, currentFragment)
							.commitAllowingStateLoss();
				}
			} else if ("openWap".equals(method)) {
				String title = (String) bundle.get("title");
				String url = (String) bundle.get("url");
				// openWap needs both title and url; if either is empty no screen opens.
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
					intent = new Intent(this, CommonWebActivity.class);
					intent.putExtra("common_web_title", title);//页面标题
					intent.putExtra("common_web_url", url);//链接地址
				}
			} 
			else if ("userMessage".equals(method)) {
				// An empty userId means nobody is logged in, so the right menu opens instead of
				// the message list.
				if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
					openMine();
				} else {
					intent = new Intent(this, MessageListActivity.class);
				}
			} 
			else if (bundle.get("method").equals("points")) {
				intent = new Intent(this, JiFenActivity.class);
				intent.putExtra("module_title", "电信积分兑换");
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	}


	/**
	 * Looks up the located place among the cached provinces: the first city whose name appears
	 * inside the location string becomes localCity, and the outer loop stops once hasMatch is set.
	 * For example a location "Suzhou Shi" matches a city named "Suzhou". Without a match localCity
	 * keeps its earlier value and no dialog is shown.
	 */
	private void showLoading(String cityCode) {
		List<Province> provinceList = RepositoryManager.getInstance()
				.getBaseDataRepository(this).getProvinces();
		boolean hasMatch = false;
		for (int i = 0; i < provinceList.size() && !hasMatch; i++) {
			Province province = provinceList.get(i);
			List<City> cityList = province.citys;
			if (cityList != null) {
				for (int j = 0; j < cityList.size(); j++) {
					City city = cityList.get(j);
					if (cityCode.contains(city.cityName)) {
						hasMatch = true;
						localCity = city;
						break;
					}
				}
			}
		}

		if (!hasMatch) {
			return;
		}

		if (localCity != null) {
			showLocationDialog();
		}

	}


	/**
	 * 跳转到评论列表页面
	 * @param id
	 * @param filmCode
	 */
	private void loadFilmComment(String id, String filmCode) {
		// Fetches film details by id and filmCode on a background task and opens the comment list
		// only when the result code is "00"; any other result, or null, is dropped.
		FilmDetailTask task = new FilmDetailTask(activity);
		task.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {

			}

			public void onResult(FilmResult result) {
				if (result != null && "00".equals(result.result)) {
					Intent intent = new Intent(activity,
							FilmDetailCommentAct.class);
					intent.putExtra("myFlim", result.film);
					startActivity(intent);
				}
			}

			@Override
			public void onPostExecute(Object o) {
				// The callback receives an Object, so this cast requires the task to deliver a
				// FilmResult.
				onResult((FilmResult) o);
			}

		});
		task.execute(id, filmCode);
	}

	private void handleScheme(String scheme) {
		if(!scheme.startsWith("YOUR_WECHAT_APP_ID")&&!scheme.startsWith("yxt4ascheme")){
		String paras = scheme.substring(scheme.indexOf("?") + 1);
		String[] params_arr = paras.split("&");
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < params_arr.length; i++) {
			String param = params_arr[i];
			String[] pair = param.split("=", 2);
			params.put(pair[0], pair.length > 1 ? Uri.decode(pair[1]) : "");
		}
		String resId = params.get("id");// 资源id
		String filmCode = params.get("name");// 影片filmCode
		// 是否包含method参数
		if (params.containsKey("method")) {
			Intent intent = null;
			String method = params.get("method");
			// Unlike the push route, "home" here passes film_type "hot_film" to the film list.
			if (method.equalsIgnoreCase("home")) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectFilmTab();
				}
				currentFragment = new FilmListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("film_type", "hot_film");
				currentFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} 
			else if (method.equalsIgnoreCase("hotFilm")) {
			// 影片评论列表
			if (!TextUtils.isEmpty(resId) && !TextUtils.isEmpty(filmCode)) {
				// hotFilm needs both id and name; if either is empty nothing happens.
				loadFilmComment(resId, filmCode);
			}
		}  else if (method.equalsIgnoreCase("zixun")) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectInfoTab();
				}
				currentFragment = new InfoFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if (method.equalsIgnoreCase("cinema")) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectCinemaTab();
				}
				// An id opens that cinema directly, though the left tab is still marked as cinema.
				if (!TextUtils.isEmpty(resId)) {
					intent = new Intent(activity,
							CinemaIntroduceActivity.class);
					intent.putExtra("cinema_id", resId);
				} else {
					currentFragment = new CinemaListFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, currentFragment)
							.commitAllowingStateLoss();
				}
			} else if (method.equalsIgnoreCase("filmComing")) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectFilmTab();
				}
				currentFragment = new FilmListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("film_type", "pre_film");
				currentFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if (method.equalsIgnoreCase("myself")) {
				openMine();
			} else if (method.equalsIgnoreCase("activity")) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectActivityTab();
				}
				// An id opens the web detail screen directly with only activity_id, whereas
				// launchByPush first loads the record through loadActivityDetail.
				if (!TextUtils.isEmpty(resId)) {
					intent = new Intent(activity,
							ActivityDetailWebAct.class);
					intent.putExtra("activity_id", resId);
				} else {
					currentFragment = new ActivityListFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, currentFragment)
							.commitAllowingStateLoss();
				}
			} else if (method.equalsIgnoreCase("showVideoView") && !TextUtils.isEmpty(resId)) {
				if (!TextUtils.isEmpty(resId)) {
					intent = new Intent(this, ShowVideoView.class);
					String vfilmId = resId;
					intent.putExtra("vfilmId", vfilmId);
				}
			} else if (method.equalsIgnoreCase("showVideoView")) {
				intent = new Intent(this, ShowVideoView.class);
				String vfilmId = params.get("vfilmId");
				intent.putExtra("vfilmId", vfilmId);
			} else if (method.equalsIgnoreCase("inviteMsgDetail")) {
				// 不做处理
			} else if (method.equalsIgnoreCase("activityDetail")) {
				if (leftMenuFragment != null) {
					leftMenuFragment.selectActivityTab();
				}
				// 活动详情
				if (!TextUtils.isEmpty(resId)) {
					intent = new Intent(activity,
							ActivityDetailWebAct.class);
					intent.putExtra("activity_id", resId);
				} else {
					currentFragment = new ActivityListFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, currentFragment)
							.commitAllowingStateLoss();
				}
			} else if (method.equalsIgnoreCase("openWap")) {
				String title = params.get("title");
				String url = params.get("url");
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
					intent = new Intent(this, CommonWebActivity.class);
					intent.putExtra("common_web_title", title);
					intent.putExtra("common_web_url", url);
				}
			} else if (method.equalsIgnoreCase("userMessage")) {
				if (TextUtils
						.isEmpty(RepositoryManager.getInstance().getUserRepository(activity)
								.getLoginUserInfo().userId)) {
					openMine();
				} else {
					intent = new Intent(this, MessageListActivity.class);
				}
			} else if (params.get("method").equalsIgnoreCase("points")) {
				// 积分兑换
				intent = new Intent(this, JiFenActivity.class);
				intent.putExtra("module_title", "电信积分兑换");
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
		}
	}

	/**
	 * 根据ActivityId跳转到activity详情
	 * @param _id
	 */
	private void loadActivityDetail(String _id){
		// The task gets the id as its second of four arguments, the others empty. On result "00"
		// with at least one record only the first is used, and it opens the web detail only when
		// its activityType is "1" and website is non-empty; any other first record leaves the
		// screen unchanged. An empty list or a failed result shows the activity list instead.
		ActivityInfoTask2 task = new ActivityInfoTask2(activity,
				new ActivityInfoTask2.ActivityInfoCallback() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ActivityInfoResult result) {
						if (result != null && "00".equals(result.result)) {
							if (result.activityInfos != null
									&& result.activityInfos.size() > 0) {
								ActivityInfo info = result.activityInfos
										.get(0);
								if ("1".equals(info.activityType)) {
									if (!TextUtils.isEmpty(info.website)) {
										Intent intent = new Intent(activity,
												ActivityDetailWebAct.class);
										intent.putExtra("activity_id",
												info.activityId);
										intent.putExtra("common_web_url",
												info.activityUrl);
										intent.putExtra("common_web_title",
												info.title);
										intent.putExtra("activity_endtime",
												info.endTime);
										intent.putExtra("activity_description",
												info.description);
										intent.putExtra("activity_shareDetail",
												info.shareDetail);
										intent.putExtra("activity_shareImg",
												info.shareImg);
										startActivity(intent);
									}
								}
							} else {
								if (leftMenuFragment != null) {
									leftMenuFragment.selectActivityTab();
								}
								currentFragment = new ActivityListFragment();
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id. content_frame,
												currentFragment)
										.commitAllowingStateLoss();
							}
						} else {
							if (leftMenuFragment != null) {
								leftMenuFragment.selectActivityTab();
							}
							currentFragment = new ActivityListFragment();
							getSupportFragmentManager().beginTransaction()
							.replace(R.id. content_frame,
									currentFragment)
							.commitAllowingStateLoss();
						}

					}

				});
		task.execute("", _id, "", "");
	}
	
	/**
	 * setupMenus runs first so leftMenuFragment exists when the delayed call fires. handleIntent
	 * is posted 2000 ms later rather than run here, so routing happens after the initial
	 * MainFragment commit; onDestroy cancels it if the activity ends first.
	 */
	private void reLogin() {
		setupMenus();//初始化
		handl = new Handler();
		handl.postDelayed(new Runnable() {
			

			@Override
			public void run() {
				handleIntent(getIntent());
			}
		}, 2000);
		checkCityMismatch();
		loginForRemote();
	}

	/**
	 * The upgrade check runs unless the launching intent sets "disable_upgrade" to true; the extra
	 * defaults to false, so a plain launch checks.
	 */
	private void loginForRemote() {
		boolean disableUpgrade = false;
		disableUpgrade = getIntent().getBooleanExtra(
				"disable_upgrade", false);

		Logger2.debug(TAG2, "@@...yxt... disableUpgrade============= "
				+ disableUpgrade);
		if (!disableUpgrade) {
			// check update
			UpgradeManager.checkUpdate(this);
		}
	}


	/**
	 * Broadcasts "intent_action_switch_city" with selectedCity's name, so it depends on
	 * onNewIntent having set selectedCity first.
	 */
	private void ensureLoadingDialog() {
			Intent intent = new Intent(
					"intent_action_switch_city");
			intent.putExtra("selectCity",selectedCity.cityName);
			activity.sendBroadcast(intent);
	}

	private void updateCityCache() {
		// Reads the stored city code, requests news for it with false and "1", then stores the
		// same code back.
		String city = JumpHelper.getCityCode(activity);
		JumpHelper.fetchNewsInfo(activity,false, "1", city, null);
		JumpHelper.setCityCode(activity, city);
	}

	private void checkCityMismatch() {
		// Skips the check when no located city is stored or no last city name exists. Only the
		// first two characters of the two names are compared, so "Suzhou Shi" against a last city
		// "Suzhou" counts as a match and no prompt appears; a differing prefix hands the location
		// to showLoading.
		City lastCity = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity();
		
		String cityCode = RepositoryManager.getInstance()
				.getFilmRepository(activity).getLocationCity();
		if(TextUtils.isEmpty(cityCode)){
			return;
		}
		if (lastCity != null && !TextUtils.isEmpty(lastCity.cityName)) {
			if (!lastCity.cityName.substring(0, 2).equals(
					cityCode.substring(0, 2))) {// 对比城市名称前两位
				showLoading(cityCode);
			}
		}
	}

	private void showLocationDialog() {

			// Only itemId 1 acts: it clears the app's cached film, activity and cinema lists,
			// broadcasts the switch, saves localCity as the last place, and refreshes news and the
			// stored city code for it. Any other item leaves everything as it was.
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

				@Override
				public void onMenuClick(MessageDialog dialog, int itemId) {
					switch (itemId) {
						case 1:
							app.nowShowingFilms = null;
							app.comingFilms = null;
							app.activityInfos = null;
							app.cinemasList = null;
	
							BaseDataResult.CurPlace curPlace = new BaseDataResult.CurPlace();
							curPlace.cityCode = localCity.cityCode;
							curPlace.cityName = localCity.cityName;
							Intent intent = new Intent(
									"intent_action_switch_city");
							intent.putExtra("selectCity",localCity.cityName);
							activity.sendBroadcast(intent);
							RepositoryManager.getInstance()
									.getSettingsRepository(activity).setLastPlace(curPlace);
							JumpHelper.fetchNewsInfo(activity,true, "1", localCity.cityCode,
									null);
							JumpHelper.setCityCode(activity, localCity.cityCode);
							break;
					}
				}
			};
		MessageDialog dialog = new MessageDialog(EIndexMain2.this);
		dialog.show();
	
			// The dialog is filled in after show(); setContent formats localCity's name into the
			// tip string.
			dialog.setTitle(R.string.warm_prompt);
			dialog.setContent(getResources().getString(
					R.string.string_location_tips,
					localCity.cityName));
			dialog.setOkText(R.string.alert_dialog_yes);
			dialog.setCancelText(R.string.alert_dialog_cancel);
			dialog.setButtonVisibility(0, 0);
			dialog.setListener(listener);
	}

	/**
	 * 初始化左右slidingmenu
	 */
	private void setupMenus() {
		//创建主页面fragment
		currentFragment = new MainFragment();
		// Builds the UI in a fixed order: MainFragment into content_frame, the left layout with
		// LeftMenuFragment, then sliding-menu settings and the right layout with MineFragment.
		// These use commit(), which is only valid before state is saved, as it is during onCreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();

		leftMenuFragment = new LeftMenuFragment();
		setBehindContentView(R.layout.main_left_layout);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_left_fragment, leftMenuFragment).commit();
		
		slidingMenu = getSlidingMenu();
		// LEFT_RIGHT enables both menus; the secondary one set below is what openMine shows.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setFadeDegree(0.7f);
		
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setFadeEnabled(true);
		//滑动开渐变
		slidingMenu.setBehindScrollScale(0.333f);
		slidingMenu.setSecondaryMenu(R.layout.main_right_layout);
		slidingMenu.getSecondaryMenu();
		mineFragment = new MineFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.main_right_fragment, mineFragment).commit();

	}

	/**
	 * 切换fragment视图
	 * @param fragment
	 */
	public void switchFragment(Fragment fragment) {
		// Public entry that puts a fragment in content_frame and closes any open menu. It uses
		// commit(), so it must be called while activity state is not saved.
		this.currentFragment = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, currentFragment).commit();
		getSlidingMenu().showContent();
	}

	/**
	 * Opens or closes the left menu.
	 */
	public void toggleMenu() {
		getSlidingMenu().toggle();
	}

	/**
	 * Opens the right menu, the user's own page.
	 */
	public void openMine() {
		getSlidingMenu().showSecondaryMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to AppUtils.handleBackPress, so the default back
		// action that finishes the activity does not run; other keys go to the superclass.
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.handleBackPress(activity);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		if (handl != null) {
			// Passing null drops every pending callback, including the delayed handleIntent, so it
			// cannot run against a destroyed activity.
			handl.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.error(TAG2, "@@...yxt...onNewIntent");
		// Only intents with "request_flag_refresh" rebuild content. "which" picks the module (0
		// main, 1 films, 2 cinemas, 3 activities, 4 info), and any other value keeps the current
		// fragment. Modules 1 to 4 first broadcast the new city and refresh the city cache.
		boolean refresh = intent.getBooleanExtra("request_flag_refresh", false);
		if (refresh) {
			int which = intent.getIntExtra("which", 0);// which选择模块
			selectedCity  = intent.getParcelableExtra("city");// 选择的城市
			if (which == 0) {
				// 首页
				if (leftMenuFragment != null) {
					leftMenuFragment.selectMainTab();
				}
				currentFragment = new MainFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if (which == 1) {
				// 电影
				ensureLoadingDialog();
				updateCityCache();
				if (leftMenuFragment != null) {
					leftMenuFragment.selectFilmTab();
				}
				currentFragment = new FilmListFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if (which == 2) {
				// 影院
				ensureLoadingDialog();
				updateCityCache();
				if (leftMenuFragment != null) {
					leftMenuFragment.selectCinemaTab();
				}
				currentFragment = new CinemaListFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if (which == 3) {
				// 活动
				ensureLoadingDialog();
				updateCityCache();
				if (leftMenuFragment != null) {
					leftMenuFragment.selectActivityTab();
				}
				currentFragment = new ActivityListFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			} else if (which == 4) {
				// 资讯
				ensureLoadingDialog();
				updateCityCache();
				if (leftMenuFragment != null) {
					leftMenuFragment.selectInfoTab();
				}
				currentFragment = new InfoFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, currentFragment)
						.commitAllowingStateLoss();
			}
			// The right menu refreshes after any refresh intent, whatever the module.
			if (mineFragment != null) {
				Logger2.error(TAG2, "@@...yxt...eMineFrag != null");
				mineFragment.refreshData(true);
			}

			boolean requestLogin = intent.getBooleanExtra(
					"request_remote_login", false);
			// Either this flag or request_show_mine alone is enough to open the right menu.
			if (requestLogin) {
				openMine();
			}

			boolean showMine = intent.getBooleanExtra("request_show_mine",
					false);
			if (showMine) {
				openMine();
			}

		}
		// Routing by "paras" or "bundle" runs for every new intent, refresh or not, and can
		// replace the fragment chosen above.
		handleIntent(intent);
	}

	@Override
	public void onClick(View v) {
		// ivTitleBtnLeft toggles the left menu and ivTitleBtnRight opens the right one; other
		// views are ignored.
		switch (v.getId()) {
			case R.id.ivTitleBtnLeft:
				toggleMenu();
				break;
			case R.id.ivTitleBtnRight:
				openMine();
				break;
		}
	}

}
