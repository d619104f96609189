/*
 * Shows the home page's recommended activities. When the view is created it reads the locally
 * stored activity info and shows it if the list is non-empty; otherwise it starts
 * ActivityInfoTask2 for the current city. That task's callback hides the list and shows the
 * progress bar while loading, then stores and shows a successful non-empty result, or shows the
 * no-content layout. The all button opens ShowFragAct to host the full activity list.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.view.MainCellActivityLayout;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.UnderlineView;

/**
 * 主页推荐活动
 */
public class ActivityListFragment2 extends Fragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = ActivityListFragment2.class.getSimpleName();

	private Activity activity;

	private MainCellActivityLayout activityLayout;

	private LinearLayout noContentLayout;

	private MyProgressBar progressBar;
	private UnderlineView underlineView;

	private TextView allButton;
	private ActivityInfoTask2 activityTask;

	/**
	 * Only inflates the layout and looks up views; it must run before bindListeners and
	 * showActivities, which use these fields.
	 */
	private View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.main_activity_frag, container, false);

		progressBar = (MyProgressBar) view.findViewById(R.id.myProgressBar2);
		progressBar.setProgressText(R.string.loading);

		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);

		activityLayout = (MainCellActivityLayout) view.findViewById(R.id.mcl);
		allButton = (TextView) view.findViewById(R.id.tv_all);
		underlineView = (UnderlineView) view.findViewById(R.id.ulv_title);

		return view;
	}

	private void bindListeners() {
		allButton.setOnClickListener(this);
	}

	/**
	 * The cache is read first. The network load runs only when the stored result is null or has no
	 * activities, so a non-empty cached list is shown with no refresh at all.
	 */
	private void showActivities() {
		underlineView.setColors("", "");
		// 从本地获取活动信息
		ActivityInfoResult result = RepositoryManager.getInstance().getActivityInfoRepository(activity).getActivityInfo();
		if (result != null && result.activityInfos != null && result.activityInfos.size() > 0) { // 显示数据
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			activityLayout.setVisibility(View.VISIBLE);
			activityLayout.setDataActivityInfo(result.activityInfos);
		} else {
			loadActivities();
		}
	}

	private void loadActivities() {
		activityTask = new ActivityInfoTask2(activity, new ActivityInfoTask2.ActivityInfoCallback() {

			@Override
			public void onPreExecute() {
				activityLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);

				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute(ActivityInfoResult result) {
				// Only result code "00" counts as success. A null result, another code or an empty
				// list all end on the no-content layout. Only a non-empty successful result is
				// saved, so an empty response never replaces the stored list.
				if (result != null && "00".equals(result.result)) {
					if (result.activityInfos != null && result.activityInfos.size() > 0) {
						// 把数据存在本地表
						RepositoryManager.getInstance().getActivityInfoRepository(activity).saveActivityInfo(result);
						// 显示数据
						activityLayout.setDataActivityInfo(result.activityInfos);
						activityLayout.setVisibility(View.VISIBLE);

						noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					} else {
						activityLayout.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} else {
					activityLayout.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		// The first task argument is the city code of the current place, taken from the base-data
		// repository.
		activityTask.execute(RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode, "", "", "");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_all:
			// ShowFragAct picks the fragment to host from the frag_content extra, here the simple
			// name of ActivityListFragment.
			Intent intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content", ActivityListFragment.class.getSimpleName());
			activity.startActivity(intent);
			break;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured first because showActivities and the task callback both pass it to the
		// repositories.
		activity = getActivity();

		View view = createView(inflater, container);
		bindListeners();
		showActivities();
		return view;
	}
}
