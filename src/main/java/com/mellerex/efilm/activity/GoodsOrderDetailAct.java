/*
 * Shows the detail screen for one goods order: it reads the order id and flags from the launching
 * Intent, renders any cached detail at once, then replaces it with the server's answer and caches
 * that answer. A countdown runs while the launch order's state is "1" or "2" and it has time left;
 * when the countdown ends, a dialog appears and a broadcast goes out. A share payload fetched
 * separately backs a bottom popup that opens a share sheet, and the pay row hands the order on to
 * a payment screen. The static GoodsOrderFragment.headerShown flag, set from a keep-orders fetch
 * in onCreate, decides whether the cinema, date and description rows and the bottom bar are
 * updated.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.fragment.GoodsOrderFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.GoodsOrderDetailResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.ShareHongbaoResult;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.GoodsOrderDetailTask;
import com.mellerex.efilm.task.ShareHongbaoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;

/**
 * Activity for displaying detailed info about a goods order.
 * Shows order info, status, share options, and payment if unpaid.
 */
public class GoodsOrderDetailAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GoodsOrderDetailAct.class.getSimpleName();

    // ==================== State ====================

    private Activity activity;
    /**
     * Order id from the "goods_order" extra; it is shown as the order number and is the key for
     * the detail cache and for both server tasks.
     */
    String goodsOrderId;
    /**
     * Copied from the latest rendered detail by updateView, and written into the outgoing order by
     * goPay.
     */
    private String ticketName;
    private String showName;
    /**
     * Goods description from the detail; goPay uses it only when the launch order carries no
     * description of its own.
     */
    String goodsDesc;
    /**
     * From the "goods_order_attribute_type" extra; "1" picks the sell_top_bg header image, and any
     * other value, including null, picks bg_voucher_detail.
     */
    String attributeType;
    /**
     * Returned to the caller under the "state" extra in onBackPressed.
     */
    private String state = "";
    /**
     * From "order_dto_pay_type", -1 when absent; the value 2 makes goBack open the order list
     * before leaving.
     */
    private int payType;

    /**
     * Launch order; it decides whether the countdown starts, and goPay updates it and forwards it.
     */
    private OrderResult orderResult;
    /**
     * Source of the text for shareTicketSms; when it is null, that text is empty.
     */
    private Order ticketsOrder;
    /**
     * Cached detail read in loadDetail; it is passed as the fallback when the server result is
     * unusable.
     */
    GoodsOrderDetailResult goodsDetailResult;
    /**
     * Last successful share payload; once it is set, the popup's share row shares straight from it
     * instead of fetching again.
     */
    private ShareHongbaoResult hongbaoResult;

    private boolean fromPaySuccess = false;
    /**
     * Guards initData so that a retry from the empty-state view does not start a second countdown.
     */
    private boolean countdownStarted = false;
    /**
     * From the "show_hongbao" extra; it controls whether the share image button is visible.
     */
    boolean showHongbao;

    /**
     * Built lazily on first use in showHongbaoPopup and reused afterwards.
     */
    private PopupWindow sharePopup;
    /**
     * Non-null only when initData started a countdown; goBack, closeAndFinish and onBackPressed
     * each stop it.
     */
    private CountdownTimer countdown;

    // ==================== Views ====================

    private ScrollView scrollView;
    private LinearLayout progressLayout;
    private LinearLayout bottomLayout;
    private LinearLayout payLayout;
    private LinearLayout noContentLayout;
    private LinearLayout redeemLayout;
    private TextView leftTimeView;
    private TextView goodsNoView;
    private TextView goodsContentView;
    private TextView cinemaView;
    private TextView dateView;
    private TextView costView;
    private TextView redeemCodeView;
    private TextView ytxTelView;
    private TextView goodsNameView;
    private TextView goodsIntroView;
    private Button uberButton;
    private ImageView statusImage;
    private ImageView hongbaoImage;
    /**
     * Share row inside the popup; assigned when the popup is first built.
     */
    LinearLayout hongbaoShareLayout;
    private FrameLayout goodsLayout;
    private RemoteImageView videoBgImage;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.goods_order_detail);
        super.onCreate(savedInstanceState);

        // Kept so that the anonymous callbacks and tasks can use the activity as a Context.
        activity = this;

        // Views must be looked up before listeners are bound and before initData writes into them.
        initViews();
        bindListeners();
        initData();

        // Check keep orders to decide header visibility
        EMineActivity2.fetchKeepOrders(activity, "all", new TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            public void deliverResult(KeepOrdersResult result) {
                // Only a successful "00" answer touches the flag; a null or failed answer leaves
                // headerShown at whatever value it already held.
                if (result != null && "00".equals(result.result)) {
                    // The flag turns on when NewOrderListActivity.getKeepOrder finds a "goods"
                    // entry after the fetch. updateView reads the flag when it runs, so a render
                    // that happens before this callback uses the earlier value.
                    if (NewOrderListActivity.getKeepOrder(activity, "goods") == null) {
                        GoodsOrderFragment.headerShown = false;
                    } else {
                        GoodsOrderFragment.headerShown = true;
                    }
                }
            }

            @Override
            public void onPostExecute(Object data) {
                // Casts the task's untyped result; a value of any other type would throw
                // ClassCastException here.
                deliverResult((KeepOrdersResult) data);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (payType == 2) {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls onRestoreInstanceState after onCreate, so countdown exists here only if
        // initData started one; otherwise the saved timer state is ignored.
        if (countdown != null) {
            countdown.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // ==================== UI Setup ====================

    @Override
    protected void initTitleBar() {
        // titleView, leftIcon and rightIcon are base-class title bar views, set up by the super
        // call.
        super.initTitleBar();
        titleView.setText(R.string.str_order_detial);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        rightIcon.setImageResource(R.drawable.icon_fw);
        // The right icon is hidden here, yet it keeps this activity as its click listener.
        rightIcon.setVisibility(View.GONE);
        rightIcon.setOnClickListener(this);
    }

    private void initViews() {
        uberButton = (Button) findViewById(R.id.btn_uber);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        leftTimeView = (TextView) findViewById(R.id.tv_left_time);
        goodsLayout = (FrameLayout) findViewById(R.id.fl_goods);
        goodsNameView = (TextView) findViewById(R.id.tv_goodsName);
        goodsIntroView = (TextView) findViewById(R.id.tv_goodsIntro);
        goodsNoView = (TextView) findViewById(R.id.tv_goodsNo);
        goodsContentView = (TextView) findViewById(R.id.tv_goodsContent);
        cinemaView = (TextView) findViewById(R.id.tv_goodsCinema);
        dateView = (TextView) findViewById(R.id.tv_goodsDate);
        costView = (TextView) findViewById(R.id.tv_goodsCostAmount);
        statusImage = (ImageView) findViewById(R.id.iv_goos_state);
        redeemCodeView = (TextView) findViewById(R.id.tv_duihuan_code);
        redeemLayout = (LinearLayout) findViewById(R.id.ll_goods_duihuan);
        ytxTelView = (TextView) findViewById(R.id.tv_yxt_tel);
        // setFlags replaces the paint's flags with only the underline flag; onClick dials whatever
        // text this view holds.
        ytxTelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hongbaoImage = (ImageView) findViewById(R.id.iv_hongbao);
        videoBgImage = (RemoteImageView) findViewById(R.id.iv_video_bg);
    }

    private void bindListeners() {
        // Each bound view is routed to the single onClick switch below, keyed by view id.
        uberButton.setOnClickListener(this);
        noContentLayout.setOnClickListener(this);
        ytxTelView.setOnClickListener(this);
        hongbaoImage.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    private void initData() {
        // Extract intent extras
        orderResult = (OrderResult) getIntent().getSerializableExtra("select_seat_order_result");
        payType = getIntent().getIntExtra("order_dto_pay_type", -1);
        fromPaySuccess = getIntent().getBooleanExtra("isFromPaySuceess", false);
        goodsOrderId = getIntent().getStringExtra("goods_order");
        attributeType = getIntent().getStringExtra("goods_order_attribute_type");

        // Display order ID
        goodsNoView.setText(goodsOrderId);

        // Handle red envelope visibility
        showHongbao = getIntent().getBooleanExtra("show_hongbao", false);
        // Visibility is set in both directions, so a retry with the same extra gives the same
        // result.
        if (!showHongbao) {
            hongbaoImage.setVisibility(View.GONE);
        } else {
            hongbaoImage.setVisibility(View.VISIBLE);
        }

        // Load order detail
        loadDetail(goodsOrderId);

        // Pre-load share content
        loadShareHongbao(goodsOrderId, false);

        // Start the payment countdown for an unpaid order
        if (orderResult != null && orderResult.order != null && orderResult.order.leftTime > 0
                && ("1".equals(orderResult.order.state) || "2".equals(orderResult.order.state))) {
            // Reached only when the launch order has leftTime above zero and state "1" or "2".
            // Returning here on a repeat call also skips the background selection below, which the
            // first call has already done.
            if (countdownStarted) {
                return;
            }
            countdownStarted = true;

            leftTimeView.setVisibility(View.VISIBLE);
            payLayout.setOnClickListener(this);

            // The timer length comes from settings, not from orderResult.order.leftTime, which
            // only decides whether a countdown starts at all.
            int countdownSeconds = RepositoryManager.getInstance().getSettingsRepository(activity).getCountDownLeftTimeGoods();
            countdown = new CountdownTimer(activity, leftTimeView, countdownSeconds, new CountdownTimer.OnFinishListener() {
                @Override
                public void onFinish() {
                    // On expiry, the dialog is shown and a "bc_cancle_keeporder" broadcast goes
                    // out to any registered receivers.
                    showOvertimeDialog(getString(R.string.have_overtime));
                    Intent intent = new Intent("bc_cancle_keeporder");
                    activity.sendBroadcast(intent);
                }
            }, "goods");
            countdown.start();
        }

        // Set background based on attribute type
        if ("1".equals(attributeType)) {
            videoBgImage.setImageResource(R.drawable.sell_top_bg);
        } else {
            videoBgImage.setImageResource(R.drawable.bg_voucher_detail);
        }
    }

    // ==================== Data Loading ====================

    /**
     * Load goods order detail from server and cache.
     * First shows cached data, then updates with server results.
     */
    private void loadDetail(final String orderId) {
        // Load from cache first
        goodsDetailResult = ResultStore.loadGoodsOrderDetail(activity, orderId);
        // Rendering the cache first gives content before the network answers. Once the task calls
        // onPreExecute, showState(0) hides the goods layout again until the answer arrives.
        if (goodsDetailResult != null) {
            updateView(goodsDetailResult, null);
        }

        // Fetch fresh data from server
        new GoodsOrderDetailTask(GoodsOrderDetailAct.this, new TaskCallback() {

            @Override
            public void onPreExecute() {
                showState(0);
            }

            public void deliverResult(GoodsOrderDetailResult serverResult) {
                // Passes the cache as the fallback: a null or non-"00" server result still renders
                // the cached copy, and only when neither is usable does updateView show the empty
                // state.
                updateView(goodsDetailResult, serverResult);
                // Only successful answers are cached, so a failed fetch never replaces a good
                // cached copy.
                if (serverResult != null && "00".equals(serverResult.result)) {
                    ResultStore.saveGoodsOrderDetail(activity, orderId, serverResult);
                }
            }

            @Override
            public void onPostExecute(Object data) {
                deliverResult((GoodsOrderDetailResult) data);
            }
        }).execute(orderId);
    }

    /**
     * Load red envelope / share content from server.
     */
    private void loadShareHongbao(final String orderId, final boolean shouldShowPopup) {
        ShareHongbaoTask task = new ShareHongbaoTask(activity);
        task.setListener(new TaskCallback() {

            @Override
            public void onPreExecute() {
            }

            public void deliverResult(ShareHongbaoResult result) {
                // A "00" answer is stored even when no popup was requested, so the preload from
                // initData lets the first tap share without another request.
                if (result != null && "00".equals(result.result)) {
                    hongbaoResult = result;
                    // shareOrder opens a separate share sheet, and the hongbao popup is dismissed
                    // after it.
                    if (shouldShowPopup) {
                        shareOrder(result.title, result.content, result.imgUrl, result.shareUrl);
                        if (sharePopup != null) {
                            sharePopup.dismiss();
                        }
                    }
                } else if (result != null && shouldShowPopup) {
                    // Errors are reported only for user-triggered loads; a failed preload stays
                    // silent, and a null result is ignored in both cases.
                    String errorMsg = "分享失败，原因:" + result.reason;
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPostExecute(Object data) {
                deliverResult((ShareHongbaoResult) data);
            }
        });
        task.execute(orderId, "2");
    }

    /**
     * Update the entire view based on order detail results.
     */
    private void updateView(GoodsOrderDetailResult local, GoodsOrderDetailResult remote) {
        // The server result wins whenever it is a "00" answer, and the cached copy is used only
        // otherwise. Both branches render the same fields, but this branch also sets
        // goodsIntroView's text outside the headerShown block.
        if (remote != null && "00".equals(remote.result)) {
            // A "00" answer without a goodsOrder still ends in the empty state.
            if (remote.goodsOrder != null) {
                showState(2);
                goodsLayout.setVisibility(View.VISIBLE);
                goodsNameView.setText(remote.goodsOrder.goodsName);
                goodsIntroView.setText(remote.goodsOrder.goodsDes);
                goodsDesc = remote.goodsOrder.goodsDes;
                showName = remote.goodsOrder.showName;
                ticketName = remote.goodsOrder.ticketName;

                // Build content string with quantity
                String content = StringUtils.joinNonEmpty(remote.goodsOrder.showName, remote.goodsOrder.ticketName, ";");
                String extra = "数量:" + remote.goodsOrder.num;
                content = StringUtils.joinNonEmpty(content, extra, ";");
                goodsContentView.setText(content);

                // These rows are touched only when the static header flag is on; when it is off,
                // they keep whatever visibility the layout or an earlier render gave them.
                if (GoodsOrderFragment.headerShown) {
                    if (!TextUtils.isEmpty(remote.goodsOrder.cinemaName)) {
                        cinemaView.setText(remote.goodsOrder.cinemaName);
                        // Visibility is toggled on the parent, so the containing row, not just the
                        // text view, appears or disappears.
                        if (cinemaView.getParent() != null) {
                            ((View) cinemaView.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (cinemaView.getParent() != null) {
                            ((View) cinemaView.getParent()).setVisibility(View.GONE);
                        }
                    }

                    if (!TextUtils.isEmpty(remote.goodsOrder.exEndTime)) {
                        dateView.setText(remote.goodsOrder.exEndTime);
                        if (dateView.getParent() != null) {
                            ((View) dateView.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (dateView.getParent() != null) {
                            ((View) dateView.getParent()).setVisibility(View.GONE);
                        }
                    }

                    if (!TextUtils.isEmpty(remote.goodsOrder.goodsDes)) {
                        if (goodsIntroView.getParent() != null) {
                            ((View) goodsIntroView.getParent()).setVisibility(View.VISIBLE);
                        }
                        goodsIntroView.setText(remote.goodsOrder.goodsDes);
                    } else {
                        if (goodsIntroView.getParent() != null) {
                            ((View) goodsIntroView.getParent()).setVisibility(View.GONE);
                        }
                    }
                }

                // Display amount
                costView.setText(remote.goodsOrder.realPrice + getResources().getString(R.string.yuan));

                // A pay style of "6" or "7" replaces the price text with a fixed label; other pay
                // styles keep the price.
                if ("6".equals(remote.goodsOrder.payStyle)) {
                    costView.setText("兑换券支付");
                } else if ("7".equals(remote.goodsOrder.payStyle)) {
                    costView.setText("话费代扣支付");
                }

                if (TextUtils.isEmpty(remote.goodsOrder.payStyle)) {
                    if ("2".equals(remote.goodsOrder.status) || "1".equals(remote.goodsOrder.status)) {
                        costView.setText(remote.goodsOrder.realPrice + getResources().getString(R.string.yuan));
                    }
                }

                // Show/hide redeem hint
                if (StringUtils.isBlank(remote.goodsOrder.specialAttribute) || "13".equals(remote.goodsOrder.status)) {
                    // The redeem hint is hidden when specialAttribute is blank or the status is
                    // "13".
                    redeemLayout.setVisibility(View.GONE);
                } else {
                    redeemLayout.setVisibility(View.VISIBLE);
                    String hintMsg = "请凭兑换码" + remote.goodsOrder.specialAttribute + "到影院卖品区兑换。";
                    SpannableString spannable = new SpannableString(hintMsg);
                    // 5 is the length of the prefix "请凭兑换码" before the code, so the span covers
                    // exactly the code. For example, a code of 8 characters gives the range 5
                    // (inclusive) to 13 (exclusive).
                    final int startIndex = 5;
                    final int endIndex = remote.goodsOrder.specialAttribute.length() + startIndex;
                    // Both spans use the same range: they enlarge the code to 1.5 times the normal
                    // size and color it yellow.
                    spannable.setSpan(new RelativeSizeSpan(1.5F), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.YELLOW), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    redeemCodeView.setText(spannable);
                }

                // Update status icon and button visibility
                String status = remote.goodsOrder.status;
                // Statuses map to icons in groups, and any status not listed, including null,
                // falls to the last branch; every branch makes the icon visible. Only status "1"
                // or "2" can show the bottom bar, and only when the header flag is on; no branch
                // here hides it.
                if ("1".equals(status) || "2".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.order_status_1_2);
                    if (GoodsOrderFragment.headerShown) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else if ("3".equals(status) || "16".equals(status) || "17".equals(status)
                        || "20".equals(status) || "23".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.icon_order_peisongzhong);
                } else if ("6".equals(status) || "7".equals(status) || "8".equals(status)
                        || "9".equals(status) || "21".equals(status) || "22".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.icon_order_yipaifa);
                } else if ("13".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.goods_order_status_13_15);
                } else if ("11".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.goods_order_status_10_11);
                } else if ("15".equals(status) || "18".equals(status) || "14".equals(status) || "19".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.icon_order_chulizhong);
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.goods_order_status_3_8_9);
                }
            } else {
                // A "00" answer that carries no goodsOrder.
                showState(1);
            }
        } else if (local != null && "00".equals(local.result)) {
            // Same rendering as the server branch, but from the cached copy; here goodsIntroView's
            // text is set only inside the headerShown block.
            if (local.goodsOrder != null) {
                showState(2);
                goodsLayout.setVisibility(View.VISIBLE);
                goodsNameView.setText(local.goodsOrder.goodsName);
                goodsDesc = local.goodsOrder.goodsDes;
                showName = local.goodsOrder.showName;
                ticketName = local.goodsOrder.ticketName;

                String content = StringUtils.joinNonEmpty(local.goodsOrder.showName, local.goodsOrder.ticketName, ";");
                content = StringUtils.joinNonEmpty(content, "数量:" + local.goodsOrder.num, ";");
                goodsContentView.setText(content);

                if (GoodsOrderFragment.headerShown) {
                    if (!TextUtils.isEmpty(local.goodsOrder.cinemaName)) {
                        cinemaView.setText(local.goodsOrder.cinemaName);
                        if (cinemaView.getParent() != null) {
                            ((View) cinemaView.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (cinemaView.getParent() != null) {
                            ((View) cinemaView.getParent()).setVisibility(View.GONE);
                        }
                    }

                    if (!TextUtils.isEmpty(local.goodsOrder.exEndTime)) {
                        dateView.setText(local.goodsOrder.exEndTime);
                        if (dateView.getParent() != null) {
                            ((View) dateView.getParent()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (dateView.getParent() != null) {
                            ((View) dateView.getParent()).setVisibility(View.GONE);
                        }
                    }

                    if (!TextUtils.isEmpty(local.goodsOrder.goodsDes)) {
                        if (goodsIntroView.getParent() != null) {
                            ((View) goodsIntroView.getParent()).setVisibility(View.VISIBLE);
                        }
                        goodsIntroView.setText(local.goodsOrder.goodsDes);
                    } else {
                        if (goodsIntroView.getParent() != null) {
                            ((View) goodsIntroView.getParent()).setVisibility(View.GONE);
                        }
                    }
                }

                costView.setText(local.goodsOrder.realPrice + getResources().getString(R.string.yuan));

                if ("6".equals(local.goodsOrder.payStyle)) {
                    costView.setText("兑换券支付");
                } else if ("7".equals(local.goodsOrder.payStyle)) {
                    costView.setText("话费代扣支付");
                }

                if (TextUtils.isEmpty(local.goodsOrder.payStyle)) {
                    if ("2".equals(local.goodsOrder.status) || "1".equals(local.goodsOrder.status)) {
                        costView.setText(local.goodsOrder.realPrice + getResources().getString(R.string.yuan));
                    }
                }

                // Same redeem hint rule and span range as in the server branch.
                if (StringUtils.isBlank(local.goodsOrder.specialAttribute) || "13".equals(local.goodsOrder.status)) {
                    redeemLayout.setVisibility(View.GONE);
                } else {
                    redeemLayout.setVisibility(View.VISIBLE);
                    String hintMsg = "请凭兑换码" + local.goodsOrder.specialAttribute + "到影院卖品区兑换。";
                    SpannableString spannable = new SpannableString(hintMsg);
                    final int startIndex = 5;
                    final int endIndex = local.goodsOrder.specialAttribute.length() + startIndex;
                    spannable.setSpan(new RelativeSizeSpan(1.5F), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.YELLOW), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    redeemCodeView.setText(spannable);
                }

                // Same status grouping and bottom bar rule as in the server branch.
                String status = local.goodsOrder.status;
                if ("1".equals(status) || "2".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.order_status_1_2);
                    if (GoodsOrderFragment.headerShown) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else if ("3".equals(status) || "16".equals(status) || "17".equals(status)
                        || "20".equals(status) || "23".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.icon_order_peisongzhong);
                } else if ("6".equals(status) || "7".equals(status) || "8".equals(status)
                        || "9".equals(status) || "21".equals(status) || "22".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.icon_order_yipaifa);
                } else if ("13".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.goods_order_status_13_15);
                } else if ("11".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.goods_order_status_10_11);
                } else if ("15".equals(status) || "18".equals(status) || "14".equals(status) || "19".equals(status)) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.icon_order_chulizhong);
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.goods_order_status_3_8_9);
                }
            } else {
                showState(1);
            }
        } else {
            // Neither result is a "00" answer.
            showState(1);
        }
    }

    /**
     * Show loading, error, or content state.
     */
    private void showState(int stateCode) {
        // 0 shows only the progress view, 1 only the empty view and 2 only the goods layout; any
        // other code changes nothing.
        if (stateCode == 0) {
            noContentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.GONE);
        } else if (stateCode == 1) {
            noContentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.GONE);
        } else if (stateCode == 2) {
            noContentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.VISIBLE);
        }
    }

    // ==================== Dialogs ====================

    private void showOvertimeDialog(String message) {
        // Skips the dialog once the activity is finishing, so no window is attached to a closing
        // activity.
        if (activity.isFinishing()) {
            return;
        }
        MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
            @Override
            public void onMenuClick(MessageDialog dialog, int menuId) {
                // Menu id 1 stops the countdown and closes the screen; any other id does nothing
                // here.
                switch (menuId) {
                    case 1:
                        closeAndFinish();
                        break;
                    default:
                        break;
                }
            }
        };
        MessageDialog dialog = new MessageDialog(this);
        // The dialog is shown before its title, text and buttons are set.
        dialog.show();
        dialog.setTitle(R.string.warm_prompt);
        dialog.setContent(message);
        dialog.setOkText("知道了");
        dialog.setCancelText("取消");
        dialog.setButtonVisibility(View.GONE, View.VISIBLE);
        // Not cancelable, so the back key cannot dismiss it.
        dialog.setCancelable(false);
        dialog.setListener(listener);
    }

    // ==================== Actions ====================

    private void goPay() {
        // The order gets a fresh countdown length from settings rather than the time left on this
        // screen.
        int countdownSeconds = RepositoryManager.getInstance().getSettingsRepository(activity).getCountDownLeftTimeGoods();
        orderResult.order.leftTime = countdownSeconds;

        Intent intent = new Intent(activity, PayOrderActivity_just_for_goods.class);
        // goodsDesc from the detail only fills an empty description, while showName and ticketName
        // are always overwritten, with null if no detail has loaded yet.
        if (TextUtils.isEmpty(orderResult.order.goodsDesc)) {
            orderResult.order.goodsDesc = goodsDesc;
        }
        orderResult.order.showName = showName;
        orderResult.order.ticketName = ticketName;
        intent.putExtra("select_seat_order_result", orderResult);
        intent.putExtra("select_seat_show_save_order", true);
        intent.putExtra("select_seat_is_from_buy_goods", true);
        // This activity finishes right after launching the payment screen, so Back from there does
        // not return here.
        startActivityForResult(intent, 10099);
        finish();
    }

    private void showHongbaoPopup() {
        // The popup and its listeners are built once; later calls only show it again.
        if (sharePopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.share_hongbao, null);
            hongbaoShareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_hongbao);
            LinearLayout cancelLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_cancel);

            hongbaoShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a stored payload, the share sheet opens at once; otherwise a fresh load
                    // with shouldShowPopup set to true opens it when the answer arrives.
                    if (hongbaoResult != null) {
                        shareOrder(hongbaoResult.title, hongbaoResult.content,
                                hongbaoResult.imgUrl, hongbaoResult.shareUrl);
                        if (sharePopup != null) {
                            sharePopup.dismiss();
                        }
                    } else {
                        loadShareHongbao(goodsOrderId, true);
                    }
                }
            });

            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharePopup != null) {
                        sharePopup.dismiss();
                    }
                }
            });

            // Full width, content height.
            sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // A non-null background, here a fully transparent color, is set together with
            // focusable and outside-touchable, so taps outside the popup dismiss it.
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable transparentDrawable = new ColorDrawable(0);
            sharePopup.setBackgroundDrawable(transparentDrawable);
        }
        // Shown at the bottom center of the window, using the ll_share view for its window token.
        sharePopup.showAtLocation((View) findViewById(R.id.ll_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void goBack() {
        // Stops the countdown first; with payType 2 the order list is started, then onBackPressed
        // sets the result and finishes, which stops the countdown a second time.
        if (countdown != null) {
            countdown.stop();
        }
        if (payType == 2) {
            startActivity(new Intent(this, OrderListActivity.class));
        }
        onBackPressed();
    }

    private void closeAndFinish() {
        // Used by the overtime dialog; it finishes without setting a result itself.
        if (countdown != null) {
            countdown.stop();
        }
        finish();
    }

    // ==================== Share Methods ====================

    public void shareOrder(final String title, String content, final String imageUrl, final String pageId) {
        SharePopup popup = new SharePopup(this);
        // Six share item ids are enabled, and callbacks are set below for four channels.
        popup.enableItem(503);
        popup.enableItem(502);
        popup.enableItem(505);
        popup.enableItem(501);
        popup.enableItem(504);
        popup.enableItem(507);

        // A null content becomes an empty string, so each channel gets non-null text.
        final String text = content != null ? content : "";
        // One id is generated per sheet and passed to each channel's share call.
        final String uuid = AppUtils.generateUuid();
        // pageId fills the format argument of the share URL string resource; the same pageId is
        // also passed as the web target to the app share calls.
        final String wapUrl = getString(R.string.film_info_share_wap_url, pageId);

        popup.setWeiboCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                ClickStatistics.onEvent("0610020218",
                        "点击影院排期-分享至新浪微博", null);
                // Opens the share editor with item id 505, the text, the wap URL and the image
                // URL.
                JumpHelper.startShareEditor(activity, 505,
                        text, wapUrl, "share_pic_type_picurl", imageUrl, uuid);
            }
        });

        popup.setYixinCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                // args[0] must be a Boolean circle flag; a missing or null first argument throws
                // here. The statistics event is logged only for the non-circle choice.
                final boolean isCircle = (Boolean) args[0];
                if (!isCircle) {
                    ClickStatistics.onEvent("0610020618",
                            "点击我的-订单详情-转发至易信好友", null);
                }
                final YixinShareTarget yixinTarget = ShareServiceFactory.getInstance().createYixinTarget(activity);
                // When the target is not authorized, a toast is shown and nothing is sent.
                if (yixinTarget.isAuthorized()) {
                    // The share record and the web share run on a new thread rather than the UI
                    // thread; the record is sent before the share.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // The circle flag picks the target code passed with the share record.
                            String target = isCircle ? "YXPYQ" : "YX";
                            JumpHelper.sendShareTask(activity, target, "", text, uuid);
                            yixinTarget.shareWeb(title, text, imageUrl, pageId, isCircle);
                        }
                    };
                    thread.start();
                } else {
                    Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        popup.setWeixinCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                // Same flow as the previous callback, with the extended target factory and its own
                // target codes and message.
                final boolean isCircle = (Boolean) args[0];
                if (!isCircle) {
                    ClickStatistics.onEvent("0610020619",
                            "点击我的-订单详情-转发至微信好友", null);
                }
                final ExtendedShareTarget weixinTarget = ShareServiceFactory.getInstance().createExtendedTarget(activity);
                if (weixinTarget.isAuthorized()) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            String target = isCircle ? "WXPYQ" : "WX";
                            JumpHelper.sendShareTask(activity, target, "", text, uuid);
                            weixinTarget.shareWeb(title, text, imageUrl, pageId, isCircle);
                        }
                    };
                    thread.start();
                } else {
                    Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        popup.setSmsCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                ClickStatistics.onEvent("0610020620",
                        "点击我的-订单详情-转发至短信", null);
                // Runs on the calling thread: the share record is sent first, then sendSms
                // receives the text.
                JumpHelper.sendShareTask(activity, "DX", "", text, uuid);
                ShareServiceFactory.getInstance().createOtherService(activity).sendSms(text);
            }
        });

        // The sheet is anchored at the ll_share view.
        popup.showPopup(R.id.ll_share);
    }

    public void shareTicketSms() {
        // A smaller sheet of three items that shares plain text rather than a web page.
        SharePopup popup = new SharePopup(this);
        popup.enableItem(501);
        popup.enableItem(503);
        popup.enableItem(507);

        // Empty text when ticketsOrder is null.
        final String text = ticketsOrder != null ? ticketsOrder.ticketsSMS : "";
        final String uuid = AppUtils.generateUuid();

        popup.setYixinCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                final boolean isCircle = (Boolean) args[0];
                if (!isCircle) {
                    ClickStatistics.onEvent("0610020618",
                            "点击我的-订单详情-转发至易信好友", null);
                }
                final YixinShareTarget yixinTarget = ShareServiceFactory.getInstance().createYixinTarget(activity);
                if (yixinTarget.isAuthorized()) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            String target = isCircle ? "YXPYQ" : "YX";
                            JumpHelper.sendShareTask(activity, target, "", text, uuid);
                            // Here authorize is called with the text and the circle flag instead
                            // of shareWeb.
                            yixinTarget.authorize(text, isCircle);
                        }
                    };
                    thread.start();
                } else {
                    Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        popup.setWeixinCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                final boolean isCircle = (Boolean) args[0];
                if (!isCircle) {
                    ClickStatistics.onEvent("0610020619",
                            "点击我的-订单详情-转发至微信好友", null);
                }
                final ExtendedShareTarget weixinTarget = ShareServiceFactory.getInstance().createExtendedTarget(activity);
                if (weixinTarget.isAuthorized()) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            String target = isCircle ? "WXPYQ" : "WX";
                            JumpHelper.sendShareTask(activity, target, "", text, uuid);
                            // As above, authorize takes the text and the circle flag instead of a
                            // web share.
                            weixinTarget.authorize(text, isCircle);
                        }
                    };
                    thread.start();
                } else {
                    Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        popup.setSmsCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                ClickStatistics.onEvent("0610020620",
                        "点击我的-订单详情-转发至短信", null);
                JumpHelper.sendShareTask(activity, "DX", "", text, uuid);
                ShareServiceFactory.getInstance().createOtherService(activity).sendSms(text);
            }
        });

        // Anchored at R.id.bg instead of ll_share.
        popup.showPopup(R.id.bg);
    }

    // ==================== Back Navigation ====================

    @Override
    public void onBackPressed() {
        // Each back exit stops the timer and returns RESULT_OK with the current state string;
        // super is not called, so finish() alone closes the screen.
        if (countdown != null) {
            countdown.stop();
        }
        Intent intent = new Intent();
        intent.putExtra("state", state);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // ==================== Click Handlers ====================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_content:
                // A retry from the empty view reruns initData: it rereads the extras, reloads the
                // detail and the share payload, and stops at the countdown guard if a countdown
                // already exists.
                initData();
                break;
            case R.id.iv_leftIcon:
                goBack();
                break;
            case R.id.iv_rightIcon:
                // EfilmApplication's secureMode flag is shared by this case and the pay case:
                // while it is true, both ignore clicks. A message with what 1000 is posted to
                // resetHandler after 500 ms.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    ClickStatistics.onEvent("0610020617",
                            "点击我的-订单详情-点击转发", null);
                    shareTicketSms();
                }
                break;
            case R.id.tv_yxt_tel:
                // The DIAL action opens the dialer with the number filled in rather than placing
                // the call.
                startActivity(new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:".concat(ytxTelView.getText().toString()))));
                break;
            case R.id.ll_pay:
                // The network check runs first, so an offline tap shows a toast and leaves
                // secureMode untouched.
                if (!NetworkUtil.isNetworkConnected((Context) activity)) {
                    Toast.makeText(activity, getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
                } else if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    goPay();
                }
                break;
            case R.id.iv_hongbao:
                // Opens the share popup, building it on first use.
                showHongbaoPopup();
                break;
            default:
                break;
        }
    }
}
