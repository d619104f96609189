/*
 * Shows the "more" screen: a list of entries that open settings, share setup, push history, help,
 * feedback, version check, about and skin screens, plus a push on/off toggle and a share popup.
 * onClick routes each tap, and every entry except the back icon first checks and sets the app-wide
 * EfilmApplication.instance.secureMode flag, so taps are dropped while it stays set. The share
 * text is fetched by ShareMsgTask into shareMsg, quietly from onResume or with a loading dialog
 * when the user taps share. A broadcast with action android.loginout.action closes the screen
 * through finishReceiver.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ShareMsgResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.skin.SwitchSkinDiyActivity;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.ChannelUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.push.PushManager;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.upgrade.UpgradeManager;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = MoreActivity.class.getSimpleName();
	private TextView tvSetting, tvSetShare, tvPushHistory, tvHelp, tvShare, tvFeedback, tvVersionInfo, tvAbout;
	private LoadingDialog loadingDialog;
	private LinearLayout llPushMsg, llSetting, llTestPush;
	private View settingView;
	private ImageView ivPushMsg;
	/**
	 * Holds this activity so that anonymous listeners, the task and the share callbacks can use it
	 * as a Context.
	 */
	private Activity activity;
	/**
	 * Mirrors PushPreferences.isPushable: initData loads it, and the push toggle in onClick flips
	 * it and writes it back.
	 */
	private boolean pushEnabled = true;

	/**
	 * Most recently started share-text task; onDestroy and a cancelled loading dialog cancel it.
	 */
	private MoreActivity.ShareMsgTask shareTask;
	/**
	 * Null until a query returns result "00"; while it is empty, tapping share fetches it first,
	 * and the Weibo, QQ and SMS callbacks send whatever it holds.
	 */
	private String shareMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the three calls below depend on each other:
		// findViews must run first because the other two use the views it looks up.
		super.setContentView(R.layout.more_act);
		super.onCreate(savedInstanceState);
		this.setExist(true);
		Logger2.debug(TAG, "@@...yxt...MoreActivity...onCreate");
		activity = this;
		findViews();
		setListeners();
		initData();
	}

	/**
	 * Registered in onResume for the action android.loginout.action; any such broadcast finishes
	 * this screen without setting a result.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MoreActivity.this.finish();
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger2.debug(TAG, "@@...yxt...onAttachedToWindow");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger2.debug(TAG, "@@...yxt...onDetachedFromWindow");
	}

	/**
	 * Shows a dialog whose text is read from the raw resource update; only menu choice 1 runs
	 * UpgradeManager.checkUpdate(activity, true), and any other choice just closes. If reading the
	 * resource or building the dialog throws, the stack trace is printed and no dialog appears.
	 */
	public void showUpdateNotice() {

		try {
			AppUtils.showDialog(activity, getString(R.string.alert_title), ChannelUtil.readRawResource(activity, R.raw.update), getString(R.string.str_check_update), true, getString(R.string.cancel), new MessageDialog.MenuClickListener() {

				@Override
				public void onMenuClick(MessageDialog dialog, int which) {
					switch (which) {
					case 1:
						UpgradeManager.checkUpdate(activity, true);
						break;
					default:
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.debug(TAG, "@@...yxt...onResume");
		// Registration happens on every resume, and onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("android.loginout.action");
		registerReceiver(finishReceiver, filter);
		// Runs without progress, so a successful result is only stored and no popup opens.
		prefetchShareMsg();
	}

	/**
	 * Starts a silent fetch only when shareMsg is null or empty, so a text fetched earlier is
	 * reused.
	 */
	public void prefetchShareMsg() {

		if (TextUtils.isEmpty(shareMsg)) {
			startShareMsgTask(false);
		}

	}

	/**
	 * Only looks up views; it must run before setListeners and initData, which use these fields.
	 */
	private void findViews() {
		tvSetting = (TextView) findViewById(R.id.tv_setting);
		tvSetShare = (TextView) findViewById(R.id.tv_setShare);
		tvPushHistory = (TextView) findViewById(R.id.tv_push_history);
		tvHelp = (TextView) findViewById(R.id.tv_help);
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvFeedback = (TextView) findViewById(R.id.tv_feedback);
		tvVersionInfo = (TextView) findViewById(R.id.tv_versionInfo);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		ivPushMsg = (ImageView) findViewById(R.id.iv_pushMsg);
		llPushMsg = (LinearLayout) findViewById(R.id.ll_pushMsg);
		llTestPush = (LinearLayout) findViewById(R.id.ll_testpush);
		settingView = findViewById(R.id.tv_setting_view);
		llSetting = (LinearLayout) findViewById(R.id.ll_setting);
	}

	/**
	 * Attaches this activity as click listener to every entry handled in onClick.
	 */
	private void setListeners() {
		tvSetting.setOnClickListener(this);
		tvSetShare.setOnClickListener(this);
		tvPushHistory.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvVersionInfo.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		ivPushMsg.setOnClickListener(this);
		llPushMsg.setOnClickListener(this);
		llTestPush.setOnClickListener(this);
		findViewById(R.id.tv_changeSkin).setOnClickListener(this);
	}

	/**
	 * A logged-in user is detected by a non-empty userId. Without one, the settings row and its
	 * divider are hidden. The toggle icon is then set from the stored push preference.
	 */
	private void initData() {
		// 判断是否登录
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			settingView.setVisibility(View.GONE);
			llSetting.setVisibility(View.GONE);
		}
		pushEnabled = PushPreferences.isPushable(this);
		if (pushEnabled) {
			ivPushMsg.setImageResource(R.drawable.icon_on);
		} else {
			ivPushMsg.setImageResource(R.drawable.icon_off);
		}
	}

	/**
	 * Back icon clicks go to onClick, where iv_leftIcon ends the screen through exitWithResult.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.more_index);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setOnClickListener(this);
		leftIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			exitWithResult();
			break;
		case R.id.tv_setting:
			// Same guard in every case below: if secureMode is already true the tap does nothing;
			// otherwise it is set, and message 1000 is posted to resetHandler with a 500 ms delay
			// before the action runs.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("0610020630", "点击更多-个人设置", null);

				// User info comes from the order repository, not the user repository. When it is
				// null, a toast replaces opening SettingActivity.
				UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
				if (userInfo != null) {
					Intent intent = new Intent(activity, SettingActivity.class);
					intent.putExtra("user_info", userInfo);
					startActivity(intent);
				} else {
					Toast.makeText(activity, "用户账户信息为空!", Toast.LENGTH_SHORT).show();
				}

			}

			break;
		case R.id.tv_setShare:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent intent = new Intent(activity, ShareSetAct.class);
				startActivity(intent);
			}

			break;
		case R.id.tv_push_history:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				String userId = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
				// Without a logged-in user, LoginActivity opens with request code 13, and
				// onActivityResult opens the push history when login returns RESULT_OK.
				if (TextUtils.isEmpty(userId)) {
					Intent loginoIntent = new Intent(this, LoginActivity.class);
					startActivityForResult(loginoIntent, 13);
				} else {
					Intent intent = new Intent(activity, PushMsgHistoryAct.class);
					startActivity(intent);
				}
			}

			break;
		case R.id.tv_help:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("0610020631", "点击更多-使用帮助", null);
				// 使用帮助
				Intent intent = new Intent(activity, HelpMenuAct.class);
				startActivity(intent);
			}

			break;
		case R.id.tv_share:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("0610020632", "点击更多-分享给朋友", null);
				// When offline, the popup opens at once with the current shareMsg, which may still
				// be null. When online and shareMsg is empty, the task runs with progress and
				// opens the popup only if the query succeeds.
				if (!NetworkUtil.isNetworkConnected(this)) {
					showSharePopup();
				} else {
					if (TextUtils.isEmpty(shareMsg)) {
						startShareMsgTask(true);
					} else {
						showSharePopup();
					}
				}
			}
			break;
		case R.id.tv_feedback:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("0610020633", "点击更多-用户反馈", null);
				Intent intent = new Intent(activity, FeedbackAct.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_versionInfo:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("0610020634", "点击更多-版本更新", null);
				showUpdateNotice();
			}

			break;
		case R.id.tv_about:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("0610020635", "点击更多-关于我们", null);
				Intent intent = new Intent(activity, AboutActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_changeSkin:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent iskin = new Intent(this, SwitchSkinDiyActivity.class);
				startActivity(iskin);
			}

			break;
		case R.id.ll_pushMsg:
		case R.id.iv_pushMsg:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// The toggle works only when connected; an offline tap still sets the guard but
				// changes nothing. Each switch updates the icon, stores the preference, then turns
				// notifications and the MiPush service off or on.
				if (NetworkUtil.isNetworkConnected(activity)) {
					if (pushEnabled) {
						pushEnabled = false;
						ivPushMsg.setImageResource(R.drawable.icon_off);
						PushPreferences.setPushable(this, pushEnabled);
						PushManager.setNoficationOff(this);
						MiPushClient.pausePush(activity, null);
					} else {
						pushEnabled = true;
						ivPushMsg.setImageResource(R.drawable.icon_on);
						PushPreferences.setPushable(this, pushEnabled);
						PushManager.setNoficationOn(this);
						MiPushClient.resumePush(activity, null);
					}
				}
			}
			break;
		case R.id.ll_testpush:
			if (!EfilmApplication.instance.secureMode) {
				// This entry only sets the guard and opens nothing.
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		exitWithResult();
	}

	/**
	 * Shared by the back icon and the back key: finishes with RESULT_OK and no data.
	 */
	private void exitWithResult() {
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a running AsyncTask makes Android call onCancelled instead of onPostExecute,
		// so handleShareMsgResult does not run on a destroyed activity.
		if (shareTask != null && !shareTask.isCancelled()) {
			shareTask.cancel(true);
		}
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	/**
	 * Creates the dialog once and reuses it. Cancelling it with the back key also cancels
	 * shareTask, so a user-started fetch then opens no popup.
	 */
	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				if (shareTask != null && !shareTask.isCancelled()) {
					shareTask.cancel(true);
				}

			}
		});
	}

	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showLoadingDialog(String progressText) {
		initLoadingDialog();

		// A dialog that is already showing is dismissed and shown again, and the text is set after
		// show.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		loadingDialog.show();
		loadingDialog.setProgressText(progressText);
	}

	private void startShareMsgTask(boolean showProgress) {
		// A new task is built on each call because an AsyncTask instance can execute only once.
		shareTask = new ShareMsgTask(showProgress);
		shareTask.execute(new String[] {});
	}

	/**
	 * Fetches the share text off the main thread through CinemaApi.getShareMsg and handles it on
	 * the main thread. When showProgress is true, the fetch was started by a tap: a loading dialog
	 * covers it, and the popup opens on success.
	 */
	private class ShareMsgTask extends BaseAsyncTask {
		boolean showProgress;

		ShareMsgTask(boolean progress) {
			this.showProgress = progress;
		}

		protected ShareMsgResult queryShareMsg(String... params) {
			ShareMsgResult result = null;
			// Any exception is printed and null is returned, which handleShareMsgResult treats as
			// a failure.
			try {
				result = CinemaApi.getShareMsg(MoreActivity.this.activity);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleShareMsgResult(ShareMsgResult result) {

			// The dialog is dismissed in every case, including silent fetches where it was never
			// shown. Only result "00" stores shareMsg. Any other result leaves shareMsg unchanged
			// and opens no popup, so the next share tap fetches again.
			MoreActivity.this.dismissDialog();
			if (result != null && "00".equals(result.result)) {
				MoreActivity.this.shareMsg = result.shareMsg;
				if (showProgress) {
					MoreActivity.this.showSharePopup();
				}
			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Turns the Object varargs from BaseAsyncTask into the String array that queryShareMsg
			// takes.
			return this.queryShareMsg((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			this.handleShareMsgResult((ShareMsgResult) result);
		}

		@Override
		protected void onPreExecute() {
			if (showProgress) {
				MoreActivity.this.showLoadingDialog(MoreActivity.this.activity.getString(R.string.sending_msg));
			}
		}
	}

	/**
	 * Builds a new SharePopup each time, enabling six items by id. A fresh UUID per popup is put
	 * into content and url and passed to every share call, so all shares from one popup carry the
	 * same shareId. Yixin and Weixin send title, content and url; Weibo, QQ and SMS send shareMsg.
	 */
	public void showSharePopup() {

		// 分享平台
		final SharePopup sharePopup = new SharePopup(this);
		sharePopup.enableItem(503);
		sharePopup.enableItem(502);
		sharePopup.enableItem(505);
		sharePopup.enableItem(501);
		sharePopup.enableItem(504);
		sharePopup.enableItem(507);

		final String shareId = AppUtils.generateUuid();
		final String title = getString(R.string.app_share_to_weixin_title);
		final String content = "院线通，电影购票不排队，手机也能选靓位，票价低至5折！马上下载 http://download.example?shareId=" + shareId;
		final String url = "http://download.example?shareId=" + shareId;

		sharePopup.setYixinCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {

				// args[0] is the timeline flag. It picks the channel code passed to sendShareTask
				// and is also passed to shareWithIcon. Both calls run on a new background thread,
				// in that order.
				boolean timeline = (Boolean) args[0];
				final YixinShareTarget target = ShareServiceFactory.getInstance().createYixinTarget(activity);

				if (target.isAuthorized()) {
					new Thread() {
						public void run() {

							JumpHelper.sendShareTask(activity, timeline ? "YXPYQ" : "YX", title, content, shareId);

							target.shareWithIcon(title, content, R.drawable.ic_launcher, url, timeline);
						}
					}.start();
				} else {
					// When the target is not authorized, only a toast appears and nothing is sent.
					Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		sharePopup.setWeixinCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {

				boolean timeline = (Boolean) args[0];
				final ExtendedShareTarget target = ShareServiceFactory.getInstance().createExtendedTarget(activity);

				if (target.isAuthorized()) {
					new Thread() {
						public void run() {

							JumpHelper.sendShareTask(activity, timeline ? "WXPYQ" : "WX", title, content, shareId);

							target.shareWithIcon(title, content, R.drawable.ic_launcher, url, timeline);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		sharePopup.setWeiboCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {

				// Opens the share editor with shareMsg, an empty second text and the launcher icon
				// as the picture. Weibo passes 505 and QQ passes 506.
				JumpHelper.startShareEditor(activity, 505, MoreActivity.this.shareMsg, "", "share_pic_type_picdrawable", "drawable/ic_launcher.png", shareId);
			}
		});

		sharePopup.setQqCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {
				JumpHelper.startShareEditor(activity, 506, MoreActivity.this.shareMsg, "", "share_pic_type_picdrawable", "drawable/ic_launcher.png", shareId);
			}
		});

		sharePopup.setSmsCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {
				// Records the share with code DX, then hands shareMsg to the SMS service. Both
				// happen on the main thread.
				JumpHelper.sendShareTask(activity, "DX", title, MoreActivity.this.shareMsg, shareId);
				// 短信分享
				ShareServiceFactory.getInstance().createOtherService(activity).sendMessage(MoreActivity.this.shareMsg);
			}
		});

		// The popup is anchored to the view with id root.
		sharePopup.showPopup(R.id.root);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.debug(TAG, "@@...yxt...onActivityResult");
		// Only RESULT_OK for request code 13, the login started from the push history entry, opens
		// the history screen. Any exception from starting it is printed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 13:
				try {
					Intent intent = new Intent(activity, PushMsgHistoryAct.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}
	}

}
