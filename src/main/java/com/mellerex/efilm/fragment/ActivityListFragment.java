/*
 * Shows a list of promotional activities for a city, drawing any cached result at once and then
 * fetching fresh data in the background. onCreateView finds the views, wires the list click
 * handler and starts loadActivities. That method reads the cache and starts ActivityInfoTask2,
 * whose callbacks feed showResult. showResult switches between the list, an empty notice, a
 * failure panel and a spinner, preferring a network result with code "00" over the cached one.
 * Tapping the failure or empty panel retries when the network is available, and tapping a list
 * item opens the detail page with that item's fields as extras.
 */
package com.mellerex.efilm.fragment;

import com.mellerex.statistics.ClickStatistics;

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
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.City;

import java.util.List;

public class ActivityListFragment extends BaseFragment implements View.OnClickListener{
	private TextView reloadText;
	private ImageView networkImage;
	private ListView listView;
	private LinearLayout progressLayout;
	private LinearLayout noContentLayout;
	private ActivityAdapter adapter;
	private TextView remindText;
	private ActivityInfoTask2 task;
	/**
	 * Set in onCreateView; it must be set before loadActivities or the click handlers run, since
	 * the adapter, the task and the intents all use it.
	 */
	private FragmentActivity activity;
	
	/**
	 * The text is stored in the fragment arguments under the key "url", which Android keeps when
	 * it re-creates the fragment.
	 */
	public static ActivityListFragment newInstance(String content){
		ActivityListFragment fragment = new ActivityListFragment();
		Bundle args = new Bundle();
		args.putSerializable("url", content);
		fragment.setArguments(args);
		return fragment;
	}

	private void initViews(View view)
	{
		remindText = (TextView) view
				.findViewById(R.id.remind_no_activity);
		reloadText = (TextView) view.findViewById(R.id.reloadTextGone);
		networkImage = (ImageView) view.findViewById(R.id.netWorkImage);
		noContentLayout = (LinearLayout) view
				.findViewById(R.id.activity_ll_no_content);
		// The no-content panel doubles as the retry button, handled in onClick.
		noContentLayout.setOnClickListener(this);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.ll_progressBar);
		listView = (ListView) view
				.findViewById(R.id.list);	
	}

	private void showResult(ActivityInfoResult cachedResult,
			ActivityInfoResult result) {
		// A network result wins whenever its code is "00"; otherwise the cached result is tried,
		// and the failure panel shows only when neither has "00". Example: a fetch returning null
		// after a cached list was drawn falls to the second branch and draws the cache again.
		if (result != null && "00".equals(result.result)) {
			// 网络有结果
			if (result.activityInfos == null || result.activityInfos.size() <= 0) {
				// 暂无活动
				listView.setVisibility(View.GONE);
				// A null or empty list with code "00" shows the no-activities notice with the
				// generic city label, not the failure panel.
				String cityName = "该城市";
				remindText
						.setText(cityName + "暂无优惠活动");
				remindText.setVisibility(View.VISIBLE);
				reloadText.setVisibility(View.GONE);
				networkImage.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
			} else {
				// 显示活动列表界面
				listView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				List<ActivityInfo> list = result.activityInfos;
				String imgUrl = result.activityInfos.get(0).activityBanner;
				// A new adapter is built on each successful display rather than updating the
				// existing one.
				adapter = new ActivityAdapter(activity,
						list);
				listView.setAdapter(adapter);
			}

		} else if (cachedResult != null
				&& "00".equals(cachedResult.result)) {
			// 显示本地结果
			if (cachedResult.activityInfos == null || cachedResult.activityInfos.size() <= 0) {
				// 本地暂无活动
				String cityName = "该城市";
				remindText
						.setText(cityName + "暂无优惠活动");
				remindText.setVisibility(View.VISIBLE);
				reloadText.setVisibility(View.GONE);
				networkImage.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
			} else {
				// 显示活动列表界面
				listView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				List<ActivityInfo> list = cachedResult.activityInfos;
				String imgUrl = cachedResult.activityInfos.get(0).activityBanner;
				adapter = new ActivityAdapter(activity,
						list);
				listView.setAdapter(adapter);
			}
		} else {
			// 显示加载失败界面
			remindText.setVisibility(View.GONE);
			reloadText.setVisibility(View.VISIBLE);
			networkImage.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 重新加载
	 */
	private void reload() {
			loadActivities();
	}

	@Override
	public void refresh() {
		// Only turns on the spinner. If the views are not created yet, the NullPointerException
		// from the unset layout is swallowed.
		try {
			progressLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public void loadActivities() {
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		String cityCode = "";
		if (city != null) {
			cityCode = city.cityCode;
		}
		// The host's cityCode takes precedence, and the saved last city is used only when the
		// host's value is empty. The cast requires the host to be ActListActivity.
		cityCode = ((ActListActivity) activity).cityCode;
		if (TextUtils.isEmpty(cityCode) && city != null) {
			cityCode = city.cityCode;
		}
		// Copied to a final local so the callback saves under the same code that was used for the
		// cache lookup.
		final String savedCityCode = cityCode;
		// 读取本地缓存的活动信息
		final ActivityInfoResult cachedResult = ResultStore.loadFindActivity(getActivity(), cityCode);
		// Passing a null network result makes showResult draw the cache immediately, before the
		// task starts.
		if (cachedResult != null) {
			showResult(cachedResult, null);
		}
		task = new ActivityInfoTask2(activity,
				new ActivityInfoTask2.ActivityInfoCallback() {
					@Override
					public void onPreExecute() {
						// The spinner replaces the list only when nothing was cached, so cached
						// items stay visible during the fetch.
						if (cachedResult == null) {
							listView.setVisibility(View.GONE);
							progressLayout.setVisibility(View.VISIBLE);
							noContentLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPostExecute(ActivityInfoResult result) {
						showResult(cachedResult, result);
						// Only a result with code "00" is written to the cache; a failed fetch
						// writes nothing.
						if (null != result
								&& "00"
										.equals(result.result)) {
							ResultStore.saveFindActivity(getActivity(), result, savedCityCode);
						}
					}
				});
		task.execute(cityCode, "", "", "");
	}

	public void initListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClickStatistics.onEvent("0610020503", "点击活动列表-选择活动", null);
				// The clicked item is read back from the adapter through the list, and its fields
				// become extras for the detail screen.
				ActivityInfo info = (ActivityInfo) parent
						.getItemAtPosition(position);
				Intent activityIntent = new Intent(activity, ActivityDetailWebAct.class);
				activityIntent.putExtra("activity_id", info.activityId);
				activityIntent.putExtra("common_web_url", info.activityUrl);
				activityIntent.putExtra("common_web_title", info.title);
				activityIntent.putExtra("activity_endtime", info.endTime);
				activityIntent.putExtra("activity_description", info.description);
				activityIntent.putExtra("activity_shareDetail", info.shareDetail);
				activityIntent.putExtra("activity_shareImg", info.shareImg);
				activity.startActivity(activityIntent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_ll_no_content:
			// Retries only when a connection exists; otherwise a short toast shows the
			// network-error text and the panel stays as it is.
			if (NetworkDetector.isNetworkAvailable(activity)) {
				reload();
			} else {
				Toast.makeText(activity, getString(R.string.prompt_network_error), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured first because initListeners' click handler and the immediate reload both use
		// it.
		activity = getActivity();
		// Inflated without a parent, so the container's layout params are not applied to the root
		// element.
		View view = inflater.inflate(R.layout.frg_find_zixun, null);
		initViews(view);
		initListeners();
		reload();
		return view;
	}

	
}
