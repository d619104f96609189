/*
 * Lets the user choose goods exchange vouchers to cover an order, add new voucher codes through a
 * popup, and return the checked vouchers once the server accepts them. Fetched or added vouchers
 * are grouped into VoucherShow entries in voucherShows, a list shared with GoodsVoucherAdapter, so
 * each change is followed by notifyDataSetChanged and re-expanding every group. Each selection
 * change runs updateProgress, which works out how much of the order the checked vouchers cover,
 * sets allVouchersEnough and updates the confirm button and progress bar. Confirming may first
 * fetch the verify-code config and pass through a code-confirm screen, after which payWithVouchers
 * validates the checked vouchers and finishes with RESULT_OK. Asynchronous tasks report back
 * through TaskCallback deliverResult methods, and cancelling the loading dialog stops the add and
 * validate tasks.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter2.GoodsVoucherAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.monitor.HomeKeyWatcher;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.ValidateCouponTask;
import com.mellerex.efilm.task.ValidateCouponTask2;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.VerifyCodeConfig;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherCoupon;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.model.show.VoucherShow;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyExpandListView;
import com.mellerex.efilm.view.ObliqueProgressbar;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 使用卖品兑换券页面
 */
public class PayByVoucherActivity_MaiPin extends BaseActivity2 implements View.OnClickListener, GoodsVoucherAdapter.GoodsVoucherClickListener {

    private static final String TAG = PayByVoucherActivity_MaiPin.class.getSimpleName();

    /**
     * 提示信息View
     */
    private TextView tipText;
    /**
     * Groups in this list are kept expanded; group taps are consumed in initData so they cannot
     * collapse.
     */
    private MyExpandListView voucherListView;
    private GoodsVoucherAdapter voucherAdapter;

    /**
     * 弹出框
     */
    private PopupWindow addCouponPopup;

    private Activity activity;
    private LinearLayout payRemindLayout;
    private LinearLayout voucherContainer;
    private LinearLayout loadingLayout;
    private ObliqueProgressbar progressBar;
    private HomeKeyWatcher screenMonitor;

    private Order order;
    private String busiType;
    /**
     * Groups shown by the list. The adapter receives this same list in initData, so it is changed
     * in place and never replaced.
     */
    private List<VoucherShow> voucherShows = new ArrayList<VoucherShow>();
    /**
     * True once the checked vouchers cover the whole order. Only updateProgress sets it, and while
     * it is true new selections are refused.
     */
    private boolean allVouchersEnough = false;
    /**
     * Both tasks are kept in fields so the loading dialog's cancel listener can stop them.
     */
    private ValidateCouponTask2 validateTask;
    private AddVoucherTask addVoucherTask;
    /**
     * Voucher currently being added from the popup. validateAndAddCoupon and addVoucherShow read
     * it, so it must be filled in before either runs.
     */
    private Voucher currentVoucher;
    private TextView howToUseText;
    private TextView couponResultText;
    private Button sureButton;
    /**
     * The button's original background, restored whenever the selection stops covering the order.
     */
    private Drawable sureButtonBackground;

    private LoadingDialog loadingDialog;

    /**
     * 验证码配置
     */
    private VerifyCodeConfigResult verifyConfigResult;

    /**
     * 收到订单广播时关闭本页面
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        // Only the order-cancel action is registered in onCreate, and receiving it closes this
        // page.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PayOrderActivity.ORDER_CANCEL_ACTION)) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    };

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setWindowAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 0.4 dims it behind the popup and 1.0
        // restores it.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(View view) {
        // Any view attached to the window supplies the token needed to close the keyboard.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 改变VoucherShow中list item的状态，被点击时-选中/未选中
     *
     * @param voucher item
     */
    private void toggleVoucherCheck(final Voucher voucher) {
        // allVouchersEnough is cleared on both paths so that updateProgress recomputes it from the
        // new set of checked vouchers.
        if (voucher.isCheck) {
            voucher.isCheck = false;
            allVouchersEnough = false;
            updateProgress();
        } else {
            voucher.isCheck = true;
            allVouchersEnough = false;
            updateProgress();
        }
        voucherAdapter.notifyDataSetChanged();

        // Every group is expanded again after the refresh so all vouchers stay visible.
        for (int i = 0; i < voucherAdapter.getGroupCount(); i++) {
            voucherListView.expandGroup(i);
        }
    }

    /**
     * 校验添加的电子券
     *
     * @param couponId
     * @param password
     */
    private void checkAndAddVoucher(String couponId, String password) {
        // A logged-in user's code is added to the account on the server; otherwise the code is
        // only validated and kept on this page, starting as type 2 until validation supplies the
        // real type.
        if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId)) {
            submitAddVoucher(couponId, password);
        } else {
            // 未登录时先校验该券
            currentVoucher = new Voucher();
            currentVoucher.voucherId = couponId;
            currentVoucher.password = password;
            currentVoucher.type = 2;

            validateAndAddCoupon();
        }
    }

    /**
     * 子券VoucherShow加载
     *
     * @param lst 解析Http返回的数据---Voucher
     */
    private void buildVoucherShows(List<Voucher> lst) {
        // Rebuilds voucherShows from scratch: one group per order voucher price that has matching
        // vouchers, after which groups with the same required count are merged, reduced to one per
        // count and sorted.
        voucherShows.clear();
        boolean flag = false;
        if (order.voucherPrices != null && order.voucherPrices.size() > 0) {
            for (int i = 0; i < order.voucherPrices.size(); i++) {
                String type = "";
                flag = false;
                VoucherShow voucherShow = null;
                List<Voucher> vchList = new ArrayList<Voucher>();
                voucherShow = new VoucherShow();

                Order.VoucherPrice price = order.voucherPrices.get(i);
                for (int j = 0; j < lst.size(); j++) {
                    // A voucher matches a price when its numeric type, turned into a string,
                    // equals the price type.
                    if (price.type.equals(String.valueOf(lst.get(j).type))) {
                        // Any group already built with the same required count also takes this
                        // voucher and records this type. Example: prices {type 1, count 2} and
                        // {type 3, count 2} with voucher A of type 1 and B of type 3 give a first
                        // group holding A and B with types 1 and 3, plus a second group holding
                        // only B.
                        for (int k = 0; k < voucherShows.size(); k++) {
                            if (voucherShows != null && voucherShows.get(k) != null && voucherShows.get(k).userNumber != null) {
                                if (voucherShows.get(k).userNumber.equals(price.count)) {
                                    voucherShows.get(k).vouchers.add(lst.get(j));
                                    if (!voucherShows.get(k).typeList.contains(price.type)) {
                                        voucherShows.get(k).typeList.add(price.type);
                                    }
                                }
                            }
                        }
                        flag = true;
                        type = price.type;
                        vchList.add(lst.get(j));
                    }
                }

                // A price with no matching vouchers gets no group.
                if (flag) {
                    voucherShow.userNumber = price.count;
                    voucherShow.vouchers = vchList;
                    voucherShow.type = type;
                    voucherShow.typeList.add(type);
                    voucherShow.userCount = 0;
                    voucherShows.add(voucherShow);
                }
            }
        }

        // Keeps the first group index for each required count, which is the group that took in the
        // later same-count vouchers; in the example above only the first group survives.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < voucherShows.size(); i++) {
            if (!map.containsKey(voucherShows.get(i).userNumber)) {
                map.put(voucherShows.get(i).userNumber, i);
            }
        }

        List<VoucherShow> voucherShow = new ArrayList<VoucherShow>();
        Set set = map.entrySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int index = (Integer) entry.getValue();
            voucherShow.add(voucherShows.get(index));
        }

        // HashMap iteration order is unspecified, so the sort below fixes the final order of the
        // groups.
        voucherShows.clear();
        voucherShows.addAll(voucherShow);
        // The payment reminder appears once two or more groups remain.
        if (voucherShows != null && voucherShows.size() >= 2) {
            payRemindLayout.setVisibility(View.VISIBLE);
        }
        // Sorts ascending by required count read as an integer; if either count is not numeric the
        // pair compares as equal.
        Collections.sort(voucherShows, new Comparator<VoucherShow>() {
            @Override
            public int compare(VoucherShow lhs, VoucherShow rhs) {
                int result = 0;
                try {
                    result = Integer.valueOf(lhs.userNumber).compareTo(Integer.valueOf(rhs.userNumber));
                } catch (Exception e) {
                }
                return result;
            }
        });

        // Before anything is checked, a group's remaining count is its full required count, or 0
        // if that count is not numeric.
        for (int i = 0; i < voucherShows.size(); i++) {
            VoucherShow show = voucherShows.get(i);
            try {
                show.userCount = Integer.parseInt(show.userNumber);
            } catch (Exception e) {
                show.userCount = 0;
            }
        }

        voucherAdapter.notifyDataSetChanged();

        for (int i = 0; i < voucherAdapter.getGroupCount(); i++) {
            voucherListView.expandGroup(i);
        }
    }

    /**
     * Returns the required count of the first order price with this type, or "2" when no price
     * matches; used for groups created from newly entered codes.
     */
    private String getCountByType(String type) {
        String count = "2";
        for (int i = 0; i < order.voucherPrices.size(); i++) {
            if (type.equals(order.voucherPrices.get(i).type)) {
                return order.voucherPrices.get(i).count;
            }
        }
        return count;
    }

    /**
     * 新增加“券”的HTTP请求，通过Task异步请求，请求结果LISTENER回调处理
     *
     * @param couponId
     * @param password
     */
    private void submitAddVoucher(final String couponId, String password) {
        // A new task is built for each submission and kept in the field so the loading dialog's
        // cancel listener can stop it.
        addVoucherTask = new AddVoucherTask(activity, 2);
        addVoucherTask.setBusiType(busiType);
        addVoucherTask.setListener(new TaskCallback() {

            @Override
            public void onPreExecute() {
                // The loading dialog is not shown over a page that is already finishing.
                if (!isFinishing()) {
                    showLoading(activity.getString(R.string.sending_msg));
                }
            }

            public void deliverResult(AddVoucherResult result) {
                // The loading dialog closes before any check on the result, so a null result just
                // ends the spinner.
                dismissDialog();
                if (result == null) {
                    return;
                }
                // "00" marks success. The popup fields and messages are cleared so the next code
                // starts empty.
                if ("00".equals(result.result)) {

                    couponIdEdit.setText("");
                    passwordEdit.setText("");
                    msgText.setText("");
                    couponResultText.setVisibility(View.GONE);
                    boolean isUnuse = false;
                    if (result.coupons != null) {
                        for (int i = 0; i < result.coupons.size(); i++) {
                            VoucherCoupon coupon = result.coupons.get(i);
                            // Each returned coupon becomes currentVoucher in turn, because
                            // addVoucherShow and the selection step below read that field. A
                            // non-numeric type leaves the type field unchanged.
                            currentVoucher = new Voucher();
                            currentVoucher.voucherId = coupon.voucherId;
                            currentVoucher.password = coupon.password;
                            try {
                                currentVoucher.type = Integer.parseInt(coupon.type);
                            } catch (Exception e) {
                            }
                            currentVoucher.voucherId = coupon.voucherId;
                            currentVoucher.cost = coupon.discountCash;
                            currentVoucher.useScope = coupon.useScope;
                            currentVoucher.status = coupon.useStatus;
                            currentVoucher.useStatusDesc = coupon.useStatusDesc;
                            currentVoucher.voucherDesc = coupon.voucherDesc;
                            currentVoucher.validDateTo = coupon.endLife;
                            currentVoucher.voucherName = coupon.voucherName;
                            currentVoucher.isCheck = false;
                            boolean isExstem = false;

                            // Coupons whose canBeUse is not "1" are put into no group and are
                            // reported after the loop. Usable ones go into a group, and
                            // addVoucherShow returns true only for a code that is already listed.
                            if (!"1".equals(coupon.canBeUse)) {
                                isUnuse = true;
                            } else {
                                // 加入对应的券组
                                isExstem = addVoucherShow();
                            }
                            // Runs whenever no duplicate was reported. isCheck was just set to
                            // false, so the first branch applies and the coupon is selected only
                            // while the order is not yet covered.
                            if (!isExstem) {
                                if (!currentVoucher.isCheck) {
                                    if (!allVouchersEnough) {
                                        toggleVoucherCheck(currentVoucher);
                                    }
                                } else {
                                    toggleVoucherCheck(currentVoucher);
                                }

                            }
                            tipText.setVisibility(View.GONE);

                            AccountInfo acc = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
                            if (acc != null) {
                                acc.dhqCountUsable += result.coupons.size();
                            }
                        }
                    }
                    // Any unusable coupon turns the final message into the list of rejected IDs;
                    // otherwise the user is told either that the order is covered or how many
                    // coupons were added.
                    if (isUnuse) {
                        showUnusableCoupons(result.coupons);
                    } else {

                        if (allVouchersEnough) {
                            Toast.makeText(activity, "已达本次购票所需券数，去支付吧", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, result.coupons.size() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The popup closes only on success; on failure it stays open with the reason
                    // shown.
                    hideKeyboard(msgText);
                    addCouponPopup.dismiss();
                } else {
                    // The reason is shown inside the popup, focus returns to the code field and
                    // the caret goes after the entered code.
                    if (!TextUtils.isEmpty(result.reason)) {
                        msgText.setText(result.reason);
                        msgText.setVisibility(View.VISIBLE);
                        couponIdEdit.requestFocus();
                        couponIdEdit.setSelection(couponId.length());
                    }
                }

            }

            @Override
            public void onPostExecute(Object o) {
                // The task hands back an untyped object that is cast here, so it must deliver an
                // AddVoucherResult or null.
                deliverResult((AddVoucherResult) o);
            }
        });

        // Code and password are passed as the task's two arguments, in that order.
        addVoucherTask.execute(new String[]{couponId, password});

    }

    private void showUnusableCoupons(List<VoucherCoupon> coupons) {
        // Joins the IDs whose canBeUse is "0" with commas and appends the notice; IDs 11 and 12
        // give "11,12" followed by the notice.
        if (coupons != null) {
            String voucherIds = "";
            for (int i = 0; i < coupons.size(); i++) {
                VoucherCoupon coupon = coupons.get(i);
                if ("0".equals(coupon.canBeUse)) {
                    if ("".equals(voucherIds)) {
                        voucherIds += coupon.voucherId;
                    } else {
                        voucherIds += "," + coupon.voucherId;
                    }
                }
            }
            voucherIds = voucherIds + "不能被用于这个订单";
            if (!StringUtils.isBlank(voucherIds)) {
                Toast.makeText(activity, voucherIds, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 统计指定类型的券组中被选中的子券数
     *
     * @param type
     * @return 选中的子券数
     */
    private String countCheckedByType(String type) {
        // Counts checked vouchers over every group whose main type equals the argument and returns
        // the number as a string, which updateProgress parses back.
        int count = 0;

        for (int i = 0; i < voucherShows.size(); i++) {
            if (voucherShows.get(i).type.equals(type)) {
                List<Voucher> vchList = voucherShows.get(i).vouchers;

                for (int j = 0; j < vchList.size(); j++) {
                    if (vchList.get(j).isCheck) {
                        count++;
                    }
                }
            }
        }

        return count + "";
    }

    /**
     * Looks for a child view of voucherContainer whose tag is a Voucher with this ID; any
     * exception during the scan is swallowed and the result is false.
     */
    private boolean hasVoucherAdded(String couponId) {
        boolean rs = false;
        try {
            if (voucherContainer.getChildCount() > 0) {
                int cc = voucherContainer.getChildCount();
                for (int i = 0; i < cc; i++) {
                    View view = voucherContainer.getChildAt(i);
                    Voucher voucher = (Voucher) view.getTag();
                    if (voucher != null) {
                        if (couponId.equals(voucher.voucherId)) {
                            rs = true;

                            return rs;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return rs;
    }

    private void showLoading(String msg) {
        // prepareLoadingDialog must run first because it creates the dialog on first use. A dialog
        // already on screen is dismissed before being shown again with the new message.
        prepareLoadingDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(msg);
    }

    private void registerHomeKeyWatcher() {
        // Called from onResume and paired with the unregister in onPause.
        screenMonitor = new HomeKeyWatcher(this);
        screenMonitor.setListener(new HomeKeyWatcher.HomeKeyCallback() {
            @Override
            public void onHomeKey() {
                // A home-key press is only logged as a click event; recent-apps presses are
                // ignored.
                ClickStatistics.onEvent("", "", null);
            }

            @Override
            public void onRecentApps() {

            }
        });
        screenMonitor.register();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pay_by_voucher2);
        super.onCreate(savedInstanceState);

        // Kept so inner callbacks can reach the activity for toasts, dialogs and task contexts.
        activity = this;

        /** 初始化View**/
        initViews();
        /** 绑定事件**/
        bindListeners();

        initData();

        // 收到订单广播后关闭本页面
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        filter.addAction(PayOrderActivity.ORDER_CANCEL_ACTION);
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Both title icons are routed to onClick: the left one goes back and the right one opens
        // the add-coupon popup.
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);

        rightIcon.setImageResource(R.drawable.add_coupon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
    }

    private void initViews() {
        payRemindLayout = (LinearLayout) findViewById(R.id.pay_remind);
        progressBar = (ObliqueProgressbar) findViewById(R.id.progressBar_value2);
        voucherListView = (MyExpandListView) findViewById(R.id.list_coupons);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_progressBar);

        // The loading strip stays hidden until fetchVoucherList starts a query.
        loadingLayout.setVisibility(View.GONE);
        tipText = (TextView) findViewById(R.id.tv_tip);

        couponResultText = (TextView) findViewById(R.id.tv_coupon_vefity_result);
        couponResultText.setVisibility(View.GONE);

        sureButton = (Button) findViewById(R.id.sure_button);
        // Captured before any state change so updateProgress and initData can restore it after
        // btn1_selector has been applied.
        sureButtonBackground = sureButton.getBackground();


        howToUseText = (TextView) findViewById(R.id.tv_goto_how_to_use_voucher);

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        sureButton.setOnClickListener(this);
        howToUseText.setOnClickListener(this);
    }

    /**
     * 该方法只用于填写兑换码后增加对应的子券
     *
     * @return 是否存在该子券---类型相同，ID相同
     */
    private boolean addVoucherShow() {
        // The first group whose main type or merged type list contains the voucher's type receives
        // it; groups after it are not looked at.
        VoucherShow voucherShow = null;
        boolean flag = false;
        Iterator<VoucherShow> voucherShowIterator = voucherShows.iterator();
        while (voucherShowIterator.hasNext()) {
            voucherShow = voucherShowIterator.next();
            if (String.valueOf(currentVoucher.type).equals(voucherShow.type) || voucherShow.typeList.contains(String.valueOf(currentVoucher.type))) {
                boolean sameFlag = false;
                Iterator<Voucher> voucherIterator = voucherShow.vouchers.iterator();
                while (voucherIterator.hasNext()) {
                    Voucher voucher = voucherIterator.next();
                    if (voucher.voucherId != null) {
                        if (voucher.voucherId.equals(currentVoucher.voucherId)) {
                            sameFlag = true;
                            break;
                        }
                    }
                }
                // A code already in that group is rejected with a toast and true is returned,
                // leaving the list unchanged.
                if (sameFlag) {
                    Toast.makeText(activity, "该券已录入,不能重复录入!", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    flag = true;
                    // New vouchers go to the top of their group.
                    voucherShow.vouchers.add(0, currentVoucher);
                    break;
                }
            } else {
                continue;
            }
        }

        if (!flag) { //不存在同类的子券
            // With no matching group, a new one is created whose required count comes from the
            // order price of this type, or 2 if none matches.
            voucherShow = new VoucherShow();
            voucherShow.userNumber = getCountByType(String.valueOf(currentVoucher.type));
            voucherShow.vouchers.add(0, currentVoucher);
            voucherShow.type = String.valueOf(currentVoucher.type);
            voucherShow.userCount = 0;
            voucherShow.typeList.add(String.valueOf(currentVoucher.type));

            voucherShows.add(0, voucherShow);

        } else {
            // The group that received the voucher moves to the top of the list so the new entry is
            // seen first.
            if (voucherShow != null) {
                voucherShows.remove(voucherShow);
                voucherShows.add(0, voucherShow);
            }
        }

        voucherAdapter.notifyDataSetChanged();

        for (int i = 0; i < voucherAdapter.getGroupCount(); i++) {
            voucherListView.expandGroup(i);
        }

        // false means the voucher was added, either to an existing group or to a new one.
        return false;

    }

    /**
     * 当有被点击的VoucherShow时，需要重新更新进度条的百分比信息。
     */
    private void updateProgress() {
        // Each group is treated as one way of covering the order: a group needing n vouchers
        // covers 1/n of the order per checked voucher, and these shares are added across all
        // groups.
        long userPrice[] = new long[voucherShows.size()];
        long needPrice[] = new long[voucherShows.size()];
        long price[] = new long[voucherShows.size()];

        // userPrice holds each group's required count and needPrice the number of checked vouchers
        // of that group's type.
        for (int i = 0; i < voucherShows.size(); i++) {
            if (!"".equals(voucherShows.get(i).userNumber)) {
                userPrice[i] = Integer.valueOf(voucherShows.get(i).userNumber);
                needPrice[i] = Integer.valueOf(countCheckedByType(voucherShows.get(i).type));
            }
        }

        // The product of all required counts serves as a common denominator, so each share becomes
        // a whole number: checked * total / required.
        long totalPrice = 1;
        long checkPrice = 0;

        for (int i = 0; i < userPrice.length; i++) {
            totalPrice *= userPrice[i];
        }

        // Groups with nothing checked or a zero requirement add nothing. Example: groups needing 2
        // and 3 give a total of 6; one checked voucher in each adds 1*6/2 = 3 and 1*6/3 = 2, so
        // checkPrice is 5 of 6.
        for (int i = 0; i < needPrice.length; i++) {
            if (needPrice[i] != 0 && userPrice[i] != 0) {
                checkPrice = checkPrice + needPrice[i] * totalPrice / userPrice[i];
            }
        }

        //总券数-选中的券数=剩余券数
        long remainPrice = totalPrice - checkPrice;

        // Each group's remaining count is the uncovered share expressed in that group's vouchers,
        // rounded up: with 1 of 6 left, ceil(1*2/6) and ceil(1*3/6) both give 1. A selection
        // beyond the order makes the value negative, which is clamped to 0.
        for (int i = 0; i < userPrice.length; i++) {
            price[i] = (long) Math.ceil((double) remainPrice * userPrice[i] / totalPrice);
            if (price[i] < 0) {
                price[i] = 0;
            }
            if (voucherShows.get(i) != null) {
                try {
                    voucherShows.get(i).userCount = Integer.parseInt(String.valueOf(price[i]));
                } catch (Exception e) {
                    voucherShows.get(i).userCount = 0;
                }

            }
        }
        List<Boolean> botton = new ArrayList<Boolean>();
        for (int i = 0; i < userPrice.length; i++) {
            if (voucherShows.get(i) != null) {
                if (voucherShows.get(i) != null && voucherShows.get(i).userNumber.equals(voucherShows.get(i).userNumber)) {
                    botton.add(true);
                }

            }
        }

        boolean b = true;
        Iterator it = botton.iterator();

        while (it.hasNext()) {
            if (!(Boolean) it.next()) {
                b = false;
                break;
            }
        }

        voucherAdapter.notifyDataSetChanged();
        for (int j = 0; j < voucherAdapter.getGroupCount(); j++) {
            voucherListView.expandGroup(j);
        }

        // Coverage of at least the whole order enables the confirm button and fills the bar;
        // otherwise the button is disabled, its original background returns and the bar shows the
        // whole-number percentage, 83 for 5 of 6.
        if (checkPrice >= totalPrice) {
            allVouchersEnough = true;
            sureButton.setEnabled(true);
            sureButton.setBackgroundResource(R.drawable.btn1_selector);
            progressBar.setProgress(100.0F);
        } else {
            allVouchersEnough = false;
            sureButton.setEnabled(false);
            sureButton.setBackground(sureButtonBackground);
            progressBar.setProgress((int) ((checkPrice * 100.0) / totalPrice));
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter gets voucherShows itself and reports voucher taps back through
        // onVoucherClick.
        voucherAdapter = new GoodsVoucherAdapter(activity, voucherShows, voucherListView);
        voucherAdapter.setClickListener(this);
        voucherListView.setAdapter(voucherAdapter);
        voucherListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so tapping a header never collapses its group.
        voucherListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView v, View arg1, int groupPosition, long arg3) {
                return true;
            }
        });

        // 恢复按钮默认样式
        if (sureButtonBackground != null) {
            sureButton.setBackground(sureButtonBackground);
        }
        // Confirm stays disabled until updateProgress finds the order covered.
        sureButton.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        // The order and business type come from the launching intent; an empty business type falls
        // back to "goods".
        if (extras != null) {
            order = (Order) extras.getSerializable("pay_order_info");
            busiType = extras.getString("pay_busi_type");
            if (TextUtils.isEmpty(busiType)) {
                busiType = "goods";
            }
        }

        // Without an order nothing is loaded and the list stays empty.
        if (order != null) {
            titleView.setText("使用卖品兑换券");

            // 没有登录时不获取电子券
            if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId)) {
                reloadVouchers();
            }

            howToUseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            // Cached verify-code config, replaced by a fresh one when the user confirms payment.
            verifyConfigResult = AppPreferences.getInstance(activity).getVerifyCodeConfig();
        }
    }

    private void reloadVouchers() {
        fetchVoucherList();
    }

    /**
     * 获取子券列表
     */
    private void fetchVoucherList() {
        // Queries the vouchers usable for this order; the loading strip is shown while the query
        // runs.
        QueryVouchersTask task = new QueryVouchersTask(this, 2, 1, new TaskCallback() {

            @Override
            public void onPreExecute() {
                loadingLayout.setVisibility(View.VISIBLE);

            }

            public void deliverResult(VoucherResult result) {
                loadingLayout.setVisibility(View.GONE);
                // The how-to-use link appears once the query returns, even when nothing was found.
                howToUseText.setVisibility(View.VISIBLE);
                if (result != null) {
                    if ("00".equals(result.result)) {
                        // An empty successful result leaves the current groups untouched.
                        if (result.listVoucher == null || result.listVoucher.isEmpty()) {
                            return;
                        }
                        List<Voucher> lst = new ArrayList<Voucher>();
                        for (int i = 0; i < result.listVoucher.size(); i++) {
                            Voucher voucher = new Voucher();
                            // The server's voucherId is stored in account here, while vouchers
                            // entered in the popup keep their code in voucherId.
                            voucher.account = result.listVoucher.get(i).voucherId;
                            voucher.password = result.listVoucher.get(i).password;
                            voucher.cost = result.listVoucher.get(i).cost;
                            voucher.discountCash = result.listVoucher.get(i).discountCash;

                            // endLife, when present, takes precedence over validDateTo as the
                            // expiry.
                            if (!TextUtils.isEmpty(result.listVoucher.get(i).endLife)) {
                                voucher.validDateTo = result.listVoucher.get(i).endLife;
                            } else {
                                voucher.validDateTo = result.listVoucher.get(i).validDateTo;
                            }

                            voucher.useScope = result.listVoucher.get(i).useScope;
                            voucher.voucherDesc = result.listVoucher.get(i).voucherDesc;
                            voucher.type = result.listVoucher.get(i).type;
                            voucher.voucherName = result.listVoucher.get(i).voucherName;
                            lst.add(voucher);
                        }
                        buildVoucherShows(lst);
                        final ScrollView scrollView = (ScrollView) findViewById(R.id.sc_view);
                        // Scrolling to the top is posted with a 100 ms delay so it runs after the
                        // list has been laid out with the new groups.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }

                        }, 100L);
                    } else {
                        // A failed query shows the server's reason in the tip text.
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(result.reason);
                    }
                }
            }

            @Override
            public void onPostExecute(Object o) {
                deliverResult((VoucherResult) o);
            }

        });

        // The query always uses the "goods" business type, with the order number as its only
        // argument.
        task.setBusiType("goods");
        task.execute(new String[]{order.orderNo});
    }

    /**
     * 确认支付前校验验证码
     */
    private void checkVerifyCodeThenPay() {
        EfilmApplication app = (EfilmApplication) getApplicationContext();
        // When the session has timed out, a pending needUpdate flag is cleared, so the config is
        // fetched again below.
        boolean timeout = JumpHelper.isSessionTimedOut(activity);
        if (timeout && app.needUpdate) {
            app.needUpdate = false;
        }
        boolean need = app.needUpdate;
        // While needUpdate is false the verify-code config is fetched first; when it is true
        // payment goes ahead directly.
        if (!need) {
            VerifyCodeConfigTask task = new VerifyCodeConfigTask(activity);
            task.setListener(new TaskCallback() {

                @Override
                public void onPreExecute() {/* do nothing */}

                public void deliverResult(VerifyCodeConfigResult result) {
                    // Only a successful config response continues; any other result ends the flow
                    // without paying.
                    if (result != null && "00".equals(result.result)) {
                        verifyConfigResult = result;
                        // Flag 1 for type "3" means a code must be entered first: the code screen
                        // returns through onActivityResult with request 1002, which then pays.
                        // Flags 0 and 2 pay at once.
                        int flag = getVerifyCodeFlag("3");
                        if (flag == 1) {// 弹出验证框
                            Intent intent = new Intent(activity, CodeConfirmAct.class);
                            startActivityForResult(intent, 1002);
                        } else {
                            payWithVouchers();
                        }
                    }
                }

                @Override
                public void onPostExecute(Object o) {
                    deliverResult((VerifyCodeConfigResult) o);
                }
            });

            task.execute();
        } else {
            payWithVouchers();
        }
    }

    private EditText couponIdEdit, passwordEdit;
    private TextView msgText;
    private Button confirmButton;
    private View dialogView;

    private void initCouponDialog() {
        // A new popup layout is inflated on every call, so the field references below always point
        // at the popup about to be shown.
        dialogView = LayoutInflater.from(this).inflate(R.layout.add_coupon_dlg, null);
        couponIdEdit = (EditText) dialogView.findViewById(R.id.et_couponId);
        passwordEdit = (EditText) dialogView.findViewById(R.id.et_pswd);
        msgText = (TextView) dialogView.findViewById(R.id.tv_msg);
        confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);

        couponIdEdit.setHint("");
        passwordEdit.setHint("");

        // Editing either field hides the previous error message.
        couponIdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                msgText.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                msgText.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The code field accepts digits only.
        couponIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code or password shows the add-failed message inside the popup and
                // stops there.
                if (TextUtils.isEmpty(couponIdEdit.getText().toString()) || TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    msgText.setText(R.string.str_add_coupon_faild);
                    msgText.setVisibility(View.VISIBLE);
                    return;
                }
                String couponId = couponIdEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(couponId)) {
                    Toast.makeText(PayByVoucherActivity_MaiPin.this, getString(R.string.input_arch_account),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(PayByVoucherActivity_MaiPin.this, getString(R.string.input_arch_password),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断是否已经添加过该电子券
                if (hasVoucherAdded(couponId)) {
                    Toast.makeText(activity, R.string.str_exist_voucher, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 校验并添加电子券
                checkAndAddVoucher(couponId, password);
            }
        });
    }

    /**
     * 显示添加电子券对话框
     */
    private void showAddCouponDialog() {
        // The views are built first because the popup wraps dialogView.
        initCouponDialog();

        addCouponPopup = new PopupWindow(dialogView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, with the input method needed, so the fields can take the soft keyboard and
        // the layout resizes for it.
        addCouponPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        addCouponPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addCouponPopup.setFocusable(true);
        addCouponPopup.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        addCouponPopup.setBackgroundDrawable(new BitmapDrawable());
        // The page is dimmed while the popup is open; PopupDismissListener restores full opacity
        // on every dismiss, however it is triggered.
        setWindowAlpha(0.4f);
        addCouponPopup.setOnDismissListener(new PopupDismissListener());
        addCouponPopup.showAtLocation((View) this.findViewById(R.id.bg_layout), Gravity.CENTER, 0, 0);
        msgText.setVisibility(View.GONE);
    }

    /**
     * 当PopupWindow隐藏 释放透明度
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);

        }
    }

    /**
     * 校验未登录情况下输入的兑换码，（添加子券）
     */
    private void validateAndAddCoupon() {
        // Used only when no user is logged in; currentVoucher must already hold the code, password
        // and type, which checkAndAddVoucher sets.
        validateTask = new ValidateCouponTask2(activity);
        validateTask.setCallback(new TaskCallback() {
            @Override
            public void onPreExecute() {
                if (!isFinishing()) {
                    showLoading(activity.getString(R.string.loading));
                }
            }

            public void deliverResult(ValidateCoupon result) {
                dismissDialog();
                if (result != null) {
                    if ("00".equals(result.result)) {
                        // A successful response with an empty list is still treated as a failure
                        // and shows its reason.
                        if (result.accountInfos.isEmpty()) {
                            Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT).show();
                        } else {
                            Voucher voucher = result.accountInfos.get(0);
                            if (voucher != null) {
                                voucher.password = currentVoucher.password;

                                // Status "0" marks a usable code: its details are copied into
                                // currentVoucher, and the type falls back to 2 when no account
                                // type is returned.
                                if ("0".equals(voucher.status)) {
                                    couponResultText.setVisibility(View.GONE);
                                    currentVoucher.validDateTo = voucher.validDateTo;
                                    currentVoucher.cost = voucher.cost;
                                    currentVoucher.useScope = voucher.useScope;
                                    currentVoucher.type = Integer.parseInt(TextUtils.isEmpty(voucher.accountType) ? "2"
                                            : voucher.accountType);
                                    currentVoucher.voucherDesc = voucher.voucherDesc;
                                    currentVoucher.voucherId = currentVoucher.voucherId;
                                    currentVoucher.isCheck = false;
                                    // When addVoucherShow reports a duplicate, its own toast is
                                    // the only feedback and the popup stays open.
                                    boolean isExstem = addVoucherShow();
                                    if (!isExstem) {
                                        // A new voucher is selected unless the order is already
                                        // covered; success is announced either way and the popup
                                        // closes.
                                        if (!currentVoucher.isCheck) {
                                            if (allVouchersEnough) {
                                                Toast.makeText(activity, "已达本次购票所需券数，去支付吧", Toast.LENGTH_SHORT).show();
                                            } else {
                                                toggleVoucherCheck(currentVoucher);
                                            }
                                        } else {
                                            toggleVoucherCheck(currentVoucher);
                                        }
                                        Toast.makeText(activity, getString(R.string.str_voucher_addSuccess), Toast.LENGTH_SHORT).show();
                                        hideKeyboard(msgText);
                                        addCouponPopup.dismiss();
                                    }
                                    return;
                                } else {
                                    // Any other status shows the entry's reason, or the default
                                    // add-failed text when there is none.
                                    String message = TextUtils.isEmpty(voucher.reason) ? getString(R.string.str_add_coupon_faild)
                                            : voucher.reason;
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onPostExecute(Object o) {
                deliverResult((ValidateCoupon) o);
            }
        });

        // Arguments are the voucher, its type as a string and the order's contact phone.
        validateTask.execute(currentVoucher, currentVoucher.type + "", order.inceptPhone);
    }

    /**
     * 使用电子券进行支付
     */
    private void payWithVouchers() {
        // Sends the order, the checked vouchers, the business type and the fixed argument "6" for
        // server-side validation.
        new ValidateCouponTask(activity, new TaskCallback() {

            @Override
            public void onPreExecute() {
            }

            public void deliverResult(ValidateCoupon result) {
                String errMsg = getString(R.string.str_operation_failed);
                if (result != null) {
                    String reason = result.reason;
                    String usestatus = result.result;
                    // On "00" each returned entry is checked: status "0" passes, status "3" adds
                    // its account to the message and the scan goes on, and any other status
                    // replaces the message with its reason and ends the scan.
                    if ("00".equals(usestatus)) {
                        String msg = "";
                        boolean checkPass = true;
                        if (result.accountInfos != null && result.accountInfos.size() > 0) {
                            int sizeNum = result.accountInfos.size();
                            for (int i = 0; i < sizeNum; i++) {
                                Voucher vInfo = result.accountInfos.get(i);
                                if ("3".equals(vInfo.status)) {
                                    if (msg.length() > 0) {
                                        msg = msg + "" + vInfo.account + "";
                                    } else {
                                        msg = msg + "" + vInfo.account + "";
                                    }
                                    checkPass = false;
                                } else if (!"0".equals(vInfo.status)) {
                                    msg = vInfo.reason;
                                    checkPass = false;
                                    break;
                                }
                            }
                        }
                        // When every entry passes, the whole result goes back to the caller under
                        // "fav_goods" with RESULT_OK and this page closes; otherwise a prompt
                        // shows the collected message.
                        if (checkPass) {
                            Intent intent = new Intent();
                            intent.putExtra("fav_goods", result);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            final MessageDialog dialog = new MessageDialog(activity);
                            dialog.show();
                            dialog.setTitle(R.string.warm_prompt);
                            dialog.setContent(msg);
                            dialog.setOkText("");
                            // Only one of the two buttons is visible, and pressing it just
                            // dismisses the dialog.
                            dialog.setButtonVisibility(View.GONE, View.VISIBLE);
                            dialog.setListener(new MessageDialog.MenuClickListener() {
                                @Override
                                public void onMenuClick(MessageDialog messageDialog, int which) {
                                    messageDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        // A non-"00" result shows the server's reason; a null result shows the
                        // generic failure text.
                        AppUtils.showPromptDialog(activity, reason, null);
                    }
                } else {
                    AppUtils.showPromptDialog(activity, errMsg, null);
                }
            }

            @Override
            public void onPostExecute(Object o) {
                deliverResult((ValidateCoupon) o);
            }
        }, order, getCheckedVouchers(), busiType, "6"
        ).execute();
    }

    /**
     * 收集所有被选中的子券，用于提交
     *
     * @return 被选择的子券
     */
    private ArrayList<Voucher> getCheckedVouchers() {
        // Collects checked vouchers in group order and, within a group, in list order; nothing
        // checked gives an empty list.
        ArrayList<Voucher> vchCheckedList = new ArrayList<Voucher>();
        for (int i = 0; i < voucherShows.size(); i++) {
            List<Voucher> vchList = voucherShows.get(i).vouchers;

            for (int j = 0; j < vchList.size(); j++) {
                if (vchList.get(j).isCheck) {
                    vchCheckedList.add(vchList.get(j));
                }
            }
        }
        return vchCheckedList;
    }

    private void prepareLoadingDialog() { //LoadingDialog----加载数据的Dialog
        // Created once and reused; the options below are applied again on each call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        loadingDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog while outside touches cannot; cancelling stops whichever of
        // the add and validate tasks exists and is not already cancelled.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {// 取消时终止两个任务
            @Override
            public void onCancel(DialogInterface dialog) {
                if (validateTask != null && !validateTask.isCancelled()) {
                    validateTask.cancel(true);
                }
                if (addVoucherTask != null && !addVoucherTask.isCancelled()) {
                    addVoucherTask.cancel(true);
                }
            }
        });
    }

    public int getVerifyCodeFlag(String type) {
        // Returns 0 when there is no config or no entry for the type, 1 when the entry's flag is
        // "1" and 2 when it is "0". The loop does not stop at a match, so the last matching entry
        // decides: entries for type "3" with flags "1" then "0" give 2.
        int verifyCodeFlag = 0; // 不需要限制弹窗
        VerifyCodeConfigResult codeConfig = verifyConfigResult;
        if (codeConfig != null && codeConfig.config != null && type != null) {
            for (int i = 0; i < codeConfig.config.size(); i++) {
                VerifyCodeConfig config = codeConfig.config.get(i);
                if (type.equals(config.type)) {
                    if ("1".equals(config.flag)) { // 需要输入验证码
                        verifyCodeFlag = 1;
                    } else if ("0".equals(config.flag)) { // 直接支付
                        verifyCodeFlag = 2;
                    }
                }
            }
        }
        return verifyCodeFlag;
    }

    @Override
    public void onVoucherClick(View v, int group, int child) {// 子券点击事件
        // Group and child index into voucherShows in the order the adapter lists it. A new
        // selection is refused once the order is covered, while unchecking is always allowed.
        Voucher voucher = voucherShows.get(group).vouchers.get(child);
        if (!voucher.isCheck) {
            if (allVouchersEnough) {
                Toast.makeText(activity, "已达本次购票所需券数，去支付吧", Toast.LENGTH_SHORT).show();
            } else {
                toggleVoucherCheck(voucher);
            }
        } else {
            toggleVoucherCheck(voucher);
        }
    }

    @Override
    public void onClick(View view) {
        // Every action except back uses the app-wide secureMode flag to ignore repeated taps: the
        // flag is set, message 1000 is posted to resetHandler with a 500 ms delay, and a tap that
        // arrives while the flag is set does nothing.
        switch (view.getId()) {
            case R.id.iv_leftIcon:
                this.onBackPressed();
                break;
            case R.id.iv_rightIcon:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    showAddCouponDialog();
                }
                break;
            case R.id.sure_button:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);

                    // Confirm needs an order; without one the tap is only debounced.
                    if (order != null) {
                        ClickStatistics.onEvent("", "", null);

                        checkVerifyCodeThenPay();
                    }
                }
                break;

            case R.id.tv_goto_how_to_use_voucher:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);

                    startActivity(new Intent(this, HowToUseVoucherActivity.class));
                }
                break;
        }
    }

    @Override
    public void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request 1000 and 1002 lead here. After a successful return the session is saved
        // again when its codeFlag is "1", and then payment proceeds.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 1000 || requestCode == 1002)) {
            SessionInfo session = RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo();
            if (session != null && "1".equals(session.codeFlag)) {
                RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(session);
            }

            payWithVouchers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The watcher is registered again in onResume.
        if (screenMonitor != null) {
            screenMonitor.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        registerHomeKeyWatcher();
    }

    @Override
    public void onBackPressed() {
        // The back press is logged before the default handling closes the page.
        ClickStatistics.onEvent("", "", null);
        super.onBackPressed();
    }
}
