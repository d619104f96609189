/*
 * Shows a user's orders in a pull-up-to-load list, with one kept order pinned as the list header.
 * Loading starts in loadKeepOrder: a KeepOrdersTask fetches the kept order, then the list cached
 * per user under "my"/"orderList" is shown at once while an OrderDtoTask fetches page 1, whose
 * successful result replaces the view and the cache. Later pages come from onLoadMore through
 * loadMoreCallback, which shares the page counter and the orders list with the adapter.
 * bindHeaderView fills the header and may run a countdown; a broadcast clears everything and
 * reloads, and a long press offers deletion.
 */
package com.mellerex.efilm.activityweb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.NewOrderListActivity;
import com.mellerex.efilm.activity.OrderDetailAct;
import com.mellerex.efilm.adapter.OrderAdapter;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.OrderDtoTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.AppUtils;
import com.mellerex.efilm.util.StateCache;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownListener;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class MyOrderFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult by the header click; onActivityResult reacts
     * only to results carrying it. Being static and non-final, it is shared by every instance.
     */
    public static int detailRequestCode = 1000;
    PullableListView listView;
    PullToRefreshLayout refreshLayout;
    FragmentActivity activity;
    OrderAdapter adapter;
    /**
     * Backing list handed to each new OrderAdapter; it is cleared and refilled in place, so the
     * adapter must be notified after every change.
     */
    public List<Order> orders = new ArrayList<Order>();
    /**
     * Next page to request on load more. loadKeepOrder resets it to 1 and each successful
     * non-empty page increments it, so after the first page arrives the next pull asks for page 2.
     */
    int page = 1;
    private final int pageSize = 15;
    /**
     * Kept so a newer delete request and CancelTaskListener can cancel the running one.
     */
    DeleteOrderTask cancelTask;
    // 加载框
    LoadingDialog loadingDialog;
    private KeepOrdersTask keepOrdersTask;
    // 缓存
    OrderDtoResult cachedResult;
    // 保留的订单
    Order keepOrder;
    OrderDtoTask orderTask;
    /**
     * True while a countdown for the current header runs; bindHeaderView starts a timer only when
     * it is false, and every header removal resets it.
     */
    boolean countdownStarted = false;
    // 倒计时
    CountdownTimer countdownTimer;
    LinearLayout headerView;// headerView --- listView 的第一行
    /**
     * Registered in onCreateView and unregistered in onDestroy; a null intent or any other action
     * is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "bc_refresh_minedata".equals(intent.getAction())) {
                // Full reset: drops the kept order and all rows, stops the countdown and detaches
                // the header so the next bind starts fresh, then reloads from the kept order.
                if (!getActivity().isFinishing()) {
                    keepOrder = null;
                    orders.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (headerView != null) {
                        if (countdownTimer != null) {
                            countdownTimer.stop();
                        }
                        try {
                            // A failed removal is swallowed; headerView then stays set and
                            // bindHeaderView tries the removal again.
                            listView.removeHeaderView(headerView);
                            headerView = null;
                            countdownStarted = false;
                        } catch (Exception e) {
                        }
                    }
                    loadKeepOrder();
                }
            }

        }
    };
    // 加载数据无网络时提示
    private LinearLayout noNetworkLayout;
    // 加载中
    private LinearLayout progressLayout;
    // 无数据时显示
    private LinearLayout emptyLayout;
    /**
     * 下拉刷新上拉加载监听
     */
    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

        // Pull-down is disabled in onCreateView, so this is never used and does nothing.
        @Override
        public void onRefresh(PullToRefreshLayout layout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout layout) {
            // Only one list request runs at a time: an earlier one, including a first-page
            // refresh, is cancelled before this starts.
            if (orderTask != null && !orderTask.isCancelled()) {
                orderTask.cancel(true);
            }
            orderTask = new OrderDtoTask(activity, loadMoreCallback);
            // Task parameters are strings, the page number and page size, e.g. "2" and "15".
            orderTask.execute(page + "", pageSize + "");
        }
    };
    /**
     * 加载更多
     */
    TaskListener<OrderDtoResult> loadMoreCallback = new TaskListener<OrderDtoResult>() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(OrderDtoResult result) {
            // "00" is the success code. loadComplete gets 0 when rows were added, 2 when the
            // page came back empty, and 1 when the request failed or returned null.
            if (result != null && "00".equals(result.result)) {
                if (result.orders != null && result.orders.size() > 0) {
                    refreshLayout.loadComplete(0);
                    List<Order> tempOrders = result.orders;
                    // The counter advances only when rows arrived, so an empty or failed page is
                    // requested again on the next pull.
                    page++;
                    orders.addAll(tempOrders);
                    adapter.notifyDataSetChanged();

                } else {
                    Log.i("dev", "------- noAnyMore");
                    refreshLayout.loadComplete(2);
                }

            } else {
                refreshLayout.loadComplete(1);
            }

        }

    };
    TaskListener<OrderDtoResult> refreshCallback = new TaskListener<OrderDtoResult>() {

        @Override
        public void onPreExecute() {
            // With a cache already on screen, the progress view is skipped so the cached rows stay
            // visible during the request.
            if (cachedResult == null) {
                setViewState(0);
            }
        }

        @Override
        public void onPostExecute(OrderDtoResult result) {
            Log.i("dev", "0000" + new Gson().toJson(result));
            // showOrders runs before cachedResult is updated, so a failed result falls back to the
            // previously stored cache.
            showOrders(cachedResult, result);
            if (result != null && "00".equals(result.result)) {
                // Only successful results become the in-memory cache and are written to storage as
                // JSON keyed by the user id; a failed request leaves the stored list as it was.
                cachedResult = result;
                FragmentActivity contextss = getActivity();
                Gson gson = new Gson();
                SaveInfoManager.getInstance();
                String userId = AppUtils.getCachedUserId(contextss);
                if ("00".equals(result.result))

                    SaveInfoManager.saveValue(contextss, "my", "orderList",
                            gson.toJson(result), userId);

            }

        }
    };

    /**
     * 根据状态隐藏或显示控件
     *
     * @param state 0-正在加载 1-网络异常 2-无数据 3-数据加载成功
     */
    final void setViewState(int state) {
        // Exactly one of the four containers is visible per state; any other value changes
        // nothing.
        if (state == 0) {
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);

        } else if (state == 1) {
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);

        } else if (state == 2) {
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);

        } else if (state == 3) {
            refreshLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Empty: loading is driven by onCreateView, the refresh broadcast and the retry click instead.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void prepareReload() {
    }

    /**
     * 显示订单
     */
    final void showOrders(OrderDtoResult cachedResult, OrderDtoResult result) {
        // A fresh successful result wins, else a successful cache, else the no-network view.
        // Example: fresh request fails and the cache holds 3 orders, giving state 3 with those 3
        // rows; with no cache, state 1.
        if (result != null && "00".equals(result.result)) {
            if (result.orders != null && result.orders.size() > 0) {
                // Rows are replaced, not appended, and page is bumped after a non-empty first
                // page.
                orders.clear();
                setViewState(3);
                List<Order> tempOrders = result.orders;
                page++;
                orders.addAll(tempOrders);
                if (keepOrder != null) {
                    // addHeaderView runs before setAdapter, which older ListView versions require.
                    bindHeaderView();
                }

                // Each branch that shows rows builds a new adapter over the shared orders list.
                adapter = new OrderAdapter(activity, orders);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // An empty page still shows the list when a kept order exists, so the header alone
                // is visible; without one the empty view shows.
                orders.clear();
                if (keepOrder == null) {
                    setViewState(2);
                } else {
                    setViewState(3);
                    bindHeaderView();
                    adapter = new OrderAdapter(activity, orders);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        } else {
            if (cachedResult != null
                    && "00".equals(cachedResult.result)) {
                if (cachedResult.orders != null && cachedResult.orders.size() > 0) {
                    orders.clear();
                    setViewState(3);
                    List<Order> tempOrders = cachedResult.orders;
                    page++;
                    orders.addAll(tempOrders);
                    if (keepOrder != null) {
                        bindHeaderView();
                    }
                    adapter = new OrderAdapter(activity, orders);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty cached list is handled like an empty fresh one.
                    if (keepOrder == null) {
                        setViewState(2);
                    } else {
                        setViewState(3);
                        bindHeaderView();
                        adapter = new OrderAdapter(activity, orders);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }

            } else {
                // Neither a usable fresh result nor a usable cache: the no-network view, whose
                // click retries through onClick.
                setViewState(1);
            }

        }

    }


    public static MyOrderFragment newInstance() {
        return new MyOrderFragment();
    }

    /**
     * 加载保留订单，完成后再加载订单列表
     */
    final void loadKeepOrder() {
        // Cancels an earlier kept-order load so only the newest callback updates the view.
        if (keepOrdersTask != null && !keepOrdersTask.isCancelled()) {
            keepOrdersTask.cancel(true);
        }
        keepOrdersTask = new KeepOrdersTask(activity,
                new TaskListener<KeepOrdersResult>() {

                    @Override
                    public void onPreExecute() {
                        if (cachedResult == null) {
                            setViewState(0);
                        }
                    }

                    @Override
                    public void onPostExecute(KeepOrdersResult result) {
                        Log.i("dev", "-----result : "
                                + new Gson().toJson(result));
                        // Only the first kept order is used; an unsuccessful or empty result
                        // leaves any previous keepOrder in place, which the refresh broadcast
                        // clears beforehand.
                        if (result != null
                                && "00".equals(result.result)
                                && result.orders != null
                                && result.orders.size() > 0) {
                            keepOrder = result.orders.get(0);
                        }

                        FragmentActivity contextss = getActivity();
                        Gson gson = new Gson();
                        SaveInfoManager.getInstance();
                        String userId = AppUtils
                                .getCachedUserId(contextss);
                        String value = SaveInfoManager.getSavedValue(contextss, "my",
                                "orderList", userId);

                        // Reads back the JSON stored by refreshCallback for this user; Gson
                        // returns null for a null string, and then nothing is shown from cache.
                        cachedResult = gson.fromJson(value,
                                OrderDtoResult.class);

                        if (cachedResult != null) {
                            // Null as the fresh result sends showOrders down its cache branch.
                            showOrders(cachedResult, null);
                        }

                        if (orderTask != null && !orderTask.isCancelled()) {
                            orderTask.cancel(true);
                        }
                        // Reset after the cache display, which also bumps page, so the fresh
                        // first-page result leaves page at 2.
                        page = 1;
                        orderTask = new OrderDtoTask(activity, refreshCallback);
                        orderTask.execute(1 + "", pageSize + "");
                    }
                }, false);

        keepOrdersTask.execute();
    }

    /**
     * Builds the pinned header for keepOrder: removes any old header and its timer, inflates a new
     * one, wires its click to the order detail screen, fills film, order number and show time,
     * picks a state image and may start a countdown. Callers check that keepOrder is non-null
     * first.
     */
    private void bindHeaderView() {
        if (headerView != null) {
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
            try {
                listView.removeHeaderView(headerView);
                headerView = null;
                countdownStarted = false;
            } catch (Exception e) {
            }
        }
        // Inflated with listView as parent but not attached, so list layout params apply;
        // addHeaderView attaches it.
        headerView = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.my_order_item, listView, false);
        listView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity is cast to NewOrderListActivity, so this fragment assumes that
                // host.
                boolean fromPaySuccess = ((NewOrderListActivity) activity).fromPaySuccess;
                StateCache.getInstance();
                // A non-zero StateCache entry for this order number forces the flag, matching the
                // state image logic below.
                if (StateCache.getInstance().getState(keepOrder.orderNo) != 0) {
                    fromPaySuccess = true;
                }

                Intent intent = new Intent(activity, OrderDetailAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromPaySuceess", fromPaySuccess);
                bundle.putSerializable("order_id", keepOrder.orderNo);
                Order order = keepOrder;

                // The detail screen gets a copy of the kept order wrapped in an OrderResult under
                // "select_seat_order_result"; price is copied into singlePrice, priceCopy and
                // price.
                Order order2 = new Order();
                order2.orderNo = order.orderNo;
                order2.tickets = order.tickets;
                order2.leftTime = order.leftTime;
                order2.priceNum = order.priceNum;
                order2.stateDescribe = order.stateDescribe;
                order2.state = order.state;
                order2.ticketCount = order.ticketCount;
                if (TextUtils.isEmpty(order.inceptPhone)) {
                    // 订单没有手机号时采用缓存的手机号
                    ServiceFactory.getInstance();
                    // Falls back to the phone number in the session info from ServiceFactory.
                    order2.inceptPhone = ServiceFactory.getVersionInfo(activity).getSessionInfo().userPhone;
                } else {
                    order2.inceptPhone = order.inceptPhone;
                }

                order2.cinemaCode = order.cinemaCode;
                order2.cinemaId = order.cinemaId;
                order2.cinemaName = order.cinemaName;
                order2.filmName = order.filmName;
                order2.filmId = order.filmId;
                order2.hallName = order.hallName;
                order2.singlePrice = order.price;
                order2.showDate = order.showDate;
                order2.showTime = order.showTime;
                order2.standPrice = order.standPrice;
                order2.language = order.language;
                order2.priceCopy = order.price;
                order2.grouponFlag = order.grouponFlag;// 团购标志
                order2.price = order.price;
                order2.goodsname = order.goodsname;// 商品名称
                // An empty goods price or count becomes "0" on the kept order itself, not only on
                // the copy, so the BigDecimal parsing below has a number.
                if (TextUtils.isEmpty(order.goodsUnitPrice))// 商品单价
                    order.goodsUnitPrice = "0";
                order2.goodsUnitPrice = order.goodsUnitPrice;
                if (TextUtils.isEmpty(order.goodscount)) {// 商品数量
                    order.goodscount = "0";
                }
                order2.goodscount = order.goodscount;// 商品数量
                // Exact decimal product of unit price and count, e.g. "12.5" times "2" gives
                // "25.0".
                order2.goodsTotalPrice = String.valueOf(new BigDecimal(order.goodsUnitPrice).multiply(new BigDecimal(order.goodscount)));// 总金额
                order2.viewFiles = order.viewFiles;
                order2.filmAttr = order.filmAttr;// 影片属性
                order2.payCount = order.payCount;// 支付张数
                order2.voucher3DCount = order.voucher3DCount;// 3D张数
                order2.grouponFlag = order.grouponFlag;// 团购标志
                order2.ticketCount = order.ticketCount;// 购票张数
                order2.coinPrice = order.coinPrice;// 抵用金额
                order2.couponNum = order.couponNum;// 优惠券数
                order2.lastAmount = order.lastAmount;// 需支付金额
                order2.lowestPayPrice = order.lowestPayPrice;

                OrderResult orderResult = new OrderResult();
                orderResult.order = order2;

                bundle.putSerializable("select_seat_order_result", orderResult);

                intent.putExtras(bundle);
                // The detail screen's reply comes back to onActivityResult under detailRequestCode
                // and updates stateImage.
                startActivityForResult(intent, detailRequestCode);

            }
        });
        LinearLayout rowLayout1 = (LinearLayout) headerView.findViewById(R.id.ll1);
        LinearLayout rowLayout2 = (LinearLayout) headerView.findViewById(R.id.ll2);
        LinearLayout rowLayout3 = (LinearLayout) headerView.findViewById(R.id.ll3);
        LinearLayout rowLayout4 = (LinearLayout) headerView.findViewById(R.id.ll4);
        LinearLayout rowLayout5 = (LinearLayout) headerView.findViewById(R.id.ll5);
        ImageView rowImageView11 = (ImageView) headerView.findViewById(R.id.ll1_iv1);// ll1_iv1
        TextView rowTextView12 = (TextView) headerView.findViewById(R.id.ll1_tv1);// ll1_tv1
        TextView rowTextView21 = (TextView) headerView.findViewById(R.id.ll2_tv1);// ll2_tv1
        TextView rowTextView22 = (TextView) headerView.findViewById(R.id.ll2_tv2);// ll2_tv2
        TextView rowTextView31 = (TextView) headerView.findViewById(R.id.ll3_tv1);// ll3_tv1
        TextView rowTextView32 = (TextView) headerView.findViewById(R.id.ll3_tv2);// ll3_tv2
        TextView rowTextView41 = (TextView) headerView.findViewById(R.id.ll4_tv1);// ll4_tv1
        TextView rowTextView42 = (TextView) headerView.findViewById(R.id.ll4_tv2);// ll4_tv2
        TextView rowTextView51 = (TextView) headerView.findViewById(R.id.ll5_tv1);// ll5_tv1
        TextView rowTextView52 = (TextView) headerView.findViewById(R.id.ll5_tv2);// ll5_tv2
        // Held in a field so onActivityResult can update the header's status image after the
        // detail screen returns.
        stateImage = (ImageView) headerView.findViewById(R.id.iv_state);
        TextView leftimeTextView = (TextView) headerView
                .findViewById(R.id.tv_leftime);

        rowImageView11.setImageResource(R.drawable.icon_film);
        rowTextView12.setText(keepOrder.filmName);
        rowTextView21.setText("取票号：");
        rowTextView22.setText(keepOrder.orderNo);

        rowLayout3.setVisibility(View.VISIBLE);

        rowTextView31.setText("放映：");
        // The show time is trimmed by StringUtils.trimToHourMinute before being joined to the
        // date.
        rowTextView32.setText(keepOrder.showDate + " "
                + StringUtils.trimToHourMinute(keepOrder.showTime));

        // 状态图片显示
        boolean fromPaySuccess = ((NewOrderListActivity) activity).fromPaySuccess;
        StateCache.getInstance();
        // With a non-zero StateCache entry and state 1, 2, or 6 without the flag, the order is
        // rewritten to state 6 with the flag set, so the chain below picks goods_order_status_2
        // and no countdown starts. Example: state "1" with cached state 3 becomes "6" with the
        // flag true.
        if (StateCache.getInstance().getState(keepOrder.orderNo) != 0) {
            if ("1".equals(keepOrder.state)
                    || "2".equals(keepOrder.state)
                    || (("6".equals(keepOrder.state)) && !fromPaySuccess)) {
                keepOrder.state = "6";
                fromPaySuccess = true;
                Log.d("dev_test", "has going in make state");
            }
        }
        // States map to drawables in a fixed order; onActivityResult repeats the same mapping, so
        // both must change together. Unknown states hide the image.
        if ("1".equals(keepOrder.state)
                || "2".equals(keepOrder.state)
                || (("6".equals(keepOrder.state)) && !fromPaySuccess)) {
            stateImage.setImageResource(R.drawable.order_status_1_2);

            stateImage.setVisibility(View.VISIBLE);
        } else if ("4".equals(keepOrder.state)
                || "13".equals(keepOrder.state)
                || "14".equals(keepOrder.state)
                || "16".equals(keepOrder.state)) {

            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.order_status_4_13_14_16);
        } else if ("5".equals(keepOrder.state)) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.order_status_5_6);
        } else if ("6".equals(keepOrder.state)
                && fromPaySuccess) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage
                    .setImageResource(R.drawable.goods_order_status_2);
        } else if ("7".equals(keepOrder.state)) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.order_status_7);
        } else if ("8".equals(keepOrder.state)) {
            stateImage.setVisibility(View.VISIBLE);

            stateImage.setImageResource(R.drawable.order_status_8);
        } else if ("9".equals(keepOrder.state)) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.order_status_9);
        } else if ("10".equals(keepOrder.state)
                || "15".equals(keepOrder.state)
                || "30".equals(keepOrder.state)
                || "31".equals(keepOrder.state)
                || "32".equals(keepOrder.state)
                || "33".equals(keepOrder.state)
                || "34".equals(keepOrder.state)
                || "100".equals(keepOrder.state)) {
            stateImage
                    .setVisibility(View.VISIBLE);
            stateImage
                    .setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
        } else if ("11".equals(keepOrder.state)
                || "111".equals(keepOrder.state)) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.order_status_11_111);

        } else {
            stateImage.setVisibility(View.GONE);
        }

        // The countdown runs only with time left and state 1, 2, or 6 without the flag; otherwise
        // the remaining-time text is hidden.
        if (keepOrder.leftTime > 0
                && ("1".equals(keepOrder.state)
                || "2".equals(keepOrder.state) || (("6"
                .equals(keepOrder.state)) && !fromPaySuccess))) {

            // Prevents a second timer for the same header; bindHeaderView resets the flag whenever
            // it removes the old header.
            if (!countdownStarted) {
                countdownStarted = true;
                leftimeTextView.setVisibility(View.VISIBLE);
                countdownTimer = new CountdownTimer(activity, leftimeTextView,
                        keepOrder.leftTime, new CountdownTimer.OnFinishListener() {

                    @Override
                    public void onFinish() {
                        // On expiry, a non-cancelable prompt appears if the activity is still
                        // alive; a click reporting 1 stops the timer and closes the activity. The
                        // "bc_cancle_keeporder" broadcast is sent whether or not the prompt was
                        // shown.
                        String message = getString(R.string.order_over);
                        if (!activity.isFinishing()) {

                            OnMenuClickListener menuClickListener = new OnMenuClickListener() {

                                @Override
                                public void onMenuClick(AlertDialog2 dialog,
                                                        int which) {
                                    switch (which) {
                                        case 1:
                                            if (countdownTimer != null) {
                                                countdownTimer.stop();
                                            }
                                            activity.finish();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                            final AlertDialog2 statusDialog = new AlertDialog2(
                                    activity);
                            statusDialog.show();
                            statusDialog.setTitle(R.string.warm_prompt);
                            statusDialog.setMessage(message);
                            statusDialog.setOkText("知道了");
                            statusDialog.setCancelText("取消");
                            statusDialog
                                    .setButtonVisibility(View.GONE, View.VISIBLE);
                            statusDialog.setCancelable(false);
                            statusDialog.setListener(menuClickListener);
                        }
                        Intent canleIntent = new Intent("bc_cancle_keeporder");
                        activity.sendBroadcast(canleIntent);

                    }
                });
                countdownTimer.start();
            }
        } else {
            leftimeTextView.setVisibility(View.GONE);
        }
    }

    private ImageView stateImage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailRequestCode == requestCode) {

            // Updates only the header image from the state returned by the detail screen; a
            // missing, empty or unknown state, or no header ever bound, leaves it unchanged.
            boolean fromPaySuccess = ((NewOrderListActivity) activity).fromPaySuccess;
            if (data != null && data.getStringExtra("state") != null
                    && !"".equals(data.getStringExtra("state"))
                    && stateImage != null) {
                String state = data.getStringExtra("state");
                Log.i("DEV_TEST", state);
                if ("1".equals(state)
                        || "2".equals(state)
                        || ("6".equals(state) && !fromPaySuccess)) {
                    stateImage.setImageResource(R.drawable.order_status_1_2);
                    stateImage.setVisibility(View.VISIBLE);
                } else if ("4".equals(state)
                        || "13".equals(state)
                        || "14".equals(state)
                        || "16".equals(state)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage
                            .setImageResource(R.drawable.order_status_4_13_14_16);
                } else if ("5".equals(state)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setImageResource(R.drawable.order_status_5_6);
                } else if ("6".equals(state) && fromPaySuccess) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage
                            .setImageResource(R.drawable.goods_order_status_2);
                } else if ("7".equals(state)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setImageResource(R.drawable.order_status_7);
                } else if ("8".equals(state)) {
                    stateImage.setVisibility(View.VISIBLE);

                    stateImage.setImageResource(R.drawable.order_status_8);
                } else if ("9".equals(state)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setImageResource(R.drawable.order_status_9);
                } else if ("10".equals(state)
                        || "15".equals(state)
                        || "30".equals(state)
                        || "31".equals(state)
                        || "32".equals(state)
                        || "33".equals(state)
                        || "34".equals(state)
                        || "100".equals(state)) {
                    stateImage
                            .setVisibility(View.VISIBLE);
                    stateImage
                            .setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
                } else if ("11".equals(state)
                        || "111".equals(state)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setImageResource(R.drawable.order_status_11_111);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_net_error:
                loadKeepOrder();
                break;
            // Retry from the no-network view reloads from the kept order and hides that view.
            case R.id.ll_no_network:
                loadKeepOrder();
                noNetworkLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated without a parent; the fragment host attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_goods_order, null);

        listView = (PullableListView) view.findViewById(R.id.plv_content);
        refreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.refresh_view);
        noNetworkLayout = (LinearLayout) view
                .findViewById(R.id.ll_no_network);
        progressLayout = (LinearLayout) view
                .findViewById(R.id.ll_progressBar_show);
        emptyLayout = (LinearLayout) view
                .findViewById(R.id.ll_tv_noContent);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Only pull-up is enabled, which drives onLoadMore.
        listView.setCanPullDown(false);
        listView.setCanPullUp(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        noNetworkLayout.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bc_refresh_minedata");
        // Registered on the activity rather than the fragment, so onDestroy unregisters it there.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
        // The first load starts as soon as the view exists, which requires all the views above to
        // be found first.
        loadKeepOrder();
        return view;
    }

    /**
     * ListView 点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The header takes list position 0: a click on it is ignored here because its own
            // listener handles it, and other positions shift down by one to index the adapter.
            // Example: position 3 with a header reads adapter order 2.
            if (listView.getHeaderViewsCount() > 0) {
                if (position == 0) {
                    return;
                } else {
                    position = position - 1;
                }
            }

            boolean fromPaySuccess = ((NewOrderListActivity) activity).fromPaySuccess;
            Order order = adapter.getOrder(position);
            Intent intent = new Intent(activity, OrderDetailAct.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromPaySuceess", fromPaySuccess);
            bundle.putSerializable("order_id", order.orderNo);
            // The full order is passed along only while it still has time left.
            if (order.leftTime > 0) {
                bundle.putSerializable("order_dto_info", order);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    /**
     * ListView 长按点击事件
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // A long press on the header is consumed without showing a dialog.
            if (listView.getHeaderViewsCount() > 0) {
                if (position == 0) {
                    return true;
                } else {
                    position = position - 1;
                }
            }
            final Order order = adapter.getOrder(position);
            OnMenuClickListener menuClickListener = new OnMenuClickListener() {

                @Override
                public void onMenuClick(AlertDialog2 dialog, int which) {
                    switch (which) {
                        case 1:
                            // Confirmation (which == 1) replaces any running delete task with a
                            // new one for this order.
                            if (cancelTask != null && !cancelTask.isCancelled()) {
                                cancelTask.cancel(true);
                            }
                            cancelTask = new DeleteOrderTask(MyOrderFragment.this,order);
                            cancelTask.execute();
                            break;
                        default:
                            break;
                    }
                }
            };
            // The dialog is shown before its title, message and buttons are set, with both buttons
            // visible.
            final AlertDialog2 deleteDialog = new AlertDialog2(activity);
            deleteDialog.show();
            deleteDialog.setTitle(getString(R.string.prompt));
            deleteDialog.setMessage(getString(R.string.delete_order_msg,
                    "《" + order.filmName + "》"));
            deleteDialog.setOkText(R.string.alert_dialog_yes);
            deleteDialog.setCancelText(R.string.alert_dialog_cancel);
            deleteDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
            deleteDialog.setListener(menuClickListener);

            return true;
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters from the activity before super.onDestroy, then stops any countdown.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    /**
     * 显示加载框，取消时同时取消删除任务
     */
    void showLoadingDialog(String message) {
        // One LoadingDialog is reused; if it is already visible it is dismissed and shown again.
        // Back-key cancel goes through CancelTaskListener to stop cancelTask, while touches
        // outside do not cancel.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new CancelTaskListener(this));
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(message);
    }

    public void dismissLoadingDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

}
