/*
 * Shows the user's order list, with a held order (the first one returned by KeepOrdersTask) pinned
 * as a header row that counts down its remaining time. fetchKeepOrder runs first, and its callback
 * calls refreshOrders. That draws the stored page from ResultStore at once, then requests page 1
 * through OrderDtoTask. updateOrderList then chooses between the fresh result, the stored one, and
 * the empty or no-network layouts. Scrolling to the last row pages on through loadMoreOrders,
 * which the refreshing flag holds off during a refresh. The broadcast receiver, the notice dialog
 * and an expiry while paused all restart through fetchKeepOrder.
 */
package com.mellerex.efilm.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.NewOrderListActivity;
import com.mellerex.efilm.activity.OrderDetailAct;
import com.mellerex.efilm.adapter.OrderAdapter;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.OrderDtoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StateCache;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.Logger2;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.mellerex.efilm.model.DelOrdersResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.RefundInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private LinearLayout noNetworkLayout;
	private LinearLayout progressLayout;
	private LinearLayout emptyLayout;
	private FragmentActivity activity;
	private OrderAdapter adapter;
	/**
	 * Only one page request runs at a time: refresh and load-more both cancel the task held here
	 * before starting their own.
	 */
	private OrderDtoTask ordersTask;
	/**
	 * Held so that a newer delete, or cancelling the loading dialog, can cancel it.
	 */
	private DeleteOrderTask deleteTask;
	private LoadingDialog loadingDialog;
	/**
	 * Cancelled and replaced on each fetchKeepOrder call.
	 */
	private KeepOrdersTask keepOrdersTask;
	
	/**
	 * Backing list handed to each new OrderAdapter; a refresh clears and refills it, and a
	 * load-more appends to it.
	 */
	public List<Order> orders = new ArrayList<Order>();
	/**
	 * Next page to request. refreshOrders resets it to 1, and each non-empty page raises it by
	 * one: after a first page of 15 it is 2, so the next load-more asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * A page shorter than this is taken as the last one, which switches the footer to its no-more
	 * text.
	 */
	private final int pageSize = 15;
	/**
	 * The held order shown in the header; null when there is none, or after it is found as the
	 * first list row, expires or is reset.
	 */
	private Order currentOrder;
	/**
	 * Last successful page-1 result, loaded by refreshOrders and replaced after each successful
	 * refresh; it is the fallback when a request fails and keeps the full-screen loading state
	 * from showing.
	 */
	private OrderDtoResult cachedResult;
	private LinearLayout headerView;
	private CountdownTimer countDownView;
	/**
	 * True once a countdown has started for the header; showHeaderOrder starts no second timer
	 * while it is set, and every successful header removal resets it.
	 */
	private boolean headerShown = false;
	private TextView footerText;
	private LinearLayout loadLayout;
	private LinearLayout footLayout;
	/**
	 * Status icon of the latest header, kept so onActivityResult can change it after the detail
	 * screen returns.
	 */
	private ImageView stateImage;
	/**
	 * Request code for opening the header order's detail screen; onActivityResult only reacts to
	 * this value.
	 */
	public static int requestCode = 1000;
	/**
	 * Set in onPause while a timer exists and cleared one second after onResume; if the timer ends
	 * in between, the list is reset quietly instead of showing the expiry dialog.
	 */
	private boolean paused = false;
	/**
	 * True from the start of a page-1 request until its callback runs; loadMoreOrders does nothing
	 * while it is set.
	 */
	private boolean refreshing = false;

	// 恢复后清除暂停标记
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The flag is cleared only if a timer still exists when this delayed message arrives.
			if(countDownView!=null){
				paused = false;
			}
		}
	};

	
	public static OrderListFragment newInstance() {
		return new OrderListFragment();
	}
	
	/**
	 * Wraps the order for the detail screen's select_seat_order_result extra; only the order field
	 * is filled.
	 */
	public static OrderResult createOrderResult(Order order, Activity context) {
		OrderResult orderResult = new OrderResult();
		orderResult.order = order;
		return orderResult;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the no-network layout retries the whole chain, starting again from the held
		// order.
		case R.id.ll_no_network:
			fetchKeepOrder();
			noNetworkLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Kept for every later callback, several of which cast it to NewOrderListActivity, so the
		// fragment needs that host.
		activity = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_goods_order, null);
		listView = (PullableListView) rootView.findViewById(R.id.plv_content);
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_network);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progressBar_show);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_tv_noContent);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		// Pulling is off in both directions; further pages come from onScrollStateChanged, leaving
		// refreshListener's onLoadMore as a second route.
		listView.setCanPullDown(false);
		listView.setCanPullUp(false);
		refreshLayout.setOnRefreshListener(refreshListener);
		noNetworkLayout.setOnClickListener(this);

		// 初始化列表底部
		View footer = inflater.inflate(R.layout.list_footer2, null);
		footerText = (TextView) footer.findViewById(R.id.footerViewText);
		loadLayout = (LinearLayout) footer.findViewById(R.id.textLoad);
		footLayout = (LinearLayout) footer.findViewById(R.id.footLayout);
		// The footer is not selectable, so taps on it never reach itemClickListener, but it still
		// counts in getCount, which the bottom-of-list check uses.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("bc_refresh_minedata");
		// Registered here and unregistered in onDestroy, so the receiver outlives the view and
		// lasts as long as the fragment.
		activity.registerReceiver(refreshReceiver, intentFilter);
		fetchKeepOrder();
		
		return rootView;
	}
	
	/**
	 * Switches the screen layouts: 0 spinner, 1 no network, 2 empty, 3 list. Any other value
	 * changes nothing. The footer shows only for 0 and 3.
	 */
	private void showState(int state) {
		if (state == 0) { // 正在加载
			footLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE); 
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
		} else if (state == 1) { // 加载失败
			footLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else if (state == 2) { // 空数据
			footLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		} else if (state == 3) { // 完成
			footLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
		}
	}
	
	private void confirmDeleteOrder(final Order order) {
		MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

			@Override
			public void onMenuClick(MessageDialog source, int menuId) {
				switch (menuId) {
				case 1:
					// An order can be deleted only after its show time has passed; before that
					// there is just a toast.
					if (!DateUtil.isExpired(order.showDate, order.showTime)) {
						Toast.makeText(activity,
								R.string.str_error_delete_order,
								Toast.LENGTH_LONG).show();
					} else {
						// Cancels a delete still in flight, so only the newest one reports its
						// result.
						if (deleteTask != null
								&& !deleteTask.isCancelled()) {
							deleteTask.cancel(true);
						}
						deleteTask = new DeleteOrderTask(order);
						deleteTask.execute(new String[0]);
					}
					break;

				default:
					break;
				}
			}
		};
		MessageDialog dialog = new MessageDialog(activity);
		dialog.show();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setContent(getString(R.string.delete_order_msg, "《" + order.filmName + "》"));
		dialog.setOkText(R.string.alert_dialog_yes);
		dialog.setCancelText(R.string.alert_dialog_cancel);
		dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
		dialog.setListener(listener);
	}

	/**
	 * Draws from result when it reports "00", otherwise from cachedResult if that reports "00",
	 * otherwise shows the no-network layout. A non-empty page replaces the list and rebuilds the
	 * header; with no orders, a held order is shown alone as the header, else the empty layout.
	 * Only the fresh branch advances pageIndex, so drawing the stored page never moves paging.
	 */
	private void updateOrderList(OrderDtoResult cachedResult, OrderDtoResult result) {
		List<Order> orders;
		if (result != null && "00".equals(result.result)) {
			if (result.orders != null && result.orders.size() > 0) {
				
				this.orders.clear();
				showState(3);
				orders = result.orders;
				// For example 1 becomes 2 after the first refresh: the page the next
				// loadMoreOrders asks for.
				this.pageIndex++;

				this.orders.addAll(orders);
				
				if (currentOrder != null) {
					showHeaderOrder();
				}
				
				// Runs after showHeaderOrder, so a header that duplicates the first row is built
				// and at once removed with its timer.
				removeOrderFromList(result);
				
				// The adapter is rebuilt after the header has been added or removed, so the list
				// is set up again with its final header state.
				adapter = new OrderAdapter(activity, this.orders);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// For example 9 orders against a page size of 15 marks this as the last page.
				if (result.orders.size() < pageSize) {
					footerText.setText("没有更多了");
				}
				
			} else {
				if (currentOrder == null) {
					showState(2);
				} else {

					// A held order with no other orders: the header is the only row and the footer
					// says there is no more.
					this.orders.clear();
					showState(3);
					showHeaderOrder();

					adapter = new OrderAdapter(activity, this.orders);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					footerText.setText("没有更多了");

				}

			}
		} else {
			// Taken for the first draw from refreshOrders, where result is null, and whenever a
			// request fails; pageIndex is not touched here.
			if (cachedResult != null && "00".equals(cachedResult.result)) {
				if (cachedResult.orders != null && cachedResult.orders.size() > 0) {
					
					this.orders.clear();
					showState(3);
					orders = cachedResult.orders;
					// 更新最后一页的Order List, Order 列表更新
					this.orders.addAll(orders);

					if (currentOrder != null) {
						showHeaderOrder();
					}
					
					removeOrderFromList(cachedResult);
					// 绑定Order 列表到Adapter
					adapter = new OrderAdapter(activity, this.orders);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					if (cachedResult.orders.size() < pageSize) {
						footerText.setText("没有更多了");
					}
					
				} else {
					if (currentOrder == null) {
						showState(2);
					} else {

						// Here the current list is kept as it is rather than cleared.
						showState(3);
						showHeaderOrder();

						adapter = new OrderAdapter(activity, this.orders);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						footerText.setText("没有更多了");

					}
				}
			} else {
				// Neither a good response nor a good stored page, so the retry layout is shown.
				showState(1);
			}
		}
		
	}
	
	/**
	 * Used when the held order's timer runs out. It drops the timer and the held order first, then
	 * shows a dialog that back cannot dismiss; only menu id 1 reloads through resetList.
	 */
	private void showNoticeDialog(String msg) {
		if (!activity.isFinishing()) {
			if (countDownView != null) {
				countDownView.stop();
				countDownView.blockFinishCallback();
				countDownView = null;
			}

			currentOrder = null;

			headerShown = false;
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
				@Override
				public void onMenuClick(MessageDialog source, int menuId) {
					switch (menuId) {
					case 1:
						resetList();
						break;
					default:
						break;
					}
				}
			};
			MessageDialog dialog = new MessageDialog(activity);
			dialog.show();
			dialog.setTitle(R.string.warm_prompt);
			dialog.setContent(msg);
			dialog.setOkText("知道了");
			dialog.setCancelText("取消");
			dialog.setButtonVisibility(View.GONE, View.VISIBLE);
			dialog.setCancelable(false);
			dialog.setListener(listener);
		}
		
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (hasHeaderView()) {// 判断列表是否有 headerView
				// With a header, row 0 is the held order and list rows are shifted by one:
				// position 3 maps to adapter index 2.
				if (position == 0) {
					return true;
				}
				position--;
			}
			Order order = adapter.getOrder(position);

			confirmDeleteOrder(order);
			return true;
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (hasHeaderView()) {// 判断列表是否有 headerView
				if (position == 0) {
					return;
				}
				position--;
			}
			// Passed on so the detail screen knows whether the user came from a successful
			// payment.
			boolean fromPaySuceess = ((NewOrderListActivity) activity).fromPaySuccess;
			Order order = adapter.getOrder(position);
			
			Intent intent = new Intent(activity, OrderDetailAct.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromPaySuceess", fromPaySuceess);
			bundle.putSerializable("order_id", order.orderNo);
			bundle.putSerializable("goods_order", order.goodsOrderNo);
			// The row's hongbaoImage visibility is passed on as show_hongbao, so the detail screen
			// matches the list row.
			OrderAdapter.OrderViewHolder holder = (OrderAdapter.OrderViewHolder) view.getTag();
			if (holder != null) {
				if (holder.hongbaoImage.getVisibility() == View.VISIBLE) {
					bundle.putBoolean("show_hongbao", true);
				} else {
					bundle.putBoolean("show_hongbao", false);
				}
			}
			// The full order is sent along only while it still has time left.
			if (order.leftTime > 0) {
				bundle.putSerializable("order_dto_info", order);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * Restarts the dialog even if it is already showing, then sets its text.
	 */
	private void showLoading(String text) {
		initLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 * Draws the stored page at once so the screen is not blank, then cancels any page request and
	 * asks again for page 1. refreshing stays true until refreshCallback runs.
	 */
	private void refreshOrders() {
		cachedResult = ResultStore.loadOrders(getActivity());
		if (cachedResult != null) {
			updateOrderList(cachedResult, null);
		}
		if (ordersTask != null && !ordersTask.isCancelled()) {
			ordersTask.cancel(true);
		}
		pageIndex = 1;
		refreshing = true;
		ordersTask = new OrderDtoTask(activity, refreshCallback);
		ordersTask.execute(new String[]{"" + pageIndex, "" + pageSize});
	}
	
	private void loadMoreOrders() {
		// Skipped during a refresh, so an early scroll cannot cancel the page-1 request. Otherwise
		// uses pageIndex as left by the last non-empty page.
		if (refreshing) {
			return;
		}
		if (ordersTask != null && !ordersTask.isCancelled()) {
			ordersTask.cancel(true);
		}
		ordersTask = new OrderDtoTask(activity, loadMoreCallback);
		ordersTask.execute(new String[]{"" + pageIndex, "" + pageSize});
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as resetList: stop the timer, empty the list, drop the header, then
			// reload from the held order.
			if (intent != null && "bc_refresh_minedata".equals(intent.getAction())
					&& !getActivity().isFinishing()) {
				stopCountDown();
				currentOrder = null;
				orders.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (headerView != null) {
					// Errors from removing the header are swallowed; in that case headerView and
					// headerShown keep their old values.
					try {
						listView.removeHeaderView(headerView);
						headerView = null;
						headerShown = false;
					} catch (Exception e) {
					}
				}
				fetchKeepOrder();
			}
		}
	};

	private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout v) {
		}

		@Override
		public void onLoadMore(PullToRefreshLayout v) {
			loadMoreOrders();
		}
	};

	@Override
	public void refresh() {
	}
	
	/**
	 * The click handlers use this to skip row 0 when the header is present.
	 */
	private boolean hasHeaderView() {
		return listView.getHeaderViewsCount() > 0;
	}
	
	/**
	 * Asks for the held order. On a "00" response it sets currentOrder to the first order, or to
	 * null when there are none, and stores its payment template texts under temp_cache_key_refund.
	 * A failed or null response leaves currentOrder as it was; either way refreshOrders follows.
	 */
	private void fetchKeepOrder() {
		if (keepOrdersTask != null && !keepOrdersTask.isCancelled()) {
			keepOrdersTask.cancel(true);
		}
		footerText.setText("正在加载...");
		keepOrdersTask = new KeepOrdersTask(activity, new TaskCallback() {
			
			public void handleResult(KeepOrdersResult result) {
				
				Logger2.info("alex", "-----result : "+new Gson().toJson(result));
				
				if (result != null && "00".equals(result.result)) {
					if (result.orders != null && result.orders.size() > 0) {
						currentOrder = result.orders.get(0);
						RefundInfo info = new RefundInfo();
						info.gotoPayTempInfo = currentOrder.gotoPayTempInfo;
						info.gotoPayTempname = currentOrder.gotoPayTempname;
						info.confirmPayTempInfo = currentOrder.confirmPayTempInfo;
						info.confirmPayTempname = currentOrder.confirmPayTempname;
						EfilmApplication.instance.putAttribute("temp_cache_key_refund", info);
					} else {
						currentOrder = null;
					}
				}
				refreshOrders();
			};
			
			@Override
			public void onPostExecute(Object result) {
				handleResult((KeepOrdersResult) result);
			};
			
			@Override
			public void onPreExecute() {
				// Full-screen loading only on the first load; with a stored page, the old list
				// stays visible.
				if (cachedResult == null) {
					showState(0);
				}
			};
			
		}, false);
		keepOrdersTask.execute();
	}
	
	/**
	 * Rebuilds the header from currentOrder, which must be non-null, after removing any old header
	 * and timer.
	 */
	private void showHeaderOrder() {
		// 根据currentOrder ，添加HeaderView
		stopCountDown();
		if (headerView != null) {
			try {
				listView.removeHeaderView(headerView);
				headerView = null;
				headerShown = false;
			} catch (Exception e) {
			}
		}
		headerView = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.my_order_item, listView, false);
		listView.addHeaderView(headerView);

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean fromPaySuceess = ((NewOrderListActivity) activity).fromPaySuccess;
				
				// A non-zero StateCache entry for this order counts as coming from a successful
				// payment.
				if (StateCache.getInstance().getState(currentOrder.orderNo) != 0) {
					fromPaySuceess = true;
				}
				
				Intent intent1 = new Intent(activity, OrderDetailAct.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromPaySuceess", fromPaySuceess);
				bundle.putSerializable("order_id", currentOrder.orderNo);
				bundle.putSerializable("goods_order", currentOrder.goodsOrderNo);
				bundle.putSerializable("select_seat_order_result", createOrderResult(currentOrder, activity));
				intent1.putExtras(bundle);

				// The result comes back in onActivityResult, which only updates the status icon.
				startActivityForResult(intent1, requestCode);
			}
		});

		LinearLayout ll1Layout = (LinearLayout) headerView.findViewById(R.id.ll1);
		LinearLayout ll2Layout = (LinearLayout) headerView.findViewById(R.id.ll2);
		LinearLayout ll3Layout = (LinearLayout) headerView.findViewById(R.id.ll3);
		LinearLayout ll4Layout = (LinearLayout) headerView.findViewById(R.id.ll4);
		LinearLayout ll5Layout = (LinearLayout) headerView.findViewById(R.id.ll5);

		ImageView imageView = (ImageView) headerView.findViewById(R.id.ll1_iv1);
		TextView filmName = (TextView) headerView.findViewById(R.id.ll1_tv1);
		TextView orderNoDesc = (TextView) headerView.findViewById(R.id.ll2_tv1);
		TextView orderNo = (TextView) headerView.findViewById(R.id.ll2_tv2);
		TextView sessionInfoDesc = (TextView) headerView.findViewById(R.id.ll3_tv1);
		TextView sessionInfo = (TextView) headerView.findViewById(R.id.ll3_tv2);
		TextView seatInfoDesc = (TextView) headerView.findViewById(R.id.ll4_tv1);
		TextView seatInfo = (TextView) headerView.findViewById(R.id.ll4_tv2);
		TextView priceInfoDesc = (TextView) headerView.findViewById(R.id.ll5_tv1);
		TextView priceInfo = (TextView) headerView.findViewById(R.id.ll5_tv2);
		stateImage = (ImageView) headerView.findViewById(R.id.iv_state);
		TextView countDown = (TextView) headerView.findViewById(R.id.tv_leftime);
		imageView.setImageResource(R.drawable.icon_film);
		filmName.setText(currentOrder.filmName);
		
		orderNoDesc.setText("取票号：");
		
		orderNo.setText(currentOrder.orderNo);
		
		ll3Layout.setVisibility(View.VISIBLE);
		sessionInfoDesc.setText("放映：");
		sessionInfo.setText(currentOrder.showDate + " " + StringUtils.insertColon(currentOrder.showTime));
		
		/*
		 * 根据订单的状态码 显示对应的 图标
		 */
		boolean isFromPaySuceess = ((NewOrderListActivity) activity).fromPaySuccess;
		// An order with a non-zero StateCache entry that still looks unpaid is treated as paid:
		// state 1, 2, or 6 not from payment. It is forced to state 6 with the flag set, so it gets
		// the goods_order_status_2 icon and no timer. This changes currentOrder.state itself.
		if (StateCache.getInstance().getState(currentOrder.orderNo) != 0 && ("1".equals(currentOrder.state) || "2".equals(currentOrder.state) || ("6".equals(currentOrder.state) && isFromPaySuceess == false))) {
			isFromPaySuceess = true;
			currentOrder.state = "6";
			Logger2.debug("sam_test", "has going in make state");
		}
		// Maps state codes to icons; an unknown code hides the icon. Order matters: state 6 takes
		// this first branch when not from payment and the later 6 branch when it is.
		if ("1".equals(currentOrder.state) || "2".equals(currentOrder.state) || ("6".equals(currentOrder.state) && isFromPaySuceess == false )) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_1_2);
			orderNoDesc.setText("订单号:");
		} else if ("4".equals(currentOrder.state) || "13".equals(currentOrder.state) || "14".equals(currentOrder.state) || "16".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_4_13_14_16);
		} else if ("5".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_5_6);
		} else if ("6".equals(currentOrder.state) && isFromPaySuceess) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.goods_order_status_2);
		} else if ("7".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_7);
		} else if ("8".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_8);
		} else if ("9".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_9);
		} else if ("10".equals(currentOrder.state) || "15".equals(currentOrder.state) || "30".equals(currentOrder.state) || "31".equals(currentOrder.state) || "32".equals(currentOrder.state) || "33".equals(currentOrder.state) || "34".equals(currentOrder.state) || "100".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
		} else if ("11".equals(currentOrder.state) || "111".equals(currentOrder.state)) {
			stateImage.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.order_status_11_111);
		} else {
			stateImage.setVisibility(View.GONE);
		}
		
		// In effect: leftTime above 0 and state 1, 2, or 6 not from payment; the timer starts only
		// if none has started for this header.
		if (currentOrder.leftTime > 0 &&
				(("1".equals(currentOrder.state) || "2".equals(currentOrder.state) || ("6".equals(currentOrder.state) && isFromPaySuceess == false )) || 
						("6".equals(currentOrder.state) && !isFromPaySuceess))) {
			if (!headerShown) {
				headerShown = true;
				countDown.setVisibility(View.VISIBLE);
				// The timer writes its display into the countDown text view of the header.
				countDownView = new CountdownTimer(activity, countDown, currentOrder.leftTime, new CountdownTimer.OnFinishListener() {

					@Override
					public void onFinish() {
						// While paused, or within a second of resuming, expiry just reloads
						// quietly. Otherwise the user is told, and bc_cancle_keeporder is
						// broadcast.
						if (!paused) {
							// getString needs an attached fragment, so the dialog is skipped when
							// detached, but the broadcast still goes out.
							if (isAdded()) {
								showNoticeDialog(getString(R.string.have_overtime));
							}
							Intent intent = new Intent("bc_cancle_keeporder");
							activity.sendBroadcast(intent);
						} else {
							resetList();
						}
					}
				});
				// stopCountDown blocks the finish callback, so a stopped timer cannot fire
				// onFinish; a new timer is unblocked here.
				countDownView.unblockFinishCallback();
				countDownView.start();
			}
		} else {
			countDown.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stops the timer and blocks its finish callback before dropping it, so no expiry dialog or
	 * broadcast follows.
	 */
	private void stopCountDown() {
		if (countDownView != null) {
			countDownView.stop();
			countDownView.blockFinishCallback();
			countDownView = null;
		}
	}

	/**
	 * Clears everything tied to the held order and starts over with fetchKeepOrder; used by the
	 * notice dialog and by an expiry while paused.
	 */
	private void resetList() {
		stopCountDown();
		orders.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (headerView != null) {
			try {
				listView.removeHeaderView(headerView);
				headerView = null;
				headerShown = false;
			} catch (Exception e) {
			}
		}
		fetchKeepOrder();
	}

	// 列表首条订单与头部订单相同时，移除头部
	public void removeOrderFromList(OrderDtoResult result) {
		// Compares only the first order, by orderNo, and also clears currentOrder so later redraws
		// do not add the header back.
		if (result != null && result.orders != null && result.orders.size() > 0) {
			Order order = result.orders.get(0);
			if (currentOrder != null && !TextUtils.isEmpty(currentOrder.orderNo) && currentOrder.orderNo.equals(order.orderNo)) {
				stopCountDown();
				if (headerView != null) {
					listView.removeHeaderView(headerView);
					headerView = null;
					headerShown = false;
				}
				currentOrder = null;
			}
		}
	}
	
	/**
	 * Deletes one order on the server through the delOrders method with its orderNo, showing the
	 * loading dialog meanwhile.
	 */
	class DeleteOrderTask extends BaseAsyncTask {

		private Order order;

		public DeleteOrderTask(Order order) {
			this.order = order;
		}

		protected DelOrdersResult requestDelete(String... params) {
			Map<String, String> vals = new HashMap<String, String>();
			vals.put("method", "delOrders");
			vals.put("orderNos", order.orderNo);

			DelOrdersResult result = null;
			try {
				// Any exception becomes a null result, which onDeleteResult reports with the
				// generic failure message.
				result = ApiRequest.request(activity, vals, DelOrdersResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onDeleteResult(DelOrdersResult result) {
			dismissLoading();
			String errorMsg = getString(R.string.str_operation_failed);
			if (result != null) {
				if ("00".equals(result.result)) {
					String msg = result.reason;
					
					// List.remove(Object) finds the order through equals; when the list becomes
					// empty, the empty layout is shown.
					adapter.orders.remove(order);
					adapter.notifyDataSetChanged();

					if (adapter.orders.size() == 0) {
						showState(2);
					}
					
				} else {
					errorMsg = getString(R.string.str_error_delete_order);
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// No loading dialog if the activity is already closing.
			if (!activity.isFinishing()) {
				showLoading(activity.getString(R.string.sending_msg));
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteResult((DelOrdersResult) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDelete((String[]) params);
		}
	}
	
	/**
	 * Ends the refresh and redraws from the response or the stored page. Only a "00" response
	 * replaces the stored page, so a failure keeps the old one.
	 */
	private TaskCallback<OrderDtoResult> refreshCallback = new TaskCallback() {

		public void handleResult(OrderDtoResult result) {
			
			Logger2.info("alex", "0000" + new Gson().toJson(result));
			refreshing = false;
			updateOrderList(cachedResult, result);

			if (result != null && "00".equals(result.result)) {
				cachedResult = result;
				ResultStore.saveOrders(getActivity(), result);
			}
		}

		@Override
		public void onPostExecute(Object result) {
			handleResult((OrderDtoResult) result);
		};

		@Override
		public void onPreExecute() {
			if (cachedResult == null) {
				showState(0);
			}
		};

	};
	
	/**
	 * Appends the next page and advances pageIndex only when the page holds orders. For example,
	 * at pageIndex 2 a reply of 15 orders grows the list by 15, and the next request is page 3. An
	 * empty page sets the no-more text; a failed one hides the footer text.
	 */
	private TaskCallback<OrderDtoResult> loadMoreCallback = new TaskCallback() {

		public void handleResult(OrderDtoResult result) {

			if (result != null && "00".equals(result.result)) {
				if (result.orders != null && result.orders.size() > 0) {
					List<Order> orders = result.orders;
					// 更新下一页的Order List, Order 列表更新
					pageIndex++;
					OrderListFragment.this.orders.addAll(orders);
					adapter.notifyDataSetChanged();
				} else {
					// 没有更多的订单
					Logger2.info("alex", "------- noAnyMore");
					footerText.setText("没有更多了");

				}
			} else {
				footerText.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPostExecute(Object result) {
			handleResult((OrderDtoResult) result);
		};

		@Override
		public void onPreExecute() {
		};

	};
	
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Created once and reused; cancelling it with back also cancels a running delete.
	 */
	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (deleteTask != null
						&& !deleteTask.isCancelled()) {
					deleteTask.cancel(true);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCodes, int resultCode, Intent data) {
		super.onActivityResult(requestCodes, resultCode, data);
		// Compares with the static requestCode. When the detail screen returns a non-empty state,
		// the header icon is redrawn with the same table as showHeaderOrder, without the
		// StateCache override; an unknown state leaves the icon unchanged.
		if(requestCode == requestCodes){
			boolean isFromPaySuceess = ((NewOrderListActivity) activity).fromPaySuccess;
			if (data != null && data.getStringExtra("state") != null && !"".equals(data.getStringExtra("state")) && stateImage != null) {
				String state = data.getStringExtra("state");
				Logger2.info("SAM_TEST", "state:"+state+",isFromPaySuceess:"+isFromPaySuceess);
				if ("1".equals(state) || "2".equals(state) || ("6".equals(state) && isFromPaySuceess == false )) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_1_2);
				} else if ("4".equals(state) || "13".equals(state) || "14".equals(state) || "16".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_4_13_14_16);
				} else if ("5".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_5_6);
				} else if ("6".equals(state) && isFromPaySuceess) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.goods_order_status_2);
				} else if ("7".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_7);
				} else if ("8".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_8);
				} else if ("9".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_9);
				} else if ("10".equals(state) || "15".equals(state) || "30".equals(state) || "31".equals(state) 
						|| "32".equals(state) || "33".equals(state) || "34".equals(state) || "100".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
				} else if ("11".equals(state) || "111".equals(state)) {
					stateImage.setVisibility(View.VISIBLE);
					stateImage.setImageResource(R.drawable.order_status_11_111);
				} 
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears paused after one second through the handler, so an expiry right after resuming
		// still counts as paused.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Marks paused only while a timer exists.
		if (countDownView != null) {
			paused = true;
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreateView. After super.onDestroy the timer is
		// stopped and its callback blocked, so no expiry fires after destruction.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
		if (countDownView != null) {
			countDownView.stop();
			countDownView.blockFinishCallback();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the last row visible, the next page is requested. For example
		// 15 orders plus header and footer give a count of 17, so the last position is 16. The
		// footer is always last, so this fires each time it comes into view.
		if (scrollState == SCROLL_STATE_IDLE && listView != null && listView.getVisibility() == View.VISIBLE) {
			// 滚动到底部
			if (view.getLastVisiblePosition() == (listView.getCount() - 1)) {
				loadMoreOrders();
			}
		}
		
	}
	
}
