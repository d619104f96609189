/*
 * Shows the user's goods orders as a paged list, with an optional header row for one pending order
 * that can carry a countdown. Startup, retry and refresh broadcasts all call loadKeepOrders. Its
 * callback reads the pending order and calls loadFirstPage, which rebuilds the header, shows any
 * stored first page at once and requests page 1. A successful network result replaces the list and
 * is saved for later. Scrolling to the last row appends later pages through loadNextPage; page,
 * refreshing, currentTask, headerView, currentOrder and the static headerShown are shared by all
 * of these callbacks.
 */
package com.mellerex.efilm.fragment;

import android.app.Activity;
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
import com.mellerex.efilm.activity.GoodsOrderDetailAct;
import com.mellerex.efilm.activity.NewOrderListActivity;
import com.mellerex.efilm.adapter.GoodsOrderAdapter;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.Logger2;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the no-network retry layout and its own scroll listener for
 * paging.
 */
public class GoodsOrderFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener
{

    private PullableListView listView;
    private GoodsOrderAdapter adapter;
    private FragmentActivity activity;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout progressLayout;
    private LinearLayout emptyLayout;
    private LinearLayout noNetworkLayout;

    private TextView footerText;
    private LinearLayout textLoadLayout;
    private LinearLayout footLayout;

    /**
     * The last successful first page, loaded from ResultStore and replaced after each successful
     * refresh; updateOrderList falls back to it when the network result is missing or
     * unsuccessful.
     */
    private GoodsOrderInfosResult cachedResult;

    /**
     * The same list object is handed to GoodsOrderAdapter in onCreateView, so code here mutates it
     * in place and then calls notifyDataSetChanged.
     */
    public List<GoodsOrder> orders = new ArrayList<GoodsOrder>();

    // 当前已经加载到第几页
    private  int page = 1;

    // 分页大小
    private final int pageSize = 15;
    public GoodsOrderFragment()
    {
    }

    public static GoodsOrderFragment newInstance()
    {
        return new GoodsOrderFragment();
    }

    /**
     * onRefresh does nothing; pull-down is also disabled on the list in onCreateView, so only
     * loadMore and scrolling request data.
     */
    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener()
    {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
        {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
        {
            loadNextPage();
        }
    };

    private TaskCallback<GoodsOrderInfosResult> loadMoreCallback = new TaskCallback<GoodsOrderInfosResult>()
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        public void onPostExecute(GoodsOrderInfosResult result)
        {
            handleLoadMoreResult(result);
        }

        // With result code "00" and some orders, it appends them and advances page. With "00" and
        // no orders, the footer shows that nothing more exists. Any other outcome hides the
        // footer. The refreshing flag is not touched here.
        public void handleLoadMoreResult(GoodsOrderInfosResult result)
        {
            if(result != null && "00".equals(result.result))
            {
                if(result.goodsOrders != null && result.goodsOrders.size() > 0)
                {
                    List<GoodsOrder> orders = result.goodsOrders;
                    page++;
                    GoodsOrderFragment.this.orders.addAll(orders);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    footerText.setText("没有更多了");
                }
            }
            else
            {
                footLayout.setVisibility(View.GONE);
            }

        }
    };

    private TaskCallback<GoodsOrderInfosResult> refreshCallback = new TaskCallback<GoodsOrderInfosResult>()
    {
        @Override
        public void onPreExecute()
        {
            // State 0 shows the progress layout and hides the list until the first page arrives.
            showState(0);
        }

        @Override
        public void onPostExecute(GoodsOrderInfosResult result)
        {
            handleRefreshResult(result);
        }

        public void handleRefreshResult(GoodsOrderInfosResult result)
        {
            Logger2.info("wan", "222" + new Gson().toJson(result));
            // Cleared before anything else, so loadNextPage is unblocked even when the refresh
            // failed.
            refreshing = false;

            // Called with the previous cachedResult before it is replaced: on network failure the
            // stored copy is shown, and on success the network result wins.
            updateOrderList(cachedResult, result);

            if(result != null && "00".equals(result.result))
            {
                // Page advances only on success, e.g. from 1 to 2, so the next loadNextPage
                // requests page "2".
                page++;
                cachedResult = result;
                ResultStore.saveGoodsOrders(getActivity(), result);
            }
        }
    };

    /**
     * The source is chosen in order: a successful network result, otherwise a successful cached
     * result, otherwise the no-network state. The list is shown if the source has orders or a
     * pending-order header is visible; otherwise the empty state is shown. A page shorter than
     * pageSize marks the end, e.g. 7 orders gives the footer text.
     */
    private void updateOrderList(GoodsOrderInfosResult fromCache, GoodsOrderInfosResult fromNet)
    {
        if(fromNet != null && "00".equals(fromNet.result))
        {
            // 先判断是否有订单
            if((fromNet.goodsOrders != null && fromNet.goodsOrders.size() > 0) || headerShown== true)
            {
                if(fromNet.goodsOrders == null || fromNet.goodsOrders.size() <= 0)
                {
                    // When only the header justifies showing the list, a fresh result with an
                    // empty order list is used, so the list is cleared and the size checks below
                    // see no null.
                    fromNet = new GoodsOrderInfosResult();
                    fromNet.goodsOrders = new ArrayList<GoodsOrder>();
                }
                // The first page replaces the list rather than appending to it.
                orders.clear();
                showState(3);
                List<GoodsOrder> orders = fromNet.goodsOrders;
                this.orders.addAll(orders);
                adapter.notifyDataSetChanged();
                if(fromNet.goodsOrders.size() < pageSize){
                    footerText.setText("没有更多了");
                }
                // Run after the list is filled, so a pending order that already appears as the
                // first row loses its separate header.
                handleOrderResult(fromNet);
            }
            else
            {
                // 显示没有订单的提示
                showState(2);
            }

        }
        else
        {
            // 使用缓存的结果
            if(fromCache != null && "00".equals(fromCache.result))
            {
                // 先判断是否有订单
                if(fromCache.goodsOrders != null && fromCache.goodsOrders.size() > 0 || headerShown== true)
                {
                    if(fromCache.goodsOrders == null || fromCache.goodsOrders.size() <= 0)
                    {
                        fromCache = new GoodsOrderInfosResult();
                        fromCache.goodsOrders = new ArrayList<GoodsOrder>();
                    }

                    orders.clear();

                    showState(3);

                    List<GoodsOrder> orders = fromCache.goodsOrders;
                    // This branch advances page, but loadFirstPage resets page to 1 right after it
                    // calls this, so the network request still starts at page 1.
                    page++;
                    this.orders.addAll(orders);
                    adapter.notifyDataSetChanged();
                    if(fromCache.goodsOrders.size() < pageSize){
                        footerText.setText("没有更多了");
                    }
                    handleOrderResult(fromCache);
                }
                else
                {
                    // 显示没有订单的提示
                    showState(2);
                }
            }

            else
            {
                // 显示没有网络
                showState(1);
            }
        }
    }

    private CountdownTimer countdown;

    /**
     * Type 0 shows progress, 1 no network, 2 no orders, 3 the list; the footer is visible only for
     * 0 and 3. Other values change nothing.
     */
    private void showState(int type)
    {

        if(type == 0)
        {
            footLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
        }
        else if(type == 1)
        {
            footLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        else if(type == 2)
        {
            footLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }
        else if(type == 3)
        {
            footLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only while the activity is not finishing. The running countdown has its finish callback
     * blocked before it is stopped and dropped, and currentOrder is cleared, so the header is not
     * rebuilt from this order.
     */
    private void showOvertimeDialog(String content)
    {
        if(!activity.isFinishing())
        {
            if(countdown != null)
            {
                countdown.blockFinishCallback();
                countdown.stop();
                countdown = null;
            }
            currentOrder = null;
            countdownRunning = false;

            MessageDialog.MenuClickListener ok = new MessageDialog.MenuClickListener()
            {
                @Override
                public void onMenuClick(MessageDialog dialog, int menuId)
                {
                    switch(menuId)
                    {
                        // Menu id 1 detaches the header and reloads the pending order and the list
                        // through removeHeader.
                        case 1:
                            removeHeader();
                            break;

                        default:
                            break;
                    }
                }
            };

            MessageDialog dialog = new MessageDialog(activity);
            dialog.show();
            dialog.setTitle(R.string.warm_prompt);
            dialog.setContent(content);
            dialog.setOkText("知道了");
            dialog.setCancelText("取消");
            dialog.setButtonVisibility(View.GONE, View.VISIBLE);
            dialog.setCancelable(false);
            // 这里只需要点击对应按钮才消失
            dialog.setListener(ok);
        }
    }

    /**
     * Rebuilds the header from currentOrder every time it is called, so a header from an earlier
     * load is replaced rather than duplicated. When currentOrder is null, any header is detached
     * and headerShown becomes false.
     */
    private void updateHeader()
    {
        if(countdown != null)
        {
            // An earlier countdown is stopped; the rebuilt header starts its own if it needs one.
            countdown.blockFinishCallback();
            countdown.stop();
        }
        if(currentOrder != null)
        {
            headerShown = true;
            listView.removeHeaderView(headerView);
            LayoutInflater inflater = activity.getLayoutInflater();
            headerView = (LinearLayout) inflater.inflate(R.layout.my_order_item2, listView, false);
            ImageView ll1_iv1 = (ImageView) headerView.findViewById(R.id.ll1_iv1);
            ImageView iv_state = (ImageView) headerView.findViewById(R.id.iv_state);
            TextView ll1_tv1 = (TextView) headerView.findViewById(R.id.ll1_tv1);
            TextView ll2_tv1 = (TextView) headerView.findViewById(R.id.ll2_tv1);
            final TextView ll2_tv2 = (TextView) headerView.findViewById(R.id.ll2_tv2);
            TextView tv_leftime = (TextView) headerView.findViewById(R.id.tv_leftime);

            // A countdown starts only if time is left and the state is one of "1", "2" or "6";
            // otherwise the header shows without a countdown.
            if(currentOrder.leftTime > 0
                    && ("1".equals(currentOrder.state) ||"2".equals(currentOrder.state)
                    || "6".equals(currentOrder.state)))
            {
                countdownRunning = true;
                tv_leftime.setVisibility(View.VISIBLE);
                // On finish when not paused, the overtime dialog is shown if the fragment is still
                // attached, and the "bc_cancle_keeporder" broadcast is sent either way. When
                // paused, the header is just removed, which also triggers a reload.
                countdown = new CountdownTimer(activity, tv_leftime, currentOrder.leftTime, new CountdownTimer.OnFinishListener() {
                    @Override
                    public void onFinish() {

                        if(!isPaused) {
                            if(isAdded()) {
                                showOvertimeDialog(getString(R.string.have_overtime));
                            }

                            Intent broadcast = new Intent("bc_cancle_keeporder");
                            activity.sendBroadcast(broadcast);
                        }else{
                            removeHeader();
                        }
                    }
                }, "goods");
                // The finish callback is enabled before starting, so this timer's onFinish can
                // run.
                countdown.unblockFinishCallback();
                countdown.start();
            }
            // 这里判断未完成订单的显示

            iv_state.setImageResource(R.drawable.order_status_1_2);
            ll1_tv1.setText(currentOrder.goodsname);
            ll2_tv1.setText("订单号:");
            // The concatenation turns the order number into a string; a null value becomes the
            // text "null".
            ll2_tv2.setText(currentOrder.orderNo + "");
            ll1_iv1.setImageResource(R.drawable.icon_goods);

            listView.addHeaderView(headerView);
            headerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(activity, GoodsOrderDetailAct.class);
                    intent.putExtra("goods_order", currentOrder.orderNo);
                    intent.putExtra("goods_order_attribute_type", currentOrder.specialAttributeType);
                    intent.putExtra("select_seat_order_result", toOrderResult(currentOrder, activity));
                    intent.putExtra("isFromPaySuceess", true);
                    // Request code 10099 is matched in onActivityResult to tidy up the header
                    // after the detail screen closes.
                    startActivityForResult(intent, 10099);
                }

            });
        }
        else
        {
            // With headerShown false, updateOrderList shows the empty state again when the list
            // has no orders.
            headerShown = false;
            if(headerView != null)
            {
                listView.removeHeaderView(headerView);
                headerView = null;
                countdownRunning = false;
            }
        }
    }

    /**
     * Exceptions from detaching are swallowed so the reload below still runs. The reload always
     * happens, even with no header attached.
     */
    private void removeHeader()
    {
        if(headerView != null)
        {
            try
            {
                listView.removeHeaderView(headerView);
                headerView = null;
                countdownRunning = false;
            } catch(Exception e)
            {
            }
        }
        loadKeepOrders();
    }

    private TaskCallback<KeepOrdersResult> keepOrdersCallback = new TaskCallback<KeepOrdersResult>()
    {

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public void onPostExecute(KeepOrdersResult result)
        {
            handleKeepOrders(result);
        }

        // The result argument is not inspected; the pending goods order is read through
        // NewOrderListActivity.getKeepOrder, and the first page is then loaded whatever the fetch
        // returned.
        public void handleKeepOrders(KeepOrdersResult result)
        {
            currentOrder = NewOrderListActivity.getKeepOrder(activity, "goods");
            loadFirstPage();
        }
    };

    private void loadKeepOrders()
    {
        EMineActivity2.fetchKeepOrders(activity, "all", keepOrdersCallback);
    }

    /**
     * The header is rebuilt first so headerShown is current when updateOrderList decides between
     * the list and the empty state.
     */
    private void loadFirstPage()
    {
        updateHeader();

        cachedResult = ResultStore.loadGoodsOrders(getActivity());
        if(cachedResult != null)
        {
            updateOrderList(cachedResult, null);
        }

        // Any earlier list request is cancelled so that this page-1 request is the only one that
        // should deliver a result.
        if(currentTask != null && !currentTask.isCancelled())
        {
            currentTask.cancel(true);
        }

        // Reset after showing the cache, because the cache branch of updateOrderList advances
        // page.
        page = 1;
        refreshing = true;

        currentTask = new GoodsOrderInfosTask(activity, refreshCallback);
        // Arguments are the page "1", the page size "15" and an empty third value.
        currentTask.execute("1", pageSize + "", "");

    }

    private GoodsOrderInfosTask currentTask;
    private boolean refreshing = false;
    /**
     * Requests the current value of page, which the callbacks leave pointing at the next unloaded
     * page, e.g. "3" after two successful pages.
     */
    private void loadNextPage()
    {
        if(refreshing)
        {
            return;
        }
        // Only one list request runs at a time: a first-page load still in progress is waited for
        // (above), and an earlier page request is cancelled.
        if(currentTask != null && !currentTask.isCancelled())
        {
            currentTask.cancel(true);
        }

        currentTask = new GoodsOrderInfosTask(activity, loadMoreCallback);
        currentTask.execute(page + "", pageSize + "", "");
    }

    LinearLayout headerView;
    /**
     * Being static, this flag is shared by every instance of the fragment class, not only this
     * one.
     */
    public static boolean headerShown = false;
    Order currentOrder;
    private boolean countdownRunning = false;
    /**
     * If the first order in the result has the same id as currentOrder's orderNo, the header is
     * detached and currentOrder cleared, so the order is not shown both as the header and as a
     * row. Null or empty results leave everything unchanged.
     */
    public void handleOrderResult(GoodsOrderInfosResult  gResult) {
        if(gResult!=null) {
            if (gResult.goodsOrders != null && gResult.goodsOrders.size() > 0) {
                GoodsOrder canClickOrder = gResult.goodsOrders.get(0);
                if (currentOrder != null && !TextUtils.isEmpty(currentOrder.orderNo) && currentOrder.orderNo.equals(canClickOrder.id)) {
                    if (headerView != null) {
                        listView.removeHeaderView(headerView);
                        headerView = null;
                        countdownRunning = false;
                    }
                    currentOrder = null;
                }
            }
        }
    }

    /**
     * Wraps the order in a new OrderResult so it can be passed as an intent extra to the detail
     * screen; the activity argument is not read.
     */
    public static OrderResult toOrderResult(Order data, Activity mActivity) {
        OrderResult r = new OrderResult();
        r.order = data;
        return r;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10099:
                // Acts only when the header was hidden while the detail screen was open but its
                // view is still attached. headerView is cleared first, so removeHeader skips
                // detaching and only reloads.
                if (!headerShown && headerView != null && listView != null) {
                    listView.removeHeaderView(headerView);
                    headerView = null;
                    removeHeader();
                }
                break;
        }
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            // Restarts the whole chain: pending order first, then the first page.
            case R.id.ll_no_network:
                loadKeepOrders();
                noNetworkLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        activity = getActivity();

        // Inflated without a parent; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_goods_order, null);

        listView = (PullableListView) view.findViewById(R.id.plv_content);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_no_network);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar_show);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_tv_noContent);
        adapter = new GoodsOrderAdapter(activity, orders);
        listView.setOnItemClickListener(itemClickListener);

        listView.setCanPullDown(false);
        listView.setCanPullUp(false);

        refreshLayout.setOnRefreshListener(refreshListener);

        noNetworkLayout.setOnClickListener(this);

        View footerView = inflater.inflate(R.layout.list_footer2, null);

        footerText = (TextView) footerView.findViewById(R.id.footerViewText);
        textLoadLayout = (LinearLayout) footerView.findViewById(R.id.textLoad);
        footLayout = (LinearLayout) footerView.findViewById(R.id.footLayout);

        // The footer is added as a non-selectable item, but getCount still includes it. The scroll
        // check below therefore fires when the footer row becomes visible.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // A header shifts adapter positions by one. Position 0 is the header itself and is
                // ignored, and a tap at position 3 opens order index 2.
                if(listView.getHeaderViewsCount() > 0) {

                    if(position <= 0) return;
                    position = position - 1;
                }
                GoodsOrder clickOrder = adapter.getOrder(position);
                if (!StringUtils.isBlank(clickOrder.specialAttributeType)) {
                    // Only orders whose specialAttributeType is "1" open the detail screen; other
                    // rows do nothing.
                    if ("1".equals(clickOrder.specialAttributeType)) {
                        Intent intent = new Intent(activity, GoodsOrderDetailAct.class);
                        intent.putExtra("goods_order", clickOrder.id);
                        intent.putExtra("goods_order_attribute_type", clickOrder.specialAttributeType);
                        GoodsOrderAdapter.OrderViewHolder atag = (GoodsOrderAdapter.OrderViewHolder)view.getTag();
                        if (atag!=null) {
                            // show_hongbao mirrors whether this row's red packet icon is visible,
                            // read from the row's view holder.
                            if (atag.redPacketIcon.getVisibility() == View.VISIBLE) {
                                intent.putExtra("show_hongbao", true);
                            } else {
                                intent.putExtra("show_hongbao", false);
                            }
                        }
                        startActivity(intent);
                    }
                }

            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("bc_refresh_minedata_goods");

        // Registered on the activity here and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, filter);

        loadKeepOrders();
        return view;
    }
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent == null)
                return;

            String action = intent.getAction();

            if("bc_refresh_minedata_goods".equals(action))
            {
                if(getActivity().isFinishing()){
                    return;
                }
                // Drops the pending order and detaches any header before reloading, so
                // updateHeader rebuilds it only if the fetch still reports a pending order.
                currentOrder = null;
                if(headerShown && headerView != null){
                    currentOrder = null;
                    try {
                        listView.removeHeaderView(headerView);
                        headerView = null;
                        countdownRunning = false;
                    } catch (Exception e2) {

                    }
                }
                loadKeepOrders();

            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(receiver != null)
        {
            // Matches the registration made in onCreateView.
            getActivity().unregisterReceiver(receiver);
        }

        if(countdown != null)
        {
            // Stops the timer when the fragment is destroyed so it keeps running no longer than
            // the fragment.
            countdown.stop();
        }
    }



    /**
     * Set in onPause when a countdown exists and cleared by the handler one second after onResume.
     * While it is set, a finishing countdown only removes the header instead of showing the dialog
     * and sending the broadcast.
     */
    private boolean isPaused = false;

    private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (countdown != null)
                    isPaused = false;
            };
    };

    @Override
    public void onPause() {
        super.onPause();
        if (countdown != null) {
            isPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delayed message keeps isPaused true for about one second after resuming. A countdown
        // ending in that gap takes the paused branch.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                long l)
        {
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // Paging is checked only when scrolling stops, not on every scroll frame.
        if(scrollState == SCROLL_STATE_IDLE && listView != null)
        {
            if(listView.getVisibility() == View.VISIBLE)
            {
                // getCount includes the header and the footer. With a header, 15 orders and the
                // footer there are 17 items, so the list counts as at the bottom when position 16
                // is last visible.
                if(view.getLastVisiblePosition() == (listView.getCount() - 1))
                {
                    // 滚动到底部时加载下一页
                    loadNextPage();
                }
            }
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {


    }
}
