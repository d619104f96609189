/*
 * Lets the user choose vouchers to pay for an order passed in the launching intent, shows how much
 * of the price the chosen vouchers cover, and hands the validated selection back to the caller.
 * onCreate loads the user's vouchers with VoucherTask, and buildVoucherShows groups them into
 * VoucherShow entries for an expandable list. Taps go through onChildClick and toggleVoucherCheck,
 * which call refreshPaymentState to recompute coverage and enable the pay button. New vouchers
 * typed into a popup are checked remotely in verifyAndAddVoucher and merged in by addVoucherShow.
 * Paying runs MemberIfExceptionTask, sometimes a code confirmation screen, then
 * validateSelectedVouchers, which sets the result and finishes.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.voucher.OnChildClickListener;
import com.mellerex.efilm.voucher.VoucherAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.MemberIfExceptionResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.model.show.VoucherShow;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.MemberIfExceptionTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.ValidateCouponTask;
import com.mellerex.efilm.task.ValidateCouponTask2;
import com.mellerex.efilm.task.VoucherTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyExpandListView;
import com.mellerex.efilm.home.HomePressListener;
import com.mellerex.efilm.home.HomeWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the two title bar icons and the pay button, and the
 * adapter's child-click listener. onClick and onChildClick are therefore where all user input
 * arrives.
 */
public class PayByVoucherActivity extends BaseActivity2 implements OnClickListener, OnChildClickListener
{
    private static final String TAG = PayByVoucherActivity.class.getSimpleName();
    /** 子分类列表 */
    private LinearLayout voucherContainer;
    /**
     * Both fields are rebound to a freshly inflated popup layout each time the add popup opens.
     * Callbacks that clear them always act on the most recent popup.
     */
    EditText couponIdInput, passwordInput;
    /**
     * Inline message area inside the add popup. It is shown when either field is empty and cleared
     * after a successful add. Its window token is also used to hide the keyboard.
     */
    TextView messageView;
    /** 确定添加代金券按钮 */
    private Button confirmButton;
    /**
     * Read from the "pay_order_info" extra. When it is null, no vouchers are loaded and tapping
     * the pay button starts no task.
     */
    Order order;
    /**
     * Taken from the "pay_busi_type" extra. It falls back to "film" when that extra is missing or
     * empty, and is passed to ValidateCouponTask when the selection is validated.
     */
    private String busiType;

    /** 代金券popupWindow */
    PopupWindow popupWindow;
    /**
     * Root view of the add popup. It is replaced with a new inflation on every tap of the right
     * title icon.
     */
    private View dialogView;
    /** 付款按钮 */
    private Button sureButton;
    /** 进度条 */
    private ProgressBar progressBar;
    /** 显示相应的提示信息的 */
    TextView tipView, verifyResultView;
    /** 选择的代金券类型 */
    private int selectVoucherType = 1;

    /**
     * Background the pay button had in the layout. refreshPaymentState puts it back whenever
     * coverage falls below the full price.
     */
    private Drawable defaultBackground;

    /** 提示 */
    LinearLayout remindLayout;
    /** 自定义列表数据组合 */
    List<VoucherShow> voucherShows = new ArrayList<VoucherShow>();
    /** 当前订单是否满足支付价格 */
    boolean isPriceReached = false;

    private HomeWatcher homeWatcher;
    /** 代金券层级列表 */
    MyExpandListView listView;
    /** 代金券适配器及AdapterData! */
    VoucherAdapter adapter;
    // 新增的代金券 newVoucher.
    Voucher newVoucher;
    /** 查询代金券任务 */
    ValidateCouponTask2 validateCouponTask;
    /** 添加代金券任务 */
    AddVoucherTask addVoucherTask;
    /**
     * Created lazily and shared by the pay flow and both add-voucher flows. Each onPreExecute
     * reconfigures it and shows it again.
     */
    LoadingDialog loadingDialog;
    /**
     * Kept in a field so its own onPostExecute can ask whether it was cancelled.
     */
    MemberIfExceptionTask memberIfExceptionTask;
    LinearLayout progressLayout;
    /**
     * Holds this activity. The anonymous callbacks below use it as their Context.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so the content view already exists while the
        // base class's onCreate runs. titleView, leftIcon and rightIcon used later come from the
        // base class.
        setContentView(R.layout.pay_by_voucher2);
        super.onCreate(savedInstanceState);
        activity = this;
        remindLayout = (LinearLayout) findViewById(R.id.pay_remind);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_value);
        listView = (MyExpandListView) findViewById(R.id.list_coupons);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        progressLayout.setVisibility(View.GONE);
        tipView = (TextView) findViewById(R.id.tv_tip);
        verifyResultView = (TextView) findViewById(R.id.tv_coupon_vefity_result);
        verifyResultView.setVisibility(View.GONE);
        sureButton = (Button) findViewById(R.id.sure_button);
        defaultBackground = sureButton.getBackground();
        sureButton.setOnClickListener(this);
        adapter = new VoucherAdapter(activity, voucherShows);
        adapter.setOnChildClickListener(this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // Returning true consumes every group click, so a group header tap cannot collapse it.
        // Together with the expandGroup loops after each data change, this keeps all groups open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });
        // The pay button starts disabled with its original background. Only refreshPaymentState
        // enables it, once needCal reaches total.
        if (defaultBackground != null)
        {
            sureButton.setBackground(defaultBackground);
        }
        sureButton.setEnabled(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // All three extras are optional. busiType gets its fallback here, and
            // selectVoucherType falls back to 1.
            order = (Order) bundle.getSerializable("pay_order_info");
            busiType = bundle.getString("pay_busi_type");
            if (TextUtils.isEmpty(busiType))
            {
                busiType = "film";
            }
            selectVoucherType = bundle.getInt("pay_select_voucher_type", 1);
        }
        if (order != null)
        {
            titleView.setText(R.string.use_voucher);
            // The voucher list is fetched only when there is an order and the stored login info
            // has a non-empty userId. Otherwise the list stays empty, and vouchers can still be
            // entered through the popup.
            if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId))
            {
                // VoucherTask gets the constant 2 and, at execute, the order number. onPreExecute
                // reveals the progress row and onPostExecute hides it again, whatever the outcome.
                new VoucherTask(this, 2, new TaskListener()
                {
                    @Override
                    public void onPreExecute()
                    {
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(Object t)
                    {
                        VoucherResult result = (VoucherResult) t;
                        progressLayout.setVisibility(View.GONE);
                        // A null result only hides the progress row. A result other than "00" puts
                        // its reason in tipView. A "00" result with a null or empty list shows
                        // nothing.
                        if (result != null)
                        {
                            if ("00".equals(result.result))
                            {
                                if ((result.listVoucher != null) && (!result.listVoucher.isEmpty()))
                                {
                                    // Each returned entry is copied into a new Voucher. The
                                    // returned voucherId is stored in the account field, and
                                    // password, cost, discountCash, useScope, voucherDesc and type
                                    // are copied as they are.
                                    List<Voucher> vouchers = new ArrayList<Voucher>();
                                    for (int i = 0; i < result.listVoucher.size(); i++)
                                    {
                                        Voucher voucher = new Voucher();
                                        voucher.account = result.listVoucher.get(i).voucherId;
                                        voucher.password = result.listVoucher.get(i).password;
                                        voucher.cost = result.listVoucher.get(i).cost;
                                        voucher.discountCash = result.listVoucher.get(i).discountCash;
                                        // A non-empty endLife wins over validDateTo. For example,
                                        // endLife "X" with validDateTo "Y" stores "X", and an
                                        // empty endLife stores "Y".
                                        if (!TextUtils.isEmpty(result.listVoucher.get(i).endLife))
                                        {
                                            voucher.validDateTo = result.listVoucher.get(i).endLife;
                                        }
                                        else
                                        {
                                            voucher.validDateTo = result.listVoucher.get(i).validDateTo;
                                        }
                                        voucher.useScope = result.listVoucher.get(i).useScope;
                                        voucher.voucherDesc = result.listVoucher.get(i).voucherDesc;
                                        voucher.type = result.listVoucher.get(i).type;
                                        vouchers.add(voucher);
                                    }
                                    buildVoucherShows(vouchers);

                                    // The scroll back to the top is deferred by 100 ms instead of
                                    // run at once. It then happens after the view has processed
                                    // the list changes queued just above. scrollTo jumps first and
                                    // smoothScrollTo follows.
                                    final ScrollView view = (ScrollView) findViewById(R.id.sc_view);
                                    view.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            view.scrollTo(0, 0);
                                            view.smoothScrollTo(0, 0);
                                        }
                                    }, 100);
                                }
                            }
                            else
                            {
                                tipView.setVisibility(View.VISIBLE);
                                tipView.setText(result.reason);
                            }
                        }
                    }
                }).execute(order.orderNo);
            }
        }
        // The receiver is registered as the last step of onCreate and unregistered in onDestroy.
        // These two calls must stay paired, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PayOrderActivity.ORDER_CANCEL_ACTION);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * Closes this screen when the order cancel broadcast arrives. It shows a short toast and calls
     * finish on the stored activity.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(PayOrderActivity.ORDER_CANCEL_ACTION))
            {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Only RESULT_OK with request code 1000 or 1002 is handled. 1002 is the code confirmation
     * screen started from the pay flow. A session whose codeFlag is "1" is reset to "0" and saved
     * before the selection is validated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1000 || requestCode == 1002)
            {
                SessionInfo session = RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo();
                if (session != null && "1".equals(session.codeFlag))
                {
                    session.codeFlag = "0";
                    RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(session);
                }
                validateSelectedVouchers();
            }
        }
    }

    /**
     * Final, so subclasses cannot replace it. Both icons route to onClick: the left one acts as
     * back, and the right one opens the add-voucher popup.
     */
    @Override
    protected final void initTitleBar()
    {
        super.initTitleBar();
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);

        rightIcon.setImageResource(R.drawable.add_coupon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            case R.id.iv_rightIcon:
                // The application-wide secureMode flag makes taps that arrive while it is true do
                // nothing. This handler sets it to true and posts a delayed message to the base
                // class's resetHandler. The same pattern guards the pay button.
                if (EfilmApplication.instance.secureMode)
                {
                    return;
                }
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
                // A new popup layout is inflated on every opening, so old field values and
                // messages never carry over.
                dialogView = LayoutInflater.from(this).inflate(R.layout.add_coupon_dlg, null);
                couponIdInput = (EditText) dialogView.findViewById(R.id.et_couponId);
                passwordInput = (EditText) dialogView.findViewById(R.id.et_pswd);
                messageView = (TextView) dialogView.findViewById(R.id.tv_msg);
                confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);
                couponIdInput.setHint("");
                passwordInput.setHint("");
                // The voucher id field accepts digits only. The password field keeps its
                // layout-defined input type.
                couponIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                confirmButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // If either field is empty, the popup shows an inline failure message and
                        // no request is sent.
                        if (TextUtils.isEmpty(couponIdInput.getText().toString())
                                || TextUtils.isEmpty(passwordInput.getText().toString()))
                        {
                            messageView.setText(R.string.str_add_coupon_faild);
                            messageView.setVisibility(View.VISIBLE);
                            return;
                        }
                        String couponId = couponIdInput.getText().toString();
                        String password = passwordInput.getText().toString();
                        if (TextUtils.isEmpty(couponId))
                        {
                            Toast.makeText(PayByVoucherActivity.this,
                                    PayByVoucherActivity.this.getString(R.string.input_arch_account), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        else if (TextUtils.isEmpty(password))
                        {
                            Toast.makeText(PayByVoucherActivity.this,
                                    PayByVoucherActivity.this.getString(R.string.input_arch_password), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // Local duplicate check before any network call. A positive answer only
                        // shows a toast and keeps the popup open.
                        if (containsVoucher(couponId))
                        {
                            Toast.makeText(activity, R.string.str_exist_voucher, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        verifyAndAddVoucher(couponId, password);
                    }

                });

                // Focusable plus INPUT_METHOD_NEEDED lets the text fields receive the soft
                // keyboard. ADJUST_RESIZE lets the window resize for it. A non-null background
                // with outside touch enabled lets a tap outside the popup dismiss it.
                popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // The window alpha is reset to fully opaque just before the popup is shown.
                restoreWindowAlpha();
                popupWindow.setOnDismissListener(new VoucherPopupDismissListener(this, (byte) 0));

                // The popup is centred over the bg_layout view of this screen.
                popupWindow.showAtLocation((View) this.findViewById(R.id.bg_layout), Gravity.CENTER, 0, 0);
                break;
            case R.id.sure_button:
                if (EfilmApplication.instance.secureMode)
                {
                    return;
                }
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
                // Without an order, this tap still sets secureMode and posts the reset message,
                // but starts no task.
                if (order != null)
                {
                    // 支付验证手机
                    ClickStatistics.onEvent("","");
                    // Pay flow, first step: MemberIfExceptionTask decides whether a code
                    // confirmation screen must come before voucher validation.
                    memberIfExceptionTask = new MemberIfExceptionTask(activity);
                    memberIfExceptionTask.setCallback(new TaskCallback()
                    {

                        @Override
                        public void onPreExecute()
                        {
                            if (!isFinishing())
                            {
                                if (loadingDialog == null)
                                {
                                    loadingDialog = new LoadingDialog(activity);
                                }
                                loadingDialog.setCanceledOnTouchOutside(false);
                                loadingDialog.setCancelable(true);
                                // Cancelling the loading dialog cancels the validate and add tasks
                                // if they exist. It does not cancel memberIfExceptionTask, whose
                                // onPostExecute checks its own isCancelled state.
                                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        if ((validateCouponTask != null) && (!validateCouponTask.isCancelled()))
                                        {
                                            validateCouponTask.cancel(true);
                                        }
                                        if ((addVoucherTask != null) && (!addVoucherTask.isCancelled()))
                                        {
                                            addVoucherTask.cancel(true);
                                        }
                                    }
                                });
                                // The shared dialog may still be showing from an earlier flow. It
                                // is dismissed first so the show call below starts it fresh with
                                // the new progress text.
                                if (loadingDialog.isShowing())
                                {
                                    loadingDialog.dismiss();
                                }
                                loadingDialog.show();
                                loadingDialog.setProgressText(activity.getString(R.string.sending_msg));
                            }
                        }

                        @Override
                        public void onPostExecute(Object t)
                        {
                            MemberIfExceptionResult result = (MemberIfExceptionResult) t;
                            // A cancelled task only closes the loading dialog and shows no
                            // message.
                            if (memberIfExceptionTask.isCancelled())
                            {
                                if (!isFinishing())
                                {
                                    dismissProgressDialog();
                                }
                                return;
                            }
                            // outFlag records whether a branch took over the flow. It stays 0 for
                            // a null result or a result other than "00". The warning dialog then
                            // shows result.reason, or the generic failure text when the result is
                            // null.
                            int outFlag = 0;
                            String message = getString(R.string.str_operation_failed);
                            if (result != null)
                            {
                                if ("00".equals(result.result))
                                {
                                    // Flag "1" opens the code confirmation screen, whose OK result
                                    // comes back through onActivityResult with 1002. Any other
                                    // flag validates at once, and the loading dialog stays up
                                    // until validateSelectedVouchers's callback dismisses it.
                                    if ("1".equals(result.flag))
                                    {
                                        outFlag = 1;
                                        dismissProgressDialog();
                                        Intent intent = new Intent(activity, CodeConfirmAct.class);
                                        startActivityForResult(intent, 1002);
                                    }
                                    else
                                    {
                                        outFlag = 1;
                                        validateSelectedVouchers();
                                    }
                                }
                                else
                                {
                                    message = result.reason;
                                }
                            }
                            if (outFlag == 0)
                            {
                                dismissProgressDialog();
                                CommonUtils.showDialog(PayByVoucherActivity.this,
                                        PayByVoucherActivity.this.getString(R.string.warm_prompt),
                                        message,
                                        PayByVoucherActivity.this.getString(R.string.confirm),
                                        false,
                                        null,
                                        null);
                            }
                        }
                    });
                    memberIfExceptionTask.execute();
                }
                break;
        }
    }

    /** 查询代金券 */
    private void verifyAndAddVoucher(String couponId, String password)
    {
        // newVoucher starts with type 2. The server reply may replace that type, and the final
        // type decides which group the voucher joins.
        newVoucher = new Voucher();
        newVoucher.voucherId = couponId;
        newVoucher.password = password;
        newVoucher.type = 2;
        // A logged-in user binds the voucher to the account through AddVoucherTask. Without a
        // userId, the voucher is only checked by ValidateCouponTask2 against the order's phone.
        if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId))
        {
            addVoucherTask = new AddVoucherTask(activity, newVoucher.type);
            addVoucherTask.setListener(new TaskCallback()
            {
                @Override
                public void onPreExecute()
                {
                    if (!isFinishing())
                    {
                        if (loadingDialog == null)
                        {
                            loadingDialog = new LoadingDialog(activity);
                        }
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                if ((validateCouponTask != null) && (!validateCouponTask.isCancelled()))
                                {
                                    validateCouponTask.cancel(true);
                                }
                                if ((addVoucherTask != null) && (!addVoucherTask.isCancelled()))
                                {
                                    addVoucherTask.cancel(true);
                                }
                            }
                        });
                        if (loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        loadingDialog.show();
                        loadingDialog.setProgressText(activity.getString(R.string.sending_msg));
                    }
                }

                @Override
                public void onPostExecute(Object t)
                {
                    AddVoucherResult result = (AddVoucherResult) t;
                    // The loading dialog closes first in every case. A null result returns without
                    // any message, leaving the popup open with the user's input.
                    dismissProgressDialog();
                    if (result == null)
                    {
                        return;
                    }
                    // 代金券绑定成功，更新列表
                    if ("00".equals(result.result))
                    {
                        // The inputs are cleared only after a successful bind, so a failure lets
                        // the user correct the entry.
                        couponIdInput.setText("");
                        passwordInput.setText("");
                        messageView.setText("");
                        verifyResultView.setVisibility(View.GONE);
                        // Server fields overwrite the local ones. isCheck is forced to false so
                        // the voucher enters the list unselected.
                        newVoucher.validDateTo = result.validDate;
                        newVoucher.cost = result.cost;
                        newVoucher.useScope = result.useScope;
                        newVoucher.type = result.type;
                        newVoucher.voucherDesc = result.voucherDesc;
                        newVoucher.voucherId = newVoucher.voucherId;
                        newVoucher.isCheck = false;
                        // True means a voucher with this id is already in its group. That case has
                        // already shown its own toast, so the popup stays open and nothing else
                        // happens.
                        boolean shouldReturn = addVoucherShow();
                        if (shouldReturn)
                        {
                            return;
                        }

                        // isCheck was set false just above, so this branch is the one taken. At
                        // full coverage only a toast is shown. Otherwise the new voucher is
                        // checked and coverage is recomputed.
                        if (!newVoucher.isCheck)
                        {
                            if (isPriceReached)
                            {
                                Toast.makeText(PayByVoucherActivity.this.activity,
                                        "已达本次购票所需券数，去支付吧",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                toggleVoucherCheck(newVoucher);
                            }
                        }
                        else
                        {
                            toggleVoucherCheck(newVoucher);
                        }

                        Toast.makeText(activity, activity.getString(R.string.str_voucher_addSuccess), Toast.LENGTH_SHORT).show();
                        // 关闭输入法
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageView.getWindowToken(), 0);
                        popupWindow.dismiss();

                    }
                    else
                    {
                        // A failed bind shows the server reason as a long toast when there is one.
                        // The popup stays open.
                        if (!TextUtils.isEmpty(result.reason))
                        {
                            Toast.makeText(activity, result.reason, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            addVoucherTask.execute(newVoucher.voucherId, newVoucher.password);
        }
        else
        {
            // Path without a logged-in user. It uses the same loading dialog setup as the bind
            // path, but with the plain loading text.
            validateCouponTask = new ValidateCouponTask2(activity);
            validateCouponTask.setCallback(new TaskCallback()
            {
                @Override
                public void onPreExecute()
                {
                    if (!isFinishing())
                    {
                        if (loadingDialog == null)
                        {
                            loadingDialog = new LoadingDialog(activity);
                        }
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                if ((validateCouponTask != null) && (!validateCouponTask.isCancelled()))
                                {
                                    validateCouponTask.cancel(true);
                                }
                                if ((addVoucherTask != null) && (!addVoucherTask.isCancelled()))
                                {
                                    addVoucherTask.cancel(true);
                                }
                            }
                        });
                        if (loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        loadingDialog.show();
                        loadingDialog.setProgressText(activity.getString(R.string.loading));
                    }
                }

                @Override
                public void onPostExecute(Object t)
                {
                    ValidateCoupon vc = (ValidateCoupon) t;
                    dismissProgressDialog();
                    if (vc != null)
                    {
                        //判断接口报文响应
                        if (!"00".equals(vc.result) || vc.accountInfos.isEmpty())
                        {
                            Toast.makeText(activity, vc.reason, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first returned account info is used. The password the user
                        // typed is copied onto it.
                        Voucher v = vc.accountInfos.get(0);
                        if (v != null)
                        {
                            v.password = newVoucher.password;
                            // Status "0" means the voucher is usable. Its type comes from
                            // accountType and falls back to "2" when that is empty. The rest of
                            // the merge matches the bind path above.
                            if ("0".equals(v.status))
                            {
                                verifyResultView.setVisibility(View.GONE);
                                newVoucher.validDateTo = v.validDateTo;
                                newVoucher.cost = v.cost;
                                newVoucher.useScope = v.useScope;
                                newVoucher.type = Integer.parseInt(TextUtils.isEmpty(v.accountType) ? "2" : v.accountType);
                                newVoucher.voucherDesc = v.voucherDesc;
                                newVoucher.voucherId = newVoucher.voucherId;
                                newVoucher.isCheck = false;
                                boolean shouldReturn = addVoucherShow();
                                if (shouldReturn)
                                {
                                    return;
                                }

                                if (!newVoucher.isCheck)
                                {
                                    if (isPriceReached)
                                    {
                                        Toast.makeText(PayByVoucherActivity.this.activity,
                                                "已达本次购票所需券数，去支付吧",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        toggleVoucherCheck(newVoucher);
                                    }
                                }
                                else
                                {
                                    toggleVoucherCheck(newVoucher);
                                }

                                Toast.makeText(activity, activity.getString(R.string.str_voucher_addSuccess), Toast.LENGTH_SHORT).show();
                                // 关闭输入法
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageView.getWindowToken(), 0);
                                popupWindow.dismiss();

                            }
                            else
                            {
                                // Any other status shows the voucher's own reason if it has one,
                                // or the generic add-failure text.
                                String msg = getString(R.string.str_add_coupon_faild);
                                if (!TextUtils.isEmpty(v.reason))
                                {
                                    msg = v.reason;
                                }
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // ValidateCouponTask2 receives the voucher, its type as a string and the order's phone
            // number.
            validateCouponTask.execute(newVoucher, String.valueOf(newVoucher.type), order.inceptPhone);
        }
    }

    /**
     * 点击代金券
     * 
     * @param v
     */
    private void toggleVoucherCheck(Voucher v)
    {
        // Both branches clear isPriceReached before calling refreshPaymentState, so only the
        // recomputed coverage decides it. That lets unchecking a voucher unlock selection again.
        if (v.isCheck)
        {
            v.isCheck = false;
            isPriceReached = false;
            refreshPaymentState();
        }
        else
        {
            v.isCheck = true;
            isPriceReached = false;
            refreshPaymentState();
        }
        // All groups are re-expanded after the refresh, since the group click handler never lets a
        // group collapse.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }
    }

    /**
     * 判断是否包含指定的 代金券
     * 
     * @param couponId
     * @return false 不包含
     */
    private boolean containsVoucher(String couponId)
    {
        // Compares couponId with the voucherId held in the tag of each child of voucherContainer.
        // Any exception during the scan is swallowed, and the method then answers false, just as
        // for an empty container.
        try
        {
            if (voucherContainer.getChildCount() > 0)
            {
                for (int i = 0; i < voucherContainer.getChildCount(); i++)
                {
                    Voucher v = (Voucher) voucherContainer.getChildAt(i).getTag();
                    if (v != null && couponId.equals(v.voucherId))
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * 构建层级数据
     * @param vouchers
     */
    private void buildVoucherShows(List<Voucher> vouchers)
    {
        // For each price entry of the order, the vouchers whose type matches form one group. The
        // entry's count becomes the group's userNumber. Vouchers are also appended to any group
        // already built with the same userNumber.
        boolean typeIsExsit = false;
        // 构造 每个类型代金券下面的数据.(一次构造)
        String type = "";
        if (order.voucherPrices != null && order.voucherPrices.size() > 0)
        {
            for (int i = 0; i < order.voucherPrices.size(); i++)
            {
                List<Voucher> mVouchers = new ArrayList<Voucher>();
                typeIsExsit = false;
                VoucherShow mVoucherShow = new VoucherShow();
                Order.VoucherPrice mVoucherPrice = order.voucherPrices.get(i);
                for (int j = 0; j < vouchers.size(); j++)
                {
                    // The type is compared as text, because Order.VoucherPrice.type is a String
                    // and Voucher.type is compared through String.valueOf.
                    if (mVoucherPrice.type.equals(String.valueOf(vouchers.get(j).type)))
                    {
                        // 有类型
                        typeIsExsit = true;
                        type = mVoucherPrice.type;
                        // 判断是否有相同的人数
                        for (int n = 0; n < voucherShows.size(); n++)
                        {
                            if (voucherShows != null
                                    && (voucherShows != null && voucherShows.get(n) != null)
                                    && ((voucherShows.get(n).userNumber != null && (voucherShows.get(n).userNumber.equals(mVoucherPrice.count)))))
                            {
                                voucherShows.get(n).vouchers.add(vouchers.get(j));
                                if (!voucherShows.get(n).typeList.contains(mVoucherPrice.type))
                                {
                                    voucherShows.get(n).typeList.add(mVoucherPrice.type);
                                }
                            }
                        }
                        mVouchers.add(vouchers.get(j));
                    }
                }
                // 有类型需要显示 :1 数量默认为0
                if (typeIsExsit)
                {
                    mVoucherShow.userNumber = mVoucherPrice.count;
                    mVoucherShow.vouchers = mVouchers;
                    mVoucherShow.type = type;
                    mVoucherShow.typeList.add(type);
                    mVoucherShow.userCount = 0;
                    voucherShows.add(mVoucherShow);
                }
            }
        }

        //去除重复group
        Map<String, Integer> keys = new HashMap<String, Integer>();
        for (int i = 0; i < voucherShows.size(); i++)
        {
            if (!keys.containsKey(voucherShows.get(i).userNumber))
            {
                keys.put(voucherShows.get(i).userNumber, i);
            }
        }
        List<VoucherShow> mVoucherShows = new ArrayList<VoucherShow>();
        for (Map.Entry<String, Integer> set : keys.entrySet())
        {
            int idx = set.getValue();
            mVoucherShows.add(voucherShows.get(idx));
        }

        //重构VoucherShows
        voucherShows.clear();
        voucherShows.addAll(mVoucherShows);

        if (voucherShows != null && voucherShows.size() >= 2)
        {
            remindLayout.setVisibility(View.VISIBLE);
        }

        //对层级列表排序
        Collections.sort(voucherShows, new Comparator<Object>()
        {
            @Override
            public int compare(Object lhs, Object rhs)
            {
                VoucherShow g1 = (VoucherShow) lhs;
                VoucherShow g2 = (VoucherShow) rhs;
                int cmp = 0;
                try{
                    cmp = Integer.valueOf(g1.userNumber).compareTo(Integer.valueOf(g2.userNumber));
                }catch(Exception e){}
                return cmp;
            }
        });

        // Nothing is checked yet, so each group's userCount, the number of vouchers it still
        // needs, starts at its full userNumber. A non-numeric value gives 0.
        for (int i = 0; i < voucherShows.size(); i++)
        {
            VoucherShow show = voucherShows.get(i);
            try
            {
                show.userCount = Integer.parseInt(show.userNumber);
            }
            catch (Exception e)
            {
                show.userCount = 0;
            }
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }
    }

    /**
     * 恢复窗口透明度
     */
    final void restoreWindowAlpha()
    {
        // Sets the activity window's alpha back to 1.0, fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /** 刷新页面 */
    void refreshPaymentState()
    {
        // A group with userNumber N means N vouchers of that type pay the whole price, so each
        // checked one covers 1/N of it. Coverage is counted in units of 1/total, where total is
        // the product of every group's N.
        long totalCalList[] = new long[voucherShows.size()];
        long numList[] = new long[voucherShows.size()];
        long mNeedCalList[] = new long[voucherShows.size()];
        int index = 0;
        String typeId = "";
        for (int i = 0; i < voucherShows.size(); i++)
        {
            // 个人数 组合
            if (!"".equals(voucherShows.get(i).userNumber))
            {
                // An empty userNumber leaves 0 in totalCalList. total then becomes 0, and the
                // needCal >= total test further down holds.
                totalCalList[i] = Integer.valueOf(voucherShows.get(i).userNumber);
                index = 0; // 当前类型代金券被选中的数量
                typeId = voucherShows.get(i).type;
                // The checked count is summed over every group with the same type as group i.
                // Groups that share a type therefore get the same count.
                for (int j = 0; j < voucherShows.size(); j++)
                {
                    if (voucherShows.get(j).type.equals(typeId))
                    {
                        // 代金券数据相同
                        List<Voucher> mVouchers = voucherShows.get(j).vouchers;
                        for (int k = 0; k < mVouchers.size(); k++)
                        {
                            if (mVouchers.get(k).isCheck)
                            {
                                index++;
                            }
                        }
                    }
                }
                // 相同索引的代金券类型数量一样.
                numList[i] = Integer.valueOf(new StringBuilder(String.valueOf(index)).toString());
            }
        }
        // 产品
        long total = 1;
        // 需要代金券
        long needCal = 0;
        for (int i = 0; i < totalCalList.length; i++)
        {
            // Example: groups with N = 2 and N = 3 give total = 6. The product is a long and grows
            // with each group.
            total *= totalCalList[i];
        }
        for (int i = 0; i < numList.length; i++)
        {
            if ((numList[i] != 0) && (totalCalList[i] != 0))
            {
                // Each group adds checked × total / N, which is exact because N divides total.
                // Example: one checked voucher in the N = 2 group gives 1 × 6 / 2 = 3, that is
                // half the price.
                needCal += (numList[i] * total) / totalCalList[i];
            }
        }

        // 待选购
        long leftCal = total - needCal;
        for (int i = 0; i < totalCalList.length; i++)
        {
            // Vouchers group i alone would still need, rounded up: ceil(3 × 2 / 6) = 1 and ceil(3
            // × 3 / 6) = 2. Over-coverage makes leftCal negative, and the result is clipped to 0.
            mNeedCalList[i] = (long) Math.ceil((double) leftCal * totalCalList[i] / total);
            if (mNeedCalList[i] < 0)
            {
                mNeedCalList[i] = 0;
            }

            if (voucherShows.get(i) != null)
            {
                try
                {
                    voucherShows.get(i).userCount = Integer.parseInt(String.valueOf(mNeedCalList[i]));
                }
                catch (Exception e)
                {
                    voucherShows.get(i).userCount = 0;
                }
            }
        }
        List<Boolean> refreshCount = new ArrayList<Boolean>();
        for (int i = 0; i < totalCalList.length; i++)
        {
            if ((voucherShows.get(i) != null)
                    && ((voucherShows.get(i) != null) && (voucherShows.get(i).userNumber.equals(voucherShows.get(i).userNumber))))
            {
                refreshCount.add(true);
            }
        }

        //头部分数据是否稳定
        boolean isUnityable = true;
        for (Boolean b : refreshCount)
        {
            if (!b)
            {
                isUnityable = false;
                break;
            }
        }

        if (isUnityable)
        {
            // Re-sorts the groups numerically by userNumber, the same order buildVoucherShows and
            // addVoucherShow produce. Adapter positions used by onChildClick then keep matching
            // the list.
            Collections.sort(voucherShows, new Comparator<Object>()
            {

                public int compare(Object lhs, Object rhs)
                {
                    VoucherShow voucherShow0 = (VoucherShow) lhs;
                    VoucherShow voucherShow1 = (VoucherShow) rhs;
                    return Integer.valueOf(voucherShow0.userNumber).compareTo(Integer.valueOf(voucherShow1.userNumber));
                }
            });
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }

        // At full coverage the pay button is enabled, gets the selector background and the bar
        // shows 100. Otherwise the default look comes back and the bar shows the truncated
        // percentage. In the example: 3 × 100 / 6 = 50.
        if (needCal >= total)
        {
            isPriceReached = true;
            sureButton.setEnabled(true);
            sureButton.setBackgroundResource(R.drawable.btn1_selector);
            progressBar.setProgress(100);
        }
        else
        {
            isPriceReached = false;
            sureButton.setEnabled(false);
            sureButton.setBackground(defaultBackground);
            progressBar.setProgress((int) (((double) (needCal * 100) / total)));
        }
    }

    /** 校验已选代金券 */
    final void validateSelectedVouchers()
    {
        // Sends the order, the checked vouchers, busiType and the constant "8". The reply decides
        // whether this screen returns the selection.
        ValidateCouponTask task = new ValidateCouponTask(activity, new TaskCallback()
        {
            public void onPreExecute()
            {

            }

            public void onPostExecute(Object t)
            {
                // Closes the loading dialog the pay flow left open before it started this
                // validation.
                dismissProgressDialog();
                ValidateCoupon vc = (ValidateCoupon) t;
                String message = getString(R.string.str_operation_failed);
                if (vc != null)
                {
                    String resultDesc = vc.reason;
                    if ("00".equals(vc.result))
                    {
                        // The selection is accepted only if every returned entry has status "0". A
                        // null or empty entry list counts as accepted. The first failing entry's
                        // reason is shown as a toast.
                        boolean isValid = true;
                        if ((vc.accountInfos != null) && (vc.accountInfos.size() > 0))
                        {
                            int size = vc.accountInfos.size();
                            for (int i = 0; i < size; i++)
                            {
                                Voucher v = vc.accountInfos.get(i);
                                if (!"0".equals(v.status))
                                {
                                    isValid = false;
                                    resultDesc = v.reason;
                                    break;
                                }
                            }
                        }
                        if (isValid)
                        {
                            // The ValidateCoupon reply goes back to the caller with RESULT_OK, and
                            // the screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("", vc);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(activity, resultDesc, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // A result other than "00" shows the reply's reason in a confirm dialog. A
                        // null reply shows the generic failure text.
                        CommonUtils.showConfirm(activity, resultDesc, null);
                    }
                }
                else
                {
                    CommonUtils.showConfirm(activity, message, null);
                }
            }
        }, order, getCheckedVouchers(), busiType, "8");
        task.execute();
    }

    /**
     * 收集已选中的代金券
     */
    private ArrayList<Voucher> getCheckedVouchers()
    {
        // Collects the checked vouchers in group order, and within each group in list order.
        // Validation receives them in the order they are displayed.
        ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
        for (int i = 0; i < voucherShows.size(); i++)
        {
            List<Voucher> vouchers2 = voucherShows.get(i).vouchers;
            for (int j = 0; j < vouchers2.size(); j++)
            {
                if (vouchers2.get(j).isCheck)
                {
                    vouchers.add(vouchers2.get(j));
                }
            }
        }
        return vouchers;
    }

    /** 将新增代金券加入层级列表，已录入时返回 true */
    private boolean addVoucherShow()
    {
        boolean isExsitVoucherType = false;
        // Only the first group whose type matches the new voucher's type is used.
        for (VoucherShow vs : voucherShows)
        {
            if (String.valueOf(newVoucher.type).equals(vs.type) 
                    || vs.typeList.contains(newVoucher.type))
            {
                isExsitVoucherType = true;
                for (Voucher v : vs.vouchers)
                {
                    // A voucher already in that group with the same voucherId stops the add with a
                    // toast. True tells the caller to leave the popup open.
                    if (v.voucherId != null && v.voucherId.equals(newVoucher.voucherId))
                    {
                        Toast.makeText(activity, "该券已录入,不能重复录入!", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                // The new voucher is put at the top of its group so it appears first.
                vs.vouchers.add(0, newVoucher);
                break;
            }
        }
        
        // No group for this type yet, so a new one is built. userNumber comes from the order's
        // price entry of the same type, or falls back to "2" when no entry matches.
        if (!isExsitVoucherType)
        {
            // 构造VoucherShow
            VoucherShow show = new VoucherShow();
            String userCount = "2";
            String voucherType = String.valueOf(newVoucher.type);
            for (int i = 0; i < order.voucherPrices.size(); i++)
            {
                if (voucherType.equals(order.voucherPrices.get(i).type))
                {
                    userCount = order.voucherPrices.get(i).count;
                    break;
                }
            }
            show.userNumber = userCount;
            show.vouchers.add(0, newVoucher);
            show.type = String.valueOf(newVoucher.type);
            show.userCount = 0;
            show.typeList.add(String.valueOf(newVoucher.type));
            voucherShows.add(show);
        }
        
        //对层级列表排序
        Collections.sort(voucherShows, new Comparator<Object>()
        {
            @Override
            public int compare(Object lhs, Object rhs)
            {
                VoucherShow g1 = (VoucherShow) lhs;
                VoucherShow g2 = (VoucherShow) rhs;
                return Integer.valueOf(g1.userNumber).compareTo(Integer.valueOf(g2.userNumber));
            }
        });
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }
        
        return false;
    }

    /**
     * The positions index voucherShows directly, which relies on the adapter showing this list in
     * this order. Checking is refused at full coverage, while unchecking is always allowed.
     */
    @Override
    public final void onChildClick(int groupPosition, int childPosition)
    {
        Voucher v = voucherShows.get(groupPosition).vouchers.get(childPosition);
        if (!v.isCheck)
        {
            if (isPriceReached)
            {
                Toast.makeText(PayByVoucherActivity.this.activity,
                        "已达本次购票所需券数，去支付吧",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            toggleVoucherCheck(v);
        }
        else
        {
            toggleVoucherCheck(v);
        }
    }

    /**
     * Records a click event before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed()
    {
        ClickStatistics.onEvent("","");
        super.onBackPressed();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. Every task callback can
     * therefore call it without checking first.
     */
    public final void dismissProgressDialog()
    {
        // 关闭加载框
        if ((loadingDialog != null) && (loadingDialog.isShowing()))
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * The watcher is unregistered on pause, matching the new one registered in each onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (homeWatcher != null)
        {
            homeWatcher.unregister();
        }
    }

    /**
     * A new HomeWatcher is created and registered on every resume. Its listener only records a
     * click event when home is pressed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setListener(new HomePressListener()
        {
            @Override
            public void onHomePressed()
            {
                // 统计
                ClickStatistics.onEvent("","");
            }
        });
        homeWatcher.register();
    }
}
