/*
 * Drives the seat-picking screen for one show. It reads the cinema, show and film from the
 * launching intent, loads the seat map through SeatListTask, groups the seats into sections for a
 * ZoomSeatView, and mirrors each pick in a strip of removable tags and a running price. On
 * ordering, it either skips the gap checks because the cinema allows partitioned seats, or runs
 * checkSeatGaps. It then requires a logged-in user and asks KeepOrdersTask for pending orders,
 * which leads to paying or cancelling the pending order, or to OrderConfirmActivity. The fields
 * selectedSeats, show and seatListResult are shared by the gap checks and price code, so a seat
 * list must be loaded before any check runs.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ShowAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.RefundInfo;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.SeatListResult;
import com.mellerex.efilm.model.SectionSeat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.SeatListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.ZoomSeatEagleView;
import com.mellerex.efilm.view.ZoomSeatView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选座界面
 */
public class ShowSeatActivity extends BaseActivity2 implements View.OnClickListener {

    private static final String TAG = ShowSeatActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used as the Context inside task callbacks, dialogs and
     * broadcasts, where a bare this would mean the anonymous listener.
     */
    private Activity activity;

    /**
     * Filled from the application's list attribute "temp_cache_key_shows_key" in initData;
     * showShowPopup only tests it for emptiness and lists film.shows instead.
     */
    private List<Show> shows;

    private Cinema cinema;

    private Show show;

    private Film film;

    /**
     * Latest result taken by the "00" branch of loadSeatList; hasSingleGap, isSeatSelectionValid
     * and isConsecutive scan its seats to find neighbours, so they dereference it and need a
     * loaded map.
     */
    private SeatListResult seatListResult;

    private ImageView selectButton;

    private LinearLayout showInfoLayout;

    private LinearLayout orderButton;

    private FrameLayout seatMapContainer;

    private ZoomSeatEagleView eagleView;

    private ZoomSeatView seatMapView;

    // 选座动态栏
    private LinearLayout selectedSeatsLayout;
    private HorizontalScrollView scrollView;

    /**
     * Static, so it is shared by every instance; onCreate resets it to false, and onResume
     * finishes the screen (after locking the city in the application) whenever it is true at that
     * point.
     */
    public static Boolean finishOnResume = false;

    public static Boolean pendingOrderFlag = false;

    public static String intentOrderCancel = "intent_order_cancel";

    private MyProgressBar progressBar;

    private RelativeLayout container;

    private TextView totalPriceText;
    private TextView totalStandPriceText;
    private TextView seatNumText;
    private TextView typeText;
    private TextView languagesText;
    private TextView hallText;
    private TextView timeText;
    private TextView dateText;
    private TextView filmNameText;
    private TextView show3dTipText;
    /**
     * Written by the layout listener that initData adds to container; that listener is not
     * removed, so the value follows every layout pass.
     */
    private int containerHeight;
    private TextView openYouhuiText;
    private LinearLayout youhuiInfoLayout;

    // 提示信息
    private String thirdInfo;

    /**
     * loadSeatList cancels the previous task with cancel(true) before creating a new one, so only
     * the newest request is meant to drive the screen.
     */
    private SeatListTask seatListTask;

    /**
     * Promotion text from the seat list result; when it is non-empty, showSeatMap shows
     * youhuiInfoLayout, and showYouhuiPopup puts it in the popup body.
     */
    private String activityWords;

    // 如果是团购渠道的电影
    private boolean fromGroupPurchase = false;

    /**
     * When true, onBackPressed redraws the seat map instead of finishing; loadSeatList,
     * showSeatMap and onBackPressed itself clear it.
     */
    private boolean needRebuild = false;

    /**
     * Fills the container in both directions; it is passed only when seatMapView is first added to
     * seatMapContainer.
     */
    private LinearLayout.LayoutParams seatMapLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);

    /**
     * Output of groupSeatsBySection, ordered by section axis, handed to seatMapView.setSections on
     * each showSeatMap call.
     */
    private List<SectionSeat> sectionSeats;

    // 选中的座位
    private List<Seat> selectedSeats;

    /**
     * Replaced by the raw seat list of each accepted result; the neighbour searches read
     * seatListResult.seats rather than this list.
     */
    private List<Seat> allSeats = new ArrayList<Seat>();

    private LinearLayout noNetworkLayout;

    /**
     * Countdown for a pending order's leftTime, drawn into leftTimeText; startLeftTimer stops any
     * earlier one, finish stops it, and gotoPayOrder asks whether it has run out.
     */
    private CountdownTimer countdownView;

    private TextView leftTimeText;

    /**
     * Shared by the show popup and the promotion popup, so it points at whichever was opened last;
     * onBackPressed and every dismiss handler act on that one.
     */
    PopupWindow popupWindow;

    /**
     * Writes the same duration into every Show of the list in place and returns that same list, so
     * the caller's film.shows entries are changed, not copies.
     */
    private List<Show> setShowDuration(List<Show> shows, String duration) {
        for (int i = 0; i < shows.size(); i++) {
            Show show = shows.get(i);
            show.duartion = duration;
        }
        return shows;
    }

    /**
     * Only 1 hides and only 3 shows the no-network bar; any other value leaves it as it is.
     * onLoaded passes 1 for a "00" result and 3 for codes it does not handle.
     */
    private void showNetworkState(int online) {
        switch (online) {
            case 1:
                noNetworkLayout.setVisibility(View.GONE);
                break;
            case 3:
                noNetworkLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    boolean loadingSeats = false;

    /**
     * Makes the given show current, refreshes the header, drops the old selection and starts a
     * fresh SeatListTask whose callback branches on the result code. It is called from initData,
     * from a pick in the show popup, from a tap on the no-network bar and from every onResume that
     * is not a login return.
     */
    private void loadSeatList(Cinema cinema, Show show) {
        this.show = show;
        // The header is updated before the load so the new show's date, hall and type appear while
        // the map is still loading.
        showShowInfo();
        loadingSeats = true;
        needRebuild = false;
        // clear() empties the very list object last handed over by onSeatSelected, not a copy, so
        // any holder of that reference sees it empty.
        if (selectedSeats != null) {
            selectedSeats.clear();
        }
        if (seatListTask != null) {
            seatListTask.cancel(true);
        }
        seatListTask = new SeatListTask(this, cinema, show, new SeatListTask.SeatListCallback() {

            @Override
            public void onPreLoad() {
                // While loading, the promotion bar and the map are hidden and the progress bar is
                // shown; every branch below hides the progress bar again or replaces it with a
                // message.
                youhuiInfoLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                seatMapContainer.setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(SeatListResult result) {
                // 加载座位图成功
                if (result != null && "00".equals(result.result)) {
                    // For "00" the result becomes the shared seatListResult, and its seats are
                    // grouped. The promotion text and the third-party hint used by onTouchStart
                    // are stored. The map is drawn, and the result is cached along with a
                    // RefundInfo.
                    seatListResult = result;
                    // 归并矩形座位图的section
                    sectionSeats = groupSeatsBySection(seatListResult.seats);
                    activityWords = seatListResult.activityWords;
                    thirdInfo = seatListResult.thrdInfo;
                    progressBar.setVisibility(View.GONE);
                    // allSeats takes the server list itself, and groupSeatsBySection sets
                    // selectable on those same Seat objects.
                    allSeats = result.seats;
                    sectionSeats = groupSeatsBySection(result.seats);
                    seatListResult = result;
                    activityWords = result.activityWords;
                    thirdInfo = seatListResult.thrdInfo;
                    // showSeatMap reads sectionSeats and activityWords, so both must be assigned
                    // before this call.
                    showSeatMap();
                    // The result and film.shows go into the application's attribute store under
                    // fixed string keys; initData later reads the shows back from the same
                    // "temp_cache_key_shows_key".
                    application.putAttribute("temp_cache_key_seat_list_result", result);
                    application.putListAttribute("temp_cache_key_shows_key", film.shows);

                    // 退款信息添加到全局
                    RefundInfo refundInfo = new RefundInfo();
                    // The four pay-template name and text pairs from the seat result are copied
                    // into one RefundInfo, which is stored under "temp_cache_key_refund".
                    refundInfo.gotoPayTempInfo = result.gotoPayTempInfo;
                    refundInfo.gotoPayTempname = result.gotoPayTempname;
                    refundInfo.confirmPayTempInfo = result.confirmPayTempInfo;
                    refundInfo.confirmPayTempname = result.confirmPayTempname;
                    application.putAttribute("temp_cache_key_refund", refundInfo);
                    showNetworkState(1);
                } else if (result != null && "301".equals(result.result)) {
                    // For "301" only a confirm dialog with the server's reason is shown; the map
                    // stays hidden and no retry is offered.
                    progressBar.setVisibility(View.GONE);
                    String content = result.reason;
                    AppUtils.showConfirmDialog(activity, R.string.alert_tips_title, content);
                } else if (result != null && "302".equals(result.result)) {
                    // For "302" a two-button dialog shows the reason; index 0 only dismisses, and
                    // any other index dismisses and calls initData, which re-reads the intent and
                    // reloads the seat list.
                    progressBar.setVisibility(View.GONE);
                    final MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.show();
                    messageDialog.setTitle(R.string.alert_title);
                    messageDialog.setContent(result.reason);
                    messageDialog.setOkText(R.string.confirm);
                    // The first argument is 0, which equals View.VISIBLE, so both buttons show
                    // here, unlike the "303" and "74" dialogs below, which pass View.GONE first.
                    messageDialog.setButtonVisibility(0, View.VISIBLE);
                    messageDialog.setListener(new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog, int index) {
                            switch (index) {
                                case 0:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    initData();
                            }

                        }
                    });
                } else if (result != null && "303".equals(result.result)) {
                    // For "303" a single-button dialog shows, and any tap runs onBackPressed,
                    // which closes an open popup, redraws the map when needRebuild is set, or
                    // finishes.
                    progressBar.setVisibility(View.GONE);
                    final MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.show();
                    messageDialog.setTitle(R.string.alert_title);
                    messageDialog.setContent(result.reason);
                    messageDialog.setOkText(R.string.confirm);
                    messageDialog.setButtonVisibility(View.GONE, View.VISIBLE);
                    messageDialog.setListener(new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog, int index) {
                            onBackPressed();
                        }
                    });

                } else if (result != null && "74".equals(result.result)) {
                    // For "74" any tap sets result code 2 and finishes; 2 is the same code this
                    // screen reacts to from OrderConfirmActivity by finishing itself.
                    progressBar.setVisibility(View.GONE);
                    final MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.show();
                    messageDialog.setTitle(R.string.alert_title);
                    messageDialog.setContent(result.reason);
                    messageDialog.setOkText(R.string.confirm);
                    messageDialog.setButtonVisibility(View.GONE, View.VISIBLE);
                    messageDialog.setListener(new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog, int index) {
                            setResult(2);
                            finish();
                        }
                    });
                } else if (result != null) {
                    // Any other non-null code puts the reason into the progress bar and shows the
                    // no-network bar, whose tap retries; a null result changes nothing, so the
                    // progress bar stays up.
                    progressBar.showMessage(result.reason);
                    showNetworkState(3);
                }
            }
        });
        seatListTask.execute();
    }

    private void cancelKeepOrders(final KeepOrdersResult result) {
        // 清缓存
        RepositoryManager.getInstance().getSettingsRepository(activity).setKeepOrderInfo("");
        // The cached keep-order info is cleared before the task runs. The task is then given the
        // first pending order's number; callers reach this only when result.orders has at least
        // one entry.
        final UnKeepOrderTask keepOrderTask = new UnKeepOrderTask(activity, new TaskCallback() {

            @Override
            public void onPreExecute() {

            }

            // Reached through onPostExecute with a cast; the "00" case additionally broadcasts
            // "bc_refresh_minedata", while the flow below runs for every outcome.
            public void onResult(BaseResult result) {
                if (result != null) {
                    if ("00".equals(result.result)) {
                        // 刷新我的数据
                        Intent refreshIntent = new Intent("bc_refresh_minedata");
                        activity.sendBroadcast(refreshIntent);
                    }
                }

                // Order confirmation opens whether the cancel succeeded, failed or returned null.
                gotoOrderConfirm();
            }

            @Override
            public void onPostExecute(Object o) {
                onResult((BaseResult) o);
            }
        }, null);
        // Two arguments are passed to the task: the order number and an empty string.
        keepOrderTask.execute(result.orders.get(0).orderNo, "");
    }

    /**
     * Does nothing unless the order has a positive leftTime. The old countdown is stopped before a
     * new one starts, so only one timer writes to leftTimeText. When it runs out, the
     * "bc_cancle_keeporder" broadcast is sent.
     */
    private void startLeftTimer(Order order) {
        if (order != null && order.leftTime > 0) {
            if (countdownView != null) {
                countdownView.stop();
            }
            countdownView = new CountdownTimer(activity, leftTimeText, order.leftTime, new CountdownTimer.OnFinishListener() {

                @Override
                public void onFinish() {
                    sendCancelKeepOrderBroadcast();
                }
            });
            countdownView.start();
        }
    }

    /**
     * For a pending order (isSaveOrderFlag true), the order's leftTime is replaced before the pay
     * screen opens, and the countdown is stopped. The group-purchase flag picks
     * PayByBusinessVoucherAct or PayOrderActivity. Both intents carry the same two extras.
     */
    private void gotoPayOrder(OrderResult order, boolean isSaveOrderFlag) {
        Logger2.debug(TAG, "@@...dev...gotoPayOrder isFromGroupPurchaseChannel = " + fromGroupPurchase);
        if (isSaveOrderFlag) {
            // The stored countdown from the settings repository wins over the leftTime the order
            // already carries; a finished timer instead forces the positive value 1.
            int leftTime = RepositoryManager.getInstance().getSettingsRepository(activity).getCountDownLeftTime();
            if (countdownView != null && countdownView.isFinished()) {
                order.order.leftTime = 1;
            } else {
                order.order.leftTime = leftTime;
            }
            if (countdownView != null) {
                countdownView.stop();
            }
        }
        // 如果是团购
        if (fromGroupPurchase) {
            // Group-purchase entry, decided by the "is_from_group_purchase_channel" extra read in
            // initData.
            Intent intent = new Intent(activity, PayByBusinessVoucherAct.class);
            intent.putExtra("select_seat_order_result", order);
            intent.putExtra("select_seat_show_save_order", isSaveOrderFlag);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PayOrderActivity.class);
            intent.putExtra("select_seat_order_result", order);
            intent.putExtra("select_seat_show_save_order", isSaveOrderFlag);
            startActivity(intent);
        }
    }

    /**
     * Linear scan with equals that appends only unseen values and keeps first-seen order, so rows
     * "3", "5", "3" give ["3", "5"]; a null already in the list would throw on v.equals.
     */
    private void addUniqueString(String value, List<String> list) {
        boolean hasValue = false;
        for (String v : list) {
            if (v.equals(value)) {
                hasValue = true;
                break;
            }
        }
        if (!hasValue) {
            list.add(value);
        }
    }

    /**
     * Copies the first pending order field by field into a new Order, fills the goods fields and
     * the missing phone, wraps it in an OrderResult and opens the pay screen as a saved order. The
     * caller must ensure result.orders has an entry, since get(0) runs first.
     */
    private void gotoPayFromKeepOrder(KeepOrdersResult result) {
        Order keepOrder = result.orders.get(0);
        Logger2.info("", "---left time:" + keepOrder.leftTime);
        Order order = new Order();
        order.orderNo = keepOrder.orderNo;
        order.tickets = keepOrder.tickets;

        order.leftTime = keepOrder.leftTime;
        order.priceNum = keepOrder.priceNum;
        order.stateDescribe = keepOrder.stateDescribe;
        order.state = keepOrder.state;
        order.ticketCount = keepOrder.ticketCount;
        // With no receiving phone on the pending order, the logged-in user's phone is used;
        // getLoginUserInfo must return non-null here.
        if (TextUtils.isEmpty(keepOrder.inceptPhone)) {
            order.inceptPhone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
        } else {
            order.inceptPhone = keepOrder.inceptPhone;
        }
        order.cinemaCode = keepOrder.cinemaCode;
        order.cinemaId = keepOrder.cinemaId;
        order.cinemaName = keepOrder.cinemaName;
        order.filmName = keepOrder.filmName;
        order.filmId = keepOrder.filmId;
        order.hallName = keepOrder.hallName;
        order.singlePrice = keepOrder.seatPrice;
        order.showDate = keepOrder.showDate;
        order.showTime = keepOrder.showTime;
        order.standPrice = keepOrder.standPrice;
        order.language = keepOrder.language;
        order.priceCopy = keepOrder.price;

        // voucherPrices is taken from the same first pending order as the other fields.
        if (result != null && result.orders != null && result.orders.get(0) != null) {
            order.voucherPrices = result.orders.get(0).voucherPrices;
        }
        order.price = keepOrder.price;
        order.goodsname = keepOrder.goodsname;
        // Empty goods values are written back as "0" into keepOrder itself so the BigDecimal
        // product below gets numbers; for example a unit of "12.5" with an empty count gives
        // "12.5" times "0", which is "0.0". A non-numeric value would throw NumberFormatException.
        if (TextUtils.isEmpty(keepOrder.goodsUnitPrice)) {
            keepOrder.goodsUnitPrice = "0";
        }
        order.goodsUnitPrice = keepOrder.goodsUnitPrice;
        if (TextUtils.isEmpty(keepOrder.goodscount)) {
            keepOrder.goodscount = "0";
        }
        order.goodscount = keepOrder.goodscount;
        order.goodsTotalPrice = String.valueOf(new BigDecimal(keepOrder.goodsUnitPrice).multiply(new BigDecimal(keepOrder.goodscount)));
        order.viewFiles = keepOrder.viewFiles;
        // The film attribute falls back to filmType when filmAttr is empty.
        order.filmAttr = TextUtils.isEmpty(keepOrder.filmAttr) ? keepOrder.filmType : keepOrder.filmAttr;
        order.payCount = keepOrder.payCount;
        order.voucher3DCount = keepOrder.voucher3DCount;
        // 是否团购订单
        order.grouponFlag = keepOrder.grouponFlag;
        order.ticketCount = keepOrder.ticketCount;

        // 金币价格信息
        order.coinPrice = keepOrder.coinPrice;
        // 订单的优惠券数量
        order.couponNum = keepOrder.couponNum;
        order.lastAmount = keepOrder.lastAmount;
        order.lowestPayPrice = keepOrder.lowestPayPrice;
        order.priceNum = keepOrder.priceNum;

        OrderResult orderResult = new OrderResult();
        orderResult.order = order;

        gotoPayOrder(orderResult, true);
    }

    /**
     * Rebuilds the whole tag strip on each call, one TextView per selected seat, tagged with its
     * Seat. Tapping a tag calls seatMapView.selectSeat with that seat and removes the tag from the
     * strip.
     */
    private void showSelectedSeats(List<Seat> seats) {
        selectedSeatsLayout.removeAllViews();
        // Each tag is a quarter of the screen width after 50dp is taken off; on a 1080px-wide
        // screen at density 3 this is (1080 - 150) / 4 = 232px, so four tags fill one width.
        int w = (DeviceInfo.getScreenSize(activity)[0] - DisplayUtils.dpToPx(activity, 50.0F)) / 4;
        // One LayoutParams object is shared by every tag, so the leftMargin set in the loop is the
        // same 10dp for all of them.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get(i);
            TextView textView = new TextView(this);
            lParams.leftMargin = DisplayUtils.dpToPx(activity, 10.0F);
            textView.setLayoutParams(lParams);
            int wPx = DisplayUtils.dpToPx(activity, 3.0F);
            int hPx = DisplayUtils.dpToPx(activity, 5.0F);
            textView.setPadding(wPx, hPx, wPx, hPx);
            textView.setTag(seat);
            textView.setGravity(Gravity.CENTER);
            // Row and column are joined with no separator, so row "5" and column "12" show as
            // "512".
            textView.setText(seat.seatRow + "" + seat.seatCol + "");
            textView.setTextAppearance(this, R.style.style_12dp_252525);
            textView.setBackgroundResource(R.drawable.icon_bg_tag);
            // Each tag gets the delete icon as its right compound drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_delete);
            Rect rect = drawable.getBounds();
            rect.right = rect.left + 10;
            rect.bottom = rect.top + 10;
            drawable.setBounds(rect);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            // The tapped view's tag identifies the seat, so the handler does not depend on the
            // loop variable.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Seat seat = (Seat) v.getTag();
                    seatMapView.selectSeat(seat);
                    selectedSeatsLayout.removeView(v);
                }
            });
            selectedSeatsLayout.addView(textView);

        }
        // From four tags on, the strip overflows one width; the scroll is posted so it runs after
        // the new views are laid out and can reach the last tag.
        if (seats.size() >= 4) {
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Code 1 reports a single-seat gap. Code 2 reports a multi-row pick and offers to continue.
     * Code 3 reports a non-adjacent pick. Codes 1 and 3 show only a confirm button, and any other
     * value shows nothing.
     */
    private void showSeatWarning(int errorCode) {
        switch (errorCode) {
            case 1: {
                AppUtils.showDialog(this, getString(R.string.warm_prompt), getString(R.string.un_partion_seat_other), getString(R.string.confirm),
                        false, null, null);
                break;
            }
            case 2: {
                // The multi-row dialog has a cancel button; only index 1 goes on to
                // ensureLoginThenOrder, the same path as a normal order.
                AppUtils.showDialog(this, getString(R.string.warm_prompt), getString(R.string.un_partion_row_to_order), getString(R.string.confirm),
                        true, getString(R.string.cancel), new MessageDialog.MenuClickListener() {

                            @Override
                            public void onMenuClick(MessageDialog dialog, int index) {
                                switch (index) {
                                    case 1:
                                        // 确认.逻辑同下单一样.
                                        ensureLoginThenOrder();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            }
            case 3:
                AppUtils.showDialog(this, getString(R.string.warm_prompt), getString(R.string.un_partion_seat_one), getString(R.string.confirm),
                        false, null, null);
                break;
            default:
                break;
        }

    }

    /**
     * Splits the picked seats into rows by graphRow, in first-seen order, and sorts each row by
     * numeric graphCol. Any row with hasSingleGap true rejects the pick with warning 1. Otherwise
     * each row is cut into runs, and any run failing isSeatSelectionValid rejects it with warning
     * 3. A valid pick over two or more rows returns false with warning 2, whose confirm still
     * orders. Only a valid single-row pick returns true.
     */
    private boolean checkSeatGaps(List<Seat> seatsList) {
        List<String> grapList = new ArrayList<String>();
        for (int i = 0; i < seatsList.size(); i++) {
            addUniqueString(seatsList.get(i).graphRow, grapList);
        }
        List<List<Seat>> sameRowsLists = new ArrayList<List<Seat>>();

        // 将用户所选的座位按排分开，进行检查
        for (int i = 0; i < grapList.size(); i++) {
            String rowString = grapList.get(i);
            List<Seat> tempSeatLists = new ArrayList<Seat>();

            for (Seat seat : seatsList) {
                if (seat.graphRow.equals(rowString)) {
                    tempSeatLists.add(seat);
                }
            }
            // The row is copied before sorting, although tempSeatLists is already a fresh list, so
            // the caller's order is untouched either way.
            List<Seat> processSeatsList = new ArrayList<Seat>(tempSeatLists.size());
            for (Seat seat : tempSeatLists) {
                processSeatsList.add(seat);
            }
            Collections.sort(processSeatsList, new Comparator<Seat>() {

                @Override
                public int compare(Seat lhs, Seat rhs) {
                    // Columns compare as integers, so "9" sorts before "10", which a string
                    // compare would not do; a non-numeric graphCol throws NumberFormatException.
                    return Integer.valueOf(lhs.graphCol).compareTo(Integer.valueOf(rhs.graphCol));
                }
            });
            // 此时processSeatsList 为当前这一排，按从左到右升序排列好的座位
            sameRowsLists.add(processSeatsList);
        }

        // result ends up true exactly when the pick covers two or more rows, and is used only
        // after the gap and run checks pass.
        boolean result = true;
        // 根据所选座位的排数判断是否跨多排，以便后续处理
        if (sameRowsLists != null && sameRowsLists.size() >= 2) {
            Logger2.debug(TAG, "");
            result = true;
        } else {
            result = false;
        }

        // 对每排所选座位先做隔位判断
        boolean singleSeatResult = false;
        // The |= makes a single gap in any one row enough to reject the whole pick.
        for (List<Seat> seats : sameRowsLists) {
            boolean value = hasSingleGap(seats);
            singleSeatResult |= value;
        }

        // From here sameRowsLists holds one ascending list per row, which splitIntoRuns relies on.
        if (!singleSeatResult) {
            // 未出现单座情况
            // sameRowsList中，每个List<Seat> 是按照座位左右来进行升序排列的
            List<List<Seat>> handleList;

            List<Boolean> booleanList = new ArrayList<Boolean>();
            for (List<Seat> seatList : sameRowsLists) {
                // For example, row columns 3, 4, 6 and 7 become the runs [3, 4] and [6, 7], and
                // each run is checked on its own.
                handleList = splitIntoRuns(seatList);

                for (List<Seat> afterProcessList : handleList) {
                    boolean consecutive = isSeatSelectionValid(afterProcessList);

                    booleanList.add(Boolean.valueOf(consecutive));
                }
            }

            // flag stays true only if every run of every row passed isSeatSelectionValid; the
            // first failure stops the scan.
            boolean flag = true;
            for (boolean b : booleanList) {
                if (!b) {
                    // 不可以隔空选座
                    flag = false;
                    Logger2.debug(TAG, "不可以隔空选座");
                    break;
                }
            }

            // 最后，针对flag做判断
            if (!flag) {
                // A failed run wins over the multi-row case, so warning 3 is shown even for a
                // multi-row pick.
                showSeatWarning(3);

                return false;

            } else {
                // 判断是否是多排，如果是多排，返回false，并给出提示
                if (result) {

                    // 多排
                    showSeatWarning(2);

                    // False is returned even though the dialog's confirm button still places the
                    // order through ensureLoginThenOrder.
                    return false;
                } else {
                    // 单排
                    return true;
                }
            }

        } else {
            // 判断出现单座情况

            showSeatWarning(1);

            return false;
        }

    }

    /**
     * 将所选座位按照边界进行划分
     * 
     * @param seatsList
     * @return
     */
    private List<List<Seat>> splitIntoRuns(List<Seat> seatsList) {

        // Expects seats sorted by ascending column. Each pass starts from the first remaining seat
        // and keeps every seat whose column equals the first one's plus its index in the remaining
        // list. Those seats are removed, and each pass takes out at least one, so the loop ends.
        // Columns 3, 5 and 6 give [3] on the first pass, since 5 is not 4 and 6 is not 5, then [5,
        // 6].
        List<Seat> seatsListAfterProcess = new ArrayList<Seat>(seatsList.size());

        for (Seat seat : seatsList) {
            seatsListAfterProcess.add(seat);
        }

        List<List<Seat>> result = new ArrayList<List<Seat>>();
        while (seatsListAfterProcess != null && seatsListAfterProcess.size() != 0) {
            List<Seat> intList = new ArrayList<Seat>();

            Seat predecessor = null;
            for (int i = 0; i < seatsListAfterProcess.size(); i++) {
                Seat successor = seatsListAfterProcess.get(i);
                if (i == 0) {
                    intList.add(successor);
                    predecessor = successor;
                    // 第一个座位
                    int value = Integer.valueOf(predecessor.graphCol);

                } else {
                    // 当前座位
                    int value = Integer.valueOf(successor.graphCol);
                    // 如果当前座位和第一个座位的位置差值正好为i，表示连续,否则，则不连续
                    if (value == Integer.valueOf(predecessor.graphCol) + i) {
                        intList.add(successor);
                    }

                }
            }

            for (Seat seat : intList) {
                seatsListAfterProcess.remove(seat);
            }

            result.add(intList);
        }

        return result;

    }

    /**
     * 判断同一排所选座位之间是否隔出单个空座
     * 
     * @param seats1
     * @return
     */
    private boolean hasSingleGap(List<Seat> seats1) {
        // Finds a pair of picked columns exactly two apart and looks up the map seat between them.
        // It returns true only when that seat exists, has state "1" and is not itself picked.
        boolean result = false;
        List<Seat> seats = new ArrayList<Seat>(seats1.size());

        for (Seat seat2 : seats1) {
            seats.add(seat2);
        }

        // 要筛选的两个座位
        Seat filterSeat1 = null;
        Seat filterSeat2 = null;

        // The break leaves only the inner loop, so a later i with a match overwrites the pair; for
        // columns 3, 5 and 7 the pair kept is (5, 7).
        for (int i = 0; i < seats.size() - 1; i++) {
            for (int j = i + 1; j < seats.size(); j++) {
                int seatA = Integer.valueOf(seats.get(i).graphCol);
                int seatB = Integer.valueOf(seats.get(j).graphCol);
                if (Math.abs(seatA - seatB) == 2) {
                    filterSeat1 = seats.get(i);
                    filterSeat2 = seats.get(j);

                    Logger2.debug(TAG, "有两个相隔为2,下面判断是否隔位");
                    break;
                }
            }

        }

        Seat seat1 = null;

        // seat1 is the map seat one column right of the first of the pair, which is the middle
        // seat.
        for (Seat seat2 : seatListResult.seats) {
            // seat1为filterSeat1右侧相邻的座位
            if (filterSeat1 != null && filterSeat1.graphRow.equals(seat2.graphRow)
                    && Integer.valueOf(filterSeat1.graphCol) - Integer.valueOf(seat2.graphCol) == -1) {
                seat1 = seat2;
                break;
            }
        }

        Seat seat01 = null;
        // seat01 is the map seat one column left of the second of the pair, the same position as
        // seat1; the guard tests filterSeat1 because both filter seats are always set together.
        for (Seat seat3 : seatListResult.seats) {
            // seat01是filterSeat2左侧相邻的座位
            if (filterSeat1 != null && filterSeat2.graphRow.equals(seat3.graphRow)
                    && Integer.valueOf(filterSeat2.graphCol) - Integer.valueOf(seat3.graphCol) == 1) {
                seat01 = seat3;
                break;
            }
        }

        // 上面作了相应的变量的保存，下面根据该变量进行过滤
        boolean result2 = false;
        // The middle seat counts as taken if it is in the full selection, matched by row and
        // column strings.
        for (Seat seat3 : selectedSeats) {
            if (seat1 != null && seat3.graphRow.equals(seat1.graphRow) && seat3.graphCol.equals(seat1.graphCol)) {
                // 如果seat1已经被选中了
                result2 = true;
                Logger2.debug(TAG, "该隔位在用户所选当中");

                break;
            }
        }

        // State "1" is the only state groupSeatsBySection marks selectable, so true means a free
        // single seat would be left between two picks.
        if (seat1 != null && "1".equals(seat1.state) && !result2 && seat01 != null) {
            // seat1可选且没有被选中
            Logger2.debug(TAG, "");
            result = true;
        }

        return result;

    }

    /**
     * 确保所点击的座位不会造成单个隔空情况
     * 
     * @param seats
     * @return 表示选择座位是合法的
     */
    private boolean isSeatSelectionValid(List<Seat> seats) {

        // For one seat, the map seats one and two columns to each side in the same row are looked
        // up first. A direct neighbour with state "-1" is accepted. A missing direct neighbour, at
        // the row edge, is accepted too. The pick is refused when a direct neighbour has state "1"
        // and the seat beyond it is missing or "-1". For example, picking column 2 with column 1
        // at state "1" and nothing left of it returns false.
        if (seats != null && seats.size() == 1) {
            // 如果只是单个座位
            Seat seat1 = seats.get(0);

            // 针对左右两边的情况进行特殊处理
            Seat seatPositionLeft = null;
            Seat seatPositionRight = null;
            Seat seatPositionLeft2 = null;
            Seat seatPositionRight2 = null;

            if (seat1 != null) {
                // A full scan of the map per check, comparing row strings and parsing columns as
                // integers each time.
                for (Seat s : seatListResult.seats) {
                    if (seat1.graphRow.equals(s.graphRow)) {
                        // 找到同一排座位
                        if (Integer.valueOf(seat1.graphCol) - Integer.valueOf(s.graphCol) == 1) {
                            seatPositionLeft = s;
                        }
                        if (Integer.valueOf(seat1.graphCol) - Integer.valueOf(s.graphCol) == 2) {
                            seatPositionLeft2 = s;
                        }

                        if (Integer.valueOf(seat1.graphCol) - Integer.valueOf(s.graphCol) == -1) {
                            seatPositionRight = s;
                        }

                        if (Integer.valueOf(seat1.graphCol) - Integer.valueOf(s.graphCol) == -2) {
                            seatPositionRight2 = s;
                        }
                    }
                }
            }

            // && binds tighter than ||, so each neighbour is null-checked before its state is
            // read.
            if (seatPositionLeft != null && seatPositionLeft.state.equals("-1") || seatPositionRight != null
                    && seatPositionRight.state.equals("-1")) {
                // 如果所选座位相邻的座位已经被选
                Logger2.debug(TAG, "如果所选座位相邻的座位已经被选，则可选坐");

                return true;
            }
            // This condition also covers the one above, adding the case where either direct
            // neighbour is missing.
            if ((seatPositionLeft != null && seatPositionLeft.state.equals("-1") || seatPositionRight != null && seatPositionRight.state.equals("-1"))
                    || (seatPositionLeft == null || seatPositionRight == null)) {
                Logger2.debug(TAG, "最左或最右只有两个座位可以选座1");

                return true;
            }
            // A free left neighbour with no seat, or a "-1" seat, two columns left would be
            // stranded, so the pick is refused.
            if (seatPositionLeft != null && "1".equals(seatPositionLeft.state)
                    && (seatPositionLeft2 == null || "-1".equals(seatPositionLeft2.state))) {
                Logger2.debug(TAG, "left 111");
                return false;
            }
            // Mirror of the left test for the right side.
            if (seatPositionRight != null && "1".equals(seatPositionRight.state)
                    && (seatPositionRight2 == null || "-1".equals(seatPositionRight2.state))) {
                Logger2.debug(TAG, "right 222");

                return false;
            }
        } else {
            // A run that isConsecutive accepts needs no neighbour checks; otherwise the same edge
            // tests run on the left of its first seat and the right of its last.
            boolean result = isConsecutive(seats);
            if (result) {
                // 用户所点击的座位为连续的
                return true;
            } else {
                // 不为连续情况，则针对上述讨论的情况加特判

                Seat seatLeft = null;
                Seat seatRight = null;
                Seat seatLeft2 = null;
                Seat seatRight2 = null;
                if (seats != null && seats.size() > 0) {
                    // 第一个座位
                    Seat seatFirst = seats.get(0);
                    // 最后一个座位
                    Seat seatLast = seats.get(seats.size() - 1);

                    // seats is in ascending column order, so the first and last entries are the
                    // run's left and right ends.
                    for (Seat s : seatListResult.seats) {
                        if (seatFirst.graphRow.equals(s.graphRow)) {
                            // 同一排的
                            if (Integer.valueOf(seatFirst.graphCol) - Integer.valueOf(s.graphCol) == 1) {
                                // 同一排相邻接左手边
                                seatLeft = s;
                            }

                            if (Integer.valueOf(seatFirst.graphCol) - Integer.valueOf(s.graphCol) == 2) {
                                // 同一排相隔二左手边
                                seatLeft2 = s;
                            }

                            if (Integer.valueOf(seatLast.graphCol) - Integer.valueOf(s.graphCol) == -1) {
                                seatRight = s;
                            }

                            if (Integer.valueOf(seatLast.graphCol) - Integer.valueOf(s.graphCol) == -2) {
                                seatRight2 = s;
                            }
                        }
                    }
                }

                // Same decision order as the single-seat case: a "-1" neighbour or a missing
                // neighbour accepts, and a stranded free neighbour refuses.
                if ((seatLeft != null) && seatLeft.state.equals("-1") || (seatRight != null) && seatRight.state.equals("-1")) {
                    // 如果所选座位相邻的座位已经被选，则可选坐
                    Logger2.debug(TAG, "如果所选座位相邻的座位已经被选，则可选坐");

                    return true;
                }
                if ((seatLeft != null) && seatLeft.state.equals("-1") || (seatRight != null) && seatRight.state.equals("-1")
                        || (seatLeft == null || seatRight == null)) {
                    Logger2.debug(TAG, "最左或最右只有两个座位可以选座1");

                    return true;
                }
                if (seatLeft != null && "1".equals(seatLeft.state) && (seatLeft2 == null || "-1".equals(seatLeft2.state))) {
                    Logger2.debug(TAG, "mul size left");
                    return false;
                }
                if (seatRight != null && "1".equals(seatRight.state) && (seatRight2 == null || "-1".equals(seatRight2.state))) {
                    Logger2.debug(TAG, "mul size right");

                    return false;
                }
            }

        }

        // Reached when no rule refused the pick, including an empty or null list.
        return true;
    }

    /**
     * Binds every view field from show_seat_act; onCreate calls this before setListeners and
     * initData, which both use the fields.
     */
    private void findViews() {
        selectedSeatsLayout = (LinearLayout) findViewById(R.id.ll_selected_seats);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        seatMapContainer = (FrameLayout) findViewById(R.id.scrollView_linear);
        selectButton = (ImageView) findViewById(R.id.btn_select);
        showInfoLayout = (LinearLayout) findViewById(R.id.ll_showinfo);
        orderButton = (LinearLayout) findViewById(R.id.btn_order);
        progressBar = (MyProgressBar) findViewById(R.id.myProgressBar);
        // The progress text is an escaped literal shown while the map loads.
        progressBar.setProgressText("\u6b63\u5728\u4e3a\u60a8\u52a0\u8f7d\u5f71\u5385\u5ea7\u4f4d...");
        container = (RelativeLayout) findViewById(R.id.container);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        totalStandPriceText = (TextView) findViewById(R.id.tv_total_stand_price);
        seatNumText = (TextView) findViewById(R.id.tv_seat_num);
        show3dTipText = (TextView) findViewById(R.id.tv_show3dtip);
        typeText = (TextView) findViewById(R.id.tv_type);
        languagesText = (TextView) findViewById(R.id.tv_languages);
        hallText = (TextView) findViewById(R.id.tv_hall);
        timeText = (TextView) findViewById(R.id.tv_time);
        dateText = (TextView) findViewById(R.id.tv_date);
        filmNameText = (TextView) findViewById(R.id.tv_filmName);
        youhuiInfoLayout = (LinearLayout) findViewById(R.id.ll_youhui_info);
        openYouhuiText = (TextView) findViewById(R.id.tv_open_youhui);
        noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
        leftTimeText = (TextView) findViewById(R.id.tv_left_time);
    }

    /**
     * Expects one row sorted by column. It returns true only for 2 to 4 seats whose span, last
     * column minus first, equals the span of the whole row in the map. Two seats are then true.
     * Three are true when the middle seat touches an end, and four when the middle pair does or
     * both middle seats touch the ends. Every other case is false, including one seat, five or
     * more, or a shorter span. For example, a row of columns 1 to 4 with picks 1, 2 and 4 has span
     * 3 equal to 3, and 2 touches 1, so it is true.
     */
    private boolean isConsecutive(List<Seat> seats) {
        Seat seat1 = null;
        if (seats != null && seats.size() > 0) {
            // 第一个座位
            seat1 = seats.get(0);

            // 20000 and -1 start the min and max, so columns are taken to lie in 0 to 19999.
            int minGraphCol = 20000;
            int maxGraphCol = -1;
            for (Seat s : seatListResult.seats) {
                if (seat1.graphRow.equals(s.graphRow)) {
                    // 找到同一排座位
                    int tmp = Integer.valueOf(s.graphCol);
                    if (tmp < minGraphCol) {
                        minGraphCol = tmp;
                    }
                    if (tmp > maxGraphCol) {
                        maxGraphCol = tmp;
                    }
                }
            }
            if (seats.size() >= 2) {
                int selectedSeatGraphCol1 = Integer.valueOf(seats.get(seats.size() - 1).graphCol);
                int selectedSeatGraphCol2 = Integer.valueOf(seats.get(0).graphCol);
                if ((maxGraphCol - minGraphCol) == (selectedSeatGraphCol1 - selectedSeatGraphCol2)) {
                    // With two or more seats already required, case 1 can never be reached.
                    switch (seats.size()) {
                        case 1:
                            return false;
                        case 2:
                            return true;
                        case 3:
                            int val = Integer.valueOf(seats.get(1).graphCol);
                            if (val == selectedSeatGraphCol2 + 1) {
                                return true;
                            } else if (val == selectedSeatGraphCol1 - 1) {
                                return true;
                            } else {
                                return false;
                            }
                        case 4: {
                            Seat seat2 = seats.get(1);
                            Seat seat3 = seats.get(2);
                            int tmp1 = Integer.valueOf(seat2.graphCol);
                            int tmp2 = Integer.valueOf(seat3.graphCol);
                            if ((tmp2 - tmp1) == 1) {
                                if (tmp1 == selectedSeatGraphCol2 + 1) {
                                    return true;
                                } else if (tmp2 == selectedSeatGraphCol1 - 1) {
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                if (tmp1 == selectedSeatGraphCol2 + 1 && tmp2 == selectedSeatGraphCol1 - 1) {
                                    return true;
                                }
                                return false;
                            }
                        }
                        default:
                            break;
                    }
                }
            }

        }

        return false;
    }

    /**
     * This activity handles clicks on all five views in onClick; the title bar's left icon is
     * wired in initTitleBar.
     */
    private void setListeners() {
        selectButton.setOnClickListener(this);
        showInfoLayout.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        openYouhuiText.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
    }

    /**
     * Hides the progress bar and reads cinema, show, film and the group-purchase flag from the
     * intent. It then fills the header and loads the seat list. It runs from onCreate and again
     * from the "302" dialog's retry.
     */
    private void initData() {
        progressBar.setVisibility(View.GONE);
        // Each call registers one more layout listener, and none of them is removed.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                containerHeight = container.getHeight();
            }
        });
        // Extras are deserialized copies, so changes to show here, such as the VIP price in
        // updatePrice, stay in this activity.
        cinema = (Cinema) getIntent().getSerializableExtra("select_seat_cinema");
        show = (Show) getIntent().getSerializableExtra("select_seat_show");
        film = (Film) getIntent().getSerializableExtra("select_seat_film");
        // 是否是从团购渠道过来
        fromGroupPurchase = activity.getIntent().getBooleanExtra("is_from_group_purchase_channel", false);
        showShowInfo();
        // Read after the intent so showShowPopup can check whether any shows were cached.
        shows = application.getListAttribute("temp_cache_key_shows_key");
        loadSeatList(cinema, show);
    }

    /**
     * Clears the tag strip and fills the title and header from cinema, film and show. show must be
     * non-null, since its fields are read directly.
     */
    private void showShowInfo() {
        if (selectedSeatsLayout != null) {
            selectedSeatsLayout.removeAllViews();
        }
        // A missing cinema name leaves an empty title rather than the previous one.
        if (cinema != null && !TextUtils.isEmpty(cinema.cinemaName)) {
            titleView.setText(cinema.cinemaName);
        } else {
            titleView.setText("");
        }
        if (film != null) {
            filmNameText.setText(TextUtils.isEmpty(film.filmName) ? film.title : film.filmName);
        }
        // The date goes through DateUtil.getDayLabel and the time through StringUtils.insertColon
        // before display.
        dateText.setText(DateUtil.getDayLabel(this, show.showDate));
        timeText.setText(StringUtils.insertColon(show.showTime));
        hallText.setText(show.hallName);
        if (!TextUtils.isEmpty(show.language)) {
            languagesText.setText(show.language);
        } else {
            languagesText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(show.filmAttr)) {
            // The 3D tip shows only for a non-empty attribute other than "IMAX_2D"
            // (case-insensitive), and only when the intent's "has_3d_pay_tag" is true.
            typeText.setText(show.filmAttr);
            // 提示用户3d是单独计价的
            if (!"".equalsIgnoreCase(show.filmAttr) && !"IMAX_2D".equalsIgnoreCase(show.filmAttr)
                    && getIntent().getBooleanExtra("has_3d_pay_tag", false)) {
                show3dTipText.setText(R.string.select_seat_3d_pay_tip);
            } else {
                show3dTipText.setText("");
            }
        } else {
            typeText.setVisibility(View.GONE);
            show3dTipText.setText("");
        }

    }

    /**
     * Shows the map container and creates the zoom view once, keeping it across reloads. The eagle
     * view is created once as well, after the container has been laid out. Later calls only pass
     * the current hall name and sections. Finally the promotion bar is toggled from activityWords.
     */
    private void showSeatMap() {

        needRebuild = false;

        seatMapContainer.setVisibility(View.VISIBLE);

        final ShowSeatActivity self = this;

        // The eagle view needs the container laid out, so its creation waits for a global layout
        // pass.
        seatMapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so its body runs once per showSeatMap call.
                seatMapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // On the first call seatMapView is assigned synchronously below, before this
                // layout callback runs, so the link to the eagle view is made here.
                if (eagleView == null) {
                    eagleView = new ZoomSeatEagleView(self);
                    seatMapContainer.addView(eagleView);
                    if (seatMapView != null) {
                        seatMapView.setEagleView(eagleView);
                    }
                }
            }
        });

        // Created only once, so the listener and its view are kept across show changes.
        if (seatMapView == null) {
            seatMapView = new ZoomSeatView(this, new ZoomSeatView.SeatSelectionListener() {

                @Override
                public void onSeatSelected(List<Seat> seats, Seat seat) {
                    // The view's own list becomes selectedSeats, which is why clearing it in
                    // loadSeatList also empties that object.
                    selectedSeats = seats;
                    showSelectedSeats(selectedSeats);
                    if (seat.selected) {
                        // 选中
                        ClickStatistics.onEvent("", "", null);
                    } else {
                        ClickStatistics.onEvent("", "", null);
                    }
                    updatePrice();
                }

                @Override
                public void onLayoutChanged() {

                }

                @Override
                public void onTouchStart(boolean switchToEagle, boolean disableSelection, MotionEvent event) {
                    // While selection is disabled, touching the map shows the server's third-party
                    // hint in a warning dialog.
                    if (!TextUtils.isEmpty(thirdInfo) && disableSelection) {
                        AppUtils.showWarningDialog(ShowSeatActivity.this, thirdInfo);
                    }
                }
            });
            seatMapContainer.addView(seatMapView, seatMapLayoutParams);
        }

        // The view is fed fresh sections on each call, which is how a reload or a show change
        // redraws it.
        seatMapView.setHallName(show.hallName);
        seatMapView.setSections(sectionSeats);

        if (!TextUtils.isEmpty(activityWords)) {
            youhuiInfoLayout.setVisibility(View.VISIBLE);
        } else {
            youhuiInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Works out the per-seat price, which is the VIP price for user levels "2" and "3". It shows
     * that price times the number of picked seats, and the seat count. It also shows a
     * struck-through total at standard price when a standard price exists.
     */
    private void updatePrice() {
        LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
        // "1" is the level used when nobody is logged in or the user id is empty.
        String userCode = "1";
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            userCode = userInfo.userLevel;
        }
        // show.price is overwritten with vipPrice, so the change stays for later calls and for the
        // show passed on to order confirmation.
        if ("2".equals(userCode) || "3".equals(userCode)) {
            show.price = show.vipPrice;
        }
        if (TextUtils.isEmpty(show.price)) {
            show.price = "0";
        }
        // For example, a price of "35" with three seats shows "105".
        show.price = StringUtils.stripTrailingZeros(show.price);

        BigDecimal price = new BigDecimal(show.price);

        // With no picks, both the total and the count are cleared.
        if (selectedSeats != null && selectedSeats.size() > 0) {
            price = price.multiply(new BigDecimal(selectedSeats.size()));
            totalPriceText.setText(price.toString() + "");
            seatNumText.setText(selectedSeats.size() + "");

        } else {
            totalPriceText.setText("");
            seatNumText.setText("");
        }

        // A null standPrice skips this block, so the standard total keeps its last text and
        // visibility.
        if (show.standPrice != null) {
            try {
                if (TextUtils.isEmpty(show.standPrice) || "0".equals(show.standPrice) || "--".equals(show.standPrice)) {
                    totalStandPriceText.setVisibility(View.GONE);
                } else {
                    BigDecimal standPrice = new BigDecimal(StringUtils.stripTrailingZeros(show.standPrice));
                    // If selectedSeats is null, size() throws here and the catch below only logs
                    // it, leaving the standard total unchanged.
                    standPrice = standPrice.multiply(new BigDecimal(selectedSeats.size()));
                    // 中划线
                    totalStandPriceText.setText(standPrice.toString() + getString(R.string.yuan));
                    totalStandPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } catch (Exception e) {
                // Any failure in the block, such as a non-numeric price string, is logged and does
                // not stop the screen.
                Logger2.error("OrderConfirmActivity", "@@...dev...exception = " + e.getMessage());
            }
        }
    }

    /**
     * Returns at once when no shows were cached. Otherwise it lists the film's shows in a
     * full-screen popup anchored to the top of rl_selected_seats. Picking an item dismisses the
     * popup and reloads the map for that show. Tapping the dimmed area or outside also dismisses
     * it.
     */
    private void showShowPopup() {
        if (shows == null || shows.size() == 0) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_select_xml2, null);
        final LinearLayout llTitle = (LinearLayout) popupView.findViewById(R.id.ll_title);
        final LinearLayout llTitle2 = (LinearLayout) popupView.findViewById(R.id.ll_title2);
        ListView listView = (ListView) popupView.findViewById(R.id.listView_popup);
        ShowAdapter adapter;
        if (fromGroupPurchase) {// 如果是团购电影
            llTitle.setVisibility(View.VISIBLE);
            llTitle2.setVisibility(View.GONE);
            adapter = new ShowAdapter(this, -1);
        } else {
            llTitle.setVisibility(View.VISIBLE);
            llTitle2.setVisibility(View.GONE);
            adapter = new ShowAdapter(this, -1);
        }

        // The list is film.shows with film.duration written into each entry, not the cached shows
        // field.
        adapter.setShows(setShowDuration(film.shows, film.duration));
        listView.setAdapter(adapter);
        // The picked Show is passed to loadSeatList, which makes it the current show.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.warn(TAG, "@@popup:");
                popupWindow.dismiss();
                Show showSelected = (Show) parent.getAdapter().getItem(position);

                loadSeatList(cinema, showSelected);
            }
        });
        LinearLayout newNumLayout = (LinearLayout) popupView.findViewById(R.id.ll);
        newNumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });
        // The new window replaces the shared popupWindow reference used by onBackPressed.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable is set so the window reacts to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // ACTION_OUTSIDE arrives because the window is outside-touchable; consuming it dismisses
        // the popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // 选中用户想要看的场次
        popupWindow.showAtLocation((View) findViewById(R.id.rl_selected_seats), Gravity.TOP, 0, 0);

    }

    /**
     * Shows activityWords in a full-screen popup below rl_selected_seats, with the close button
     * and the root area both dismissing it; it reuses the shared popupWindow field.
     */
    private void showYouhuiPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_youhui, null);
        TextView youhuiInfoText = (TextView) popupView.findViewById(R.id.tv_youhui_info);
        youhuiInfoText.setText(activityWords);
        LinearLayout closeYouhuiLayout = (LinearLayout) popupView.findViewById(R.id.ll_close_youhui);
        LinearLayout rll = (LinearLayout) popupView.findViewById(R.id.ll);
        closeYouhuiLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        rll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // Anchored under rl_selected_seats, whereas the show popup uses showAtLocation at the top.
        popupWindow.showAsDropDown(findViewById(R.id.rl_selected_seats));

    }

    /**
     * Logs a click event, then shows a toast for an empty selection or hands off to
     * checkSeatsAndOrder.
     */
    private void submitOrder() {
        ClickStatistics.onEvent("", "", null);
        if (selectedSeats == null || selectedSeats.isEmpty()) {
            Toast.makeText(this, R.string.please_select_seats, Toast.LENGTH_SHORT).show();
        } else {
            checkSeatsAndOrder();
        }
    }

    /**
     * Sent when the pending-order countdown ends.
     */
    private void sendCancelKeepOrderBroadcast() {
        Intent intent = new Intent("bc_cancle_keeporder");
        activity.sendBroadcast(intent);
    }

    /**
     * Looks up pending orders before a new one is made. With "00" and at least one order, it
     * starts the countdown and shows a two-button dialog: index 0 cancels that order, then opens
     * confirmation, and index 1 pays it. "00" with no orders, and every other code, open order
     * confirmation; a null result does nothing.
     */
    private void keepOrder() {
        KeepOrdersTask keepOrderTask = new KeepOrdersTask(activity, new TaskCallback() {

            @Override
            public void onPreExecute() {
            }

            // Not annotated as an override; onPostExecute reaches it through a cast of the task's
            // result.
            public void onResult(final KeepOrdersResult result) {
                String errorString = getString(R.string.str_operation_failed);

                if (result != null) {

                    if ("00".equals(result.result)) {
                        if (result.orders != null && result.orders.size() > 0) {
                            startLeftTimer(result.orders.get(0));
                            // The message is an escaped literal, and the dialog's button index
                            // picks the branch below.
                            AppUtils.showDialog(activity, getString(R.string.alert_tips_title), "\u60a8\u6709\u672a\u5b8c\u6210\u652f\u4ed8\u7684\u8ba2\u5355\uff0c\u8bf7\u5b8c\u6210\u652f\u4ed8\u540e\u518d\u8d2d\u4e70\u54e6", "", true, "",
                                    new MessageDialog.MenuClickListener() {

                                        @Override
                                        public void onMenuClick(MessageDialog dialog, int index) {
                                            switch (index) {
                                                case 0:
                                                    cancelKeepOrders(result);
                                                    break;
                                                case 1:
                                                    // 去支付
                                                    gotoPayFromKeepOrder(result);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // No pending order, so the new order goes straight to confirmation.
                            gotoOrderConfirm();
                        }
                        return;
                    } else {
                        // The server's reason is stored in errorString, and the flow still goes on
                        // to confirmation.
                        String message = result.reason;
                        errorString = message;
                    }
                    gotoOrderConfirm();
                }
            }

            @Override
            public void onPostExecute(Object o) {
                // The cast assumes the task delivers a KeepOrdersResult or null.
                onResult((KeepOrdersResult) o);
            }
        }, true);
        keepOrderTask.execute();
    }

    /**
     * Repeats the empty-selection guard, then either orders right away when the cinema allows
     * partitioned seats or orders only when checkSeatGaps passes. The multi-row warning's own
     * confirm button can also order later.
     */
    private void checkSeatsAndOrder() {
        if (selectedSeats == null || selectedSeats.isEmpty()) {
            Toast.makeText(this, R.string.please_select_seats, Toast.LENGTH_SHORT).show();
            return;
        }

        // A copy of the selection goes to checkSeatGaps, which builds its own row lists from it.
        List<Seat> seatsList = new ArrayList<Seat>(selectedSeats.size());

        for (Seat seat : selectedSeats) {
            seatsList.add(seat);
        }

        boolean canOrder = true;

        // When partitioned seats are allowed, no gap checks run at all.
        if (isPartitionAble()) {
            // 影院允许隔位选座，不做隔位检查
            ensureLoginThenOrder();
        } else {
            canOrder = checkSeatGaps(seatsList);
            if (canOrder) {
                // 只要用户选择隔位是合法的情况下才能下单
                ensureLoginThenOrder();
            }
        }

    }

    /**
     * 影院是否允许隔位选座
     * 
     * @return
     */
    private boolean isPartitionAble() {
        // Only an empty string disables partitioned seats; any other value, including null, for
        // which equalsIgnoreCase returns false, counts as allowed. cinema must be non-null.
        if ("".equalsIgnoreCase(cinema.partitionAble)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Logged-out users go to LoginActivity with request code 103, and onActivityResult resumes
     * with keepOrder after a successful login; logged-in users go to keepOrder directly.
     */
    private void ensureLoginThenOrder() {
        // getLoginUserInfo is dereferenced without a null check, so it must return an object even
        // when nobody is logged in.
        String userId = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId;
        if (TextUtils.isEmpty(userId)) {// 去登录
            Intent intent = new Intent(this, LoginActivity.class);
            // The request code is sent both as an extra and as the result request code.
            intent.putExtra("request_code", 103);
            startActivityForResult(intent, 103);
        } else {
            keepOrder();
        }
    }

    /**
     * Cinema, show, film and the group flag travel in the intent, while the selected seats are put
     * into the application's list attribute "temp_cache_key_select_seats".
     */
    private void gotoOrderConfirm() {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("select_seat_cinema", cinema);
        intent.putExtra("select_seat_show", show);
        intent.putExtra("select_seat_film", film);
        intent.putExtra("is_from_group_purchase_channel", fromGroupPurchase);
        application.putListAttribute("temp_cache_key_select_seats", selectedSeats);
        // Request code 0 is what onActivityResult checks, together with result code 2, to close
        // this screen as well.
        startActivityForResult(intent, 0);
    }

    /**
     * 将平面座位归并到座位分区集合中
     * 
     * @param seats
     * @return 有顺序的座位分区集合
     */
    public List<SectionSeat> groupSeatsBySection(List<Seat> seats) {

        // Marks each seat selectable exactly when its state is "1" and groups the seats by
        // sectionId, keeping sections in first-seen order. Each section's axis is the first seat's
        // axis, or its sectionId when that is empty. The sections are then sorted by trimmed axis
        // string, so axis "B" before "A" ends up as A, B, and "10" sorts before "9". A null list
        // gives an empty result, and a null sectionId on a seat throws.
        List<SectionSeat> sectionSeats = new ArrayList<SectionSeat>();
        if (seats != null) {
            for (int i = 0; i < seats.size(); i++) {
                Seat seat = seats.get(i);
                if ("1".equals(seat.state)) {
                    seat.selectable = true;
                } else {
                    seat.selectable = false;
                }
                // Search is linear over the sections built so far, so cost grows with seats times
                // sections.
                boolean found = false;
                for (int j = 0; j < sectionSeats.size(); j++) {
                    if (seat.sectionId.equals(sectionSeats.get(j).sectionId)) {
                        sectionSeats.get(j).seats.add(seat);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    SectionSeat section = new SectionSeat();

                    if (TextUtils.isEmpty(seat.axis)) {
                        section.axis = seat.sectionId;
                    } else {
                        section.axis = seat.axis;
                    }
                    section.sectionId = seat.sectionId;
                    section.sectionName = seat.sectionName;
                    section.seats.add(seat);

                    sectionSeats.add(section);
                }
            }

            // Collections.sort is stable, so sections with equal axes keep their first-seen order.
            Collections.sort(sectionSeats, new Comparator<SectionSeat>() {

                @Override
                public int compare(SectionSeat lhs, SectionSeat rhs) {

                    Logger2.warn(TAG, "" + lhs.sectionId + ":" + rhs.sectionId);
                    // A section with an empty axis compares equal to every other section.
                    if (TextUtils.isEmpty(lhs.axis) || TextUtils.isEmpty(rhs.axis)) {
                        return 0;
                    }

                    return lhs.axis.trim().compareTo(rhs.axis.trim());
                }
            });
        }
        return sectionSeats;
    }

    @Override
    protected void initTitleBar() {
        // Shows the left title icon and makes this activity its click handler.
        super.initTitleBar();
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Every way of finishing stops the countdown, including the "74" dialog and the
        // result-code-2 return.
        if (countdownView != null) {
            countdownView.stop();
        }
        super.finish();
    }

    /**
     * Set only when returning from login with RESULT_OK, so the onResume that follows skips the
     * reload that would clear the selection keepOrder is about to use; onPause and every
     * onActivityResult clear it.
     */
    boolean loginResultFlag;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.warn(TAG, "" + requestCode + "-" + resultCode);
        // Reset first, so any result other than a login return lets onResume reload as usual.
        loginResultFlag = false;

        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                loginResultFlag = true;
                Logger2.warn(TAG, "@@login to pay!");
                // The flag is set even when the "isLogin" extra is missing, in which case onResume
                // skips the reload and no order is kept.
                if (data != null && data.getBooleanExtra("isLogin", false)) {
                    keepOrder();
                }
            }
        } else if (resultCode == 2 && requestCode == 0) {
            // Result code 2 from order confirmation is passed up to this screen's caller before
            // closing.
            setResult(resultCode);// 直接finish退出选座页面
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        ClickStatistics.onEvent("", "", null);
        // An open popup takes the back press first and only closes itself.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // needRebuild true redraws the map and stays on the screen; otherwise the screen finishes.
        if (needRebuild) {
            showSeatMap();
            needRebuild = false;
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            case R.id.btn_order:
                // secureMode is an application-wide flag. The first tap sets it and posts message
                // 1000 to resetHandler after 500 ms, and taps while it is set are ignored. The
                // same guard covers the show and promotion popups.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    submitOrder();
                }
                break;
            case R.id.ll_showinfo:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    ClickStatistics.onEvent("", "", null);
                    showShowPopup();
                }
                break;
            case R.id.tv_open_youhui:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    showYouhuiPopup();
                }
                break;
            // A tap on the no-network bar hides it and retries the current show.
            case R.id.ll_no_network:
                noNetworkLayout.setVisibility(View.GONE);
                loadSeatList(cinema, show);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The static finishOnResume is then reset for
        // this instance, and views are bound before listeners and data that use them.
        setContentView(R.layout.show_seat_act);

        super.onCreate(savedInstanceState);
        finishOnResume = false;
        setExist(true);
        activity = this;
        findViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the zoom view's cache when the screen is destroyed.
        if (seatMapView != null) {
            seatMapView.recycleCache();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared so that a later resume that is not a login return reloads seats.
        loginResultFlag = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When finishOnResume is true at resume, the city is locked in the application and the
        // screen closes without reloading.
        if (finishOnResume) {
            application.setCityLocked(true);
            finish();
        } else {
            Logger2.warn(TAG, "@@refresh seats!");
            // Nothing is reloaded until initData has set both cinema and show.
            if (cinema == null || show == null) {
                return;
            }
            // On first start this runs right after the load in initData, so loadSeatList cancels
            // that task and starts another. After a login return the reload is skipped so the
            // selection survives for keepOrder.
            if (!loginResultFlag) {
                loadSeatList(cinema, show);
            }
            updatePrice();
        }
    }

}
