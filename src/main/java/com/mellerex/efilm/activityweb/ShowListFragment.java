/*
 * Shows the list of shows (ActCycle) for the app's current city. loadCycles first reads a cached
 * JSON result for that city and shows it, then always runs ActCyclesTask. The reply is shown with
 * the cache as fallback, and a successful reply is saved back. showCycles records Success or
 * Failure under ajaxStatusKey in statusHolder. A pull-to-refresh resets that status and starts a
 * thread that polls it every 300 ms, then posts the outcome to a handler that ends the refresh. A
 * replaceAction broadcast also triggers a reload. Item taps are guarded by an app-wide secureMode
 * flag that a delayed handler message clears.
 */
package com.mellerex.efilm.activityweb;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.common.LoadState;
import com.mellerex.common.StatusMap;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.adapter.ShowListAdapter;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.ActCyclesResult;
import com.mellerex.efilm.task.ActCyclesTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

/**
 * 
 * 类说明:热映展映
 * 
 */
public final class ShowListFragment extends Fragment implements View.OnClickListener {

	// 广播Action切换场次
	public static String replaceAction = "show_replace_place";
	// 状态保存key
	public static String ajaxStatusKey = "ac_show_ajax_status";
	// fragment所处activity
	Activity hostActivity;

	// 进度条
	MyProgressBar progressBar;
	// 无内容显示
	LinearLayout noContentLayout;
	// 热映列表
	private ListView listView;
	// 热映列表适配器
	private ShowListAdapter adapter;
	// 提示消息文字
	private TextView remindText;
	// 重新加载文字
	private TextView reloadText;
	// 网络提示图标
	private ImageView noNetworkImage;
	// 下拉刷新布局
	PullToRefreshLayout refreshLayout;
	// 网络出错
	private LinearLayout netErrorLayout;
	// 加载状态保存
	StatusMap statusHolder;
	// 异步任务
	private ActCyclesTask loadTask;
	/**
	 * 场次变更广播
	 */
	private BroadcastReceiver replaceReceiver = new BroadcastReceiver() {
		// A replaceAction broadcast reloads the list. loadCycles reads the current place again, so
		// the new city's cache and data are used.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(replaceAction)) {
				// 更新场次信息
				loadCycles();
			}
		}
	};

	public static ShowListFragment newInstance() {
		return new ShowListFragment();
	}

	/**
	 * 点击事件跳转
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 防止重复点击,500毫秒后恢复
			if (!EfilmApplication.instance.secureMode) {

				// The flag lives on EfilmApplication.instance, so the guard is app-wide rather
				// than per list; handler clears it when message 1000 arrives.
				EfilmApplication.instance.secureMode = true;

				handler.sendEmptyMessageDelayed(1000, 500);

				// The item comes from the adapter currently bound to the list, that is the latest
				// ShowListAdapter set by showCycles. It is passed to ShowDetailActivity under the
				// extra key "actcycle".
				ActCycle item = (ActCycle) ((Adapter) parent.getAdapter())
						.getItem(position);
				Intent intent = new Intent(hostActivity,
						ShowDetailActivity.class);
				intent.putExtra("actcycle", item);
				startActivity(intent);

			}
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only message 1000, posted by the item click listener, ends the click guard; other
			// codes are ignored.
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}

		}

	};

	/**
	 * 更新展示列表
	 * 
	 * @param cache
	 *            缓存数据
	 * @param actCyclesResult
	 *            网络返回数据
	 */
	final void showCycles(ActCyclesResult cache, ActCyclesResult actCyclesResult) {
		// Chooses the screen in a fixed priority: a network result with code "00", then a cached
		// result with "00", then a network "02", then anything else. Example: the cache holds "00"
		// with items and the network returns "02"; the cache branch wins, the cached list stays
		// visible and Success is recorded. A "00" result with a null or empty list still counts as
		// Success and shows the no-shows text. Every branch writes ajaxStatusKey, and that write
		// is what ends the pull-to-refresh poll.
		if(actCyclesResult != null && "00".equals(actCyclesResult.result)){
			// 有网络数据
			if(actCyclesResult.actCycles != null && actCyclesResult.actCycles.size() > 0){
				listView.setVisibility(View.VISIBLE);
				adapter = new ShowListAdapter(actCyclesResult.actCycles,hostActivity);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				statusHolder.put(ajaxStatusKey, LoadState.Success);
			}else{
				reloadText.setVisibility(View.GONE);
				remindText.setText("该城市暂无演出信息");
				remindText.setVisibility(View.VISIBLE);
				noNetworkImage.setVisibility(View.GONE);
				// 无列表内容
				listView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				statusHolder.put(ajaxStatusKey, LoadState.Success);
			}
		}else if(cache != null && "00".equals(cache.result)){
			// 有缓存数据
			if(cache.actCycles != null && cache.actCycles.size() > 0){
				listView.setVisibility(View.VISIBLE);
				adapter = new ShowListAdapter(cache.actCycles,hostActivity);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				statusHolder.put(ajaxStatusKey, LoadState.Success);
			}else{
				reloadText.setVisibility(View.GONE);
				remindText.setText("该城市暂无演出信息");
				remindText.setVisibility(View.VISIBLE);
				noNetworkImage.setVisibility(View.GONE);
				// 无列表内容
				listView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				statusHolder.put(ajaxStatusKey, LoadState.Success);
			}
		}else if(actCyclesResult != null && "02".equals(actCyclesResult.result)){
			reloadText.setVisibility(View.VISIBLE);
			noNetworkImage.setVisibility(View.VISIBLE);
			remindText.setVisibility(View.GONE);
			// 失败
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			statusHolder.put(ajaxStatusKey, LoadState.Failure);
		}else{
			reloadText.setVisibility(View.VISIBLE);
			noNetworkImage.setVisibility(View.VISIBLE);
			remindText.setVisibility(View.GONE);
			// 失败
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			statusHolder.put(ajaxStatusKey, LoadState.Failure);
		}
	}

	/**
	 * 加载展示场次信息
	 */
	final void loadCycles() {
		// cityCode is captured once, so the reply is stored under the city that was current when
		// the request began, even if the place changes before it returns.
		ServiceFactory.getInstance();
		// 读取缓存信息
		final String cityCode = ServiceFactory
				.getAppConfig(hostActivity).getCurPlace().cityCode;
		Activity activity = getActivity();
		Gson gson = new Gson();
		SaveInfoManager.getInstance();
		// The saved JSON is keyed by name "buyticket", flag "AcShowModule" and the city code as
		// exp. Gson returns null when nothing is stored, which leaves cache null.
		final ActCyclesResult cache = gson.fromJson(SaveInfoManager
				.getSavedValue(activity, "buyticket", "AcShowModule", cityCode), ActCyclesResult.class);
		// 设置数据
		if (cache != null) {
			// 虽然有缓存,还是再发一次请求
			showCycles(cache, null);
		}
		loadTask = new ActCyclesTask(hostActivity, new TaskListener() {
			@Override
			public void onPreExecute() {
				// 如果缓存为空,那么显示进度条
				if (cache == null) {
					noContentLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					Log.i("wan", "------------myProgressBar");
				}
			}

			@Override
			public void onPostExecute(Object data) {
				// 显示数据
				ActCyclesResult actCyclesResult = (ActCyclesResult) data;
				// The progress bar is hidden here because the success branches of showCycles do
				// not hide it themselves.
				progressBar.setVisibility(View.GONE);
				// cache is the value read before the request, so a failed reply falls back to it
				// by the priority in showCycles.
				showCycles(cache, actCyclesResult);

				// 存入缓存
				if (actCyclesResult != null && "00".equals(actCyclesResult.result)) {
					Activity activity = getActivity();
					String buyticket = "buyticket";
					String acshowmodule = "AcShowModule";
					String cityCode2 = cityCode;
					Gson f2 = new Gson();
					SaveInfoManager.getInstance();
					if ("00".equals(actCyclesResult.result)) {
						String json = f2.toJson(actCyclesResult);
						// Saving under the same name, flag and city code as the read in loadCycles
						// lets the next call find this result. Only "00" replies are stored, so a
						// failed reply never overwrites a good cache.
						SaveInfoManager.saveValue(activity, buyticket,
								acshowmodule, json, cityCode2);
					}
				}
			}
		});
		loadTask.execute(cityCode, "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the network-error and the no-content layouts retry through the same load path.
		case R.id.ll_net_error:
		case R.id.ll_no_content:
			loadCycles();
			break;
		}

	}

	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// hostActivity is set here and later used by loadCycles, the item click and the receiver
		// calls in onResume, onPause and onDestroy. statusHolder is likewise created and its key
		// registered before the first loadCycles at the end of this method, since showCycles
		// writes that key.
		hostActivity = getActivity();
		View rootView = inflater.inflate(R.layout.ac_show_fragment, null);
		// 状态Map
		statusHolder = new StatusMap();
		// 注册状态
		statusHolder.registerUnknown(new String[]{ajaxStatusKey});
		// 影展列表
		rootView.findViewById(R.id.show_listView);
		// 网络错误
		netErrorLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_net_error);
		// 展示列表
		listView = (ListView) rootView.findViewById(R.id.show_listView);
		listView.setOnItemClickListener(itemClickListener);
		// 加载进度条从框架获取
		progressBar = (MyProgressBar) rootView
				.findViewById(R.id.start_ProgressBar);
		progressBar.setProgressText(R.string.loading);
		// 无内容显示
		noContentLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_no_content);
		remindText = (TextView) rootView.findViewById(R.id.remindText);
		reloadText = (TextView) rootView.findViewById(R.id.reloadText);
		noNetworkImage = (ImageView) rootView.findViewById(R.id.noFlimNetWork);
		// 刷新布局
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.ac_refresh_view);
		// 注册点击事件
		noContentLayout.setOnClickListener(this);
		// 初始加载完成之前,不允许上拉加载,允许下拉刷新
		((PullableListView) listView).setPullDownEnabled(true);
		((PullableListView) listView).setPullUpEnabled(false);
		// 刷新监听
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout layout) {
				// This handler is created inside onRefresh, so refreshComplete runs on that thread
				// rather than on the worker below.
				final Handler refreshHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Message 0 maps to refreshComplete(0) for success and 1 to
						// refreshComplete(1) for failure; other codes are ignored.
						switch (msg.what) {
						case 0:
							refreshLayout.refreshComplete(0);
							break;
						case 1:
							refreshLayout.refreshComplete(1);
							break;
						}
					};
				};
				// 更新状态
				statusHolder.resetToWaiting();
				new Thread(new Runnable() {
					public void run() {
						while (true) {
							try {
								// 加载未完成时,睡眠0.3秒
								if (statusHolder.isAnyWaiting()) {
									// Polls every 300 ms. An InterruptedException is printed and
									// the loop keeps polling, so the thread ends only once no
									// status is waiting, after posting exactly one message.
									Thread.sleep(300);
								} else {
									// 加载完成后,通知刷新结果
									if (statusHolder.isAllSuccess()) {
										refreshHandler.sendEmptyMessage(0);
									} else {
										refreshHandler.sendEmptyMessage(1);
									}
									return;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();

				loadCycles();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
			}
		});
		
		netErrorLayout.setOnClickListener(this);
		// 加载剧目信息
		loadCycles();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (replaceReceiver != null) {
				// Releases the receiver if it is still registered; the exception from unregistering
				// one that is not registered is caught and only logged.
				hostActivity.unregisterReceiver(replaceReceiver);
			}
		} catch (Exception e) {
			Log.d("tag", "receiver Exception");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(replaceAction);
		// Each onResume registers and each onPause removes the receiver, so broadcasts reach it
		// only while the fragment is resumed.
		hostActivity.registerReceiver(replaceReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		hostActivity.unregisterReceiver(replaceReceiver);
	}
}
