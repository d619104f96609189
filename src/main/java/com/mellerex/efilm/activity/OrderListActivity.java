/*
 * Shows the signed-in user's orders on three tabs: film tickets, goods, and a "show" tab hosted in
 * a fragment. The film and goods tabs each load pages through an async task, append them to their
 * adapter, and cache the full list in the order repository. When there is no network they show
 * that cache instead. Each tab has a RequestStateMap key, written by task callbacks and
 * cancelRequests and polled by the pull-up "load more" listeners to choose the completion state. A
 * film load first asks for kept orders so that a pending order, with its countdown, can be added
 * as a list header before the film pages arrive.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.util.RequestState;
import com.mellerex.util.RequestStateMap;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.GoodsOrderAdapter;
import com.mellerex.efilm.adapter.OrderAdapter;
import com.mellerex.efilm.fragment.ShowOrderFragment;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.OrderDtoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.FragmentStack;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.model.DelOrdersResult;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the title-bar back icon and the three tab views itself as the click listener. The
 * scroll-listener interface is implemented, but its callbacks are empty.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private static final String TAG = OrderListActivity.class.getSimpleName();

    /**
     * Created on the first non-empty film page, or from the offline cache. Later pages are
     * appended to it with addOrders. A null adapter is treated the same as an empty one when
     * choosing whether to reload.
     */
    private OrderAdapter filmOrderAdapter;
    private GoodsOrderAdapter goodsOrderAdapter;
    private ListView filmOrderList;
    private ListView goodsOrderList;
    private LoadingDialog loadingDialog;
    /**
     * Kept so cancelRequests can cancel the film page request that is running. Each call to
     * requestFilmOrders replaces it.
     */
    private OrderDtoTask filmOrderTask;
    private GoodsOrderInfosTask goodsOrderTask;
    private DeleteOrderTask deleteOrderTask;
    private KeepOrdersTask keepOrderTask;
    /**
     * Exists only after addOrderHeader has started a countdown for a kept order. exitPage and
     * finishPage stop it.
     */
    private CountdownTimer countDownView;
    /**
     * Read from the launching intent in showStartTab. When true, exitPage opens MainIndex before
     * finishing, instead of only finishing.
     */
    private boolean fromPaySuccess;

    public PullToRefreshLayout filmRefreshLayout;
    public PullToRefreshLayout goodsRefreshLayout;

    /**
     * Holds the single key ORDER_AJAX_STATUS. The film request callbacks, the offline branch of
     * loadFilmOrders and cancelRequests set its state; filmRefreshListener polls it.
     */
    public RequestStateMap orderAjaxTracker;
    /**
     * Holds the single key GOODS_AJAX_STATUS, used by the goods flow in the same way that
     * orderAjaxTracker is used by the film flow.
     */
    public RequestStateMap goodsAjaxTracker;
    private Activity activity;
    private RelativeLayout tabFirst, tabSecond, showTab;
    private ImageView bottomLineFirst, bottomLineSecond, showImage;
    private TextView tabFilmOrderText, tabGoodsOrderText, showText;
    private FrameLayout showFragmentContainer;

    /**
     * 电影订单列表布局
     */
    private LinearLayout filmOrderLayout;
    /**
     * 商品订单列表布局
     */
    private LinearLayout goodsOrderLayout;

    /**
     * Holds the film and goods tab content. showShowTab hides it so that only the fragment
     * container is visible.
     */
    private RelativeLayout oldContentLayout;

    /**
     * A progress view inflated from progress_bar_layout. It is shown while a later page (page
     * index above 1) loads, while progressBar is used for the first page.
     */
    private LinearLayout progressBarLayout;
    private LinearLayout progressBar;
    private LinearLayout noDataLayout;

    /**
     * The 1-based page number sent with the next film request. It goes up only after a page that
     * returned orders, so an empty or failed page is asked for again next time.
     */
    private int filmPageIndex = 1;
    /**
     * Parsed from the response's totalRecord. It is one higher when a kept-order header is
     * present, so it counts list rows, not server records.
     */
    private int filmTotalCount = 0;
    /**
     * False while a film request is running and true once a non-null response has been handled. A
     * null response leaves it false.
     */
    private boolean filmLoaded = false;
    /**
     * Sent with every film request as the page size. With 15, the second request asks for page "2"
     * of size "15".
     */
    private int filmPageSize = 15;

    private int goodsPageIndex = 1;
    private int goodsTotalCount = 0;
    private boolean goodsLoaded = false;
    private int goodsPageSize = 15;

    /**
     * Adds showFragment into the fl_show_fragment container at the end of onCreate, whichever tab
     * is opened first.
     */
    public FragmentStack fragmentSwitcher = null;
    public ShowOrderFragment showFragment = null;
    /**
     * Pull-up loading for the goods list. The refresh callback does nothing; loading more waits
     * for the goods tracker to settle and then reports the outcome to goodsRefreshLayout.
     */
    private PullToRefreshLayout.OnRefreshListener goodsRefreshListener = new PullToRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
        {
            // 下拉刷新操作
            
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
        {
            // 加载操作
            final Handler handler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    // Message codes: 0 means the tracker settled with every key successful, 2
                    // means GOODS_AJAX_STATUS ended as NOANYMORE, and 1 covers any other outcome,
                    // such as Failure.
                    switch (msg.what)
                    {
                        case 0:
                            goodsRefreshLayout.loadComplete(0);
                            break;
                        case 1:
                            goodsRefreshLayout.loadComplete(1);
                            break;
                        case 2:
                            goodsRefreshLayout.loadComplete(2);
                            break;
                        default:
                            break;
                    }
                }
            };

            // Must run before the polling thread starts and before the request is sent. Otherwise
            // the poll could see the state left by the previous load as "none waiting" and report
            // right away.
            goodsAjaxTracker.setAllWaiting();

            // Polls every 300 ms on a background thread until no key is waiting. The goods request
            // callbacks and cancelRequests end the wait by writing Success, NOANYMORE or Failure.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the sleep is interrupted, the stack trace is printed and polling resumes
                    // in this outer loop. The thread ends only through the return after a result
                    // message has been sent.
                    while (true) {
                        try {
                            while (true) {
                                if (goodsAjaxTracker.noneWaiting()) {
                                    // allSuccess is checked first, so Success wins. NOANYMORE is
                                    // looked at only when some key is not Success; for example, an
                                    // empty page written as NOANYMORE sends message 2.
                                    if (goodsAjaxTracker.allSuccess()) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        if (goodsAjaxTracker.getState(
                                                "GOODS_AJAX_STATUS") == RequestState.NOANYMORE) {
                                            handler.sendEmptyMessage(2);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                    return;
                                } else {
                                    Thread.sleep(300L);

                                }
                            }
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            // Sent after the watcher has started. The request uses the current goodsPageIndex, so
            // it loads the page after the last one that returned orders.
            requestGoodsOrders();
        }
    };
    /**
     * Same pull-up flow as goodsRefreshListener, but for the film list. It polls ORDER_AJAX_STATUS
     * and reports to filmRefreshLayout.
     */
    private PullToRefreshLayout.OnRefreshListener filmRefreshListener = new PullToRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
        {
            // 下拉刷新操作

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
        {
            // 加载操作
            final Handler handler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case 0:
                            filmRefreshLayout.loadComplete(0);
                            break;
                        case 1:
                            filmRefreshLayout.loadComplete(1);
                            break;
                        case 2:
                            filmRefreshLayout.loadComplete(2);
                            break;
                        default:
                            break;
                    }
                }
            };

            // As on the goods side, resetting to waiting before the thread and the request start
            // keeps an old Success or Failure from finishing the poll early.
            orderAjaxTracker.setAllWaiting();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                if (orderAjaxTracker.noneWaiting()) {
                                    if (orderAjaxTracker.allSuccess()) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // An online film response never writes NOANYMORE, so code
                                        // 2 appears here only when a state written by the offline
                                        // branch of loadFilmOrders is still in effect.
                                        if (orderAjaxTracker.getState("ORDER_AJAX_STATUS")
                                                == RequestState.NOANYMORE) {
                                            handler.sendEmptyMessage(2);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                    return;
                                } else {
                                    Thread.sleep(300L);

                                }
                            }
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            // Loads the next film page; its callback writes the tracker state that the polling
            // thread is waiting for.
            requestFilmOrders();
        }
    };

    /**
     * Set once any delete succeeds. exitPage then returns RESULT_OK to the caller.
     */
    private boolean orderDeleted = false;

    /**
     * 显示删除dialog
     *
     * @param order
     */
    private void showDeleteDialog(final Order order) {

        MessageDialog.MenuClickListener menuClickListener = new MessageDialog.MenuClickListener() {

            @Override
            public void onMenuClick(MessageDialog dialog, int postion) {

                switch (postion) {
                    case 1:

                        deleteOrderTask = new DeleteOrderTask(order);
                        // doInBackground casts its parameter array back to String[], which holds
                        // because a String[] is passed here.
                        deleteOrderTask.execute(new String[0]);
                        break;
                }
            }
        };

        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.setTitle(getString(R.string.prompt));
        dialog.setContent(getString(R.string.delete_order_msg, "《" + order.filmName + "》"));
        dialog.setOkText(R.string.alert_dialog_yes);
        dialog.setCancelText(R.string.alert_dialog_cancel);
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
        dialog.setListener(menuClickListener);
    }

    /**
     * 订单超时,显示dialog
     */
    private void showOvertimeDialog(String message) {

        if (!activity.isFinishing()) {
            MessageDialog.MenuClickListener menuClickListener = new MessageDialog.MenuClickListener() {

                @Override
                public void onMenuClick(MessageDialog dialog, int postion) {
                    switch (postion) {
                        case 1:
                            finishPage();
                            break;
                    }
                }
            };
            MessageDialog dialog = new MessageDialog(this);
            dialog.show();
            dialog.setTitle(R.string.warm_prompt);
            dialog.setContent(message);
            dialog.setOkText("知道了");
            dialog.setCancelText("取消");
            // The first button is hidden and the dialog cannot be cancelled, so the visible button
            // is the only way to close it. Position 1 closes the whole page through finishPage.
            dialog.setButtonVisibility(View.GONE, View.VISIBLE);
            dialog.setCancelable(false);
            dialog.setListener(menuClickListener);

        }

    }

    /**
     * 对listview添加订单 header
     *
     * @param order
     */
    private void addOrderHeader(final Order order) {
        if (hasOrderHeader()) {
            return;
        }
        LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.my_order_item, filmOrderList, false);
        filmOrderList.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickStatistics.onEvent("0610020611", "点击我的-订单列表-点击列表", null);
                Intent orderDetailAct = new Intent(activity, OrderDetailAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_id", order.orderNo);
                bundle.putString("goods_order", order.goodsOrderNo);
                // 传递需要的对象
                bundle.putSerializable("select_seat_order_result", buildOrderResult(order));
                orderDetailAct.putExtras(bundle);
                startActivity(orderDetailAct);
            }
        });

        LinearLayout ll1 = (LinearLayout) headerView.findViewById(R.id.ll1);
        LinearLayout ll2 = (LinearLayout) headerView.findViewById(R.id.ll2);
        LinearLayout ll3 = (LinearLayout) headerView.findViewById(R.id.ll3);
        LinearLayout ll4 = (LinearLayout) headerView.findViewById(R.id.ll4);
        LinearLayout ll5 = (LinearLayout) headerView.findViewById(R.id.ll5);

        ImageView ivl1 = (ImageView) headerView.findViewById(R.id.ll1_iv1);
        TextView l1tv1 = (TextView) headerView.findViewById(R.id.ll1_tv1);

        TextView l2tv1 = (TextView) headerView.findViewById(R.id.ll2_tv1);
        TextView l2tv2 = (TextView) headerView.findViewById(R.id.ll2_tv2);

        TextView l3tv1 = (TextView) headerView.findViewById(R.id.ll3_tv1);
        TextView l3tv2 = (TextView) headerView.findViewById(R.id.ll3_tv2);

        TextView l4tv1 = (TextView) headerView.findViewById(R.id.ll4_tv1);
        TextView l4tv2 = (TextView) headerView.findViewById(R.id.ll4_tv2);

        TextView l5tv1 = (TextView) headerView.findViewById(R.id.ll5_tv1);
        TextView l5tv2 = (TextView) headerView.findViewById(R.id.ll5_tv2);

        ImageView stateImg = (ImageView) headerView.findViewById(R.id.iv_state);
        TextView tv_leftime = (TextView) headerView.findViewById(R.id.tv_leftime);

        ivl1.setImageResource(R.drawable.icon_film);
        l1tv1.setText(order.filmName);

        l2tv1.setText("取票号：");
        l2tv2.setText(order.orderNo);

        ll3.setVisibility(View.VISIBLE);
        l3tv1.setText("放映：");
        l3tv2.setText(order.showDate + " "
                + StringUtils.insertColon(order.showTime));

        // Each group of order.state strings maps to its own status drawable. Any state not listed
        // hides the status image.
        if ("1".equals(order.state) || "2".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_1_2);
        } else if ("4".equals(order.state) || "13".equals(order.state)
                || "14".equals(order.state) || "16".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_4_13_14_16);
        } else if ("5".equals(order.state) || "6".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_5_6);
        } else if ("7".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_7);
        } else if ("8".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_8);
        } else if ("9".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_9);
        } else if ("10".equals(order.state) || "15".equals(order.state)
                || "30".equals(order.state) || "31".equals(order.state)
                || "32".equals(order.state) || "33".equals(order.state)
                || "34".equals(order.state) || "100".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
        } else if ("11".equals(order.state) || "111".equals(order.state)) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.order_status_11_111);
        } else {
            stateImg.setVisibility(View.GONE);
        }

        // Only a positive leftTime starts the countdown. countDownStarted makes sure only one
        // timer is ever created, even if this method is reached again.
        if (order.leftTime > 0) {
            if (!countDownStarted) {
                countDownStarted = true;
                tv_leftime.setVisibility(View.VISIBLE);
                countDownView = new CountdownTimer(activity, tv_leftime, order.leftTime, new CountdownTimer.OnFinishListener() {

                    @Override
                    public void onFinish() {

                        // When the time runs out, the overtime dialog is shown and the
                        // bc_cancle_keeporder broadcast is sent, so any registered receivers can
                        // react.
                        showOvertimeDialog(getString(R.string.order_over));
                        Intent cancle = new Intent("bc_cancle_keeporder");
                        activity.sendBroadcast(cancle);
                    }
                });
                countDownView.start();
            }
        } else {
            tv_leftime.setVisibility(View.GONE);
        }
    }

    /**
     * 显示调用接口进度条
     */
    private void showProgress(String msg) {
        initProgressDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(msg);
    }

    /**
     * Builds a new Order for the detail page by copying fields one by one. Some fields are
     * renamed: seatPrice goes to singlePrice, and price is copied into both price and priceCopy.
     */
    private OrderResult buildOrderResult(Order order2) {

        // 构建传给订单详情页的对象
        Order order = new Order();
        order.orderNo = order2.orderNo;
        order.tickets = order2.tickets;
        order.leftTime = order2.leftTime;
        order.priceNum = order2.priceNum;
        order.stateDescribe = order2.stateDescribe;
        order.state = order2.state;
        order.ticketCount = order2.ticketCount;
        // When the order has no receiving phone, the phone of the logged-in user is used instead.
        if (TextUtils.isEmpty(order2.inceptPhone)) {
            order.inceptPhone = RepositoryManager.getInstance().
                    getUserRepository(activity).getLoginUserInfo().userPhone;
        } else {
            order.inceptPhone = order2.inceptPhone;
        }
        order.cinemaCode = order2.cinemaCode;
        order.cinemaId = order2.cinemaId;

        order.cinemaName = order2.cinemaName;
        order.filmName = order2.filmName;
        order.filmId = order2.filmId;
        order.hallName = order2.hallName;
        order.singlePrice = order2.seatPrice;
        order.showDate = order2.showDate;
        order.showTime = order2.showTime;
        order.standPrice = order2.standPrice;
        order.language = order2.language;
        order.priceCopy = order2.price;
        // 团购
        order.grouponFlag = order2.grouponFlag;
        order.price = order2.price;
        order.goodsname = order2.goodsname;
        // Empty goods fields are set to "0" on the source order2 itself, so the caller's order is
        // changed as well as the copy.
        if (TextUtils.isEmpty(order2.goodsUnitPrice))
            order2.goodsUnitPrice = "0";
        order.goodsUnitPrice = order2.goodsUnitPrice;
        if (TextUtils.isEmpty(order2.goodscount))
            order2.goodscount = "0";
        order.goodscount = order2.goodscount;
        // Goods total = unit price × count, using BigDecimal so no binary rounding is added. For
        // example, "12.5" × "2" gives "25.0", because the result keeps the sum of the scales. A
        // non-empty value that is not a number makes the BigDecimal constructor throw
        // NumberFormatException.
        order.goodsTotalPrice = String.valueOf(new
                BigDecimal(order2.goodsUnitPrice).multiply(new BigDecimal(order2.goodscount)));
        order.viewFiles = order2.viewFiles;
        order.filmAttr = order2.filmAttr;
        order.payCount = order2.payCount;
        order.voucher3DCount = order2.voucher3DCount;
        order.grouponFlag = order2.grouponFlag;
        order.ticketCount = order2.ticketCount;
        order.coinPrice = order2.coinPrice;
        order.couponNum = order2.couponNum;
        order.lastAmount = order2.lastAmount;
        order.lowestPayPrice = order2.lowestPayPrice;
        OrderResult result = new OrderResult();
        result.order = order;
        return result;

    }

    /**
     * Ensures that addOrderHeader starts a countdown only once per activity instance.
     */
    private boolean countDownStarted = false;

    private void findViews() {
        tabFirst = (RelativeLayout) findViewById(R.id.TabFirst);
        tabSecond = (RelativeLayout) findViewById(R.id.TabSecond);
        showTab = (RelativeLayout) findViewById(R.id.rl_show);//演出
        bottomLineFirst = (ImageView) findViewById(R.id.bottomFlimLineFirst);
        bottomLineSecond = (ImageView) findViewById(R.id.bottomFlimLineSecond);
        showImage = (ImageView) findViewById(R.id.img_show);
        tabFilmOrderText = (TextView) findViewById(R.id.tabFilmOrder);
        tabGoodsOrderText = (TextView) findViewById(R.id.tabGoodsOrder);
        showText = (TextView) findViewById(R.id.tv_show);
        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        showFragmentContainer = (FrameLayout) findViewById(R.id.fl_show_fragment);
        // Pull-down is turned off and pull-up is turned on for both lists, so the refresh
        // listeners only ever receive onLoadMore.
        filmOrderList = (ListView) findViewById(R.id.list_filmorder);
        ((PullableListView) filmOrderList).setCanPullDown(false);
        ((PullableListView) filmOrderList).setCanPullUp(true);
        filmOrderLayout = (LinearLayout) findViewById(R.id.ll_list_filmorder);
        goodsOrderLayout = (LinearLayout) findViewById(R.id.ll_list_goodsorder);
        // Inflated with filmOrderList as the parent for layout params, but with attachToRoot set
        // to false.
        progressBarLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.progress_bar_layout, filmOrderList, false);
        goodsOrderList = (ListView) findViewById(R.id.list_goodsorder);
        ((PullableListView) goodsOrderList).setCanPullDown(false);
        ((PullableListView) goodsOrderList).setCanPullUp(true);
        oldContentLayout = (RelativeLayout) findViewById(R.id.rl_old_content);
        filmRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        goodsRefreshLayout = (PullToRefreshLayout) findViewById(R.id.goods_refresh_view);
    }

    private void setListeners() {
        tabFirst.setOnClickListener(this);// 影票
        tabSecond.setOnClickListener(this);// 商品
        showTab.setOnClickListener(this);// 演出
        // Opens the detail page for the tapped film order. Positions are shifted by one when a
        // header exists.
        filmOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 有 header 时跳过 header 并修正位置
                if (hasOrderHeader()) {
                    // The header sits at position 0 and handles its own clicks. With a header,
                    // position 3 maps to adapter index 2.
                    if (position == 0) {
                        return;
                    }
                    position--;
                }

                ClickStatistics.onEvent("0610020611", "点击我的-订单列表-点击列表", null);
                Order order = filmOrderAdapter.getOrder(position);
                Intent orderDetailAct = new Intent(activity, OrderDetailAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_id", order.orderNo);
                bundle.putString("goods_order", order.goodsOrderNo);
                // 传递需要的对象
                if (order.leftTime > 0) {
                    bundle.putSerializable("order_dto_info", order);
                }
                orderDetailAct.putExtras(bundle);
                startActivity(orderDetailAct);

            }
        });
        filmOrderList.setOnScrollListener(this);
        // A long press opens the delete dialog for that row. It returns true so the tap is
        // consumed and no normal click follows; a long press on the header is ignored.
        filmOrderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                if (hasOrderHeader()) {
                    if (position == 0) {
                        return true;
                    }
                    position--;
                }
                Order order = filmOrderAdapter.getOrder(position);
                showDeleteDialog(order);
                return true;
            }

        });
        goodsOrderList.setOnScrollListener(this);
        goodsRefreshLayout.setOnRefreshListener(goodsRefreshListener);
        filmRefreshLayout.setOnRefreshListener(filmRefreshListener);
    }

    /**
     * Only addOrderHeader adds header views, so any header count above zero means the kept-order
     * header is present.
     */
    private boolean hasOrderHeader() {
        return filmOrderList.getHeaderViewsCount() > 0;
    }

    /**
     * Picks the opening tab from the intent's pay_busi_type extra, compared without regard to
     * case: "goods" opens goods, "act" opens the show tab without loading a list, and anything
     * else, or no extras, opens film.
     */
    private void showStartTab() {
        if (activity.getIntent().getExtras() != null) {

            String change = activity.getIntent().getExtras().getString("pay_busi_type");
            fromPaySuccess = activity.getIntent().getExtras().getBoolean("isFromPaySuceess");
            if (!TextUtils.isEmpty(change) && "goods".equalsIgnoreCase(change)) {
                showGoodsTab();
                loadGoodsOrders();
            } else if (!TextUtils.isEmpty(change) && "act".equalsIgnoreCase(change)) {
                showShowTab();
            } else {
                showFilmTab();
                loadFilmOrders();
            }

        } else {
            showFilmTab();
            loadFilmOrders();
        }
    }

    /**
     * Offline, fills the film list from the repository cache and sets the tracker state right
     * away. Online, it reuses orders the adapter already has, or starts the chain of kept orders
     * followed by film orders.
     */
    private void loadFilmOrders() {
        goodsOrderList.setVisibility(View.GONE);
        filmOrderList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // 没有网络
        // 没走 requestKeeporder
        if (!NetworkUtil.isNetworkConnected((Context) this)) {
            OrderDtoResult result =
                    RepositoryManager.getInstance().getOrderRepository(activity).getOrders();
            // The cache is added only to an adapter that is null or empty, so pages already loaded
            // are not duplicated.
            if (result != null && result.orders != null && !result.orders.isEmpty()) {
                if (filmOrderAdapter == null) {
                    filmOrderAdapter = new OrderAdapter(activity, result.orders);
                    filmOrderList.setAdapter(filmOrderAdapter);
                } else if (filmOrderAdapter.getCount() == 0) {
                    filmOrderAdapter.addOrders(result.orders);
                    filmOrderAdapter.notifyDataSetChanged();
                }
            }

            progressBar.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            if (filmOrderAdapter != null && filmOrderAdapter.getCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                filmOrderList.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                filmOrderList.setVisibility(View.GONE);
            }

            // Success is written first, then replaced by NOANYMORE when the cache is empty. This
            // way a load-more poll ends as "no more" instead of as a failure.
            orderAjaxTracker.setState("ORDER_AJAX_STATUS", RequestState.Success);
            if (result == null || result.orders == null || result.orders.isEmpty()) {
                orderAjaxTracker.setState("ORDER_AJAX_STATUS", RequestState.NOANYMORE);
            }

        } else {
            // Online with no orders loaded: request kept orders first. Its callback always goes on
            // to requestFilmOrders, so the header is in place before the first page is shown.
            if (filmOrderAdapter == null || (filmOrderAdapter != null
                    && (filmOrderAdapter.getOrders() == null || filmOrderAdapter
                    .getOrders().size() <= 0))) {
                requestKeepOrders();

            } else {
                filmOrderList.setVisibility(View.VISIBLE);
                goodsOrderList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // ==============================刷新UI=====================================
    private void showFilmTab() {
        oldContentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        filmOrderLayout.setVisibility(View.VISIBLE);
        goodsOrderLayout.setVisibility(View.GONE);
        showFragmentContainer.setVisibility(View.GONE);
        bottomLineFirst.setVisibility(View.VISIBLE);
        tabFilmOrderText.setTextColor(activity.getResources()
                .getColor(R.color.bottom_menu_press));
        bottomLineSecond.setVisibility(View.INVISIBLE);
        tabGoodsOrderText.setTextColor(activity.getResources()
                .getColor(R.color.color_252525));
        showImage.setVisibility(View.GONE);
        showText.setTextColor(activity.getResources().
                getColor(R.color.color_252525));
    }

    /**
     * 切换到显示商品Tab
     */
    private void showGoodsTab() {
        oldContentLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        filmOrderLayout.setVisibility(View.GONE);
        goodsOrderLayout.setVisibility(View.VISIBLE);
        showFragmentContainer.setVisibility(View.GONE);
        bottomLineFirst.setVisibility(View.INVISIBLE);
        tabFilmOrderText.setTextColor(activity.getResources()
                .getColor(R.color.color_252525));
        bottomLineSecond.setVisibility(View.VISIBLE);
        tabGoodsOrderText.setTextColor(activity.getResources()
                .getColor(R.color.bottom_menu_press));
        showImage.setVisibility(View.GONE);
        showText.setTextColor(activity.getResources()
                .getColor(R.color.color_252525));
    }

    /**
     * 展出Tab
     */
    private void showShowTab() {
        oldContentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        filmOrderLayout.setVisibility(View.GONE);
        goodsOrderLayout.setVisibility(View.GONE);
        showFragmentContainer.setVisibility(View.VISIBLE);
        bottomLineFirst.setVisibility(View.INVISIBLE);
        tabFilmOrderText.setTextColor(activity.getResources()
                .getColor(R.color.color_252525));
        bottomLineSecond.setVisibility(View.GONE);
        tabGoodsOrderText.setTextColor(activity.getResources()
                .getColor(R.color.color_252525));
        showImage.setVisibility(View.VISIBLE);
        showText.setTextColor(activity.getResources()
                .getColor(R.color.bottom_menu_press));
    }

    /**
     * Called on pause and before switching tabs. It cancels all three list tasks and marks the
     * film and goods keys Failure, so a waiting load-more poll ends with code 1.
     */
    private void cancelRequests() {
        if (keepOrderTask != null && !keepOrderTask.isCancelled()) {
            keepOrderTask.cancel(true);
        }

        // isCancelled is false for a task that finished normally, so such a task still gets
        // cancel(true) and its key is set to Failure. The kept-orders task changes no tracker
        // state.
        if (filmOrderTask != null && !filmOrderTask.isCancelled()) {
            filmOrderTask.cancel(true);
            orderAjaxTracker.setState("ORDER_AJAX_STATUS", RequestState.Failure);
        }
        if (goodsOrderTask != null && !goodsOrderTask.isCancelled()) {
            goodsOrderTask.cancel(true);
            goodsAjaxTracker.setState("GOODS_AJAX_STATUS", RequestState.Failure);
        }

    }

    /**
     * 加载商品订单
     */
    private void loadGoodsOrders() {
        goodsOrderList.setVisibility(View.GONE);
        filmOrderList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isNetworkConnected((Context) this)) {
            GoodsOrderInfosResult result = RepositoryManager.getInstance()
                    .getOrderRepository(activity).getGoodsOrder();
            if (result != null && result.goodsOrders != null
                    && !result.goodsOrders.isEmpty()) {
                if (goodsOrderAdapter == null) {
                    goodsOrderAdapter = new GoodsOrderAdapter(activity,
                            result.goodsOrders);
                    goodsOrderList.setAdapter(goodsOrderAdapter);
                } else if (goodsOrderAdapter.getCount() == 0) {
                    goodsOrderAdapter.addOrders(result.goodsOrders);
                    goodsOrderAdapter.notifyDataSetChanged();
                }
            }
            progressBar.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            if (goodsOrderAdapter != null && goodsOrderAdapter.getCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                goodsOrderList.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                goodsOrderList.setVisibility(View.GONE);
            }

            // The offline goods branch writes only Success, even when the cache is empty, unlike
            // the film branch which can write NOANYMORE.
            goodsAjaxTracker.setState("GOODS_AJAX_STATUS", RequestState.Success);

        } else {
            if (goodsOrderAdapter == null || (goodsOrderAdapter != null
                    && (goodsOrderAdapter.getOrders() == null
                    || goodsOrderAdapter.getOrders().size() <= 0))) {
                requestGoodsOrders();
            } else {

                filmOrderList.setVisibility(View.GONE);
                goodsOrderList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                filmOrderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始请求请求商品
     */
    private void requestGoodsOrders() {
        goodsOrderTask = new GoodsOrderInfosTask(activity,
                new TaskCallback<GoodsOrderInfosResult>() {

                    @Override
                    public void onPreExecute() {
                        goodsLoaded = false;
                        // The first page uses the full-screen progress and hides the list. Later
                        // pages show only progressBarLayout.
                        if (goodsPageIndex == 1) {
                            goodsOrderList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBarLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPostExecute(GoodsOrderInfosResult result) {
                        if (result != null) {
                            // A result code of "00" means success. Any other code, or a null
                            // result, marks the key Failure and leaves goodsPageIndex where it
                            // was.
                            if ("00".equals(result.result)) {

                                if (result.goodsOrders != null && result.goodsOrders.size() > 0) {
                                    if (goodsOrderAdapter == null) {
                                        goodsOrderAdapter = new GoodsOrderAdapter(
                                                activity, result.goodsOrders);
                                        goodsOrderList.setAdapter(goodsOrderAdapter);
                                    } else {
                                        goodsOrderAdapter.addOrders(result.goodsOrders);
                                        goodsOrderAdapter.notifyDataSetChanged();

                                    }
                                    // A totalCount that is not a number leaves goodsTotalCount at
                                    // its old value.
                                    try {
                                        goodsTotalCount = Integer.parseInt(
                                                result.totalCount);
                                    } catch (NumberFormatException e) {

                                        e.printStackTrace();
                                    }
                                    goodsPageIndex++;
                                }

                                goodsAjaxTracker.setState("GOODS_AJAX_STATUS", RequestState
                                        .Success);
                                // A successful page with no orders turns the Success above into
                                // NOANYMORE, so a load-more poll reports code 2.
                                if ((result.goodsOrders == null || result.goodsOrders
                                        .size() == 0)) {
                                    goodsAjaxTracker.setState("GOODS_AJAX_STATUS", RequestState
                                            .NOANYMORE);
                                }

                            } else {
                                goodsAjaxTracker.setState("GOODS_AJAX_STATUS", RequestState
                                        .Failure);
                            }
                            goodsLoaded = true;

                        } else {
                            goodsAjaxTracker.setState("GOODS_AJAX_STATUS", RequestState
                                    .Failure);
                        }

                        progressBarLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // Whatever the outcome, the list is shown and cached when the adapter
                        // holds any orders. Otherwise the no-data view is shown and the goods
                        // layout is hidden.
                        if (goodsOrderAdapter != null
                                && goodsOrderAdapter.getCount() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            goodsOrderList.setVisibility(View.VISIBLE);
                            GoodsOrderInfosResult res = new
                                    GoodsOrderInfosResult();
                            res.goodsOrders = goodsOrderAdapter.getAllOrders();
                            RepositoryManager.getInstance().getOrderRepository(activity)
                                    .saveGoodsOrder(res);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            goodsOrderList.setVisibility(View.GONE);
                            goodsOrderLayout.setVisibility(View.GONE);
                        }
                        if (filmOrderList.getVisibility() == View.VISIBLE) {
                            filmOrderList.setVisibility(View.GONE);
                        }
                    }

                }
        );

        // The parameters are the page index, the page size and an empty third argument.
        goodsOrderTask.execute(new String[]{String.valueOf(goodsPageIndex),
                String.valueOf(goodsPageSize), ""});
    }

    /**
     * 退出页面,删除过订单时返回 RESULT_OK
     */
    private void exitPage() {
        if (orderDeleted) {
            setResult(Activity.RESULT_OK);
        }
        //倒计时在关闭
        if (countDownView != null) {
            countDownView.stop();
        }
        // Sets a static flag on ShowSeatActivity before leaving, on both exit paths.
        ShowSeatActivity.finishOnResume = true;
        if (fromPaySuccess) {

            Intent intent = new Intent(this, MainIndex.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 请求电影订单列表
     */
    private void requestFilmOrders() {
        filmOrderTask = new OrderDtoTask(activity,
                new TaskCallback<OrderDtoResult>() {

                    @Override
                    public void onPreExecute() {

                        filmLoaded = false;
                        if (filmPageIndex == 1) {
                            filmOrderList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBarLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPostExecute(OrderDtoResult result) {

                        if (result != null) {
                            // A result code of "00" is the only success. A null result also marks
                            // Failure, but it leaves filmLoaded false.
                            if ("00".equals(result.result)) {

                                if (result.orders != null
                                        && result.orders.size() > 0) {
                                    if (filmOrderAdapter == null) {
                                        filmOrderAdapter = new OrderAdapter(
                                                activity, result.orders);
                                        filmOrderList.setAdapter(filmOrderAdapter);
                                    } else {
                                        filmOrderAdapter.addOrders(result.orders);
                                        filmOrderAdapter.notifyDataSetChanged();

                                    }
                                    try {

                                        filmTotalCount = Integer.parseInt(
                                                result.totalRecord);
                                        // The header row is counted in the total. For example,
                                        // totalRecord "30" with a kept-order header gives 31.
                                        if (hasOrderHeader()) {
                                            filmTotalCount += 1;
                                        }
                                    } catch (NumberFormatException e) {

                                        e.printStackTrace();
                                    }
                                    filmPageIndex++;
                                }

                                // A successful film response only ever sets Success here, even
                                // when the page is empty. NOANYMORE for the film key is only set
                                // by the offline branch of loadFilmOrders.
                                orderAjaxTracker.setState("ORDER_AJAX_STATUS", RequestState
                                        .Success);
                            } else {
                                orderAjaxTracker.setState("ORDER_AJAX_STATUS", RequestState
                                        .Failure);
                            }
                            filmLoaded = true;

                        } else {
                            orderAjaxTracker.setState("ORDER_AJAX_STATUS", RequestState
                                    .Failure);
                        }

                        progressBarLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        if (filmOrderAdapter != null && filmOrderAdapter.getCount() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            filmOrderList.setVisibility(View.VISIBLE);
                            // After every load, the full film list is cached. When there is no
                            // network, loadFilmOrders shows this cache instead.
                            OrderDtoResult res = new OrderDtoResult();
                            res.orders = filmOrderAdapter.getOrderList();
                            RepositoryManager.getInstance().getOrderRepository(activity)
                                    .saveOrders(res);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            filmOrderList.setVisibility(View.GONE);
                        }
                        // Film and goods results can arrive after a tab switch. The film callback
                        // hides the goods list so the two are never shown together.
                        if (goodsOrderList.getVisibility() == View.VISIBLE) {
                            goodsOrderList.setVisibility(View.GONE);
                        }
                    }

                }
        );
        // Sends page and size as strings. After page 1 returned orders, this sends "2" and "15".
        filmOrderTask.execute(new String[]{String.valueOf(filmPageIndex),
                String.valueOf(filmPageSize)});
    }

    /**
     * 请求保留订单
     */
    private void requestKeepOrders() {
        keepOrderTask = new KeepOrdersTask(activity,
                new TaskCallback<KeepOrdersResult>() {

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(KeepOrdersResult result) {
                        // Logs the whole result as JSON under the "dev" tag, and does so before
                        // the null check, so a null result is logged too.
                        Logger2.info("dev", "-----result : " + new Gson().toJson
                                (result));
                        if (result != null) {

                            if ("00".equals(result.result)) {

                                if (result.orders != null && result.orders.size() > 0) {

                                    // Only the first kept order becomes the header; any further
                                    // ones are not shown here.
                                    addOrderHeader(result.orders.get(0));

                                }
                            }

                        }
                        requestFilmOrders();// 开始加载电影订单
                    }

                }, false
        );
        keepOrderTask.execute();
    }

    /**
     * Stops any countdown before finishing, like exitPage, but it does not set a result and does
     * not open MainIndex.
     */
    private void finishPage() {

        if (countDownView != null) {
            countDownView.stop();
        }
        activity.finish();
    }

    /**
     * Creates the loading dialog once, and sets its flags and cancel listener again on each call.
     * Cancelling the dialog with back cancels the delete task that is running.
     */
    private void initProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (deleteOrderTask != null && !deleteOrderTask.isCancelled()) {
                    deleteOrderTask.cancel(true);
                }
            }
        });
    }

    /**
     * Sets the title and the back icon. The icon's clicks go to onClick, where the iv_leftIcon
     * case exits the page.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.str_order_list);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Back takes the same exit path as the title-bar icon, so the result, the countdown stop and
     * the MainIndex redirect apply in both cases.
     */
    @Override
    public void onBackPressed() {

        exitPage();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_leftIcon:// 退出当前页面
                exitPage();
                break;
            case R.id.TabFirst:// 影票
                // The application-wide secureMode flag blocks repeated tab taps. Once it is set,
                // taps are ignored until it is cleared again. Message 1000 is posted to
                // resetHandler after 500 ms.
                if (!EfilmApplication.instance.secureMode) {

                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    // Running list requests are cancelled before the tab switch, so their keys end
                    // as Failure before the new tab starts loading.
                    cancelRequests();
                    showFilmTab();
                    loadFilmOrders();
                }
                break;
            case R.id.TabSecond:// 商品
                if (!EfilmApplication.instance.secureMode) {

                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    cancelRequests();
                    showGoodsTab();
                    loadGoodsOrders();
                }
                break;
            case R.id.rl_show://演出
                if (!EfilmApplication.instance.secureMode) {

                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    showShowTab();
                }
                break;
        }

    }

    // ==============================生命周期管理================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_list_act);
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(RepositoryManager.getInstance().
                getUserRepository(activity).getLoginUserInfo().userId)) {
            finish();
            return;
        }
        // The trackers are created before showStartTab, because its offline branches write to
        // them right away.
        orderAjaxTracker = new RequestStateMap();
        orderAjaxTracker.addKeys(new String[]{"ORDER_AJAX_STATUS"});
        goodsAjaxTracker = new RequestStateMap();
        goodsAjaxTracker.addKeys(new String[]{"GOODS_AJAX_STATUS"});
        activity = this;
        // findViews must come before setListeners and showStartTab, which both use the bound
        // views, and showStartTab may start a network request straight away.
        fragmentSwitcher = new FragmentStack();
        showFragment = ShowOrderFragment.newInstance();
        findViews();
        setListeners();
        showStartTab();

        // The show fragment is placed in its container whichever tab opens first; the tab methods
        // only toggle the container's visibility.
        fragmentSwitcher.showFragment(getSupportFragmentManager(), R.id.fl_show_fragment,
                showFragment, "showFrg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the list requests whenever the activity leaves the foreground, so a load-more
        // poll that is waiting ends with a failure code.
        cancelRequests();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // countDownView exists only if a kept-order header started a timer. When it exists, its
        // state is restored from the bundle before the base class restores its own state.
        if (countDownView != null) {
            countDownView.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Deletes one film order through the delOrders API method. The result is applied to the film
     * adapter on the callback thread, and a toast reports the outcome.
     */
    class DeleteOrderTask extends BaseAsyncTask {

        private Order order;

        public DeleteOrderTask(Order order) {
            this.order = order;
        }

        /**
         * Sends the single order number as orderNos. Any exception from the request is caught and
         * printed, and null is returned, which onDeleteResult reports as a failure.
         */
        protected DelOrdersResult deleteOrder(String... param) {
            Map<String, String> entities = new HashMap<String, String>();
            entities.put("method", "delOrders");
            entities.put("orderNos", order.orderNo);
            DelOrdersResult result = null;
            try {
                result = ApiRequest.request(activity, entities,
                        DelOrdersResult.class);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return result;
        }

        /**
         * Hides the progress dialog, then shows a toast. On "00" the server's reason text is shown
         * and the order is removed from the adapter; otherwise the generic failure string is
         * shown.
         */
        protected void onDeleteResult(DelOrdersResult result) {
            dismissDialog();
            String msg = getString(R.string.str_operation_failed);
            if (result != null) {
                if ("00".equals(result.result)) {
                    msg = result.reason;
                    orderDeleted = true;
                    // The removal changes the adapter's own orders list. When it becomes empty,
                    // the list is hidden and the no-data view is shown.
                    filmOrderAdapter.orders.remove(order);
                    filmOrderAdapter.notifyDataSetChanged();

                    if (filmOrderAdapter.orders.size() == 0) {
                        filmOrderList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }

            }
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is not shown while the activity is finishing.
            if (!isFinishing())
                showProgress(activity.getString(R.string.sending_msg));
        }

        @Override
        protected Object doInBackground(Object... params) {
            return deleteOrder((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteResult((DelOrdersResult) result);
        }

    }

    /**
     * The activity is registered as scroll listener on both lists, but neither scroll callback
     * does anything; paging comes from pull-up loading in the refresh layouts.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
