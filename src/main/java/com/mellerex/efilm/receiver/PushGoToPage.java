package com.mellerex.efilm.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.adapter.SystemInfoAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.SystemInfo;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PushGoToPage
{
    public static final String TAG = "PushGoToPage";

    int reLoginIndex = 1;// 重连的次数

    /**
     * 跳转到各个页面
     */
    public void gotoPage(Bundle extras, Context context)
    {
        // A failure while setting up the image loader is only printed, so navigation below still
        // runs.
        try
        {
            // Three loader threads at priority 3, a disc cache capped at 10000000 bytes (about 10
            // MB) and a FIFO memory cache capped at 5000000 bytes (about 5 MB).
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new TotalSizeLimitedDiscCache(RemoteImageView.getImageCacheDir(context, "efilm/pic"), 10000000))
                    .memoryCache(new FIFOLimitedMemoryCache(5000000)).writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // Only an autoLogin value of exactly "0" opens the pushed page directly. A null bundle, a
        // missing key or any other value goes through the session check in showFlashPage.
        if (extras != null && extras.getString("autoLogin") != null && "0".equals(extras.getString("autoLogin")))
        {
            Logger2.debug(TAG, "@@....init autoLogin = " + extras.getString("autoLogin"));
            showPushPage(extras, context);
        }
        else
        {
            showFlashPage(extras, context);
        }
    }

    private void showPushPage(Bundle extras, Context context)
    {
        Logger2.debug(TAG, "@@...yxt...showPushPage");
        // The caller has already checked that extras is not null. If there is no "method" key,
        // nothing is started at all.
        if (extras.get("method") != null)
        {
            if (extras.get("method").equals("openWap"))
            {
                String title = (String) extras.get("title");
                String url = (String) extras.get("url");
                // Both title and url must be non-empty. Otherwise the flow falls back to the
                // session check.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url))
                {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("common_web_title", title);
                    intent.putExtra("common_web_url", url);
                    intent.putExtra("show_push_without_login", true);
                    intent.putExtra("is_from_push", true);
                    // NEW_TASK is required because context may be a non-Activity context, such as a
                    // receiver's.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else
                {
                    showFlashPage(extras, context);
                }
            }
            else
            {
                showFlashPage(extras, context);
            }
        }

    }

    private void showFlashPage(Bundle extras, Context context)
    {

        Logger2.debug(TAG, "@@...yxt...Intent");
        SessionInfo sessionInfo = RepositoryManager.getInstance().getUserRepository(context).getSessionInfo();
        // On timeout, the bundle is handed to the application's push handler as GOTOLOGIN. The
        // handler logs in first and then reaches runNext. extras may be null here.
        if (sessionInfo.isOut_time())
        {
            Logger2.debug(TAG, "@@...yxt...sessionInfo.isOut_time=true,\u8d85\u65f6");
            Message msg = new Message();
            msg.what = PushGoToPage.GOTOLOGIN;
            msg.obj = extras;
            EfilmApplication.getPushHandler().sendMessage(msg);
        }
        else
        {
            // The session is still valid, so MainIndex opens straight away.
            runNext(context, extras);
        }

    }

    public void startLogin(Bundle extras, Context context)
    {
        // Type "4" carries a null password. It switches to "2" with the stored credentials only
        // when the user has not logged out, auto-login is on, and both account and password are
        // non-empty.
        String loginType = "4";
        LoginUserInfo loginUserInfo = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo();

        String account = loginUserInfo.account;
        String password = null;
        if (RepositoryManager.getInstance().getUserRepository(context).isLoggedIn()
                && RepositoryManager.getInstance().getSettingsRepository(context).isAutoLogin() && loginUserInfo != null
                && !TextUtils.isEmpty(loginUserInfo.account) && !TextUtils.isEmpty(loginUserInfo.password))
        {
            loginType = "2";
            account = loginUserInfo.account;
            password = loginUserInfo.password;
        }
        loginTask(loginType, account, password, extras, context);
    }

    private void loginTask(final String loginType, String account, String password, final Bundle extras, final Context mContext)
    {
        LoginTask loginTask = new LoginTask(mContext, new LoginTask.LoginCallback()
        {
            @Override
            public void onPreExecute()
            {
            }

            @Override
            public void onPostExecute(LoginResult result)
            {
                if (result != null)
                {
                    if ("00".equals(result.result))
                    {

                        // Manual login is recorded only for type "1", which the re-login dialog
                        // sends.
                        boolean manualLogin = "1".equals(loginType);
                        RepositoryManager.getInstance().getSettingsRepository(mContext).setAutoLogin(manualLogin);

                        // The session is saved first. The user fields below are then copied from
                        // the same sessionInfo, and the account is set to the phone number.
                        RepositoryManager.getInstance().getUserRepository(mContext).saveSessionInfo(result.sessionInfo);

                        LoginUserInfo loginUserInfo = new LoginUserInfo();
                        loginUserInfo.userId = result.sessionInfo.userId;
                        loginUserInfo.userLevel = result.sessionInfo.userLevel;
                        loginUserInfo.userPhone = result.sessionInfo.userPhone;
                        loginUserInfo.account = loginUserInfo.userPhone;
                        loginUserInfo.cityCode = result.sessionInfo.cityCode;
                        loginUserInfo.deviceNo = result.sessionInfo.deviceNo;
                        loginUserInfo.provCode = result.sessionInfo.provCode;
                        JumpHelper.syncPushSubscription(mContext, loginUserInfo);
                        JumpHelper.applyLoginInfo(mContext, loginUserInfo);
                        RepositoryManager.getInstance().getUserRepository(mContext).saveLoginUserInfo(loginUserInfo);

                        // When system notices exist, the dialog takes over and MainIndex is not
                        // started here. Its continue button only dismisses the dialog.
                        if (result.sysInfos != null && result.sysInfos.size() > 0)
                        {
                            showSystemInfo(result.sysInfos, mContext);

                        }
                        else
                        {
                            runNext(mContext, extras);
                        }

                    }
                    else if ("04".equals(result.result))
                    {
                        // reLoginIndex starts at 1, so at most three "04" results prompt for
                        // re-login on one instance. After that, "04" does nothing. The handler
                        // creates a new instance for each GOTOLOGIN message.
                        if (reLoginIndex <= 3)
                        {
                            // The stored credentials are replaced with empty strings before the
                            // prompt.
                            RepositoryManager.getInstance().getUserRepository(mContext).saveAccountAndPassword("", "");
                            reLogin(result, mContext, extras);
                            reLoginIndex++;
                        }
                    }
                    else
                    {
                        // The server's reason is shown when present. Otherwise a fixed text is
                        // shown. Every button only closes the dialog.
                        String msg = TextUtils.isEmpty(result.reason)
                                ? "\u60a8\u7684\u624b\u673a\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc"
                                : result.reason;
                        AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), msg,
                                mContext.getString(R.string.alert_dialog_yes), false, mContext
                                        .getString(R.string.alert_dialog_cancel), new MessageDialog.MenuClickListener()
                                {
                                    @Override
                                    public void onMenuClick(MessageDialog dialog, int whichButton)
                                    {
                                        switch (whichButton)
                                        {
                                            default:
                                                break;
                                        }
                                    }
                                });
                    }
                }
                else
                {
                    // A null result is treated as no network, and the flow falls back to the
                    // cached session.
                    offLineLogin(mContext, extras);
                }

            }

        });
        // loginType, account and password take positions four to six. The order must match what
        // LoginTask expects.
        loginTask.execute(DeviceInfo.getSubscriberId(mContext),
                "1", "0", loginType, account, password, "",
                DeviceInfo.getChannel(mContext), DeviceInfo.getImei(mContext), "");
    }

    private void offLineLogin(Context context, Bundle extras)
    {
        // With no stored session id, only a prompt is shown and no page opens. Otherwise MainIndex
        // opens using the cached session.
        if (isEmpty(context))
        {
            AppUtils.showPromptDialog(context, "\u60a8\u7684\u624b\u673a\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc",
                    new MessageDialog.MenuClickListener()
                    {
                        @Override
                        public void onMenuClick(MessageDialog dialog, int whichButton)
                        {
                            switch (whichButton)
                            {
                                default:
                                    break;
                            }
                        }
                    });
        }
        else
        {
            runNext(context, extras);
        }
    }

    private void qyrActivityDetail(final Bundle extras, String activityID, final Context mContext)
    {
        ActivityInfoTask2 activityTask = new ActivityInfoTask2(mContext, new ActivityInfoTask2.ActivityInfoCallback()
        {
            @Override
            public void onPreExecute()
            {
            }

            @Override
            public void onPostExecute(ActivityInfoResult result)
            {
                if (result != null && "00".equals(result.result))
                {
                    if (result.activityInfos != null && result.activityInfos.size() > 0)
                    {
                        ActivityInfo activityInfo = result.activityInfos.get(0);
                        if ("1".equals(activityInfo.activityType) && !TextUtils.isEmpty(activityInfo.website))
                        {
                            Intent intent = new Intent(mContext, ActivityDetailWebAct.class);
                            intent.putExtra("common_web_title", activityInfo.title);
                            intent.putExtra("common_web_url", activityInfo.website);
                            intent.putExtra("activity_endtime", activityInfo.endTime);
                            intent.putExtra("show_push_without_login", true);
                            intent.putExtra("activity_description", activityInfo.description);

                            intent.putExtra("activity_shareDetail", activityInfo.shareDetail);
                            intent.putExtra("activity_shareImg", activityInfo.shareImg);
                            intent.putExtra("activity_shareDetail", activityInfo.shareDetail);
                            intent.putExtra("activity_shareImg", activityInfo.shareImg);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            showFlashPage(extras, mContext);
                        }
                        
                    }
                    else
                    {
                        showFlashPage(extras, mContext);
                    }
                }
                else
                {
                    showFlashPage(extras, mContext);
                }
            }
        });
        activityTask.execute("", activityID, "", "");
    }

    private void reLogin(LoginResult result, final Context mContext, final Bundle extras)
    {
        AppUtils.showDialogWithOptions(mContext, mContext.getString(R.string.alert_title), result.reason, mContext
                .getString(R.string.str_relogin), true, mContext.getString(R.string.str_know), new MessageDialog.MenuClickListener()
        {
            @Override
            public void onMenuClick(MessageDialog dialog, int whichButton)
            {
                // Button 0 retries as a manual login (type "1") and button 1 as type "0". Both
                // send empty account and password.
                switch (whichButton)
                {
                    case 0:
                        loginTask("1", "", "", extras, mContext);

                        break;
                    case 1:
                        loginTask("0", "", "", extras, mContext);
                        break;
                    default:
                        break;
                }
            }
        }, false);
    }

    /**
     * A notice with level "1" hides the continue button. The user can then only leave through
     * exit.
     */
    private void showSystemInfo(List<SystemInfo> sysInfos, final Context mContext)
    {
        int len = sysInfos.size();
        boolean flag = true;
        for (int i = 0; i < len; i++)
        {
            if ("1".equals(sysInfos.get(i).level))
            {
                flag = false;
                break;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layoutView = inflater.inflate(R.layout.sysinfo_window, null);
        // The dialog cannot be cancelled with back, so one of the two buttons must be used.
        final Dialog aDialog = new Dialog(mContext, R.style.dialog);
        aDialog.setContentView(layoutView);
        aDialog.setCancelable(false);
        aDialog.show();

        Button exitButton = (Button) layoutView.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                aDialog.dismiss();
                // This cast requires mContext to be an Activity.
                AppUtils.exitApp((Activity) mContext);
            }
        });

        ListView listView = (ListView) layoutView.findViewById(R.id.info_listView);
        int[] screenSize = DeviceInfo.getScreenSize(mContext);
        // The list takes half the second value from getScreenSize, using integer division. For
        // example, 1280 gives 640.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenSize[1] * 1 / 2));
        listView.setAdapter(new SystemInfoAdapter(mContext, sysInfos));

        Button continueButton = (Button) layoutView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                aDialog.dismiss();
            }
        });

        if (!flag)
        {
            continueButton.setVisibility(View.GONE);
        }
    }

    /**
     * The caller's bundle travels nested under the "bundle" extra, or is absent when null.
     * NEW_TASK allows starting from a non-Activity context.
     */
    private void runNext(Context context, Bundle extras)
    {
        Intent intent;
        if (extras != null)
        {
            intent = new Intent(context, MainIndex.class);
            intent.putExtra("bundle", extras);
        }
        else
        {
            intent = new Intent(context, MainIndex.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true when there is no session or its session id is empty.
     */
    private boolean isEmpty(Context mContext)
    {
        SessionInfo sessionInfo = RepositoryManager.getInstance().getUserRepository(mContext).getSessionInfo();
        return sessionInfo == null || TextUtils.isEmpty(sessionInfo.sessionId);
    }

    /**
     * This is the only message code the handler acts on. Other codes are ignored.
     */
    private static final int GOTOLOGIN = 0x320;

    /**
     * 自定义handler
     */
    public static class PushGotoPageHandler extends Handler
    {
        private Context context;

        public PushGotoPageHandler(Context context)
        {
            this.context = context;
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            try
            {
                Logger2.info("", "MiPush handler message code: " + msg.what);
                // msg.obj must be a Bundle or null. Any other type throws, and the exception is
                // caught and dropped below.
                Bundle bundle = (Bundle) msg.obj;
                switch (msg.what)
                {
                    case GOTOLOGIN:
                        PushGoToPage pushGoToPage = new PushGoToPage();
                        pushGoToPage.startLogin(bundle, context);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
