/*
 * Shows the user's vouchers in three tabs (usable, used and other) and lets the user add a voucher
 * by id and password. Each reload returns to tab 1, clears the per-tab cache and the added flag,
 * and starts a QueryVouchersTask. That task's callback picks one of three panels (list, empty or
 * no network), fills the adapter, caches the list and rewrites the usable count in the shared
 * AccountInfo. Switching tabs shows the cached list and queries only when that list is missing or
 * empty. Adding a voucher runs AddVoucherTask, appends the returned coupons to the adapter, raises
 * the usable count, then queries tab 1 again without redrawing the list.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.VoucherAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherCoupon;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代金券列表页面
 */
public class VoucherListAct extends BaseActivity2 implements OnClickListener {
    /**
     * 日志标志
     */
    private static final String TAG = VoucherListAct.class.getSimpleName();

    /**
     * context实例
     */
    private Activity activity;

    /**
     * loading dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * tab 一布局
     */
    private LinearLayout tabFirstLayout;

    /**
     * tab二布局
     */
    private LinearLayout tabSecondLayout;

    /**
     * tab三布局
     */
    private LinearLayout tabThirdLayout;

    /**
     * tab1下面的bottom lin
     */
    private ImageView bottomLineFirst;

    /**
     * tab2下面的bottom lin
     */
    private ImageView bottomLineSecond;

    /**
     * tab3下面的bottom lin
     */
    private ImageView bottomLineThird;

    /**
     * tab 一可用状态代金券
     */
    private TextView tabCanUseText;

    /**
     * tab 二已用状态代金券
     */
    private TextView tabDonotUseText;

    /**
     * tab 三其他状态代金券
     */
    private TextView tabElseText;

    /**
     * tab1 代金券数量显示
     */
    private TextView tabCanUseCount;

    /**
     * tab2 代金券数量显示
     */
    private TextView tabDonotUseCount;

    /**
     * tab3 代金券数量显示
     */
    private TextView tabElseCount;

    /**
     * Right-hand title text; reloadVouchers sets it to the transfer label and shows it only when
     * EMineActivity2.canSendVoucher equals "1", and a click opens the coupon selection screen with
     * the last usable-voucher result.
     */
    TextView titleRightText;

    /**
     * 查询类型
     */
    private final int queryType = 2;

    /**
     * 查询代金券list任务
     */
    private QueryVouchersTask voucherQueryTask;

    /**
     * 代金券列表ListView
     */
    private ListView couponListView;

    /**
     * 代金券adapter
     */
    VoucherAdapter voucherAdapter;

    /**
     * 无内容panel
     */
    private LinearLayout noContentLayout;

    /**
     * 无网络状况
     */
    private LinearLayout noNetworkLayout;

    /**
     * 添加代金券输入Id Eidt
     */
    private EditText couponIdEdit;

    /**
     * 添加代金券输入密码 Edit
     */
    private EditText passwordEdit;

    /**
     * 添加代金券确认 Button
     */
    private Button confirmButton;

    /**
     * 查看如何使用代金券
     */
    private TextView howToUseVoucherText;
    /**
     * Second "how to use" link, taken from the main layout; the first one lives in the list
     * footer, and both open the same screen.
     */
    private TextView howToUseVoucher2Text;

    /**
     * 添加代用券任务
     */
    private AddVoucherTask addVoucherTask;

    /**
     * 当前选中的Tab
     */
    private int currentTab = 1;

    /**
     * 代用券缓存
     */
    private Map<Integer, List<Voucher>> voucherCache;

    /**
     * Set after a successful add and cleared by every reloadVouchers call, which also runs in
     * onResume; onBackPressed reports RESULT_OK only while it is true.
     */
    private boolean couponAdded = false;

    /**
     * 查询代用券结果
     */
    VoucherResult lastResult;
    /**
     * Result of the most recent tab 1 query, kept apart from lastResult so that the transfer
     * button always works from the usable list, whichever tab was queried last.
     */
    VoucherResult usableResult;

    // 显示进度框
    private void showLoadingDialog(String tip) {
        // 显示进度框
        prepareProgressDialog();
        // A dialog that is already showing is dismissed and shown again, so the new tip is applied
        // to a freshly shown dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        // The text is set after show(), so it is applied once the dialog is already on screen.
        loadingDialog.setProgressText(tip);
    }

    // 切版函数
    private void showPanel(int flag) {
        // Exactly one of the three areas is made visible: 1 shows the list, 2 the empty panel, 3
        // the no-network panel. Any other value leaves visibility unchanged.
        switch (flag) {
            case 1: // 页面显示正常
            {
                noNetworkLayout.setVisibility(View.GONE);
                couponListView.setVisibility(View.VISIBLE);
                noContentLayout.setVisibility(View.GONE);
                break;
            }
            case 2: // 页面显示无内容
            {
                noNetworkLayout.setVisibility(View.GONE);
                couponListView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 3: // 页面显示无网络
            {
                noNetworkLayout.setVisibility(View.VISIBLE);
                couponListView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }
    }

    // 初始化控件
    private void initViews() {
        // 顶部设置
        titleRightText = (TextView) findViewById(R.id.tv_right);

        // 添加代金券panel
        couponIdEdit = (EditText) findViewById(R.id.et_couponId);
        // Restricts the id field to numeric input; the password field keeps its layout-defined
        // type.
        couponIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        passwordEdit = (EditText) findViewById(R.id.et_pswd);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // 分割线以上
        tabFirstLayout = (LinearLayout) findViewById(R.id.TabFirst);
        tabCanUseText = (TextView) findViewById(R.id.tabCanUse);
        tabCanUseCount = (TextView) findViewById(R.id.tabCanUse_count);
        bottomLineFirst = (ImageView) findViewById(R.id.bottomFlimLineFirst);

        tabSecondLayout = (LinearLayout) findViewById(R.id.TabSecond);
        tabDonotUseText = (TextView) findViewById(R.id.tabDonotUse);
        tabDonotUseCount = (TextView) findViewById(R.id.tabDonotUse_count);
        bottomLineSecond = (ImageView) findViewById(R.id.bottomFlimLineSecond);

        tabThirdLayout = (LinearLayout) findViewById(R.id.TabThird);
        tabElseText = (TextView) findViewById(R.id.tabElse);
        tabElseCount = (TextView) findViewById(R.id.tabElse_count);
        bottomLineThird = (ImageView) findViewById(R.id.bottomFlimLineThird);

        // 分割线以下
        couponListView = (ListView) findViewById(R.id.list_coupon);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);

        // 查看如何使用代金券
        howToUseVoucher2Text = (TextView) findViewById(R.id.tv_how_to_use_voucher2);

        // The footer is inflated without a parent, so the layout params of its root are not
        // applied from a container.
        View footerView = LayoutInflater.from(activity).inflate(
                R.layout.how_to_use_voucher_list_footer, null);
        howToUseVoucherText = (TextView) footerView
                .findViewById(R.id.tv_how_to_use_voucher);
        // Added here, before any setAdapter call, because older ListView versions accept footers
        // only before an adapter is set.
        couponListView.addFooterView(footerView);
    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        tabFirstLayout.setOnClickListener(this);
        tabSecondLayout.setOnClickListener(this);
        tabThirdLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The no-network panel itself is clickable and acts as a retry that runs a full reload.
        noNetworkLayout.setOnClickListener(this);
        howToUseVoucherText.setOnClickListener(this);
        howToUseVoucher2Text.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    /**
     * Restarts the screen from a clean state. It cancels any running query, returns to tab 1,
     * rebuilds the cache and adapter, then queries tab 1 and redraws the list. onCreate and
     * onResume both call it, and because onResume follows onCreate, the first query is cancelled
     * and replaced.
     */
    private void reloadVouchers() {
        if (voucherQueryTask != null && !voucherQueryTask.isCancelled()) {
            voucherQueryTask.cancel(true);
        }
        // currentTab must be 1 before the adapter is created, because the adapter is built with
        // the current tab number.
        currentTab = 1;
        resetTabs();
        couponAdded = false;
        // A new map drops lists cached for every tab, so later tab switches query again until
        // fresh results arrive.
        voucherCache = new HashMap<Integer, List<Voucher>>();
        // The new adapter is only attached to the ListView when showVouchers or submitVoucher
        // later calls setAdapter.
        voucherAdapter = new VoucherAdapter(activity, currentTab,
                new ArrayList<Voucher>());
        //设置右上角按钮
        if ("1".equals(EMineActivity2.canSendVoucher)) {
            titleRightText.setText("转赠");
            // Nothing shown here hides the button again.
            titleRightText.setVisibility(View.VISIBLE);
        }
        // updateList is false, so a successful result is drawn as well as cached.
        loadVouchers(false, 1);

        // 一下两步变成下划线
        howToUseVoucherText.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces the paint's whole flag set instead of adding one flag, so underline is
        // the only flag left on both links.
        howToUseVoucher2Text.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Highlights tab 1 and refreshes all three counters from the stored AccountInfo, without
     * querying.
     */
    private void resetTabs() {
        selectFirstTab();
        updateCounts();
    }

    /**
     * Each shown count is the dhq and tdq figures added together; for example, 3 usable dhq and 2
     * usable tdq show "5". With no AccountInfo stored, the text is left unchanged.
     */
    private void updateCanUseCount() {
        AccountInfo info = RepositoryManager.getInstance()
                .getOrderRepository(activity).getAccountInfo();
        if (info != null) {
            tabCanUseCount
                    .setText(String.valueOf(info.dhqCountUsable
                            + info.tdqCountUsable));
        }
    }

    /**
     * Reads AccountInfo once for the used and other counters, while updateCanUseCount reads it
     * again for the usable counter.
     */
    private void updateCounts() {
        AccountInfo info = RepositoryManager.getInstance()
                .getOrderRepository(activity).getAccountInfo();
        updateCanUseCount();
        if (info != null) {
            tabDonotUseCount
                    .setText(String.valueOf(info.dhqCountUsed
                            + info.tdqCountUsed));
            tabElseCount
                    .setText(String.valueOf(info.dhqCountOther
                            + info.tdqCountOther));
        }
    }

    // 选择第一个tab
    private void selectFirstTab() {
        // The three select methods differ only in which tab gets the visible bottom line and the
        // 702a82 color; the other two get an invisible line and 252525.
        bottomLineFirst.setVisibility(View.VISIBLE);
        tabCanUseText.setTextColor(activity.getResources().getColor(
                R.color.color_702a82));

        bottomLineSecond.setVisibility(View.INVISIBLE);
        tabDonotUseText.setTextColor(activity.getResources().getColor(
                R.color.color_252525));

        bottomLineThird.setVisibility(View.INVISIBLE);
        tabElseText
                .setTextColor(activity.getResources().getColor(R.color.color_252525));

        tabCanUseCount.setTextColor(activity.getResources().getColor(R.color.color_702a82));
        tabDonotUseCount.setTextColor(activity.getResources().getColor(R.color.color_252525));
        tabElseCount.setTextColor(activity.getResources().getColor(R.color.color_252525));
    }

    // 选择第二个tab
    private void selectSecondTab() {
        bottomLineFirst.setVisibility(View.INVISIBLE);
        tabCanUseText.setTextColor(activity.getResources().getColor(
                R.color.color_252525));

        bottomLineSecond.setVisibility(View.VISIBLE);
        tabDonotUseText.setTextColor(activity.getResources().getColor(
                R.color.color_702a82));

        bottomLineThird.setVisibility(View.INVISIBLE);
        tabElseText
                .setTextColor(activity.getResources().getColor(R.color.color_252525));

        tabCanUseCount.setTextColor(activity.getResources().getColor(R.color.color_252525));
        tabDonotUseCount.setTextColor(activity.getResources().getColor(R.color.color_702a82));
        tabElseCount.setTextColor(activity.getResources().getColor(R.color.color_252525));
    }

    // 选择第三个tab
    private void selectThirdTab() {
        bottomLineFirst.setVisibility(View.INVISIBLE);
        tabCanUseText.setTextColor(activity.getResources().getColor(
                R.color.color_252525));

        bottomLineSecond.setVisibility(View.INVISIBLE);
        tabDonotUseText.setTextColor(activity.getResources().getColor(
                R.color.color_252525));

        bottomLineThird.setVisibility(View.VISIBLE);
        tabElseText
                .setTextColor(activity.getResources().getColor(R.color.color_702a82));

        tabCanUseCount.setTextColor(activity.getResources().getColor(R.color.color_252525));
        tabDonotUseCount.setTextColor(activity.getResources().getColor(R.color.color_252525));
        tabElseCount.setTextColor(activity.getResources().getColor(R.color.color_702a82));
    }

    /**
     * Toggles rather than hides, so the keyboard is shown if it was hidden. It is called after
     * every add result, whether or not the add succeeded.
     */
    private void toggleSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 预处理progress dialog函数，必须在使用前调用
    private void prepareProgressDialog() {
        // 初始化dialog
        if (loadingDialog == null) {
            // The dialog is created once and reused, but the settings and cancel listener below
            // are applied again on every call.
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelable by the back key but not by touching outside, so back is the only way the user
        // can abort.
        loadingDialog.setCancelable(true);

        // 返回键监听
        loadingDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels whichever of the two tasks is running. A task that
                // is already null or cancelled is skipped.
                if (voucherQueryTask != null && !voucherQueryTask.isCancelled()) {
                    voucherQueryTask.cancel(true);
                }

                if (addVoucherTask != null && !addVoucherTask.isCancelled()) {
                    addVoucherTask.cancel(true);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // The base class runs first, so titleView, leftIcon and rightIcon are ready before they
        // are configured here.
        super.initTitleBar();
        titleView.setText(R.string.str_voucher);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);

        rightIcon.setImageResource(R.drawable.icon_add);
        // The add icon is hidden but still gets a click listener; adding a voucher goes through
        // the form's confirm button.
        rightIcon.setVisibility(View.INVISIBLE);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Does nothing when the tab is already current. Otherwise it shows the cached list at once;
     * when the list is null or empty, it shows the empty panel and queries that tab, and the
     * result replaces the panel.
     */
    public void selectTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            // A missing entry gives null, which showVouchers treats like an empty list.
            List<Voucher> vList = voucherCache.get(tab);
            showVouchers(vList);
            // 若缓存里无数据则再去后台查下
            if (vList == null || vList.isEmpty()) {
                loadVouchers(false, tab);
            }
        }
    }

    /**
     * Reuses the existing adapter by clearing and refilling it, then attaches it again and shows
     * the list panel. An empty or null list only switches to the empty panel and leaves the
     * adapter's contents as they were.
     */
    public void showVouchers(List<Voucher> vList) {
        if (vList == null) {
            vList = new ArrayList<Voucher>();
        }
        if (!vList.isEmpty()) {
            if (voucherAdapter == null) {
                // Only reached when no adapter exists yet; the adapter keeps the tab number that
                // was current when it was created.
                voucherAdapter = new VoucherAdapter(activity, currentTab, vList);
            } else {
                voucherAdapter.clear();
                voucherAdapter.addVouchers(vList);
            }
            couponListView.setAdapter(voucherAdapter);
            showPanel(1);
        } else {
            showPanel(2);
        }
    }

    /**
     * 查询代用券
     *
     * @param updateList 为true时只更新缓存，不刷新列表
     * @param tab        查询的tab
     */
    public void loadVouchers(final boolean updateList, final int tab) {
        // Only one query runs at a time: starting a new one cancels the previous task, so a fast
        // tab switch drops the result of the earlier tab.
        if (voucherQueryTask != null && !voucherQueryTask.isCancelled()) {
            voucherQueryTask.cancel(true);
        }

        // queryType is passed unchanged to both the query and the add task.
        voucherQueryTask = new QueryVouchersTask(activity, queryType, tab);
        voucherQueryTask.setListener(new TaskCallback() {
            public void onResult(VoucherResult ret) {
                // 消除进度框
                dismissDialog();
                // 保存可用代金券查询结果
                if (tab == 1) {
                    // Tab 1 results are saved whatever their outcome, including null, so the
                    // transfer button sees the latest usable query.
                    usableResult = ret;
                }
                lastResult = ret;
                AccountInfo info = RepositoryManager.getInstance()
                        .getOrderRepository(activity).getAccountInfo();
                // Result "00" means success. For tab 1, the list size becomes dhqCountUsable; for
                // example, 4 vouchers set it to 4, and the tab then shows 4 plus tdqCountUsable.
                if (ret != null && "00".equals(ret.result)) {
                    if (ret.listVoucher != null && ret.listVoucher.size() > 0) {
                        // The list panel is shown even when updateList is true, although the
                        // adapter is then left unchanged.
                        showPanel(1);
                        if (info != null && tab == 1) {
                            info.dhqCountUsable = ret.listVoucher.size();
                        }
                        if (!updateList) {
                            showVouchers(ret.listVoucher);
                        }
                        // The key is whatever getStatus() returns on the task held in the field
                        // when this callback runs, while selectTab reads the cache by tab number.
                        voucherCache.put(voucherQueryTask.getStatus(),
                                ret.listVoucher);
                    } else {
                        if (info != null && tab == 1) {
                            info.dhqCountUsable = 0;
                        }
                        showPanel(2);
                    }
                } else if (ret != null && "-2".equals(ret.result)) {
                    if (info != null && tab == 1) {
                        info.dhqCountUsable = 0;
                    }
                    showPanel(3);
                } else {
                    if (info != null && tab == 1) {
                        info.dhqCountUsable = 0;
                    }
                    showPanel(2);
                }
                // Runs on every outcome, so the usable counter always matches the dhqCountUsable
                // value just written.
                updateCanUseCount();
            }

            @Override
            public void onPostExecute(Object value) {
                // Runs the typed handler above; the cast assumes the task posts a VoucherResult or
                // null.
                onResult((VoucherResult) value);
            }

            @Override
            public void onPreExecute() {
                // Skips the dialog while the activity is finishing, since a window cannot be shown
                // for a closing activity.
                if (!isFinishing()) {
                    showLoadingDialog(activity.getString(R.string.sending_msg));
                }
            }
        });
        voucherQueryTask.execute();
    }

    // 消除进度框
    @Override
    public void dismissDialog() {
        // Safe to call when no dialog was ever created, as both result handlers do.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 提交新代金券
     */
    public void submitVoucher() {
        // A new task is created for each submit, and the earlier task reference is replaced
        // without being cancelled.
        addVoucherTask = new AddVoucherTask(activity, queryType);
        addVoucherTask.setListener(new TaskCallback() {
            public void onResult(AddVoucherResult result) {
                // 消除进度框
                dismissDialog();

                boolean success = false;
                // Starts as the generic failure text. Any non-null result replaces it with
                // result.reason, including on success, so a blank reason shows no toast at all.
                String msg = getString(R.string.str_add_coupon_faild);
                if (result != null) {
                    success = "00".equals(result.result);
                    msg = result.reason;
                }
                // 切换软键盘
                toggleSoftKeyboard();

                if (success) {
                    if (result != null && result.coupons != null
                            && result.coupons.size() > 0) {
                        for (int i = 0; i < result.coupons.size(); i++) {
                            VoucherCoupon coupon = result.coupons.get(i);
                            Voucher voucher = new Voucher();
                            voucher.voucherId = coupon.voucherId;
                            voucher.password = coupon.password;
                            // An empty type becomes 2. Any other value must be a decimal integer,
                            // or parseInt throws.
                            voucher.type = TextUtils.isEmpty(coupon.type) ? 2 : Integer
                                    .parseInt(coupon.type);
                            voucher.voucherId = coupon.voucherId;
                            voucher.cost = coupon.discountCash;
                            voucher.useScope = coupon.useScope;
                            voucher.status = coupon.useStatus;
                            voucher.useStatusDesc = coupon.useStatusDesc;
                            voucher.voucherDesc = coupon.voucherDesc;
                            voucher.validDateTo = coupon.endLife;
                            voucher.voucherName = coupon.voucherName;
                            voucher.discountCash = coupon.discountCash;
                            // New coupons are appended to the current adapter, whichever tab it is
                            // showing.
                            voucherAdapter.addVoucher(voucher);
                        }

                        AccountInfo info = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
                        if (info != null) {
                            // The shown count already includes the new coupons before the stored
                            // figure is raised. For example, dhq 2, tdq 1 and 3 added coupons show
                            // 6, and dhq becomes 5.
                            tabCanUseCount.setText(String.valueOf(info.dhqCountUsable + info.tdqCountUsable + result.coupons.size()));
                            info.dhqCountUsable += result.coupons.size();
                        }
                        if (voucherAdapter != null
                                && voucherAdapter.getCount() > 0) {
                            couponListView.setAdapter(voucherAdapter);
                            voucherAdapter.notifyDataSetChanged();
                            // Queries tab 1 again with updateList true, so the cache and the tab 1
                            // count come from the server while the list just drawn stays as it is.
                            loadVouchers(true, 1);
                        } else {
                            showPanel(2);
                        }
                    }

                    // Set on every successful add, even one that returned no coupons, and the form
                    // is cleared for the next entry.
                    couponAdded = true;
                    couponIdEdit.setText("");
                    passwordEdit.setText("");
                }

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    // Returns focus to the id field with the cursor at the end of its text, so the
                    // user can correct it after a failure.
                    couponIdEdit.requestFocus();
                    couponIdEdit.setSelection(couponIdEdit.getText().toString().length());
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onResult((AddVoucherResult) result);
            }

            @Override
            public void onPreExecute() {
                if (!isFinishing()) {
                    showLoadingDialog(activity.getString(R.string.sending_msg));
                }
            }
        });
        addVoucherTask.execute(couponIdEdit.getText().toString(), passwordEdit
                .getText().toString());
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK only if a voucher was added since the last reload; otherwise
        // no result is set.
        if (couponAdded) {
            this.setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_leftIcon: {
                onBackPressed();
                break;
            }

            case R.id.btn_confirm: {
                // Each guarded case sets the global secureMode flag, and further guarded clicks do
                // nothing until it is cleared. A message with code 1000 is posted to resetHandler
                // after 500 ms.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    // Both fields must be non-empty before a request is sent; otherwise the
                    // generic failure toast is shown.
                    if (TextUtils.isEmpty(couponIdEdit.getText().toString())
                            || TextUtils.isEmpty(passwordEdit.getText()
                            .toString())) {
                        Toast.makeText(activity, R.string.str_add_coupon_faild,
                                Toast.LENGTH_LONG).show();
                    } else {
                        submitVoucher();
                    }
                }
                break;
            }

            case R.id.TabFirst: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    // The tab is highlighted before selectTab, so the highlight changes even when
                    // selectTab returns early for the current tab.
                    selectFirstTab();
                    selectTab(1);
                }
                break;
            }

            case R.id.TabSecond: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    selectSecondTab();
                    selectTab(2);
                }
                break;
            }

            case R.id.TabThird: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    selectThirdTab();
                    selectTab(3);
                }
                break;
            }

            case R.id.tv_how_to_use_voucher: {
                // 查看如何使用代金券
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    startActivity(new Intent(this, HowToUseVoucherActivity.class));
                }
                break;
            }

            case R.id.tv_how_to_use_voucher2: {
                // 查看如何使用代金券
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    startActivity(new Intent(this, HowToUseVoucherActivity.class));
                }
                break;
            }

            case R.id.ll_no_network: {
                // Not debounced. reloadVouchers already runs a query whose callback picks the
                // panel; the panel is hidden straight away meanwhile.
                reloadVouchers();
                noNetworkLayout.setVisibility(View.GONE);
                break;
            }

            case R.id.tv_right: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    intent = new Intent(this, SelectCouponListActivity.class);
                    // The no-network toast does not stop the flow; the check below still decides
                    // from the cached tab 1 result.
                    if (!NetworkDetector.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "无网络，请检查设置", Toast.LENGTH_LONG).show();
                    }
                    // Opens the transfer screen only when the last tab 1 query succeeded with at
                    // least one voucher, and passes that whole result plus the type "voucher".
                    if (usableResult != null && "00".equals(usableResult.result) && usableResult.listVoucher != null && usableResult.listVoucher.size() > 0) {
                        intent.putExtra("list", usableResult);
                        intent.putExtra("type", "voucher");
                        // Static field on the target class, set just before launch so that screen
                        // can read which screen opened it.
                        SelectCouponListActivity.targetActivityName = "VoucherListAct";
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, "您没有可转赠的劵", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already works with
        // these views inflated.
        setContentView(R.layout.voucher_list);
        super.onCreate(savedInstanceState);

        // Must be assigned before initViews, which inflates the footer with this context.
        activity = this;
        initViews();
        initListeners();
        reloadVouchers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so counts and lists are queried again and
        // couponAdded is reset each time.
        reloadVouchers();
    }
}
