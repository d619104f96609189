/*
 * Shows a city's activities in a list, first from a cached JSON result and then from a fresh one
 * loaded in the background. loadData picks the city code and shows any cached result at once. It
 * then starts an ActivityInfoTask whose callback passes both the cached and the fresh result to
 * showResult, and writes a usable fresh result back to the cache under the same city code.
 * showResult toggles the list, the loading view and the no-content view, and in the no-content
 * state shows either the empty-city text or the reload text with the error icon. Tapping the
 * no-content view retries the load when the network is up, and tapping a row opens that activity's
 * detail page.
 */
package com.mellerex.efilm.activityweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActListActivity;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.adapter.ActivityAdapter;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.task.ActivityInfoCallback;
import com.mellerex.efilm.task.ActivityInfoTask;
import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.statistics.ClickStatistics;
import com.google.gson.Gson;

import java.util.List;

public final class ActivityListFragment extends BaseContentFragment implements View.OnClickListener {
    /**
     * Set in onCreateView from getActivity(). loadData casts it to ActListActivity to read the
     * selected city code, so any other host activity makes loadData throw ClassCastException.
     */
    FragmentActivity activity;
    private ActivityAdapter adapter;
    ListView listView;
    private ImageView loadErrorIcon;
    /**
     * A new task is created on every loadData call, including retries started from the no-content
     * view.
     */
    private ActivityInfoTask loader;
    LinearLayout loadingView;
    LinearLayout noContentView;
    private TextView noActivityText;
    private TextView reloadText;

    /**
     * Stores the given url in the arguments bundle under the key "url".
     */
    public static ActivityListFragment newInstance(String url) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Prefers the fresh result; falls back to the cached one
    final void showResult(ActivityInfoResult saveResult, ActivityInfoResult result) {
        // A result counts as usable only when it is non-null and its result field is "00". For
        // example, if the fresh result is null and the cached one is "00" with three items, the
        // three cached items are shown. If neither is usable, the reload text and error icon are
        // shown.
        if (result == null || !"00".equals(result.result)) {
            if (saveResult == null || !"00".equals(saveResult.result)) {
                this.noActivityText.setVisibility(View.GONE);
                this.reloadText.setVisibility(View.VISIBLE);
                this.loadErrorIcon.setVisibility(View.VISIBLE);
                this.noContentView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
            } else if (saveResult.activityInfos == null || saveResult.activityInfos.size() <= 0) {
                this.noActivityText.setText("该城市暂无优惠活动");
                this.noActivityText.setVisibility(View.VISIBLE);
                this.reloadText.setVisibility(View.GONE);
                this.loadErrorIcon.setVisibility(View.GONE);
                this.noContentView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
            } else {
                this.loadingView.setVisibility(View.GONE);
                this.noContentView.setVisibility(View.GONE);
                List<ActivityInfo> activityInfos = saveResult.activityInfos;
                saveResult.activityInfos.get(0);
                // A new adapter is built on every display, so the cached list shown first is fully
                // replaced when the fresh list arrives.
                this.adapter = new ActivityAdapter(this.activity, activityInfos);
                this.listView.setAdapter(this.adapter);
                this.listView.setVisibility(View.VISIBLE);
            }
        } else if (result.activityInfos == null || result.activityInfos.size() <= 0) {
            // This branch hides the list itself, so a cached list already shown by loadData does
            // not stay visible under the empty-city message.
            this.listView.setVisibility(View.GONE);
            this.noActivityText.setText("该城市暂无优惠活动");
            this.noActivityText.setVisibility(View.VISIBLE);
            this.reloadText.setVisibility(View.GONE);
            this.loadErrorIcon.setVisibility(View.GONE);
            this.noContentView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.noContentView.setVisibility(View.GONE);
            List<ActivityInfo> freshActivityInfos = result.activityInfos;
            result.activityInfos.get(0);
            this.adapter = new ActivityAdapter(this.activity, freshActivityInfos);
            this.listView.setAdapter(this.adapter);
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void loadData() {
        ServiceFactory.getInstance();
        // The last city saved in user settings may be null. It is used only when the host
        // activity's own city code is empty.
        City city = ServiceFactory.getUserSettings(this.activity).getLastCity();
        if (city != null) {
            String cityCode = city.cityCode;
        }
        String selectedCityCode = ((ActListActivity) this.activity).cityCode;
        if (TextUtils.isEmpty(selectedCityCode) && city != null) {
            selectedCityCode = city.cityCode;
        }
        // A final copy lets the anonymous callback use the same code for the cache key as for the
        // request, so cache entries stay separate per city.
        final String requestCityCode = selectedCityCode;
        FragmentActivity currentActivity = getActivity();
        Gson gson = new Gson();
        SaveInfoManager.getInstance();
        // The cache entry is keyed by "Find", "FindActivityModule" and the city code. When no
        // entry exists, Gson returns null for a null or empty JSON string, so nothing is shown
        // yet.
        final ActivityInfoResult saveResult = gson.fromJson(
                SaveInfoManager.getSavedValue(currentActivity, "Find", "FindActivityModule", requestCityCode),
                ActivityInfoResult.class);
        if (saveResult != null) {
            // Passing null as the fresh result makes showResult take its cached branches, so
            // cached content appears before the network request starts.
            showResult(saveResult, null);
        }
        this.loader = new ActivityInfoTask(this.activity, new ActivityInfoCallback() {
            @Override
            public final void onPreExecute() {
                // The loading view replaces the list only when there is no cache, so cached
                // content stays on screen while the fresh request runs.
                if (saveResult == null) {
                    ActivityListFragment.this.listView.setVisibility(View.GONE);
                    ActivityListFragment.this.loadingView.setVisibility(View.VISIBLE);
                    ActivityListFragment.this.noContentView.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onPostExecute(ActivityInfoResult result) {
                // This runs before the save below, so showResult compares against the cache read
                // at the start of loadData and not against the value about to be written.
                ActivityListFragment.this.showResult(saveResult, result);
                // Only a usable fresh result is saved, so a failed request never overwrites a good
                // cached entry.
                if (result != null && "00".equals(result.result)) {
                    FragmentActivity activity = ActivityListFragment.this.getActivity();
                    Gson gson = new Gson();
                    SaveInfoManager.getInstance();
                    if ("00".equals(result.result)) {
                        SaveInfoManager.saveValue(activity, "Find", "FindActivityModule", gson.toJson(result), requestCityCode);
                    }
                }
            }
        });
        // The task receives four strings. Only the first, the city code, is filled here; the other
        // three are empty.
        this.loader.execute(new String[]{requestCityCode, "", "", ""});
    }

    @Override
    public final void prepareReload() {
        // Only the loading view is shown here. The list and the no-content view keep their current
        // visibility, and no load is started.
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_ll_no_content:
                // Without a network connection, a toast is shown and the current views are left as
                // they are.
                if (!NetworkDetector.isNetworkAvailable(this.activity)) {
                    Toast.makeText(this.activity, getString(R.string.prompt_network_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    loadData();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        // Inflating with a null parent means the layout params of the XML root are not resolved
        // against the container.
        View contentView = inflater.inflate(R.layout.frg_find_zixun, null);
        this.noActivityText = (TextView) contentView.findViewById(R.id.remind_no_activity);
        this.reloadText = (TextView) contentView.findViewById(R.id.reloadTextGone);
        this.loadErrorIcon = (ImageView) contentView.findViewById(R.id.netWorkImage);
        this.noContentView = (LinearLayout) contentView.findViewById(R.id.activity_ll_no_content);
        this.noContentView.setOnClickListener(this);
        this.loadingView = (LinearLayout) contentView.findViewById(R.id.ll_progressBar);
        this.listView = (ListView) contentView.findViewById(R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickStatistics.onEvent("0610020503", "点击活动列表-选择活动");
                // The cast relies on ActivityAdapter returning ActivityInfo items. The activity's
                // id, url, title, end time, description and share fields are then passed as extras
                // to ActivityDetailWebAct.
                ActivityInfo activityInfo = (ActivityInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityListFragment.this.activity, ActivityDetailWebAct.class);
                intent.putExtra("activity_id", activityInfo.activityId);
                intent.putExtra("common_web_url", activityInfo.activityUrl);
                intent.putExtra("common_web_title", activityInfo.title);
                intent.putExtra("activity_endtime", activityInfo.endTime);
                intent.putExtra("activity_description", activityInfo.description);
                intent.putExtra("activity_shareDetail", activityInfo.shareDetail);
                intent.putExtra("activity_shareImg", activityInfo.shareImg);
                ActivityListFragment.this.activity.startActivity(intent);
            }
        });
        // Loading starts only after every view field has been assigned, because both the cached
        // display and the task callbacks set visibility on these views.
        loadData();
        return contentView;
    }
}
