/*
 * Shows the list of film activities in its own title bar. It draws from the application-wide
 * app.activityInfos cache when that cache was refreshed today, and otherwise fetches a new list
 * with ActivityInfoTask2. onCreateView binds the views and then calls showActivities, which either
 * fills the ListView straight away or calls loadActivities. The task callback toggles the
 * progress, list and no-content views, writes the fetched list back to the application and stamps
 * today's date in settings, so later calls on the same day reuse the cache. Tapping an item or the
 * top picture opens ActivityDetailWebAct with the chosen entry's fields as extras.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.adapter.ActivityInfoAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.util.DeviceInfo;
import com.mellerex.view.OnValueChangedListener;

import java.util.List;

/**
 * 描述：电影活动fragment
 */
public class ActivityListFragment extends Fragment implements View.OnClickListener,
        OnValueChangedListener {

    /**
     * Host activity, captured in onCreateView before any view is bound, because initViews and
     * every click handler read it.
     */
    public Activity activity;
    public View rootView;
    public ActivityInfoAdapter adapter;
    private ActivityInfoTask2 loadTask;
    private ActivityInfoResult activityResult;
    private EfilmApplication app;
    private Animation fadeAnimation;
    private ListView listView;
    // 显示加载中
    private LinearLayout progressBar;
    // 显示没有数据
    private LinearLayout noContentView;
    public int currentIndex = 0;
    public String pageTitle = "";
    /**
     * Starts at 1, so the first onResume after creation does nothing and only later resumes can
     * run the cover fade.
     */
    private int resumeCount = 1;
    public int animationPending = 0;
    boolean visibleFlag = true;
    private boolean firstLoad = true;
    private String cityCode = null;

    protected RelativeLayout titleBar;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    protected TextView titleView;

    @Override
    public void onValueChanged(int oldValue, int newValue, boolean isScroll) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_leftIcon:
                // Only an EIndexMain2 host gets the menu toggle. Any other host is closed,
                // matching the back-arrow icon that showActivities sets for that case.
                if (getActivity() instanceof EIndexMain2) {
                    ((EIndexMain2) getActivity()).toggleMenu();
                } else {
                    activity.finish();
                }
                break;
            // This listener is attached only in the EIndexMain2 branch of showActivities, so the
            // cast runs only for that host.
            case R.id.iv_rightIcon:
                ((EIndexMain2) getActivity()).openMine();
                break;
            case R.id.activity_ll_no_content:
                // The no-content view doubles as a retry button. It calls showActivities again,
                // which refetches unless today's cache is already filled.
                if (NetworkDetector.isNetworkAvailable(activity)) {
                    showActivities();
                } else {
                    Toast.makeText(activity,
                            getString(R.string.prompt_network_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.top_pic:
                List<ActivityInfo> activityInfos = app.activityInfos;
                // Takes entry 0 of the shared cache, the one that showActivities leaves out of the
                // list when it has a banner. Unlike the item click, it does not pass the share
                // extras.
                if (activityInfos != null && activityInfos.size() > 0) {
                    ActivityInfo activityInfo = app.activityInfos
                            .get(0);
                    Intent intent = new Intent(activity,
                            ActivityDetailWebAct.class);
                    intent.putExtra("activity_id", activityInfo.activityId);
                    intent.putExtra("common_web_url", activityInfo.activityUrl);
                    intent.putExtra("common_web_title", activityInfo.title);
                    intent.putExtra("activity_endtime", activityInfo.endTime);
                    intent.putExtra("activity_description",
                            activityInfo.description);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // activity and app must be set before initViews, which loads the fade animation and reads
        // the host intent through activity.
        activity = getActivity();
        app = (EfilmApplication) activity.getApplicationContext();
        // initViews has to run first because setListeners needs listView and showActivities needs
        // the title and state views.
        View view = initViews(inflater, container);
        setListeners();
        showActivities();
        return view;
    }

    private View initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.activity_infos2, container,
                false);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_titleBar);
        leftIcon = (ImageView) rootView.findViewById(R.id.iv_leftIcon);
        rightIcon = (ImageView) rootView.findViewById(R.id.iv_rightIcon);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        noContentView = (LinearLayout) rootView.findViewById(R.id.activity_ll_no_content);
        noContentView.setOnClickListener(this);
        progressBar = (LinearLayout) rootView.findViewById(R.id.ll_progressBar);
        fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.gradually);
        // May be null when the host intent has no "cityCode" extra. loadActivities then falls back
        // to the last saved city.
        cityCode = activity.getIntent().getStringExtra("cityCode");//获取Activity页对应的城市code
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }

    private void showActivities() {
        titleView.setText("活动列表");
        // Sets up the title bar for the host type: menu and mine icons for EIndexMain2, a padded
        // back arrow and a hidden right icon for any other host.
        if (getActivity() instanceof EIndexMain2) {
            leftIcon.setImageResource(R.drawable.main_title_left_icon);
            leftIcon.setBackgroundResource(R.drawable.common_btn_selector);
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setOnClickListener(this);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.my_emine_icon);
            rightIcon.setOnClickListener(this);
        } else {
            leftIcon.setImageResource(R.drawable.flim_deatil_back);
            leftIcon.setBackgroundResource(R.drawable.common_btn_selector);
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setOnClickListener(this);
            leftIcon.setPadding(5, 7, 10, 7);
            rightIcon.setVisibility(View.INVISIBLE);
        }
        if (app.activityInfos != null && app.activityInfos.size() > 0) {
            String updateTime = RepositoryManager.getInstance().getSettingsRepository(activity).getActivityDate();
            // The cache counts as valid when no fetch date is stored yet or when the stored date
            // equals today's date string. Any other date forces a reload.
            if (updateTime.equals("") || updateTime.equals(DateUtil.getCurrentDateString())) {
                progressBar.setVisibility(View.GONE);
                List<ActivityInfo> list = app.activityInfos;
                // A first entry with a banner is left out of the list. For example, 5 cached
                // entries whose entry 0 has a banner give a 4-item list, indices 1 to 4. subList
                // returns a view backed by the shared application list.
                if (!TextUtils.isEmpty(app.activityInfos.get(0).activityBanner)) {
                    DeviceInfo.getScreenSize(activity);
                    list = app.activityInfos.subList(1, app.activityInfos.size());
                }
                // An adapter built by an earlier call is kept along with the list it was given,
                // and only a new adapter receives the list computed here.
                if (adapter == null) {
                    adapter = new ActivityInfoAdapter(ActivityListFragment.this, getActivity(), list);
                }
                listView.setAdapter(adapter);
            } else {
                loadActivities();
            }
        } else {
            loadActivities();
        }
    }

    private void loadActivities() {
        // Read before the task is built, because the city code is chosen only after the callback
        // exists.
        City cityCodelocal = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        loadTask = new ActivityInfoTask2(activity,
                new ActivityInfoTask2.ActivityInfoCallback() {

                    @Override
                    public void onPreExecute() {
                        // Hides the list and the no-content view while the progress view is shown,
                        // so only one of the three state views is visible.
                        listView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        noContentView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPostExecute(ActivityInfoResult result) {
                        activityResult = result;
                        // "00" is the only result code treated as success. A null result, any
                        // other code or an empty list all end on the no-content view, and tapping
                        // it retries.
                        if (result != null && "00".equals(result.result)) {
                            if (result.activityInfos != null && result.activityInfos.size() > 0) {
                                progressBar.setVisibility(View.GONE);
                                // Replaces the application-wide cache, so the top picture and
                                // later calls to showActivities see this list.
                                app.activityInfos = result.activityInfos;
                                List<ActivityInfo> activityInfos = app.activityInfos;
                                if (!TextUtils.isEmpty(app.activityInfos.get(0).activityBanner)) {
                                    DeviceInfo.getScreenSize(activity);
                                    activityInfos = app.activityInfos.subList(1, app.activityInfos.size());
                                }
                                // A fresh adapter is built on each successful fetch, with the same
                                // banner rule as showActivities applied to entry 0.
                                adapter = new ActivityInfoAdapter(ActivityListFragment.this, getActivity(), activityInfos);
                                adapter.notifyDataSetChanged();
                                listView.setAdapter(adapter);
                                listView.setVisibility(View.VISIBLE);
                                // Stamps today's date only after a non-empty success, so failed
                                // fetches leave the old date and the next showActivities fetches
                                // again.
                                RepositoryManager.getInstance().getSettingsRepository(activity).setActivityDate(DateUtil.getCurrentDateString());

                            } else {
                                noContentView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            noContentView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
        String finalCityCode;
        // A non-empty city code from the intent wins. Otherwise the saved last city is used, and
        // if that is also missing the null intent value is sent.
        if (TextUtils.isEmpty(cityCode) && cityCodelocal != null) {
            finalCityCode = cityCodelocal.cityCode;
        } else {
            finalCityCode = cityCode;
        }


        // Only the city code varies. The other three task arguments are always empty strings here.
        loadTask.execute(finalCityCode, "", "", "");
    }

    public void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records a click statistics event before opening the detail page.
                ClickStatistics.onEvent("0610020503", "点击活动列表-选择活动", null);
                // Reads the item through the AdapterView, so the position maps to the adapter's
                // list, which may start at cache index 1.
                ActivityInfo details = (ActivityInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, ActivityDetailWebAct.class);
                intent.putExtra("activity_id", details.activityId);
                intent.putExtra("common_web_url", details.activityUrl);
                intent.putExtra("common_web_title", details.title);
                intent.putExtra("activity_endtime", details.endTime);
                intent.putExtra("activity_description", details.description);
                intent.putExtra("activity_shareDetail", details.shareDetail);
                intent.putExtra("activity_shareImg", details.shareImg);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView directly and is consumed here by clearing the
        // counter.
        if (resumeCount == 1) {
            resumeCount = 0;
            return;
        } else {
            // animationPending is cleared before starting, so each request gives one fade of the
            // cover image to transparent over 1500 ms. setFillAfter keeps it transparent after the
            // animation ends.
            if (animationPending == 1) {
                animationPending = 0;
                ImageView coverView = (ImageView) rootView.findViewById(R.id.news_cover);
                AlphaAnimation fadeout = new AlphaAnimation(1, 0);
                fadeout.setDuration(1500);
                fadeout.setFillAfter(true);
                coverView.startAnimation(fadeout);
            }
        }
    }


}
