/*
 * Shows a city's list of show cycles, with a horizontal bar of category buttons above it,
 * pull-down refresh, and empty and error states. loadClasses gets the category list, from the
 * repository or from an ActClassTask when the stored list is empty, and then calls initData.
 * initData resets the filter to "all", reads the current city and its saved cycles, builds the
 * buttons and starts loadCycles. showCycles picks what to display and records the outcome under
 * AJAX_STATUS_KEY in ajaxStatus; the pull-to-refresh poller waits on that state before it ends the
 * refresh animation. A city-change broadcast, or a tap on an error view, restarts the same chain
 * through loadClasses.
 */
package com.mellerex.efilm.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ActCycleAdapter;
import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.ActClassTask;
import com.mellerex.efilm.task.ActCyclesTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.ActClass;
import com.mellerex.efilm.model.ActClassResult;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.ActCyclesResult;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.util.Logger2;
import com.mellerex.util.RequestState;
import com.mellerex.util.RequestStateMap;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;

public class ShowListFragment extends Fragment implements View.OnClickListener{

	private Activity activity;
	private ListView listView;
	private ActCycleAdapter adapter;
	private MyProgressBar progressBar;
	private LinearLayout noContentLayout;
	private TextView remindText;//没影讯文本
	private TextView reloadText;
	private ImageView networkErrorImage;
	private PullToRefreshLayout refreshLayout;
	private LinearLayout netErrorLayout;
    
    /**
     * Only key added to ajaxStatus, so allSuccess and noneWaiting depend on this one request
     * state, and showCycles sets it on every branch.
     */
    public static String AJAX_STATUS_KEY = "ac_show_ajax_status";
	private RequestStateMap ajaxStatus;
	/**
	 * Most recent cycle request, kept so that loadCycles can cancel it before it starts another
	 * one.
	 */
	private ActCyclesTask cycleLoadTask;
	
	public static String ACTION_REPLACE_PLACE="show_replace_place";//切换城市广播

	public static ShowListFragment newInstance() {
	    return new ShowListFragment();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
        View view = inflater.inflate(R.layout.ac_show_fragment, null);
        
        // Created before initViews, because the refresh listener set up there reads ajaxStatus.
        ajaxStatus = new RequestStateMap();
    	ajaxStatus.addKeys(AJAX_STATUS_KEY);
    	
    	initViews(view);
    	setListeners();
    	
    	// Runs after initViews and setListeners, because the load chain ends in showCycles and
    	// buildClassButtons, which use the views found there.
    	loadClasses();
    	
        return view;

      }
	private void initViews(View view) {
		view.findViewById(R.id.show_listView);
		classesScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_show_classes);
		netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
		classesLayout = (LinearLayout) view.findViewById(R.id.ll_show_classes);
		listView = (ListView) view.findViewById(R.id.show_listView);
		listView.setOnItemClickListener(itemClickListener);
		progressBar = (MyProgressBar) view.findViewById(R.id.start_ProgressBar);
		progressBar.setProgressText(R.string.loading);
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		remindText = (TextView) view.findViewById(R.id.remindText);
		reloadText = (TextView) view.findViewById(R.id.reloadText);
		networkErrorImage = (ImageView) view.findViewById(R.id.noFlimNetWork);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ac_refresh_view);
		
		// A tap on the empty or reload view goes to onClick, which restarts the load through
		// loadClasses.
		noContentLayout.setOnClickListener(this);
		
		((PullableListView) listView).setCanPullDown(true);
		((PullableListView) listView).setCanPullUp(false);

		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullRefreshView) {
				// Created inside onRefresh on the UI thread, so refreshComplete is never called
				// from the polling thread; 0 and 1 are the only codes it handles.
				final Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							refreshLayout.refreshComplete(0);
							break;
						case 1:
							refreshLayout.refreshComplete(1);
							break;

						default:
							break;
						}
					}
				};
				// Marks the state as waiting before loadClasses runs, so the poller cannot see an
				// earlier Success and end the refresh before the new result is in.
				ajaxStatus.setAllWaiting();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// Checks every 300 ms until showCycles moves the key out of Waiting. An
						// interrupt is logged and the loop continues, so the thread only stops
						// when a result arrives.
						while (true) {
							try {
								if (ajaxStatus.noneWaiting()) {
									break;
								}
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Sends 0 when every tracked request succeeded and 1 otherwise. The
						// handler runs refreshComplete on the thread that created it.
						if (ajaxStatus.allSuccess()) {
							h.sendEmptyMessage(0);
						} else {
							h.sendEmptyMessage(1);
						}
					}
				});
				t.start();
				loadClasses();			
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				
			}

		});
	}

	/**
	 * Scroll container and row for the category buttons, filled by buildClassButtons.
	 */
	HorizontalScrollView classesScrollView;
	LinearLayout classesLayout;

	private ActClassTask classLoadTask;

	/**
	 * Chooses the display in priority order: a network result "00", then a cached result "00",
	 * then a network result "02", otherwise the network-error layout. Example: the network result
	 * is null and the cache is "00" with 3 cycles, so the 3 cached cycles are listed and the state
	 * is Success. A "00" result with a null or empty list shows the no-shows message, which also
	 * counts as Success.
	 */
	private void showCycles(ActCyclesResult cachedResult, ActCyclesResult netResult) {
		if(netResult!=null && "00".equals(netResult.result)){
	    	if(netResult.actCycles == null || netResult.actCycles.size()<=0){
	    		reloadText.setVisibility(View.GONE);
	     		remindText.setText("该城市暂无此类演出信息");
	     		remindText.setVisibility(View.VISIBLE);
	     		networkErrorImage.setVisibility(View.GONE);
	     		listView.setVisibility(View.GONE);
	     		refreshLayout.setVisibility(View.GONE);
	     		netErrorLayout.setVisibility(View.GONE);
	     		noContentLayout.setVisibility(View.VISIBLE);
	     		ajaxStatus.setState(AJAX_STATUS_KEY, RequestState.Success);
			}else {
				listView.setVisibility(View.VISIBLE);
				adapter = new ActCycleAdapter(netResult.actCycles, activity);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				ajaxStatus.setState(AJAX_STATUS_KEY, RequestState.Success);
			}      
	    }else if(cachedResult != null && "00".equals(cachedResult.result)){
	     	if (cachedResult.actCycles == null || cachedResult.actCycles.size()<=0) {
	     		reloadText.setVisibility(View.GONE);
	     		remindText.setText("该城市暂无此类演出信息");
	     		remindText.setVisibility(View.VISIBLE);
	     		networkErrorImage.setVisibility(View.GONE);
	     		listView.setVisibility(View.GONE);
	     		refreshLayout.setVisibility(View.GONE);
	     		netErrorLayout.setVisibility(View.GONE);
	     		noContentLayout.setVisibility(View.VISIBLE);
	     		ajaxStatus.setState(AJAX_STATUS_KEY, RequestState.Success);
			}else {
				listView.setVisibility(View.VISIBLE);
				adapter = new ActCycleAdapter(cachedResult.actCycles, activity);
				listView.setAdapter(adapter);
				refreshLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				ajaxStatus.setState(AJAX_STATUS_KEY, RequestState.Success);
			}      
	    }else if (netResult != null && "02".equals(netResult.result)) {
	    	reloadText.setVisibility(View.VISIBLE);
	    	networkErrorImage.setVisibility(View.VISIBLE);
	    	remindText.setVisibility(View.GONE);
	    	listView.setVisibility(View.GONE);
	    	progressBar.setVisibility(View.GONE);
	    	netErrorLayout.setVisibility(View.GONE);
	    	refreshLayout.setVisibility(View.GONE);
	    	noContentLayout.setVisibility(View.VISIBLE);
	    	ajaxStatus.setState(AJAX_STATUS_KEY, RequestState.Failure);	    	
		}
	    else{
	    	reloadText.setVisibility(View.VISIBLE);
	    	networkErrorImage.setVisibility(View.VISIBLE);
	    	remindText.setVisibility(View.GONE);
	    	listView.setVisibility(View.GONE);
	    	progressBar.setVisibility(View.GONE);
	    	refreshLayout.setVisibility(View.GONE);
	    	noContentLayout.setVisibility(View.GONE);
	    	netErrorLayout.setVisibility(View.VISIBLE);
	    	ajaxStatus.setState(AJAX_STATUS_KEY, RequestState.Failure);
	    }
	}

	//缓存数据
	ActCyclesResult cachedCycles;
		
	/**
	 * Set in initData from the repository's current place, and used both as the request argument
	 * and as the cache key.
	 */
	String cityCode;

	/**
	 * Cancels any running cycle task that has not already been cancelled, then starts one for the
	 * given filter. Empty classId and orderSort mean the "all" filter.
	 */
	private void loadCycles(final String classId, final String orderSort) {
		if (cycleLoadTask != null && !cycleLoadTask.isCancelled()) {
			cycleLoadTask.cancel(true);
		}

		cycleLoadTask = new ActCyclesTask(activity, new TaskCallback() {
			
			@Override
			public void onPreExecute() {
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				Logger2.info("wan", "------------myProgressBar");
			}

			@Override
			public void onPostExecute(Object o) {
				onResult((ActCyclesResult) o);
			}

			// Hides the spinner before showCycles changes the views, whatever the result is.
			public void onResult(ActCyclesResult result) {
				progressBar.setVisibility(View.GONE);
				// 如果类别为全部，页面上有缓存数据
				if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(orderSort)) {
					// Only the unfiltered view can fall back to the cached cycles, and only a "00"
					// result is saved for cityCode. A filtered view passes null for the cache, so
					// a failed filtered request shows the error state rather than the "all" list.
					showCycles(cachedCycles, result);
					if (result != null && "00".equals(result.result)) {
						ResultStore.saveActCycles(ShowListFragment.this.getActivity(), result, cityCode);
					}
				} else {
					// 无缓存数据
					showCycles(null, result);
				}

			}
		});

		// The last two arguments carry the filter; the other values are passed exactly as shown.
		cycleLoadTask.execute(cityCode, "", "", classId, orderSort);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores the tap while the application-wide secureMode flag is set; resetHandler
			// clears it 500 ms after the tap that set it.
			if (EfilmApplication.instance.secureMode) {
				return;
			}
			//锁定点击，500毫秒后解锁，防止快速重复点击
			EfilmApplication.instance.secureMode = true;
			// The what value 1000 must match the case in resetHandler, or the lock is never
			// released.
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			
			ActCycle ac = (ActCycle) parent.getAdapter().getItem(position);
			
			// A cycle with a non-blank wapUrl opens in AcShowWapDetailActivity with that URL;
			// otherwise the whole ActCycle goes to ShowDetailActivity as the "actcycle" extra.
			if(!StringUtils.isBlank(ac.wapUrl)){
				Intent intent = new Intent(ShowListFragment.this.activity,AcShowWapDetailActivity.class);
				intent.putExtra("url", ac.wapUrl);
				startActivity(intent);
			}else{
				Intent intent = new Intent(ShowListFragment.this.activity, ShowDetailActivity.class);
				intent.putExtra("actcycle", ac);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void onDestroy() {        
		 super.onDestroy();
	     // Any exception from unregisterReceiver is caught and only logged, so onDestroy always
	     // completes.
	     try{	
	     	if (refreshReceiver!=null) {
	     		activity.unregisterReceiver(refreshReceiver);		     		
	     	}  	
	     }catch (Exception e) {
	     	Logger2.debug("tag", "receiver Exception");
	     }        
	}
	
	/**
	 * Starts an ActClassTask only when the stored result and its actClassify list both exist and
	 * the list is empty. Otherwise, including a null stored result, it calls initData straight
	 * away with what the repository returned.
	 */
	private void loadClasses() {
		classResult = RepositoryManager.getInstance()
				.getOrderRepository(activity).getShowClass();
		// 缓存的类别为空时请求网络
		if (classResult != null && classResult.actClassify != null
				&& classResult.actClassify.isEmpty()) {
			// Cancels any class task still running, so that a repeated reload runs just the newest
			// one.
			if (classLoadTask != null && !classLoadTask.isCancelled()) {
				classLoadTask.cancel(true);
			}
			classLoadTask = new com.mellerex.efilm.task.ActClassTask(
					getActivity());
			classLoadTask.setCallback(new TaskCallback() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(Object o) {
					onResult((ActClassResult) o);
				}

				// Keeps a fetched class list, then calls initData whatever the task returns.
				public void onResult(ActClassResult result) {
					if (result != null && result.actClassify != null) {
						classResult = result;
					}
					initData();
				}
			});
			classLoadTask.execute("");
		} else {
			initData();
		}
	}

	/**
	 * Clears the row, then adds an "all" button, highlighted at first, and one button per
	 * category, each tagged with its ActClass. The casts in the click handlers are valid because
	 * this method adds only Buttons to classesLayout.
	 */
	private void buildClassButtons() {
		classesLayout.removeAllViews();
		
		Button button = new Button(activity);
		button.setText("全部");
		button.setPadding(30, 0, 30, 0);
		button.setBackground(null);
		button.setTextColor(activity.getResources().getColor(R.color.color_84159f));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every button goes back to the normal colour before the tapped one is
				// highlighted. With only the "all" button there is nothing to reset.
				int count = classesLayout.getChildCount();
				if(count>1){
					for(int i=0;i<count;i++){
						Button b = (Button) classesLayout.getChildAt(i);
						b.setTextColor(activity.getResources().getColor(R.color.color_252525));
					}
				}
				button.setTextColor(activity.getResources().getColor(R.color.color_84159f));
				
				// These fields are written as well as passed on, so that refreshCycles repeats the
				// same filter.
				classId = "";
				orderSort = "";
				loadCycles(classId, orderSort);
			}
		});
		classesLayout.addView(button);
		// The loop reads classResult.actClassify directly; only classResult itself is null-checked
		// here.
		if (classResult != null) {
			if (classResult.actClassify.size() > 0) {
				for (int i = 0; i < classResult.actClassify.size(); i++) {
					Button button2 = new Button(activity);
					button2.setText(classResult.actClassify.get(i).actClassifyName);
					button2.setPadding(30, 0, 30, 0);
					button2.setBackground(null);
					button2.setTag(classResult.actClassify.get(i));
					button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							int count = classesLayout.getChildCount();
							if(count>1){
								for(int i=0;i<count;i++){
									Button b = (Button) classesLayout.getChildAt(i);
									b.setTextColor(activity.getResources().getColor(R.color.color_252525));
								}
							}
							Button bt = (Button) v;
							bt.setTextColor(activity.getResources().getColor(R.color.color_84159f));
							
							
							// Reads the category that this button was tagged with when it was
							// built.
							ActClass actClass = (ActClass) bt.getTag();
							classId = actClass.actClassifyId;
							orderSort = actClass.orderSort;

							loadCycles(classId, orderSort);
						}
					});
					button2.setTextColor(activity .getResources().getColor(R.color.color_252525));
					classesLayout.addView(button2);
				}
			}
		}
	}

	public void setListeners() {
		netErrorLayout.setOnClickListener(this);
		//横向滑动类别栏时，不让父布局拦截触摸事件
		classesScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent views from taking the touch while a finger is on the category bar,
				// and lets them again on ACTION_UP. Returning false leaves normal scrolling to the
				// HorizontalScrollView.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					classesScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					classesScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	ActClassResult classResult;
	/**
	 * Resets the filter to "all" before it builds the buttons, so the highlighted "all" button
	 * matches the request that follows.
	 */
	public void initData() {

		classId = "";
		orderSort = "";

		cityCode = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace().cityCode;

		// Cached cycles for the current city, or null. loadCycles uses them as the fallback only
		// for the "all" filter.
		cachedCycles = ResultStore.loadActCycles(getActivity(), cityCode);
		buildClassButtons();
		refreshCycles();
	}

	private String classId = "";
	private String orderSort = "";

	void refreshCycles() {
		// Shows the saved cycles at once. showCycles then marks the state as Success, so the state
		// is set back to waiting and a refresh poller waits for the network result.
		if (cachedCycles != null) {
			showCycles(cachedCycles, null);
			ajaxStatus.setAllWaiting();
		}
		loadCycles(classId, orderSort);
	}
 
	/**
	 * Clears the click lock when message 1000 arrives; other message codes are ignored.
	 */
	private Handler resetHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				EfilmApplication.instance.secureMode = false;
				break;
			}
		};
	};
	//切换城市
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A city change reloads the categories, and initData then reads the new city code and
			// its own cache.
			if (intent.getAction().equals(ACTION_REPLACE_PLACE)) {
				loadClasses();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both the network-error layout and the no-content view restart the whole load from the
		// categories.
		switch (v.getId()) {
		case R.id.ll_net_error:
		case R.id.ll_no_content:
			loadClasses();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//注册切换城市广播
		IntentFilter filter = new IntentFilter(ACTION_REPLACE_PLACE);
		// Registered on every resume and unregistered in onPause.
		activity.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Unregisters the receiver registered in onResume, so broadcasts reach it only while the
	 * fragment is resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(refreshReceiver);
	}

}
