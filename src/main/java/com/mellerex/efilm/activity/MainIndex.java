/*
 * Hosts the app's main screen as an ActivityGroup with five bottom tabs. Each tab's content comes
 * from a child activity started through the local activity manager under the keys "main", "emine",
 * "films", "cinemas" or "activitylist", and its decor view is swapped into containerLayout.
 * selectTab is the hub: bottom-bar clicks, saved state, the launch intent and several broadcasts
 * all route through it, pairing a show*Tab method with a title mode. Push bundles and URL-scheme
 * strings are reduced to a "method" value that either switches tab or starts another screen, some
 * only after an asynchronous lookup returns result "00". City state runs from the settings and
 * film repositories into the title bar, a mismatch dialog and the city picker, and a city change
 * refreshes only the child tabs the application's loading flags mark as in use.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.adapter.PluginAdapter;
import com.mellerex.efilm.fragment.AcShowWapDetailActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.ActCyclesResult;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.CinemaResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.task.ActClassTask;
import com.mellerex.efilm.task.ActCyclesTask;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.CinemaTask;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.upgrade.UpgradeManager;
import com.mellerex.util.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Deprecation warnings are suppressed class-wide because ActivityGroup, Display.getWidth and
 * Resources.getDrawable without a theme are all used below.
 */
@SuppressWarnings("deprecation")
public class MainIndex extends ActivityGroup implements View.OnClickListener {

    /**
     * Tag for the Log calls made from this class.
     */
    private static final String logTag = MainIndex.class.getSimpleName();

    /** Sent after a login; the screens that show the user's data ("我的") reload on it. */
    public static final String ACTION_LOGIN_SUCCESS = "bc_refresh_minedata";
    /**
     * Number of characters a title may use, written once in onCreate as the count of wide
     * characters that fill the screen width minus 10; other classes read it statically.
     */
    public static int titleMaxChars = 0;

    /**
     * Broadcast action that setMoreIconReceiver listens for; registered in onResume.
     */
    public static String setMoreIconAction = "set_more_icon";
    /**
     * Static flag that is true from onCreate or onStart until onDestroy, so other classes can
     * check whether this screen is alive.
     */
    public static boolean isActive = false;

    /**
     * Holds this same instance; it is used as the Context for tasks, repositories and intents,
     * including inside anonymous callbacks.
     */
    private Activity activity;
    /**
     * City found by detectCity for the GPS location; the city-change dialog saves and refreshes
     * with its code when the user confirms.
     */
    private City matchedCity = new City();
    private City cityHolder = new City();
    /**
     * GPS-derived city name read by refreshLocation; it is also the text inserted into the
     * city-change dialog's message.
     */
    private String locationCity;
    /**
     * Application object whose flags (loadingFilms, loadingCinemas, loadingActivities,
     * hasFilmCache and others) are shared with the child activities and reset in onDestroy.
     */
    private EfilmApplication app;

    /**
     * Single slot in which the current tab's decor view is shown; every tab switch clears it and
     * adds exactly one view.
     */
    private LinearLayout containerLayout;
    private ImageView mainIcon, filmIcon, cinemaIcon, activityIcon, findIcon;
    private TextView tabMainText, tabFilmText, tabCinemaText, tabActivityText, tabFindText;
    private RelativeLayout tabMainLayout, tabFilmLayout, tabCinemaLayout, tabActivityLayout,
            tabFindLayout;

    /**
     * Decor views of the child activities; mainView is created only in initTabs, while the others
     * are rebuilt each time their tab is shown.
     */
    private View mainView, filmsView, cinemasView, activityListView, emineView;
    /**
     * Resource id of the current bottom tab. It is saved as "selectedItem" across state loss and
     * re-selected when the plugin popup closes.
     */
    private int selectedTab = R.id.tab_main;

    /**
     * Shared layout params used for every view added to containerLayout, so each tab fills the
     * container.
     */
    private ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Film list type passed to FlimListActivity as "film_type". It is set by the launch intent and
     * the skip broadcast, and reused when the yingpan title switch is pressed.
     */
    String filmType = "hot_film";

    private LinearLayout bottomBarMenu;

    // ----------------------

    private View pluginView;
    /**
     * Popup listing plugins; closing it in any way re-selects selectedTab through its dismiss
     * listener.
     */
    private PopupWindow pluginPopup;
    private PluginAdapter pluginAdapter;
    private ListView pluginList;
    private RelativeLayout pluginLayout;

    // ----------------------

    private LinearLayout cityLayout;
    private TextView cityText;
    private TextView titleText;
    private LinearLayout titleRightLayout;
    /**
     * yanchuText and yingpanText form the two-way switch in titleRightLayout; updateTabColors
     * swaps their backgrounds and text colors.
     */
    private TextView yanchuText, yingpanText;// 商期页面标题上的文字切换
    private ImageView mainHeadIcon;
    /**
     * Right-hand title icon. What a click on it does depends on currentTab: "emine" opens
     * MoreActivity and "cinema" opens the cinema search.
     */
    private ImageView rightIcon;

    /**
     * Name of the visible tab as set by the show methods: "main", "buy", "cinema", "find" or
     * "emine". onClick reads it for the right icon.
     */
    private String currentTab = "";
    /**
     * Guards onResume so the receivers below are registered once per instance, however many times
     * the activity resumes.
     */
    private boolean receiversRegistered = false;

    /**
     * Broadcast action carrying a push bundle; tabIntentReceiver hands its extras to launchByPush.
     */
    public static String pushAction = "com.mellerex.efilm.intoPush";
    /**
     * Broadcast action asking for a tab jump. Its string extra "request_flag_index_main" selects
     * the tab and "film_type" carries the sub-type.
     */
    public static String skipAction = "com.mellerex.efilm.skip.to";
    public static String broadcastPermission = "com.mellerex.efilm.permission.BROADCAST";// 发送方须持有的签名级权限(只有本应用)

    /**
     * Registered in onCreate with broadcastPermission, so it only receives pushAction or
     * skipAction intents from senders holding that permission.
     */
    private BroadcastReceiver tabIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(pushAction)) {
                Log.i(logTag, "----过来了");
                launchByPush(intent.getExtras());
            } else if (intent.getAction().equals(skipAction)) {
                // 跳转
                String id = intent.getStringExtra("request_flag_index_main");
                String type = intent.getStringExtra("film_type");
                Log.i("Orin", "-----type:" + type + "   id:" + id);

                // The ids "0" and "2" match but change nothing; only "1", "3" with type "shangqi",
                // and "4" switch tabs.
                if ("0".equals(id)) {
                    // 首页
                } else if ("1".equals(id)) {
                    // 影片
                    filmType = type;
                    selectTab(R.id.tab_film, type);
                } else if ("2".equals(id)) {
                    // 影院
                } else if ("3".equals(id)) {
                    // 发现
                    if ("shangqi".equals(type)) {
                        selectTab(R.id.tab_activity, type);
                    }
                } else if ("4".equals(id)) {
                    // 我的
                    selectTab(R.id.tab_find, "");
                }

            }
        }
    };
    private BroadcastReceiver finishMyselfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Makes the right icon show the setting image and sets currentTab to "emine", so the next
     * right-icon click opens MoreActivity.
     */
    private BroadcastReceiver setMoreIconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 显示更多图标
            if (intent.getAction().equals(setMoreIconAction)) {
                currentTab = "emine";
                rightIcon.setImageResource(R.drawable.left_setting);
                rightIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("finish_action")) {
            }
        }
    };

    /**
     * Central tab switch, taking either a bottom-tab id or R.id.ll_city, which opens the city
     * picker instead. Each tab branch records selectedTab, shows the tab's content, picks a title
     * mode and sets city selector visibility. Ids it does not know, such as the right icon or the
     * title switch texts that onClick passes in, fall through with no effect. type is used only by
     * tab_activity, where showActivityTab forwards it as the broadcast flag.
     */
    public void selectTab(int tabContentId, String type) {
        switch (tabContentId) {
            case R.id.ll_city:
                openCitySelect();
                break;
            case R.id.tab_main:// 首页
                selectedTab = R.id.tab_main;
                showMainTab();
                // Mode 2 hides the title text and shows the logo header, matching what showMainTab
                // already set.
                setTitleMode(2);
                cityLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_film: // 影片
                selectedTab = R.id.tab_film;
                showFilmTab(filmType);
                setTitleMode(1);
                cityLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_cinema: // 影院
                selectedTab = R.id.tab_cinema;
                // If no city has been chosen yet, showCinemaTab does nothing, but the title mode
                // and city selector below are still applied and selectedTab is already tab_cinema.
                showCinemaTab();
                setTitleMode(0);
                cityLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_activity: // 发现
                selectedTab = R.id.tab_activity;
                showActivityTab(type);
                titleText.setText("发现");
                setTitleMode(0);
                cityLayout.setVisibility(View.VISIBLE);
                break;
            // The "我的" tab has no show method of its own; its icon, text color and title changes
            // are done inline here, and selectedTab is left unchanged.
            case R.id.tab_find:// 我的
                currentTab = "emine";
                titleText.setText("我的");
                String userId = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
                rightIcon.setImageResource(R.drawable.left_setting2);
                rightIcon.setVisibility(View.VISIBLE);
                mainHeadIcon.setVisibility(View.GONE);
                tabMainText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
                tabFilmText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
                tabCinemaText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
                tabActivityText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
                tabFindText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
                mainIcon.setImageResource(R.drawable.main_normal);
                filmIcon.setImageResource(R.drawable.flim_normal);
                cinemaIcon.setImageResource(R.drawable.cinema_normal);
                activityIcon.setImageResource(R.drawable.act_normal);
                findIcon.setImageResource(R.drawable.find_select);

                // The child is started again under the "emine" key and its decor view replaces
                // whatever the container held.
                Intent intent = new Intent(this, EMineActivity2.class);
                emineView = getLocalActivityManager().startActivity(
                        "emine", intent).getDecorView();
                containerLayout.removeAllViews();
                containerLayout.addView(emineView, matchParentParams);
                setTitleMode(0);
                // Only this tab hides the city selector; every other branch shows it.
                cityLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the title bar between three layouts: 0 shows titleText, 1 shows titleRightLayout
     * with the yanchu/yingpan switch, and 2 shows the mainHeadIcon logo. Any other value changes
     * nothing.
     */
    private void setTitleMode(int mode) {
        if (mode == 0) {
            titleText.setVisibility(View.VISIBLE);
            titleRightLayout.setVisibility(View.GONE);
            mainHeadIcon.setVisibility(View.GONE);
        } else if (mode == 1) {
            titleText.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.VISIBLE);
            mainHeadIcon.setVisibility(View.GONE);
        } else if (mode == 2) {
            titleText.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.GONE);
            mainHeadIcon.setVisibility(View.VISIBLE);
        }
    }

    /** 接收到推送之后的点击意图的处理 */
    private void handlePushIntent(Intent intent) {
        // The "paras" string takes precedence: when it is non-empty the bundle is ignored even if
        // present.
        Bundle arg = intent.getBundleExtra("bundle");

        // URL跳转处理
        String paras = intent.getStringExtra("paras");
        if (!TextUtils.isEmpty(paras)) {
            launchByScheme(paras);
        } else if (arg != null) {
            launchByPush(arg);
        }
    }

    /**
     * Dispatches a push bundle on its "method" string. Tab-type methods switch tabs directly,
     * id-bearing methods start a detail screen (some after an asynchronous lookup), and the
     * remaining branches only build an Intent that is started at the end. Branches are tested in
     * order, so exact matches such as "find" and "act" are checked before the comma-prefixed
     * contains checks. A method that matches nothing, or a branch whose id is empty, leaves intent
     * null and nothing starts.
     */
    private void launchByPush(Bundle arg) {
        String method = (String) arg.get("method");
        if (method != null) {
            Log.e(logTag, "@@...yxt...lauchAcByPush method = " + method);
            Intent intent = null;

            if ("home".equals(method)) {
                // Unlike "index_600", this only swaps in the main view; selectedTab, the title
                // mode and the city selector are left as they were.
                showMainTab();
            } else if ("zixun".equals(method)) {
                intent = new Intent(activity, InfoWebActivity.class);
            } else if ("cinema".equals(method)) {
                selectedTab = R.id.tab_cinema;
                showCinemaTab();
                setTitleMode(0);
                cityLayout.setVisibility(View.VISIBLE);
            } else if ("index_600".equals(method)) {
                selectedTab = R.id.tab_main;
                showMainTab();
                setTitleMode(2);
                cityLayout.setVisibility(View.VISIBLE);
            } else if ("filmComing".equals(method)) {
                showFilmTab("pre_film");
            } else if ("act".equals(method)) {
                // With an id this opens one act cycle. Without one it shows the film tab on its
                // shows page, which requires the "films" child to exist after showFilmTab.
                String id = (String) arg.get("id");
                if (!StringUtils.isBlank(id)) {
                    openActCycle(id);
                } else {
                    // 1 marks yanchuText as the selected side of the title switch, to match the
                    // shows page opened below.
                    updateTabColors(1);
                    setTitleMode(1);
                    showFilmTab("act");
                    ((FlimListActivity) getLocalActivityManager()
                            .getActivity("films"))
                            .showShowsPage();
                }

            } else if ("find".equals(method)) {
                selectedTab = R.id.tab_activity;
                showActivityTab("");
                titleText.setText("发现");
                setTitleMode(0);
                cityLayout.setVisibility(View.VISIBLE);
            } else if (method != null && method.contains("find,")) {
                // The text after the last comma is taken as the URL. For example "find,abc" splits
                // to ["find","abc"], so "abc" opens in CommonWebActivity with an empty title.
                String[] contains = method.split(",");
                String url = contains[contains.length - 1];
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("common_web_title", "");
                    intent.putExtra("common_web_url", url);
                }
            } else if (method != null && method.contains("act,")) {
                // Same split as the find branch: for "act,42" the cycle id is "42", which is
                // passed to openActCycle.
                String[] contains = method.split(",");
                String url = contains[contains.length - 1];
                if (!TextUtils.isEmpty(url)) {
                    openActCycle(url);
                }
            } else if ("points".equals(method)) {
                intent = new Intent(this, JiFenActivity.class);
                intent.putExtra("module_title", "电信积分兑换");
            } else if (method != null && method.contains("movie")) {
                String id = (String) arg.get("id");
                if (!TextUtils.isEmpty(id)) {
                    openFilmDetail(id, "");
                }
            } else if (method != null && method.contains("cinemaId,")) {// 影院推广
                // For "cinemaId,88" the last piece "88" becomes the cinema_id extra. This branch
                // starts its activity itself instead of going through the shared intent variable.
                String[] contains = method.split(",");
                String cinemaId = contains[contains.length - 1];
                if (!TextUtils.isEmpty(cinemaId)) {
                    Intent cinemaIntent = new Intent(this, CinemaIntroduceActivity.class);
                    cinemaIntent.putExtra("cinema_id", cinemaId);
                    startActivity(cinemaIntent);
                }
            } else if ("myself".equals(method)) {
                selectTab(R.id.tab_find, "");
            } else if ("activity".equals(method)) {// 活动
                String id = (String) arg.get("id");
                // This local String shadows the activity field for the rest of the branch; the
                // branch acts only when the bundle is not an InviteMsgDetailAct entry with a
                // taUserId.
                String activity = (String) arg.get("activity");
                String taUserId = (String) arg.get("taUserId");

                Log.e(logTag, "@@...yxt  lauchAcByPush ... activity");
                Log.e(logTag, "@@...yxt   lauchAcByPush ... id = " + id);

                // The condition is the negation of "activity is InviteMsgDetailAct and taUserId is
                // set". In that single case nothing happens here.
                if (activity == null || !"InviteMsgDetailAct".equals(activity) || taUserId == null) {
                    if (!TextUtils.isEmpty(id)) {
                        openActivityDetail(id);
                    } else {
                        showActivityTab("");
                    }
                }
            } else if ("showVideoView".equals(method)) {
                intent = new Intent(this, ShowVideoView.class);
                intent.putExtra("vfilmId", (String) arg.get("vfilmId"));
            } else if ("inviteMsgDetail".equals(method)) {
            } else if ("activityDetail".equals(method)) {
                String id = (String) arg.get("id");

                if (!TextUtils.isEmpty(id)) {
                    openActivityDetail(id);
                } else {
                    showActivityTab("");
                }
            } else if ("openWap".equals(method)) {
                String title = (String) arg.get("title");
                String url = (String) arg.get("url");

                // Both title and URL must be non-empty; otherwise no web page is opened.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("common_web_title", title);
                    intent.putExtra("common_web_url", url);
                }
            } else if ("userMessage".equals(method)) {
                // The message list opens only when a user is logged in, shown by a non-empty
                // userId.
                if (!TextUtils.isEmpty(RepositoryManager.getInstance()
                        .getUserRepository(activity).getLoginUserInfo().userId)) {
                    intent = new Intent(this, MessageListActivity.class); // 用户消息
                }
            } else if ("cinemashow".equals(method)) {
                // The cinema is fetched asynchronously and CinemaShowsActivity opens only when the
                // result is "00". A failed or null result opens nothing, and an empty id falls
                // back to the cinema tab.
                String cinemaId = arg.getString("id");
                if (!TextUtils.isEmpty(cinemaId)) {
                    CinemaTask cinemaTask = new CinemaTask(activity);
                    cinemaTask.setListener(new TaskCallback() {

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(Object o) {
                            final CinemaResult result = (CinemaResult) o;
                            if (result != null && "00".equals(result.result)) {
                                // The start is posted to the UI thread, so the jump happens on the
                                // main thread whatever thread the task's callback runs on.
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent2 = new Intent(activity,
                                                CinemaShowsActivity.class);
                                        intent2.putExtra("cinema", result.cinema);
                                        startActivity(intent2);
                                    }
                                });
                            }
                        }
                    });
                    cinemaTask.execute(cinemaId);
                } else {
                    showCinemaTab();
                }
            } else if (arg.get("method").equals("points")) {
                intent = new Intent(this, JiFenActivity.class);
                intent.putExtra("module_title", "电信积分兑换");
            }

            if (intent != null) {
                startActivity(intent);
            }

        }
    }

    /**
     * Applies a city picked in NewSelectCityActivity. It updates the city label, always refreshes
     * the main child, and refreshes the films, cinemas and activity-list children only when their
     * app loading flag is set and the child exists. A null city does nothing. The "main" child is
     * started in initTabs, so the cast here assumes initTabs has run.
     */
    private void applyCity(City data) {
        if (data != null) {
            if (data != null) {
                // removeCitySuffix trims the displayed name; the full name and code stay in data.
                cityText.setText(StringUtils.removeCitySuffix(data.cityName));
            }

            ((MainActivity) getLocalActivityManager().getActivity("main"))
                    .refreshHome(true, data.cityCode);
            if (app.loadingFilms && getLocalActivityManager().getActivity("films") != null) {
                ((FlimListActivity) getLocalActivityManager()
                        .getActivity("films")).loadFilms(
                        true, data.cityCode);
            }
            if (app.loadingCinemas
                    && (CinemasListActivity) getLocalActivityManager()
                    .getActivity("cinemas") != null) {
                ((CinemasListActivity) getLocalActivityManager()
                        .getActivity("cinemas"))
                        .refreshCinemas(true, data.cityCode);
            }
            if (app.loadingActivities && getLocalActivityManager().getActivity("activitylist") != null) {
                ((ActListActivity) getLocalActivityManager()
                        .getActivity("activitylist")).refresh(data.cityCode);
            }
        }
    }

    /** 处理URL Scheme的跳转请求 */
    private void launchByScheme(String lauchAtmosPara) {
        // Strings starting with either of these two prefixes are returned from unchanged, before
        // any parsing.
        if (lauchAtmosPara.startsWith("YOUR_WECHAT_APP_ID")) {
            // 微信支付跳转, 无需处理.
            return;
        } else if (lauchAtmosPara.startsWith("yxt4ascheme")) {
            // 应用启动Url,不处理.
            return;
        }

        // 获取提交内容
        int pos = lauchAtmosPara.indexOf("?");
        String queryString = lauchAtmosPara.substring(pos + 1);
        String para[] = queryString.split("&");
        HashMap<String, String> keyMap = new HashMap<String, String>();
        for (int i = 0; i < para.length; i++) {
            // The limit of 2 keeps any later "=" inside the value. For "url=a=b" the key is "url"
            // and the value is "a=b", URI-decoded. A pair without "=" maps to an empty string.
            String p[] = para[i].split("=", 2);
            keyMap.put(p[0], p.length > 1 ? Uri.decode(p[1]) : "");
        }

        // The "id" parameter serves every method here: a film id, a cinema id or an activity id
        // depending on the branch.
        String movieId = keyMap.get("id");
        String actName = keyMap.get("name");

        // --------------- 分析推送 类型，做相应的动作 - begin--------------------//
        if (keyMap.containsKey("method") == true) {
            Intent intent = null;
            String method = keyMap.get("method");
            // Method names are matched case-insensitively here, unlike launchByPush, which matches
            // exactly.
            if (method.equalsIgnoreCase("home")) {
                showMainTab();
            } else if (method.equalsIgnoreCase("hotFilm")) { // 热映影片详情
                // A hot film opens only when both id and name are present, since FilmDetailTask
                // receives both.
                if (!TextUtils.isEmpty(movieId) && !TextUtils.isEmpty(actName)) {
                    openFilmDetail(movieId, actName);
                }
            } else if (method.equalsIgnoreCase("zixun")) // 资讯
            {
                intent = new Intent(this.activity, InfoWebActivity.class);
            } else if (method.equalsIgnoreCase("cinema")) // 影院推广
            {
                if (!TextUtils.isEmpty(movieId)) {
                    intent = new Intent(this.activity, CinemaIntroduceActivity.class);
                    intent.putExtra("cinema_id", movieId);
                } else {
                    showCinemaTab();
                }
            } else if (method.equalsIgnoreCase("filmComing")) // 即将上映
            {
                showFilmTab("pre_film");
            } else if (method.equalsIgnoreCase("myself")) // 我的
            {
                intent = new Intent(this.activity, EMineActivity2.class);
            } else if (method.equalsIgnoreCase("activity")) {
                if (!TextUtils.isEmpty(movieId)) {
                    intent = new Intent(this.activity, ActivityDetailWebAct.class);
                    intent.putExtra("activity_id", movieId);
                } else {
                    intent = new Intent(this.activity, ActListActivity2.class);
                }
            } else if (method.equalsIgnoreCase("showVideoView") && !TextUtils.isEmpty(movieId)) {// 看大片
                if (!TextUtils.isEmpty(movieId)) {
                    intent = new Intent(this, ShowVideoView.class);
                    intent.putExtra("vfilmId", movieId);
                }
            } else if (method.equalsIgnoreCase("showVideoView")) {// 看大片
                intent = new Intent(this, ShowVideoView.class);
                intent.putExtra("vfilmId", keyMap.get("vfilmId"));
            } else if (method.equalsIgnoreCase("inviteMsgDetail")) {

            } else if (method.equalsIgnoreCase("activityDetail")) {
                if (!TextUtils.isEmpty(movieId)) {
                    intent = new Intent(this.activity, ActivityDetailWebAct.class);
                    intent.putExtra("activity_id", movieId);
                } else {
                    showActivityTab("");
                }
            } else if (method.equalsIgnoreCase("openWap")) {
                String title = keyMap.get("title");
                String url = keyMap.get("url");

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("common_web_title", title);
                    intent.putExtra("common_web_url", url);
                }
            } else if (method.equalsIgnoreCase("userMessage")) {
                if (!TextUtils.isEmpty(RepositoryManager.getInstance()
                        .getUserRepository(activity).getLoginUserInfo().userId)) {
                    intent = new Intent(this, MessageListActivity.class); // 用户消息
                }
            } else if (keyMap.get("method").equalsIgnoreCase("points")) {
                intent = new Intent(this, JiFenActivity.class);
                intent.putExtra("module_title", "电信积分兑换");
            }

            // --------------- 分析推送 类型，做相应的动作 - end--------------------//

            if (intent != null) {
                startActivity(intent);
            }

        }

    }

    /** 打开影片详情，异步查询影片详情然后跳转 */
    private void openFilmDetail(String movieId, String actName) {
        // Fetches the film by id and name, then opens FlimDetailActivity with the returned film
        // under "myFlim". Nothing happens unless the result is non-null with result code "00".
        FilmDetailTask filmTask = new FilmDetailTask(activity);
        filmTask.setListener(new TaskCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object o) {
                final FilmResult result = (FilmResult) o;
                if (result != null && "00".equals(result.result)) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, FlimDetailActivity.class);
                            intent.putExtra("myFlim", result.film);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        // The id is the first argument and the name the second; launchByPush passes an empty name.
        filmTask.execute(movieId, actName);
    }

    /** 初始化页面控件成员变量 */
    private void bindViews() {
        // 底部菜单
        {
            tabMainLayout = (RelativeLayout) findViewById(R.id.tab_main);
            tabFilmLayout = (RelativeLayout) findViewById(R.id.tab_film);
            tabCinemaLayout = (RelativeLayout) findViewById(R.id.tab_cinema);
            tabActivityLayout = (RelativeLayout) findViewById(R.id.tab_activity);
            tabFindLayout = (RelativeLayout) findViewById(R.id.tab_find);
            containerLayout = (LinearLayout) findViewById(R.id.container_layout);

            mainIcon = (ImageView) findViewById(R.id.tab_main_icon);
            filmIcon = (ImageView) findViewById(R.id.tab_film_icon);
            cinemaIcon = (ImageView) findViewById(R.id.tab_cinema_icon);
            activityIcon = (ImageView) findViewById(R.id.tab_activity_icon);
            findIcon = (ImageView) findViewById(R.id.tab_find_icon);

            tabMainText = (TextView) findViewById(R.id.tab_main_tv);
            tabFilmText = (TextView) findViewById(R.id.tab_film_tv);
            tabCinemaText = (TextView) findViewById(R.id.tab_cinema_tv);
            tabActivityText = (TextView) findViewById(R.id.tab_activity_tv);
            tabFindText = (TextView) findViewById(R.id.tab_find_tv);

            bottomBarMenu = (LinearLayout) findViewById(R.id.main_bottom_bar_menu);
        }

        // 其他精彩
        {
            pluginLayout = (RelativeLayout) findViewById(R.id.pluginLayout);
            // This reference is replaced by the popup's own list when initPluginPopup runs later
            // in onCreate.
            pluginList = (ListView) findViewById(R.id.pluginListView);
        }

        // 城市
        {
            cityLayout = (LinearLayout) findViewById(R.id.ll_city);
            cityText = (TextView) findViewById(R.id.tv_city);
        }

        // 标题
        {
            titleText = (TextView) findViewById(R.id.tv_title);
            rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
            // Initial image only; the show methods and setMoreIconReceiver change or hide it.
            rightIcon.setImageResource(R.drawable.my_emine_icon);
            titleRightLayout = (LinearLayout) findViewById(R.id.ll_title_right);
            yanchuText = (TextView) findViewById(R.id.tv_yanchu);
            yingpanText = (TextView) findViewById(R.id.tv_yingpan);
            mainHeadIcon = (ImageView) findViewById(R.id.iv_main_head);
        }
    }

    /** 切换影片/演出标题的选中状态 */
    private void updateTabColors(int type) {
        if (type == 0) {
            yingpanText.setBackground(getResources().getDrawable(R.drawable.icon_yingpian_nomal));
            yanchuText.setBackground(getResources().getDrawable(R.drawable.icon_yanchu_press));
            yingpanText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
            yanchuText.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else if (type == 1) {
            yingpanText.setBackground(getResources().getDrawable(R.drawable.icon_yingpan_press));
            yanchuText.setBackground(getResources().getDrawable(R.drawable.icon_yanchu_nomal));
            yanchuText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
            yingpanText.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    /** 初始化活动子Activity */
    private void initTabs(Intent intent) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // mainView is created only here; showMainTab reuses it rather than restarting the child.
        mainView = getLocalActivityManager().startActivity(
                "main", mainIntent).getDecorView();

        Intent emineIntent = new Intent(this, EMineActivity2.class);
        emineView = getLocalActivityManager().startActivity(
                "emine", emineIntent).getDecorView();

        if (!RepositoryManager.getInstance().getSettingsRepository(activity).isSkipTabPreload()) {
            Intent filmsIntent = new Intent(this, FlimListActivity.class);
            filmsIntent.putExtra("film_type", "hot_film");
            filmsView = getLocalActivityManager().startActivity(
                    "films", filmsIntent).getDecorView();

            Intent cinemasIntent = new Intent(this, CinemasListActivity.class);
            cinemasView = getLocalActivityManager().startActivity(
                    "cinemas", cinemasIntent).getDecorView();

            Intent activityListIntent = new Intent(this, ActListActivity.class);
            activityListView = getLocalActivityManager().startActivity("activitylist",
                    activityListIntent).getDecorView();
        } else {
            RepositoryManager.getInstance().getSettingsRepository(activity).setSkipTabPreload(false);
        }

        // Runs last so every preloaded view exists before selectTab puts one into the container.
        handleTabIntent(intent);
    }

    /**
     * Fetches an activity by id and opens ActivityDetailWebAct with its web URL, title, end time,
     * description and share fields. This happens only when the result is "00", the list is
     * non-empty, the first item's type is "0" or "1", and its website is non-empty. Every other
     * outcome, including a null result, shows the activity tab instead.
     */
    private void openActivityDetail(String activityId) {
        ActivityInfoTask2 task = new ActivityInfoTask2(activity, new ActivityInfoTask2.ActivityInfoCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(ActivityInfoResult result) {
                if (result != null && "00".equals(result.result)) {
                    if (result.activityInfos != null && result.activityInfos.size() > 0) {
                        ActivityInfo info = result.activityInfos.get(0);
                        if (("0".equals(info.activityType) || "1"
                                .equals(info.activityType)) && !TextUtils.isEmpty(info.website)) {
                            Intent intent;
                            intent = new Intent(activity, ActivityDetailWebAct.class);
                            intent.putExtra("activity_id", info.activityId);
                            intent.putExtra("common_web_url", info.activityUrl);
                            intent.putExtra("common_web_title", info.title);
                            intent.putExtra("activity_endtime", info.endTime);
                            intent.putExtra("activity_description", info.description);
                            intent.putExtra("activity_shareDetail", info.shareDetail);
                            intent.putExtra("activity_shareImg", info.shareImg);
                            startActivity(intent);
                        } else {
                            showActivityTab("");
                        }

                    } else {
                        showActivityTab("");
                    }
                } else {
                    showActivityTab("");
                }
            }
        });
        // The activity id is the second of the four task arguments; the others are sent empty.
        task.execute("", activityId, "", "");

    }

    /**
     * Order matters: refreshLocation sets locationCity, which the mismatch dialog's message then
     * uses. The upgrade check runs last.
     */
    private void initData() {
        refreshLocation();
        checkLocationMismatch();
        checkUpgrade();
    }

    /**
     * requestFlag defaults to R.id.tab_main. A value of 0 or less keeps the current selectedTab,
     * so the tab_main field default applies then.
     */
    private void handleTabIntent(Intent intent) {
        // 根据请求标志跳转到对应的tab
        int requestFlag = intent.getIntExtra("request_flag_index_main",
                R.id.tab_main);
        // filmType is read from the activity's own launch intent, not from the intent parameter;
        // onCreate passes the same intent to both.
        filmType = getIntent().getStringExtra("film_type");
        selectedTab = (requestFlag <= 0 ? selectedTab : requestFlag);
        selectTab(selectedTab, "");
    }

    /** 检测所在位置/当前选择地点的,城市与当前GPS定位的城市是否匹配. */
    private void detectCity(String cityName) {
        boolean isMatch = false;
        List<Province> provinces = RepositoryManager.getInstance().getBaseDataRepository(this).getProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            Province p = provinces.get(i);
            List<City> citys = p.citys;
            if (citys != null) {
                for (int j = 0; j < citys.size(); j++) {
                    City c = citys.get(j);
                    if (cityName.contains(c.cityName)) {
                        isMatch = true;
                        matchedCity = c;
                        break;
                    }
                }
            }
        }

        // The dialog appears only on a match; with no match matchedCity keeps its earlier value
        // and nothing is shown.
        if (isMatch) {
            if (matchedCity != null) {
                showCityChangeDialog();
            }
        }
    }

    /** 更新GPS定位信息 */
    private void refreshLocation() {
        City currentCity = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        locationCity = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
        Log.d(logTag, "locationCity = " + locationCity);
        if (currentCity != null) {
            cityText.setText(StringUtils.removeCitySuffix(currentCity.cityName));
        } else if (!TextUtils.isEmpty(locationCity)) {
            cityText.setText(StringUtils.removeCitySuffix(locationCity));
        }
    }

    /**
     * Restarts the films child with the given type, blank types becoming "hot_film", and makes it
     * the container content with the film tab highlighted. Setting app.loadingFilms lets later
     * city changes refresh this child. Callers set the title mode themselves.
     */
    private void showFilmTab(String _filmType) {
        titleText.setText("");
        rightIcon.setVisibility(View.INVISIBLE);
        app.loadingFilms = true;
        currentTab = "buy";
        if (StringUtils.isBlank(_filmType)) {
            _filmType = "hot_film";
        }
        Intent intent = new Intent(this, FlimListActivity.class);
        intent.putExtra("film_type", _filmType);
        mainHeadIcon.setVisibility(View.GONE);
        filmsView = getLocalActivityManager().startActivity(
                "films", intent).getDecorView();

        containerLayout.removeAllViews();

        containerLayout.addView(filmsView, matchParentParams);

        mainIcon.setImageResource(R.drawable.main_normal);
        filmIcon.setImageResource(R.drawable.flim_select);
        cinemaIcon.setImageResource(R.drawable.cinema_normal);
        activityIcon.setImageResource(R.drawable.act_normal);
        findIcon.setImageResource(R.drawable.find_normal);

        tabMainText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabFilmText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
        tabCinemaText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabActivityText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabFindText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));

        pluginLayout.setVisibility(View.GONE);
    }

    private void loadAppData() {
        // Starts ActClassTask with a single empty argument; its result is not used here.
        new ActClassTask(activity).execute("");
    }

    /**
     * Request code 0 is the one used by openCitySelect. The picked City comes back under
     * "select_city_string", and with no data or no city only the title switch colors are reset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                updateTabColors(0);
                if (data != null) {
                    City info = data.getParcelableExtra("select_city_string");

                    if (info != null) {
                        applyCity(info);
                    }
                }

                break;
            default:
                break;
        }
    }

    /** 打开某个ACTCYCLE */
    private void openActCycle(final String cycleId) {
        if (!StringUtils.isBlank(cycleId)) {
            ActCyclesTask cyclesTask = new ActCyclesTask(activity, new TaskCallback() {

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object o) {
                    ActCyclesResult result = (ActCyclesResult) o;
                    if (result != null && "00".equals(result.result)) {
                        if (result.actCycles != null && result.actCycles.size() > 0) {
                            // All cycles are scanned without stopping, so if more than one carries
                            // the same id, each of them starts a screen.
                            for (int i = 0; i < result.actCycles.size(); i++) {
                                ActCycle actCycle = result.actCycles.get(i);
                                if (cycleId.equals(actCycle.cycleId)) {
                                    if (actCycle != null
                                            && !StringUtils.isBlank(actCycle.wapUrl)) {
                                        Intent intent = new Intent(
                                                activity,
                                                AcShowWapDetailActivity.class);
                                        intent.putExtra("url",
                                                actCycle.wapUrl);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(
                                                activity,
                                                ShowDetailActivity.class);
                                        intent.putExtra("actcycle", actCycle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            City c = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
            if (c != null) {
                cyclesTask.execute(c.cityCode, "", "");
            }
        }
    }

    /** 检测更新 */
    private void checkUpgrade() {
        boolean disableUpgrade = getIntent().getBooleanExtra("disable_upgrade", false);
        Log.d(logTag, "@@...yxt... disableUpgrade============= " + disableUpgrade);
        if (!disableUpgrade) {
            UpgradeManager.checkUpdate(this);
        }
    }

    /** 显示发现页面 */
    private void showActivityTab(String type) {
        titleText.setText("");
        currentTab = "find";
        app.loadingActivities = true;

        rightIcon.setVisibility(View.INVISIBLE);
        mainHeadIcon.setVisibility(View.GONE);

        Intent intent = new Intent(this, ActListActivity.class);

        activityListView = getLocalActivityManager().startActivity("activitylist",
                intent).getDecorView();
        containerLayout.removeAllViews();
        containerLayout.addView(activityListView, matchParentParams);

        mainIcon.setImageResource(R.drawable.main_normal);
        filmIcon.setImageResource(R.drawable.flim_normal);
        cinemaIcon.setImageResource(R.drawable.cinema_normal);
        activityIcon.setImageResource(R.drawable.act_select);
        findIcon.setImageResource(R.drawable.find_normal);

        tabMainText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabFilmText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabCinemaText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabActivityText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
        tabFindText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));

        pluginLayout.setVisibility(View.GONE);
        Intent refreshTab = new Intent("intent_faxian_zixun");
        refreshTab.putExtra("flag", type);
        sendBroadcast(refreshTab);
    }

    /** 显示首页 */
    private void showMainTab() {
        titleText.setText("");
        currentTab = "main";
        rightIcon.setVisibility(View.INVISIBLE);
        app.hasFilmCache = true;

        containerLayout.removeAllViews();
        containerLayout.addView(mainView, matchParentParams);

        mainIcon.setImageResource(R.drawable.main_select);
        filmIcon.setImageResource(R.drawable.flim_normal);
        cinemaIcon.setImageResource(R.drawable.cinema_normal);
        activityIcon.setImageResource(R.drawable.act_normal);
        findIcon.setImageResource(R.drawable.find_normal);

        titleText.setVisibility(View.GONE);
        mainHeadIcon.setVisibility(View.VISIBLE);
        mainHeadIcon.setImageResource(R.drawable.main_logo);

        tabMainText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
        tabFilmText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabCinemaText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabActivityText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
        tabFindText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));

        pluginLayout.setVisibility(View.GONE);
    }

    /** 显示影院页面,未选择城市时不切换 */
    private void showCinemaTab() {
        if (RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity() != null) {
            titleText.setText("影院");
            currentTab = "cinema";
            // The cinema tab is the only tab here that shows the search icon; onClick maps it to
            // CinemaSearchAct while currentTab is "cinema".
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.cinema_search);
            mainHeadIcon.setVisibility(View.GONE);
            app.loadingCinemas = true;

            Intent intent = new Intent(this, CinemasListActivity.class);
            cinemasView = getLocalActivityManager().startActivity("cinemas",
                    intent).getDecorView();
            containerLayout.removeAllViews();
            containerLayout.addView(cinemasView, matchParentParams);

            mainIcon.setImageResource(R.drawable.main_normal);
            filmIcon.setImageResource(R.drawable.flim_normal);
            cinemaIcon.setImageResource(R.drawable.cinema_select);
            activityIcon.setImageResource(R.drawable.act_normal);
            findIcon.setImageResource(R.drawable.find_normal);

            tabMainText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
            tabFilmText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
            tabCinemaText.setTextColor(getResources().getColor(R.color.bottom_menu_press));
            tabActivityText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));
            tabFindText.setTextColor(getResources().getColor(R.color.bottom_menu_normal));

            pluginLayout.setVisibility(View.GONE);
        }
    }

    /** 检查GPS定位的位置 与当前选择城市是否不匹配 */
    private void checkLocationMismatch() {
        City currnetCity = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        String loc = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
        if (!TextUtils.isEmpty(loc) && currnetCity != null
                && !TextUtils.isEmpty(currnetCity.cityName)) {
            if (!currnetCity.cityName.substring(0, 2).equals(loc.substring(0, 2))) {
                detectCity(loc);
            }
        }
    }

    /** 显示城市切换弹出框. */
    private void showCityChangeDialog() {

        MessageDialog.MenuClickListener menuClickListener = new MessageDialog.MenuClickListener() {

            @Override
            public void onMenuClick(MessageDialog dialog, int menuNo) {
                switch (menuNo) {
                    case 1: {
                        // Cached lists are cleared first so no child shows data from the previous
                        // city while it reloads.
                        app.nowShowingFilms = null;
                        app.comingFilms = null;
                        app.activityInfos = null;
                        app.cinemasList = null;
                        BaseDataResult.CurPlace curPlace = new BaseDataResult.CurPlace();
                        curPlace.cityCode = matchedCity.cityCode;
                        curPlace.cityName = matchedCity.cityName;
                        RepositoryManager.getInstance().getSettingsRepository(activity)
                                .setLastPlace(curPlace);

                        ((MainActivity) getLocalActivityManager().getActivity(
                                "main")).refreshHome(true,
                                matchedCity.cityCode);
                        if (app.loadingFilms
                                && (FlimListActivity) getLocalActivityManager()
                                .getActivity(
                                        "films") != null) {
                            ((FlimListActivity) getLocalActivityManager()
                                    .getActivity(
                                            "films"))
                                    .loadFilms(true, matchedCity.cityCode);
                        }
                        if (app.loadingCinemas
                                && (CinemasListActivity) getLocalActivityManager()
                                .getActivity(
                                        "cinemas") != null) {
                            ((CinemasListActivity) getLocalActivityManager()
                                    .getActivity(
                                            "cinemas"))
                                    .refreshCinemas(true, matchedCity.cityCode);
                        }

                        if (app.loadingActivities
                                && (ActListActivity) getLocalActivityManager()
                                .getActivity("activitylist") != null) {
                            ((ActListActivity) getLocalActivityManager()
                                    .getActivity("activitylist")).refresh(matchedCity.cityCode);
                        }
                        JumpHelper.setCityCode(activity, matchedCity.cityCode);
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        MessageDialog twoMenuDialog = new MessageDialog(this);
        twoMenuDialog.show();
        twoMenuDialog.setTitle(R.string.warm_prompt);
        // The message shows the GPS name in locationCity, not matchedCity's name.
        twoMenuDialog.setContent(getResources().getString(R.string.string_location_tips, locationCity));
        twoMenuDialog.setOkText(R.string.alert_dialog_yes);
        twoMenuDialog.setCancelText(R.string.alert_dialog_cancel);
        twoMenuDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
        twoMenuDialog.setListener(menuClickListener);
    }

    /**
     * Inflates the popup content and points pluginList at its list, replacing the reference set in
     * bindViews.
     */
    private void createPluginView() {
        pluginView = LayoutInflater.from(this)
                .inflate(R.layout.plguin_view_dialog, null);
        pluginList = (ListView) pluginView
                .findViewById(R.id.pluginListView);
        pluginList.setOnItemClickListener(pluginItemClickListener);
    }

    /**
     * Handles a plugin tap. "资讯" opens InfoWebActivity and resets selectedTab to main, "更多精彩"
     * opens MorePluginAct, and any other plugin is passed to JumpHelper before the current tab is
     * re-selected. A null plugin only closes the popup.
     */
    AdapterView.OnItemClickListener pluginItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Plugin plugin = pluginAdapter.getPlugin(position);

            if (plugin != null) {
                if (plugin.name.equals("资讯")) {
                    Intent intent = new Intent(activity, InfoWebActivity.class);
                    startActivity(intent);
                    selectedTab = R.id.tab_main;
                } else if (plugin.name.equals("更多精彩")) {
                    Intent i = new Intent(MainIndex.this, MorePluginAct.class);
                    activity.startActivity(i);
                } else {
                    JumpHelper.handlePluginJump(activity, plugin);
                    selectTab(selectedTab, "");
                }
            }

            // Dismissing also fires the dismiss listener, which calls selectTab again with
            // selectedTab.
            pluginPopup.dismiss();
            pluginLayout.setVisibility(View.GONE);
        }
    };

    /** 初始化其他精彩弹出框 */
    private void initPluginPopup() {
        createPluginView();

        pluginPopup = new PopupWindow(pluginView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pluginPopup.setFocusable(true);
        pluginPopup.setOutsideTouchable(false);

        // An empty BitmapDrawable gives the popup a non-null background, which PopupWindow needs
        // on older platform versions to react to touches outside it and the back key.
        pluginPopup.setBackgroundDrawable(new BitmapDrawable());
        pluginPopup.update();
        pluginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectTab(selectedTab, "");
            }
        });
    }

    /** 响应控件的点击监听 */
    private void setTabClickListeners() {
        tabMainLayout.setOnClickListener(this);
        tabFilmLayout.setOnClickListener(this);
        tabCinemaLayout.setOnClickListener(this);
        tabActivityLayout.setOnClickListener(this);
        tabFindLayout.setOnClickListener(this);

        cityLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        yanchuText.setOnClickListener(this);
        yingpanText.setOnClickListener(this);
    }

    /** 打开城市 选择页面 */
    private void openCitySelect() {
        Intent intent = new Intent(activity, NewSelectCityActivity.class);
        // Request code 0 ties the result to the case 0 branch of onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click: tab ids switch tabs, ll_city opens the picker, and the title-bar
        // ids have no case in selectTab, so they reach the switch below untouched.
        selectTab(v.getId(), "");

        switch (v.getId()) {
            case R.id.iv_rightIcon:
                if (currentTab.equals("emine")) {
                    startActivity(new Intent(activity, MoreActivity.class));
                } else if (currentTab.equals("cinema")) {
                    startActivity(new Intent(activity, CinemaSearchAct.class));
                    overridePendingTransition(R.anim.push_pop_bottom_in, R.anim.push_pop_bottom_hold);
                }
                break;
            case R.id.tv_yingpan:
                // Shows the film tab with the stored filmType, marks yingpanText selected and asks
                // the films child for its films page; the child exists because showFilmTab has
                // just started it.
                showFilmTab(filmType);
                updateTabColors(0);
                FlimListActivity activity = (FlimListActivity) getLocalActivityManager().getActivity("films");
                activity.showFilmsPage();
                break;
            case R.id.tv_yanchu:
                updateTabColors(1);
                // Unlike the yingpan case the films child is not restarted here, so the films tab
                // must have been started before this is pressed.
                FlimListActivity activityYanChu = (FlimListActivity) getLocalActivityManager().getActivity("films");
                activityYanChu.showShowsPage();
                break;
            default:// 底部导航
                break;
        }
    }

    /**
     * Width in pixels of the view's text, using a fresh Paint that copies only the text size, so
     * the default typeface is assumed.
     */
    private float measureText(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        return paint.measureText(textView.getText().toString());
    }

    /** 计算占满指定宽度所需的字符数 */
    private int fitCharCount(TextView textView, int width) {
        String word = "我";
        for (int i = 0; i < 1000; i++) {
            textView.setText(word);
            float len = measureText(textView);
            if (len >= width) {
                return word.length();
            } else {
                word = word + "我";
            }
        }
        return 1000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and app are set before any helper runs, since bindViews onward and the
        // repositories all use them.
        setContentView(R.layout.activity_main_new);
        activity = this;
        app = (EfilmApplication) getApplicationContext();

        bindViews();
        setTabClickListeners();
        // Popup setup follows bindViews because it replaces pluginList, and it must precede
        // initTabs in case a tab switch dismisses the popup.
        initPluginPopup();

        initTabs(getIntent());

        // 处理推送的Intent, 需要在selectTab后面
        handlePushIntent(getIntent());

        // Location and upgrade checks run after the first tab is shown, since refreshLocation
        // writes into the city label.
        initData();
        loadAppData();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView textView = (TextView) inflater.inflate(R.layout.layout_textview, null);
        // titleMaxChars is the fitted count less 10; with the 27-character example above it
        // becomes 17.
        titleMaxChars = fitCharCount(textView, width) - 10;

        IntentFilter filter = new IntentFilter();
        filter.addAction(pushAction);
        filter.addAction(skipAction);
        // Registered here, not in onResume, so push and skip broadcasts are handled from creation
        // on; onDestroy always unregisters it.
        registerReceiver(tabIntentReceiver, filter, broadcastPermission, null);

        // Marks the screen as alive; onStart repeats this and onDestroy clears it.
        isActive = true;
    }

    @Override
    protected void onDestroy() {

        // Outside the try block because this receiver is registered unconditionally in onCreate.
        unregisterReceiver(tabIntentReceiver);

        // The remaining receivers are registered in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and the catch absorbs
        // it, though the first failure skips the later unregister calls.
        try {
            if (tabChangeReceiver != null) {
                activity.unregisterReceiver(tabChangeReceiver);
            }
            if (refreshReceiver != null) {
                activity.unregisterReceiver(refreshReceiver);
            }
            if (tabLocReceiver != null) {
                activity.unregisterReceiver(tabLocReceiver);
            }
            if (tabSwitchReceiver != null) {
                activity.unregisterReceiver(tabSwitchReceiver);
            }

            if (finishMyselfReceiver != null) {
                unregisterReceiver(finishMyselfReceiver);
            }

            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
            }

            // 显示更多图标
            if (setMoreIconReceiver != null) {
                unregisterReceiver(setMoreIconReceiver);
            }
        } catch (Exception e) {
        }
        // Resets the shared app flags so a new instance starts with no tab marked as loaded.
        app.hasFilmCache = false;
        app.loadingFilms = false;
        app.loadingCinemas = false;
        app.loadingActivities = false;
        app.splashShown = false;
        isActive = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to AppUtils.handleBackPress, so the default
        // finish does not happen here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackPress(activity);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key "selectedItem" is read back in onRestoreInstanceState.
        outState.putInt("selectedItem", selectedTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved tab is re-selected before super restores the view hierarchy state.
        selectedTab = savedInstanceState.getInt("selectedItem");
        selectTab(selectedTab, "");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(logTag, "@@...yxt...onResume");

        // Without this guard, each resume would register the same receivers again.
        if (receiversRegistered) {
            return;
        }
        receiversRegistered = true;

        // These four receivers use activity.registerReceiver and the other three use this class's
        // own registerReceiver; both refer to the same instance.
        IntentFilter tabFilter = new IntentFilter("tab_change_action");
        activity.registerReceiver(tabChangeReceiver, tabFilter);
        IntentFilter tabLocFilter = new IntentFilter("tab_current_loc");
        activity.registerReceiver(tabLocReceiver, tabLocFilter);

        IntentFilter refreshFilter = new IntentFilter("refresh_data");
        activity.registerReceiver(refreshReceiver, refreshFilter);

        IntentFilter finishMyselfFilter = new IntentFilter("Action_finish_myself");
        registerReceiver(finishMyselfReceiver, finishMyselfFilter);

        IntentFilter finishFilter = new IntentFilter("finish_action");
        registerReceiver(finishReceiver, finishFilter);

        IntentFilter moreFilter = new IntentFilter(setMoreIconAction);
        registerReceiver(setMoreIconReceiver, moreFilter);

        IntentFilter tabSwitcFilter = new IntentFilter("TAB_SWITCH");
        activity.registerReceiver(tabSwitchReceiver, tabSwitcFilter);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the static flag again on each start; nothing in the shown code clears it until
        // onDestroy.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * TAB_change Broadcast Receiver
     */
    private BroadcastReceiver tabChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("tab_change_action")) {
                int tabId = intent.getIntExtra("tab_id", R.id.tab_main);
                String tabIndexId = intent.getStringExtra("tab_index_id");
                if (tabIndexId == null || "".equals(tabIndexId)) {
                    selectTab(tabId, "");
                } else {
                    selectTab(tabId, tabIndexId);
                }
            }
        }
    };

    /**
     * 刷新对应页面的接受器
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("refresh_data")) {
                refreshLocation();
            }

        }
    };

    /**
     * 切换页面之后，因为自动开始请求，原有的tab颜色无法更改，这里作为回调
     */
    private BroadcastReceiver tabLocReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("tab_current_loc")) {
                int tabId = intent.getIntExtra("tab_id", R.id.tab_main);

                // Stored before selectTab because the tab_find branch does not update selectedTab
                // itself.
                selectedTab = tabId;
                pluginLayout.setVisibility(View.GONE);
                selectTab(tabId, "");

                app.pushEnabled = false;
            }
        }
    };

    /**
     * Applies the "tab" extra to updateTabColors; the default of 0 highlights yingpanText, and
     * values other than 0 or 1 change nothing.
     */
    private BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("TAB_SWITCH")) {
                int tab = intent.getIntExtra("tab", 0);
                updateTabColors(tab);
            }

        }
    };


}
