/*
 * Shows the account-balance payment screen and runs the payment for one order, in one of three
 * modes chosen by the "pay_way" extra. For payWay 1 and 2, onCreate reads the order extras, fixes
 * up the prices, and starts AccountInfoTask. Its result fills in the balance form and turns the
 * commit button on or off. For payWay 3, the same step shows an account and password form and no
 * query runs. Tapping commit goes through commitPay, then a confirm dialog, then in some modes a
 * verify-code config fetch and possibly CodeConfirmAct, before startPayment runs PayOrderTask and
 * gotoResultPage opens the result screen.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.VerifyCodeConfig;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;
import com.mellerex.efilm.model.show.ShowTempInfoModel;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.MemberIfExceptionTask;
import com.mellerex.efilm.task.PayOrderTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.monitor.HomeKeyWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户余额支付
 */
public class PayWayByAccountAct extends com.mellerex.efilm.activity.BaseActivity2 implements View.OnClickListener {

    private static final String TAG = PayWayByAccountAct.class.getSimpleName();
    /**
     * Set to this activity in onCreate; the tasks, dialogs and inner callbacks use it as their
     * Context.
     */
    private Activity activity;

    /**
     * 表单布局
     */
    private LinearLayout infoLayout, hfdkLayout, coinLayout, ffyLayout;

    /**
     * 无内容提示
     */
    private TextView noContentText;
    // 1代表核方大库，2代表影币
    private int payWay;

    /**
     * 订单
     */
    private Order order;

    /**
     * 是否使用抵用券
     */
    private boolean useVoucher;

    /**
     * 账户
     */
    private TextView accountText, hfdkLimitText, hfdkText, coinNumText, orderPriceText, payPriceText;

    /**
     * 账户支付提示语
     */
    private TextView payPriceLabel;

    /**
     * 警告
     */
    private LinearLayout warnLayout;

    /**
     * 账号与密码输入框
     */
    private EditText accountInput, passwordInput;

    /**
     * Created lazily by initLoadingDialog and reused for every later showLoading call.
     */
    private LoadingDialog loadingDialog;

    /**
     * Started from initData only when the chosen mode needs the account query; cancelled in
     * onStop.
     */
    private AccountInfoTask accountInfoTask;
    private MemberIfExceptionTask backgroundTask;
    /**
     * Replaced on each startPayment call; onStop and the loading dialog's cancel listener both
     * cancel whichever instance is current.
     */
    private PayOrderTask paymentTask;
    /**
     * Read from the extras and defaulted to "film" in initData; startPayment sends it to
     * PayOrderTask, except that "act" with a goodsOrder is sent as "goods".
     */
    private String busiType;
    private LevelChangeInfo levelChangeInfo;
    private PayType payType;

    /**
     * 支付金额
     */
    private String payPrice;
    /**
     * Snapshot of the "pay_price" extra that gotoResultPage passes on to PaySuccessAct as
     * "pay_price".
     */
    private String payPriceCopy;
    private TextView payMsgText;
    private LinearLayout progressLayout;
    private ScrollView scrollView;
    private Button commitButton;
    /**
     * Set in initData and passed unchanged as the remark argument of every PayOrderTask call.
     */
    private String payRemark;

    /**
     * 标识支付过程是否启动
     */
    private boolean payStarted;

    /**
     * 标识支付是否成功
     */
    private boolean paySucceeded;

    private ShowTempInfoModel showTempInfo;

    GoodsOrder goodsOrder;

    /**
     * Starts from the value cached in AppPreferences and is replaced by a freshly fetched config
     * before getVerifyCodeType is asked for a decision.
     */
    private VerifyCodeConfigResult verifyCodeConfig;
    /**
     * Filled by commitPay from the input fields in payWay 3; startPayment reads it and password
     * into the single Voucher, so commitPay must run first.
     */
    private String account;
    private String password;

    /**
     * Recomputed in initData from the order total, pay price and delivery price, so the
     * "pay_discount_value" extra is always overwritten before it is shown.
     */
    private String discountValue;

    /**
     * Registered once from bindListeners during onCreate and unregistered in onPause; its home-key
     * callback only records a statistics event per payWay.
     */
    HomeKeyWatcher homeKeyWatcher;

    private TextView discountPriceText;

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.getId();
            }
        }
    };

    private TextView bottomInfo;

    /**
     * 查询账户信息任务
     */
    class AccountInfoTask extends BaseAsyncTask {

        /**
         * Shows the progress area and hides both the content and the empty-state text while the
         * query runs; it is skipped when the activity is already finishing.
         */
        @Override
        protected void onPreExecute() {
            if (isFinishing()) {
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            noContentText.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread; the params are passed through but queryAccountInfo does not
            // use them.
            return queryAccountInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleAccountResult((AccountInfoResult) result);
        }

        /**
         * Hides the progress area, then either fills the form through updateAccountInfo or shows
         * the failure. The default message covers a null result, and the server's reason replaces
         * it whenever a result exists.
         */
        protected void handleAccountResult(AccountInfoResult result) {
            progressLayout.setVisibility(View.GONE);

            int retCode = 0;
            String msg = getString(R.string.str_operation_failed);
            if (null != result) {
                msg = result.reason;
                // Only a result code equal to the expected marker counts as success; any other
                // code falls through to the toast and the empty-state text, and the scroll view
                // stays hidden.
                if ("".equals(result.result)) {
                    retCode = 1; // 成功
                    updateAccountInfo(result.accountInfo);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
            // retCode stays 0 for a null result or an unmatched code. For example, a network
            // exception gives a null result, so the generic "operation failed" toast appears.
            if (retCode == 0) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                noContentText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Looks up the account of the logged-in user's id; any exception is printed and turned
         * into a null result, which handleAccountResult treats as a failure.
         */
        protected AccountInfoResult queryAccountInfo(String... params) {
            AccountInfoResult result = null;
            try {
                result = CinemaApi.getAccountInfo(activity,
                        RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * Shows the back icon and routes its clicks to onClick, which calls onBackPressed so the same
     * result and statistics logic runs.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    /**
     * Safe to call when the dialog was never created; it dismisses only a dialog that is currently
     * showing.
     */
    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Maps payWay to the subtype string sent to PayOrderTask: 1 becomes "7", 2 becomes "33" and 3
     * becomes "0". Any other payWay, such as the 0 left when the intent had no extras, leaves -1
     * and returns before a task is created.
     */
    public void startPayment() {
        int paymentSubtype = -1;
        switch (payWay) {
            case 1:
                paymentSubtype = 7;
                break;
            case 2:
                paymentSubtype = 33;
                break;
            case 3:
                paymentSubtype = 0;
                break;
            default:
                break;
        }

        if (paymentSubtype == -1) {
            return;
        }
        // A new task is built for each attempt, because an AsyncTask-style task can only be
        // executed once.
        paymentTask = new PayOrderTask(activity);
        paymentTask.setCallback(new PayOrderTask.PayOrderCallback2() {

            @Override
            public void onPreLoad() {
                // Marking the start here lets onBackPressed report RESULT_OK when the user leaves
                // after a payment began but before it succeeded.
                payStarted = true;
                if (!isFinishing()) {
                    showLoading(activity.getString(R.string.sending_msg));
                }
            }

            @Override
            public void onLoaded(PayOrderResult result) {
                if (!isFinishing()) {
                    dismissDialog();
                }
                // A task cancelled from onStop or from the dialog's cancel listener drops its
                // result after the dialog is dismissed, so no result page or error dialog appears.
                if (paymentTask.isCancelled()) {
                    return;
                }
                int retCode = 0;
                String msg = getString(R.string.str_operation_failed);
                if (null != result) {
                    msg = result.reason;
                    if ("".equals(result.result)) {
                        retCode = 1; // 成功
                        paySucceeded = true;
                        // Success sets paySucceeded before leaving, so onBackPressed no longer
                        // reports the attempt as unfinished.
                        gotoResultPage();
                    }
                }
                // On failure each payWay records its own statistics event before the message is
                // shown.
                if (retCode == 0) {
                    switch (payWay) {
                        case 1:
                            ClickStatistics.onEvent("", "", null);
                            break;
                        case 2:
                            ClickStatistics.onEvent("", "", null);
                            break;
                        case 3:
                            ClickStatistics.onEvent("", "", null);
                            break;
                        default:
                            break;
                    }

                    if (result != null && "".equals(result.result)) {
                        AppUtils.showPromptDialog(activity, msg, new MessageDialog.MenuClickListener() {

                            @Override
                            public void onMenuClick(MessageDialog dialog, int menuId) {
                                switch (menuId) {
                                    case 1:
                                        application.setCityLocked(true);
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                }
                            }
                        });
                    } else {
                        // For payWay 2 no dialog is shown on this path; payWay 1 and 3 show the
                        // server reason in a single-button prompt.
                        if (payWay != 2) {
                            AppUtils.showDialog(PayWayByAccountAct.this, getString(R.string.warm_prompt), msg,
                                    getString(R.string.confirm), false, null, null);
                        }
                    }
                }
            }
        });
        // Only payWay 3 sends a voucher list; it holds one Voucher with the account and password
        // that commitPay captured. The other modes send null.
        List<Voucher> voucher = null;
        if (payWay == 3) {
            voucher = new ArrayList<Voucher>();
            Voucher ffCard = new Voucher();
            ffCard.account = account;
            ffCard.password = password;
            voucher.add(ffCard);
        }
        // The "act" business with a goodsOrder present is sent as the "goods" business type;
        // everything else uses busiType as read in initData.
        if ("act".equals(busiType) && goodsOrder != null) {
            paymentTask.execute(order, order.inceptPhone, paymentSubtype + "", "goods",
                    voucher, "", payRemark, payType.payTypeCode);
        } else {
            paymentTask.execute(order, order.inceptPhone, paymentSubtype + "", busiType, voucher, "", payRemark,
                    payType.payTypeCode);
        }
    }

    /**
     * Request 1002 is the CodeConfirmAct step started from commitPay; only a RESULT_OK return
     * continues to startPayment, and a cancelled check leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    startPayment();
                    break;
            }
        }
    }

    /**
     * Records a statistics event for the current payWay before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        switch (payWay) {
            case 1:
                ClickStatistics.onEvent("", "", null);
                break;
            case 2:
                ClickStatistics.onEvent("", "", null);
                break;
            case 3:
                ClickStatistics.onEvent("", "", null);
                break;
            default:
                break;
        }

        // If a payment started and was not confirmed, RESULT_OK is set with an empty Intent; when
        // no payment started, or it succeeded, the result is left as it was.
        if (payStarted && !paySucceeded) {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    /**
     * Both the title bar's back icon and the commit button send their clicks here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            case R.id.btn_commit:
                // The application-wide secureMode flag stops repeat taps from opening a second
                // confirmation flow. It is set before commitPay runs, and a delayed message 1000
                // is queued on resetHandler 500 ms later.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    commitPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The layout is set before super.onCreate, and then views, listeners and data are initialised
     * in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pay_way_by_account);
        super.onCreate(savedInstanceState);
        activity = this;
        // findViews must run first, because bindListeners sets the commit button's listener and
        // initData writes to several of the views it looks up.
        findViews();
        bindListeners();
        initData();
    }

    /**
     * Every case falls through to the same branch, so the home-key watcher is unregistered on
     * every pause, whatever the payWay.
     */
    @Override
    public void onPause() {
        super.onPause();
        switch (payWay) {
            case 1:
            case 2:
            default:
                if (homeKeyWatcher != null) {
                    homeKeyWatcher.unregister();
                }
                break;
        }
    }

    /**
     * The switch has only a default branch, so no per-payWay work happens on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (payWay) {
            default:
                break;
        }
    }

    /**
     * Cancelling here stops late results from touching the UI after the screen is no longer
     * visible: AccountInfoTask and the payment callback both have checks for a finished or
     * cancelled state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (accountInfoTask != null)
            accountInfoTask.cancel(true);
        if (paymentTask != null)
            paymentTask.cancel(true);
    }

    /**
     * Fills the balance form for payWay 1 or 2 and disables commit when the balance is too low. It
     * does nothing if the account or the order is null, and payWay 3 never reaches it because no
     * query is started for that mode.
     */
    private void updateAccountInfo(AccountInfo accountInfo) {
        if (null == accountInfo || null == order) {
            return;
        }
        // 分配定单和支付信息界面
        infoLayout.setVisibility(View.VISIBLE);
        ffyLayout.setVisibility(View.GONE);

        // Each price is parsed on its own, and a parse failure leaves 0. For example, a malformed
        // coinPrice shows "0" coins needed and never triggers the shortfall warning.
        float orderPrice = 0;
        try {
            orderPrice = Float.parseFloat(order.orderPrice);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        float coinPrice = 0;
        try {
            coinPrice = Float.parseFloat(order.coinPrice);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        float payVipFfyPrice = 0;
        try {
            payVipFfyPrice = Float.parseFloat(payPrice);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        accountText.setText(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone);
        orderPriceText.setText(StringUtils.stripTrailingZeros(orderPrice + "") + getString(R.string.yuan));
        // The button is enabled by default here; the balance checks below may turn it off again.
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setEnabled(true);
        switch (payWay) {
            case 1:
                hfdkLayout.setVisibility(View.VISIBLE);
                coinLayout.setVisibility(View.GONE);
                payMsgText.setText(R.string.pay_hfdk_msg);
                hfdkLimitText.setText(accountInfo.amountLimit + getString(R.string.yuan));
                hfdkText.setText(accountInfo.canuseAmount + getString(R.string.yuan));
                if (goodsOrder != null && "".equals(goodsOrder.selectSendType)) {
                    payPriceLabel.setText("");
                } else {
                    payPriceLabel.setText(R.string.str_pay_price);
                }
                payPriceText.setText(StringUtils.stripTrailingZeros(payVipFfyPrice + "") + getString(R.string.yuan));
                // Compares the amount to pay, not the order total, with the usable balance. For
                // example, payPrice "35" against canuseAmount 30 turns the balance red, shows the
                // warning and disables commit.
                if (payVipFfyPrice > accountInfo.canuseAmount) {
                    hfdkText.setTextColor(Color.RED);
                    warnLayout.setVisibility(View.VISIBLE);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    commitButton.setEnabled(false);
                }
                break;
            case 2:
                hfdkLayout.setVisibility(View.GONE);
                coinLayout.setVisibility(View.VISIBLE);
                payMsgText.setText(R.string.pay_coin_msg);
                coinNumText.setText(accountInfo.useableNum + getString(R.string.mei));
                payPriceLabel.setText(R.string.str_pay_coin);
                payPriceText.setText(StringUtils.stripTrailingZeros(coinPrice + "") + getString(R.string.mei));
                // Coin mode compares the order's coinPrice with the usable coin count instead of
                // any money amount. For example, 3 coins needed with 2 usable blocks the payment.
                if (coinPrice > accountInfo.useableNum) {
                    coinNumText.setTextColor(Color.RED);
                    warnLayout.setVisibility(View.VISIBLE);
                    commitButton.setBackgroundColor(getResources().getColor(R.color.common_bg_normal));
                    commitButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Any dialog that is already showing is dismissed before being shown again, and the text is
     * set after show.
     */
    private void showLoading(String text) {
        initLoadingDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        // The progress text is set after show(), so it applies to the visible dialog.
        loadingDialog.setProgressText(text);
    }

    /**
     * 查找页面元素
     */
    private void findViews() {
        infoLayout = (LinearLayout) findViewById(R.id.ll_infoLayout);
        hfdkLayout = (LinearLayout) findViewById(R.id.ll_hfdk_layout);
        coinLayout = (LinearLayout) findViewById(R.id.ll_coin_layout);
        ffyLayout = (LinearLayout) findViewById(R.id.ll_ffyLayout);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        scrollView = (ScrollView) findViewById(R.id.sc_view);

        noContentText = (TextView) findViewById(R.id.tv_noContent);

        payMsgText = (TextView) findViewById(R.id.pay_msg);
        accountText = (TextView) findViewById(R.id.tv_account);
        hfdkLimitText = (TextView) findViewById(R.id.tv_hfdk_limit);
        hfdkText = (TextView) findViewById(R.id.tv_hfdk);
        coinNumText = (TextView) findViewById(R.id.tv_coin_num);
        orderPriceText = (TextView) findViewById(R.id.tv_order_price);
        payPriceText = (TextView) findViewById(R.id.tv_pay_price);
        payPriceLabel = (TextView) findViewById(R.id.tv_pay_price_text);
        warnLayout = (LinearLayout) findViewById(R.id.tv_warn_msg);
        commitButton = (Button) findViewById(R.id.btn_commit);

        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_pswd);

        bottomInfo = (TextView) findViewById(R.id.tv_bottom_info);
        discountPriceText = (TextView) findViewById(R.id.tv_discount_price);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        commitButton.setOnClickListener(this);
        // Registration happens once here, during onCreate.
        initHomeKeyWatcher();
    }

    /**
     * 首次初始化数据
     */
    private void initData() {

        // Stops at a blocking dialog when no user id is logged in. Otherwise it reads the extras,
        // rewrites the order's prices, chooses the title and form for the payWay, and starts the
        // account query for payWay 1 and 2.
        verifyCodeConfig = AppPreferences.getInstance(activity).getVerifyCodeConfig();
        // With no logged-in user id, a dialog that cannot be dismissed is shown, and its confirm
        // button finishes the activity; nothing else is set up.
        if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
            AppUtils.showDialogWithOptions(activity, getString(R.string.warm_prompt),
                    getString(R.string.pay_error_tips), getString(R.string.confirm), false, null,
                    new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog, int menuId) {
                            switch (menuId) {
                                case 1:
                                    activity.finish();
                                    break;
                            }
                        }
                    }, false);
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // payWay defaults to 1 when the key is missing; if there are no extras at all, payWay
            // stays 0 and order stays null.
            payWay = extras.getInt("pay_way", 1);
            order = (Order) extras.getSerializable("order");
            payType = (PayType) extras.getSerializable("pay_paytype");
            busiType = extras.getString("pay_busi_type");
            useVoucher = extras.getBoolean("is_use_diyongquan", false);
            // A missing order leaves the screen through onBackPressed, and the rest of the setup
            // is skipped.
            if (null == order) {
                onBackPressed();
                Toast.makeText(activity, R.string.load_info_faid, Toast.LENGTH_SHORT).show();
                return;
            }

            String goodsTotalPrice = order.goodsTotalPrice;
            if (goodsTotalPrice == null) {
                goodsTotalPrice = "0";
            }
            // Except for the "goods" business, the goods total is added to orderPrice. For
            // example, goodsTotalPrice "10" and orderPrice "30" become "40". Both strings must
            // parse as decimals, because the BigDecimal constructor throws and nothing here
            // catches it.
            if (!"goods".equals(busiType)) {
                // 订单价格,加上商品价格
                BigDecimal totalDecimal = new BigDecimal(goodsTotalPrice);
                BigDecimal orderPriceDecimal = new BigDecimal(order.orderPrice);
                totalDecimal = totalDecimal.add(orderPriceDecimal);
                order.orderPrice = StringUtils.stripTrailingZeros(totalDecimal.toString());
            } else {
                order.orderPrice = StringUtils.stripTrailingZeros(new BigDecimal(order.orderPrice).toString());
            }
            payPrice = extras.getString("pay_price");
            payPriceCopy = payPrice;
            discountValue = extras.getString("pay_discount_value");
            // Without a delivery price the discount is orderPrice minus payPrice. For example,
            // "40" minus "35" gives "5". This reads orderPrice after the goods total has been
            // added to it.
            if ("".equals(order.deliveryPrice) || order.deliveryPrice == null) {
                discountValue =
                        StringUtils.stripTrailingZeros(new BigDecimal(order.orderPrice).subtract(new BigDecimal(payPrice)).toString());
            } else {
                // 有运费时，优惠值需扣除运费
                BigDecimal paidDecimal = new BigDecimal(order.orderPrice);// 总价
                // With a delivery price the discount is |payPrice - orderPrice - deliveryPrice| as
                // a double. For example, |35 - 40 - 6| gives "11.0", which is then passed through
                // stripTrailingZeros for display.
                discountValue =
                        Math.abs(new BigDecimal(payPrice).subtract(paidDecimal)
                                .subtract(new BigDecimal(order.deliveryPrice)).doubleValue())
                                + "";
            }
            discountPriceText.setText(StringUtils.stripTrailingZeros(discountValue) + getString(R.string.yuan));
            // 订单单价加上商品价格
            BigDecimal totalDecimal = new BigDecimal(goodsTotalPrice);
            // The unit price gets the same goods-total addition. For example, price "30" with
            // goods "10" becomes "40", the value the default confirm message in commitPay uses.
            BigDecimal orderPriceDecimal = new BigDecimal(order.price);
            totalDecimal = totalDecimal.add(orderPriceDecimal);
            order.price = StringUtils.stripTrailingZeros(totalDecimal.toString());
            levelChangeInfo = (LevelChangeInfo) extras.getSerializable("level_change_info");
            // busiType is read again and defaults to "film", so the earlier "goods" check used the
            // raw extra and could have seen null.
            busiType = extras.getString("pay_busi_type");
            if (TextUtils.isEmpty(busiType)) {
                busiType = "film";
            }
            // For "act", either a show-ticket info model or, failing that, a goods order is taken
            // from the intent; gotoResultPage later builds its result model from whichever one is
            // set.
            if (busiType.equals("act")) {
                showTempInfo = (ShowTempInfoModel) getIntent().getSerializableExtra(
                        ShowCommitOrderActivity.ACTION_SHOW_PAY);
                if (showTempInfo == null) {
                    goodsOrder =
                            (GoodsOrder) getIntent().getSerializableExtra(
                                    ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY);
                }
            }
        }
        bottomInfo.setVisibility(View.GONE);
        // Only payWay 3 skips the account query, because its form takes an account and password
        // instead of showing a balance.
        boolean needQuery = true;
        switch (payWay) {
            case 1:
                titleView.setText(R.string.pay_way_hfdk);
                bottomInfo.setVisibility(View.VISIBLE);
                commitButton.setText("");
                break;
            case 2:
                titleView.setText(R.string.pay_way_film_coin);
                bottomInfo.setVisibility(View.VISIBLE);
                commitButton.setText("");
                break;
            case 3:
                titleView.setText(R.string.pay_way_ffy);
                // The account and password form is shown at once, and the account field is
                // pre-filled with the order's receiving phone.
                showFfyMode();
                needQuery = false;
                break;
        }

        payRemark = "";
        // 查询账户信息
        if (needQuery) {
            // Runs only after all the order fields above are set, because handleAccountResult
            // reads order and payPrice through updateAccountInfo.
            accountInfoTask = new AccountInfoTask();
            accountInfoTask.execute(new String[0]);
        }
    }

    /**
     * The home-key callback only logs and records a per-payWay statistics event; it does not
     * cancel the payment or change any result.
     */
    private void initHomeKeyWatcher() {
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {

            @Override
            public void onHomeKey() {
                Logger2.debug("HOME", "@@...abc... PayWayByAccountAct - > onHomePressed");
                switch (payWay) {
                    case 1:
                        ClickStatistics.onEvent("", "", null);
                        break;
                    case 2:
                        ClickStatistics.onEvent("", "", null);
                        break;
                    case 3:
                        ClickStatistics.onEvent("", "", null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRecentApps() {

            }

        });
        homeKeyWatcher.register();
    }

    /**
     * 显示账号密码支付界面
     */
    private void showFfyMode() {
        // Hides the balance form and shows the account and password form with the commit button;
        // updateAccountInfo does the opposite for the other modes.
        infoLayout.setVisibility(View.GONE);
        ffyLayout.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);
        payMsgText.setText(R.string.pay_ffy_msg);
        accountInput.setText(order.inceptPhone);
    }

    /**
     * Two destinations depend on the static ShowCommitOrderActivity.payBusiType rather than this
     * screen's busiType. The "act" flow goes to ShowCommitOrderOkActivity and sets RESULT_OK;
     * every other business goes to PaySuccessAct without setting a result.
     */
    private void gotoResultPage() {
        // 显示结果页
        if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
            // The shared static flag is cleared, so a later payment does not go into the show flow
            // again by mistake.
            ShowCommitOrderActivity.payBusiType = "";

            ShowOrderCommitOkModel model = new ShowOrderCommitOkModel();
            // Without a goods order, the model is built from showTempInfo, so the "act" flow
            // requires that one of the two was present in the intent.
            if (goodsOrder == null) {
                model.order = showTempInfo.mackOrderInfo.order;
                model.order.showDay = showTempInfo.actTimeShow.showDay;
                model.order.fTitle = showTempInfo.showInfo.fTitle;
                model.actSeats = showTempInfo.mackOrderInfo.actSeats;
            } else {
                model.goodOrder = goodsOrder;
            }

            Intent i = new Intent(PayWayByAccountAct.this, ShowCommitOrderOkActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(ShowCommitOrderActivity.EXTRA_ORDER_INFO, model);
            i.putExtras(b);
            startActivity(i);
            setResult(RESULT_OK);
            finish();
        } else {
            // 票务跳转到订单结果页
            Intent i = new Intent(PayWayByAccountAct.this, PaySuccessAct.class);
            // The order passed on already holds the adjusted orderPrice and price from initData,
            // along with the pay price as first received.
            i.putExtra("order", order);
            i.putExtra("pay_busi_type", busiType);
            i.putExtra("pay_price", payPriceCopy);
            i.putExtra("level_change_info", levelChangeInfo);
            startActivity(i);
            finish();
        }
    }

    /**
     * 提交支付
     */
    private void commitPay() {
        // Checks the input for payWay 3, builds the confirm text for the current mode, and shows a
        // confirm dialog. Payment starts only from that dialog's confirm button, and payWay 1 and
        // 2 may first pass a verify-code step.
        if (payWay == 3) {
            // 检查输入
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                // 输入有误
                Toast.makeText(activity, R.string.msg_input_error_1, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Starts with the order's unit price as a fallback, which the switch overwrites for payWay
        // 1, 2 and 3.
        String msg = getString(R.string.msg_pay_hfdk_confirm, order.price);
        switch (payWay) {
            case 1:
                msg =
                        getString(R.string.msg_pay_hfdk_confirm, StringUtils.stripTrailingZeros(payPrice + ""));
                break;
            case 2:
                msg = getString(R.string.msg_pay_coin_confirm, order.coinPrice);
                break;
            case 3:
                msg =
                        getString(R.string.msg_pay_ffy_confirm, StringUtils.stripTrailingZeros(payPrice + ""));
        }

        // Coin payment always goes through the verify-code decision; payWay 1 does so too, and
        // payWay 3 pays at once after confirming.
        if (payWay == 2) {
            // 影币支付
            ClickStatistics.onEvent("", "", null);
            AppUtils.showDialog(activity, getString(R.string.warm_prompt), msg, getString(R.string.confirm), true,
                    getString(R.string.cancel), new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog, int menuId) {
                            // Only menu id 1, the confirm button, continues; any other id closes
                            // without paying.
                            if (menuId != 1) {
                                return;
                            }
                            EfilmApplication app = (EfilmApplication) getApplicationContext();
                            // A timed-out session clears the application's needUpdate flag, so the
                            // config is fetched again instead of paying directly.
                            if (JumpHelper.isSessionTimedOut(activity) && app.needUpdate) {
                                app.needUpdate = false;
                            }
                            // While needUpdate is still set, payment starts without fetching the
                            // verify-code config.
                            if (!app.needUpdate) {
                                VerifyCodeConfigTask verifyCodeConfigTask = new VerifyCodeConfigTask(activity);
                                verifyCodeConfigTask.setListener(new TaskCallback() {

                                    @Override
                                    public void onPreExecute() {
                                    }

                                    @Override
                                    public void onPostExecute(Object data) {
                                        deliverResult((VerifyCodeConfigResult) data);
                                    }

                                    /**
                                     * 处理返回的数据
                                     */
                                    public void deliverResult(VerifyCodeConfigResult result) {
                                        if (null != result) {
                                            if ("".equals(result.result)) {
                                                verifyCodeConfig = result;
                                                // A return of 1 opens CodeConfirmAct for request
                                                // 1002, and onActivityResult resumes payment from
                                                // there. Any other value pays at once. A null result
                                                // or an unmatched code does neither, so no payment
                                                // starts.
                                                int verifyType = getVerifyCodeType("");
                                                if (verifyType == 1) {
                                                    Intent i =
                                                            new Intent(activity, CodeConfirmAct.class);
                                                    startActivityForResult(i, 1002);
                                                } else {
                                                    startPayment();
                                                }
                                            }
                                        }
                                    }
                                });
                                verifyCodeConfigTask.execute(new String[0]);
                            } else {
                                // Payment starts without the verify-code check while needUpdate is
                                // still set.
                                startPayment();
                            }

                        }
                    });
        } else {
            // Used for payWay 1 and 3, and for any other payWay, which ends in startPayment
            // returning early.
            AppUtils.showDialog(activity, getString(R.string.warm_prompt), msg,
                    getString(R.string.confirm), true, getString(R.string.cancel),
                    new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog, int menuId) {
                            switch (menuId) {
                                case 1:
                                    // Same decision as the coin path: a timed-out session clears
                                    // needUpdate, then the config is fetched, or, if needUpdate is
                                    // still set, payment starts at once.
                                    if (payWay == 1) {
                                        ClickStatistics.onEvent("", "", null);
                                    } else if (payWay == 3) {
                                        ClickStatistics.onEvent("", "", null);
                                    }
                                    if (payWay == 1) {
                                        EfilmApplication app =
                                                (EfilmApplication) getApplicationContext();
                                        if (JumpHelper.isSessionTimedOut(activity) && app.needUpdate) {
                                            app.needUpdate = false;
                                        }
                                        if (!app.needUpdate) {
                                            VerifyCodeConfigTask verifyCodeConfigTask =
                                                    new VerifyCodeConfigTask(activity);
                                            verifyCodeConfigTask.setListener(new TaskCallback() {

                                                @Override
                                                public void onPreExecute() {
                                                }

                                                @Override
                                                public void onPostExecute(Object data) {
                                                    deliverResult((VerifyCodeConfigResult) data);
                                                }

                                                /**
                                                 * 处理返回的数据
                                                 */
                                                public void deliverResult(VerifyCodeConfigResult result) {
                                                    if (null != result) {
                                                        if ("".equals(result.result)) {
                                                            verifyCodeConfig = result;
                                                            int verifyType = getVerifyCodeType("");
                                                            if (verifyType == 1) {
                                                                Intent i =
                                                                        new Intent(activity,
                                                                                CodeConfirmAct.class);
                                                                startActivityForResult(i, 1002);
                                                            } else {
                                                                startPayment();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                            verifyCodeConfigTask.execute(new String[0]);
                                        } else {
                                            startPayment();
                                        }
                                    } else {
                                        // payWay 3 skips the verify-code config and starts the
                                        // payment at once after confirming.
                                        startPayment();
                                    }
                                    break;
                            }
                        }
                    });
        }

    }

    /**
     * Creates the dialog once but sets its options and cancel listener on every call, so each
     * showLoading leaves it cancelable by back and not by an outside touch.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        // Cancelling the dialog with back cancels the current payment task, whose callback then
        // returns early instead of opening a result page.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != backgroundTask && !backgroundTask.isCancelled()) {
                    backgroundTask.cancel(true);
                }
                if (null != paymentTask && !paymentTask.isCancelled()) {
                    paymentTask.cancel(true);
                }
            }
        });
    }

    /**
     * 根据验证码配置确定支付前的校验方式
     *
     * @param type 配置类型
     * @return 0为无需校验，1为进入验证码页面，2为直接支付
     */
    public int getVerifyCodeType(String type) {
        // Scans every config entry whose type equals the given key. A match whose flag equals the
        // marker sets 1, and a later matching entry with another flag leaves the earlier value in
        // place.
        int verifyType = 0;
        // Returns 0 when there is no fetched or cached config, no config list, or a null key;
        // callers take any value other than 1 as pay at once.
        if (verifyCodeConfig == null || verifyCodeConfig.config == null || type == null) {
            return verifyType;
        }

        // The loop goes through the whole list without stopping early, so duplicate entries for
        // the same type are all checked.
        for (int i = 0; i < verifyCodeConfig.config.size(); i++) {
            VerifyCodeConfig tmpConfig = verifyCodeConfig.config.get(i);
            if (type.equals(tmpConfig.type)) {
                if ("".equals(tmpConfig.flag)) {
                    verifyType = 1;
                } else if ("".equals(tmpConfig.flag)) {
                    verifyType = 2;
                }
            }
        }
        return verifyType;
    }

    static final class FocusListener implements View.OnFocusChangeListener {

        final PayWayByAccountAct activity;

        FocusListener(PayWayByAccountAct activity) {
            this.activity = activity;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.getId();
            }
        }
    }
}
