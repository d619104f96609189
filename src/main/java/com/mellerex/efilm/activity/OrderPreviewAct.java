/*
 * Activity shown as a transparent dialog that previews an order before it is submitted, from an
 * OrderResult passed in the launching intent. onCreate binds the views and then initData
 * normalizes the order price and hands off to showPreview. showPreview picks the member-upgrade
 * layout when the intent carries a LevelChangeInfo with user info, and otherwise the ticket
 * layout. The ticket path fills five title/value rows, chooses which price to show and resolves
 * the contact phone. It also shows a background picture from the order, or from a FilmDetailTask
 * fetched in the background when the order has none.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.List;

public class OrderPreviewAct extends BaseActivity2 {

    private static final String TAG = OrderPreviewAct.class.getSimpleName();
    
    /**
     * Holds this activity so the task, the repositories and the anonymous callback can use it as
     * their Context.
     */
    private Activity activity;

    /**
     * The five titleView/valueView pairs are matched rows, so titleViewN labels valueViewN; the
     * ticket layout keeps the titles from the XML, and showMemberPreview overwrites them.
     */
    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;
    private TextView titleView4;
    private TextView titleView5;
    private TextView valueView1;
    private TextView valueView2;
    private TextView valueView3;
    private TextView valueView4;
    private TextView valueView5;
    
    private RemoteImageView videoBgView;

    /** 订单信息 **/
    private Order order;
    /**
     * Deserialized from the intent in initData; order is taken from it and then edited in place,
     * since price, filmAttr, language and inceptPhone are all rewritten.
     */
    private OrderResult orderResult;
    /** 用户卡信息数据实体 */
    private LevelChangeInfo levelChangeInfo;
    private TextView accountView;
    /**
     * Read from the intent in showPreview; when true, showTicketPreview shows priceNum instead of
     * the normal or VIP price.
     */
    private boolean showSaveOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT); // 设置透明背景
        this.setFinishOnTouchOutside(true); // 一旦超出Activity范围，dismiss它
        this.setContentView(R.layout.order_preview_act);
        super.onCreate(savedInstanceState);
        this.activity = this;

        // Binds the views first; initData fills them and would fail on unbound
        // fields.
        findViews();
        initData();
    }

    /**
     * Builds the seat text by appending each ticket's formatted row and column plus two tabs. A
     * line break follows the ticket at index 4, 8 and so on, so with 10 tickets the first line
     * holds 5 seats and later lines hold 4. A null or empty list gives "".
     */
    private String formatSeats(List<Order.Ticket> tickets) {

        String seat = "";

        if (tickets == null || tickets.size() == 0) {
            return seat;
        }

        for (int i = 0; i < tickets.size(); i++) {
            Order.Ticket ticket = tickets.get(i);
            seat += getString(R.string.order_detial_seat, ticket.seatRow, ticket.seatCol);
            seat += "\t\t";
            if (i > 0) {
                if (i % 4 == 0) {
                    seat += "\n";
                }
            }
        }
        return seat;
    }
    
    /**
     * Fetches film details in the background and, on return, shows the film's view files or hides
     * the background image. Every failure case hides the image: a null result, a result code other
     * than "00", or a missing film or file list.
     */
    private void loadViewFiles(final String filmNo, final String featureNo) {
        FilmDetailTask fdTask = new FilmDetailTask(activity);
        fdTask.setListener(new TaskCallback() {
            public void deliverResult(FilmResult result) {
                if (result != null && "00".equals(result.result)) {
                    
                    if(result.film != null && result.film.viewFiles != null){
                        showViewFiles(result.film.viewFiles);
                    }else{
                        videoBgView.setVisibility(View.GONE);
                    }
                    
                } else {
                    videoBgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                // The task hands back an untyped result, which is cast to FilmResult and passed to
                // deliverResult on the callback.
                deliverResult((FilmResult) result);
            }

            @Override
            public void onPreExecute() {
            }

        });
        fdTask.execute(filmNo, featureNo);
    }
    
    
    /**
     * Shows only the first ViewFile's picture. The default image is set before the URL so there is
     * a placeholder while the picture loads. An empty list or a null first entry hides the view.
     */
    private void showViewFiles(List<ViewFile> viewFiles) {
        videoBgView.setDefaultImage(R.drawable.def_img_16_9);
        
        DeviceInfo.getScreenSize(activity);
        
        if (viewFiles == null || viewFiles.isEmpty() || viewFiles.get(0) == null) {
            videoBgView.setVisibility(View.GONE);
        } else {
            final ViewFile viewFile = viewFiles.get(0);
            videoBgView.setVisibility(View.VISIBLE);
            videoBgView.setImageUrl(viewFile.viewPic);
        }
    }

    private void findViews() {
        titleView1 = (TextView) findViewById(R.id.tv1_title);
        titleView2 = (TextView) findViewById(R.id.tv2_title);
        titleView3 = (TextView) findViewById(R.id.tv3_title);
        titleView4 = (TextView) findViewById(R.id.tv4_title);
        titleView5 = (TextView) findViewById(R.id.tv5_title);
        valueView1 = (TextView) findViewById(R.id.tv1);
        valueView2 = (TextView) findViewById(R.id.tv2);
        valueView3 = (TextView) findViewById(R.id.tv3);
        valueView4 = (TextView) findViewById(R.id.tv4);
        valueView5 = (TextView) findViewById(R.id.tv5);
        accountView = (TextView) findViewById(R.id.tv_account);
        
        videoBgView = (RemoteImageView) findViewById(R.id.iv_video_bg);
    }

    /**
     * The intent must carry the "select_seat_order_result" extra with a non-null order, because
     * both are dereferenced without a check.
     */
    private void initData() {

        // 获取订单响应
        Intent intent = getIntent();
        orderResult = (OrderResult) intent.getSerializableExtra("select_seat_order_result");
        order = orderResult.order;
        // The stripped price is copied into orderPrice before showTicketPreview may swap price for
        // vipPrice or priceNum, so orderPrice keeps the submitted value.
        order.price = StringUtils.stripTrailingZeros(order.price);
        order.orderPrice = order.price;
        showPreview();
    }

    private void showPreview() {

        // Both extras are read here rather than in initData; showSaveOrder must be set before
        // showTicketPreview reads it.
        showSaveOrder = getIntent().getBooleanExtra("select_seat_show_save_order", false);
        levelChangeInfo = (LevelChangeInfo) getIntent().getSerializableExtra("level_change_info");

        // 会员升级流程
        if (levelChangeInfo != null && levelChangeInfo.userInfo != null) {
            showMemberPreview();
        } else { // 影票流程
            showTicketPreview();
        }

    }

    /**
     * Member-upgrade layout: it relabels all five rows, then fills the upgrade details from
     * levelChangeInfo and the price from order.
     */
    private void showMemberPreview() {
        titleView1.setText("账        号：");
        titleView2.setText("会        员：");
        titleView3.setText("开通时长：");
        titleView4.setText("有  效  期：");
        titleView5.setText("价        格：");
        if(levelChangeInfo == null || levelChangeInfo.userInfo == null){
            return;
        }
        valueView1.setText("会员" + getString(R.string.text_upper));
        String levelName;
        // For opType 1, row 2 shows the current and next level through the label_user_state
        // format. For opType 2 it shows only the current level. Any other opType leaves row 2 as
        // the layout had it.
        if (levelChangeInfo.opType == 1) {
             levelName = getString(getLevelNameRes(levelChangeInfo.userInfo.userLevel));
             String nextLevelName = getString(getLevelNameRes(levelChangeInfo.nextlevel));
             String userState = getResources().getString(R.string.label_user_state,levelName,nextLevelName);
             valueView2.setText(userState);
        }else if(levelChangeInfo.opType == 2){ 
            levelName = getString(getLevelNameRes(levelChangeInfo.userInfo.userLevel));
            valueView2.setText(levelName);
        }

        // 开通时长
        valueView3.setText(getString(R.string.level_ktsc_month, levelChangeInfo.duration));

        String endDate = DateUtil.toDottedDate(levelChangeInfo.userInfo.endDate);
        // The validity row stays hidden unless the user's end date formats to a non-empty string.
        if (!TextUtils.isEmpty(endDate)) {
            valueView4.setVisibility(View.VISIBLE); // 有期限用户才展示
            valueView4.setText(endDate);
        }

        // 显示商品信息
        LinearLayout goods_info_layout = (LinearLayout) this.findViewById(R.id.rl_goods_info);
        if (order.goodsname != null) {
            goods_info_layout.setVisibility(View.VISIBLE);
            TextView goods_info = (TextView) this.findViewById(R.id.goods_info);
            String goodsPrice = "";
            // A null or non-numeric goodsUnitPrice throws here and leaves goodsPrice empty, so the
            // text reads "name 元". A value of "12" becomes "12.0".
            try {
                goodsPrice = "" + Double.parseDouble(order.goodsUnitPrice);
            } catch (Exception e) {
            }
            goods_info.setText(order.goodsname + " " + goodsPrice + "元");
            TextView goods_count = (TextView) this.findViewById(R.id.goods_count);
            String goodscount = order.goodscount == null ? "0" : order.goodscount;
            goods_count.setText(goodscount + "份");
            TextView tv_goods_style = (TextView) this.findViewById(R.id.tv_goods_style);
            tv_goods_style.setText(StringUtils.joinNonEmpty(order.showName, order.ticketName, ";"));
        }

        // The level-change price shown here is order.price as already stripped in initData; no VIP
        // or saved-order substitution happens on this path.
        valueView5.setText(StringUtils.stripTrailingZeros(order.price) + getString(R.string.yuan));
        accountView.setText(levelChangeInfo.userInfo.tel);
        
        videoBgView.setVisibility(View.GONE);
    }

    private void showTicketPreview() {

        if (order == null) {
            return;
        }

        valueView1.setText(order.filmName);
        valueView2.setText(order.cinemaName);
        Logger2.error(TAG, "@@...dev... filmAttr = " + order.filmAttr);
        // Empty filmAttr and language are replaced with "" so the date format below never receives
        // null; each value still gets a leading space.
        if (TextUtils.isEmpty(order.filmAttr)) {
            order.filmAttr = "";
        }
        if (TextUtils.isEmpty(order.language)) {
            order.language = "";
        }
        valueView3.setText(getString(R.string.order_detial_date2, DateUtil.toMonthDay(order.showDate),
                "(" + DateUtil.getWeekdayChinese(order.showDate) + ")", StringUtils.insertColon(order.showTime), " "
                        + order.hallName, " " + order.filmAttr, " " + order.language));

        if (!TextUtils.isEmpty(formatSeats(order.tickets))) {
            valueView4.setVisibility(View.VISIBLE); // 有座位情况才展示
            valueView4.setText(formatSeats(order.tickets));
        }

        // 获取用户级别
        LoginUserInfo loginUserInfo = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
        String userLevle = "";
        if (loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo.userId)) {
            userLevle = loginUserInfo.userLevel;
        }

        // Normal flow: when the login level is "2" or "3" and vipPrice is set, vipPrice replaces
        // price. Saved-order flow: priceNum always replaces price. An empty result becomes "0", so
        // the price row never shows an empty amount.
        if (showSaveOrder == false) {
            // 黄金或钻石会员使用vip价格，如果没有vip价格，或者是普通会员，使用普通价格
            if (("2".equals(userLevle) || "3".equals(userLevle)) && !TextUtils.isEmpty(order.vipPrice)) {
                order.price = order.vipPrice;
            }
        } else {
            order.price = order.priceNum;
        }
        if (TextUtils.isEmpty(order.price)) {
            order.price = "0";
        }
        // 服务费
        if (TextUtils.isEmpty(order.fee) || "0".equals(order.fee) || "0".equals(StringUtils.stripTrailingZeros(order.fee)) || "0.0".equals(order.fee) || "--".equals(order.fee)) {
            valueView5.setText(StringUtils.stripTrailingZeros(order.price) + getString(R.string.yuan));
        } else {
            // 展示调整后的总价
            valueView5.setText(getResources().getString(R.string.order_detial_price, StringUtils.stripTrailingZeros(order.price), StringUtils.stripTrailingZeros(order.fee)));
        }

        // 显示商品信息
        LinearLayout goods_info_layout = (LinearLayout) this.findViewById(R.id.rl_goods_info);
        if (order.goodsname != null) {
            goods_info_layout.setVisibility(View.VISIBLE);
            TextView goods_info = (TextView) this.findViewById(R.id.goods_info);
            String goodsPrice = "";
            try {
                goodsPrice = "" + Double.parseDouble(order.goodsUnitPrice);
            } catch (Exception e) {
            }
            goods_info.setText(order.goodsname + " " + goodsPrice + "元");
            TextView goods_count = (TextView) this.findViewById(R.id.goods_count);
            String goodscount = order.goodscount == null ? "0" : order.goodscount;
            goods_count.setText(goodscount + "份");

            TextView tv_goods_style = (TextView) this.findViewById(R.id.tv_goods_style);
            tv_goods_style.setText(StringUtils.joinNonEmpty(order.showName, order.ticketName, ";"));
        }

        // 显示绑定的手机号码
        if (TextUtils.isEmpty(order.inceptPhone)) {
            UserInfo mUserInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
            order.inceptPhone = mUserInfo.tel;
        }
        accountView.setText(order.inceptPhone);

        // 显示播片背景图
        if (null != order.viewFiles) {
            showViewFiles(order.viewFiles);
        } else {
            loadViewFiles(order.filmId, order.filmName);
        }
    }

    /**
     * Maps "2" to the gold name and "3" to the diamond name; any other value, including null,
     * falls back to the silver name.
     */
    public int getLevelNameRes(String level) {
        if ("2".equals(level)) {
            return R.string.level_name_gold;
        } else if ("3".equals(level)) {
            return R.string.level_name_diamond;
        } else {
            return R.string.level_name_silver;
        }
    }
}
