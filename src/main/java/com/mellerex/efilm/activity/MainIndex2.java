/*
 * Runs the app's main screen as an ActivityGroup. It has a five-tab bottom bar, a title and city
 * header, and one container that shows the decor view of a child activity started through the
 * local activity manager: home, films, cinemas or activity list. onCreate binds the views, builds
 * the plugin popup, starts the home child, shows the tab the launch intent asks for, and runs the
 * startup tasks. onResume reselects the current tab and registers the broadcast receivers once.
 * Deep links arrive as a "paras" URL string or a "bundle" of extras, either on the launch intent
 * or in a push broadcast, and their "method" value is mapped to a tab switch, a new screen or an
 * async detail lookup. A city change, from the picker or from the location-mismatch dialog, is
 * forwarded only to the child activities whose tabs have been opened, which the application flags
 * record.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.PluginAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.upgrade.UpgradeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainIndex2 extends ActivityGroup implements View.OnClickListener {
	private static final String TAG = MainIndex.class.getSimpleName();

	private RelativeLayout tabMainLayout, tabFilmLayout, tabCinemaLayout, tabActivityLayout, tabFindLayout;
	private LinearLayout containerLayout, bottomBarMenu;
	private ImageView tabMainIcon, tabFilmIcon, tabCinemaIcon, tabActivityIcon, tabFindIcon;
	private TextView tabMainTv, tabFilmTv, tabCinemaTv, tvActivityTab, tvFindTab, tvTitle;
	/**
	 * Decor views of the child activities. containerLayout holds one of them at a time, and
	 * mainView is the only one kept and re-added; the other tabs start their child again each time
	 * they are shown.
	 */
	private View mainView, filmsView, cinemasView, activityView, pluginView;
	/**
	 * bindViews first assigns the list from the main layout. initPluginView then replaces it with
	 * the list inside the popup view, and only that list gets the item click listener.
	 */
	private ListView pluginListView;
	private LinearLayout cityLayout;
	private TextView tvCity;
	private ImageView mapView;
	private ImageView rightIcon;
	/**
	 * 当前选中的tab ID
	 */
	private int selectedTab = R.id.tab_main;

	/**
	 * containerlayout的LayoutParams
	 */
	private LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Set by detectCityFromName to the configured city whose name appears in the located city
	 * name. showCityChangeDialog reads it for the prompt text and for the switch.
	 */
	private City currentCity = new City();
	private City selectedCity = new City();

	private Activity activity;

	/**
	 * Application object, set in onCreate. The flags on it record which child tabs have been
	 * started, so city changes reach only those children. onDestroy resets the flags.
	 */
	private EfilmApplication app;
	private RelativeLayout pluginLayout;
	private PluginAdapter pluginAdapter;
	private ClientPluginResult pluginResult;

	/**
	 * Popup shown above the find tab. onCreate creates it before any tab can be selected, because
	 * the find branch of onTabSelected uses it without a null check.
	 */
	private PopupWindow popupWindow;

	/**
	 * Starts as "hot_film", but showDefaultPage overwrites it with the launch intent's "film_type"
	 * extra, which is null when that extra is absent. Selecting the film tab passes this value to
	 * the films child.
	 */
	String filmType = "hot_film";

	/**
	 * Keeps onResume from registering the four receivers more than once per instance of this
	 * activity.
	 */
	private boolean receiversRegistered = false;

	/**
	 * On "tab_current_loc", hides the plugin layout, selects the tab named by the "tab_id" extra
	 * (home when it is missing) and clears app.pushEnabled.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("tab_current_loc")) {
				Logger2.debug(TAG, "has receiver TAB_CURRENT_LOC");
				final int tabId = intent.getIntExtra("tab_id", R.id.tab_main);
				pluginLayout.setVisibility(View.GONE);
				onTabSelected(tabId);
				app.pushEnabled = false;
			}

		}
	};

	/**
	 * 接受跳转广播.
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

		// Registered in onCreate for both ACTION_INTO_PUSH and ACTION_SKIP_TO. Only
		// ACTION_INTO_PUSH is acted on, so a skip-to broadcast is received and ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_INTO_PUSH)) {
				Logger2.info(TAG, "----过来了");

				Bundle bundle = intent.getExtras();
				// The sender's extras are used as they are, so the broadcast itself must carry
				// "method" and that method's parameters.
				launchByPush(bundle);
			}
		}
	};

	/**
	 * 点击插件界面的每个item时的回调.
	 */
	AdapterView.OnItemClickListener pluginItemClickListener = new AdapterView.OnItemClickListener() {
		// Resolves the tapped row to a plugin. Two names are handled here; every other plugin goes
		// to JumpHelper. Whatever the outcome, the plugin layout is hidden afterwards.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Plugin plugin = pluginAdapter.getPlugin(position);
			if (plugin != null) {
				if (plugin.name.equals("资讯")) {
					Intent intent = new Intent(activity, InfoWebActivity.class);
					startActivity(intent);
					// Resetting to home means the next onResume, which reselects selectedTab,
					// shows the home tab when the user comes back from the info page.
					selectedTab = R.id.tab_main;
				} else if (plugin.name.equals("更多精彩")) {
					Intent intent = new Intent(activity, MorePluginAct.class);
					intent.putExtra("main_more_plugins", pluginResult);
					activity.startActivity(intent);
				} else {
					JumpHelper.handlePluginJump(activity, plugin);
					// Selecting the stored tab again restores its icon and text colours, which the
					// find tab had switched to its own highlight.
					onTabSelected(selectedTab);
				}

			}
			pluginLayout.setVisibility(View.GONE);

		}
	};

	// 客户端触发请求后台广播接收
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		// On "refresh_data", only the header city text is refreshed. No child page is reloaded.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_data")) {
				Logger2.debug(TAG, "has receiver REFRESH_DATA");
				refreshCityDisplay();
			}
		}
	};
	// 跳转tab
	private BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {
		// Switches to the tab whose view id comes in the "tab_id" extra, and falls back to home
		// when the extra is missing.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("tab_change_action")) {
				Logger2.debug(TAG, "has receiver");

				int cid = intent.getIntExtra("tab_id", R.id.tab_main);
				onTabSelected(cid);
			}
		}
	};

	public static String ACTION_INTO_PUSH = "com.mellerex.efilm.intoPush";
	public static String ACTION_SKIP_TO = "com.mellerex.efilm.skip.to";

	/**
	 * Called about two seconds after startup with the launch intent. A non-empty "paras" string
	 * wins over a "bundle" extra. When neither is present, nothing happens.
	 */
	private void launchByIntent(Intent intent) {
		Bundle bundle = intent.getBundleExtra("bundle");
		String strParas = intent.getStringExtra("paras");

		Logger2.debug(TAG, "@@...yxt...strParas = " + strParas);
		Logger2.debug(TAG, "@@...yxt...bundle = " + bundle);

		if (!TextUtils.isEmpty(strParas)) {
			launchByParas(strParas);
		} else if (bundle != null) {
			launchByPush(bundle);
		}
	}

	/**
	 * 帅选Intent
	 * 
	 * @param bundle
	 */
	private void launchByPush(Bundle bundle) {
		// Dispatches on the bundle's "method" value and returns at once when it is missing. Tab
		// methods switch the container in place, detail lookups run asynchronously, and the
		// remaining methods fill newIntent, which is started at the end. Matching here is
		// case-sensitive, unlike launchByParas.
		Logger2.debug(TAG, "@@...yxt...lauchAcByPush");
		Intent newIntent = null;
		String method = (String) bundle.get("method");

		if (method == null) {
			Logger2.debug("IndexMain", "@@...yxt....method == null");
			return;
		} else {
			Logger2.error(TAG, "@@...yxt...lauchAcByPush method = " + method);
		}
		if ("home".equals(method)) {
			// 首页
			showMainTab();
		} else if ("zixun".equals(method)) {
			// 资讯
			newIntent = new Intent(activity, InfoWebActivity.class);
		} else if ("cinema".equals(method)) {
			// 影院
			showCinemaTab();
		} else if ("filmComing".equals(method)) {
			// 即将上映
			Logger2.debug(TAG, "@@...yxt... method = " + bundle.get("method"));
			// Shows the coming-soon list without changing filmType, so a later tap on the film tab
			// loads the films child with filmType again.
			showFilmTab("pre_film");
		} else if ("myself".equals(method)) {
			// 个人中心首页
			newIntent = new Intent(activity, EMineActivity2.class);
		} else if ("activity".equals(method)) {
			String id = (String) bundle.get("id");
			String act = (String) bundle.get("activity");
			String taUserId = (String) bundle.get("taUserId");
			Logger2.error(TAG, "@@...yxt  lauchAcByPush ... activity");
			Logger2.error(TAG, "@@...yxt   lauchAcByPush ... id = " + id);
			// 如果没有id，就直接跳转到活动列表
			if (act != null && "InviteMsgDetailAct".equals(act) && taUserId != null) {

			} else {
				// With an id, the detail is fetched before anything opens. Without one, the
				// activity list tab is shown.
				if (!TextUtils.isEmpty(id)) {
					// 有id信息时的处理
					openActivityDetail(id);
				} else {
					// 没有id信息时的处理
					showActivityTab();
				}
			}
		} else if ("showVideoView".equals(method)) {
			newIntent = new Intent(this, ShowVideoView.class);
			newIntent.putExtra("vfilmId", (String) bundle.get("vfilmId"));
		} else if (!"inviteMsgDetail".equals(method)) {
			// 活动的详情页面
			if ("activityDetail".equals(method)) {
				String id = (String) bundle.get("id");
				if (!TextUtils.isEmpty(id)) {
					// 有id信息时的处理
					openActivityDetail(id);

				} else {
					// 没有id信息时的处理
					showActivityTab();
				}
			}

			// 网页
			else if ("openWap".equals(method)) {
				String title = (String) bundle.get("title");
				String url = (String) bundle.get("url");
				// Both a title and a URL are required. If either is empty, newIntent stays null
				// and nothing opens.
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
					newIntent = new Intent(this, CommonWebActivity.class);
					newIntent.putExtra("common_web_title", title);
					newIntent.putExtra("common_web_url", url);
				}
			}
			// 消息
			else if ("userMessage".equals(method)) {
				// The message list opens only when the stored login user has a non-empty id.
				String userId = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
				if (!TextUtils.isEmpty(userId)) {
					newIntent = new Intent(this, MessageListActivity.class);
				}
			}

			// 跳转到电信积分兑换
			else if (((String) bundle.get("method")).equals("points")) {
				newIntent = new Intent(this, JiFenActivity.class);
				newIntent.putExtra("module_title", "电信积分兑换");
			}
		}
		// Tab switches and async lookups leave newIntent null, so only the screen-opening methods
		// start something here.
		if (newIntent != null) {
			startActivity(newIntent);
		}

	}

	/**
	 * 选择城市处理
	 * 
	 * @param city
	 */

	private void applyCity(City city) {
		// 显示城市
		tvCity.setText(StringUtils.removeCitySuffix(city.cityName));
		// 更新各页面数据
		((MainActivity) getLocalActivityManager().getActivity("main")).refreshHome(true, city.cityCode);

		// applyCity handles the city picked in the picker. It shows the name without its suffix,
		// refreshes the home child, then refreshes each other child whose flag shows it was
		// started. Nothing is stored to the settings repository here. splashShown is set only in
		// showFilmTab, and the null check guards against a missing "films" child.
		if (app.splashShown) {
			if ((FlimListActivity) getLocalActivityManager().getActivity("films") != null) {
				((FlimListActivity) getLocalActivityManager().getActivity("films")).loadFilms(true, city.cityCode);
			}
		}

		// loadingFilms is set only in showCinemaTab, so this refresh happens only once the cinemas
		// child exists.
		if (app.loadingFilms) {
			if ((CinemasListActivity) getLocalActivityManager().getActivity("cinemas") != null) {
				((CinemasListActivity) getLocalActivityManager().getActivity("cinemas")).refreshCinemas(true,
						city.cityCode);
			}
		}

		// loadingCinemas is set only in showActivityTab, which starts the "activitylist" child.
		if (app.loadingCinemas) {
			if ((ActListActivity) getLocalActivityManager().getActivity("activitylist") != null) {
				((ActListActivity) getLocalActivityManager().getActivity("activitylist")).refresh(city.cityCode);
			}
		}
	}

	/**
	 * 根据链接参数处理跳转
	 * 
	 * @param strParas
	 */
	private void launchByParas(String strParas) {
		Logger2.debug(TAG, "@@...yxt...lauchAcByParas" + strParas);
		if (strParas.startsWith("YOUR_WECHAT_APP_ID")) {
			return;
		} else if (strParas.startsWith("yxt4ascheme")) {
			return;
		}
		// When there is no '?', indexOf returns -1 and substring(0) keeps the whole string, so a
		// bare "method=home" still parses.
		int indexOfQ = strParas.indexOf("?");
		String tmp = strParas.substring(indexOfQ + 1);
		String[] arr = tmp.split("&");
		Map<String, String> paraMap = new HashMap<String, String>();
		for (int i = 0; i < arr.length; i++) {
			// The limit of 2 keeps any further '=' inside the value. For example, "url=a=b" gives
			// the key "url" and the value "a=b".
			String[] keyValue = arr[i].split("=", 2);
			// 跳过没有值的参数
			if (keyValue.length > 1) {
				paraMap.put(keyValue[0], Uri.decode(keyValue[1]));
			}
		}

		String id = paraMap.get("id");
		String name = paraMap.get("name");

		if (paraMap.containsKey("method")) {
			Logger2.debug("IndexMain", "@@...yxt...lauchAcByParas!");
			Intent intent = null;
			String method = paraMap.get("method");

			if (method.equalsIgnoreCase("home")) {
				showMainTab();
			} else if (method.equalsIgnoreCase("hotFilm")) {
				// The film detail is fetched only when both id and name are present. Otherwise
				// this method does nothing.
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
					openFilmDetail(id, name);
				}
			} else if (method.equalsIgnoreCase("zixun")) {
				intent = new Intent(activity, InfoWebActivity.class);
			} else if (method.equalsIgnoreCase("cinema")) {
				// With an id, the cinema's page opens directly. Without one, the cinemas tab is
				// shown.
				if (!TextUtils.isEmpty(id)) {
					intent = new Intent(activity, CinemaIntroduceActivity.class);
					intent.putExtra("cinema_id", id);
				} else {
					showCinemaTab();
				}
			} else if (method.equalsIgnoreCase("filmComing")) {
				showFilmTab("pre_film");
			} else if (method.equalsIgnoreCase("myself")) {
				intent = new Intent(activity, EMineActivity2.class);
			} else if (method.equalsIgnoreCase("activity")) {
				// Unlike launchByPush, this opens the detail page directly from the id without
				// fetching it first, and with no id it opens the separate ActListActivity2 screen
				// instead of the tab.
				if (!TextUtils.isEmpty(id)) {
					intent = new Intent(activity, ActivityDetailWebAct.class);
					intent.putExtra("activity_id", id);
				} else {
					intent = new Intent(activity, ActListActivity2.class);
				}
			}

			else if (method.equalsIgnoreCase("showVideoView") && !TextUtils.isEmpty(id)) {
				if (!TextUtils.isEmpty(id)) {
					intent = new Intent(this, ShowVideoView.class);
					intent.putExtra("vfilmId", id);

				}
			} else if (method.equalsIgnoreCase("showVideoView")) {
				intent = new Intent(this, ShowVideoView.class);
				intent.putExtra("vfilmId", paraMap.get("vfilmId"));
			} else if (!method.equalsIgnoreCase("inviteMsgDetail")) {
				// 活动的详情页面
				if (method.equalsIgnoreCase("activityDetail")) {
					if (!TextUtils.isEmpty(id)) {
						intent = new Intent(activity, ActivityDetailWebAct.class);
						intent.putExtra("activity_id", id);

					} else {
						// 没有id信息时的处理
						showActivityTab();
					}

				}

				// 网页
				else if (method.equalsIgnoreCase("openWap")) {
					String title = paraMap.get("title");
					String url = paraMap.get("url");
					if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
						intent = new Intent(this, CommonWebActivity.class);
						intent.putExtra("common_web_title", title);
						intent.putExtra("common_web_url", url);
					}
				}
				// 消息
				else if (method.equalsIgnoreCase("userMessage")) {
					String userId = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
					if (!TextUtils.isEmpty(userId)) {
						intent = new Intent(this, MessageListActivity.class);
					}
				}

				// 跳转到电信积分兑换
				else if (paraMap.get("method").equalsIgnoreCase("points")) {
					intent = new Intent(this, JiFenActivity.class);
					intent.putExtra("module_title", "电信积分兑换");
				}
			}

			// As in launchByPush, tab switches leave intent null and start nothing here.
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/***
	 * 打开电影详情
	 * 
	 * @param id
	 * @param name
	 */
	private void openFilmDetail(String id, String name) {
		// Fetches the film by id and name. Only a result code of "00" opens the comment/detail
		// screen with the returned film; any other result, or null, is silently dropped.
		FilmDetailTask task = new FilmDetailTask(activity);
		task.setListener(new TaskCallback<FilmResult>() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(FilmResult data) {
				if (data != null && "00".equals(data.result)) {
					Intent intent = new Intent(activity, FilmDetailCommentAct.class);
					intent.putExtra("myFlim", data.film);
					startActivity(intent);
				}
			}
		});
		task.execute(id, name);

	}

	/**
	 * Must run after setContentView, since every lookup is in activity_main_new. Every later
	 * method assumes these fields are set.
	 */
	private void bindViews() {
		mapView = (ImageView) findViewById(R.id.MapView);
		tabMainLayout = (RelativeLayout) findViewById(R.id.tab_main);
		tabFilmLayout = (RelativeLayout) findViewById(R.id.tab_film);
		tabCinemaLayout = (RelativeLayout) findViewById(R.id.tab_cinema);
		tabActivityLayout = (RelativeLayout) findViewById(R.id.tab_activity);
		tabFindLayout = (RelativeLayout) findViewById(R.id.tab_find);
		containerLayout = (LinearLayout) findViewById(R.id.container_layout);
		tabMainIcon = (ImageView) findViewById(R.id.tab_main_icon);
		tabFilmIcon = (ImageView) findViewById(R.id.tab_film_icon);
		tabCinemaIcon = (ImageView) findViewById(R.id.tab_cinema_icon);
		tabActivityIcon = (ImageView) findViewById(R.id.tab_activity_icon);
		tabFindIcon = (ImageView) findViewById(R.id.tab_find_icon);
		tabMainTv = (TextView) findViewById(R.id.tab_main_tv);
		tabFilmTv = (TextView) findViewById(R.id.tab_film_tv);
		tabCinemaTv = (TextView) findViewById(R.id.tab_cinema_tv);
		tvActivityTab = (TextView) findViewById(R.id.tab_activity_tv);
		tvFindTab = (TextView) findViewById(R.id.tab_find_tv);
		bottomBarMenu = (LinearLayout) findViewById(R.id.main_bottom_bar_menu);
		pluginLayout = (RelativeLayout) findViewById(R.id.pluginLayout);
		pluginListView = (ListView) findViewById(R.id.pluginListView);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);

		rightIcon.setImageResource(R.drawable.my_emine_icon);
	}

	/**
	 * 初始化首页
	 * 
	 * @param intent
	 */
	private void initMainTab(Intent intent) {
		// Starts the home child under the id "main", which applyCity and the city dialog use to
		// look it up. Its decor view is cached in mainView and reused by showMainTab.
		Intent MainIntent = new Intent(this, MainActivity.class);
		mainView = getLocalActivityManager().startActivity("main", MainIntent).getDecorView();

		showDefaultPage(intent);
	}

	/***
	 * 打开活动详情
	 * 
	 * @param id
	 */
	private void openActivityDetail(String id) {

		// Looks up one activity by id, passed as the second of the four task arguments. A failed
		// result, or one that is not "00", and an empty list all fall back to the activity tab.
		// Otherwise only the first entry is used.
		ActivityInfoTask2 task = new ActivityInfoTask2(activity, new ActivityInfoTask2.ActivityInfoCallback() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(ActivityInfoResult result) {
				if (result != null && "00".equals(result.result)) {
					if (result.activityInfos == null || result.activityInfos.size() <= 0) {
						// 没有id信息时的处理
						showActivityTab();
					} else {
						ActivityInfo activityInfo = result.activityInfos.get(0);
						// The web detail opens only for type "1" with a non-empty website. Any
						// other first entry opens nothing.
						if ("1".equals(activityInfo.activityType) && !TextUtils.isEmpty(activityInfo.website)) {

							Intent dt = new Intent(activity, ActivityDetailWebAct.class);
							dt.putExtra("activity_id", activityInfo.activityId);
							dt.putExtra("common_web_url", activityInfo.activityUrl);
							dt.putExtra("common_web_title", activityInfo.title);
							// 活动结束、活动描述、分享的信息等
							dt.putExtra("activity_endtime", activityInfo.endTime);
							dt.putExtra("activity_description", activityInfo.description);
							dt.putExtra("activity_shareDetail", activityInfo.shareDetail);
							dt.putExtra("activity_shareImg", activityInfo.shareImg);
							startActivity(dt);
						}
					}
				} else {
					// 没有id信息时的处理
					showActivityTab();
				}
			}
		});
		task.execute("", id, "", "");

	}

	/**
	 * 系统启动时的各项任务
	 */
	private void startupTasks() {

		// Sets the header city, schedules the deep-link handling, then checks for a location
		// mismatch and for an upgrade. The Handler is created on the main thread in onCreate, so
		// the runnable also runs there, after the home tab and default page are already set up.
		refreshCityDisplay();

		// 延迟处理启动跳转
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				launchByIntent(getIntent());
			}
		};
		// The deep link runs 2000 ms after startup. A tab switch it makes therefore overrides the
		// default page chosen in showDefaultPage.
		handler.postDelayed(r, 2000);

		checkLocationMismatch();
		// 检查版本更新
		checkUpgrade();
	}

	/**
	 * 默认进入第几个界面
	 * 
	 * @param intent
	 */
	private void showDefaultPage(Intent intent) {
		// The extra holds a tab view id and defaults to home. A value of 0 or less keeps the
		// current selectedTab. filmType is read here so that the film tab selected below can use
		// it.
		int selectId = intent.getIntExtra("request_flag_index_main", R.id.tab_main);
		filmType = getIntent().getStringExtra("film_type");
		
		Logger2.debug(TAG, "@@...yxt...showDefaultPage...id = " + selectId);
		selectedTab = selectId > 0 ? selectId : selectedTab;

		onTabSelected(selectedTab);
	}

	/**
	 * Scans every province's city list for a configured city whose name is contained in the
	 * located name; a located name "Foo City West" matches the city "Foo City". break leaves only
	 * the inner loop, so later provinces are still scanned and the last match wins. The dialog
	 * appears only if something matched.
	 */
	private void detectCityFromName(String currentCityName) {
		boolean isInCity = false;
		List<Province> allCity = RepositoryManager.getInstance().getBaseDataRepository(this).getProvinces();

		for (int i = 0; i < allCity.size(); i++) {
			Province p = allCity.get(i);
			if (p.citys != null) {
				for (int j = 0; j < p.citys.size(); j++) {
					City c = p.citys.get(j);
					if (currentCityName.contains(c.cityName)) {
						currentCity = c;
						isInCity = true;
						break;
					}
				}
			}
		}

		if (isInCity && currentCity != null) {
			showCityChangeDialog();
		}
	}

	/**
	 * 刷新城市
	 */
	private void refreshCityDisplay() {
		// Prefers the last city saved in settings. Without one it shows the located city name. If
		// both are empty, the header text is left unchanged.
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		String currentCityName = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
		Logger2.debug(TAG, "city = " + currentCityName);
		if (city != null) {
			tvCity.setText(StringUtils.removeCitySuffix(city.cityName));
		} else {
			if (!TextUtils.isEmpty(currentCityName)) {
				tvCity.setText(StringUtils.removeCitySuffix(currentCityName));
			}
		}

	}

	/**
	 * Marks splashShown so that city changes reach the films child. It then starts that child with
	 * the given list type, swaps it into the container and highlights the film tab.
	 */
	private void showFilmTab(String type) {
		tvTitle.setText("影片");
		mapView.setVisibility(View.GONE);

		app.splashShown = true;

		Intent intent = new Intent(this, FlimListActivity.class);
		intent.putExtra("film_type", type);

		filmsView = getLocalActivityManager().startActivity("films", intent).getDecorView();
		containerLayout.removeAllViews();
		containerLayout.addView(filmsView, layoutParams);

		tabMainIcon.setImageResource(R.drawable.main_normal);
		tabFilmIcon.setImageResource(R.drawable.flim_select);
		tabCinemaIcon.setImageResource(R.drawable.cinema_normal);
		tabActivityIcon.setImageResource(R.drawable.act_normal);
		tabFindIcon.setImageResource(R.drawable.find_normal);
		tabMainTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tabFilmTv.setTextColor(getResources().getColor(R.color.bottom_menu_press));
		tabCinemaTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tvActivityTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tvFindTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));

		pluginLayout.setVisibility(View.GONE);
	}

	/**
	 * Skipped when the launch intent carries "disable_upgrade" set to true.
	 */
	private void checkUpgrade() {

		// 是否禁用升级
		boolean disableUpgrade = getIntent().getBooleanExtra("disable_upgrade", false);
		Logger2.debug(TAG, "@@...yxt... disableUpgrade============= " + disableUpgrade);
		// 检查版本更新
		if (!disableUpgrade) {
			UpgradeManager.checkUpdate(this);
		}
	}

	/**
	 * 检查用户定位的城市与选择城市的区别
	 */
	private void checkLocationMismatch() {
		// Compares only the first two characters of the saved city name and the located name. For
		// example, saved "ABc" and located "ABd" count as the same place and give no prompt. Both
		// names need at least two characters for the substring calls.
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		String currentCityName = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();

		if (!TextUtils.isEmpty(currentCityName) && city != null && !TextUtils.isEmpty(city.cityName)) {
			if (!city.cityName.substring(0, 2).equals(currentCityName.substring(0, 2))) {
				detectCityFromName(currentCityName);
			}
		}

	}

	/**
	 * 提示切换到定位城市
	 */
	private void showCityChangeDialog() {
		// Asks whether to switch to currentCity. Menu id 1 confirms; any other id does nothing.
		MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

			@Override
			public void onMenuClick(MessageDialog d, int menuId) {
				switch (menuId) {
				// 确定
				case 1:

					// 清空全局缓存，让各页面重新加载数据
					app.nowShowingFilms = null;
					app.comingFilms = null;
					app.activityInfos = null;
					app.cinemasList = null;

					BaseDataResult.CurPlace place = new BaseDataResult.CurPlace();
					place.cityCode = currentCity.cityCode;
					place.cityName = currentCity.cityName;

					Logger2.debug(TAG, "cityCode = " + currentCity.cityCode);
					Logger2.debug(TAG, "cityName = " + currentCity.cityName);

					// Unlike applyCity, this path saves the new place so that refreshCityDisplay
					// and later launches use it.
					RepositoryManager.getInstance().getSettingsRepository(activity).setLastPlace(place);

					((MainActivity) getLocalActivityManager().getActivity("main")).refreshHome(true,
							currentCity.cityCode);

					// 处理各子页面信息
					if (app.splashShown) {
						if ((FlimListActivity) getLocalActivityManager().getActivity("films") != null) {
							((FlimListActivity) getLocalActivityManager().getActivity("films")).loadFilms(true,
									currentCity.cityCode);
						}
					}

					if (app.loadingFilms) {
						if ((CinemasListActivity) getLocalActivityManager().getActivity("cinemas") != null) {
							((CinemasListActivity) getLocalActivityManager().getActivity("cinemas")).refreshCinemas(true,
									currentCity.cityCode);
						}
					}
					if (app.loadingCinemas) {
						if ((ActListActivity) getLocalActivityManager().getActivity("activitylist") != null) {
							((ActListActivity) getLocalActivityManager().getActivity("activitylist")).refresh(currentCity.cityCode);
						}
					}
					// JumpHelper gets the code as well, so jumps made through it use the new city.
					JumpHelper.setCityCode(activity, currentCity.cityCode);
					break;
				default:
					break;
				}
			}
		};

		MessageDialog dialog = new MessageDialog(this);
		dialog.show();
		dialog.setTitle(R.string.warm_prompt);
		dialog.setContent(this.getResources().getString(R.string.string_location_tips, currentCity.cityName));
		dialog.setOkText(R.string.alert_dialog_yes);
		dialog.setCancelText(R.string.alert_dialog_cancel);
		dialog.setButtonVisibility(0, 0);
		dialog.setListener(listener);

	}

	/**
	 * Builds the popup around the plugin list. It is focusable and does not take outside touches;
	 * the find tab shows and dismisses it.
	 */
	private void initPopupWindow() {

		initPluginView();

		popupWindow = new PopupWindow(pluginView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.show_menu));

		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

	}

	/**
	 * The inflated view is not attached to a parent here; the popup window becomes its host.
	 */
	private void initPluginView() {
		pluginView = LayoutInflater.from(this).inflate(R.layout.plguin_view_dialog, null);
		pluginListView = (ListView) pluginView.findViewById(R.id.pluginListView);
		pluginListView.setOnItemClickListener(pluginItemClickListener);

	}

	/**
	 * Every one of these views is routed through onClick and then onTabSelected by its view id, so
	 * a new clickable view needs a case there.
	 */
	private void bindClickListeners() {
		tabMainLayout.setOnClickListener(this);
		tabFilmLayout.setOnClickListener(this);
		tabCinemaLayout.setOnClickListener(this);
		tabActivityLayout.setOnClickListener(this);
		tabFindLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		mapView.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
	}

	/**
	 * 跳转到城市选择页面
	 */
	private void openCitySelect() {
		// Request code 0 is the one that onActivityResult treats as a city pick.
		Intent intent = new Intent(activity, SelectCityActivity.class);
		activity.startActivityForResult(intent, 0);

	}

	/**
	 * 显示首页界面
	 */
	private void showMainTab() {
		// Re-adds the cached home view rather than starting the child again, and clears the title.
		tvTitle.setText("");
		mapView.setVisibility(View.GONE);
		app.hasFilmCache = true;
		containerLayout.removeAllViews();
		containerLayout.addView(mainView, layoutParams);

		tabMainIcon.setImageResource(R.drawable.main_select);
		tabFilmIcon.setImageResource(R.drawable.flim_normal);
		tabCinemaIcon.setImageResource(R.drawable.cinema_normal);
		tabActivityIcon.setImageResource(R.drawable.act_normal);
		tabFindIcon.setImageResource(R.drawable.find_normal);
		tabMainTv.setTextColor(getResources().getColor(R.color.bottom_menu_press));
		tabFilmTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tabCinemaTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tvActivityTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tvFindTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		pluginLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示影院界面
	 */
	private void showCinemaTab() {
		// Sets loadingFilms, which applyCity and the dialog treat as proof that the "cinemas"
		// child exists. The map icon is shown only on this tab.
		tvTitle.setText("影院");
		mapView.setVisibility(View.VISIBLE);
		app.loadingFilms = true;

		Intent intent = new Intent(this, CinemasListActivity.class);
		cinemasView = getLocalActivityManager().startActivity("cinemas", intent).getDecorView();
		containerLayout.removeAllViews();
		containerLayout.addView(cinemasView, layoutParams);

		tabMainIcon.setImageResource(R.drawable.main_normal);
		tabFilmIcon.setImageResource(R.drawable.flim_normal);
		tabCinemaIcon.setImageResource(R.drawable.cinema_select);
		tabActivityIcon.setImageResource(R.drawable.act_normal);
		tabFindIcon.setImageResource(R.drawable.find_normal);
		tabMainTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tabFilmTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tabCinemaTv.setTextColor(getResources().getColor(R.color.bottom_menu_press));
		tvActivityTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tvFindTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		pluginLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示活动界面
	 */
	private void showActivityTab() {
		// Sets loadingCinemas, which gates activity-list refreshes on a city change.
		tvTitle.setText("活动");
		mapView.setVisibility(View.GONE);
		app.loadingCinemas = true;

		Intent intent = new Intent(this, ActListActivity.class);
		// 无论哪个页面进去，总是先进入列表页
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activityView = getLocalActivityManager().startActivity("activitylist", intent).getDecorView();
		containerLayout.removeAllViews();
		containerLayout.addView(activityView, layoutParams);

		tabMainIcon.setImageResource(R.drawable.main_normal);
		tabFilmIcon.setImageResource(R.drawable.flim_normal);
		tabCinemaIcon.setImageResource(R.drawable.cinema_normal);
		tabActivityIcon.setImageResource(R.drawable.act_select);
		tabFindIcon.setImageResource(R.drawable.find_normal);
		tabMainTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tabFilmTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tabCinemaTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		tvActivityTab.setTextColor(getResources().getColor(R.color.bottom_menu_press));
		tvFindTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
		pluginLayout.setVisibility(View.GONE);
	}

	/**
	 * 弹出或隐藏插件的布局View
	 */
	private void togglePluginLayout() {
		// Hiding the layout also reselects the stored tab, which is never the find tab, so the
		// highlight moves back to the tab shown before. Showing it sets app.pushEnabled.
		if (pluginLayout.getVisibility() == View.VISIBLE) {
			pluginLayout.setVisibility(View.GONE);
			app.pushEnabled = false;
			onTabSelected(selectedTab);
		} else {
			pluginLayout.setVisibility(View.VISIBLE);
			app.pushEnabled = true;
		}
	}

	/**
	 * Tab点击选中处理
	 * 
	 * @param tagId
	 */
	public void onTabSelected(int tagId) {
		// Maps a clicked view id to its action. The four content tabs update selectedTab. The find
		// tab and the city layout do not, so selectedTab always names one of the content tabs, or
		// holds 0 after a restore without the key.
		switch (tagId) {
		case R.id.ll_city:
			openCitySelect();
			break;
		case R.id.tab_main:
			selectedTab = R.id.tab_main;
			showMainTab();
			break;
		case R.id.tab_film:
			selectedTab = R.id.tab_film;
			showFilmTab(filmType);
			break;
		case R.id.tab_cinema:
			selectedTab = R.id.tab_cinema;
			showCinemaTab();
			break;
		case R.id.tab_activity:
			selectedTab = R.id.tab_activity;
			showActivityTab();
			break;
		case R.id.tab_find:
			tabMainTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
			tabFilmTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
			tabCinemaTv.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
			tvActivityTab.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
			tvFindTab.setTextColor(getResources().getColor(R.color.bottom_menu_press));
			tabMainIcon.setImageResource(R.drawable.main_normal);
			tabFilmIcon.setImageResource(R.drawable.flim_normal);
			tabCinemaIcon.setImageResource(R.drawable.cinema_normal);
			tabActivityIcon.setImageResource(R.drawable.act_normal);
			tabFindIcon.setImageResource(R.drawable.find_select);
			// The popup is anchored at the bottom right of the find tab's window, offset by 20 and
			// 100 pixels. It is toggled together with the plugin layout, so the two stay in step
			// as long as no other code changes either one.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation((View) findViewById(R.id.tab_find), Gravity.RIGHT | Gravity.BOTTOM, 20, 100);
			}
			// When this closes the layout, togglePluginLayout calls back into this method with
			// selectedTab. That value is never the find tab, so the call does not recurse.
			togglePluginLayout();
			break;

		default:
			break;
		}
	}

	/**
	 * Only request code 0, the city picker, is handled. A missing result intent or city extra is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (data != null) {
				Parcelable item = data.getParcelableExtra("select_city_string");
				if (item != null) {
					City city = (City) item;
					// 处理城市切换
					applyCity(city);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Every click, including the right icon and the map, first goes through onTabSelected. Ids
		// without a case there fall to its default and do nothing.
		onTabSelected(v.getId());
		switch (v.getId()) {
		case R.id.iv_rightIcon:
			startActivity(new Intent(activity, EMineActivity2.class));
			break;

		default:
			break;
		}

	}

	/**
	 * The order matters. The layout must be set before bindViews, the popup must exist before any
	 * tab can be selected, and app and the views must be set before initMainTab shows the first
	 * tab. The push receiver accepts only broadcasts from senders that hold
	 * MainIndex.broadcastPermission.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		activity = this;

		app = (EfilmApplication) this.getApplicationContext();

		bindViews();

		initPopupWindow();

		bindClickListeners();

		initMainTab(getIntent());

		startupTasks();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_INTO_PUSH);
		intentFilter.addAction(ACTION_SKIP_TO);
		registerReceiver(pushReceiver, intentFilter, MainIndex.broadcastPermission, null);
	}

	/**
	 * Finishes this screen on any broadcast that matches its filter, "Action_finish_myself", which
	 * onResume registers.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * All unregistering happens in one try block. If one call throws, for example for a receiver
	 * that was never registered, the calls after it are skipped and the error is only logged.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(pushReceiver);
			if (tabChangeReceiver != null) {
				activity.unregisterReceiver(tabChangeReceiver);
			}
			if (refreshReceiver != null) {
				activity.unregisterReceiver(refreshReceiver);
			}
			if (locationReceiver != null) {
				activity.unregisterReceiver(locationReceiver);
			}
			if (finishReceiver != null) {
				unregisterReceiver(finishReceiver);
			}
		} catch (Exception ex) {
			Logger2.debug(TAG, "unregisterReceiver error =" + ex.toString());
		}

		// Resetting these flags stops a later instance from forwarding city changes to children it
		// has not started.
		app.hasFilmCache = false;
		app.splashShown = false;
		app.loadingFilms = false;
		app.loadingCinemas = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed and handed to AppUtils, so the platform's default back
			// handling never runs here.
			AppUtils.handleBackPress(activity);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the selected tab survives a restart; the popup and plugin layout state do not.
		outState.putInt("selectedItem", selectedTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// getInt returns 0 when the key is missing, and onTabSelected ignores 0. This runs after
		// onCreate has already shown the default page, so the saved tab replaces it.
		selectedTab = savedInstanceState.getInt("selectedItem");
		onTabSelected(selectedTab);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.debug(TAG, "@@...yxt...onResume");

		// Runs the current tab's show method again on every resume, which also restores its
		// highlight after the find tab or a plugin screen.
		onTabSelected(selectedTab);
		if (receiversRegistered) {
			return;
		}
		receiversRegistered = true;

		IntentFilter TabFilter = new IntentFilter("tab_change_action");
		activity.registerReceiver(tabChangeReceiver, TabFilter);

		IntentFilter locationPlayFilter = new IntentFilter("tab_current_loc");
		activity.registerReceiver(locationReceiver, locationPlayFilter);

		IntentFilter refreshFilter = new IntentFilter("refresh_data");
		activity.registerReceiver(refreshReceiver, refreshFilter);

		IntentFilter finishFilter = new IntentFilter("Action_finish_myself");
		// Unlike the push receiver, these four receivers are registered without a permission.
		registerReceiver(finishReceiver, finishFilter);
	}

}
