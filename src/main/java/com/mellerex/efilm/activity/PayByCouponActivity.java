/*
 * Lets the user pick coupons and vouchers for an order that arrives in the launching intent, add
 * new ones by number and password, and return the validated choice to the caller. onCreate builds
 * the views and calls loadIntentData; for a logged-in user that calls CouponUsableTask, then
 * checkCodeFlag, then loadVouchers, which fills couponsContainer through addCouponItem. Every row
 * is tagged with its Voucher, and the duplicate checks, the pay-type enabling and the submit
 * handling all read those tags. Checking a row adds its voucher to selectedVouchers, up to
 * order.couponNum. The confirm button fetches the verify-code config, may detour through
 * CodeConfirmAct, and then runs submitCoupons, which validates the selection and finishes with
 * setResult.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.IsUseCouponAbleResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.VerifyCodeConfig;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.monitor.HomeKeyWatcher;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.CouponUsableTask;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.ValidateCouponTask;
import com.mellerex.efilm.task.ValidateCouponTask2;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择优惠券界面
 */
@SuppressWarnings("deprecation")
public class PayByCouponActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Log tag used with Logger2.
     */
    private static final String TAG = PayByCouponActivity.class.getSimpleName();

    /**
     * Read from the "pay_order_info" extra and null when it is missing; its couponNum caps the
     * selection, its orderNo goes to the coupon tasks and its inceptPhone to ValidateCouponTask2.
     */
    private Order order;

    /**
     * Read from the "pay_busi_type" extra; set to "film" when the extras exist but the value is
     * empty, and passed unchanged to ValidateCouponTask.
     */
    private String busiType;

    /**
     * Vouchers whose row check box is checked, in check order; entries leave it when the box is
     * unchecked or when submitCoupons reports the voucher as unusable.
     */
    private List<Voucher> selectedVouchers = new ArrayList<>();

    /** 验证码配置信息 **/
    private VerifyCodeConfigResult verifyCodeConfig;

    /**
     * Set to this in onCreate before any helper runs, because the tasks, dialogs and preference
     * lookups all take it as their Context.
     */
    private Activity activity;

    /**
     * Each child row carries its Voucher as the view tag; containsVoucherId, containsAccount,
     * disableIncompatibleItems, resetCouponItemStyles and submitCoupons all iterate these
     * children.
     */
    private LinearLayout couponsContainer;

    /** 加载中进度条 **/
    private LinearLayout progressLayout;

    /**
     * Assigned in initViews, so addCouponItem can only run after initViews.
     */
    private LayoutInflater layoutInflater;

    /**
     * One LayoutParams instance is shared by every row, and addCouponItem sets its top margin to 2
     * before each addView.
     */
    private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    private TextView tipText;

    private TextView couponTipText1;

    private TextView couponTipText2;

    /**
     * Page-level inputs behind add_button; clearInputs empties both after a successful validation.
     */
    private EditText couponNumberEdit;

    private EditText couponPasswordEdit;

    public Button addButton;

    /**
     * Hidden at start; shows the reason for a validated but unusable coupon, and after an
     * add_button tap it also stands in as dialogMessageText.
     */
    private TextView verifyResultText;

    /**
     * Created lazily by initLoadingDialog; cancelling it cancels whichever add or validate task is
     * still pending.
     */
    private LoadingDialog loadingDialog;

    /** 添加优惠券任务 **/
    private AddVoucherTask addVoucherTask;

    /** 验证优惠券任务 **/
    private ValidateCouponTask2 validateCouponTask;

    /** 添加优惠券对话框 **/
    private View addCouponDialogView;

    /** 添加优惠券对话框 **/
    private AlertDialog couponDialog;

    /** 添加优惠券对话框 **/
    private PopupWindow addCouponPopup;

    private Button confirmButton;

    /**
     * Points at the popup's fields after initAddCouponDialog and at the page's fields after an
     * add_button tap; addVoucher's result handler writes to whichever target was assigned last.
     */
    EditText couponIdEdit;

    EditText passwordEdit;

    /**
     * Same retargeting as couponIdEdit: popup message view or verifyResultText, whichever was
     * assigned last.
     */
    private TextView dialogMessageText;

    private boolean codeFlagRequired = false;

    /**
     * A new instance is created and registered in every onResume and unregistered in onPause.
     */
    HomeKeyWatcher homeKeyWatcher;

    /**
     * 构建文本中金额部分样式
     *
     * @param type
     * 优惠券类型
     * @param price
     * 金额
     */
    private SpannableStringBuilder buildPriceSpan(int type, String price) {
        // Both bounds start at 0, so if the pattern never matches, the bold and size spans cover
        // an empty range and the text stays plain.
        int priceStart = 0, priceEnd = 0;
        SpannableStringBuilder priceSpanBuilder = new SpannableStringBuilder(price + getString(R.string.yuan));
        // The regex is compiled from the price itself and the loop keeps the last match. For price
        // "10" the text is "10" plus the yuan suffix, the match covers 0 to 2, and those two
        // digits become bold at 20dp.
        Pattern pattern = Pattern.compile(price.toString());
        Matcher matcher = pattern.matcher(priceSpanBuilder);
        while (matcher.find()) {
            priceStart = matcher.start();
            priceEnd = matcher.end();
        }
        priceSpanBuilder.setSpan(new StyleSpan(Typeface.BOLD), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpanBuilder.setSpan(new AbsoluteSizeSpan(20, true), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpanBuilder;
    }

    /**
     * 设置窗口的透明度
     *
     * @param alphaValue
     */
    private void setWindowAlpha(float alphaValue) {
        // Dims or restores the whole activity window; showAddCouponDialog sets it to 0.4 and
        // WindowAlphaResetListener sets it back to 1 when the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alphaValue;
        getWindow().setAttributes(lp);
    }

    /**
     * 添加优惠券信息条目
     *
     * @param coupon 优惠券
     */
    private void addCouponItem(final Voucher coupon, boolean isUseTop, boolean isChecked) {
        // Builds one row from pay_by_coupon_item, styles it by coupon.type, fills the description,
        // id, amount and date, wires the check box, tags the row with the voucher, and either
        // inserts it at the top or appends it.
        Logger2.warn(TAG, "@@addCouponItem:" + coupon.discountCash + "" + coupon.cost + "" + coupon.useScope);
        // Inflated with no parent, so the row's layout parameters come from itemLayoutParams when
        // it is added.
        View tr = layoutInflater.inflate(R.layout.pay_by_coupon_item, null);
        FrameLayout ll_left = (FrameLayout) tr.findViewById(R.id.ll_left);
        TextView tv_cost = (TextView) tr.findViewById(R.id.tv_cost);
        TextView tv_type = (TextView) tr.findViewById(R.id.tv_type);
        TextView tv_coupon_id = (TextView) tr.findViewById(R.id.tv_coupon_id);
        TextView tv_coupon_area = (TextView) tr.findViewById(R.id.tv_coupon_area);
        TextView tv_coupon_type = (TextView) tr.findViewById(R.id.tv_coupon_type);

        TextView tv_date = (TextView) tr.findViewById(R.id.tv_coupon_date);
        TextView tv_date_type = (TextView) tr.findViewById(R.id.tv_date_type);
        final CheckBox checkBox = (CheckBox) tr.findViewById(R.id.coupon_check_box);
        tv_coupon_type.setVisibility(View.GONE);

        // Type 3 gets the green background, badge and date colour; every other type gets the
        // orange set.
        if (3 == coupon.type) {// 惠影券
            ll_left.setBackgroundResource(R.drawable.business_coupon_list_item_bg_1);
            tv_type.setBackgroundResource(R.drawable.corner_green_bg);
            tv_type.setText("");
            tv_date_type.setTextColor(getResources().getColor(R.color.color_A6DB95));
        } else {
            // 优惠券
            ll_left.setBackgroundResource(R.drawable.youhui_list_item_bg_1);
            tv_type.setBackgroundResource(R.drawable.corner_orange_bg);
            tv_type.setText("");
            tv_date_type.setTextColor(getResources().getColor(R.color.color_E8CD90));
        }
        String coupon_area = coupon.voucherDesc;

        if (!TextUtils.isEmpty(coupon_area)) {
            tv_coupon_area.setText(coupon_area);
            tv_coupon_area.setVisibility(View.VISIBLE);
        } else {
            tv_coupon_area.setVisibility(View.GONE);
        }
        // The account is shown when present, otherwise voucherId; rows from loadVouchers and
        // ValidateCouponTask2 carry an account, while vouchers built in addVoucherByAccount carry
        // only voucherId.
        if (!TextUtils.isEmpty(coupon.account)) {
            tv_coupon_id.setText(getResources().getString(R.string.coupon_id, coupon.account));
        } else {
            tv_coupon_id.setText(getResources().getString(R.string.coupon_id, coupon.voucherId));
        }

        // cost takes precedence over discountCash for the amount, and the amount view is hidden
        // when both are empty.
        if (!TextUtils.isEmpty(coupon.cost)) {
            if ("".equals(coupon.cost)) {
                tv_cost.setVisibility(View.GONE);
            } else {
                tv_cost.setVisibility(View.VISIBLE);
                if (3 == coupon.type) {
                    tv_cost.setTextColor(getResources().getColor(R.color.color_1fb16e));
                } else {
                    tv_cost.setTextColor(getResources().getColor(R.color.color_de511f));
                }
                tv_cost.setText(buildPriceSpan(coupon.type, coupon.cost));
            }
        } else if (!TextUtils.isEmpty(coupon.discountCash)) {
            if ("".equals(coupon.discountCash)) {
                tv_cost.setVisibility(View.GONE);
            } else {
                tv_cost.setVisibility(View.VISIBLE);
                if (3 == coupon.type) {
                    tv_cost.setTextColor(getResources().getColor(R.color.color_1fb16e));
                } else {
                    tv_cost.setTextColor(getResources().getColor(R.color.color_de511f));
                }
                tv_cost.setText(buildPriceSpan(coupon.type, coupon.discountCash));
            }
        } else {
            tv_cost.setVisibility(View.GONE);
        }
        // validDateTo is preferred; otherwise endLife is shown without changing the view's
        // visibility.
        if (!TextUtils.isEmpty(coupon.validDateTo)) {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(coupon.validDateTo);
        } else {
            tv_date.setText(coupon.endLife);
        }
        // The type is kept on the check box so resetCouponItemStyles can parse it back and pick
        // the matching background.
        checkBox.setTag(coupon.type);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    ClickStatistics.onEvent("", "", null);

                    // Without an order nothing can be selected; the listener returns before
                    // touching selectedVouchers.
                    if (order == null) {
                        return;
                    }
                    // couponNum must parse as a decimal integer, otherwise parseInt throws. With
                    // couponNum "2" and two vouchers already selected, a third check shows the
                    // limit dialog and unchecks the box. That re-enters this listener on the
                    // unchecked branch, where the removal finds nothing and resetCouponItemStyles
                    // runs.
                    if (selectedVouchers.size() >= Integer.parseInt(order.couponNum)) {
                        AppUtils.showDialog(PayByCouponActivity.this, getString(R.string.alert_title),
                                getString(R.string.number_of_arch, order.couponNum), getString(R.string.confirm), false, null, null);
                        checkBox.setChecked(false);
                        return;
                    }

                    // Rows with a different non-empty pay-type set are disabled before this
                    // voucher joins the selection.
                    disableIncompatibleItems(coupon);
                    try {
                        if (!TextUtils.isEmpty(coupon.discountCash)) {
                            Float.parseFloat(coupon.discountCash);
                        }
                        Float.parseFloat(order.singlePrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedVouchers.add(coupon);

                } else {
                    // Unchecking removes the voucher and re-enables all rows once no remaining
                    // selection restricts pay types.
                    selectedVouchers.remove(coupon);
                    resetCouponItemStyles();
                }
            }
        });

        Logger2.warn("", "@@ couponAccountInfos.size()=" + selectedVouchers.size());
        tr.setTag(coupon);

        // The box is checked only after the listener is attached, so a pre-checked row still goes
        // through the cap and lands in selectedVouchers. The row is not in the container yet, so
        // it is not compared against itself.
        if (isChecked) {
            checkBox.setChecked(true);
        }

        itemLayoutParams.topMargin = 2;

        // Newly added vouchers go to the top; loaded ones are appended in server order.
        if (isUseTop) {
            couponsContainer.addView(tr, 0, itemLayoutParams);
        } else {
            couponsContainer.addView(tr, itemLayoutParams);
        }
        couponsContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a type 1 voucher from the typed number and password. A logged-in user binds it
     * through addVoucher; otherwise it is only validated through validateAndAddVoucher, which
     * needs order to be set for inceptPhone.
     */
    private void addVoucherByAccount(String number, String password) {
        Voucher coupon = new Voucher();
        coupon.voucherId = number;
        coupon.password = password;
        coupon.type = 1;

        if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId)) {
            addVoucher(coupon);
        } else {
            validateAndAddVoucher(coupon);
        }
    }

    /** 是否包含优惠券 **/
    private boolean containsVoucherId(String voucherId) {
        // Linear scan of the rows for a matching voucherId; untagged rows are skipped, and any
        // exception, including one from a null voucherId, ends the scan with false.
        boolean contain = false;
        try {
            if (couponsContainer.getChildCount() > 0) {
                // 遍历所有优惠券,检查重复
                for (int i = 0; i < couponsContainer.getChildCount(); i++) {
                    View row = couponsContainer.getChildAt(i);
                    Voucher _coupon = (Voucher) row.getTag();
                    if (_coupon != null && voucherId.equals(_coupon.voucherId)) {
                        contain = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return contain;
    }

    /** 禁用与所选优惠券支付方式不同的条目 **/
    private void disableIncompatibleItems(Voucher voucher) {
        // For each row whose voucher has a non-empty supportPayTypes that differs from the chosen
        // voucher's, disables the check box found as the row's third child and tints the row a
        // translucent grey. Rows with empty pay types stay enabled. Any exception ends the pass
        // without error.
        try {
            for (int i = 0; i < couponsContainer.getChildCount(); i++) {
                LinearLayout item = (LinearLayout) couponsContainer.getChildAt(i);
                Voucher _v = (Voucher) item.getTag();
                if (_v != null && !TextUtils.isEmpty(voucher.supportPayTypes) && !TextUtils.isEmpty(_v.supportPayTypes)
                        && !voucher.supportPayTypes.equals(_v.supportPayTypes)) {
                    ((CheckBox) item.getChildAt(2)).setEnabled(false);
                    item.setBackgroundColor(0x30DCDCDC);
                }
            }
        } catch (Exception e) {
        }
    }

    /** 是否包含优惠券 **/
    private boolean containsAccount(String account) {
        // Same scan as containsVoucherId but keyed on account, which is the field set on rows from
        // loadVouchers and ValidateCouponTask2.
        boolean contain = false;
        try {
            if (couponsContainer.getChildCount() > 0) {
                // 遍历所有优惠券,检查重复
                for (int i = 0; i < couponsContainer.getChildCount(); i++) {
                    View row = couponsContainer.getChildAt(i);
                    Voucher _coupon = (Voucher) row.getTag();
                    if (_coupon != null && account.equals(_coupon.account)) {
                        contain = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return contain;
    }

    /**
     * 显示加载框
     *
     * @param message
     * 加载显示文本
     */
    private void showLoading(String message) {
        // Dismissing and re-showing refreshes an already visible dialog; the progress text is set
        // after show().
        initLoadingDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(message);
    }

    /**
     * 初始化HomeKeyWatcher
     */
    private void initHomeKeyWatcher() {
        // The home-key callback only records a statistics event; the recent-apps callback does
        // nothing.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {

            @Override
            public void onHomeKey() {
                ClickStatistics.onEvent("", "", null);
            }

            @Override
            public void onRecentApps() {
            }
        });
        homeKeyWatcher.register();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Must run before loadIntentData, which clears couponsContainer and writes couponTipText1.
        couponsContainer = (LinearLayout) findViewById(R.id.ll_coupons);

        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        progressLayout.setVisibility(View.GONE);

        tipText = (TextView) findViewById(R.id.tv_tip);
        couponTipText1 = (TextView) findViewById(R.id.tv_coupon_tip_content1);
        couponTipText2 = (TextView) findViewById(R.id.tv_coupon_tip_content2);
        couponNumberEdit = (EditText) findViewById(R.id.coupon_number_edit);
        couponPasswordEdit = (EditText) findViewById(R.id.coupon_password_edit);
        addButton = (Button) findViewById(R.id.add_button);
        verifyResultText = (TextView) findViewById(R.id.tv_coupon_vefity_result);
        verifyResultText.setVisibility(View.GONE);
        couponPasswordEdit.setHint(getString(R.string.hint_input_pswd));

        layoutInflater = getLayoutInflater();
    }

    /**
     * 注册点击监听器
     */
    private void registerClickListeners() {
        // Only the two page buttons are wired here; the title-bar icons are wired in initTitleBar.
        findViewById(R.id.add_button).setOnClickListener(this);
        findViewById(R.id.sure_button).setOnClickListener(this);
    }

    /**
     * 获取上一个Activity的所传数据
     */
    private void loadIntentData() {
        // Reads the extras through the stored activity field, so onCreate must assign that field
        // first.
        Bundle bundle = activity.getIntent().getExtras();

        // 获得上一个Activity的值
        if (bundle != null) {
            order = (Order) bundle.getSerializable("pay_order_info");
            busiType = bundle.getString("pay_busi_type");
            if (TextUtils.isEmpty(busiType)) {
                busiType = "film";
            }
        }
        if (order != null) {
            // Clears any old rows before the voucher list for this order is loaded.
            couponsContainer.removeAllViewsInLayout();
            couponTipText1.setText(Html.fromHtml(getString(R.string.str_fav_coupon_tip1, order.couponNum)));
            couponTipText2.setVisibility(View.GONE);
            // The usable-coupon check, and with it the voucher list, is started only for a
            // logged-in user.
            if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId)) {
                checkCouponUsable();// 检查优惠券是否可用
            }
            // 获取本地验证码配置信息
            verifyCodeConfig = AppPreferences.getInstance(activity).getVerifyCodeConfig();
        }
    }

    /**
     * 检查是否可绑定优惠券
     */
    private void checkCouponUsable() {
        // Shows the progress bar before running. When the result check passes, it either continues
        // to checkCodeFlag, which loads the vouchers, or hides the progress bar. Any couponWords
        // text is toasted.
        final CouponUsableTask task = new CouponUsableTask(activity);
        task.setListener(new TaskCallback() {

            public void onResult(IsUseCouponAbleResult result) {
                // Results that arrive after the task was cancelled are ignored.
                if (!task.isCancelled()) {
                    getString(R.string.str_operation_failed);
                    if (result != null && result.result.equals("")) {
                        if ("".equals(result.useCouponAble)) {
                            checkCodeFlag();
                        } else {
                            progressLayout.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(result.couponWords)) {
                            Toast.makeText(activity, result.couponWords, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onResult((IsUseCouponAbleResult) result);
            }

            @Override
            public void onPreExecute() {
                if (!isFinishing()) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        task.execute(order.orderNo);
    }

    /**
     * 检查用户验证码标志位
     */
    private void checkCodeFlag() {
        // Records from the session whether a code check is needed, then loads the vouchers in
        // either case.
        final SessionInfo sessionInfo = RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo();
        if (sessionInfo != null && "".equals(sessionInfo.codeFlag)) {
            // 需要验证
            codeFlagRequired = true;
        } else {// 否则不需要
            codeFlagRequired = false;
        }
        loadVouchers();
    }

    /**
     * 加载优惠券记录
     */
    private void loadVouchers() {
        // Each returned voucher is copied into a new Voucher whose voucherId becomes account;
        // endLife is preferred over validDateTo for the date. Rows are appended unchecked.
        QueryVouchersTask task = new QueryVouchersTask(this, 13, 1, new TaskCallback() {

            public void onResult(VoucherResult result) {
                // The progress bar is hidden for every result, including a null or empty one.
                progressLayout.setVisibility(View.GONE);

                if (result != null && "".equals(result.result) && result.listVoucher != null
                        && !result.listVoucher.isEmpty()) {
                    for (int i = 0; i < result.listVoucher.size(); i++) {
                        Voucher coupon = new Voucher();
                        coupon.account = result.listVoucher.get(i).voucherId;
                        coupon.password = result.listVoucher.get(i).password;
                        coupon.supportPayTypes = result.listVoucher.get(i).supportPayTypes;
                        coupon.cost = result.listVoucher.get(i).cost;
                        coupon.discountCash = result.listVoucher.get(i).discountCash;
                        if (!TextUtils.isEmpty(result.listVoucher.get(i).endLife)) {
                            coupon.validDateTo = result.listVoucher.get(i).endLife;
                        } else {
                            coupon.validDateTo = result.listVoucher.get(i).validDateTo;
                        }
                        coupon.useScope = result.listVoucher.get(i).useScope;
                        coupon.type = result.listVoucher.get(i).type;
                        coupon.voucherDesc = result.listVoucher.get(i).voucherDesc;
                        addCouponItem(coupon, false, false);
                    }

                    final ScrollView scrollView = (ScrollView) findViewById(R.id.sc_view);
                    // The 100 ms delay lets the new rows lay out before the scroll view is moved
                    // back to the top.
                    scrollView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 0);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }, 100);

                    couponsContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onResult((VoucherResult) result);
            }

            @Override
            public void onPreExecute() {
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
        task.execute(order.orderNo);
    }

    /**
     * 重置优惠券条目样式
     */
    private void resetCouponItemStyles() {
        // Finds the first selected voucher that still has a pay-type restriction. Only when none
        // remains are all rows re-enabled and given their type background back. For example, with
        // A (restricted) and B (unrestricted) selected, unchecking A leaves no restriction, so
        // every row is restored.
        try {
            String supportPayTypes = "";
            for (int i = 0; i < selectedVouchers.size(); i++) {
                Voucher vo = selectedVouchers.get(i);
                if (!TextUtils.isEmpty(vo.supportPayTypes)) {
                    supportPayTypes = vo.supportPayTypes;
                    break;
                }
            }
            if (TextUtils.isEmpty(supportPayTypes)) {
                for (int i = 0; i < couponsContainer.getChildCount(); i++) {
                    FrameLayout row = (FrameLayout) couponsContainer.getChildAt(i);
                    CheckBox checkBox = (CheckBox) row.getChildAt(2);
                    checkBox.setEnabled(true);
                    if (3 == Integer.parseInt(checkBox.getTag().toString())) {
                        row.findViewById(R.id.ll_left).setBackgroundResource(R.drawable.business_coupon_list_item_bg_1);
                    } else {
                        row.findViewById(R.id.ll_left).setBackgroundResource(R.drawable.youhui_list_item_bg_1);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /** 添加优惠券对话框 **/
    private void initAddCouponDialog() {
        // Inflates fresh popup content on every call and retargets couponIdEdit, passwordEdit and
        // dialogMessageText to the popup's widgets; the id field accepts numbers only.
        addCouponDialogView = LayoutInflater.from(this).inflate(R.layout.add_coupon_dlg, null);
        couponIdEdit = (EditText) addCouponDialogView.findViewById(R.id.et_couponId);
        passwordEdit = (EditText) addCouponDialogView.findViewById(R.id.et_pswd);
        dialogMessageText = (TextView) addCouponDialogView.findViewById(R.id.tv_msg);
        confirmButton = (Button) addCouponDialogView.findViewById(R.id.btn_confirm);

        couponIdEdit.setHint("");
        passwordEdit.setHint("");
        couponIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both fields filled, the voucherId is checked against the existing rows and
                // then sent to addVoucherByAccount; with either field empty, the failure text is
                // shown inside the popup.
                if (!TextUtils.isEmpty(couponIdEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    String accountId = couponIdEdit.getText().toString();// 获取优惠券账号
                    String accountPwd = passwordEdit.getText().toString();// 获取优惠券密码
                    if (TextUtils.isEmpty(accountId)) {
                        Toast.makeText(PayByCouponActivity.this, getString(R.string.input_arch_account), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(accountPwd)) {
                        Toast.makeText(PayByCouponActivity.this, getString(R.string.input_arch_password), Toast.LENGTH_SHORT).show();
                    } else {
                        if (containsVoucherId(accountId)) {
                            Toast.makeText(activity, R.string.str_exist_voucher, Toast.LENGTH_SHORT).show();
                        } else {
                            addVoucherByAccount(accountId, accountPwd);
                        }
                    }
                } else {// 【点击添加,验证错误,提示"添加失败"】
                    dialogMessageText.setText(R.string.str_add_coupon_faild);
                    dialogMessageText.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 显示添加优惠券对话框
     */
    private void showAddCouponDialog() {
        // A new popup is built each time. Focusability with INPUT_METHOD_NEEDED lets the keyboard
        // reach its fields, and the background drawable together with outside-touchable lets a tap
        // outside close it.
        initAddCouponDialog();
        addCouponPopup = new PopupWindow(addCouponDialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addCouponPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        addCouponPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addCouponPopup.setFocusable(true);
        addCouponPopup.setOutsideTouchable(true);
        addCouponPopup.setBackgroundDrawable(new BitmapDrawable());
        setWindowAlpha(0.4f);
        // Restores full window alpha when the popup closes, including after addVoucher dismisses
        // it.
        addCouponPopup.setOnDismissListener(new WindowAlphaResetListener());
        addCouponPopup.showAtLocation((View) findViewById(R.id.layout_coup), Gravity.CENTER, 0, 0);
        dialogMessageText.setVisibility(View.GONE);

    }

    /**
     * 窗体透明度重置接口实现
     */
    private class WindowAlphaResetListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }

    /**
     * 启动确认码页面
     */
    private void startCodeConfirm() {
        // Request code 1000 is the one onActivityResult checks before submitting.
        Intent intent = new Intent(activity, CodeConfirmAct.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * 清空输入内容
     */
    private void clearInputs() {
        couponNumberEdit.setText("");
        couponPasswordEdit.setText("");
    }

    private void toggleSoftKeyboard() {
        // Toggles the soft keyboard state rather than forcing it hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 提交所选优惠券
     */
    private void submitCoupons() {
        // Sends the order, the selection and busiType to ValidateCouponTask and interprets the
        // per-voucher results that come back.
        ValidateCouponTask task = new ValidateCouponTask(activity, new TaskCallback() {

            public void onResult(final ValidateCoupon cardInfo) {
                String errorMsg = getString(R.string.str_operation_failed);// 操作失败；
                if (cardInfo != null) {

                    String reason = cardInfo.reason;
                    boolean hasBadCard = false;
                    int badCardNum = 0;
                    // The count is taken before unusable vouchers are removed, so the all-bad test
                    // compares against the original selection. With 3 selected and 3 flagged, the
                    // all-bad prompt appears; with 3 selected and 1 flagged, the confirm dialog
                    // appears.
                    int originCoupNum = selectedVouchers.size();
                    // 更新accountInfos
                    if (cardInfo.accountInfos != null && !cardInfo.accountInfos.isEmpty()) {
                        for (int i = 0; i < cardInfo.accountInfos.size(); i++) {
                            Voucher accountInfo = cardInfo.accountInfos.get(i);

                            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.account)) {
                                for (int j = 0; j < couponsContainer.getChildCount(); j++) {

                                    View row = couponsContainer.getChildAt(j);

                                    Voucher coupon = (Voucher) row.getTag();
                                    if (accountInfo.account.equals(coupon.account) && !"".equals(accountInfo.status)) {
                                        badCardNum++;
                                        TextView tv_tips = (TextView) row.findViewById(R.id.tv_tips);
                                        String tips = accountInfo.reason;
                                        if (tv_tips != null) {
                                            tv_tips.setText(tips);
                                            tv_tips.setVisibility(View.VISIBLE);
                                        }
                                        CheckBox checkBox = (CheckBox) row.findViewById(R.id.coupon_check_box);
                                        checkBox.setVisibility(View.INVISIBLE);
                                        selectedVouchers.remove(coupon);
                                        cardInfo.accountInfos.remove(i);
                                        // Stepping i back after removing from accountInfos keeps
                                        // the next outer pass at the same index, so the entry that
                                        // shifted into it is not skipped.
                                        i--;
                                        hasBadCard = true;
                                    }
                                }
                            }
                        }
                    }
                    if (hasBadCard) {// 有不可用优惠券

                        ClickStatistics.onEvent("", "", null);
                        if (badCardNum == originCoupNum) {// 如果都是不可用优惠券
                            String msg = getString(R.string.str_diyong_coupon_error_amount2, badCardNum);
                            AppUtils.showPromptDialog(PayByCouponActivity.this, msg, null);
                        } else {// 部分不可用的情况下
                            String msg = getString(R.string.str_diyong_coupon_error_amount, badCardNum);
                            String cancelmsg = getString(R.string.cancel);
                            // In the partial case, choosing menu entry 1 returns the response, now
                            // without the flagged entries, with RESULT_OK; the other entry leaves
                            // the user on this page.
                            AppUtils.showDialog(PayByCouponActivity.this, getString(R.string.alert_tips_title), msg, getString(R.string.confirm),
                                    true, cancelmsg, new MessageDialog.MenuClickListener() {

                                        @Override
                                        public void onMenuClick(MessageDialog dialog, int which) {
                                            switch (which) {
                                                case 1:
                                                    Intent intent = new Intent();
                                                    intent.putExtra("", cardInfo);
                                                    setResult(RESULT_OK, intent);
                                                    PayByCouponActivity.this.finish();
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        }
                    } else {// 没有不可用优惠券

                        if ("".equals(cardInfo.result)) {// 提交选中的优惠券成功
                            Intent intent = new Intent();
                            intent.putExtra("", cardInfo);
                            PayByCouponActivity.this.setResult(RESULT_OK, intent);
                            PayByCouponActivity.this.finish();
                        } else {// 其他原因
                            ClickStatistics.onEvent("", "", null);
                            errorMsg = reason;// 优惠券验证失败
                            AppUtils.showPromptDialog(PayByCouponActivity.this, errorMsg, null);
                        }

                    }
                } else {
                    // A null response shows the generic operation-failed prompt.
                    ClickStatistics.onEvent("", "", null);
                    AppUtils.showPromptDialog(PayByCouponActivity.this, errorMsg, null);
                }

            }

            @Override
            public void onPostExecute(Object result) {
                onResult((ValidateCoupon) result);
            }

            @Override
            public void onPreExecute() {
            }
        }, order, selectedVouchers, busiType, "");

        task.execute();
    }

    /**
     * 初始化加载中对话框
     */
    private void initLoadingDialog() {
        // The dialog is created only once, but its flags and cancel listener are set again on
        // every call. Cancelling with back cancels whichever add or validate task is still
        // pending; touching outside does not.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消任务
                if (addVoucherTask != null && !addVoucherTask.isCancelled()) {
                    addVoucherTask.cancel(true);
                }
                if (validateCouponTask != null && !validateCouponTask.isCancelled()) {
                    validateCouponTask.cancel(true);
                }
            }
        });
    }

    /**
     * 检查验证码验证类型
     *
     * @param operateVerify
     *            操作类型验证码标志位
     * @return 1、需要验证码确认 2、操作需要输入验证码 0、不需要验证码验证
     */
    public int checkVerifyType(String operateVerify) {
        // Without config, or without a config list, no verification is required.
        if (verifyCodeConfig == null || verifyCodeConfig.config == null) {
            return 0;
        }

        int verifyType = 0;
        // This local shadows the field, so the field is reached through this. inside the loop.
        VerifyCodeConfig verifyCodeConfig;
        if (operateVerify != null) {
            // Every entry whose type equals operateVerify is examined, so a later match overwrites
            // an earlier one; a null operateVerify returns 0.
            for (int i = 0; i < this.verifyCodeConfig.config.size(); i++) {
                verifyCodeConfig = this.verifyCodeConfig.config.get(i);
                if (operateVerify.equals(verifyCodeConfig.type)) {
                    if ("".equals(verifyCodeConfig.flag)) {
                        // 只需要验证码确认
                        verifyType = 1;
                    } else if ("".equals(verifyCodeConfig.flag)) {
                        // 需要输入验证码
                        verifyType = 2;
                    }
                }
            }
        }
        return verifyType;
    }

    @Override
    protected void initTitleBar() {
        // titleView, leftIcon and rightIcon are inherited. Both icons route to onClick, where the
        // left one acts as back and the right one opens the add-coupon popup.
        super.initTitleBar();

        titleView.setText(R.string.use_coupon);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);

        rightIcon.setVisibility(View.GONE);
        rightIcon.setImageResource(R.drawable.add_coupon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
    }

    /**
     * 添加优惠券
     *
     * @param voucher
     * 优惠券
     */
    public void addVoucher(final Voucher voucher) {
        // Binds a voucher by number and password. The task's type comes from the voucher, and the
        // loading dialog is shown before it runs.
        addVoucherTask = new AddVoucherTask(activity, voucher.type);
        addVoucherTask.setListener(new TaskCallback() {

            public void onResult(AddVoucherResult result) {
                // The loading dialog is closed for every outcome before the result is inspected.
                dismissDialog();
                if (result == null) {
                    return;
                }
                if ("".equals(result.result)) {// 成功
                    // The entered text is cleared in whichever fields were targeted last, either
                    // the popup's or the page's.
                    couponIdEdit.setText("");
                    passwordEdit.setText("");
                    dialogMessageText.setText("");
                    verifyResultText.setVisibility(View.GONE);
                    // Details returned by the server are copied onto the voucher before it is
                    // shown as a checked row at the top, so it passes through the selection cap.
                    voucher.validDateTo = result.validDate;
                    voucher.cost = result.cost;
                    voucher.useScope = result.useScope;
                    voucher.type = result.type;
                    voucher.voucherDesc = result.voucherDesc;
                    addCouponItem(voucher, true, true);
                    if (addCouponPopup != null) {
                        addCouponPopup.dismiss();
                    }
                    Toast.makeText(activity, getString(R.string.str_voucher_addSuccess), Toast.LENGTH_SHORT).show();
                    toggleSoftKeyboard();

                    // 有提示信息时显示
                    if (!TextUtils.isEmpty(result.reason)) {
                        dialogMessageText.setText(result.reason);
                        dialogMessageText.setVisibility(View.VISIBLE);
                    }

                    // 更新本地账户数量数据
                    AccountInfo currentAccountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
                    if (currentAccountInfo != null) {
                        // The cached usable-coupon count grows by the number of coupons returned;
                        // for example, 1 plus 2 returned gives 3.
                        currentAccountInfo.yhqCountUsable += result.coupons.size();
                    }
                } else {
                    if (!TextUtils.isEmpty(result.reason)) {
                        dialogMessageText.setText(result.reason);
                        dialogMessageText.setVisibility(View.VISIBLE);
                        couponIdEdit.requestFocus();
                        // The cursor moves to the end of the id field; this relies on the field
                        // still holding the submitted voucherId.
                        couponIdEdit.setSelection(voucher.voucherId.length());
                    } else {
                        dialogMessageText.setText("");
                        dialogMessageText.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPostExecute(Object result) {
                onResult((AddVoucherResult) result);
            }

            @Override
            public void onPreExecute() {

                if (!isFinishing()) {
                    showLoading(activity.getString(R.string.sending_msg));
                }
            }
        });
        addVoucherTask.execute(voucher.voucherId, voucher.password);
    }

    @Override
    public void dismissDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 验证并添加优惠券
     *
     * @param coupon
     * 优惠券
     */
    public void validateAndAddVoucher(final Voucher coupon) {
        // Validates a voucher without binding it, sending the voucher, its type as a string and
        // the order's inceptPhone.
        validateCouponTask = new ValidateCouponTask2(activity);
        validateCouponTask.setCallback(new TaskCallback() {

            public void onResult(ValidateCoupon cardInfo) {
                if (!isFinishing()) {
                    dismissDialog();
                }

                if (cardInfo != null) {
                    // 优惠券验证成功
                    if ("".equals(cardInfo.result) && !cardInfo.accountInfos.isEmpty()) {
                        clearInputs();
                        Voucher _coupon = cardInfo.accountInfos.get(0);

                        if (_coupon != null) {
                            _coupon.password = coupon.password;
                            if ("".equals(_coupon.status)) { // 卡可用

                                verifyResultText.setVisibility(View.GONE);

                                // 设置优惠券类型
                                if ("".equals(_coupon.accountType)) {
                                    _coupon.type = 3;
                                } else {
                                    // 默认类型
                                    _coupon.type = 1;
                                }

                                if (_coupon.account != null) {
                                }

                                // 判断优惠券是否已存在
                                if (containsAccount(_coupon.account)) {
                                    Toast.makeText(activity, "该券已录入,不能重复录入!", Toast.LENGTH_SHORT).show();
                                } else {
                                    addCouponItem(_coupon, true, true);
                                    Toast.makeText(activity, getString(R.string.str_voucher_addSuccess), Toast.LENGTH_SHORT).show();
                                    toggleSoftKeyboard();
                                    if (couponDialog != null) {
                                        couponDialog.dismiss();
                                    }
                                }

                            } else {
                                // An unusable coupon is not added; its reason is shown under the
                                // inputs instead.
                                verifyResultText.setVisibility(View.VISIBLE);
                                verifyResultText.setText(_coupon.reason);
                            }
                        }
                    } else {
                        // A failed validation shows the server's reason in a warning dialog.
                        AppUtils.showWarningDialog(activity, cardInfo.reason);
                    }

                }

            }

            @Override
            public void onPostExecute(Object result) {
                onResult((ValidateCoupon) result);
            }

            @Override
            public void onPreExecute() {
                if (!isFinishing()) {
                    showLoading(activity.getString(R.string.loading));
                }
            }
        });
        validateCouponTask.execute(coupon, coupon.type + "", order.inceptPhone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed code page resumes submission; any other result leaves the selection as
        // it is.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // 验证码确认通过，保存确认码标志位
            SessionInfo sessionInfo = RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo();
            if (sessionInfo != null && "".equals(sessionInfo.codeFlag)) {
                RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(sessionInfo);
            }
            submitCoupons();
        }
    }

    @Override
    public void onBackPressed() {
        // A statistics event is recorded before the default back handling finishes the page.
        ClickStatistics.onEvent("", "", null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each action branch sets the application-wide secureMode flag and posts message 1000 to
        // the inherited resetHandler with a 500 ms delay; while the flag is set, further taps on
        // these buttons are ignored.
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            case R.id.iv_rightIcon:// 添加优惠券
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    showAddCouponDialog();
                }
                break;
            case R.id.sure_button:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (order != null) {
                        ClickStatistics.onEvent("", "", null);

                        // An empty selection and a selection over couponNum are both rejected
                        // before any network call. For example, 3 selected with couponNum "2"
                        // shows the limit toast.
                        if (selectedVouchers != null && selectedVouchers.isEmpty()) {
                            Toast.makeText(this, getString(R.string.select_or_input), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (selectedVouchers != null && selectedVouchers.size() > Integer.parseInt(order.couponNum)) {
                            Toast.makeText(this, getString(R.string.number_of_arch, order.couponNum), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        EfilmApplication app = (EfilmApplication) getApplicationContext();
                        // A timed-out session clears needUpdate, which forces a fresh verify-code
                        // config fetch below.
                        if (JumpHelper.isSessionTimedOut((Context) activity) && app.needUpdate) {
                            app.needUpdate = false;
                        }

                        if (!app.needUpdate) {
                            // 检查验证码配置
                            VerifyCodeConfigTask vcTask = new VerifyCodeConfigTask(activity);
                            vcTask.setListener(new TaskCallback() {

                                // A failed config fetch leaves the page as it is; otherwise a
                                // verify type of 1 detours through CodeConfirmAct and anything
                                // else submits at once.
                                public void onResult(VerifyCodeConfigResult result) {
                                    if (result != null && "".equals(result.result)) {
                                        verifyCodeConfig = result;
                                        int verifyType = checkVerifyType("");
                                        if (verifyType == 1) {// 需要进入验证码确认验证
                                            startCodeConfirm();
                                        } else {
                                            submitCoupons();
                                        }
                                    }
                                }

                                @Override
                                public void onPostExecute(Object result) {
                                    onResult((VerifyCodeConfigResult) result);
                                }

                                @Override
                                public void onPreExecute() {
                                }
                            });
                            vcTask.execute();
                        } else {
                            submitCoupons();
                        }
                    }
                }
                break;
            case R.id.add_button:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("", "", null);
                    tipText.setVisibility(View.GONE);
                    verifyResultText.setVisibility(View.GONE);
                    // The page's own number and password fields feed this path, unlike the popup's
                    // confirm button.
                    String couponNumber = couponNumberEdit.getText().toString();
                    String couponPassword = couponPasswordEdit.getText().toString();

                    if (TextUtils.isEmpty(couponNumber)) {
                        Toast.makeText(this, getString(R.string.input_arch_account), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(couponPassword)) {
                        Toast.makeText(this, getString(R.string.input_arch_password), Toast.LENGTH_SHORT).show();
                    } else {
                        couponIdEdit = couponNumberEdit; // the answer goes to the page's own views (the popup sets its own)
                        passwordEdit = couponPasswordEdit;
                        dialogMessageText = verifyResultText;
                        addVoucherByAccount(couponNumber, couponPassword);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it already exists during the base class's
        // setup. Then activity is assigned, the views are bound, and only after that are the
        // intent data loaded.
        setContentView(R.layout.pay_by_coupon);

        super.onCreate(savedInstanceState);

        activity = this;

        initViews();
        registerClickListeners();
        loadIntentData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the watcher registered in onResume, so each resume starts from one active
        // registration.
        if (null != homeKeyWatcher) {
            homeKeyWatcher.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new watcher is built and registered on every resume; onPause releases it.
        initHomeKeyWatcher();
    }

}
