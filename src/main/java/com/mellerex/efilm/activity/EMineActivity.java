/*
 * Drives the personal page of the main screen, showing the avatar, name, phone, member level,
 * account balances, module rows, server-supplied web links and unread badges. loadData first draws
 * whatever is cached through refreshContent and its helpers. When a network is available it then
 * starts LoadInfoTask, CustomModuleTask, RefreshTask, InviteListTask and MessageTask; a broadcast
 * with the check-info action restarts the refresh as well. The parent activity is cast to
 * EIndexMain and shares the needRefreshIndex and hasNewMessage flags and the mine-dot state with
 * this page. Each row click opens a screen with a request code, and onActivityResult handles the
 * returns: avatar crop and upload, a saved name, a reload of the page or a redraw of the dots.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.common.AppExitHelper;
import com.mellerex.stat.event.StatTracker;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.yy.InviteManagerAct;
import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.task.InviteListTask;
import com.mellerex.efilm.task.MessageListener;
import com.mellerex.efilm.task.MessageTask;
import com.mellerex.efilm.task.NewsNumTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.DisplayUtil;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Message;
import com.mellerex.efilm.model.MessageResult;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.MyModuleRedirectResult;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.RedirectUrl;
import com.mellerex.efilm.model.SubModule;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.model.yy.NewsNum;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.RemoteImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 主页中的个人页面
 */
public class EMineActivity extends BaseActivity implements OnClickListener {
	/**
	 * Log tag, used by the redirect-row builder and by the crop failure log.
	 */
	static final String TAG = EMineActivity.class.getSimpleName();
	/**
	 * Path relative to external storage where the cropped avatar JPEG is written before it is
	 * handed to AvatarUploadTask.
	 */
	public static String tmpDir = "efilm/efilm_tmp";

	/**
	 * Kept so onPause can cancel it; loadData creates it only while the cache reports that the
	 * info has not yet been loaded.
	 */
	private LoadInfoTask loadInfoTask;
	/**
	 * Replaced by each loadData call and each broadcast, so onPause cancels only the most recent
	 * instance.
	 */
	RefreshTask refreshTask;
	/**
	 * Gates the start of RefreshTask in loadData; the shown code only ever assigns false.
	 */
	volatile boolean loading;

	private LinearLayout noNetworkLayout;

	/**
	 * refreshContent hides this progress layout and then shows either the scroll view or the empty
	 * layout.
	 */
	LinearLayout progressLayout;
	private MyProgressBar progressBar;
	LinearLayout emptyLayout;
	ScrollView scrollView;

	// 头像
	private LinearLayout userIconLayout;
	/**
	 * Swaps visibility with userIconProgress while the remote avatar loads, and falls back to
	 * def_user_icon on failure or when no URL is set.
	 */
	RemoteImageView userIcon;
	
	ProgressBar userIconProgress;
	
	private ImageView vipIcon;
	// 用户名称
	private TextView userNameText;
	
	// 用户手机
	private TextView userPhoneText;
	// 续费
	private TextView renewText;
	// 用户等级
	private TextView levelText;

	// 会费抵扣
	private LinearLayout hfdkLayout;
	/**
	 * Label text comes from the server module name; value and limit are filled from the cached
	 * AccountInfo in showUserInfo.
	 */
	private TextView hfdkLabel;
	private TextView hfdkValue;
	private TextView hfdkLimit;
	
	// 电影币
	private LinearLayout coinLayout;
	private TextView coinText;
	private TextView coinCount;

	// 电信积分
	private LinearLayout pointsLayout;
	private TextView pointsText;

	// 我的订单
	private LinearLayout orderLayout;
	private TextView orderText;
	private TextView orderCount;

	// 通知
	private LinearLayout noticeLayout;
	private TextView noticeText;
	// 是否显示通知的小红点
	ImageView newNoticeDot;
	// 约我列表
	private LinearLayout inviteLayout;
	private TextView inviteText;
	/**
	 * Unread badge; showBadge and updateNewsFlags fill it with the sum of the invite and friend
	 * unread counts from prefs.
	 */
	private RelativeLayout inviteBadgeLayout;
	private TextView inviteBadgeText;
	/**
	 * Separate from inviteLayout. Its click goes to login or to InviteManagerAct, depending on
	 * whether a user id is present.
	 */
	private RelativeLayout inviteRow;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it must stay paired with that
	 * registration.
	 */
	private BroadcastReceiver checkInfoReceiver;

	// 代金券
	private LinearLayout couponLayout;
	private LinearLayout exchangeVoucherLayout;
	private TextView couponText;
	private TextView exchangeVoucherText;
	private TextView couponCount;
	private TextView exchangeVoucherCount;
	
	// 商企券
	private LinearLayout businessVoucherLayout;
	private TextView businessVoucherCount;
	private TextView businessVoucherText;
	
	// 会员等级外层背景
	private RelativeLayout levelBackground;

	/** 我的模块跳转Url列表 */
	private LinearLayout redirectLayout;

	/**
	 * Set to this in onCreate before anything else uses it; callbacks and tasks use it as their
	 * Context.
	 */
	Activity activity;

	/**
	 * Cropped avatar from onActivityResult request 2. It is recycled in onDestroy and is
	 * re-applied over the remote image when iconPending is set.
	 */
	Bitmap headBitmap;

	public static void noop() {
	}

	/**
	 * Sets the title and shows the "more" icon; its click reaches onClick as iv_rightIcon and
	 * opens MoreActivity with request 9.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.account_index);

		rightIcon.setImageResource(R.drawable.icon_more);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
	}

	/**
	 * Returns without change on a null list. Otherwise it hides eight rows, then re-shows each row
	 * whose moduleCode appears in any sub-module. For example, codes "2103" and "2301" leave only
	 * the coin and order rows visible, labelled with the server names. If a code repeats, the last
	 * name wins. The business voucher row is not touched here.
	 */
	final void showModules(List<com.mellerex.efilm.model.Module> modules) {
		if (modules == null) {
			return;
		}
		hfdkLayout.setVisibility(View.GONE);
		coinLayout.setVisibility(View.GONE);
		couponLayout.setVisibility(View.GONE);
		exchangeVoucherLayout.setVisibility(View.GONE);
		pointsLayout.setVisibility(View.GONE);
		orderLayout.setVisibility(View.GONE);
		noticeLayout.setVisibility(View.GONE);
		inviteLayout.setVisibility(View.GONE);

		for (com.mellerex.efilm.model.Module module : modules) {
			if (module != null) {
				List<SubModule> subModules = module.subModules;
				for (SubModule sub : subModules) {
					if (sub != null) {
						// "2101" shows the hfdk row only and leaves hfdkValue's visibility as it
						// was; "2102" also shows the value and sets the label to the module name
						// plus a full-width colon.
						if("2101".equals(sub.moduleCode)){
							hfdkLayout.setVisibility(View.VISIBLE);
						}
						else if ("2102".equals(sub.moduleCode)) {
							hfdkLayout.setVisibility(View.VISIBLE);
							hfdkValue.setVisibility(View.VISIBLE);
							hfdkLabel.setText(sub.moduleName + "：");
						}
						else if ("2103".equals(sub.moduleCode)) {
							// 电影币
							coinLayout.setVisibility(View.VISIBLE);
							coinText.setText(sub.moduleName);
						} else if ("2201".equals(sub.moduleCode)) {
							// 抵用券
							couponLayout.setVisibility(View.VISIBLE);
							couponText.setText(sub.moduleName);
						} else if ("2202".equals(sub.moduleCode)) {
							// 兑换券
							exchangeVoucherLayout.setVisibility(View.VISIBLE);
							exchangeVoucherText.setText(sub.moduleName);
						} else if ("2203".equals(sub.moduleCode)) {
							// 电信积分
							pointsText.setText(sub.moduleName);
							pointsLayout.setVisibility(View.VISIBLE);
						} else if ("2301".equals(sub.moduleCode)) {
							// 我的订单
							orderText.setText(sub.moduleName);
							orderLayout.setVisibility(View.VISIBLE);
						} else if ("2401".equals(sub.moduleCode)) {
							// 通知
							noticeText.setText(sub.moduleName);
							noticeLayout.setVisibility(View.VISIBLE);
						} else if ("2302".equals(sub.moduleCode)) {
							// 邀请列表
							inviteText.setText("邀请列表");
							inviteLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * 显示重定向Url
	 * 
	 * @param redirectUrls
	 */
	private void showRedirectUrls(List<RedirectUrl> redirectUrls) {
		// Any exception is logged and ends the loop, so rows added before it stay on screen. A
		// null list leaves the existing rows untouched.
		try {
			if (redirectUrls != null) {
				// Cleared first so that repeated calls do not stack duplicate rows.
				redirectLayout.removeAllViews();
				for (RedirectUrl item : redirectUrls) {
					// Only entries whose clientType contains "[2]" become rows: "[1][2]" is shown,
					// while "[1]", empty or null is skipped.
					if (!TextUtils.isEmpty(item.clientType) && item.clientType.contains("[2]")) {
						LinearLayout myModuleRedirectItem = new LinearLayout(activity, null, R.style.e_mine_item_bg_style);
						LinearLayout.LayoutParams payLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						DisplayUtil.dip2px(activity, 2.0f);
						payLayoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(activity, 2.0f));
						myModuleRedirectItem.setLayoutParams(payLayoutParams);
						myModuleRedirectItem.setBackgroundResource(R.drawable.text_list_selector);// 设置点击效果
						// The item is stored as the tag so the click listener can read back which
						// RedirectUrl was tapped.
						myModuleRedirectItem.setTag(item);

						TextView payText = new TextView(activity);
						payText.setTextAppearance(activity, R.style.e_mine_item_text_style);
						// A weight of 1.0 lets the text take the remaining width of the row, with
						// 10dp margins on every side.
						LinearLayout.LayoutParams payTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						payTextLayoutParams.setMargins(DisplayUtil.dip2px(activity, 10.0f), DisplayUtil.dip2px(activity, 10.0f), DisplayUtil.dip2px(activity, 10.0f), DisplayUtil.dip2px(activity, 10.0f));
						payText.setLayoutParams(payTextLayoutParams);
						payText.setGravity(Gravity.CENTER_VERTICAL);
						payText.setText(item.displayName);
						myModuleRedirectItem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								RedirectUrl redirectUrl = (RedirectUrl) v.getTag();
								// Opens the web detail screen with the display name as title, the
								// redirect URL and the show_MyModule_Redirect flag.
								Intent moduleRedirectIntent = new Intent(activity, ActivityDetailWebAct.class);
								moduleRedirectIntent.putExtra("common_web_title", redirectUrl.displayName);
								moduleRedirectIntent.putExtra("common_web_url", redirectUrl.redirectUrl);
								moduleRedirectIntent.putExtra("show_MyModule_Redirect", true);
								startActivity(moduleRedirectIntent);
							}
						});
						myModuleRedirectItem.addView(payText);
						redirectLayout.addView(myModuleRedirectItem);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "@@....yxt....showMyModuleRedirect,exception=" + e.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.e_mine_act);

		super.onCreate(savedInstanceState);
		initCommonViews();
		// Must be assigned before the receiver registration and showLoading below, since both use
		// it.
		activity = this;

		noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		scrollView = (ScrollView) findViewById(R.id.sc_view);

		userIconLayout = (LinearLayout) findViewById(R.id.ll_userIcon);
		userIcon = (RemoteImageView) findViewById(R.id.iv_userIcon);
		userIconProgress = (ProgressBar) findViewById(R.id.progressbar_icon);
		vipIcon = (ImageView) findViewById(R.id.iv_vipIcon);
		newNoticeDot = (ImageView) findViewById(R.id.iv_newNotice);
		userNameText = (TextView) findViewById(R.id.tv_userName);
		userPhoneText = (TextView) findViewById(R.id.tv_userPhone);
		renewText = (TextView) findViewById(R.id.xufeiTxt);
		levelText = (TextView) findViewById(R.id.identifyType);

		hfdkLabel = (TextView) findViewById(R.id.tx_hfdk);
		hfdkValue = (TextView) findViewById(R.id.tv_hfdk);
		hfdkLimit = (TextView) findViewById(R.id.tv_hfdk_limit);
		coinLayout = (LinearLayout) findViewById(R.id.ll_coin);
		exchangeVoucherLayout = (LinearLayout) findViewById(R.id.ll_dhq);
		couponLayout = (LinearLayout) findViewById(R.id.ll_dyq);
		
		businessVoucherLayout = (LinearLayout) findViewById(R.id.ll_BusinessVoucher);
		businessVoucherCount = (TextView) findViewById(R.id.tv_BusinessVoucher_count);
		businessVoucherText = (TextView) findViewById(R.id.tv_BusinessVoucher);
		
		coinCount = (TextView) findViewById(R.id.tv_coin_count);
		exchangeVoucherCount = (TextView) findViewById(R.id.tv_duihuanCoupon_count);
		couponCount = (TextView) findViewById(R.id.tv_diyongCoupon_count);
		coinText = (TextView) findViewById(R.id.tv_coin);
		exchangeVoucherText = (TextView) findViewById(R.id.tv_duihuanCoupon);
		couponText = (TextView) findViewById(R.id.tv_diyongCoupon);

		coinText = (TextView) findViewById(R.id.tv_coin);
		exchangeVoucherText = (TextView) findViewById(R.id.tv_duihuanCoupon);
		couponText = (TextView) findViewById(R.id.tv_diyongCoupon);

		pointsText = (TextView) findViewById(R.id.tv_jifen_text);

		orderText = (TextView) findViewById(R.id.tv_myOrder_text);
		orderCount = (TextView) findViewById(R.id.tv_myOrder);

		noticeText = (TextView) findViewById(R.id.tv_notice_text);

		inviteText = (TextView) findViewById(R.id.tv_inviteList_text);
		
		hfdkLayout = (LinearLayout) findViewById(R.id.ll_hfdk);
		pointsLayout = (LinearLayout) findViewById(R.id.ll_jifen);
		orderLayout = (LinearLayout) findViewById(R.id.ll_myOrder);
		noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
		inviteLayout = (LinearLayout) findViewById(R.id.ll_inviteList);
		levelBackground = (RelativeLayout) findViewById(R.id.xufei_bg);
		inviteBadgeLayout = (RelativeLayout) findViewById(R.id.rl_invite_news_num);
		inviteBadgeText = (TextView) findViewById(R.id.tv_invite_news_num);
		inviteRow = (RelativeLayout) findViewById(R.id.rl_invite);

		redirectLayout = (LinearLayout) findViewById(R.id.ll_myModuleRedirect);

		noNetworkLayout.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
		userIconLayout.setOnClickListener(this);
		userNameText.setOnClickListener(this);

		renewText.setOnClickListener(this);
		levelBackground.setOnClickListener(this);

		coinLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		exchangeVoucherLayout.setOnClickListener(this);
		pointsLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		
		inviteRow.setOnClickListener(this);
		
		businessVoucherLayout.setOnClickListener(this);

		// Listens for the custom check-info action; see CheckInfoBroadReceiver for what each
		// broadcast triggers.
		checkInfoReceiver = new CheckInfoBroadReceiver();

		IntentFilter iFilter = new IntentFilter("android.check.info.Action");

		activity.registerReceiver(checkInfoReceiver, iFilter);

		// Shows the progress bar and runs the first loadData.
		showLoading();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the heart animation 500 ms later on the main thread. The iv_heart background must
		// be an AnimationDrawable or the cast throws.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //通过id获取图片的background（引用）
                AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.iv_heart).getBackground();
                anim.start();   //使动画开始
            }
        },500);

		// Draws the badge from stored counts first. NewsNumTask then saves the friend and dating
		// counts on a "00" result and redraws the badge and dots.
		showBadge();
		new NewsNumTask(activity, new TaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				NewsNum resultData = (NewsNum) result;

				if (resultData != null && "00".equals(resultData.result)) {
					UserManager.getInstance();
					UserManager.getPrefs(activity).setFriendNewsNum(resultData.friendNewsNum);
					UserManager.getInstance();
					UserManager.getPrefs(activity).setDatingNewsNum(resultData.datingNewsNum);
					showBadge();
					updateNewsFlags();
				}
			}
		}).execute();
	}

	@Override
	protected void onDestroy() {
		// Releases the avatar bitmap and removes the broadcast receiver registered in onCreate.
		super.onDestroy();

		if (headBitmap != null) {
			headBitmap.recycle();
			headBitmap = null;
		}
		if (checkInfoReceiver != null) {
			activity.unregisterReceiver(checkInfoReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Cancels both background tasks, with interruption, when the page leaves the
			// foreground; any error here is only printed.
			if (loadInfoTask != null && !loadInfoTask.isCancelled()) {
				loadInfoTask.cancel(true);
			} 
			if (refreshTask != null && !refreshTask.isCancelled()) {
				refreshTask.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the heart animation 500 ms after detach, mirroring onAttachedToWindow.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //通过id获取图片的background（引用）
                AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.iv_heart).getBackground();
                anim.stop();   //使动画停止
            }
        },500);
	}

	/** 点击后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and passed to AppExitHelper.exitApp with the parent activity; every
		// other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppExitHelper.exitApp(getParent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showUserName(String name) {
		// An empty or null name shows the placeholder string; onClick compares against the same
		// string so the edit screen starts empty.
		if (!TextUtils.isEmpty(name)) {
			userNameText.setText(name);
		} else {
			userNameText.setText(R.string.str_set_user_name);
		}
	}

	/**
	 * 显示到期时间
	 * 
	 * @param token
	 *            用户等级 "2";//金卡 "3";//钻石卡
	 * @param endTime
	 *            到期时间
	 */
	private void showLevel(String token, String endTime) {
		// An endTime beginning with "2099", or equal to "长期" after trimming, counts as a monthly
		// member; any other value is shown as the expiry text. Level "2" appends silver_desc, "3"
		// uses vip_validity_period, and any other token leaves levelText unchanged.
		if ("2".equals(token)) { // 金卡
			if (!TextUtils.isEmpty(endTime) && (endTime.startsWith("2099") || "长期".equals(endTime.trim()))) {
				levelText.setText("（包月会员 ）" + getString(R.string.silver_desc));
			} else {
				levelText.setText("（有效至：" + endTime + "）" + getString(R.string.silver_desc));
			}
		} else if ("3".equals(token)) {// 钻石卡
			// 续费
			if (!TextUtils.isEmpty(endTime) && (endTime.startsWith("2099") || "长期".equals(endTime.trim()))) {
				levelText.setText("包月会员 ");
			} else {
				levelText.setText(getString(R.string.vip_validity_period, endTime));
			}
		}
	}

	/**
	 * 显示用户等级及到期时间
	 */
	final void showUserInfo() {
		// Fills the header and balances only from cached UserInfo and AccountInfo; a null object
		// skips its whole section.
		UserManager.getInstance();
		UserInfo user = UserManager.getCache(activity).getUserInfo();

		// 用户信息
		if (user != null) {
			// 用户头像
			if (!TextUtils.isEmpty(user.headPic)) {
				userIcon.loadImage(user.headPic, new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String uri, View view) {
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
						// On completion, a pending freshly cropped headBitmap overwrites the
						// downloaded image, so a newer local avatar is not replaced by the older
						// server copy.
						iconLoading = false;

						if (iconPending && headBitmap != null && !headBitmap.isRecycled()) {
							userIcon.setImageBitmap(headBitmap);
							iconPending = false;
						}

						userIcon.setVisibility(View.VISIBLE);
						userIconProgress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String uri, View view, FailReason failReason) {
						iconLoading = false;

						userIcon.setImageResource(R.drawable.def_user_icon);
						userIcon.setVisibility(View.VISIBLE);
						userIconProgress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingStarted(String uri, View view) {
						iconLoading = true;

						userIcon.setVisibility(View.GONE);
						userIconProgress.setVisibility(View.VISIBLE);
					}
				});

			} else {
				userIcon.setImageResource(R.drawable.def_user_icon);
				userIcon.setVisibility(View.VISIBLE);
				userIconProgress.setVisibility(View.GONE);
			}

			showUserName(user.userName);
			userPhoneText.setText(user.tel);
			// The level badge is "2" gold, "3" diamond and anything else silver; renewText is
			// hidden in all three branches.
			int resId = R.drawable.user_gold;
			if ("2".equals(user.userLevel))// 用户等级1:表示注册用户 2:表示金卡会员
			{
				resId = R.drawable.user_gold;
				levelBackground.setBackgroundResource(R.drawable.silver_bg_selector);
				renewText.setVisibility(View.GONE);
				showLevel(user.userLevel, user.endDate);
			} else if ("3".equals(user.userLevel)) {
				resId = R.drawable.user_diamond;
				levelBackground.setBackgroundResource(R.drawable.xufei_bg);
				renewText.setVisibility(View.GONE);
				showLevel(user.userLevel, user.endDate);
			} else {
				resId = R.drawable.user_silver;
				levelBackground.setBackgroundResource(R.drawable.silver_bg_selector);
				levelText.setText(R.string.silver_desc);
				renewText.setVisibility(View.GONE);
			}
			vipIcon.setImageResource(resId);
			// The level background is visible for level "1" or "2", or when endDate is non-empty;
			// level "3" with an empty endDate hides it.
			if ("1".equals(user.userLevel) || "2".equals(user.userLevel) || !TextUtils.isEmpty(user.endDate)) {
				levelBackground.setVisibility(View.VISIBLE);
			} else {
				levelBackground.setVisibility(View.GONE);
			}
		}

		UserManager.getInstance();
		AccountInfo account = UserManager.getCache(activity).getAccountInfo();
		if (account != null) {
			// The exchange voucher count is the sum of the dhq and tdq counts; for example, 2 and
			// 3 display "5".
			hfdkValue.setText(account.canuseAmount+getString(R.string.yuan));
			hfdkLimit.setText(" / "+account.amountLimit+getString(R.string.yuan));
			coinCount.setText(String.valueOf(account.useableNum));
			couponCount.setText(String.valueOf(account.yhqCountUsable));
			exchangeVoucherCount.setText(String.valueOf(account.dhqCountUsable
					+ account.tdqCountUsable));
			businessVoucherCount.setText(String.valueOf(account.sqqCountUsable));
			orderCount.setText(account.orderCount + getString(R.string.dan));

			// getParent() must be an EIndexMain, or this and the later casts throw; isNewMessage
			// "1" sets needRefreshIndex, and any other value clears it.
			if ("1".equals(account.isNewMessage)) {
				((EIndexMain) getParent()).needRefreshIndex = true;
			} else {
				((EIndexMain) getParent()).needRefreshIndex = false;
			}

			// The notice dot shows when either parent flag is set, whether it came from the
			// account or from MessageTask.
			if (((EIndexMain) getParent()).needRefreshIndex || ((EIndexMain) getParent()).hasNewMessage) {
				newNoticeDot.setVisibility(View.VISIBLE);
			} else {
				newNoticeDot.setVisibility(View.INVISIBLE);
			}
			
			updateNewsFlags();
		}
	}

	/**
	 * Adds the invite and friend unread counts kept in prefs.
	 */
	private int getUnreadCount() {
		UserManager.getInstance();
		int inviteUnread = UserManager.getPrefs(activity).getInviteUnreadCount();
		UserManager.getInstance();
		int friendUnread = UserManager.getPrefs(activity).getFriendUnreadCount();
		int unread = (inviteUnread + friendUnread);
		return unread;
	}
	
	/**
	 * 显示badge
	 */
	final void showBadge(){
		// Only ever shows the badge; hiding is left to updateNewsFlags. A count above 99 is shown
		// as "N", so 100 becomes "N" and 42 stays "42".
		int unreadCount = getUnreadCount();
		
		if (unreadCount > 0){
			if (unreadCount > 99){
				inviteBadgeText.setText("N");
			} else {
				inviteBadgeText.setText(String.valueOf(unreadCount));
			}
			
			inviteBadgeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 通知小红点显示状态，主要是约我模块的小红点的未读数
	 */
	final void updateNewsFlags() {
		// The login user must be non-null. With no user id the parent's mine dot is hidden;
		// otherwise it is reset, then re-shown for a parent flag or for unread invites. Unlike
		// showBadge, the raw count is shown here with no 99 cap.
		UserManager.getInstance();
		String userId = UserManager.getSession(activity).getLoginUser().userId;
		if (TextUtils.isEmpty(userId)) {
			((EIndexMain) getParent()).setMineDotVisible(false, false);
		} else {
			// 主动触发隐藏，防止文件数据异常
			((EIndexMain) getParent()).setMineDotVisible(false, false);

			if (((EIndexMain) getParent()).needRefreshIndex || ((EIndexMain) getParent()).hasNewMessage) {
				((EIndexMain) getParent()).setMineDotVisible(true, false);
			}
			
			inviteBadgeLayout.setVisibility(View.GONE);
			
			int unreadCount = getUnreadCount();
			
			if (unreadCount > 0){
				inviteBadgeText.setText(String.valueOf(unreadCount));
				inviteBadgeLayout.setVisibility(View.VISIBLE);
				((EIndexMain) getParent()).setMineDotVisible(true, true);
			}
		}
	}

	/**
	 * 显示progressBar
	 */
	final void showLoading() {
		// Called once from onCreate; the default avatar is set before loadData so the header is
		// not blank while loading.
		progressBar.show(R.string.sending_msg);
		userIcon.setDefaultImage(R.drawable.def_user_icon);
		loadData();
	}

	/** 获取第一页列表并缓存结果 */
	final void loadInvites() {
		// Requests page "1" with "15" items, and caches the result only when it is "00" with a
		// non-empty order list, so an empty reply keeps the earlier cache.
		new InviteListTask(activity, new TaskListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				OrderDtoResult resultData = (OrderDtoResult) result;
				if (resultData != null && "00".equals(resultData.result) && resultData.orders != null && resultData.orders.size() > 0) {
					UserManager.getInstance();
					UserManager.getCache(activity).saveOrderResult(resultData);
				}
			}
		}).execute(String.valueOf(1), String.valueOf(15));
	}
	
	/**
	 * 刷新内容,显示各个模块
	 * 
	 * @return void
	 */
	final void refreshContent() {
		// A cached ModuleResult with a non-null modules list counts as content, even if the list
		// is empty; otherwise the empty layout is shown and clicking it calls loadData again.
		UserManager.getInstance();
		ModuleResult modules = UserManager.getCache(activity).getModuleResult();

		boolean empty = !(modules != null && modules.modules != null);

		if (!empty) {
			UserManager.getInstance();
			showModules(UserManager.getCache(activity).getModuleResult().modules);
			
			UserManager.getInstance();
			MyModuleRedirectResult redirect = UserManager.getCache(activity).getRedirectResult();
			
			if(redirect != null){
				showRedirectUrls(redirect.redirectUrls);				
			}
			
			showUserInfo();
			
			progressLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		} else {
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示个人信息和模块
	 */
	public final void loadData() {
		// Both branches draw the cache first, so the page shows something at once; offline,
		// nothing more happens.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			refreshContent();
		} else {
			refreshContent();
			
			UserManager.getInstance();
			Boolean hasGet = UserManager.getCache(activity).getInfoLoaded();
			
			// Runs LoadInfoTask and CustomModuleTask when the cache flag is null or false, then
			// clears loading.
			if (hasGet == null || !hasGet) {
				loadInfoTask = new LoadInfoTask(EMineActivity.this);
				loadInfoTask.execute();
				new CustomModuleTask(EMineActivity.this).execute();
				loading = false;
			}

			// While loading is false, every online call restarts RefreshTask for the current user
			// id and reloads the first invite page.
			if (!loading) {
				refreshTask = new RefreshTask(this);
				UserManager.getInstance();
				refreshTask.execute(UserManager.getSession(activity).getLoginUser().userId);
				loadInvites();
			}
			// Asks for messages with argument 1. The first message id not yet marked read in prefs
			// sets the parent's hasNewMessage, shows the dot and redraws flags; the break stops
			// after that one.
			new MessageTask(activity, 1, new MessageListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onResult(MessageResult result) {
					if (result != null && "00".equals(result.result)) {
						if (result.listMessage != null && result.listMessage.size() > 0) {
							// 有未读通知时显示小红点
							for (Message item : result.listMessage) {
								UserManager.getInstance();
								if (!UserManager.getPrefs(activity).isMessageRead(item.id)) {
									((EIndexMain) getParent()).hasNewMessage = true;
									if (((EIndexMain) getParent()).hasNewMessage) {
										newNoticeDot.setVisibility(View.VISIBLE);
									} else {
										newNoticeDot.setVisibility(View.INVISIBLE);
									}
									updateNewsFlags();
									break;
								}
							}
						}
					}
				}
			}).execute();
		}
	}

	/**
	 * 更新无网络状态显示
	 */
	public final void updateNoNetwork() {
		// Shows the no-network bar only while NetworkUtil reports no connection; tapping it opens
		// system settings.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			noNetworkLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Request codes link these launches to onActivityResult: 1 photo pick, 3 name, 4 coins, 5
	 * exchange vouchers, 6 points, 7 notices, 8 invite list, 9 more, 10 level, 11 login, 12 invite
	 * manager, 13 business vouchers. The coupon and order lists use startActivity, so returning
	 * from them does not reload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_network_layout:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case R.id.ll_no_content:
			loadData();
			break;
		case R.id.iv_rightIcon:
			StatTracker.onEvent("0610020629", "点击我的-更多按钮");
			Intent moreIntent = new Intent(activity, MoreActivity.class);
			startActivityForResult(moreIntent, 9);
			break;
		
		case R.id.ll_userIcon:
			final String[] selectors = getResources().getStringArray(R.array.mine_icon_sel_array);
			// Index 2 is preselected; choosing 0 opens the camera, 1 opens the album, and any
			// other choice only closes the dialog.
			new Builder(activity).setTitle(R.string.mine_icon_sel_str).setSingleChoiceItems(selectors, 2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

					switch (which) {
					case 0:
						if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && Environment.getExternalStorageDirectory().exists()) {

							// The photo file is named by the current millis in the external
							// storage root. Its URI is saved to prefs because a camera result with
							// EXTRA_OUTPUT often carries no data, and request 1 then falls back to
							// this stored URI.
							String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							// 指定调用相机拍照后照片的储存路径
							Uri selectedImage = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
							UserManager.getInstance();
							UserManager.getPrefs(activity).setPhotoUri(selectedImage.toString());

							intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
							startActivityForResult(intent, 1);
						} else {
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(activity, R.string.take_photo_msg_no_sdcard, 0).show();
						}
						break;
					case 1:
						Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
						albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(albumIntent, 1);
						break;
					default:
						break;
					}

				}
			}).show();
			break;
		case R.id.tv_userName:
			Intent nameIntent = new Intent(activity, ModInfoAct.class);
			String name = userNameText.getText().toString();

			// The placeholder text is not a real name, so it is sent as an empty initial value.
			if (getString(R.string.str_set_user_name).equals(name)) {
				name = "";
			}
			nameIntent.putExtra("init_info_str", name);
			startActivityForResult(nameIntent, 3);

			break;
		case R.id.xufei_bg: {
			StatTracker.onEvent("0610020602", "点击我的-升级会员");

			UserManager.getInstance();
			UserInfo userInfo = UserManager.getCache(activity).getUserInfo();
			if (userInfo != null) {
				// Built only when a cached user exists; the extra fields are passed as empty
				// strings and zeros.
				LevelChangeInfo levelChange = new LevelChangeInfo(userInfo, "", "", "", 0, 0);
				Intent userIntent = new Intent(activity, UserLevelDetailAct.class);
				userIntent.putExtra("level_change_info", levelChange);
				startActivityForResult(userIntent, 10);
			}
			break;
		}
		case R.id.ll_coin:
			StatTracker.onEvent("0610020603", "点击我的-影币");
			UserManager.getInstance();
			AccountInfo account = UserManager.getCache(activity).getAccountInfo();
			if (account != null) {
				// An ybAccFlag of "1" shows the frozen-account toast and opens nothing; any other
				// value opens the transfer screen with the usable coin count.
				if ("1".equals(account.ybAccFlag)) {
					// 表示影币账户被冻结
					Toast.makeText(activity, R.string.account_frozen, 0).show();
				} else {
					Intent coinIntent = new Intent(activity, FilmCoinTrans.class);
					coinIntent.putExtra("coin_send_num", account.useableNum);
					startActivityForResult(coinIntent, 4);
				}
			}
			break;
		case R.id.ll_dhq:
			StatTracker.onEvent("0610020605", "点击我的-兑换券");
			Intent dhqIntent = new Intent(activity, VoucherListAct.class);
			startActivityForResult(dhqIntent, 5);
			break;
		case R.id.ll_dyq:
			StatTracker.onEvent("0610020604", "点击我的-抵用券");
			Intent couponIntent = new Intent(activity, CouponListAct.class);
			startActivity(couponIntent);
			break;
		case R.id.ll_BusinessVoucher: // 商企券
			StatTracker.onEvent("0610020605", "点击我的-商企券");
			Intent intent = new Intent(this, BusinessVoucherListAct.class);
			startActivityForResult(intent, 13);
			break;
		case R.id.ll_jifen:
			StatTracker.onEvent("0610020606", "点击我的-电信积分换购");
			String moduleTitle = pointsText.getText().toString();
			Intent jifenIntent = new Intent(activity, JiFenActivity.class);
			jifenIntent.putExtra("module_title", moduleTitle);
			startActivityForResult(jifenIntent, 6);
			break;
		case R.id.ll_myOrder:
			StatTracker.onEvent("0610020607", "点击我的-我的订单");
			Intent orderIntent = new Intent(activity, OrderListActivity.class);
			startActivity(orderIntent);
			break;
		case R.id.ll_notice:
			StatTracker.onEvent("0610020609", "点击我的-通知");
			Intent intent1 = new Intent(activity, MessageListActivity.class);
			intent1.putExtra("message_type", 2);
			startActivityForResult(intent1, 7);
			break;
		case R.id.ll_inviteList: {
			Intent myinvite = new Intent(activity, InviteListAct.class);
			startActivityForResult(myinvite, 8);
			break;
		}
			
		case R.id.rl_invite:
			StatTracker.onEvent("0610020610", "点击我的-约影");
			UserManager.getInstance();
			String uid = UserManager.getSession(activity).getLoginUser().userId;
			
			// With no user id, login opens with request 11, and its OK result then opens
			// InviteManagerAct; otherwise the manager opens directly.
			if (TextUtils.isEmpty(uid)){
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, 11);
			} else {
				Intent inviteMgr = new Intent(activity, InviteManagerAct.class);
				startActivityForResult(inviteMgr, 12);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * iconLoading follows the remote avatar load; iconPending is set when a crop result arrives so
	 * onLoadingComplete re-applies headBitmap.
	 */
	private boolean iconLoading = false;
	private boolean iconPending = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; any exception below is printed and the rest of that
		// case is skipped.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case 1:// 拍照或相册选图
					// The URI comes from the result data, or else from the stored camera URI; it
					// is then sent to a 1:1 crop at 80x80 with return-data, so the bitmap can come
					// back in the extras.
					Uri photoUri = null;

					if (data != null) {
						photoUri = data.getData();
					}

					if (photoUri == null) {
						UserManager.getInstance();
						photoUri = Uri.parse(UserManager.getPrefs(activity).getPhotoUri());
					}

					try {
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(photoUri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 80);
						intent.putExtra("outputY", 80);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("noFaceDetection", true); // no face detection
						intent.putExtra("return-data", true);
						startActivityForResult(intent, 2);
					} catch (Exception e) {
						Log.e(TAG, "Cannot crop image", e);
					}

					break;
				case 2: // 获取裁剪后的图片
					// 清除旧头像
					iconPending = true;
					// Drops the previous reference before the new bitmap is decoded; onDestroy
					// recycles whichever bitmap is held last.
					if(headBitmap != null && !headBitmap.isRecycled()){
						headBitmap = null;				
					}	

					// data must be non-null on this path, or the exception handler below catches
					// the failure.
					Uri uri = data.getData();

					// Decoding from the URI path is tried first; the "data" extra bitmap is used
					// only when that yields nothing.
					if (uri != null) {
						headBitmap = BitmapFactory.decodeFile(uri.getPath());
					}

					if (headBitmap == null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							headBitmap = (Bitmap) extras.get("data");

							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							if (headBitmap != null) {
								headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							}
						}
					}
					try {
						// Without a usable bitmap, a failure toast is shown, the default icon is
						// restored and the case ends here.
						if (headBitmap == null || headBitmap.isRecycled()) {
							Toast.makeText(activity, R.string.str_operation_failed, Toast.LENGTH_SHORT).show();
							userIcon.setImageResource(R.drawable.def_user_icon);
							break;
						}

						// Produces external storage, then efilm/efilm_tmp, then a millis-named
						// .jpg; mkdirs creates any missing folders.
						String filePath = Environment.getExternalStorageDirectory() + System.getProperty("file.separator") + tmpDir;
						new File(filePath).mkdirs();
						String fileName = System.currentTimeMillis() + ".jpg";
						String imgPath = filePath + System.getProperty("file.separator") + fileName;

						File file = new File(imgPath);
						file.createNewFile();
						FileOutputStream out = new FileOutputStream(file);
						try {
							// Saved at JPEG quality 80; the finally block closes the stream even
							// when compression throws.
							headBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
							out.flush();
						} finally {
							out.close();
						}

						// The task gets the bitmap and file, and is run with the user id, the file
						// name and the file.
						AvatarUploadTask updateTask = new AvatarUploadTask(this, headBitmap, file);
						UserManager.getInstance();
						updateTask.execute(UserManager.getSession(activity).getLoginUser().userId, file.getName(), file);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, R.string.str_operation_failed, Toast.LENGTH_SHORT).show();
					}

					break;
				case 3:
					// Writes the edited name into the cached UserInfo, which must exist, saves it
					// and redraws the name.
					String modName = data.getStringExtra("mod_info_value");

					UserManager.getInstance();
					UserInfo userInfo = UserManager.getCache(activity).getUserInfo();
					userInfo.userName = modName;

					UserManager.getInstance();
					UserManager.getCache(activity).saveUserInfo(userInfo);
					showUserName(modName);

					break;

				// Each of these returns reloads the whole page through loadData.
				case 4:// 影币转赠主页面
				case 5:// 我的兑换券--刷新
				case 6:
				case 8:
				case 9:
				case 10:
				case 13:
					loadData();
					break;
				// The parent's message flag is cleared before reloading so the notice dot is
				// worked out again from fresh data.
				case 7:// 通知,刷新
					((EIndexMain) getParent()).hasNewMessage = false;
					loadData();
					break;
				// A successful login continues to the invite manager, whose return is request 12.
				case 11:
					Intent inviteMgr = new Intent(activity, InviteManagerAct.class);
					startActivityForResult(inviteMgr, 12);
					break;
				// Returning from the invite manager only redraws the badge and dots.
				case 12:
					updateNewsFlags();
					break;
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An inner class, so it can reach the activity's fields. For the check-info action it replaces
	 * refreshTask with a new RefreshTask for the current user id and reloads the first invite
	 * page.
	 */
	class CheckInfoBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.check.info.Action")) {
				refreshTask = new RefreshTask(EMineActivity.this);
				UserManager.getInstance();
				refreshTask.execute(UserManager.getSession(activity).getLoginUser().userId);
				loadInvites();
			}
		}
	}
}
