/*
 * Shows one event's details. The data comes either from an ActivityInfo passed in the intent or
 * from an ActivityInfoTask that looks it up by id. showActivity fills the views and stores the
 * object in activityInfo. The share and join handlers read that field and do nothing while it is
 * null. Sharing builds a ShareDialog whose channel callbacks use texts built from the event and a
 * wap link carrying a fresh shareId. Joining queries cinemas for the event and the current city,
 * puts the list in the application cache and opens CinemaShowsAll.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.common.AppExitHelper;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.config.AppConfig;
import com.mellerex.efilm.helper.ShareReporter;
import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.CinemasResult;
import com.mellerex.efilm.sharesdk.ShareDialog;
import com.mellerex.efilm.sharesdk.service.ShareServiceHelper;
import com.mellerex.efilm.sharesdk.service.channel.ShareCallback2;
import com.mellerex.efilm.sharesdk.service.channel.WeixinShare;
import com.mellerex.efilm.sharesdk.service.channel.YixinShare;
import com.mellerex.efilm.task.ActivityInfoCallback;
import com.mellerex.efilm.task.ActivityInfoTask;
import com.mellerex.efilm.task.CinemasQueryTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.RemoteImageView;

/**
 * 活动详情
 */
public class ActivityDetailAct extends BaseActivity2 implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context in anonymous callbacks, tasks, dialogs and
     * toasts.
     */
    Activity activity;
    /**
     * The loading indicator and the empty-state text are switched only on the fetch-by-id path;
     * the intent path hides both at once.
     */
    LinearLayout progressBar;
    TextView noContentView;
    private ScrollView scrollView;
    private RemoteImageView imageView;
    private TextView nameView;
    private TextView areaView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView descriptionView;
    private Button joinButton;
    private LinearLayout bottomBar;
    /**
     * Null until showActivity runs. onClick and startCinemaShows depend on it being set before
     * they can act.
     */
    private ActivityInfo activityInfo;
    

    /**
     * A null argument changes nothing, so the views keep their layout state. The event is made
     * visible, and its share icon appears, only once data exists.
     */
    final void showActivity(ActivityInfo activityInfo) {
        if (activityInfo != null) {
            this.activityInfo = activityInfo;
            scrollView.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            imageView.setDefaultImage(R.drawable.def_img_4_3);
            imageView.setImageUrl(activityInfo.imgUrl);
            nameView.setText(activityInfo.title);
            areaView.setText(getString(R.string.activity_info_area, activityInfo.areaName));
            startTimeView.setText(getString(R.string.activity_info_start_time, activityInfo.startTime));
            endTimeView.setText(getString(R.string.activity_info_end_time, activityInfo.endTime));
            // Writes the placeholder back into the passed object, so an empty description stays
            // replaced on that instance.
            activityInfo.description = TextUtils.isEmpty(activityInfo.description) ? 
                    getString(R.string.label_no_content) : activityInfo.description;
            descriptionView.setText(activityInfo.description);
            // The join bar is shown only when activityType is the string "0". For any other type,
            // or null, its visibility is left untouched.
            if ("0".equals(activityInfo.activityType)) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires both title icons to onClick. The share icon gets its image and listener here, but
     * showActivity is what makes it visible.
     */
    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.activity_info_detail);
        leftIcon.setImageResource(R.drawable.icon_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        rightIcon.setImageResource(R.drawable.bt_share);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Assumes activityInfo is non-null; it is called only from the join success path, which has
     * already checked it. Only the id travels in the intent.
     */
    public final void startCinemaShows() {
        Intent intent = new Intent(activity, CinemaShowsAll.class);
        intent.putExtra("activity_id", activityInfo.activityId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);
        activity = this;
        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        noContentView = (TextView) findViewById(R.id.tv_noContent);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        imageView = (RemoteImageView) findViewById(R.id.iv_image);
        nameView = (TextView) findViewById(R.id.tv_name);
        areaView = (TextView) findViewById(R.id.tv_area);
        startTimeView = (TextView) findViewById(R.id.tv_startTime);
        endTimeView = (TextView) findViewById(R.id.tv_endTime);
        descriptionView = (TextView) findViewById(R.id.tv_activity_detail);
        joinButton = (Button) findViewById(R.id.btn_join_act);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        joinButton.setOnClickListener(this);
        // When a full object arrives in the intent, no network call is made and the views are
        // filled at once.
        ActivityInfo activityInfo = (ActivityInfo) getIntent().getSerializableExtra("activity_info");
        if (activityInfo != null) {
            progressBar.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            showActivity(activityInfo);
        } else {
            // Fallback path: the id may itself be null if the caller passed neither extra; it is
            // handed to the task as given.
            String activityId = getIntent().getStringExtra("activity_id");
            // The task is executed with four string arguments, and the event id is the second; the
            // other three are empty.
            new ActivityInfoTask(activity, new ActivityInfoCallback() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                    noContentView.setVisibility(View.GONE);
                }

                @Override
                public void onResult(ActivityInfoResult result) {
                    // "00" is treated as success. Only the first element of activityInfos is
                    // shown. An empty list, a null result or any other code leaves the no-content
                    // text visible.
                    if (result != null && "00".equals(result.result)) {
                        if (result.activityInfos != null && result.activityInfos.size() > 0) {
                            showActivity(result.activityInfos.get(0));
                            progressBar.setVisibility(View.GONE);
                            noContentView.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            noContentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                    }
                }
            }).execute("", activityId, "", "");
        }
    }

    /**
     * Both are fields rather than locals and are rebuilt each time the share dialog opens.
     * Callbacks read them when the user picks a channel, so they use the latest opening's values.
     */
    String shareId;
    String wapUrl;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back icon simply closes this screen.
            case R.id.iv_leftIcon:
                finish();
                break;
            case R.id.iv_rightIcon:
                // Seven channel codes are registered. Only the Yixin, Weixin, picture (505, 506)
                // and SMS callbacks are set below. If activityInfo is null, the dialog is built
                // but never shown.
                ShareDialog dialog = new ShareDialog(this);
                dialog.addChannel(501);
                dialog.addChannel(502);
                dialog.addChannel(503);
                dialog.addChannel(504);
                dialog.addChannel(505);
                dialog.addChannel(506);
                dialog.addChannel(507);

                if (activityInfo != null) {
                    final String title = activityInfo.title;
                    final String content0 = TextUtils.isEmpty(activityInfo.shareDetail) ? "" : activityInfo.shareDetail;
                    final String shareImgUrl = TextUtils.isEmpty(activityInfo.shareImg) ? "" : activityInfo.shareImg;
                    // One shareId per dialog opening. It goes into the link and into every
                    // ShareReporter call, so the report and the shared link carry the same id.
                    shareId = AppExitHelper.generateShareId();
                    {
                        // The link is wapHost + "/activity/" + activityId + "?shareId=" + shareId.
                        // For example, id 12 gives wapHost/activity/12?shareId=<generated id>.
                        StringBuffer buffer2 = new StringBuffer();
                        if(activityInfo != null){
                            buffer2.append(AppConfig.wapHost).append("/activity/");
                            buffer2.append(activityInfo.activityId);
                            buffer2.append("?shareId=").append(shareId);
                        }
                        wapUrl = buffer2.toString();
                    }
                    // Text used by both the Yixin and Weixin channels. If shareDetail is present
                    // it is used as is. Otherwise it becomes "截止：<endTime>；详情：<wapUrl>".
                    final StringBuffer msg2XinBuf = new StringBuffer();
                    if(!TextUtils.isEmpty(content0)){
                        msg2XinBuf.append(content0);
                    }else{
                        try{
                            msg2XinBuf.append("截止：").append(activityInfo.endTime).append("；");
                            msg2XinBuf.append("详情：").append(wapUrl);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    
                    dialog.setYixinCallback(new ShareCallback2() {//转发易信
                        @Override
                        public void onShare(Object... params) {
                            // The dialog's first parameter must be a Boolean. true selects the
                            // "YXPYQ" report tag and is passed through as the last share argument,
                            // while false selects "YX".
                            final boolean b = (Boolean) params[0];
                            ShareServiceHelper.init();
                            final YixinShare yixinService = ShareServiceHelper.getYixinShare(activity);
                            // Reporting and sharing happen on a new background thread, but only if
                            // the client is installed. Otherwise the user gets a toast, and
                            // nothing is reported.
                            if (yixinService.isInstalled()) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        ShareReporter.report(activity, b ? "YXPYQ" : "YX", title, msg2XinBuf.toString(), shareId);
                                        // With no share image, a text-and-link share is sent;
                                        // otherwise the image URL is included as well.
                                        if(TextUtils.isEmpty(shareImgUrl)){
                                            yixinService.share(title, msg2XinBuf.toString(), wapUrl, b);
                                        }else{
                                            yixinService.shareWithImage(title, msg2XinBuf.toString(), shareImgUrl, wapUrl, b);
                                        }
                                    }
                                }.start();
                            } else {
                                Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    
                    
                    dialog.setWeixinCallback(new ShareCallback2() {//转发微信
                        @Override
                        public void onShare(Object... params) {
                            // Same flow as the Yixin callback, but with "WXPYQ"/"WX" tags and the
                            // Weixin service and install message.
                            final boolean b = (Boolean) params[0];
                            ShareServiceHelper.init();
                            final WeixinShare weixinService = ShareServiceHelper.getWeixinShare(activity);
                            if (weixinService.isInstalled()) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        ShareReporter.report(activity, b ? "WXPYQ" : "WX", title, msg2XinBuf.toString(), shareId);
                                        
                                        // These two lines log the outgoing text and link at error
                                        // level each time a Weixin share runs.
                                        Log.e("Activity", "@@...yxt...weixinService msg2XinBuf = " + msg2XinBuf.toString());
                                        Log.e("Activity", "@@...yxt...weixinService wapUrl = " + wapUrl);
                                        
                                        if(TextUtils.isEmpty(shareImgUrl)){
                                            weixinService.share(title, msg2XinBuf.toString(), wapUrl, b);
                                        }else{
                                            weixinService.shareWithImage(title, msg2XinBuf.toString(), shareImgUrl, wapUrl, b);
                                        }
                                    }
                                }.start();
                            } else {
                                Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Text for the two picture channels. With shareDetail it is "title，detail；".
                    // Without it, a fixed hashtag is prepended and it becomes
                    // "#院线通分享#title，截止：endTime；".
                    final StringBuffer msgBuf = new StringBuffer();
                    if (!TextUtils.isEmpty(content0)) {
                        msgBuf.append(title).append("，");
                        msgBuf.append(content0).append("；");
                    } else {
                        msgBuf.append("#院线通分享#").append(title).append("，");
                        msgBuf.append("截止：").append(activityInfo.endTime).append("；");
                    }

                    // shareUrlText puts wapUrl into a string resource. picUrl falls back to a
                    // bundled launcher drawable path when no share image is set, matching the
                    // "share_pic_type_picdrawable" type passed below.
                    final String shareUrlText = getString(R.string.film_info_share_wap_url, wapUrl);
                    final String picUrl = TextUtils.isEmpty(activityInfo.shareImg) ? "drawable/ic_launcher.png" : activityInfo.shareImg;
                    dialog.setPicCallback505(new ShareCallback2() {
                        @Override
                        public void onShare(Object... params) {
                            // Channels 505 and 506 differ only in the channel number given to
                            // ShareReporter.reportPic; all other arguments are shared.
                            ShareReporter.reportPic(activity, 505, msgBuf.toString(), shareUrlText, 
                                    "share_pic_type_picdrawable", picUrl, shareId);
                        }
                    });

                    dialog.setPicCallback506(new ShareCallback2() {
                        @Override
                        public void onShare(Object... params) {
                            ShareReporter.reportPic(activity, 506, msgBuf.toString(), shareUrlText,
                                    "share_pic_type_picdrawable", picUrl, shareId);
                        }
                    });

                    // SMS body examples: "title，detail；详情见：url" when shareDetail exists, else
                    // "title，截止：endTime，详情：url".
                    final StringBuffer smsContent = new StringBuffer();
                    smsContent.append(title).append("，");
                    if(!TextUtils.isEmpty(content0)){
                        smsContent.append(content0).append("；");
                        smsContent.append("详情见：").append(wapUrl);
                    }else{
                        smsContent.append("截止：").append(activityInfo.endTime).append("，");
                        smsContent.append("详情：").append(wapUrl);
                    }
                    
                    dialog.setSmsCallback(new ShareCallback2() {
                        @Override
                        public void onShare(Object... params) {
                            // Unlike the chat channels, SMS reports and sends on the calling
                            // thread and does no install check.
                            ShareReporter.report(activity, "DX", title, smsContent.toString(), shareId);
                            ShareServiceHelper.init();
                            ShareServiceHelper.getSmsShare(activity).send(smsContent.toString());
                        }
                    });
                    
                    // The dialog is shown with the bg view id from this layout.
                    dialog.show(R.id.bg);
                }
                break;
            case R.id.btn_join_act:
                // Join does nothing until the event data has loaded.
                if (activityInfo != null) {
                    final CinemasQueryTask task = new CinemasQueryTask(activity);
                    task.setActivityId(activityInfo.activityId);
                    UserManager.init();
                    // The city code is set only when a current place is known; otherwise the task
                    // runs without one.
                    BaseDataResult.CurPlace curPlace = UserManager.getPlaceHelper(activity).getCurPlace();
                    if (curPlace != null) {
                        task.setCityCode(curPlace.cityCode);
                    }
                    task.setTaskListener(new TaskListener() {
                        @Override
                        public void onPreExecute() {
                            // Skips the dialog if the screen is closing. It dismisses any earlier
                            // progress dialog so they never stack. Cancelling by back press
                            // cancels the task with interruption; touching outside does not
                            // cancel.
                            if (!isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                progressDialog = ProgressDialog.show(activity, null,
                                        activity.getString(R.string.sending_msg), true, true);
                                progressDialog.setCancelable(true);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        task.cancel(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            // A null or wrongly typed result cannot succeed. A null result keeps
                            // the generic failure text.
                            CinemasResult cinemasResult = (CinemasResult) result;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            boolean success = false;
                            String msg = getString(R.string.str_operation_failed);
                            if (cinemasResult != null) {
                                try {
                                    // The server's reason replaces the default message even when
                                    // the code is "00". So a "00" reply with an empty cinema list
                                    // shows that reason as the error.
                                    msg = cinemasResult.reason;
                                    if ("00".equals(cinemasResult.result)) {
                                        if (cinemasResult.cinemas != null && cinemasResult.cinemas.size() > 0) {
                                            success = true;
                                            // The cinema list goes to the application cache under
                                            // "temp_cache_key_cinemas" before CinemaShowsAll
                                            // starts, because the intent carries only the activity
                                            // id.
                                            EfilmApplication.cache.put("temp_cache_key_cinemas", (Object) cinemasResult.cinemas);
                                            startCinemaShows();
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception thrown before success is set falls through to
                                    // the error message below; one thrown after it is set shows
                                    // nothing.
                                    e.printStackTrace();
                                }
                            }
                            if (!success) {
                                AppExitHelper.showError(activity, msg);
                            }
                        }
                    });
                    task.execute();
                }
                break;
        }
    }

}
