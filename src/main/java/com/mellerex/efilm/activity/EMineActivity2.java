/*
 * Shows the signed-in user's account page: avatar, member level and expiry, balances, voucher
 * counts, order and notice counts, and links to sub-screens. It works cache-first. refreshData
 * paints what RepositoryManager already holds through showModuleState and updateProfileViews,
 * then, when online, starts ModuleLoadTask, UserInfoTask and the order, keep-order and message
 * tasks, which save fresh results and repaint. Broadcast receivers and onActivityResult feed back
 * into refreshData. onClick gates each entry behind a login check and a shared click guard.
 * Picking a new avatar runs crop, then decode, then a temp JPEG, then AvatarUploadTask.
 */
package com.mellerex.efilm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.AppUtils;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.AdvIconListResult;
import com.mellerex.efilm.model.AdviceIcon;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Message;
import com.mellerex.efilm.model.MessageResult;
import com.mellerex.efilm.model.Module;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.SubModule;
import com.mellerex.efilm.model.UserHeadPicResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.task.AdvIconListTask;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.MessageTask;
import com.mellerex.efilm.task.OrderDtoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UseInviteCodeTask;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.MyProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;

/***
 * 我的电影界面,这里是一个vip卡，显示了余额，并提供了几个子界面入口
 ***/
public class EMineActivity2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EMineActivity2.class.getSimpleName();
    /**
     * Path under external storage where uploadAvatar creates its temporary JPEG; it is joined to
     * the storage root with the platform file separator and created with mkdirs before each
     * upload.
     */
    public static String tempDirName = "efilm/efilm_tmp";

    /**
     * Holds the cropped avatar taken from request 9002. uploadAvatar only proceeds while it is
     * non-null and not recycled, onLoadingComplete swaps it in while avatarPending is set, and
     * onDestroy recycles it.
     */
    private Bitmap avatarBitmap;

    private LinearLayout noNetworkLayout;
    private LinearLayout progressLayout;
    private MyProgressBar progressBar;
    private LinearLayout noContentLayout;
    private ScrollView scrollView;
    private FrameLayout userIconLayout;
    private CircleImageView userIconView;
    private ProgressBar iconProgressBar;
    private ImageView vipIcon;
    private TextView userNameText;
    private TextView userTypeText;
    private TextView loginText;
    private TextView userPhoneText;
    private TextView renewText;
    private TextView identifyTypeText;
    private TextView hfdkLabel;
    private TextView hfdkText;
    private TextView hfdkLimitText;
    private LinearLayout coinLayout;
    private LinearLayout exchangeCouponLayout;
    private LinearLayout couponLayout;
    private LinearLayout businessVoucherLayout;
    private TextView coinCountText;
    private TextView exchangeCouponCountText;
    private TextView couponCountText;
    private TextView businessVoucherCountText;
    private TextView coinText;
    private TextView exchangeCouponText;
    private TextView couponText;
    private TextView businessVoucherText;
    private TextView addressTitleText;
    private TextView addressText;
    private ImageView addressIcon;
    private ImageView moreAddressIcon;
    private ImageView editIcon;
    private TextView pointsText;
    private TextView myOrderText;
    private TextView myOrderNumText;
    /**
     * Static so the static keepOrdersCallback can reach it. initViews and onResume point it at
     * this instance's badge, and onDestroy clears it only when the badge belongs to this activity,
     * so a newer instance's badge survives an older instance being destroyed.
     */
    private static TextView myOrderBadge;
    private TextView noticeText;
    private TextView noticeCountBadge;
    private TextView noticeCountText;
    private LinearLayout hfdkLayout;
    private ImageView redPacketIcon;
    private LinearLayout pointsLayout;
    private LinearLayout pointsLineLayout;
    private LinearLayout myOrderLayout;
    private LinearLayout addressLayout;
    private LinearLayout noticeLayout;
    private RelativeLayout renewLayout;
    private RelativeLayout inviteNewsLayout;
    private TextView inviteNewsText;
    private RelativeLayout inviteLayout;
    private LinearLayout inviteCodeLayout;
    private EditText inviteCodeInput;
    private LinearLayout vipLayout;
    private TextView vipEndDateText;

    /**
     * Copied from the session in onResume, but only when the session value is non-empty, so an
     * earlier value persists across resumes. The voucher, coupon and business-voucher list screens
     * receive it as an extra only when it is non-empty.
     */
    public static String canSendVoucher;

    /**
     * moduleTask and userInfoTask are kept in fields so cancelTasks and refreshData can cancel a
     * running instance. Every other task here is fire-and-forget.
     */
    private ModuleLoadTask moduleTask;
    private UserInfoTask userInfoTask;
    /**
     * True from onLoadingStarted until the download completes or fails. While it is true,
     * AvatarUploadTask does not put its bitmap into the view and leaves that to onLoadingComplete.
     */
    private boolean iconLoading = false;
    /**
     * Set when a new crop arrives and again after a successful upload. The next onLoadingComplete
     * then shows the local avatarBitmap instead of the downloaded image and clears the flag.
     */
    private boolean avatarPending = false;
    /**
     * Set in UserInfoTask.onPreExecute and cleared in onUserDataLoaded. refreshData starts a new
     * user load only while it is false, and it clears the flag itself whenever it starts a module
     * load.
     */
    private volatile boolean userInfoLoading;

    private Activity activity;

    /**
     * Static, so fetchKeepOrders callers can share it without an instance. It writes to the static
     * myOrderBadge, which is the badge of whichever instance ran initViews or onResume last (none
     * once that instance is destroyed). The badge is shown only for a "00" result with at least
     * one kept order.
     */
    static TaskCallback<KeepOrdersResult> keepOrdersCallback = new TaskCallback<KeepOrdersResult>() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(KeepOrdersResult result) {
            deliverResult(result);
        }

        public void deliverResult(KeepOrdersResult result) {
            if (myOrderBadge == null) {
                return;
            }
            // Any missing piece hides the badge: a null result, a code other than "00", a null
            // list or an empty list. For example, "00" with two orders shows it, and "00" with
            // zero orders hides it.
            if (result != null && "00".equals(result.result) && result.orders != null && result.orders.size() > 0) {
                myOrderBadge.setVisibility(View.VISIBLE);
            } else {
                myOrderBadge.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Registered in initTitleBar for "Action_finish_myself" and unregistered in
     * unregisterReceivers. It only repaints from cache through refreshPage and does not check the
     * action, because its filter admits a single action.
     */
    private BroadcastReceiver finishMyselfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPage();
        }
    };
    /**
     * Registered in initTitleBar for "finish_myself". It checks the action before calling
     * refreshPage, which repaints from cache without forcing a module reload.
     */
    private BroadcastReceiver finishMyselfActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("finish_myself")) {
                refreshPage();
            }
        }
    };

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Adjusts only the displayed coin count after a transfer screen reports the amount sent; the
     * cached AccountInfo is untouched, so the next updateProfileViews shows the server figure
     * again.
     */
    private BroadcastReceiver coinTransReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("COIN_TRANS_COMPLETE")) {
                String coinNumber = intent.getStringExtra("coinNumber");
                // Both the shown text and the "coinNumber" extra must parse as integers, otherwise
                // Integer.valueOf throws NumberFormatException. Example: shown "50" and extra "20"
                // give "30".
                int coin = Integer.valueOf(coinCountText.getText().toString());
                coin -= Integer.valueOf(coinNumber);
                coinCountText.setText(coin + "");
            }
        }
    };

    /**
     * On the logout broadcast, refreshPage runs. With an empty user id, refreshData then takes its
     * guest branch, which zeroes the counts and shows the login prompt.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.loginout.action")) {
                refreshPage();
            }
        }
    };

    private BroadcastReceiver cancelKeepOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bc_cancle_keeporder")) {
                // When the cached keep-order list has exactly one entry, the cancelled order was
                // its last, so the badge is hidden at once without waiting for the server.
                KeepOrdersResult keeporder = RepositoryManager.getInstance().getOrderRepository(activity).getKeepOrders();
                if (keeporder != null && keeporder.orders != null && keeporder.orders.size() == 1) {
                    myOrderBadge.setVisibility(View.GONE);
                }
                // A fresh keep-order fetch is queued 20 ms later on a Handler bound to the
                // receiving thread. It passes a null callback, so the badge is not touched through
                // keepOrdersCallback by this fetch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchKeepOrders(activity, "all", null);
                    }
                }, 20);
            }
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the other refresh receivers, this one passes true, so an online refresh
            // reloads modules and user data even when modules were loaded before.
            if (intent.getAction().equals("bc_refresh_minedata")) {
                refreshData(true);
            }
        }
    };

    /**
     * Counts messages whose status is "0" by collecting them and taking the list size. A null
     * result, a null list or an empty list gives 0. Example: statuses "0", "1", "0" give 2.
     */
    private int countUnreadMessages(MessageResult result) {
        int count = 0;
        if (result != null && result.listMessage != null && result.listMessage.size() > 0) {
            List<Message> list = new ArrayList<Message>();
            for (Message message : result.listMessage) {
                if ("0".equals(message.status)) {
                    list.add(message);
                }
            }
            count = list.size();
        }
        return count;
    }

    /**
     * Static so it can run without an instance. Each call builds and runs a new KeepOrdersTask
     * with the given busiType; both callers here pass "all". The callback may be null, as in
     * cancelKeepOrderReceiver.
     */
    public static void fetchKeepOrders(Activity activity, String busiType, TaskCallback<KeepOrdersResult> callback) {
        final KeepOrdersTask task = new KeepOrdersTask(activity, callback, false);
        task.setBusiType(busiType);
        task.execute();
    }

    /**
     * Rebuilds the optional entries from a module list. It first hides or resets the entries that
     * depend on modules, then reveals each one whose sub-module code appears. Because of that
     * order, an entry whose code is absent stays hidden. coinLayout and pointsLayout are only ever
     * shown here, never hidden. A null module list leaves every view as it was.
     */
    private void applyModules(ModuleResult moduleResult) {
        List<Module> modules = moduleResult.modules;
        if (modules != null) {
            hfdkLayout.setVisibility(View.GONE);
            coinText.setText("影币");
            couponLayout.setVisibility(View.GONE);
            exchangeCouponLayout.setVisibility(View.GONE);
            myOrderLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            // The red-packet icon is hidden only when all three share flags equal "0". Nothing
            // here shows it again.
            if ("0".equals(moduleResult.filmShareFlag) && "0".equals(moduleResult.actShareFlag) && "0".equals(moduleResult.goodsShareFlag)) {
                redPacketIcon.setVisibility(View.GONE);
            }

            for (Module module : modules) {
                if (module != null) {
                    // Sub-modules are matched in list order, so when a code repeats, the last
                    // one's moduleName wins for labels. Codes not listed below are ignored.
                    for (SubModule subModule : module.subModules) {
                        if (subModule == null) {
                            continue;
                        }
                        if ("2101".equals(subModule.moduleCode)) {
                            hfdkLayout.setVisibility(View.VISIBLE);
                        } else if ("2102".equals(subModule.moduleCode)) {
                            hfdkLayout.setVisibility(View.VISIBLE);
                            hfdkText.setVisibility(View.VISIBLE);
                            // Only 2102 also reveals the amount text and relabels the row with the
                            // module name plus a full-width colon. 2101 reveals the row and keeps
                            // its existing label.
                            hfdkLabel.setText(subModule.moduleName + "：");
                        } else if ("2103".equals(subModule.moduleCode)) {
                            coinLayout.setVisibility(View.VISIBLE);
                            coinText.setText(subModule.moduleName);
                        } else if ("2201".equals(subModule.moduleCode)) {
                            couponLayout.setVisibility(View.VISIBLE);
                            couponText.setText(subModule.moduleName);
                        } else if ("2202".equals(subModule.moduleCode)) {
                            exchangeCouponLayout.setVisibility(View.VISIBLE);
                            exchangeCouponText.setText(subModule.moduleName);
                        } else if ("2203".equals(subModule.moduleCode)) {
                            pointsText.setText(subModule.moduleName);
                            pointsLayout.setVisibility(View.VISIBLE);
                            pointsLineLayout.setVisibility(View.VISIBLE);
                        } else if ("2301".equals(subModule.moduleCode)) {
                            myOrderText.setText(subModule.moduleName);
                            myOrderLayout.setVisibility(View.VISIBLE);
                        } else if ("2401".equals(subModule.moduleCode)) {
                            noticeLayout.setVisibility(View.VISIBLE);
                        } else if ("2302".equals(subModule.moduleCode)) {
                        }
                    }
                }
            }
        }
    }

    /***
     * 初始化UI数据
     */
    @SuppressLint("InlinedApi")
    private void initViews() {
        // Every later step dereferences these fields. setListeners and refreshPage in onCreate
        // therefore depend on this method running first, and a layout missing any of these ids
        // would leave a null field.
        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        scrollView = (ScrollView) findViewById(R.id.sc_view);
        // Over-scroll effects are turned off for the main scroll view.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        userIconLayout = (FrameLayout) findViewById(R.id.fl_userIcon);
        userIconView = (CircleImageView) findViewById(R.id.iv_userIcon);
        iconProgressBar = (ProgressBar) findViewById(R.id.progressbar_icon);
        vipIcon = (ImageView) findViewById(R.id.iv_vipIcon);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        userNameText = (TextView) findViewById(R.id.tv_userName);
        userTypeText = (TextView) findViewById(R.id.tv_userType);
        loginText = (TextView) findViewById(R.id.tv_login);
        userPhoneText = (TextView) findViewById(R.id.tv_userPhone);
        renewText = (TextView) findViewById(R.id.xufeiTxt);
        identifyTypeText = (TextView) findViewById(R.id.identifyType);
        hfdkLabel = (TextView) findViewById(R.id.tx_hfdk);
        hfdkText = (TextView) findViewById(R.id.tv_hfdk);
        hfdkLimitText = (TextView) findViewById(R.id.tv_hfdk_limit);
        coinLayout = (LinearLayout) findViewById(R.id.ll_coin);
        exchangeCouponLayout = (LinearLayout) findViewById(R.id.ll_dhq);
        couponLayout = (LinearLayout) findViewById(R.id.ll_dyq);
        businessVoucherLayout = (LinearLayout) findViewById(R.id.ll_sqq);
        coinCountText = (TextView) findViewById(R.id.tv_coin_count);
        exchangeCouponCountText = (TextView) findViewById(R.id.tv_duihuanCoupon_count);
        couponCountText = (TextView) findViewById(R.id.tv_diyongCoupon_count);
        businessVoucherCountText = (TextView) findViewById(R.id.tv_businessVoucher_count);

        coinText = (TextView) findViewById(R.id.tv_coin);
        exchangeCouponText = (TextView) findViewById(R.id.tv_duihuanCoupon);
        couponText = (TextView) findViewById(R.id.tv_diyongCoupon);
        businessVoucherText = (TextView) findViewById(R.id.tv_businessVoucher);
        addressTitleText = (TextView) findViewById(R.id.tv_myReceiveAddress_text);
        addressText = (TextView) findViewById(R.id.tv_myReceiveAddress);
        addressIcon = (ImageView) findViewById(R.id.iv_my_address);
        moreAddressIcon = (ImageView) findViewById(R.id.iv_more_address);

        coinText = (TextView) findViewById(R.id.tv_coin);
        exchangeCouponText = (TextView) findViewById(R.id.tv_duihuanCoupon);
        couponText = (TextView) findViewById(R.id.tv_diyongCoupon);
        pointsText = (TextView) findViewById(R.id.tv_jifen_text);
        myOrderText = (TextView) findViewById(R.id.tv_myOrder_text);
        myOrderNumText = (TextView) findViewById(R.id.tv_myOrder_num);
        // Rebinds the static badge, so keepOrdersCallback updates this instance from now on.
        myOrderBadge = (TextView) findViewById(R.id.tv_myOrder);
        noticeText = (TextView) findViewById(R.id.tv_notice_text);

        hfdkLayout = (LinearLayout) findViewById(R.id.ll_hfdk);
        pointsLayout = (LinearLayout) findViewById(R.id.ll_jifen);
        pointsLineLayout = (LinearLayout) findViewById(R.id.ll_jifen_line);
        myOrderLayout = (LinearLayout) findViewById(R.id.ll_myOrder);
        addressLayout = (LinearLayout) findViewById(R.id.ll_myAddress);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        noticeCountBadge = (TextView) findViewById(R.id.tv_notice_count);
        noticeCountText = (TextView) findViewById(R.id.tv_notice_count_num);
        renewLayout = (RelativeLayout) findViewById(R.id.xufei_bg);
        inviteNewsLayout = (RelativeLayout) findViewById(R.id.rl_invite_news_num);
        inviteNewsText = (TextView) findViewById(R.id.tv_invite_news_num);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);

        inviteCodeLayout = (LinearLayout) findViewById(R.id.ll_share_invite_code);
        inviteCodeInput = (EditText) findViewById(R.id.et_input_invite_code);
        redPacketIcon = (ImageView) findViewById(R.id.iv_hongbao);
        vipLayout = (LinearLayout) findViewById(R.id.ll_vip);
        vipEndDateText = (TextView) findViewById(R.id.tv_vip_end_date);
    }

    /***
     * 添加监听
     */
    private void setListeners() {
        // Every view below is routed to the single onClick switch. The invite input is the
        // exception: it reacts to the Enter key through inviteKeyListener instead of a click.
        noNetworkLayout.setOnClickListener(this);
        noContentLayout.setOnClickListener(this);
        userIconLayout.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        renewText.setOnClickListener(this);
        renewLayout.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        exchangeCouponLayout.setOnClickListener(this);
        businessVoucherLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        inviteCodeInput.setOnKeyListener(inviteKeyListener);
        vipLayout.setOnClickListener(this);
    }

    /**
     * Called from onPause. It cancels only the tracked module and user tasks with interruption
     * allowed; any exception is printed and swallowed. If a cancelled UserInfoTask never reaches
     * onUserDataLoaded, userInfoLoading stays true until refreshData's forced module branch clears
     * it.
     */
    private void cancelTasks() {
        try {
            if (moduleTask != null && !moduleTask.isCancelled()) {
                moduleTask.cancel(true);
            }
            if (userInfoTask != null && !userInfoTask.isCancelled()) {
                userInfoTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints from cache. refreshData(false) reloads modules only when the repository reports
     * they were never fetched. The default avatar is set first so no stale picture shows while
     * data loads.
     */
    private void refreshPage() {
        progressBar.setProgressText(R.string.sending_msg);
        userIconView.setDefaultImage(R.drawable.def_user_icon);
        refreshData(false);
    }

    /**
     * Registers four of the six receivers on the activity. The two finish receivers are registered
     * in initTitleBar. unregisterReceivers removes all six in onDestroy, so both registration
     * paths must have run before the activity is destroyed.
     */
    private void registerReceivers() {
        IntentFilter coinFilter = new IntentFilter("COIN_TRANS_COMPLETE");
        activity.registerReceiver(coinTransReceiver, coinFilter);
        IntentFilter logoutFilter = new IntentFilter("android.loginout.action");
        activity.registerReceiver(logoutReceiver, logoutFilter);
        IntentFilter cancelFilter = new IntentFilter("bc_cancle_keeporder");
        activity.registerReceiver(cancelKeepOrderReceiver, cancelFilter);
        IntentFilter refreshFilter = new IntentFilter("bc_refresh_minedata");
        activity.registerReceiver(refreshReceiver, refreshFilter);
    }

    /**
     * Called from onDestroy. Unregistering a receiver that was never registered throws
     * IllegalArgumentException, so this pairs with registerReceivers and initTitleBar each having
     * run once.
     */
    private void unregisterReceivers() {
        if (coinTransReceiver != null) {
            activity.unregisterReceiver(coinTransReceiver);
        }
        if (logoutReceiver != null) {
            activity.unregisterReceiver(logoutReceiver);
        }
        if (cancelKeepOrderReceiver != null) {
            activity.unregisterReceiver(cancelKeepOrderReceiver);
        }
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
        if (finishMyselfReceiver != null) {
            unregisterReceiver(finishMyselfReceiver);
        }
        if (finishMyselfActionReceiver != null) {
            unregisterReceiver(finishMyselfActionReceiver);
        }
    }

    /**
     * Blocks a second invite submission. UseInviteCodeTask's onPreExecute sets it, and it is
     * cleared 2000 ms after the result arrives, so Enter presses in that window do nothing.
     */
    private boolean inviteSubmitting = false;
    View.OnKeyListener inviteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the Enter key release and consumes it. Other keys fall through with
            // false. A guest is sent to login under 9015, and a RESULT_OK for that code calls
            // submitInviteCode again from onActivityResult.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 9015);
                } else {
                    submitInviteCode();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Hides the soft keyboard and submits only while the input method is active. Nothing is sent
     * when the input is blank or a submission is already in flight. The code is sent as typed,
     * without trimming.
     */
    private void submitInviteCode() {
        InputMethodManager imm = (InputMethodManager) inviteCodeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inviteCodeInput.getApplicationWindowToken(), 0);
            if (!inviteSubmitting && !StringUtils.isBlank(inviteCodeInput.getText().toString())) {
                try {
                    UseInviteCodeTask task = new UseInviteCodeTask(activity, new TaskCallback<BaseResult>() {
                        @Override
                        public void onPreExecute() {
                            EMineActivity2.this.inviteSubmitting = true;
                        }

                        @Override
                        public void onPostExecute(BaseResult result) {
                            deliverResult(result);
                        }

                        public void deliverResult(BaseResult result) {
                            // A null result shows the generic failure string; otherwise the
                            // server's reason is toasted. The input is cleared only for a "00"
                            // result, so a rejected code stays editable.
                            String resultString = activity.getString(R.string.str_operation_failed);
                            if (result != null) {
                                resultString = result.reason;
                                if ("00".equals(result.result)) {
                                    inviteCodeInput.setText("");
                                }
                            }
                            Toast.makeText(activity, resultString, Toast.LENGTH_LONG).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EMineActivity2.this.inviteSubmitting = false;
                                }
                            }, 2000);
                        }
                    });
                    task.execute(new String[]{inviteCodeInput.getText().toString()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadUnreadMessageCount() {
        // Runs a MessageTask with argument 0. It overwrites the notice count and badge only for a
        // "00" result with a non-empty list, so an empty or failed answer keeps whatever count is
        // shown.
        new MessageTask(activity, 0, new MessageTask.MessageCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(MessageResult messageResult) {
                if (messageResult != null && "00".equals(messageResult.result) && messageResult.listMessage != null && messageResult.listMessage.size() > 0) {
                    int count = countUnreadMessages(messageResult);
                    noticeCountText.setText(count + "");
                    if (count > 0) {
                        noticeCountBadge.setVisibility(View.VISIBLE);
                    } else {
                        noticeCountBadge.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }).execute(new String[0]);
    }

    /**
     * Reports missing when either the cached ModuleResult or its modules list is null. An empty
     * but non-null list counts as present.
     */
    private boolean isModuleDataMissing() {
        ModuleResult moduleResult = RepositoryManager.getInstance().getOrderRepository(activity).getModules();
        return moduleResult == null || moduleResult.modules == null;
    }

    private void loadOrders() {
        // The task receives the strings "1" and "15". Only a non-empty "00" answer is saved to the
        // order repository, so an empty or failed answer keeps the previous cache.
        new OrderDtoTask(activity, new TaskCallback<OrderDtoResult>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(OrderDtoResult result) {
                deliverResult(result);
            }

            public void deliverResult(OrderDtoResult result) {
                if (result != null && "00".equals(result.result) && result.orders != null && result.orders.size() > 0) {
                    RepositoryManager.getInstance().getOrderRepository(activity).saveOrders(result);
                }
            }
        }).execute(new String[]{String.valueOf(1), String.valueOf(15)});
    }

    private void openSettings() {
        // The action string is the system settings screen action. It is used from the no-network
        // view.
        Intent intent = new Intent("android.settings.SETTINGS");
        startActivity(intent);
    }

    /**
     * Compresses avatarBitmap at JPEG quality 80 into a file named with the current millisecond
     * time, then starts AvatarUploadTask. Its arguments go in the order user id, file name, File,
     * matching the indexes read in uploadAvatarFile. With no usable bitmap, it toasts failure and
     * restores the default icon.
     */
    private void uploadAvatar() {
        try {
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                File tmpDir = new File(Environment.getExternalStorageDirectory() + System.getProperty("file.separator") + tempDirName);
                tmpDir.mkdirs();
                String avatarName = tmpDir + System.getProperty("file.separator") + System.currentTimeMillis() + ".jpg";
                File f = new File(avatarName);
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
                new AvatarUploadTask(avatarBitmap, f).execute(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId, f.getName(), f);
            } else {
                Toast.makeText(activity, R.string.str_operation_failed, Toast.LENGTH_SHORT).show();
                userIconView.setImageResource(R.drawable.def_user_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints entirely from cache. With cached modules it applies them, fills the profile and shows
     * the scroll view; otherwise it shows the no-content view, whose click retries refreshData. It
     * is used offline, before a fetch, and as the fallback when a module fetch fails.
     */
    private void showModuleState() {
        if (!isModuleDataMissing()) {
            applyModules(RepositoryManager.getInstance().getOrderRepository(activity).getModules());
            updateProfileViews();
            progressLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header and counters from the cached UserInfo and AccountInfo, skipping either one
     * when it is null. For a logged-in user it also starts loadAdviceIcons to toggle the invite
     * views.
     */
    private void updateProfileViews() {
        if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
            loadAdviceIcons();
        }
        UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.headPic)) {
                // While the head picture downloads, the spinner replaces the icon. On failure the
                // default icon returns. On completion a pending local avatar, if still valid,
                // overrides the downloaded image.
                userIconView.loadImage(userInfo.headPic, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        iconLoading = true;
                        userIconView.setVisibility(View.GONE);
                        iconProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        iconLoading = false;
                        userIconView.setImageResource(R.drawable.def_user_icon);
                        userIconView.setVisibility(View.VISIBLE);
                        iconProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        iconLoading = false;
                        if (avatarPending) {
                            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                                userIconView.setImageBitmap(avatarBitmap);
                                avatarPending = false;
                            }
                        }
                        userIconView.setVisibility(View.VISIBLE);
                        iconProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                userIconView.setImageResource(R.drawable.def_user_icon);
                userIconView.setVisibility(View.VISIBLE);
                iconProgressBar.setVisibility(View.GONE);
            }
            showUserName(userInfo.userName);
            userPhoneText.setText(userInfo.tel);
            int vipResId;
            // Levels map to icons: "2" gives gold with the update background, no renew text and a
            // fixed expiry prefix; "3" gives diamond; any other value, including null, gives
            // silver with silver_desc.
            if ("2".equals(userInfo.userLevel)) {
                vipResId = R.drawable.user_gold;
                renewLayout.setBackgroundResource(R.drawable.update_info);
                renewText.setVisibility(View.GONE);
                String endDate = userInfo.endDate;
                vipEndDateText.setText("有效期至：" + endDate);
            } else if ("3".equals(userInfo.userLevel)) {
                vipResId = R.drawable.user_diamond;
                String endDate = userInfo.endDate;
                // For level "3", an end date starting with "2099" or equal to "长期" after trimming
                // shows the fixed "包月会员" label. Any other date goes through the
                // vip_validity_period format, so "2099-12-31" gets the label and "2030-01-01" gets
                // the format.
                if (!TextUtils.isEmpty(endDate) && (endDate.startsWith("2099") || "长期".equals(endDate.trim()))) {
                    vipEndDateText.setText("包月会员");
                } else {
                    vipEndDateText.setText(getString(R.string.vip_validity_period,
                            endDate));
                }
            } else {
                vipResId = R.drawable.user_silver;
                vipEndDateText.setText(R.string.silver_desc);
                renewText.setVisibility(View.GONE);
            }
            vipIcon.setImageResource(vipResId);
            // The renew row shows for level "1" or "2", or for any level with a non-empty end
            // date. Example: level "3" with an empty date hides it, and level "3" with a date
            // shows it.
            if ("1".equals(userInfo.userLevel) || "2".equals(userInfo.userLevel) || !TextUtils.isEmpty(userInfo.endDate)) {
                renewLayout.setVisibility(View.VISIBLE);
            } else {
                renewLayout.setVisibility(View.GONE);
            }
        }
        AccountInfo account = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
        if (account != null) {
            // Amounts are shown as number plus the yuan string; the limit is prefixed with " / ",
            // giving for instance "80元 / 100元".
            hfdkText.setText(account.canuseAmount + getString(R.string.yuan));
            hfdkLimitText.setText(" / " + account.amountLimit + getString(R.string.yuan));
            coinCountText.setText(String.valueOf(account.useableNum));
            couponCountText.setText(String.valueOf(account.yhqCountUsable));
            // The exchange-coupon counter shows the sum of two usable counts. Example: dhq 2 plus
            // tdq 3 shows "5".
            exchangeCouponCountText.setText(String.valueOf(account.dhqCountUsable + account.tdqCountUsable));
            businessVoucherCountText.setText(String.valueOf(account.sqqCountUsable));
            myOrderNumText.setText(account.orderCount + "");
            noticeCountText.setText(account.newMessageNum + "");
            // A count above zero shows the notice badge. Zero makes it INVISIBLE rather than GONE,
            // so the layout keeps its space.
            if (account.newMessageNum > 0) {
                noticeCountBadge.setVisibility(View.VISIBLE);
            } else {
                noticeCountBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The two finish receivers are registered here rather than in registerReceivers, and
        // unregisterReceivers removes them with the activity's own unregisterReceiver.
        IntentFilter filter = new IntentFilter("Action_finish_myself");
        registerReceiver(finishMyselfReceiver, filter);
        IntentFilter filter2 = new IntentFilter("finish_myself");
        registerReceiver(finishMyselfActionReceiver, filter2);
        titleView.setText(R.string.account_index);
    }

    /**
     * Starts the system crop action for a square crop of the given output size and asks for the
     * bitmap to come back in the result extras. The only caller passes 80×80 and 9002. Any launch
     * exception, such as no crop handler, is printed and nothing further happens.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty name replaces the user-type line. An empty or null name shows the set-name
     * prompt and leaves the type line's visibility unchanged.
     */
    public void showUserName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            userTypeText.setVisibility(View.GONE);
            userNameText.setText(userName);
        } else {
            userNameText.setText(R.string.str_set_user_name);
        }
    }

    /**
     * A guest gets a zeroed page with the login prompt. A logged-in user offline sees only the
     * cached state. Online, the cache is painted first, then fresh data is requested.
     * needUpateCache forces the module and user reload; refreshPage and the no-content retry pass
     * false, while onResume, receivers and results pass true.
     */
    public void refreshData(boolean needUpateCache) {
        if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
            scrollView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            iconProgressBar.setVisibility(View.GONE);
            userIconView.setImageResource(R.drawable.def_user_icon);
            userIconView.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.GONE);
            userTypeText.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            hfdkLayout.setVisibility(View.GONE);
            coinCountText.setText("0");
            exchangeCouponCountText.setText("0");
            couponCountText.setText("0");
            businessVoucherCountText.setText("0");
            myOrderNumText.setText("0");
            noticeCountText.setText("0");
            renewLayout.setVisibility(View.VISIBLE);
            identifyTypeText.setText(R.string.silver_desc);
            noticeCountBadge.setVisibility(View.INVISIBLE);
            // The static badge must be bound by initViews or onResume before this runs.
            myOrderBadge.setVisibility(View.GONE);
            inviteCodeLayout.setVisibility(View.VISIBLE);
            inviteCodeInput.setVisibility(View.GONE);
            vipEndDateText.setText("");
            loadAdviceIcons();
        } else {
            iconProgressBar.setVisibility(View.VISIBLE);
            userIconView.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            identifyTypeText.setText(null); // the guest's level line; a user's level is in vipEndDateText
            userNameText.setVisibility(View.VISIBLE);
            userTypeText.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.VISIBLE);
            if (!NetworkUtil.isNetworkConnected((Context) activity)) {
                showModuleState();
            } else {
                showModuleState();
                /* reload modules when they were never loaded or a refresh is forced */
                Boolean modulesLoaded = RepositoryManager.getInstance().getOrderRepository(activity).haveGotModule();
                // A null haveGotModule counts as never loaded. Any running module task is
                // cancelled before a new one starts, so at most one tracked module task runs.
                if (modulesLoaded == null || !modulesLoaded || needUpateCache) {
                    if (null != moduleTask && !moduleTask.isCancelled()) {
                        moduleTask.cancel(true);
                    }
                    moduleTask = new ModuleLoadTask();
                    moduleTask.execute(new String[0]);
                    // Clearing the flag here makes the next block start a user load even when an
                    // older user task has not finished.
                    userInfoLoading = false;
                }
                /* load user data unless a user info task is still running */
                if (!userInfoLoading) {
                    userInfoTask = new UserInfoTask();
                    // The user id is read again from the repository for the task argument.
                    // loadOrders runs alongside, only when a user load is started.
                    userInfoTask.execute(new String[]{RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId});
                    loadOrders();
                }
                // Runs on every online refresh, whatever the cache state. Results reach the static
                // badge through keepOrdersCallback.
                fetchKeepOrders(activity, "all", keepOrdersCallback);
            }
        }
    }

    /**
     * Toggles the invite views from server icons: id "1" controls the invite-code row and id "2"
     * the input box, each visible only when its state is "1". Other ids are ignored. A non-"00" or
     * empty answer leaves both views unchanged.
     */
    public void loadAdviceIcons() {
        new AdvIconListTask(activity, new TaskCallback<AdvIconListResult>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(AdvIconListResult response) {
                deliverResult(response);
            }

            public void deliverResult(AdvIconListResult response) {
                if (response != null && response.result != null) {
                    if ("00".equals(response.result) && response.adviceIcons != null && response.adviceIcons.size() > 0) {
                        int iconCount = response.adviceIcons.size();
                        for (int i = 0; i < iconCount; i++) {
                            AdviceIcon adviceIcon = response.adviceIcons.get(i);
                            if ("1".equals(adviceIcon.id)) {
                                if ("1".equals(adviceIcon.state)) {
                                    inviteCodeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    inviteCodeLayout.setVisibility(View.GONE);
                                }
                            } else if ("2".equals(adviceIcon.id)) {
                                if ("1".equals(adviceIcon.state)) {
                                    inviteCodeInput.setVisibility(View.VISIBLE);
                                } else {
                                    inviteCodeInput.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

        }).execute(new String[0]);
    }

    /**
     * Does nothing unless user info is cached. Otherwise it opens the level-purchase screen with a
     * LevelChangeInfo built from the user and empty or zero values, and its RESULT_OK under 9011
     * is routed to submitInviteCode in onActivityResult.
     */
    public void openBuyLevel() {
        UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
        if (userInfo != null) {
            LevelChangeInfo info = new LevelChangeInfo(userInfo, "", "", "", 0, 0);
            Intent intent = new Intent(activity, BuyLevelOrderAct.class);
            intent.putExtra("level_change_info", info);
            startActivityForResult(intent, 9011);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case 9004:
                    case 9005:
                    case 9006:
                    case 9007:
                    case 9009:
                    case 9010:
                    case 9011:
                    case 9015:
                        // These return codes all end in submitInviteCode. That sends only when the
                        // invite input is non-blank and no submission is in flight, so most
                        // returns send nothing.
                        submitInviteCode();
                        break;
                    case 9003:
                    case 9012:
                        // Return from login or settings refreshes with a forced reload, but only
                        // if a user is now logged in.
                        if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                            refreshData(true);
                        }
                        break;
                    case 9008:
                        refreshData(true);
                        break;
                    case 9014:
                        refreshData(true);
                        break;
                    case 9001:
                        try {
                            final Uri uri;
                            if (data != null) {
                                uri = data.getData();
                            } else {
                                // Falls back to the picture URI stored in settings when no result
                                // intent arrives, or when the intent carries no URI, then crops to
                                // 80×80 and returns under 9002.
                                uri = Uri.parse(RepositoryManager.getInstance().getSettingsRepository(activity).getPictureUri());
                            }
                            cropImage(uri == null ? Uri.parse(RepositoryManager.getInstance().getSettingsRepository(activity).getPictureUri()) : uri, 80, 80,
                                    9002);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 9002:
                        try {
                            // Marked pending first, so an image download already in progress shows
                            // the new bitmap when it completes.
                            avatarPending = true;
                            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                                avatarBitmap = null;
                            }
                            // Decoding first tries the returned URI's path as a file, then the
                            // "data" bitmap extra. A null result intent throws here, and the inner
                            // catch prints it and skips the upload.
                            final Uri uri = data.getData();
                            if (uri != null) {
                                avatarBitmap = BitmapFactory.decodeFile(uri.getPath());
                            }
                            if (avatarBitmap == null) {
                                Bundle extra = data.getExtras();
                                if (extra != null) {
                                    avatarBitmap = (Bitmap) extra.get("data");
                                    if (avatarBitmap != null) {
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    }
                                }
                            }
                            // Uploads whatever bitmap was obtained; uploadAvatar reports failure
                            // itself when none was. A logged-in user then gets a forced refresh.
                            uploadAvatar();
                            if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                                refreshData(true);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records a guest or logged-in back event before finishing, then always returns RESULT_OK
        // to the caller.
        if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
            ClickStatistics.onEvent("0610020412", "点击订单确认（游客）-点击返回", null);
        } else {
            ClickStatistics.onEvent("0610020415", "点击订单确认（登录状态）-点击返回", null);
        }
        this.setResult(Activity.RESULT_OK);
        finish();
    }

    /***
     * 主OnClick入口
     * 各个子btn点击监听的唯一入口
     */
    @Override
    public void onClick(View view) {
        // Every case first checks EfilmApplication.instance.secureMode. It sets the flag so
        // further clicks are ignored, posts message 1000 to resetHandler after 500 ms, then acts.
        // Most cases send a guest to LoginActivity under 9012, whose return triggers a refresh
        // once logged in.
        switch (view.getId()) {
            case R.id.ll_no_content:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    refreshData(false);
                }
                break;
            // iv_leftIcon and iv_rightIcon are not registered in setListeners, so they only arrive
            // here if a view with those ids has this activity as its listener.
            case R.id.iv_leftIcon:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    onBackPressed();
                }
                break;
            case R.id.iv_rightIcon:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    startActivity(new Intent(activity, MoreActivity.class));
                }
                break;
            case R.id.no_network_layout:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    openSettings();
                }
                break;
            // The avatar, the user name and the edit icon all open SettingActivity with the cached
            // UserInfo, and return under 9003 for a forced refresh.
            case R.id.fl_userIcon: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, SettingActivity.class);
                        i.putExtra("user_info", RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo());
                        startActivityForResult(i, 9003);
                    }
                }
                break;
            }
            case R.id.tv_userName: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, SettingActivity.class);
                        i.putExtra("user_info", RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo());
                        startActivityForResult(i, 9003);
                    }
                }
                break;
            }
            case R.id.tv_login:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    Intent i = new Intent(activity, LoginActivity.class);
                    startActivityForResult(i, 9012);
                }
                break;
            case R.id.iv_edit: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020630", "点击更多-个人设置", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, SettingActivity.class);
                        i.putExtra("user_info", RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo());
                        startActivityForResult(i, 9003);
                    }
                }
                break;
            }
            case R.id.ll_myOrder:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020607", "点击我的-我的订单", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, NewOrderListActivity.class);
                        startActivityForResult(i, 9007);
                    }
                }
                break;
            case R.id.ll_myAddress:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, ReceiveAddressListAndAdd.class);
                        startActivityForResult(i, 9007);
                    }
                }
                break;
            case R.id.ll_vip:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020602", "点击我的-升级会员", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        openBuyLevel();
                    }
                }
                break;
            // Unlike the other entries, this one records its statistics event after navigating,
            // whether or not the user was logged in.
            case R.id.ll_dhq:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, VoucherListAct.class);
                        if (!TextUtils.isEmpty(canSendVoucher)) {
                            i.putExtra("canSendVoucher", canSendVoucher);
                        }
                        startActivityForResult(i, 9005);
                    }
                    ClickStatistics.onEvent("0610020605", "点击我的-兑换券", null);
                }
                break;
            case R.id.ll_dyq:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020604", "点击我的-抵用券", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, CouponListAct.class);
                        if (!TextUtils.isEmpty(canSendVoucher)) {
                            i.putExtra("canSendVoucher", canSendVoucher);
                        }
                        // Started without a result code, so returning from the coupon list
                        // triggers no refresh here; only onResume refreshes.
                        startActivity(i);
                    }
                }
                break;
            case R.id.ll_sqq:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, BusinessVoucherListAct.class);
                        if (!TextUtils.isEmpty(canSendVoucher)) {
                            i.putExtra("canSendVoucher", canSendVoucher);
                        }
                        startActivityForResult(i, 9014);
                    }
                }
                break;
            case R.id.ll_coin:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020603", "点击我的-影币", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
                        if (accountInfo != null) {
                            // A null cached AccountInfo makes the coin click do nothing. A
                            // ybAccFlag of "1" shows the frozen-account toast instead of opening
                            // the transfer screen.
                            if ("1".equals(accountInfo.ybAccFlag)) {
                                Toast.makeText(activity, R.string.account_frozen, Toast.LENGTH_SHORT).show();
                            } else {
                                if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                                    Intent i = new Intent(activity, LoginActivity.class);
                                    startActivityForResult(i, 9012);
                                } else {
                                    Intent i = new Intent(activity, FilmCoinTrans.class);
                                    String coinNum = coinCountText.getText().toString();
                                    // The count passed on is the displayed coin text unless it
                                    // reads "0", in which case it is the cached usable number.
                                    // Example: shown "30" after a transfer broadcast gives 30, and
                                    // shown "0" with cached 50 gives 50.
                                    if (!"0".equals(coinNum)) {
                                        i.putExtra("coin_send_num", Integer.valueOf(coinNum));
                                    } else {
                                        i.putExtra("coin_send_num", accountInfo.useableNum);
                                    }
                                    startActivityForResult(i, 9004);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.ll_notice: {
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020609", "点击我的-通知", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, MessageListActivity.class);
                        startActivityForResult(i, 9008);
                        // The notice badge is hidden at once. The 9008 result then forces a
                        // refresh that recomputes the count.
                        noticeCountBadge.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case R.id.ll_jifen:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020606", "点击我的-电信积分换购", null);
                    // This entry has no login gate, and it passes the points title currently
                    // shown, which applyModules may have replaced with a module name.
                    Intent i = new Intent(activity, JiFenActivity.class);
                    i.putExtra("module_title", pointsText.getText().toString());
                    startActivityForResult(i, 9006);
                }
                break;
            case R.id.ll_share_invite_code:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        Intent i = new Intent(activity, InviteListAct.class);
                        startActivityForResult(i, 9009);
                    }
                }
                break;
            case R.id.xufei_bg:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                    ClickStatistics.onEvent("0610020602", "点击我的-升级会员", null);
                    if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 9012);
                    } else {
                        openBuyLevel();
                    }
                }
                break;
            case R.id.rl_invite:
                // Only sets the click guard and performs no navigation.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate. activity is assigned before initViews,
        // refreshPage and registerReceivers, because refreshData and the receivers use it.
        setContentView(R.layout.e_mine_act);
        super.onCreate(savedInstanceState);
        activity = this;
        setExist(true);
        initViews();
        setListeners();
        refreshPage();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling releases the cropped bitmap. An AvatarUploadTask still running keeps its own
        // reference to the same bitmap.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
        // The static badge is cleared only when it belongs to this activity, so an instance
        // created later keeps its binding.
        if (myOrderBadge != null && myOrderBadge.getContext() == this) {
            myOrderBadge = null;
        }
        unregisterReceivers();
    }

    /**
     * 系统按钮的事件监听
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Back is handed to AppUtils.handleBackPress and consumed, so Activity.onKeyDown's
            // default back handling is not run for it. Other keys go to super.
            case KeyEvent.KEYCODE_BACK:
                AppUtils.handleBackPress(activity);
                ret = true;
                break;
            default:
                break;
        }

        return ret ? ret : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the module and user tasks are cancelled. onResume's forced refresh starts them
        // again when online.
        cancelTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the static badge on every resume so keep-order results reach the visible
        // instance.
        myOrderBadge = (TextView) findViewById(R.id.tv_myOrder);
        SessionInfo session = RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo();
        if (session != null && !TextUtils.isEmpty(session.canSendVoucher)) {
            canSendVoucher = session.canSendVoucher;
        }
        // Each resume forces a module and user reload when online, in addition to the cache
        // repaint.
        refreshData(true);
    }

    /**
     * Uploads one avatar file. It keeps its own bitmap and file references, so later changes to
     * the outer avatarBitmap field do not change what it displays or deletes.
     */
    class AvatarUploadTask extends BaseAsyncTask {
        Bitmap avatarBitmap;
        File avatarFile;

        AvatarUploadTask(Bitmap avatarBitmap, File avatarFile) {
            this.avatarBitmap = avatarBitmap;
            this.avatarFile = avatarFile;
        }

        /**
         * Sends userId, headPicFileName and the file as a FileSystemResource under the key
         * headPic. The positions 0, 1 and 2 must match the argument order in uploadAvatar. Any
         * exception yields null, which onAvatarUploaded treats as failure.
         */
        protected UserHeadPicResult uploadAvatarFile(Object... params) {
            UserHeadPicResult userHeadPicResult = null;
            try {
                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("userId", params[0]);
                maps.put("headPicFileName", params[1]);
                maps.put("headPic", new FileSystemResource((File) params[2]));
                userHeadPicResult = CinemaApi.uploadUserHead(activity, maps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userHeadPicResult;
        }

        /**
         * Toasts the server reason, or the generic failure text for null. Only a "00" result
         * updates state and deletes the temporary file, so on failure the JPEG remains in the temp
         * directory.
         */
        public void onAvatarUploaded(UserHeadPicResult userHeadPicResult) {
            try {
                String resultMsg = activity.getString(R.string.str_operation_failed);
                if (userHeadPicResult != null) {
                    resultMsg = userHeadPicResult.reason;
                    if ("00".equals(userHeadPicResult.result)) {
                        // When no head-picture download is running, the bitmap is shown at once,
                        // the new headPic URL is saved into the cached UserInfo, and the page
                        // repaints from cache. A null cached UserInfo throws here; the catch
                        // prints it and the toast is skipped.
                        if (!iconLoading) {
                            userIconView.setImageBitmap(avatarBitmap);
                            iconProgressBar.setVisibility(View.GONE);
                            userIconView.setVisibility(View.VISIBLE);
                            UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
                            userInfo.headPic = userHeadPicResult.headPic;
                            RepositoryManager.getInstance().getOrderRepository(activity).saveUserInfo(userInfo);
                            refreshPage();
                        }
                        // Set even after refreshPage, so a head-picture download started by that
                        // repaint shows the local bitmap when it completes.
                        avatarPending = true;
                        if (avatarFile != null && avatarFile.exists()) {
                            avatarFile.delete();
                        }
                    }
                }
                Toast.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] files) {
            // The Object returned here is cast to UserHeadPicResult in onPostExecute, so the two
            // must agree on type.
            return uploadAvatarFile(files);
        }

        @Override
        public void onPostExecute(Object result) {
            onAvatarUploaded((UserHeadPicResult) result);
        }

        @Override
        public void onPreExecute() {
            iconProgressBar.setVisibility(View.VISIBLE);
            userIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the module list. A "00" answer is saved with the loaded flag and applied at once.
     * Any other answer, or null, falls back to showModuleState and the cached data. A successful
     * load does not itself repaint the profile; UserInfoTask does that.
     */
    class ModuleLoadTask extends BaseAsyncTask {

        protected ModuleResult loadModules(String... params) {
            return CinemaApi.getMyModules(activity);
        }

        protected void onModulesLoaded(ModuleResult moduleResult) {
            progressLayout.setVisibility(View.GONE);
            if (moduleResult != null) {
                if ("00".equals(moduleResult.result)) {
                    RepositoryManager.getInstance().getOrderRepository(activity).saveHaveGotModule(true);
                    RepositoryManager.getInstance().getOrderRepository(activity).saveModules(moduleResult);
                    scrollView.setVisibility(View.VISIBLE);
                    applyModules(moduleResult);
                } else {
                    showModuleState();
                }
            } else {
                showModuleState();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadModules((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onModulesLoaded((ModuleResult) result);
        }

        @Override
        protected void onPreExecute() {
            // Skipped while the activity is finishing. The full-page spinner appears only when no
            // modules are cached; otherwise the cached page stays visible during the fetch.
            if (!activity.isFinishing()) {
                ModuleResult moduleResult = RepositoryManager.getInstance().getOrderRepository(activity).getModules();
                if (moduleResult != null && moduleResult.modules != null) {
                    progressLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
                noContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches user and account info for the given user id, saves them, and repaints the profile
     * when either request reports "00". Its pre- and post-execute hooks bracket userInfoLoading,
     * which refreshData reads to avoid starting a second load.
     */
    class UserInfoTask extends BaseAsyncTask {

        protected Boolean loadUserData(String... params) {
            boolean loadState = false;
            try {
                // An empty or missing user id makes no request and returns false, so the profile
                // is not repainted.
                if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
                    UserInfoResult userInfoResult = CinemaApi.getUserInfo(activity, params[0]);
                    AccountInfoResult accountInfoResult = CinemaApi.getAccountInfo(activity, params[0]);
                    if (userInfoResult != null) {
                        // Each non-null result's payload is saved even when its code is not "00",
                        // so the cache can be overwritten by a failed answer's payload.
                        RepositoryManager.getInstance().getOrderRepository(activity).saveUserInfo(userInfoResult.userInfo);
                        loadState = "00".equals(userInfoResult.result);
                    }
                    if (accountInfoResult != null) {
                        RepositoryManager.getInstance().getOrderRepository(activity).saveAccountInfo(accountInfoResult.accountInfo);
                        // The OR makes either success enough. Example: user "00" with account "99"
                        // returns true, and both non-"00" return false.
                        loadState |= "00".equals(accountInfoResult.result);
                    }
                    // When account info is missing or reports zero new messages, the unread count
                    // is taken from the message list instead.
                    if (accountInfoResult == null || accountInfoResult.accountInfo == null || accountInfoResult.accountInfo.newMessageNum == 0) {
                        loadUnreadMessageCount();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loadState;
        }

        protected void onUserDataLoaded(Boolean loadState) {
            // The profile is repainted only on success. The loading flag is cleared either way, so
            // the next refresh can start another user load.
            if (loadState) {
                updateProfileViews();
            }
            userInfoLoading = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUserData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUserDataLoaded((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            userInfoLoading = true;
        }
    }
}
