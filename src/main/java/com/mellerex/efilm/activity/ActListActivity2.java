/*
 * Shows the list of promotional activities for a city and keeps the other tab screens in step when
 * the city changes. onCreate binds the views and calls initData, which sets the title and city
 * label and runs loadActivityList. loadActivityList starts an ActivityInfoTask2 whose callback
 * switches among the list, the progress bar and the no-content panel. A city picked in
 * SelectCityActivity comes back through onActivityResult, which pushes the new city code to the
 * sibling screens held by the parent MainIndex. Taps are guarded by the application-wide
 * secureMode flag so that repeated taps within the guard window are ignored.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ActivityAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.task.ActivityInfoTask2.ActivityInfoCallback;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.view.InfosListener;

import java.util.List;

/**
 * 活动模块
 */
public class ActListActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, InfosListener
{
    /**
     * Log tag used by the Log.d calls in the receiver and in updateCityText.
     */
    static final String TAG3 = ActListActivity2.class.getSimpleName();

    EfilmApplication app;
    /**
     * Searched in onResume for the news_cover image, so it must be set whenever coverAnimState is
     * 1 at a later resume.
     */
    public View contentView;

    protected RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private LinearLayout cityLayout;
    private TextView cityText;
    protected ImageView rightIcon;
    protected TextView titleText;
    /*** 活动列表 **/
    ListView listView;
    /*** 活动列表适配器 **/
    public ActivityAdapter adapter;
    /*** 提示文本 **/
    TextView remindText;
    /*** 重新加载数据按钮（无网络时） **/
    TextView reloadText;
    /*** 联网错误图片 **/
    ImageView networkImage;
    /*** 无内容提示（点击重新加载） **/
    LinearLayout noContentLayout;
    /*** 加载中 **/
    LinearLayout progressBar;
    /*** 获取活动信息的异步任务 **/
    private ActivityInfoTask2 loadTask;
    /*** 封面动画 **/
    private Animation fadeAnimation;

    /**
     * Holds the last result given to the task callback, including null or failed results.
     */
    ActivityInfoResult result;
    public Activity activity;

    public int currentPage = 0;

    public String cityCode = "";
    /**
     * Starts at 1 and is cleared by the first onResume, so the cover fade can only run on later
     * resumes.
     */
    private int firstResumeFlag = 1;
    /**
     * 封面覆盖有动画效果
     */
    public int coverAnimState = 0;

    boolean active = true;
    private boolean enabled = true;
    /*** 选择活动城市，初始城市 **/
    private String initialCityCode = null;

    /**
     * 城市改变广播接收器
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        // Only the "refresh_data" action is handled, and only while app.loadingFilms is set; every
        // other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("refresh_data"))
            {
                Log.d(TAG3, "activity list has receiver REFRESH_DATA");
                if (app.loadingFilms)
                {
                    // The label is updated before the reload starts, so it already shows the
                    // stored city while the task runs.
                    updateCityText();
                    loadActivityList();
                }
            }
        }
    };

    /**
     * 更新城市显示
     */
    final void updateCityText()
    {
        // The last selected city from settings wins. The located city from the film repository is
        // the fallback. If both are missing, the label keeps its current text.
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        String city2 = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
        Log.d(TAG3, "city = " + city2);
        if (city != null)
        {
            cityText.setText(StringUtils.removeCitySuffix(city.cityName));
        }
        else if (!TextUtils.isEmpty(city2))
        {
            cityText.setText(StringUtils.removeCitySuffix(city2));
        }
    }

    /**
     * Passed to EfilmUtils.loadBaseData by onActivityResult. On message 2 it broadcasts
     * "refresh_data" to other receivers and then reloads this list; other message codes are
     * ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 2:
                Intent refreshIntent = new Intent("refresh_data");
                activity.sendBroadcast(refreshIntent);
                loadActivityList();
                break;

            default:
                break;
            }
        }
    };

    /**
     * 加载活动列表
     */
    final void loadActivityList()
    {

        // Read before the task is built, but used only when no city code came with the starting
        // intent.
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();

        // Each call builds a new task and replaces loadTask, so only the latest task is
        // referenced.
        loadTask = new ActivityInfoTask2(activity, new ActivityInfoCallback()
        {
            @Override
            public void onPostExecute(ActivityInfoResult result)
            {
                ActListActivity2.this.result = result;
                // A null result or any result code other than "00" counts as a failure. It shows
                // the network image and reload text inside the clickable no-content panel and
                // hides the progress bar.
                if (result == null || !"00".equals(result.result))
                {
                    remindText.setVisibility(View.GONE);
                    reloadText.setVisibility(View.VISIBLE);
                    networkImage.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    // A successful result with a null or empty list falls through to the "no
                    // activities" message below.
                    if (result.activityInfos != null && result.activityInfos.size() > 0)
                    {
                        progressBar.setVisibility(View.GONE);

                        List<ActivityInfo> data = result.activityInfos;
                        // 首项带横幅时不放入列表
                        if (!TextUtils.isEmpty(result.activityInfos.get(0).activityBanner))
                        {
                            DeviceInfo.getScreenSize(activity);
                            // subList is a view of the original list. For example, with 5 items
                            // whose first has a banner, the adapter gets items 1 to 4, so 4 rows
                            // are shown.
                            data = result.activityInfos.subList(1, result.activityInfos.size());
                        }

                        // Every successful load replaces the adapter with a new one built from the
                        // possibly trimmed data.
                        adapter = new ActivityAdapter(ActListActivity2.this, data);
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);

                    }
                    else
                    {// 请求成功，界面暂无活动！
                        // The remind text replaces the reload prompt, and the network image is
                        // hidden, because the request itself succeeded.
                        remindText.setText("该城市暂无优惠活动");
                        remindText.setVisibility(View.VISIBLE);
                        reloadText.setVisibility(View.GONE);
                        networkImage.setVisibility(View.GONE);
                        noContentLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            // Runs before the request: hides both the list and the no-content panel and shows only
            // the progress bar.
            public void onPreExecute()
            {

                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                noContentLayout.setVisibility(View.GONE);

            };
        });

        // A city code passed in the starting intent takes priority over the selected city until
        // the user picks another city. If
        // neither exists, the argument stays as the intent value, which may be null or empty.
        String cityCode = this.initialCityCode;
        if (TextUtils.isEmpty(this.initialCityCode))
        {
            if (city != null)
            {
                cityCode = city.cityCode;
            }
        }
        // The task takes four string parameters. Only the first one, the city code, is filled
        // here; the other three are empty.
        loadTask.execute(new String[]
        { cityCode, "", "", "" });
    }

    /**
     * 初始化数据
     */
    private void initData()
    {

        // Also used as the reload path when the no-content panel is tapped with a network
        // connection.
        titleText.setText("活动列表");
        updateCityText();
        loadActivityList();

    }

    /**
     * Request code 0 matches the startActivityForResult call made when the city label is tapped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case 0:
            if (data != null)
            {
                // The picked city comes back as a City parcel under "select_city_string". A
                // missing extra or null data leaves every screen unchanged.
                Parcelable parcelable = data.getParcelableExtra("select_city_string");
                if (parcelable != null)
                {
                    // Pushes the picked city code to the sibling screens held by the parent's
                    // LocalActivityManager. "main" is always reloaded. Films, cinemas and this
                    // list are reloaded only when their app flag is set and the screen exists.
                    City city = (City) parcelable;
                    // Clearing the intent code makes later loads in this instance use the chosen
                    // city instead.
                    initialCityCode = null;
                    cityText.setText(StringUtils.removeCitySuffix(city.cityName));
                    // 主页面
                    ((MainActivity) ((MainIndex) getParent()).getLocalActivityManager().getActivity("main"))
                            .refreshHome(true, city.cityCode);

                    // 电影模块
                    if (app.loadingFilms && ((MainIndex)getParent()).getLocalActivityManager().getActivity("films") != null)
                    {
                        ((FlimListActivity)((MainIndex)getParent()).getLocalActivityManager().getActivity("films")).loadFilms(true, city.cityCode);
                    }

                    // 影院页面
                    if (app.loadingCinemas)
                    {
                        // The cinemas screen is refreshed only if it has already been created
                        // under "cinemas".
                        CinemasListActivity cinemas = (CinemasListActivity) ((MainIndex) getParent()).getLocalActivityManager().getActivity(
                                "cinemas");
                        if (cinemas != null)
                        {
                            cinemas.refreshCinemas(true, city.cityCode);
                        }
                    }
                    // 活动页面
                    if (app.loadingActivities)
                    {
                        // The instance registered as "activitylist" is updated through its own
                        // fields rather than through this instance.
                        ActListActivity2 list = (ActListActivity2) ((MainIndex) getParent()).getLocalActivityManager().getActivity(
                                "activitylist");
                        if (list != null)
                        {
                            // Cleared on that instance so that its next loadActivityList uses the
                            // new city and not its starting intent code.
                            list.initialCityCode = null;
                            list.progressBar.setVisibility(View.VISIBLE);
                            // The list's handler is passed in so that message 2 can trigger the
                            // broadcast and reload on that instance.
                            EfilmUtils.loadBaseData(list.activity, true, "1", city.cityCode, list.handler);
                            EfilmUtils.updateCityCode(list.activity, city.cityCode);
                        }
                    }

                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Each branch first checks and sets the shared secureMode flag, so a tap while it is
        // true does nothing. Message 1000 is posted to resetHandler 500 ms later.
        switch (v.getId())
        {
        case R.id.iv_leftIcon: // 返回按钮
            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
                finish();
            }

            break;
        // Only arms the tap guard; this branch takes no other action.
        case R.id.iv_rightIcon:

            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
            }

            break;
        case R.id.activity_ll_no_content:// 重新加载数据

            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
                // Reloads only when a network connection is present. Otherwise it shows a short
                // toast and the error panel stays visible.
                if (NetworkUtil.isNetworkConnected(activity))
                {
                    initData();
                }
                else
                {
                    Toast.makeText(activity, getString(R.string.prompt_network_error), Toast.LENGTH_SHORT).show();
                }
            }

            break;

        case R.id.top_pic:

            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);

                // Opens the details of the first entry in app.activityInfos. It does nothing when
                // that list is null or empty.
                List<ActivityInfo> list = app.activityInfos;
                // Reads app.activityInfos, which is shared application state, not the result field
                // of this screen.
                if (list != null && list.size() > 0)
                {
                    ActivityInfo info = app.activityInfos.get(0);
                    // Unlike a list-item tap, no share detail or share image extras are sent here.
                    intent = new Intent(activity, ActivityDetailWebAct.class);
                    intent.putExtra("activity_id", info.activityId);
                    intent.putExtra("common_web_url", info.activityUrl);
                    intent.putExtra("common_web_title", info.title);
                    intent.putExtra("activity_endtime", info.endTime);
                    intent.putExtra("activity_description", info.description);
                    startActivity(intent);
                }

            }
            break;
        case R.id.ll_city:

            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);

                intent = new Intent(activity, SelectCityActivity.class);
                // Started from the stored activity reference with request code 0, which
                // onActivityResult handles.
                activity.startActivityForResult(intent, 0);

            }
            break;

        }
    }

    /**
     * The views must be bound before initData, because updateCityText and the task callbacks use
     * cityText, listView, progressBar and the no-content views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_infos3);
        // The application object supplies the loading flags, pushEnabled and activityInfos read
        // elsewhere in this class.
        app = (EfilmApplication) activity.getApplicationContext();
        remindText = (TextView) findViewById(R.id.remind_no_activity);
        reloadText = (TextView) findViewById(R.id.reloadTextGone);
        networkImage = (ImageView) findViewById(R.id.netWorkImage);

        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_titleBar);

        leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        cityText = (TextView) findViewById(R.id.tv_city);

        rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
        titleText = (TextView) findViewById(R.id.tv_title);

        noContentLayout = (LinearLayout) findViewById(R.id.activity_ll_no_content);
        noContentLayout.setOnClickListener(this);
        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);

        // Loaded here but not started anywhere in this class.
        fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.gradually);

        // Read before initData so that the first load uses the city code from the starting intent
        // when one is present.
        initialCityCode = activity.getIntent().getStringExtra("cityCode");

        listView = (ListView) findViewById(android.R.id.list);
        // A tap logs a statistics event first and then opens the web detail screen. The share
        // detail and share image are included so the detail screen can share the activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 统计功能
                ClickStatistics.onEvent("0610020503", "点击活动列表-选择活动");
                ActivityInfo info = (ActivityInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, ActivityDetailWebAct.class);
                intent.putExtra("activity_id", info.activityId);
                intent.putExtra("common_web_url", info.activityUrl);
                intent.putExtra("common_web_title", info.title);
                intent.putExtra("activity_endtime", info.endTime);
                intent.putExtra("activity_description", info.description);
                intent.putExtra("activity_shareDetail", info.shareDetail);
                intent.putExtra("activity_shareImg", info.shareImg);
                activity.startActivity(intent);

            }
        });

        // Lets onTouch see every touch on the list while scrolling and item clicks still work.
        listView.setOnTouchListener(this);
        cityLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        // Starts the first load once all listeners are attached.
        initData();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The first resume follows onCreate and only clears the flag, so no fade runs then.
        if (firstResumeFlag == 1)
        {
            firstResumeFlag = 0;
        }
        else
        {
            // Resets the state before fading so the fade runs once per set. The news_cover image
            // goes from opaque to transparent over 1500 ms, and setFillAfter keeps it transparent
            // afterwards.
            if (coverAnimState == 1)
            {
                coverAnimState = 0;
                ImageView newsCover = (ImageView) contentView.findViewById(R.id.news_cover);
                AlphaAnimation newsCoverAnim = new AlphaAnimation(1.0f, 0.0f);
                newsCoverAnim.setDuration(1500);
                newsCoverAnim.setFillAfter(true);
                newsCover.startAnimation(newsCoverAnim);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // While app.pushEnabled, every down, move and up event on the list re-broadcasts
        // "tab_current_loc" with tab_activity.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_DOWN:
            // The broadcast carries the activity tab id so receivers can tell which tab is being
            // touched.
            if (app.pushEnabled)
            {
                Intent intent = new Intent("tab_current_loc");
                intent.putExtra("tab_id", R.id.tab_activity);
                activity.sendBroadcast(intent);
            }

            break;

        default:
            break;
        }

        // Returning false leaves the event unconsumed, so the ListView still scrolls and handles
        // item clicks.
        return false;
    }
}
