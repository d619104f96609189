/*
 * Shows the list of customer service hotlines. On create, any result saved earlier by ResultStore
 * is shown at once. If the network is up, ServicesInfoTask then fetches a fresh list. applyResults
 * prefers a fresh successful result and otherwise falls back to the cached one. showServices
 * appends the official WeChat entry when the list lacks it. Tapping an entry either opens the
 * dialer or copies the number. The fetch task is cancelled in onPause.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.HotlineAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ServicesInfo;
import com.mellerex.efilm.model.ServicesInfoResult;
import com.mellerex.efilm.task.ServicesInfoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.ResultStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务热线列表界面
 */
public class HotLineListAct extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    // 列表
    private ListView listView;
    // 进度条
    private LinearLayout progressLayout;
    // 列表为空的文字提示
    private TextView emptyView;
    // 服务热线列表适配器
    private HotlineAdapter adapter;
    /**
     * Running fetch task, kept so onPause can cancel it.
     */
    private ServicesInfoTask fetchTask;
    /**
     * Last successful result, from disk or from the network. It decides whether the progress bar
     * is shown and serves as the fallback when a fetch fails.
     */
    private ServicesInfoResult cachedResult;
    private boolean fetching = false;

    private ServicesInfo createServicesInfo(String regionName, String hotline, int iconId) {
        ServicesInfo services = new ServicesInfo();
        services.regionName = regionName;
        services.hotline = hotline;
        services.iconResId = iconId;
        return services;
    }

    /**
     * Picks what to show. A new result with code "00" wins: a non-empty list is shown and saved
     * through RepositoryManager, while an empty one leaves the screen unchanged. Otherwise an old
     * "00" result with entries is shown. When neither result succeeded, an empty list is shown,
     * which still gets the WeChat entry. initData passes null as the new result to reach the
     * fallback branch.
     */
    private void applyResults(ServicesInfoResult oldResult,
            ServicesInfoResult newResult) {
        if (newResult != null&&"00".equals(newResult.result)) {
            if (newResult.servicesInfos != null && newResult.servicesInfos.size() > 0) {
                showServices(newResult.servicesInfos);
                RepositoryManager.getInstance().getOrderRepository(activity).saveHotLines(newResult);
            }
        } else if (oldResult != null && "00".equals(oldResult.result)) {
            if (oldResult.servicesInfos != null && oldResult.servicesInfos.size() > 0) {
                showServices(oldResult.servicesInfos);
            }
        } else {
            showServices(new ArrayList<ServicesInfo>());
        }
    }

    /**
     * listView的点击事件
     */
    private void setOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                try {
                    // Entries without a region code have their hotline copied to the clipboard.
                    // Others open the dialer with a tel: URI, which only pre-fills the number.
                    ServicesInfo info = adapter.getServiceAt(position);
                    if (TextUtils.isEmpty(info.regionCode)) {
                        // The content ClipboardManager is used on versions above Honeycomb, and
                        // the older text one otherwise.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager cm = (android.content.ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(info.hotline);
                        } else {
                            android.text.ClipboardManager cm = (android.text.ClipboardManager) activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(info.hotline);
                        }
                        Toast.makeText(HotLineListAct.this, R.string.copy_successfully, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "" + info.hotline, null));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure, such as no app handling the dial intent, is printed and the tap
                    // does nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always switches from the progress bar to the list. The WeChat entry is matched by region
     * name. When it is appended, it goes onto the list that was passed in, so a cached result's
     * own list gains it; later calls with that list find it and do not add it twice. A new adapter
     * is built on each call.
     */
    private void showServices(List<ServicesInfo> result) {
        listView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        if (result == null) {
            result = new ArrayList<ServicesInfo>();
        }
        // 是否存在官方微信号
        boolean isFilm = false;
        String filmWechat = getString(R.string.str_offical_weixin_number);
        for (int i = 0; i < result.size(); i++) {
            ServicesInfo info = result.get(i);
            if (filmWechat != null && filmWechat.equals(info.regionName)) {
                isFilm = true;
                break;
            }
        }
        if (!isFilm) {
            ServicesInfo info = createServicesInfo(getString(R.string.str_offical_weixin_number),
                    getString(R.string.offical_weixin_number), R.drawable.icon_weixin);
            result.add(info);
        }
        adapter = new HotlineAdapter(activity, result);
        listView.setAdapter(adapter);
    }

    private void findViews() {
        listView = (ListView) findViewById(android.R.id.list);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        emptyView = (TextView) findViewById(R.id.tv_noContent);
    }

    private void setListeners() {
        setOnItemClickListener();
    }

    /**
     * Cached data is shown before the network check, so an offline start still lists the last
     * saved hotlines. With no cache and no network, no fetch runs.
     */
    private void initData() {
        cachedResult = ResultStore.loadServicesInfo(activity);
        if (cachedResult != null) {
            applyResults(cachedResult, null);
        }
        if (NetworkUtil.isNetworkConnected(this)) {
            loadServicesInfo();
        }
    }

    /**
     * The only place a fetch starts is initData in onCreate, so returning to this screen after
     * onPause cancels a fetch does not start another one.
     */
    private void loadServicesInfo() {
        fetchTask = new ServicesInfoTask(activity, new TaskCallback() {

            @Override
            public void onPreExecute() {
                // The progress bar replaces the list only when nothing cached is on screen;
                // otherwise the old list stays visible while refreshing.
                if (cachedResult == null) {
                    listView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }

            private void onResult(final ServicesInfoResult freshResult) {
                // applyResults runs while cachedResult still holds the previous value, so a failed
                // fetch falls back to it. Only a "00" result then replaces the cache and is
                // written through ResultStore.
                applyResults(cachedResult, freshResult);
                if (freshResult != null && "00".equals(freshResult.result)) {
                    cachedResult = freshResult;
                    ResultStore.saveServicesInfo(activity, cachedResult);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onResult((ServicesInfoResult) result);
            }
        });
        fetchTask.execute();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.more_hot_line);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_leftIcon:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hot_line_list_act);
        super.onCreate(savedInstanceState);
        activity = this;
        findViews();
        setListeners();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels with interruption when the screen leaves the foreground.
        if (fetchTask != null && !fetchTask.isCancelled()) {
            fetchTask.cancel(true);
        }
    }

}
