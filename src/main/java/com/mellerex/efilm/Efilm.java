/*
 * Runs the launch screen. On creation it requests a location fix, prepares an SMS-code observer,
 * and then either serves a launch-bundle request (an activity detail or web page) or checks the
 * network. When online it logs in as an auto-login, account or guest user, sets up push from
 * manifest meta-data and refreshes the stored city's news. The login callback saves the session
 * and may wait for an SMS verification code before showing system notices, a remote splash image
 * or the next screen. A main-thread handler receives message codes 0–5 from the background
 * countdown threads and the SMS observer, which share the countdownRunning and loginResponded
 * flags.
 */
package com.mellerex.efilm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppSecurity;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.adapter.SystemInfoAdapter;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.fragment.EIndexMain2;
import com.mellerex.efilm.flash.FlashImg;
import com.mellerex.efilm.location.LocationCallback;
import com.mellerex.efilm.location.LocationHelper;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.AddressListTask;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.AddressCodeResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.SystemInfo;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.push.PushManager;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.push.util.Installation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 闪屏界面
 */
@SuppressLint("HandlerLeak")
public class Efilm extends Activity {

    private static final String TAG = Efilm.class.getSimpleName();

    static int startFlag = 1;

    private LoadingDialog loadingDialog;
    private Activity activity;
    /**
     * Measured from startTime; when the remote splash image finishes loading later than this, it
     * is skipped and the next screen opens at once.
     */
    private final int splashDelay = 3000;// 启动页显示时长
    /**
     * Set in initViews, so the splash window is timed from the network check, not from onCreate.
     */
    private long startTime;

    private LoginResult loginResult; // 登录结果集
    private RemoteImageView bgImage;
    /**
     * Volatile because it is written on the main thread (constructors, onStop) and read in the
     * countdown threads' loops; clearing it ends whichever countdown is running.
     */
    private volatile boolean countdownRunning;
    /**
     * Set when an SMS code arrives (message 2), so that the 20-second AutoLoginCountdown does not
     * fall back to guest login after a code was received.
     */
    private boolean loginResponded = false; // 登录是否响应
    /**
     * Message codes: 0 and 4 dismiss loading and log in as guest ("0"), from the SMS timeout and a
     * failed code check; 1 opens the next page, often delayed by the splash image; 2 carries a
     * received SMS code; 3 means the code was accepted; 5 means the short retry countdown has
     * elapsed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                dismissLoading();
                String loginType = "0";
                login(loginType, "", "");
                break;
            case 1:
                goToNextPage();
                break;
            case 2:

                // Recorded before verification starts, so the timeout thread cannot trigger a
                // guest login while the code is being checked.
                loginResponded = true;

                Bundle bundle = msg.getData();
                // Key "Code" matches the bundle built by the SMS observer's handler in
                // initContentObserver.
                String verifyCode = bundle.getString("Code");
                verifyCode(verifyCode);
                break;
            case 3:
                String msgstr = "验证通过，登录中";
                showLoading(msgstr);
                // With count starting at 2, the thread sleeps three times (2→1→0→-1) and then
                // posts message 5, about three seconds later.
                new Thread(new LoginRetryCountdown()).start();
                break;
            case 4:
                dismissLoading();
                loginType = "0";
                login(loginType, "", "");
                break;
            case 5:
                loginType = "1";
                // Continues with the loginResult stored by the last login callback.
                proceedAfterLogin(loginType);
                break;
            }
        }
    };
    /**
     * Held so that onDestroy can unregister the observer from contentResolver.
     */
    private SmsObserver contentObserver;
    private ContentResolver contentResolver;

    /**
     * Shown for result code "04". Menu item 0 retries as loginType "1" and item 1 logs in as a
     * guest ("0"); the message text is the server's reason.
     */
    private void showLoginErrorDialog(final LoginResult reslut) {
        AppUtils.showDialogWithOptions(Efilm.this, getString(R.string.alert_title), reslut.reason, getString(R.string.str_relogin), true,
            getString(R.string.str_know), new MessageDialog.MenuClickListener() {
                @Override
                public void onMenuClick(MessageDialog dialog, int which) {
                    switch (which) {
                    case 0:
                        String loginType = "1";
                        login(loginType, "", "");
                        break;
                    case 1:
                        loginType = "0";
                        login(loginType, "", "");
                        break;
                    }
                }
            }, false);
    }

    /**
     * 显示加载界面
     */
    private void showLoading(String loadstr) {
        // Dismissing and re-showing lets the same dialog be reused with new text; any exception
        // here is swallowed so the login flow continues.
        try {
            ensureLoadingDialog();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
            loadingDialog.setProgressText(loadstr);
        } catch (Exception e) {
        }
    }

    private LoginTask loginTask;

    /**
     * Starts an asynchronous LoginTask; the outcome is handled in onPostExecute, which stores
     * loginResult and decides the next step.
     */
    private void login(final String loginType, String submitParam, String msgCode) {


        final Object lock = new Object();

        // Kept in a field so that cancelLogin, called on back press, can cancel the request in
        // flight.
        loginTask = new LoginTask(this, new LoginTask.LoginCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(LoginResult result) {
                // Stored before any checks because proceedAfterLogin and verifyCode later read the
                // session from this field.
                loginResult = result;
                String resultStr = "";
                String resultImsi = "";
                // The reason and result strings are collected only for the log line; null or empty
                // values are logged as "".
                if (result != null && !TextUtils.isEmpty(result.reason)) {
                    resultStr = result.reason;
                }

                if (result != null && !TextUtils.isEmpty(result.result)) {
                    resultImsi = result.result;
                }

                Logger2.verbose("login_result_reason->", resultStr + ",result=" + resultImsi + ",loginType=" + loginType);
                if (result != null && result.sessionInfo != null) {
                    String resultuId = "";
                    if (result.sessionInfo.userId != null) {
                        resultuId = result.sessionInfo.userId;
                    }
                    Logger2.verbose("login_result_reason-session-userId->", "login_result_reason-session-userId->" + resultuId);
                }

                // Only a non-empty userId persists the session and pushes user details to push
                // subscription and login state; a session without one overwrites the stored user
                // info with an empty LoginUserInfo.
                if (result != null && result.sessionInfo != null) {
                    if (result.sessionInfo.userId != null && !"".equals(result.sessionInfo.userId)) {
                        // 把sessionId登记到存储器里
                        RepositoryManager.getInstance().getUserRepository(Efilm.this).saveSessionInfo(result.sessionInfo);
                        LoginUserInfo userInfo = new LoginUserInfo();
                        userInfo.userId = result.sessionInfo.userId;
                        userInfo.userLevel = result.sessionInfo.userLevel;
                        userInfo.userPhone = result.sessionInfo.userPhone;
                        // The account name is the phone number from the session.
                        userInfo.account = userInfo.userPhone;
                        userInfo.cityCode = result.sessionInfo.cityCode;
                        userInfo.deviceNo = result.sessionInfo.deviceNo;
                        userInfo.provCode = result.sessionInfo.provCode;
                        JumpHelper.syncPushSubscription(Efilm.this, userInfo);
                        JumpHelper.applyLoginInfo(Efilm.this, userInfo);
                        RepositoryManager.getInstance().getUserRepository(Efilm.this).saveLoginUserInfo(userInfo);
                    } else {
                        LoginUserInfo tmp = new LoginUserInfo();
                        RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(tmp);
                    }
                }
                // 记录本次的登录方式
                RepositoryManager.getInstance().getUserRepository(Efilm.this).saveLastLoginType(loginType);

                // 如果Activity已经结束,不再执行
                if (!isFinishing()) {
                    if (result != null) {
                        // "00" is success. autoFlag "1" means an SMS verification is required: a
                        // 20-second countdown starts while the SMS observer waits for the code.
                        // Any other autoFlag, including null, proceeds directly.
                        if (result.result != null && "00".equals(result.result)) {
                            // autoFlag为1 表示需要进行登陆短信验证
                            if (result.autoFlag != null && result.autoFlag.equals("1")) {
                                // 启动登陆短信拦截倒计时
                                new Thread(new AutoLoginCountdown()).start();
                                showLoading("正在进行登陆短信验证...");
                            } else if (result.autoFlag != null && result.autoFlag.equals("0")) {
                                // 登录成功后续业务处理
                                proceedAfterLogin(loginType);
                            } else {
                                proceedAfterLogin(loginType);
                            }

                        } else if ("04".equals(result.result)) {
                            // Result "04" clears the saved account and password before offering
                            // relogin or guest mode.
                            RepositoryManager.getInstance().getUserRepository(Efilm.this).saveAccountAndPassword("", "");
                            showLoginErrorDialog(result);
                        }
                        else {
                            // 自动登录失败时改用游客登录
                            if ("1".equals(loginType)) {
                                // An auto-login ("1") that fails with any other code is retried
                                // once as a guest. A guest failure ends in showNetworkError, so
                                // this cannot loop.
                                login("0", "", "");
                            } else {
                                showNetworkError();
                            }
                        }
                    } else {
                        // A null result, for example when the request failed, is treated as a
                        // network error.
                        Logger2.verbose("", "ldx:task:二：2：offLineLogin，result为空");
                        showNetworkError();
                    }
                    // 唤醒等待登录结果的线程
                    synchronized (lock) {
                        lock.notify();
                    }
                }
          }
        });
        // The subscriber id, channel and IMEI identify the device; submitParam and msgCode fill
        // the fifth and sixth task arguments.
        String imsi = DeviceInfo.getSubscriberId(activity);
        String channelId = DeviceInfo.getChannel(activity);
        loginTask.execute(imsi, "1", "1", loginType, submitParam, msgCode, "", channelId, DeviceInfo.getImei(activity), "");
        while (true) {
            try {
                synchronized (lock) {
                    lock.wait(100);
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示系统信息
     * 
     * @param sysInfos
     */
    private void showSystemInfo(List<SystemInfo> sysInfos) {
        // Continue is offered unless a notice has level "1". For levels ["2","1"] the loop stops
        // at the second item and only Exit remains.
        boolean isQuit = true;
        for (SystemInfo info : sysInfos) {
            if ("1".equals(info.level)) {
                isQuit = false;
                break;
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(Efilm.this);
        View dialogView = layoutInflater.inflate(R.layout.sysinfo_window, null);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(dialogView);
        // Not cancelable, so the user must pick Exit or Continue to leave this dialog.
        dialog.setCancelable(false);
        dialog.show();

        // 退出按钮
        Button quitButton = (Button) dialogView.findViewById(R.id.exit_button);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.exitApp(Efilm.this);
            }
        });

        // 列表视图
        ListView lv = (ListView) dialogView.findViewById(R.id.info_listView);
        int[] size = DeviceInfo.getScreenSize(Efilm.this);
        // The list takes half of the second value from getScreenSize; for 1920 that gives 960.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, size[1] * 1 / 2);
        lv.setLayoutParams(params);
        SystemInfoAdapter adapter = new SystemInfoAdapter(Efilm.this, sysInfos);
        lv.setAdapter(adapter);

        // 继续
        Button continueButton = (Button) dialogView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Continue resumes the normal flow that proceedAfterLogin skipped while notices
                // were shown.
                goToNextPage();
            }
        });

        if (isQuit == false)
            continueButton.setVisibility(View.GONE);
    }

    /**
     * fuction: ensure the loading dilag
     */
    private void ensureLoadingDialog() {
        // Created once and reused; the cancel flags are reapplied on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
    }

    /**
     * 登录成功后的处理，最后启动下一个界面
     * 
     * @param loginType
     *            登录方式
     */
    private void proceedAfterLogin(String loginType) {
        // 把sessionId登记到存储器里
        RepositoryManager.getInstance().getUserRepository(this).saveSessionInfo(loginResult.sessionInfo);
        // Needs loginResult and its sessionInfo to be non-null, as set by a "00" login before this
        // is reached.
        LoginUserInfo tmp = new LoginUserInfo();
        tmp.userId = loginResult.sessionInfo.userId;
        tmp.userLevel = loginResult.sessionInfo.userLevel;
        tmp.userPhone = loginResult.sessionInfo.userPhone;
        tmp.account = tmp.userPhone;
        tmp.cityCode = loginResult.sessionInfo.cityCode;
        tmp.deviceNo = loginResult.sessionInfo.deviceNo;
        tmp.provCode = loginResult.sessionInfo.provCode;
        JumpHelper.syncPushSubscription(Efilm.this, tmp);
        JumpHelper.applyLoginInfo(Efilm.this, tmp);
        // System notices take priority; when shown, the splash image and version checks are
        // skipped and the dialog's buttons decide what happens next.
        if (!isFinishing() && loginResult.sysInfos != null && loginResult.sysInfos.size() > 0) {
            showSystemInfo(loginResult.sysInfos);
        } else {
            hideProgress();

            // When either version flag is set, the remote splash image is skipped and the next
            // page opens immediately.
            boolean needUpSession = JumpHelper.needsVersionRefresh(this);
            boolean needCheckVersion = JumpHelper.hasVersionChanged(this);
            if (needUpSession) {
                // 不显示闪屏图,直接进入下一页
                dismissLoading();
                goToNextPage();
            } else if (needCheckVersion) {
                dismissLoading();
                goToNextPage();
            } else {
                // 如果不需要更新
                if (loginResult.flashImgs != null && !loginResult.flashImgs.isEmpty()) {
                    // Picks the first non-null entry with a non-empty imgUrl. It is kept in a
                    // field because the Next button and onLoadingComplete read its jumpUrl and
                    // showLength.
                    flashImage = null;
                    for (FlashImg img : loginResult.flashImgs) {
                        if (img == null)
                            continue;
                        if (!TextUtils.isEmpty(img.imgUrl)) {
                            flashImage = img;
                            break;
                        }
                    }

                    if (flashImage == null) {
                        dismissLoading();
                        goToNextPage();
                    } else {
                        Logger2.info("splash", "url : " + flashImage.imgUrl);
                        bgImage.loadImage(flashImage.imgUrl, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A failed image load must not block startup, so the flow moves
                                // on.
                                dismissLoading();
                                goToNextPage();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                long currentTime = System.currentTimeMillis();
                                // Example: the image loads 1200 ms after startTime (under 3000)
                                // with showLength 2, so message 1 is sent after 2000 ms. If 3500
                                // ms had passed, the next page would open at once.
                                if (currentTime - startTime < splashDelay) {
                                    int delay = flashImage.showLength * 1000;
                                    if (delay > 0) {
                                        // The skip button appears only on a plain launch (no
                                        // bundle and no data URI) whose jump target is not the
                                        // home method.
                                        if (launchBundle == null && TextUtils.isEmpty(dataString)
                                                && !"eFilm?method=home".equals(flashImage.jumpUrl)) {
                                            nextButton.setVisibility(View.VISIBLE);
                                        }
                                        // This pending message is removed by the Next button or by
                                        // back press.
                                        handler.sendEmptyMessageDelayed(1, delay);
                                    } else {
                                        // A showLength of 0 or less means no display time, so the
                                        // next page is requested at once.
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    dismissLoading();
                                    goToNextPage();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                        });
                    }
                } else {
                    dismissLoading();
                    goToNextPage();
                }
            }
        }
    }

    /**
     * Both fields come from the launching intent; when either is present, goToNextPage opens
     * EIndexMain2 and passes them along.
     */
    private Bundle launchBundle;
    private String dataString;

    /**
     * Location and the SMS observer are set up before routing, so they run for both the bundle
     * path and the network path.
     */
    private void initLaunch() {

        initLocation();
        initContentObserver();
        launchBundle = getIntent().getBundleExtra("bundle");
        dataString = getIntent().getDataString();

        // Only a bundle whose "autoLogin" is exactly "0" takes the bundle-method path; a missing
        // bundle or any other value (e.g. null or "1") goes to the network check.
        if (launchBundle == null || launchBundle.getString("autoLogin") == null || !"0".equals(launchBundle.getString("autoLogin"))) {
            Logger2.info("splash", "");
            startNetworkCheck();
        } else {
            Logger2.info("splash", "--------11111");

            handleBundleMethod();
        }
    }

    /**
     * The chosen splash entry; its jumpUrl becomes dataString when Next is pressed.
     */
    private FlashImg flashImage;

    /**
     * 验证接收验证码
     */
    private void verifyCode(String result) {
        // An empty code is ignored; the 20-second countdown keeps running.
        if (!TextUtils.isEmpty(result)) {
            // 接收验证码到界面
            CheckVerifyCodeTask codeTask = new CheckVerifyCodeTask(activity);
            codeTask.setListener(new TaskCallback<BaseResult>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(BaseResult result) {
                    // Success posts 3 (show loading, then continue after login); any other
                    // outcome, including null, posts 4 (guest login).
                    if (result != null && "00".equals(result.result)) {
                        // 验证通过
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }

            });
            // The check needs the phone from the login session; without one the task is not run
            // and neither 3 nor 4 is posted.
            if (loginResult != null && loginResult.sessionInfo != null && loginResult.sessionInfo.userPhone != null) {
                codeTask.execute(loginResult.sessionInfo.userPhone, result, "1");
            }
        }
    }

    /**
     * 启动登陆拦截
     */
    private class AutoLoginCountdown implements Runnable {
        /**
         * Remaining seconds, decremented once per loop pass on the countdown thread.
         */
        int count;

        /**
         * Runs on the creating thread, so countdownRunning is already true before the new thread
         * starts.
         */
        public AutoLoginCountdown() {
            // 设置正在倒计时
            countdownRunning = true;
            // 登录接口发送登录短信拦截时间
            count = 20;
        }

        /**
         * With count at 20 the loop sleeps 21 times (20→-1), so the timeout comes after about 21
         * seconds unless onStop clears countdownRunning first.
         */
        public void run() {
            while (countdownRunning) {
                try {
                    // 每隔一秒减一 ，拦截时间为count秒
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count -= 1;
                // The flag is cleared before the check, so the timeout posts at most one message.
                if (count < 0) {
                    // 结束循环
                    countdownRunning = false;
                    // 拦截时间到了仍未响应时，通知UI线程重新登录
                    if (!loginResponded) {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * 创建短信监听器
     */
    private void initContentObserver() {
        // 收到短信验证码后转发给handler
        contentResolver = getContentResolver();
        // The observer's handler receives the code in msg.obj and re-posts it to the main handler
        // as message 2 under the key "Code".
        contentObserver = new SmsObserver(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String code = String.valueOf(msg.obj);
                Bundle bundle = new Bundle();
                bundle.putString("Code", code);
                Message mes = new Message();
                mes.setData(bundle);
                mes.what = 2;
                handler.sendMessage(mes);
            }
        }, Efilm.this);
    }
    /**
     * Looks up one activity by id. Only type "1" with a non-empty website opens the detail page;
     * every other outcome falls back to the normal network check.
     */
    private void openActivityPage(String activityId) {
        ActivityInfoTask2 activityInfoTask2 = new ActivityInfoTask2(Efilm.this, new ActivityInfoTask2.ActivityInfoCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(ActivityInfoResult result) {
                if (result != null && "00".equals(result.result)) {
                    if (result.activityInfos != null && result.activityInfos.size() > 0) {
                        ActivityInfo activityInfo = result.activityInfos.get(0);
                        // 跳转H5活动详情
                        if ("1".equals(activityInfo.activityType) && !TextUtils.isEmpty(activityInfo.website)) {
                            Intent intent = new Intent(Efilm.this, ActivityDetailWebAct.class);
                            intent.putExtra("activity_id", activityInfo.activityId);
                            intent.putExtra("common_web_url", activityInfo.activityUrl);
                            intent.putExtra("common_web_title", activityInfo.title);
                            intent.putExtra("activity_endtime", activityInfo.endTime);
                            intent.putExtra("activity_description", activityInfo.description);
                            intent.putExtra("activity_shareDetail", activityInfo.shareDetail);
                            intent.putExtra("activity_shareImg", activityInfo.shareImg);
                            // Returning with RESULT_OK resumes startup through onActivityResult.
                            Efilm.this.startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            startNetworkCheck();
                        }
                    } else {
                        startNetworkCheck();
                    }
                } else {
                    startNetworkCheck();
                }
            }
        });

        // The activity id goes in the second task argument; the others are empty.
        activityInfoTask2.execute("", activityId, "", "");
    }
    /**
     * "activity" and "activityDetail" take the same path. A method of "" opens a generic web page
     * when both title and url are present; unknown methods fall back to the network check.
     */
    private void handleBundleMethod() {

        if (launchBundle.get("method") != null) {
            if (launchBundle.get("method").equals("activity")) {
                String activityId = (String) launchBundle.get("");
                if (!TextUtils.isEmpty(activityId)) {
                    openActivityPage(activityId);
                } else {
                    startNetworkCheck();
                }
            } else if (launchBundle.get("method").equals("activityDetail")) {
                String activityId = (String) launchBundle.get("");
                if (!TextUtils.isEmpty(activityId)) {
                    openActivityPage(activityId);
                } else {
                    startNetworkCheck();
                }
            } else if (launchBundle.get("method").equals("")) {
                String title = (String) launchBundle.get("title");
                String url = (String) launchBundle.get("url");
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("common_web_title", title);
                    intent.putExtra("common_web_url", url);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    startNetworkCheck();
                }
            } else {
                startNetworkCheck();
            }
        }
    }

    /**
     * Shared by both web pages launched from the bundle path; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE = 10000;

    /**
     * Views are bound before either branch, because both showNetworkError and the login flow may
     * reach goToNextPage or the splash image.
     */
    private void startNetworkCheck() {
        initViews();
        if (NetworkUtil.isNetworkConnected(this)) {
            Logger2.info("splash", "--------33333");
            prepareAppData();
        } else {
            Logger2.info("splash", "--------44444");
            showNetworkError();
        }
    }

    /**
     * Resets startTime on every call, including when resumed from onActivityResult.
     */
    private void initViews() {

        startTime = System.currentTimeMillis();
        bgImage = (RemoteImageView) findViewById(R.id.bgImg);
        bgImage.setDefaultImage(R.drawable.efilm);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the delayed auto-advance so the next page is not opened twice.
                handler.removeMessages(1);
                if (flashImage != null) {
                    // Using the splash jumpUrl as dataString sends goToNextPage to EIndexMain2
                    // with it as "paras".
                    dataString = flashImage.jumpUrl;
                }
                goToNextPage();
            }
        });
    }

    private Button nextButton;

    /**
     * True when no session is stored or its sessionId is empty; showNetworkError uses it to decide
     * between a prompt and proceeding offline.
     */
    private boolean isSessionMissing() {
        SessionInfo sessionInfo = RepositoryManager.getInstance().getUserRepository(this).getSessionInfo();
        if (sessionInfo == null || TextUtils.isEmpty(sessionInfo.sessionId)) {
            return true;
        } else {
            return false;
        }
    }
    private void prepareAppData() {
        Logger2.info("splash", "--------6666");
        initAppServices();
    }

    /**
     * 初始化常用服务<br>
     * 例如:登录、注册推送、城市信息
     */
    private void initAppServices() {
        // Login starts first and runs asynchronously, while push setup and the city refresh run in
        // the same call.
        checkNetworkOrLogin();
        initPush();
        updateLastCity();
    }

    private void updateLastCity() {
        // Reads the stored city code, requests news for it, and writes the same code back.
        String lastCityCode = JumpHelper.getCityCode(activity);
        Logger2.error(TAG,"lastCityCode>>>"+lastCityCode);
        JumpHelper.fetchNewsInfo(activity, false, "1", lastCityCode, null);
        JumpHelper.setCityCode(activity, lastCityCode);
    }

    private void initPush() {
        // 加载Metadata
        loadPushMetaData();
        // 获取推送开关主动调用PushManger处理
        if (PushPreferences.isPushable(this)) {
            // 开启推送
            PushManager.setNoficationOn(this);
        } else {
            // 关闭推送
            PushManager.setNoficationOff(this);
        }
    }

    private void loadPushMetaData() {
        try {
            // Reads AppKey, RequestUrl and RequestPort from the manifest meta-data; any failure is
            // caught and printed, so push preferences may be only partly set.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            int appKey = appInfo.metaData.getInt("AppKey");
            String requestUrl = appInfo.metaData.getString("RequestUrl");
            int requestPort = appInfo.metaData.getInt("RequestPort");
            // 静态请求地址
            PushPreferences.setRequestUrl(this, requestUrl);
            PushPreferences.setRequestPort(this, requestPort);
            // 动态应用标识符（必须参数）
            PushPreferences.setAppKey(this, String.valueOf(appKey));
            // 设置默认UUID
            PushPreferences.setUniqueId(this, Installation.getUuid(this));
            // 设置通知UI ID
            PushPreferences.setNotificationLayout(this, R.layout.notification_layout);
            PushPreferences.setNotificationTitle(this, R.id.notification_title);
            PushPreferences.setNotificationTime(this, R.id.notification_time);
            PushPreferences.setNotificationContent(this, R.id.notification_content);
            // 是否显示日志（正式版需要设置false）
            PushPreferences.setShowLog(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动读取加载画面
     */
    private void startProgressAnimation() {
        // Restarts the frame animation from the beginning; it is called whenever the window gains
        // focus.
        AnimationDrawable animation = (AnimationDrawable) findViewById(R.id.progress_imageView).getBackground();
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
            animation.start();
        }
    }

    /**
     * 关闭加载画面
     */
    private void stopProgressAnimation() {
        AnimationDrawable animation = (AnimationDrawable) findViewById(R.id.progress_imageView).getBackground();
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
        }
    }

    /**
     * Used once the login outcome is known and the splash image or next page takes over.
     */
    private void hideProgress() {
        stopProgressAnimation();
        ImageView progressImg = (ImageView) findViewById(R.id.progress_imageView);
        progressImg.setVisibility(View.GONE);
    }

    /** --------------------------------网络及登录方法--------------------------------------- */
    private void checkNetworkOrLogin() {
        // Uses isActivityNetworkConnected; offline goes to showNetworkError, which may still
        // proceed with a stored session.
        if (!NetworkUtil.isActivityNetworkConnected(this)) {
            showNetworkError();
        } else {
            autoLogin();
        }

    }
    /**
     * 初始化定位
     */
    private void initLocation() {
        LocationHelper helper = LocationHelper.getInstance(getApplicationContext());
        helper.requestLocation(new LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                // A null fix clears the saved location, so stale coordinates are not kept.
                if (location == null) {
                    RepositoryManager.getInstance().getFilmRepository(Efilm.this).clearLocation();
                } else {
                    RepositoryManager.getInstance().getFilmRepository(Efilm.this).saveLocation(location);
                }
            }
        });
    }

    /**
     * Computed in autoLogin and read by goToNextPage; both stay false when autoLogin is not
     * reached, so the route is then the main index or a deep link.
     */
    boolean showGuide;
    boolean showUpgradeGuide;

    /**
     * 自动登录
     */
    private void autoLogin() {
        String loginType = "1";
        String submitParam;
        String imsi = DeviceInfo.getSubscriberId(activity);

        // 得到用户名和密码
        LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(Efilm.this).getLoginUserInfo();

        // Either guide flag also marks first-intent in settings here; goToNextPage sets it again
        // when choosing Instruction.
        showGuide = JumpHelper.isSessionTimedOut(Efilm.this);
        showUpgradeGuide = JumpHelper.updateStoredVersion(this);
        if (showGuide || showUpgradeGuide) {
          RepositoryManager.getInstance().getSettingsRepository(activity).setFirstIntent(true);
        }
        boolean usedLogin = RepositoryManager.getInstance().getUserRepository(this).isLoggedIn();
        String channelLb = RepositoryManager.getInstance().getUserRepository(getBaseContext()).getLastLoginType();
        SessionInfo sessionInfo = RepositoryManager.getInstance().getUserRepository(this).getSessionInfo();
        boolean isOnLineLogin = RepositoryManager.getInstance().getSettingsRepository(this).isAutoLogin();

        RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
        // Type "4" needs online auto-login, plus either a saved account and password while not
        // logged in with account saving on, or a non-blank channel, a stored session userId, a
        // last login type of 2, 3 or 4, and an IMSI.
        if (isOnLineLogin && (!usedLogin && RepositoryManager.getInstance().getSettingsRepository(this).isSaveAccount() && userInfo != null
            && !TextUtils.isEmpty(userInfo.account) && !TextUtils.isEmpty(userInfo.password)
            && !TextUtils.isEmpty(userInfo.account.toString()) && !TextUtils.isEmpty(userInfo.password.toString())
            || (!StringUtils.isBlank(DeviceInfo.getChannel(activity)) && ( sessionInfo != null && !StringUtils.isBlank(sessionInfo.userId))
                && ("4".equals(channelLb) || "2".equals(channelLb) || "3".equals(channelLb)) && (!TextUtils.isEmpty(imsi)))
            )) {

            DeviceInfo.getChannel(activity);
            loginType = "4";
            submitParam = userInfo.account;
        } else if (isOnLineLogin && ("1".equals(channelLb) || !TextUtils.isEmpty(imsi))) {
            loginType = "1";
            submitParam = userInfo.account;
        } else if (isOnLineLogin && !TextUtils.isEmpty(imsi)) {
            submitParam = null;
        } else {
            // 取值“0”，表示游客
            loginType = "0";
            submitParam = null;
        }

        // Marks the first run before the login request is sent.
        RepositoryManager.getInstance().getUserRepository(Efilm.this).markFirstRun();
        login(loginType, submitParam, null);
    }

    /**
     * 登录错误显示网络错误
     */
    private void showNetworkError() {
        // Without a stored session the user is prompted, and option 1 finishes the activity; with
        // a session the app continues offline to the next page.
        if (isSessionMissing()) {
            AppUtils.showPromptDialog(Efilm.this, getString(R.string.prompt_network_error),
                new MessageDialog.MenuClickListener() {
                    @Override
                    public void onMenuClick(MessageDialog dialog, int which) {
                        switch (which) {
                        case 1:// 退出应用
                            Efilm.this.finish();
                            break;
                        default:
                            break;
                        }

                    }
                });
        } else {
            goToNextPage();
        }
    }

    /**
     * 跳转到下个页面，并把当前页关闭
     */
    private void goToNextPage() {
        // A plain launch goes to Instruction when a guide flag is set, otherwise it saves the
        // current version and opens MainIndex. Launches with a bundle or data URI go to
        // EIndexMain2.
        Intent intent = null;
        if (launchBundle == null && TextUtils.isEmpty(dataString)) {
            if (showGuide) {
                RepositoryManager.getInstance().getSettingsRepository(activity).setFirstIntent(true);
                intent = new Intent(activity, Instruction.class);
            } else if (showUpgradeGuide) {
                RepositoryManager.getInstance().getSettingsRepository(activity).setFirstIntent(true);
                intent = new Intent(activity, Instruction.class);
            } else {
                JumpHelper.saveCurrentVersion(this);
                intent = new Intent(this, MainIndex.class);
            }
        } else {
            intent = new Intent(this, EIndexMain2.class);
            if (launchBundle != null) {
                intent.putExtra("bundle", launchBundle);
            }
            if (!TextUtils.isEmpty(dataString)) {
                intent.putExtra("paras", dataString);
            }
        }

        // Forwards the launcher's "disable_upgrade" flag, defaulting to false.
        intent.putExtra("disable_upgrade", getIntent().getBooleanExtra("disable_upgrade", false));

        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }

    /**
     * 取消登录接口
     */
    private void cancelLogin() {
        // Cancels only a task that exists and is not already cancelled; exceptions are printed.
        try {
            if (loginTask != null && !loginTask.isCancelled()) {
                loginTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得城市列表信息
     */
    private void fetchAddressCodes() {
        // The region list is cached in an application-wide field and fetched only when it is
        // missing or empty; only a "00" result replaces the cache.
        AddressCodeResult addressCodeResult = EfilmApplication.addressCodeResult;
        if (addressCodeResult == null || addressCodeResult.region == null || addressCodeResult.region.size() == 0) {
            AddressListTask task = new AddressListTask(activity);
            task.setListener(new TaskCallback<AddressCodeResult>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(AddressCodeResult result) {
                    if (result != null && "00".equals(result.result)) {
                        EfilmApplication.addressCodeResult = result;
                    }
                }
            });
            task.execute("0");
        }
    }

    /**
     * 关闭登录dialog loadingDialog
     */
    public void dismissLoading() {
        // Safe to call when the dialog was never created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK for REQUEST_CODE resumes startup; launchBundle is cleared so goToNextPage
        // takes the plain-launch route.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE:
                try {
                    launchBundle = null;
                    startNetworkCheck();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling the login and the pending message 1 keeps a finishing splash from opening the
        // next screen.
        cancelLogin();
        handler.removeMessages(1);
        super.onBackPressed();
    }
    /** --------------------------------系统生存周期事件--------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.init);
        super.onCreate(savedInstanceState);
        // Resets application-wide state at every launch of this screen.
        EfilmApplication.instance.secureMode = false;
        EfilmApplication.instance.needUpdate = false;
        EfilmApplication.instance.lastActiveTime = 0;
        activity = Efilm.this;
        // Tells the settings store that the launch screen is in progress.
        RepositoryManager.getInstance().getSettingsRepository(activity).setLaunching(true);

        initLaunch();

        EfilmApplication.instance.initNetworkStats();

        // 获得地址列表
        fetchAddressCodes();
    }

    @Override
    protected void onDestroy() {
        // Both must be set; they are assigned together in initContentObserver.
        if (contentResolver != null && contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭页面统计
        ClickStatistics.onPageEnd("");
        // Runs on every pause after the page statistics end.
        AppSecurity.warnIfFakeApp(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 结束验证码返回时候的循环
        countdownRunning = false;
        // 关闭加载样式
        stopProgressAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation is started on focus so that it runs once the window is visible.
        if (hasFocus)
            startProgressAnimation();
    }

    /**
     * 登陆拦截
     */
    private class LoginRetryCountdown implements Runnable {
        /**
         * Seconds left before message 5 is posted.
         */
        int count;

        /**
         * Sets the shared flag, so a stop in onStop also ends this countdown.
         */
        public LoginRetryCountdown() {
            // 设置正在倒计时
            countdownRunning = true;

            // 验证码发送到接收
            count = 2;
        }

        public void run() {
            while (countdownRunning) {
                // 每隔一秒减一
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count -= 1;
                // After three one-second sleeps count reaches -1, the flag is cleared and message
                // 5 is posted exactly once.
                if (count < 0) {
                    // 结束循环
                    countdownRunning = false;
                    // 告诉UI线程，继续登录后的处理
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
