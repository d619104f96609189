/*
 * Shows a tabbed pager whose tabs are built from a plugin list. onCreate finds the layouts,
 * registers a broadcast receiver and calls loadPlugins. loadPlugins shows the saved plugin list at
 * once, then starts a ClientPluginTask for a fresh one. handleResult uses the fresh result over
 * the saved one when its result code is "00", switches the load state and rebuilds the tabs
 * through setupTabs. The receiver and setupTabs both use selectedFlag to jump to the tab with a
 * matching title. refresh asks every fragment to prepareReload before loading base data, and
 * handler message 2 asks every fragment to loadData.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activityweb.ActivityListFragment;
import com.mellerex.efilm.activityweb.ActivityWebFragment;
import com.mellerex.efilm.activityweb.BaseContentFragment;
import com.mellerex.efilm.activityweb.CinemaListFragment;
import com.mellerex.efilm.activityweb.FilmListFragment;
import com.mellerex.efilm.activityweb.WebFragment;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.task.ClientPluginTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.view.show.AbSlidingTabView;
import com.mellerex.view.InfosListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ActListActivity extends BaseActivity2 implements OnClickListener, InfosListener {
    private static final String TAG2 = ActListActivity.class.getSimpleName();

    Activity activity;
    private AbSlidingTabView tabView;
    ViewPager viewPager;
    private LinearLayout contentLayout;
    private LinearLayout progressLayout;
    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private ClientPluginTask loadTask;
    /**
     * Read from the launching intent's "cityCode" extra, so it is null when that extra is absent,
     * and passed as the task argument in loadPlugins.
     */
    public String cityCode = null;

    /**
     * Rebuilt together with titles in setupTabs, so titles index i names fragment i; the receiver
     * relies on this to turn a title into a pager page.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    public List<Plugin> plugins = new ArrayList<Plugin>();

    /**
     * Empty until a broadcast arrives; kept so tabs rebuilt later, for example when the network
     * result replaces the saved list, reselect the requested title.
     */
    String selectedFlag = "";
    List<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_infos_new);
        cityCode = activity.getIntent().getStringExtra("cityCode");
        tabView = (AbSlidingTabView) findViewById(R.id.ast_content);
        viewPager = tabView.getViewPager();

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        errorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar_show);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_noData);
        errorLayout.setOnClickListener(this);

        // Keeps up to five pages on each side of the current one attached, so with up to eleven
        // tabs no page is torn down and recreated while swiping.
        viewPager.setOffscreenPageLimit(5);
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_faxian_zixun");
        // Paired with unregisterReceiver in onDestroy; the two must stay matched, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);
        // Runs last because handleResult calls showLoadState, which needs the four layouts found
        // above.
        loadPlugins();
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A flag that matches no title leaves the page unchanged, and the loop does not break,
            // so the last match wins: titles ["A","B","A"] with flag "A" selects page 2.
            selectedFlag = intent.getStringExtra("flag");
            if (!"".equals(selectedFlag)) {
                for (int i = 0; i < titles.size(); i++) {
                    if (selectedFlag.equals(titles.get(i))) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every entry in fragments must be a BaseContentFragment, or the cast below throws
                // ClassCastException.
                case 2:
                    Intent intent = new Intent("refresh_data");
                    activity.sendBroadcast(intent);
                    // 刷新数据 执行各个子列表界面加载数据的方法
                    for (int i = 0; i < fragments.size(); i++) {
                        ((BaseContentFragment) fragments.get(i)).loadData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each fragment gets prepareReload before the load starts; the base data request is handed
     * this activity's handler, so a message 2 later reaches the loadData loop.
     */
    public final void refresh(String code) {
        // 执行各个子列表界面释放数据的方法
        for (int i = 0; i < fragments.size(); i++) {
            ((BaseContentFragment) fragments.get(i)).prepareReload();
        }
        EfilmUtils.loadBaseData(activity, true, "1", code, handler);
        EfilmUtils.updateCityCode(activity, code);
    }

    private void loadPlugins() {
        // 先读取本地缓存的插件列表
        Gson gson = new Gson();
        SaveInfoManager.getInstance();
        // When nothing is saved under this key, Gson returns null for the null input, so result is
        // null and no tabs are built until the task finishes.
        final ClientPluginResult result = gson.fromJson(
                SaveInfoManager.getSavedValue(activity, "Find", "Plugin", ResultStore.getSpCode(activity)),
                ClientPluginResult.class);
        if (result != null) {
            // Passing null as the fresh result makes handleResult decide the state from the saved
            // list alone.
            handleResult(result, null);
        }
        // An earlier task that is still running is cancelled before the field is replaced, so only
        // the newest load is kept here.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new ClientPluginTask(activity, new TaskCallback(){

            @Override
            public void onPreExecute() {
                // Shows the progress view and hides the content, even when saved tabs were just
                // shown; content comes back when handleResult runs in onPostExecute.
                showLoadState(0);
            }

            @Override
            public void onPostExecute(Object data) {
                ClientPluginResult newResult = (ClientPluginResult) data;
                
                // The saved result goes in as the fallback: if the request fails or its code is
                // not "00", the saved tabs are shown again, or the error view if there were none.
                handleResult(result, newResult);
                
                // 请求成功后保存到本地缓存
                if (newResult != null && "00".equals(newResult.result)) {
                    Gson saveGson = new Gson();
                    SaveInfoManager.getInstance();
                    String key = ResultStore.getSpCode(activity);
                    if ("00".equals(newResult.result)) {
                        SaveInfoManager.saveValue(activity, "Find", "Plugin", saveGson.toJson(newResult), key);
                    }
                }
            }});
        loadTask.execute(cityCode);
    }

    /**
     * The fresh result wins whenever its code is "00", even with no plugins. Fresh "00" with an
     * empty list gives state 2 although the saved list has items. Fresh null and saved "00" with 3
     * plugins gives state 3 and 3 tabs. Neither "00" gives state 1.
     */
    final void handleResult(ClientPluginResult cache, ClientPluginResult last) {
        ClientPluginResult newResult = null;
        if (last != null && "00".equals(last.result)) {
            boolean state = (last.plugins != null && last.plugins.size() > 0);
            if (state) {
                newResult = last;
                showLoadState(3);
                plugins.clear();
                plugins.addAll(newResult.plugins);
                setupTabs();
            } else {
                showLoadState(2);
            }
        } else if (cache != null && "00".equals(cache.result)) {
            boolean state = (cache.plugins != null && cache.plugins.size() > 0);
            if (state) {
                newResult = cache;
                showLoadState(3);
                plugins.clear();
                plugins.addAll(newResult.plugins);
                setupTabs();
            } else {
                showLoadState(2);
            }
        } else {
            showLoadState(1);
        }
    }

    /**
     * titles and fragments each get an entry only for a recognised type and clientPage, so
     * type "3" or an unknown clientPage adds neither.
     */
    private void setupTabs() {

        fragments.clear();
        titles.clear();
        Log.i("wan", "-----:size : " + plugins.size());
        for (int i = 0; i < plugins.size(); i++) {

            Plugin p = plugins.get(i);
            // Snapshot of the fragment count before this plugin; comparing after the branches
            // tells whether a fragment was added, so a title is appended only then and both lists
            // stay aligned.
            int count = fragments.size();
            Log.d(TAG2, "plugin.url.." + p.url);
            if ("1".equals(p.type)) {
                WebFragment webFragment = WebFragment.newInstance(p.url);
                fragments.add(webFragment);
            } else if ("2".equals(p.type)) {
                // clientPage "1" and "4" both give a cinema list; "2" and "7" both give the
                // "hot_film" film list, and "3" gives "pre_film".
                if ("5".equals(p.clientPage)) {
                    ActivityListFragment activityListFragment = ActivityListFragment.newInstance("");
                    fragments.add(activityListFragment);
                } else if ("1".equals(p.clientPage)) {
                    CinemaListFragment cinemaListFragment = CinemaListFragment.newInstance();
                    fragments.add(cinemaListFragment);
                } else if ("2".equals(p.clientPage)) {
                    FilmListFragment filmListFragment = FilmListFragment.newInstance("hot_film");
                    fragments.add(filmListFragment);
                } else if ("3".equals(p.clientPage)) {
                    FilmListFragment filmListFragment = FilmListFragment.newInstance("pre_film");
                    fragments.add(filmListFragment);
                } else if ("4".equals(p.clientPage)) {
                    CinemaListFragment cinemaListFragment = CinemaListFragment.newInstance();
                    fragments.add(cinemaListFragment);
                } else if ("6".equals(p.clientPage)) {
                    ActivityWebFragment activityWebFragment = ActivityWebFragment.newInstance(p.activityId, "活动详情");
                    fragments.add(activityWebFragment);
                } else if ("7".equals(p.clientPage)) {
                    FilmListFragment filmListFragment = FilmListFragment.newInstance("hot_film");
                    fragments.add(filmListFragment);
                }
            } else if ("3".equals(p.type)) {

            }
            if (fragments.size() > count) {
                titles.add(p.name);
            }
        }
        tabView.setTabTextColor(getResources().getColor(R.color.color_777777));
        tabView.setTabSelectColor(getResources().getColor(R.color.bottom_menu_press));
        // Old tab items are removed before adding, since setupTabs can run twice in one load
        // (saved list, then network result) and would otherwise duplicate tabs.
        tabView.removeAllItems();
        tabView.addItemViews(titles, fragments);
        tabView.refreshTabs();
        // Reapplies a flag that arrived before these tabs existed, with the same last-match-wins
        // rule as the receiver.
        if (!"".equals(selectedFlag)) {
            for (int i = 0; i < titles.size(); i++) {
                if (selectedFlag.equals(titles.get(i))) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Codes 0 to 3 show progress, error, no data and content, each with the other three hidden;
     * any other value changes nothing.
     */
    public final void showLoadState(int state) {

        if (state == 0) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

        } else if (state == 1) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

        } else if (state == 2) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        } else if (state == 3) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true) and handed to exitOnDoubleBack; other keys get
        // the default handling.
        boolean isSuper = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.exitOnDoubleBack(activity);
            isSuper = true;
        } else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_net_error:
                // Retries only while secureMode is false. It is set to true first, so
                // repeated taps do not start more loads. Message 1000 goes to resetHandler after
                // 500 ms.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    loadPlugins();
                }
                break;
            default:
                break;
        }
    }

}
