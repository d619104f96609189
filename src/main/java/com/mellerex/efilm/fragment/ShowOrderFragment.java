/*
 * Shows a paged list of show orders, optionally topped by a header row for a pending pick-up order
 * with a live countdown. onCreateView builds the list and footer, registers a broadcast receiver
 * and calls fetchKeepOrders. Its callback reads the keep order and calls loadOrders, which
 * rebuilds the header, shows the cached list from ResultStore and starts a ShowOrderListTask for
 * page 1. refreshCallback passes the result to updateOrderList and caches successful results.
 * Reaching the bottom runs loadNextPage, whose callback appends pages. keepOrder, keepOrderHeader,
 * the static hasKeepOrder flag and the CountdownTimer are shared by all these paths.
 */
package com.mellerex.efilm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.EMineActivity2;
import com.mellerex.efilm.activity.NewOrderListActivity;
import com.mellerex.efilm.activity.show.ShowOrderContentActivity;
import com.mellerex.efilm.adapter.ShowOrderAdapter;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.show.ShowOrderListModel;
import com.mellerex.efilm.model.show.ShowOrderModel;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.show.ShowOrderListTask;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.Logger2;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ShowOrderFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Header row built for keepOrder; null when no header is attached, and rebuilt from scratch by
	 * refreshKeepOrderHeader.
	 */
	LinearLayout keepOrderHeader;
	/**
	 * Pending pick-up order read through NewOrderListActivity.getKeepOrder; a null value makes
	 * refreshKeepOrderHeader drop the header.
	 */
	Order keepOrder;
	public static String EXTRA_ORDER_NO = "orderno";
	/**
	 * Static, so shared by every instance; updateOrderList uses it to show the content state even
	 * when the server returns no ordinary orders.
	 */
	public static boolean hasKeepOrder =false;
	public static String EXTRA_SP_CODE = "spcode";

	/**
	 * 列表
	 */
	private PullableListView listView;
	
	/**
	 * 刷新view
	 */
	private PullToRefreshLayout refreshLayout;
	
	/**
	 * 数据
	 */
	private ArrayList<ShowOrderModel> orders = new ArrayList<ShowOrderModel>();
	
	/**
	 * 页码
	 */
	private int pageIndex = 1;
	
	/**
	 * Rows per page; a page shorter than this clears the footer text. loadOrders passes the
	 * literal 15 for the first page.
	 */
	private final int pageSize = 15;
	
	private LinearLayout loadingLayout;
	
	private LinearLayout emptyLayout;
	
	private LinearLayout noNetworkLayout;
	
	private LinearLayout loadMoreLayout; 
	
	private FragmentActivity hostActivity;
	private ShowOrderAdapter adapter;
	private ShowOrderListTask loadTask;
	//缓存数据
	private ShowOrderListModel cachedOrderList;
	/**
	 * Load-more gesture from the refresh layout fetches the next page through the same task slot
	 * as scroll-triggered loading.
	 */
	PullToRefreshLayout.OnRefreshListener refreshListener=new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			  loadNextPage();
		}
	};
	
	private TextView footerText;
	private LinearLayout footLayout;
	
	@Override
	public void refresh() {
	}
	
	public static ShowOrderFragment newInstance() {
		return new ShowOrderFragment();
	}

	/**
	 * Set in onPause while a timer exists and cleared by the handler one second after onResume; a
	 * countdown that ends while it is set removes the header quietly instead of showing the
	 * timeout dialog.
	 */
	private boolean countdownPaused = false;
	private boolean countdownRunning = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		View parent = inflater.inflate(R.layout.fragment_show, null);
		listView = (PullableListView) parent.findViewById(R.id.plv_content);
		refreshLayout = (PullToRefreshLayout) parent.findViewById(R.id.refresh_view);
		noNetworkLayout = (LinearLayout) parent.findViewById(R.id.ll_no_network);
		loadingLayout = (LinearLayout) parent.findViewById(R.id.ll_progressBar_show);
		emptyLayout = (LinearLayout) parent.findViewById(R.id.ll_tv_noContent);
		
		// The adapter holds the same orders list, so clearing or appending to it followed by
		// notifyDataSetChanged redraws the rows.
		adapter = new ShowOrderAdapter(hostActivity, orders);
		listView.setOnItemClickListener(itemClickListener);
		listView.setCanPullDown(false);
		listView.setCanPullUp(false);
		refreshLayout.setOnRefreshListener(refreshListener);
		noNetworkLayout.setOnClickListener(this);
		
		//初始化添加在列表底的 加载更多 的控件
		View foot = inflater.inflate(R.layout.list_footer2,null);
		// The footer is added as non-selectable, so taps on it do not reach itemClickListener.
		foot.setEnabled(false);
		footerText = (TextView) foot.findViewById(R.id.footerViewText);
		loadMoreLayout = (LinearLayout) foot.findViewById(R.id.textLoad);
		footLayout = (LinearLayout) foot.findViewById(R.id.footLayout);
		listView.addFooterView(foot,null,false);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		//注册广播,当订单列表发生改变时立即出发刷新
		//刷新订单列表
		IntentFilter receiverFilter = new IntentFilter();
		// Registered on the host activity here and unregistered in onDestroy; the two calls must
		// stay paired or the receiver leaks.
		receiverFilter.addAction("bc_refresh_minedata_wap_show");
		getActivity().registerReceiver(orderReceiver, receiverFilter);
		// Loading begins with the keep order because loadOrders needs keepOrder before it can
		// build the header.
		fetchKeepOrders();
		return parent;
	}

	@Override
    public void onDestroy() {
	    if (orderReceiver != null) {
		    getActivity().unregisterReceiver(orderReceiver);
	    }
	    super.onDestroy();
	    if (countdownDialog != null) {
		    countdownDialog.stop();
	    }
    }
	

	@Override
    public void onPause() {
	    super.onPause();
	    if (countdownDialog != null) {
		    // Marks the countdown as paused so a finish during the pause takes the quiet path in
		    // the timer's listener.
		    countdownPaused = true;
	    }
    }

	@Override
    public void onResume() {
	    super.onResume();
	    // The pause flag is cleared only after a one-second delay, so a timer that finishes right
	    // after resuming still counts as paused.
	    handler.sendEmptyMessageDelayed(0, 1000);
    }



	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With a header attached, position 0 is the header (it has its own click listener), so
			// rows shift by one: position 3 maps to orders index 2.
			if(listView.getHeaderViewsCount() > 0) {
				if (position <= 0) {
					return;
				}
				position--;
			}
			
			Logger2.info("", "size : " + orders.size());
			
			Intent intent = new Intent(hostActivity, ShowOrderContentActivity.class);
			intent.putExtra(EXTRA_ORDER_NO, orders.get(position).orderNo);
			intent.putExtra(EXTRA_SP_CODE, orders.get(position).spCode);
			// The row's red-packet icon visibility is passed on as the show_hongbao extra; rows
			// without a tag send no such extra.
			ShowOrderAdapter.ShowOrderViewHolder holer=(ShowOrderAdapter.ShowOrderViewHolder) view.getTag();
			if(holer!=null){
				if(holer.redPacketIcon.getVisibility()==View.VISIBLE){
					//有红包
					intent.putExtra("show_hongbao",true);
				}else{
					intent.putExtra("show_hongbao",false);
				}
			}
			startActivity(intent);
        }
	};
	
	private CountdownTimer countdownDialog;
	/**
	 * States: 0 loading, 1 network failure, 2 empty, 3 content. Each state shows one of the
	 * loading, no-network, empty and refresh layouts; the footer is visible only in 0 and 3.
	 */
	private void showState(int state) {
		if (state == 0) { //loading
			footLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
		} else if (state == 1) { //网络加载失败
			footLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else if (state == 2) { //空
			footLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		} else if (state == 3) { //显示
			footLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
		}
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(countdownDialog!=null){
				countdownPaused = false;
			}
		};
	};
	
	/**
	 * Prefers a successful fresh result; otherwise falls back to cached data if that succeeded,
	 * else shows the network-failure state. A success with no rows still shows content when a keep
	 * order exists, so the header stays visible above an empty list.
	 */
	private void updateOrderList(ShowOrderListModel cachedData, ShowOrderListModel result) {
		if(result != null && "00".equals(result.result)) { //成功
			if (result.orders != null && result.orders.size() > 0 || hasKeepOrder
					) {
				if(result != null && result.orders != null && result.orders.size() > 0 ){
					
				}else{
					// Swaps in an empty list so the addAll below has a non-null list when only the
					// keep order is present.
					ShowOrderListModel showOrderModel=new ShowOrderListModel();
					showOrderModel.orders=new ArrayList<ShowOrderModel>();
					result=showOrderModel;
				}
				orders.clear();
				showState(3);
				
				if (result.orders != null && result.orders.size() > 0 || hasKeepOrder) {
					orders.clear();
					// Only the fresh-result path advances the page: after page 1 arrives,
					// pageIndex goes from 1 to 2 and the next load-more requests page 2.
					pageIndex++;
					this.orders.addAll(result.orders);
					adapter.notifyDataSetChanged();
					// For example, 9 rows against a page size of 15 means there are no more pages,
					// so the footer text is cleared.
					if (result.orders.size() < pageSize) {
						footerText.setText("");  
					}
				}
				
				//首条订单即为待取票订单时移除表头
				removeOrderIfMatches(result);
			} else {
				showState(2);
			}
		} else {
			if (cachedData != null && "00".equals(cachedData.result)) {
				if (cachedData.orders != null && cachedData.orders.size() > 0 || hasKeepOrder
						) {
					if(cachedData != null && cachedData.orders != null && cachedData.orders.size() > 0 ){
						
					}else{
						ShowOrderListModel showOrderModel=new ShowOrderListModel();
						showOrderModel.orders=new ArrayList<ShowOrderModel>();
						cachedData=showOrderModel;
					}
					orders.clear();
					showState(3);
					
					if (cachedData.orders != null && cachedData.orders.size() > 0 || hasKeepOrder) {
						orders.clear();
						this.orders.addAll(cachedData.orders);
						adapter.notifyDataSetChanged();
						if (cachedData.orders.size() < pageSize) {
							footerText.setText("");  
						}
					}
					
					//首条订单即为待取票订单时移除表头
					removeOrderIfMatches(cachedData);
				} else {
					showState(2);
				}
			} else {
				// No usable fresh or cached data: shows the no-network layout, whose click retries
				// through onClick.
				showState(1);
			}
			
		}
	}
	
	/**
	 * Stops the current timer with its finish callback blocked so stopping cannot re-enter this
	 * method, then clears keepOrder. The dialog is not cancelable and shows only its second
	 * button; menu index 1 removes the header and refetches keep orders.
	 */
	private void showOverTimeDialog(String meg){
		if(hostActivity.isFinishing()){
			return;
		}
		if(countdownDialog!=null){
			countdownDialog.blockFinishCallback();
			countdownDialog.stop();
			countdownDialog = null;
		}
		keepOrder=null;
		countdownRunning = false;
		MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
			@Override
			public void onMenuClick(MessageDialog dialog, int menuIndex) {
				switch (menuIndex) {
				case 1:
					removeKeepOrderHeader();
					break;

				default:
					break;
				}
			}
		};
		MessageDialog dialog = new MessageDialog(hostActivity);
		dialog.show();
		dialog.setTitle(R.string.warm_prompt);
		dialog.setContent(meg);
		dialog.setOkText("");
		dialog.setCancelText("");
		dialog.setButtonVisibility(View.GONE,View.VISIBLE);
		dialog.setCancelable(false);
		dialog.setListener(listener);
	}
	
	/**
	 * The header is rebuilt first, then the cached list is shown at once by passing a null result,
	 * which forces the cache branch of updateOrderList. Any running list task is cancelled before
	 * page 1 is requested.
	 */
	private void loadOrders() {
		refreshKeepOrderHeader();
		cachedOrderList = ResultStore.loadShowOrders(getActivity());
		if (cachedOrderList != null) {
			updateOrderList(cachedOrderList, null);
		}
		if(loadTask != null) {
			//如果当前任务处于运行状态就先取消
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
		}
		// Reset so the refresh callback's increment makes the next load-more request page 2.
		pageIndex=1;
		loadTask = new ShowOrderListTask(hostActivity, refreshCallback);
		loadTask.execute(String.valueOf(1), String.valueOf(15));
	}
	
	

	/**
	 * With a keep order, the header is rebuilt and a countdown starts only when leftTime is
	 * positive and the state is "1", "2" or "6". Without one, any existing header is removed and
	 * hasKeepOrder is cleared.
	 */
	private void refreshKeepOrderHeader() {
		if (keepOrder != null) {
			hasKeepOrder = true;
			// Removing the old header before adding a new one keeps at most one keep-order header
			// on the list.
			listView.removeHeaderView(keepOrderHeader);
			keepOrderHeader =  (LinearLayout) hostActivity.getLayoutInflater().inflate(R.layout.item_show_fragment, listView, false);
			ImageView iv=(ImageView) keepOrderHeader.findViewById(R.id.iv_state);
			TextView tv_1=(TextView) keepOrderHeader.findViewById(R.id.tv_1);
			TextView tv2=(TextView) keepOrderHeader.findViewById(R.id.tv_2);
			TextView tv3=(TextView) keepOrderHeader.findViewById(R.id.tv_3);
			final TextView tv_leftime=(TextView) keepOrderHeader.findViewById(R.id.tv_leftime);
			if(keepOrder.leftTime>0&&("1".equals(keepOrder.state)||"2".equals(keepOrder.state)||"6".equals(keepOrder.state))){
				// The old timer's finish callback is blocked before stopping, so replacing the
				// header does not trigger the timeout dialog.
				if(countdownDialog != null){
					countdownDialog.blockFinishCallback();
					countdownDialog.stop();
				}
			countdownRunning = true;
			tv_leftime.setVisibility(View.VISIBLE);
				countdownDialog = new CountdownTimer(hostActivity, tv_leftime, keepOrder.leftTime, new CountdownTimer.OnFinishListener() {
					
					@Override
					public void onFinish() {
						// When not paused, the timeout dialog appears only while the fragment is
						// attached, and the cancel broadcast is sent in either case.
						if (!countdownPaused) {
							if(isAdded()) {
								showOverTimeDialog(getString(R.string.have_overtime));
							}
							Intent intent = new Intent("bc_cancle_keeporder");
							hostActivity.sendBroadcast(intent);
						} else {
							removeKeepOrderHeader();
						}
                    }
                }, "act");
				countdownDialog.unblockFinishCallback();
				countdownDialog.start();
			}
			iv.setImageResource(R.drawable.order_status_1_2);
			tv_1.setText(keepOrder.actName);
			tv2.setText("" + keepOrder.orderNo);
			tv3.setText("" + keepOrder.actShowName);
			listView.addHeaderView(keepOrderHeader);
			keepOrderHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(hostActivity, ShowOrderContentActivity.class);
					intent.putExtra(EXTRA_ORDER_NO, keepOrder.orderNo);
					intent.putExtra("showKeepOrder", keepOrder);
					intent.putExtra(EXTRA_SP_CODE, keepOrder.spCode);
					// Request code 10009 is matched in onActivityResult to refresh the header
					// after the detail screen closes.
					startActivityForResult(intent, 10009);
				}
			});
		} else {
			hasKeepOrder = false;
			if (keepOrderHeader != null) {
				listView.removeHeaderView(keepOrderHeader);
				keepOrderHeader = null;
				countdownRunning = false;
			}
		}
	}
	
	/**
	 * Removal errors are swallowed; the refetch then runs the whole keep-order and list reload
	 * through fetchKeepOrders.
	 */
	private void removeKeepOrderHeader() {
		if (keepOrderHeader != null) {
		try{
			listView.removeHeaderView(keepOrderHeader);
			keepOrderHeader = null;
			countdownRunning = false;
		}catch(Exception e){}
		}
		fetchKeepOrders();//重新获取待取票订单
	}
	
	
	/**
	 * Appends a successful non-empty page and advances pageIndex; an empty page only clears the
	 * footer text, and a failure hides the footer.
	 */
	private TaskCallback<ShowOrderListModel> loadMoreCallback = new TaskCallback<ShowOrderListModel>() {
		
		@Override
		public void onPreExecute() {
			
		}
		
		@Override
		public void onPostExecute(ShowOrderListModel result) {
			if (result != null && "00".equals(result.result)) {
				if (result.orders != null && result.orders.size() > 0) {
					List<ShowOrderModel> tempOrders = result.orders;
					pageIndex++;
					orders.addAll(tempOrders);
					adapter.notifyDataSetChanged();
				} else {
					footerText.setText("");
				}
			} else {
				footLayout.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Shares loadTask with loadOrders, so starting a page load cancels any running first-page
	 * load, and the reverse.
	 */
	private void loadNextPage() {
		if(loadTask != null) {
			//如果当前任务处于运行状态就先取消
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
		}
		loadTask = new ShowOrderListTask(hostActivity, loadMoreCallback);
		loadTask.execute(""+pageIndex,""+pageSize);
	}
	
	/**
	 * 当收到更新广播的时候,则需要更新界面
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores other actions and does nothing while the host activity is finishing.
			if (intent != null && "bc_refresh_minedata_wap_show".equals(intent.getAction())&&!getActivity().isFinishing()) {
				// Drops the keep order and its header, then refetches, which reloads the header
				// and the list.
				keepOrder=null;
				if (hasKeepOrder && keepOrderHeader != null) {
					keepOrder=null;
					try {
						listView.removeHeaderView(keepOrderHeader);
						keepOrderHeader = null;
						countdownRunning = false;
					} catch (Exception e) {
					}
				}
				fetchKeepOrders();
			}
		};
	};
	
	/**
	 * 订单列表刷新回调
	 */
	private TaskCallback<ShowOrderListModel> refreshCallback = new TaskCallback<ShowOrderListModel>() {
		
		@Override
		public void onPreExecute() {
			// Shows the loading layout before the first page is requested.
			showState(0);
		}
		
		@Override
		public void onPostExecute(ShowOrderListModel result) {
			Logger2.info("","111"+new com.google.gson.Gson().toJson(result));
			// Passes the current cache along so updateOrderList can fall back to it if this result
			// failed.
			updateOrderList(cachedOrderList, result);
			if (result != null && "00".equals(result.result)) { //成功
				// Only a successful result replaces the in-memory and stored cache, so a failed
				// request keeps the last good list.
				cachedOrderList = result;
				ResultStore.saveShowOrders(getActivity(), result);
			}
		}
	};
	
	/**
	 * 若首条订单与待取票订单为同一订单，则移除待取票订单表头
	 */
	public void removeOrderIfMatches(ShowOrderListModel result) {
		// Compares the first row's orderNo with the keep order's. For example, a keep order "A1"
		// and a first row "A1" removes the header and clears keepOrder, so the order is not listed
		// twice.
		if (result != null) {
			if (result.orders != null && result.orders.size() > 0) {
				ShowOrderModel order = result.orders.get(0);
				if (keepOrder != null) {
					if (!TextUtils.isEmpty(keepOrder.orderNo) && keepOrder.orderNo.equals(order.orderNo)) {
						if (keepOrderHeader != null) {
							listView.removeHeaderView(keepOrderHeader);
							keepOrderHeader = null;
							countdownRunning = false;
						}
						keepOrder = null;
					}
				}
				
			}
		}
	}
	
	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Acts only when the keep order has gone away (hasKeepOrder false) while its header is
	    // still attached.
	    if (10009 == requestCode && !hasKeepOrder && keepOrderHeader != null && listView != null) {
	    	listView.removeHeaderView(keepOrderHeader);
			keepOrderHeader = null;
			// keepOrderHeader is already null here, so this only triggers the keep-order refetch.
			removeKeepOrderHeader();  //重新获取待取票订单
	    }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_network:
			// Retry from the no-network layout restarts the full keep-order then list load.
			fetchKeepOrders();
			noNetworkLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		//当屏幕停止滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (listView != null && listView.getVisibility() == View.VISIBLE) {
				// getCount includes the header and footer rows, so this fires once the footer row
				// is the last visible item.
				if (view.getLastVisiblePosition() == (listView.getCount() - 1)) {
					loadNextPage();
				}
			}
		break;
		}  
    }
	
	private void fetchKeepOrders() {
		// The KeepOrdersResult itself is not read; on completion the keep order for "act" is
		// looked up and the list reload always follows.
		EMineActivity2.fetchKeepOrders(hostActivity, "all", new TaskCallback<KeepOrdersResult>() {

			@Override
            public void onPreExecute() {

            }

			@Override
            public void onPostExecute(KeepOrdersResult result) {
				keepOrder = NewOrderListActivity.getKeepOrder(hostActivity, "act");
				loadOrders();
            }
		});
	}
}
