/*
 * The app's main screen: an ActivityGroup that starts five child activities ("info", "cinema",
 * "index", "activitylist", "mine"). It swaps their window views into containerLayout as the bottom
 * tabs are selected. For the mine tab when no user is logged in, it shows an inline login form. It
 * sends launch intents and deep-link parameters to tabs or detail screens, listens for city,
 * network and download broadcasts through EIndexMain$7, and keeps badge dots on the activity and
 * mine tabs. onCreate must find the views before initTabs runs, and initTabs must start the
 * children before handleLaunchIntent, because the handlers look children up by id through
 * getLocalActivityManager.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.analytics.tracker.StatTracker;
import com.mellerex.common.AppExitHelper;
import com.mellerex.efilm.Efilm;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.yy.InviteMsgDetailAct;
import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.report.ShareReporter;
import com.mellerex.efilm.service.NetWorkLitstenerService;
import com.mellerex.efilm.task.ActivityInfoTask;
import com.mellerex.efilm.task.MessageTask;
import com.mellerex.efilm.task.NewsNumTask;
import com.mellerex.efilm.task.Task;

import java.util.HashMap;
import java.util.Map;

public class EIndexMain extends ActivityGroup implements View.OnClickListener {
	static final String TAG = EIndexMain.class.getSimpleName();
	private LinearLayout				containerLayout;
	private View						filmIndexView;
	private View						cinemaView;
	private View						infoView;
	private View						mineView;
	private View						activityListView;
	private View						loginView;

	/**
	 * Launch-intent extras: "paras" holds a query string for handleWebUrl, and "bundle" holds a
	 * Bundle. In both, the "method" key picks the action.
	 */
	private static final String PARAS_KEY = "paras";
	private static final String BUNDLE_KEY = "bundle";
	private static final String TYPE_KEY = "method";
	
	private static final String VIDEO		= "showVideoView";
	private static final String INVITELIST	= "inviteMsgDetail";
	private static final String ACTIVITYDETAIL = "activityDetail";
	
	private static final String	INVITE_FILM_TAUSERID	= "invite_film_tauserid";
	
	/**
	 * Values of the "method" key that pick a tab or screen.
	 */
	private static final String	IF_HOME				= "home";
	private static final String	IF_CINEMA			= "cinema";
	private static final String	IF_DYPC				= "filmComing";
	private static final String	IF_MINE				= "myself";
	private static final String	IF_ACTIVITY			= "activity";
	private static final String	IF_USER_MESSAGE		= "userMessage";
	private static final String	IF_USER_JIFEN		= "points";
	
	// 首页TAB文字
	TextView							tvFilm;
	TextView							tvActivityList;
	TextView							tvMine;
	// 标题
	TextView							tvTitle;
	RelativeLayout						mineLoginLayout; 

	private ImageView					rightIcon;
	private ImageView 					newActivityInfoIcon;
	private ImageView					newMineInfoIcon;
	
	
	/**
	 * The same fill-parent layout params are used for every view added to containerLayout.
	 */
	private ViewGroup.LayoutParams		FFLayout	= new ViewGroup.LayoutParams(
															ViewGroup.LayoutParams.FILL_PARENT,
															ViewGroup.LayoutParams.FILL_PARENT);
	
	boolean								isLoaded	= false;
	boolean 							isChecked	= false;
	/**
	 * R.id of the selected tab's layout. EIndexMain$6 reads it when the animation ends, and it is
	 * saved and restored under "selectedItem".
	 */
	public int							selectedTab	= R.id.rl_film;
	
	
	// 登录界面
	EditText							phoneNumEdit; 
	EditText							passwordEdit; 
	/**
	 * Cuts the phone field to 11 characters; added to phoneNumEdit in onCreate.
	 */
	private TextWatcher phoneNumWatcher = new EIndexMain$1(this);
	private Button						signinButton; 
	private Button						loginButton; 
	private TextView					forgetPasswordText;

	// 登录进度条
	ProgressDialog						progressDialog; 
	
	EfilmApplication					app;					// 全局对象		
	private BroadcastReceiver 			connectivityReceiver;	// 广播监听器
	private Animation 					bottomBarAnimation;		// 动画
	protected static boolean 			cityChosen = true;		// 是否已选择城市
	/**
	 * Alias for this, used by the inner callback classes as a Context.
	 */
	Activity 							activity;
	
	// 首页TAB切换图标
	RelativeLayout						sortTab;
	RelativeLayout						cinemaTab;
	RelativeLayout						filmTab;
	RelativeLayout						activityListTab;
	RelativeLayout						mineTab;
	Button								sortTabBg, cinemaTabBg, filmTabBg, activityListTabBg, mineTabBg;
	ImageView							sortIcon, cinemaIcon, filmIcon, activityListIcon, mineIcon;
	TextView							tvSort, tvCinema;
	private boolean 					enableCityCheck = true;
	/**
	 * Set by EIndexMain$7 to the matched located city, and read by EIndexMain$11 for its city
	 * code.
	 */
	City 								currentCity 		= null;
	/**
	 * Both flags are read by EIndexMain$3 and EIndexMain$5 to choose the mine badge; EIndexMain$3
	 * sets hasNewMessage to true.
	 */
	protected boolean 					needRefreshIndex 	= false;
	protected boolean					hasNewMessage		= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// The layout is set before any findViewById call; every view lookup below depends on it.
		setContentView(R.layout.e_main);
		super.onCreate(savedInstanceState);
		activity = this;

		sortTab 			= (RelativeLayout) findViewById(R.id.rl_sort);
		cinemaTab 			= (RelativeLayout) findViewById(R.id.rl_cinema);
		filmTab 			= (RelativeLayout) findViewById(R.id.rl_film);
		activityListTab 	= (RelativeLayout) findViewById(R.id.rl_activitylist);
		mineTab 			= (RelativeLayout) findViewById(R.id.rl_mine);
		mineLoginLayout		= (RelativeLayout) findViewById(R.id.mine_login);
		
		// 初始化登录界面元素
		app 				= (EfilmApplication) getApplication();
		// The login form is inflated with no parent. updateLoginState adds it to containerLayout
		// when no user is logged in.
		loginView 			= LayoutInflater.from(app).inflate(R.layout.global_login, null);
		phoneNumEdit 		= (EditText) loginView.findViewById(R.id.et_phoneNum);
		passwordEdit 		= (EditText) loginView.findViewById(R.id.et_pswd);
		signinButton 		= (Button) loginView.findViewById(R.id.btn_signin);
		loginButton 		= (Button) loginView.findViewById(R.id.btn_login);
		forgetPasswordText 	= (TextView) loginView.findViewById(R.id.tv_forgetPswd); 
		
		sortTabBg 			= (Button) findViewById(R.id.btn_bg_sort);
		cinemaTabBg 		= (Button) findViewById(R.id.btn_bg_cinema);
		filmTabBg 			= (Button) findViewById(R.id.btn_bg_film);
		activityListTabBg 	= (Button) findViewById(R.id.btn_bg_activitylist);
		mineTabBg 			= (Button) findViewById(R.id.btn_bg_mine);
		sortIcon 			= (ImageView) findViewById(R.id.iv_sort);
		cinemaIcon 			= (ImageView) findViewById(R.id.iv_cinema);
		filmIcon 			= (ImageView) findViewById(R.id.iv_film);
		activityListIcon 	= (ImageView) findViewById(R.id.iv_activitylist);
		mineIcon 			= (ImageView) findViewById(R.id.iv_mine);
		tvSort				= (TextView) findViewById(R.id.tv_sort); 
		tvCinema			= (TextView) findViewById(R.id.tv_cinema); 
		tvFilm 				= (TextView) findViewById(R.id.tv_film);
		tvActivityList 		= (TextView) findViewById(R.id.tv_activitylist);
		tvMine 				= (TextView) findViewById(R.id.tv_mine);
		tvTitle				= (TextView) findViewById(R.id.tv_title);
		rightIcon			= (ImageView) findViewById(R.id.iv_rightIcon);
		rightIcon.setImageResource(R.drawable.icon_more);
		newActivityInfoIcon = (ImageView) findViewById(R.id.iv_new_activity_info);
		newMineInfoIcon		= (ImageView) findViewById(R.id.iv_new_mine_info);
		containerLayout 	= (LinearLayout) findViewById(R.id.container_layout);
		
		// 注册按钮监听器
		sortTab.setOnClickListener(this);
		cinemaTab.setOnClickListener(this);
		filmTab.setOnClickListener(this);
		activityListTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		signinButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		phoneNumEdit.addTextChangedListener(phoneNumWatcher);
		
		rightIcon.setOnClickListener(this);
		
		// One Animation object is shared by all five tab backgrounds. Its listener, EIndexMain$6,
		// finishes the highlight of whichever tab is selected when it ends.
		bottomBarAnimation = AnimationUtils.loadAnimation(this, R.anim.btm_bar_bg_show);
		bottomBarAnimation.setAnimationListener(tabAnimationListener);

		// 发送快捷方式到桌面上
		UserManager.getInstance();
		// The shortcut broadcast is sent only once. The preference flag set below stops it on
		// later launches.
		if (!UserManager.getPreferences(this).isShortcutCreated()) {
			String shortcutName = getString(R.string.app_name);
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
			// "duplicate" false asks the launcher not to add a second icon with the same name.
			shortcut.putExtra("duplicate", false);
			// The shortcut starts the Efilm component with ACTION_MAIN.
			ComponentName comp = new ComponentName(this.getPackageName(), Efilm.class.getName());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
			// 快捷方式图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			sendBroadcast(shortcut); 
			UserManager.getInstance();
			UserManager.getPreferences(this).setShortcutCreated();// 保存已创建标识
		}
		
		// 注册广播监听器
		connectivityReceiver = new EIndexMain$7(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("changecity_broadcast");
		// These two strings are the values of ConnectivityManager.CONNECTIVITY_ACTION and
		// DownloadManager.ACTION_DOWNLOAD_COMPLETE, the constants EIndexMain$7 compares against.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		// Unregistered in onDestroy.
		registerReceiver(connectivityReceiver, filter);
		
		
		// 是否禁用升级检查
		boolean isOffLine = getIntent().getBooleanExtra("disable_upgrade", false);
		if (!isOffLine) {
			// 检查升级
			com.mellerex.upgrade.UpgradeChecker.check(this);
		}
		
		// initTabs must run first: handleLaunchIntent looks up the "index" child that initTabs
		// starts.
		initTabs(getIntent());
		handleLaunchIntent(getIntent());
		
		// 刷新是否存在已选择的城市
		flushPendingCity();
		
		// 启动网络监听服务
		Intent mIntent = new Intent(activity, NetWorkLitstenerService.class);
		// Started on every onCreate.
		activity.startService(mIntent);
	}
	

	private void handleWebUrl(String url) {
		// 解析URL所携带的参数，存到map里面
		Intent intent = null;
		if (!url.startsWith("")
				&& !url.startsWith("")) {
			String urls = url;
			// Everything after the first '?' is parsed; with no '?', indexOf gives -1 and the
			// whole string is parsed.
			String paras = urls.substring(urls.indexOf("?") + 1);
			String[] paraArray = paras.split("&");
			Map<String, String> map = new HashMap<String, String>();
			// 存到map
			for (int i = 0; i < paraArray.length; i++) {
				// The limit of 2 keeps any later '=' in the value: "a=b=c" stores key "a" with
				// value "b=c". A pair with no '=' stores an empty value.
				String[] pair = paraArray[i].split("=", 2);
				map.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
			// 获取指令关键字
			String room_id = map.get("");
			String room_name = map.get("name");
			// Without a "method" key nothing happens. Its value is matched case-insensitively,
			// unlike handleLaunchIntent, which uses equals.
			if (map.containsKey(TYPE_KEY)) {
				if (map.get(TYPE_KEY).equalsIgnoreCase(IF_HOME)) { // 查看热门
					// With an id, the film opens in HotFilmActivity; without one, the index child
					// shows its hot films.
					if (!TextUtils.isEmpty(room_id)) {
						intent = new Intent(activity, HotFilmActivity.class);
						intent.putExtra("film_id", room_id);
						intent.putExtra("film_name", room_name);
					} else {
						((FilmIndexActivity)getLocalActivityManager().getActivity("index")).showHotFilms();
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase("")) {
					selectTab(R.id.rl_sort);
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(IF_CINEMA)) { // 查看影院
					// An id with a name opens the cinema's shows; an id alone opens its
					// introduction; no id selects the cinema tab.
					if (!TextUtils.isEmpty(room_id)) {
						if (!TextUtils.isEmpty(room_name)) {
							intent = new Intent(activity, CinemaShowsActivity.class);
							intent.putExtra("cinema_id", room_id);
							intent.putExtra("cinema_name",room_name);
						}else {
							intent = new Intent(activity, CinemaIntroduceActivity.class);
							intent.putExtra("cinema_id", room_id);
						}
					} else {
						selectTab(R.id.rl_cinema);
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(IF_DYPC)) { // 电影预告
					if (!TextUtils.isEmpty(room_id)) {
						intent = new Intent(activity, PreFilmActivity.class);
						intent.putExtra("film_id", room_id);
						intent.putExtra("film_name", room_name);
					} else {
						((FilmIndexActivity)getLocalActivityManager().getActivity("index")).showUpcomingFilms();
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(IF_MINE)) { // 查看用户本会员
					selectTab(R.id.rl_mine);
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(IF_ACTIVITY)) { // 查看活动
					if (!TextUtils.isEmpty(room_id)) {
						openActivityDetail(room_id);
					} else {
						selectTab(R.id.rl_activitylist);
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(VIDEO)) { // 播放视频
					if (!TextUtils.isEmpty(room_id)) {
						intent = new Intent(this, ShowVideoView.class);
						intent.putExtra("", room_id);
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(INVITELIST)) { // 查看邀约心
					if (!TextUtils.isEmpty(room_id)) {
						intent = new Intent(this, InviteMsgDetailAct.class);
						intent.putExtra(INVITE_FILM_TAUSERID, room_id);
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase("")) {
					openWebPageIfValid(room_name, room_id);
				} else if(map.get(TYPE_KEY).equalsIgnoreCase(VIDEO)){ // 播放视频
					intent = new Intent(this, ShowVideoView.class);
					intent.putExtra("", map.get(""));
				} else if(map.get(TYPE_KEY).equalsIgnoreCase(INVITELIST)){// 查看邀约心
					if(!TextUtils.isEmpty(room_id)){
						intent = new Intent(this, InviteMsgDetailAct.class);
						intent.putExtra(INVITE_FILM_TAUSERID,room_id);
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(ACTIVITYDETAIL)) {// 查看活动
					if (!TextUtils.isEmpty(room_id)) {
						openActivityDetail(room_id);
					}
				} else if(map.get(TYPE_KEY).equalsIgnoreCase("")){
					openWebPageIfValid(map.get("title"), map.get("url"));
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(IF_USER_MESSAGE)) { // 查看用户消息列表
					UserManager.getInstance();
					LoginUserInfo user = UserManager.getUserStore(activity).getUserInfo();
					// A logged-out user is sent to the mine tab, which shows the login form,
					// instead of the message list.
					if (TextUtils.isEmpty(user.userId)) {
						selectTab(R.id.rl_mine);
					} else {
						intent = new Intent(this, MessageListActivity.class);
						intent.putExtra("message_type", 2);
					}
				} else if (map.get(TYPE_KEY).equalsIgnoreCase(IF_USER_JIFEN)) { // 查看用户积分
					intent = new Intent(this, JiFenActivity.class);
					intent.putExtra("module_title", "");
				}
			}
		}

		// Branches that only switch a tab or start a task leave intent null, so nothing more
		// starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 打开网页
	 * @param room_name 标题
	 * @param url 链接
	 */
	private void openWebPageIfValid(String room_name, String url) {
		// Both title and URL must be non-empty. EIndexMain$10 then checks the URL on a new thread
		// and either opens it or falls back itself, so this method returns early.
		if (!TextUtils.isEmpty(room_name) && !TextUtils.isEmpty(url)) {// 参数不为空,调到网页
			try {
				new Thread(new EIndexMain$10(this, url, room_name)).start();
				return;
			} catch (Exception e) {
				// 启动失败时回到热门影片
			}
		}
		((FilmIndexActivity)getLocalActivityManager().getActivity("index")).showHotFilms();
	} 

	/**
	 * 同步城市
	 */
	private void flushPendingCity() {
		// A pending city saved in the preferences is reported and then cleared, so each saved
		// value is reported only once.
		UserManager.getInstance();
		String pendingCity = UserManager.getPreferences(activity).getPendingCity();
		if (!TextUtils.isEmpty(pendingCity)) {
			// 上报用户选择城市
			ShareReporter.reportPending(activity, pendingCity);
			
			// 清空保存城市
			UserManager.getInstance();
			UserManager.getPreferences(activity).setPendingCity("");
		}
	}

	/**
	 * 为底部TAB添加显示的内容
	 */
	private void initTabs(Intent intent) {
		// 系统自带的获取View的方法:getLocalActivityManager().startActivity(id,intent).getDecorView()  
		Intent intentInfo = new Intent(this, InfoWebAct.class);
		// Each child is started under a fixed id. Other methods and EIndexMain$7 find the children
		// by these ids, and their window views are kept for selectTab to swap in.
		infoView = getLocalActivityManager().startActivity("info", intentInfo).getDecorView();

		// 影院
		Intent intentCinema = new Intent(this, CinemaListActivity.class);
		cinemaView = getLocalActivityManager().startActivity("cinema", intentCinema).getDecorView();
		
		// 光影界面
		Intent intent2 = new Intent(this, FilmIndexActivity.class);
		filmIndexView = getLocalActivityManager().startActivity("index",intent2).getDecorView();
		
		// 活动列表界面
		Intent intActivity = new Intent(this, ActivityInfoListAct.class);
		// CLEAR_TOP is set on the activity-list and mine children. When onNewIntent calls this
		// method again, LocalActivityManager restarts those two children instead of reusing them.
		intActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activityListView = getLocalActivityManager().startActivity("activitylist", intActivity).getDecorView();
		
		// 个人中心
		Intent intent3 = new Intent(this, EMineActivity.class);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mineView = getLocalActivityManager().startActivity("mine", intent3).getDecorView();

		// 跳转到指定Tab页
		int defaultTab = intent.getIntExtra("request_flag_index_main", R.id.rl_film);
		selectedTab = defaultTab <= 0 ? selectedTab : defaultTab;
		selectTab(selectedTab);
	}
	
	/**
	 * 刷新当前标签页
	 * @param previousTab
	 */
	private void refreshTab(int previousTab){
		// Called from onResume for the current tab, and from onClick for the tab being opened.
		// Each tab logs an event and runs its own resume hook; the film tab asks the index child
		// to refresh its view mode.
		switch (previousTab) {
		case R.id.rl_sort:
			StatTracker.onEvent("", "");
			getLocalActivityManager().getActivity("info");
			InfoWebAct.onTabResumed();
			break;
			
		case R.id.rl_cinema:
			StatTracker.onEvent("", "");
			getLocalActivityManager().getActivity("cinema");
			CinemaListActivity.onTabResumed();
			break;
			
		case R.id.rl_film:
			StatTracker.onEvent("", "");
			((FilmIndexActivity)getLocalActivityManager().getActivity("index")).refreshViewMode();
			break;
			
		case R.id.rl_activitylist:
			StatTracker.onEvent("", "");
			break;
		
		case R.id.rl_mine:
			StatTracker.onEvent("", "");
			getLocalActivityManager().getActivity("mine");
			EMineActivity.noop();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 处理从外部接入的数据
	 * @param intent
	 */
	private void handleLaunchIntent(Intent intent){
        // A non-empty "paras" string wins and goes to handleWebUrl. The bundle is only checked
        // when there is no such string and the bundle has a "method" entry.
        Bundle bundle= intent.getBundleExtra(BUNDLE_KEY);
        String strParas = intent.getStringExtra(PARAS_KEY);
        if (!TextUtils.isEmpty(strParas)) {
			handleWebUrl(strParas);
		} else if (bundle != null && bundle.get(TYPE_KEY) != null) {
			Intent intent2 = null;
			if (bundle.get(TYPE_KEY).equals(IF_HOME)) { // 查看热门
				FilmIndexActivity mActivityTabGroup = (FilmIndexActivity)getLocalActivityManager().getActivity("index"); 
				mActivityTabGroup.showHotFilms();
			} else if (bundle.get(TYPE_KEY).equals("")) {
				selectTab(R.id.rl_sort);
			} else if (bundle.get(TYPE_KEY).equals(IF_CINEMA)) { // 查看影院
				selectTab(R.id.rl_cinema);
			} else if (bundle.get(TYPE_KEY).equals(IF_DYPC)) { // 电影预告
				FilmIndexActivity mActivityTabGroup = (FilmIndexActivity)getLocalActivityManager().getActivity("index");
				mActivityTabGroup.showUpcomingFilms();
			} else if (bundle.get(TYPE_KEY).equals(IF_MINE)) { // 查看用户本会员
				selectTab(R.id.rl_mine);
			} else if (bundle.get(TYPE_KEY).equals(IF_ACTIVITY)) {// 查看活动
				String activityId   = (String) bundle.get("");
				String activityType = (String) bundle.get("activity");
				String memberId     = (String) bundle.get("");
				// An activity whose type is "InviteMsgDetailAct" and that has a member id opens
				// the invite detail. Otherwise an activity id fetches the details, and with
				// neither the activity-list tab is selected.
				if (activityType != null && activityType.equals("InviteMsgDetailAct") && memberId!=null) { //如果是邀约心活动
					intent2 = new Intent(this, InviteMsgDetailAct.class);
					intent2.putExtra(INVITE_FILM_TAUSERID,memberId);
				} else if (!TextUtils.isEmpty(activityId)) {
					openActivityDetail(activityId);
				} else {
					selectTab(R.id.rl_activitylist);
				}
			} else if (bundle.get(TYPE_KEY).equals(VIDEO)) { // 播放视频
				intent2 = new Intent(this, ShowVideoView.class);
				intent2.putExtra("", (String) bundle.get(""));
			} else if (bundle.get(TYPE_KEY)
					.equals(INVITELIST)) { // 查看邀约心
				String memberId = (String) bundle
						.get("");
				if (!TextUtils.isEmpty(memberId)){
					intent2 = new Intent(this, InviteMsgDetailAct.class);
					intent2.putExtra(INVITE_FILM_TAUSERID, memberId);
				}
			} else if(bundle.get(TYPE_KEY).equals(ACTIVITYDETAIL)){// 查看活动
				String activityId = (String) bundle.get("");
				if(!TextUtils.isEmpty(activityId)){
					openActivityDetail(activityId);
				}
			} else if (bundle.get(TYPE_KEY).equals("")){
				openWebPageIfValid((String)bundle.get("title"), (String)bundle.get("url"));
			} else if (bundle.get(TYPE_KEY).equals(IF_USER_MESSAGE)) { // 查看用户消息列表
				UserManager.getInstance();
				LoginUserInfo user = UserManager.getUserStore(activity).getUserInfo();
				if (TextUtils.isEmpty(user.userId)) {
					selectTab(R.id.rl_mine);
				} else {
					intent2 = new Intent(this, MessageListActivity.class);
					intent2.putExtra("message_type", 2);
				}
			} else if (bundle.get(TYPE_KEY).equals(IF_USER_JIFEN)) { // 查看用户积分
				intent2 = new Intent(this, JiFenActivity.class);
				intent2.putExtra("module_title", "");
			}
			
			// Only branches that open a separate screen set intent2; tab changes and detail
			// fetches have already run.
			if(intent2 != null){
				startActivity(intent2);
			}
		
		}			
	}
	
	/**
	 * 获取指定ID的活动详情
	 * @param activityId
	 */
	private void openActivityDetail(String activityId) {
		// The result goes to EIndexMain$9, which opens a detail screen or falls back to the
		// activity-list tab.
		ActivityInfoTask infoTask = new ActivityInfoTask(activity, new EIndexMain$9(this));
		infoTask.execute("", activityId, "", "");
	}
	
	/**	 更新登录界面	 */
	final void updateLoginState() {
		
			// Called from selectTab for the mine tab, after a login in EIndexMain$8, and on
			// request code 101. A user with no id gets the login form, with its title and the
			// right icon shown. A logged-in user gets the mine child view and its data loaded.
			UserManager.getInstance();
			LoginUserInfo user = UserManager.getUserStore(activity).getUserInfo();
			if (TextUtils.isEmpty(user.userId)) {
				tvTitle.setText(R.string.account_index);
				mineLoginLayout.setVisibility(View.VISIBLE);
				rightIcon.setVisibility(View.VISIBLE);
				containerLayout.setOrientation(LinearLayout.VERTICAL);
				containerLayout.removeAllViews();
				containerLayout.addView(loginView, FFLayout); 
			} else {
				containerLayout.removeAllViews(); 
				containerLayout.addView(mineView, FFLayout);
				EMineActivity mineActivity = ((EMineActivity) getLocalActivityManager().getActivity("mine"));
				mineActivity.loadData();
			}
	}
	
	
	
	/**
	 * Runs the pause hook of the tab being left, before a tab switch and in onPause. It matches
	 * refreshTab; the activity-list and mine tabs have no pause step.
	 */
	private void pauseTab(int id) {
		switch (id) {
		case R.id.rl_sort:
			getLocalActivityManager().getActivity("info");
			InfoWebAct.onTabPaused();
			break;
			
		case R.id.rl_cinema:
			getLocalActivityManager().getActivity("cinema");
			CinemaListActivity.onTabPaused();
			break; 
			
		case R.id.rl_film:
			((FilmIndexActivity)getLocalActivityManager().getActivity("index")).resetModeState();
			break;
			
		case R.id.rl_activitylist:
			break;
			
		case R.id.rl_mine: 
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Returns "" for the activity-list tab and for any id that is not a tab.
	 */
	private static String tabName(int id) {
		String ret = "";
		if (id == R.id.rl_sort) {
			ret = "sort";
		} else if(id == R.id.rl_cinema){
			ret = "cinema";
		} else if (id == R.id.rl_film) {
			ret = "film";
		} else if (id == R.id.rl_mine) {
			ret = "mine";
		}
		return ret;
	}
	
	/** 选择Tab */
	public final void selectTab(int id) { 
		// The login layout is hidden on every switch; updateLoginState shows it again if the mine
		// tab is opened while logged out.
		this.mineLoginLayout.setVisibility(View.GONE);
		this.selectedTab = id;
		
		// All five tabs go back to their plain state: clickable, animation stopped, background
		// hidden, normal icon and grey text. EIndexMain$6 then highlights only the selected one.
		sortTab.setClickable(true);
		cinemaTab.setClickable(true);
		filmTab.setClickable(true);
		activityListTab.setClickable(true);
		mineTab.setClickable(true);
		
		sortTabBg.clearAnimation();
		cinemaTabBg.clearAnimation();
		filmTabBg.clearAnimation();
		activityListTabBg.clearAnimation();
		mineTabBg.clearAnimation();

		sortTabBg.setVisibility(View.INVISIBLE);
		cinemaTabBg.setVisibility(View.INVISIBLE);
		filmTabBg.setVisibility(View.INVISIBLE);
		activityListTabBg.setVisibility(View.INVISIBLE);
		mineTabBg.setVisibility(View.INVISIBLE);
		
		sortIcon.setBackgroundResource(R.drawable.e_main_info);
		cinemaIcon.setBackgroundResource(R.drawable.e_main_cinema);
		filmIcon.setBackgroundResource(R.drawable.e_main_film);
		activityListIcon.setBackgroundResource(R.drawable.e_main_activitylist);
		mineIcon.setBackgroundResource(R.drawable.e_main_mine);
		
		tvSort.setTextColor(0xff616161);
		tvCinema.setTextColor(0xff616161);
		tvFilm.setTextColor(0xff616161);
		tvActivityList.setTextColor(0xff616161);
		tvMine.setTextColor(0xff616161);
		
		// Only the chosen tab's background is shown and animated; the rest of the highlight comes
		// from EIndexMain$6 when the animation ends.
		switch (id) {
		case R.id.rl_sort:
			sortTabBg.setVisibility(View.VISIBLE);
			sortTabBg.startAnimation(bottomBarAnimation);
			break;

		case R.id.rl_cinema:
			cinemaTabBg.setVisibility(View.VISIBLE);
			cinemaTabBg.startAnimation(bottomBarAnimation);
			break;

		case R.id.rl_film:
			filmTabBg.setVisibility(View.VISIBLE);
			filmTabBg.startAnimation(bottomBarAnimation);
			break;

		case R.id.rl_activitylist:
			activityListTabBg.setVisibility(View.VISIBLE);
			activityListTabBg.startAnimation(bottomBarAnimation);
			break;

		case R.id.rl_mine:
			mineTabBg.setVisibility(View.VISIBLE);
			mineTabBg.startAnimation(bottomBarAnimation);
			break;

		default:
			break;
		}
		
		// The content area is swapped to the chosen child's view, and the child is told it is now
		// showing. An unknown id leaves the content as it was.
		switch (id) {
		
		case R.id.rl_sort:
			containerLayout.removeAllViews();
			containerLayout.addView(infoView, FFLayout);
			break;
			
		case R.id.rl_cinema:
			containerLayout.removeAllViews();
			containerLayout.addView(cinemaView, FFLayout);
			((CinemaListActivity)getLocalActivityManager().getActivity("cinema")).onTabSelected();
			break;

		case R.id.rl_film:
			containerLayout.removeAllViews();
			containerLayout.addView(filmIndexView, FFLayout);
			((FilmIndexActivity)getLocalActivityManager().getActivity("index")).loadWhenReady();
			break;
			
		case R.id.rl_activitylist:
			containerLayout.removeAllViews();
			containerLayout.addView(activityListView, FFLayout);
			((ActivityInfoListAct)getLocalActivityManager().getActivity("activitylist")).onTabSelected();
			break;
			
		case R.id.rl_mine:
			updateLoginState();
			break;
			
		default:
			break;
		}
		
	}
	
	private Animation.AnimationListener tabAnimationListener = new EIndexMain$6(this);
	
	/**
	 * The dot is hidden with GONE, not INVISIBLE, so it frees its layout space.
	 */
	public final void setActivityDotVisible(boolean isVisible) {
		if (isVisible) {
			newActivityInfoIcon.setVisibility(View.VISIBLE);
		} else {
			newActivityInfoIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * requestDefalut true also fetches the user info and the message list. The activity list for
	 * cityCode and the news counts are always fetched. These tasks can finish in any order, and
	 * EIndexMain$3 and EIndexMain$5 each work out the mine badge again when they do.
	 */
	public final void loadHomeData(boolean requestDefalut, String cityCode) {

		if (requestDefalut) {
			UserInfomationTask infoTask = new UserInfomationTask(this);
			infoTask.execute();
			new MessageTask(activity, 1, new EIndexMain$3(this)).execute();
		}

		ActivityInfoTask task = new ActivityInfoTask(activity, new EIndexMain$4(this));
		task.execute(new String[] { cityCode });

		// 获取最新的消息数目
		NewsNumTask numTask = new NewsNumTask(activity, new EIndexMain$5(this));
		numTask.execute();
	}
	
	/**
	 * isRed only matters when the dot is visible. It picks the heart icon over the plain "new"
	 * icon.
	 */
	public final void setMineDotVisible(boolean isVisible, boolean isRed) {
		if (isVisible) {
			if (isRed) {
				newMineInfoIcon.setBackgroundResource(R.drawable.icon_new_heart);
			} else {
				newMineInfoIcon.setBackgroundResource(R.drawable.icon_new);
			}
			newMineInfoIcon.setVisibility(View.VISIBLE);
		} else {
			newMineInfoIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pauseTab(selectedTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the key that onSaveInstanceState writes.
		int restoreItem = savedInstanceState.getInt("selectedItem");
		selectedTab = restoreItem;
		selectTab(selectedTab);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTab(selectedTab); 
		com.mellerex.efilm.skin.SkinApplier.apply(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("selectedItem", selectedTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always goes to the exit confirmation and is consumed by returning true.
			AppExitHelper.confirmExit(activity);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	} 

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_rightIcon://右击图标
			Intent intent = new Intent(activity,MoreActivity.class);
			startActivity(intent);
			break;
		// There is no break here, on purpose: the activity tab hides its dot, then falls through
		// to the shared tab switch below.
		case R.id.rl_activitylist:
			setActivityDotVisible(false);
		case R.id.rl_sort:
		case R.id.rl_cinema:
		case R.id.rl_film:
		case R.id.rl_mine:
			
			int currentIndex = v.getId();
			// The old tab is paused, the new tab's resume hook runs, and then the view is swapped
			// in.
			pauseTab(this.selectedTab);
			refreshTab(currentIndex);
			selectTab(v.getId());
			break;
			
		case R.id.btn_signin://注册
			Intent registerIntent = new Intent(app, GetVerifyCodeActivity.class);
			registerIntent.putExtra("get_code_state", 1);
			startActivity(registerIntent);
			break;
			
		case R.id.btn_login://登录
			String account = phoneNumEdit.getText().toString().trim();
			boolean checkOk = true;
			// The account must be non-empty and pass AppExitHelper.isPhoneNumber. The normalized
			// number is written back into the field, where the 11-character watcher applies again,
			// and the password must be non-empty.
			if (!TextUtils.isEmpty(account)) {
				if (AppExitHelper.isPhoneNumber(account)) {
					phoneNumEdit.setText(AppExitHelper.normalizePhone(account));
					if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
						checkOk = false;
						Toast.makeText(this, getText(R.string.login_pwd_is_null), Toast.LENGTH_SHORT).show();
					}
				} else {
					checkOk = false;
					Toast.makeText(this, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
				}
	
			} else {
				checkOk = false;
				Toast.makeText(this, getString(R.string.login_phonenum_is_null), Toast.LENGTH_SHORT).show();
			}

			if (checkOk) {
				Task task = new Task(activity);
				// The callback gets the task so that cancelling its progress dialog can stop this
				// same task.
				task.setCallback(new EIndexMain$8(this, task));
				// The phone is read back from the field, so the task gets the normalized number.
				task.execute("1", "0", "0", "2", phoneNumEdit.getText().toString(),
						passwordEdit.getText().toString());
			}
			break;
		case R.id.tv_forgetPswd://忘记密码
			Intent forgetpswdIntent = new Intent(app, GetVerifyCodeActivity.class);
			forgetpswdIntent.putExtra("get_code_state", 2);
			startActivity(forgetpswdIntent);
			break;
		
		default:
			break;
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return false;
	}


	@Override
	protected void onDestroy() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		// The application flag is cleared after the receiver is unregistered.
		app.indexMainAlive = false;
		super.onDestroy(); 
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same steps as in onCreate run again for the new intent, so its tab and launch extras
		// take effect.
		initTabs(intent);
		handleLaunchIntent(intent);
		flushPendingCity();
		// 处理缓存失效的情况
		if (intent.getBooleanExtra("reload_code", false)) {
			// 初始化影院界面
	        if (getLocalActivityManager().getCurrentId().equals("cinema")) { 
	            CinemaListActivity cActivity = (CinemaListActivity) getLocalActivityManager().getActivity("cinema");
	            UserManager.getInstance();
	            City city = UserManager.getCityStore(EIndexMain.this).getCurrentCity();
				cActivity.loadCinemas(false, city.cityCode);
			} else {
				// 刷新光影界面
	            FilmIndexActivity activity = (FilmIndexActivity) getLocalActivityManager().getActivity("index");
	            UserManager.getInstance();
				City city2 = UserManager.getCityStore(EIndexMain.this).getCurrentCity();
				activity.loadFilms(false, "0", city2.cityCode);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 101 refreshes the login state.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 登录返回
			case 101:
				updateLoginState();
				break;

			default:
				break;
			}
		}
	}
}
