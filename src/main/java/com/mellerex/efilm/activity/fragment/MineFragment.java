/*
 * Builds the "mine" screen. It inflates and binds the views, registers four broadcast receivers,
 * then calls refreshData, which either shows logged-out defaults or shows the cached modules, user
 * info and account info from RepositoryManager and starts background tasks whose results are saved
 * back to the repository and redrawn. Clicks open other activities with request codes, and most of
 * those results come back through onActivityResult as refreshData(true). A cropped avatar is
 * decoded into avatarBitmap, written as a JPEG and sent by UploadAvatarTask. onCreateView must
 * assign activity before the other helpers run; onPause cancels the tasks and onDestroy
 * unregisters the receivers and recycles the avatar.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BusinessVoucherListAct;
import com.mellerex.efilm.activity.BuyLevelOrderAct;
import com.mellerex.efilm.activity.CouponListAct;
import com.mellerex.efilm.activity.FilmCoinTrans;
import com.mellerex.efilm.activity.InviteListAct;
import com.mellerex.efilm.activity.JiFenActivity;
import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.activity.MessageListActivity;
import com.mellerex.efilm.activity.OrderListActivity;
import com.mellerex.efilm.activity.SettingActivity;
import com.mellerex.efilm.activity.VoucherListAct;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.AdvIconListResult;
import com.mellerex.efilm.model.AdviceIcon;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.MessageResult;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.OrderDtoResult;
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
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.util.Logger2;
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

/**
 * 我的页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Folder under the external storage root where uploadAvatar writes the temporary JPEG before
	 * uploading it.
	 */
	public static String tmpDirPath = "efilm/efilm_tmp"; // 相册截图目录
	/**
	 * LogTag
	 */
	private static final String TAG = MineFragment.class.getSimpleName();
	private Activity activity;// 本Activity
	private ScrollView scrollView;// 滚动布局
	// 无网络布局
	private LinearLayout noNetworkLayout;
	private LinearLayout progressLayout;// 圆形进度条布局
	private MyProgressBar progressBar;// 圆形进度条
	private LinearLayout emptyLayout;// 无内容布局
	// 我的主页头部布局
	private FrameLayout userIconLayout;// 用户头像容器
	private CircleImageView userIconView;// 用户头像
	private ProgressBar iconProgressBar;// Icon进度条
	private ImageView vipIconView;// 头像上的VIP标识
	private TextView userNameText;// 用户名称
	private TextView userTypeText;// 用户类型
	private TextView loginText;// 登录
	private TextView userPhoneText;// 用户电话或其他
	private TextView renewText;// 立即续费
	private TextView identifyTypeText;// 身份类型
	private RelativeLayout renewBgLayout;// 续费背景布局
	private ImageView editIcon;// 编辑角标
	// 电信服务
	private LinearLayout phoneDeductLayout;// 话费抵扣
	private TextView phoneDeductLabel;// 话费抵扣名称
	private TextView phoneDeductText;// 话费抵扣文本数量
	private TextView phoneDeductLimitText;// 话费抵扣预设限定值
	// 信息模块2
	private LinearLayout coinLayout;// 影币布局
	private TextView coinText;// 影币
	private TextView coinCountText;// 影币数量
	private LinearLayout discountCouponLayout;// 抵用券
	private TextView discountCouponText;// 抵用券文本
	private TextView discountCouponCountText;// 抵用券数量
	private LinearLayout exchangeCouponLayout;// 兑换券
	private TextView exchangeCouponText;// 兑换券文本
	private TextView exchangeCouponCountText;// 兑换券数量
	private LinearLayout businessVoucherLayout;// 商圈券
	private TextView businessVoucherText;// 商圈券文本
	private TextView businessVoucherCountText;// 商圈券数量
	// 其他信息模块
	private LinearLayout jifenLayout;// 积分
	private TextView jifenText;// 积分
	private LinearLayout myOrderLayout;// 我的订单
	private TextView myOrderText;// 我的订单
	// 红点通知
	private TextView myOrderBadge;// 我的订单红点
	// 分享赚影币
	private LinearLayout shareInviteCodeLayout;// 分享邀请码
	private EditText inviteCodeEdit;// 输入邀请码
	// 其他信息模块2
	private LinearLayout noticeLayout;// 通知
	private TextView noticeText;// 通知
	private TextView noticeCountText;// 通知数量
	// 推荐有奖
	private RelativeLayout inviteNewsLayout;
	private TextView inviteNewsNumText;
	private RelativeLayout inviteLayout;

	/**
	 * Kept so cancelTasks can cancel it in onPause; refreshData replaces it with a new instance
	 * each time modules are refetched.
	 */
	private ModuleTask moduleTask;// 请求模块及个人信息任务
	private UserInfoTask userInfoTask;// 请求个人信息任务
	/**
	 * Set to true in UserInfoTask.onPreExecute and back to false on post-execute, in cancelTasks,
	 * or when modules are refetched; while true, refreshData does not start another user info
	 * task.
	 */
	private volatile boolean userInfoLoading;// 个人信息加载
	/**
	 * Guards registerReceivers and unregisterReceivers, so repeated initData calls register each
	 * receiver only once and onDestroy unregisters only what was registered.
	 */
	private boolean receiversRegistered = false;// 广播接收器已注册
	/**
	 * Owned by this fragment: set from the crop result, shown after upload, and recycled in
	 * onDestroy.
	 */
	private Bitmap avatarBitmap;// 头像
	/**
	 * True while the image loader downloads userInfo.headPic; an upload result applies its bitmap
	 * directly only when this is false.
	 */
	private boolean avatarLoading = false;// 头像加载中
	/**
	 * Set when a new avatar is picked or uploaded; the next completed headPic load then shows
	 * avatarBitmap instead of the downloaded image and clears the flag.
	 */
	private boolean avatarChanged = false;// 头像发生改变
	private TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// With no logged-in user id, the login screen opens with code 9012, whose result
			// refreshes the page with force.
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent, 9012);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// 影币转换广播接收器
	private BroadcastReceiver coinTransReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Subtracts the transferred amount from the displayed count; e.g. shown "50" and
			// coinNumber "20" gives "30". Both strings are parsed as integers.
			if (intent.getAction().equals("COIN_TRANS_COMPLETE")) {

				String coin = intent.getStringExtra("coinNumber");
				int reCoin = Integer.valueOf(coinCountText.getText().toString())
						- Integer.valueOf(coin);
				coinCountText.setText("" + reCoin);

			}
		}
	};
	// 退出登录广播接收器
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.loginout.action")) {
				// initData finds the receivers already registered, resets the avatar and calls
				// refreshData(false); with the user id now empty, that takes the logged-out
				// branch.
				initData();
			}
		}
	};
	// 取消订单广播接收器
	private BroadcastReceiver cancelOrderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bc_cancle_keeporder")) {
				// A cancelled kept order clears the order badge without reloading the order list.
				myOrderBadge.setVisibility(View.INVISIBLE);
			}
		}
	};

	// 刷新我的界面数据接收器
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bc_refresh_minedata")) {
				// force=true makes refreshData refetch modules even if they were loaded before.
				refreshData(true);
			}
		}
	};

	/**
	 * Counts messages whose status is "0"; e.g. statuses "0","1","0" give 2. A null result or a
	 * null or empty list gives 0.
	 */
	private int countUnreadMessages(MessageResult receipt) {
		int n = 0;
		if (receipt != null && receipt.listMessage != null) {

			if (receipt.listMessage.size() > 0) {
				List<com.mellerex.efilm.model.Message> list = new ArrayList<com.mellerex.efilm.model.Message>();
				for (com.mellerex.efilm.model.Message message : receipt.listMessage) {
					String status = message.status;
					if ("0".equals(status)) {
						list.add(message);
					}
				}
				n = list.size();

			}

		}

		return n;
	}

	/**
	 * 创建主页视图
	 * 
	 * @param inflater
	 *            视图布局加载
	 * @return 我的页面视图
	 */
	private View createView(LayoutInflater inflater, ViewGroup container) {
		// 加载视图
		View rootView = inflater.inflate(R.layout.e_mine_act1, container, false);
		// 无网络
		noNetworkLayout = (LinearLayout) rootView
				.findViewById(R.id.no_network_layout);
		// 圆形进度条布局
		progressLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_progressBar);
		// 圆形进度条
		progressBar = (MyProgressBar) rootView.findViewById(R.id.mProgressBar);
		// 无内容布局
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
		// 滚动布局
		scrollView = (ScrollView) rootView.findViewById(R.id.sc_view);
		// 头像布局
		userIconLayout = (FrameLayout) rootView.findViewById(R.id.fl_userIcon);
		// userIconView and iconProgressBar swap visibility: the spinner stands in for the avatar
		// while it loads or uploads.
		userIconView = (CircleImageView) rootView
				.findViewById(R.id.iv_userIcon);
		iconProgressBar = (ProgressBar) rootView
				.findViewById(R.id.progressbar_icon);
		vipIconView = (ImageView) rootView.findViewById(R.id.iv_vipIcon);
		editIcon = (ImageView) rootView.findViewById(R.id.iv_edit);

		userNameText = (TextView) rootView.findViewById(R.id.tv_userName);
		userTypeText = (TextView) rootView.findViewById(R.id.tv_userType);
		loginText = (TextView) rootView.findViewById(R.id.tv_login);
		userPhoneText = (TextView) rootView.findViewById(R.id.tv_userPhone);
		renewText = (TextView) rootView.findViewById(R.id.xufeiTxt);
		identifyTypeText = (TextView) rootView.findViewById(R.id.identifyType);
		// 话费抵扣
		phoneDeductLabel = (TextView) rootView.findViewById(R.id.tx_hfdk);
		phoneDeductText = (TextView) rootView.findViewById(R.id.tv_hfdk);
		phoneDeductLimitText = (TextView) rootView
				.findViewById(R.id.tv_hfdk_limit);
		// 影币
		coinLayout = (LinearLayout) rootView.findViewById(R.id.ll_coin);
		// 兑换券
		exchangeCouponLayout = (LinearLayout) rootView.findViewById(R.id.ll_dhq);
		// 抵用券
		discountCouponLayout = (LinearLayout) rootView.findViewById(R.id.ll_dyq);
		// 商圈券
		businessVoucherLayout = (LinearLayout) rootView.findViewById(R.id.ll_sqq);

		coinCountText = (TextView) rootView.findViewById(R.id.tv_coin_count);
		exchangeCouponCountText = (TextView) rootView
				.findViewById(R.id.tv_duihuanCoupon_count);
		discountCouponCountText = (TextView) rootView
				.findViewById(R.id.tv_diyongCoupon_count);
		businessVoucherCountText = (TextView) rootView
				.findViewById(R.id.tv_businessVoucher_count);
		coinText = (TextView) rootView.findViewById(R.id.tv_coin);
		exchangeCouponText = (TextView) rootView
				.findViewById(R.id.tv_duihuanCoupon);
		discountCouponText = (TextView) rootView.findViewById(R.id.tv_diyongCoupon);
		businessVoucherText = (TextView) rootView.findViewById(R.id.tv_businessVoucher);
		coinText = (TextView) rootView.findViewById(R.id.tv_coin);
		exchangeCouponText = (TextView) rootView
				.findViewById(R.id.tv_duihuanCoupon);
		discountCouponText = (TextView) rootView.findViewById(R.id.tv_diyongCoupon);
		jifenText = (TextView) rootView.findViewById(R.id.tv_jifen_text);
		myOrderText = (TextView) rootView.findViewById(R.id.tv_myOrder_text);
		myOrderBadge = (TextView) rootView.findViewById(R.id.tv_myOrder);
		noticeText = (TextView) rootView.findViewById(R.id.tv_notice_text);
		phoneDeductLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_hfdk);
		jifenLayout = (LinearLayout) rootView.findViewById(R.id.ll_jifen);
		myOrderLayout = (LinearLayout) rootView.findViewById(R.id.ll_myOrder);
		noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_notice);

		noticeCountText = (TextView) rootView.findViewById(R.id.tv_notice_count);
		renewBgLayout = (RelativeLayout) rootView.findViewById(R.id.xufei_bg);

		inviteNewsLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_invite_news_num);
		inviteNewsNumText = (TextView) rootView
				.findViewById(R.id.tv_invite_news_num);
		inviteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_invite);

		RelativeLayout titleBar = (RelativeLayout) rootView
				.findViewById(R.id.title_bar);
		// The layout's own title bar is hidden on this screen.
		titleBar.setVisibility(View.GONE);

		// 分享赚影币
		shareInviteCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_invite_code);
		inviteCodeEdit = (EditText) rootView.findViewById(R.id.et_input_invite_code);

		// Every field used by bindListeners and initData is assigned above; the view is inflated
		// with attachToRoot false so the fragment manager attaches it.
		return rootView;
	}

	/**
	 * 填充模块数据
	 * 
	 * @param modules
	 *            模块列表
	 */
	private void showModules(List<com.mellerex.efilm.model.Module> modules) {
		// A null list leaves every module view as it was.
		if (modules != null) {

			// 设置模块默认不可见
			this.phoneDeductLayout.setVisibility(View.GONE);
			this.coinLayout.setVisibility(View.GONE);
			this.discountCouponLayout.setVisibility(View.GONE);
			this.exchangeCouponLayout.setVisibility(View.GONE);
			this.jifenLayout.setVisibility(View.GONE);
			this.myOrderLayout.setVisibility(View.GONE);
			this.noticeLayout.setVisibility(View.GONE);

			for (com.mellerex.efilm.model.Module module : modules) {
				if (module != null) {
					// Codes are matched as exact strings, and a code not listed has no effect. For
					// example, a sub-module with code "2203" and name "X" shows the jifen row
					// labelled "X".
					for (SubModule subModule : module.subModules) {
						if (subModule != null) {
							if ("2101".equals(subModule.moduleCode)) { // 话费抵扣
								this.phoneDeductLayout.setVisibility(View.VISIBLE);
							} else if ("2102".equals(subModule.moduleCode)) {
								this.phoneDeductLayout.setVisibility(View.VISIBLE);
								this.phoneDeductText.setVisibility(View.VISIBLE);
								// Shows the amount text as well and uses the module name plus a
								// full-width colon as the label.
								this.phoneDeductLabel.setText(subModule.moduleName + "：");
							} else if ("2103".equals(subModule.moduleCode)) { // 影币
								this.coinLayout.setVisibility(View.VISIBLE);
								this.coinText.setText(subModule.moduleName);
							} else if ("2201".equals(subModule.moduleCode)) { // 抵用券
								this.discountCouponLayout.setVisibility(View.VISIBLE);
								this.discountCouponText.setText(subModule.moduleName);
							} else if ("2202".equals(subModule.moduleCode)) { // 兑换券

								this.exchangeCouponLayout.setVisibility(View.VISIBLE);
								this.exchangeCouponText.setText(subModule.moduleName);
							} else if ("2203".equals(subModule.moduleCode)) { // 积分
								this.jifenText.setText(subModule.moduleName);
								this.jifenLayout.setVisibility(View.VISIBLE);
							} else if ("2301".equals(subModule.moduleCode)) { // 我的订单
								this.myOrderText.setText(subModule.moduleName);
								this.myOrderLayout.setVisibility(View.VISIBLE);
							} else if ("2401".equals(subModule.moduleCode)) { // 通知
								this.noticeText.setText(subModule.moduleName);
								this.noticeLayout.setVisibility(View.VISIBLE);
							} else if ("2302".equals(subModule.moduleCode)) {
							}
						}
					}
				}
			}

		}

	}

	/**
	 * 绑定点击监听器
	 */
	private void bindListeners() {

		noNetworkLayout.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
		userIconLayout.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		renewText.setOnClickListener(this);
		renewBgLayout.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		coinLayout.setOnClickListener(this);
		discountCouponLayout.setOnClickListener(this);
		exchangeCouponLayout.setOnClickListener(this);
		businessVoucherLayout.setOnClickListener(this);
		jifenLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);

		shareInviteCodeLayout.setOnClickListener(this);
		// Gaining focus on the invite code field while logged out sends the user to login (9012)
		// before anything can be typed.
		inviteCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (TextUtils.isEmpty(RepositoryManager.getInstance()
							.getUserRepository(activity).getLoginUserInfo().userId)) {
						Intent intent = new Intent(activity, LoginActivity.class);
						startActivityForResult(intent, 9012);
					}
				}
			}
		});

		// The enter key on the invite field submits the code; see enterKeyListener.
		inviteCodeEdit.setOnKeyListener(enterKeyListener);
	}

	/**
	 * 初始化主页数据
	 */
	private void initData() {

		// 注册广播接收器
		registerReceivers();
		// 设置加载进度条文字
		progressBar.setProgressText(R.string.sending_msg);
		// 用户头像
		userIconView.setDefaultImage(R.drawable.def_user_icon);
		// 刷新数据
		refreshData(false);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		// Returns early when already registered; registering twice would deliver each broadcast
		// twice.
		if (receiversRegistered) {
			return;
		}
		receiversRegistered = true;

		// 影币转换完成广播
		IntentFilter coinTransFilter = new IntentFilter("COIN_TRANS_COMPLETE");
		// Each receiver is registered on the host activity with a filter for its own action, and
		// its onReceive checks that action again.
		activity.registerReceiver(coinTransReceiver, coinTransFilter);
		// 退出登录
		IntentFilter logoutFilter = new IntentFilter("android.loginout.action");
		activity.registerReceiver(logoutReceiver, logoutFilter);

		// 取消保留订单
		IntentFilter cancelOrderFilter = new IntentFilter("bc_cancle_keeporder");
		activity.registerReceiver(cancelOrderReceiver, cancelOrderFilter);
		
		// 刷新我的界面数据
		IntentFilter refreshMineFilter = new IntentFilter("bc_refresh_minedata");
		activity.registerReceiver(refreshReceiver, refreshMineFilter);
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterReceivers() {
		// Android's unregisterReceiver throws for a receiver that is not registered, so this
		// returns early when nothing is registered.
		if (!receiversRegistered) {
			return;
		}
		receiversRegistered = false;
		activity.unregisterReceiver(coinTransReceiver);
		activity.unregisterReceiver(logoutReceiver);
		activity.unregisterReceiver(cancelOrderReceiver);
		activity.unregisterReceiver(refreshReceiver);
	}

	private void loadMessageCount() {

		new MessageTask(activity, 0, new MessageTask.MessageCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResult(MessageResult result) {

				if (result != null) {
					if ("00".equals(result.result)) {
						// The notice badge changes only on a "00" result with a non-empty list; on
						// any other outcome it keeps its previous state. For example, 3 unread
						// messages show "3", and 0 unread hides the badge and sets "0".
						if (result.listMessage != null
								&& result.listMessage.size() > 0) {

							int cnt = countUnreadMessages(result);
							if (cnt > 0) {
								noticeCountText.setVisibility(View.VISIBLE);
								noticeCountText.setText(String.valueOf(cnt));
							} else {
								noticeCountText.setVisibility(View.INVISIBLE);
								noticeCountText.setText("0");
							}
						}
					}
				}
			}
		}).execute(new String[0]);
	}
	
	/**
	 * 加载保留订单列表
	 */
	private void loadKeepOrders() {
		KeepOrdersTask keepOrdersTask = new KeepOrdersTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
				
			}

			@Override
			public void onPostExecute(Object data) {
				KeepOrdersResult result = (KeepOrdersResult) data;
				// The badge is visible only when a successful result holds at least one kept
				// order; any failure or null result hides it.
				if(result != null && "00".equals(result.result)) {
					if (result.orders != null && result.orders.size() > 0) {
						myOrderBadge.setVisibility(View.VISIBLE);
					} else {
						myOrderBadge.setVisibility(View.INVISIBLE);
					}
				} else {
					myOrderBadge.setVisibility(View.INVISIBLE);
				}
				
			}
		}, false);
		keepOrdersTask.execute();
	}
	
	/**
	 * 判断当前模块数据为空
	 */
	private boolean isModuleDataEmpty(){
		// Reads the cached module result; a missing result or a null module list counts as empty.
		ModuleResult moduleData = RepositoryManager.getInstance().getOrderRepository(activity).getModules();
		
		return moduleData == null || moduleData.modules == null;
	}

	private void loadOrders() {
		OrderDtoTask orderDtoTask = new OrderDtoTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object data) {
				OrderDtoResult result = (OrderDtoResult) data;
				// Only a successful, non-empty order list is saved, so an empty or failed response
				// leaves earlier cached orders in place.
				if (result != null && "00".equals(result.result)) {
					if (result.orders != null && result.orders.size() > 0) {
						RepositoryManager.getInstance().getOrderRepository(activity).saveOrders(result);
					}
				}
			}
		});

		String[] params = new String[] { String.valueOf(1),
				String.valueOf(15) };

		orderDtoTask.execute(params);
	}

	private void cancelTasks() {
		try {
			// A task is cancelled only if it exists and was not cancelled already; cancel(true)
			// also interrupts background work that is running.
			if (moduleTask != null && !moduleTask.isCancelled()) {
				moduleTask.cancel(true);
			}

			if (userInfoTask != null && !userInfoTask.isCancelled()) {
				userInfoTask.cancel(true);
			}
			// Reset here so the next refreshData can start a new user info task even if the
			// cancelled one never reaches onPostExecute.
			userInfoLoading = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 链接系统设置，以开启或关闭网络等
	 */
	private void openSystemSettings() {
		// Opens the system settings screen so the user can turn on networking from the no-network
		// layout.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		try {

			// Needs a live, unrecycled bitmap; otherwise the user sees a failure toast and the
			// default avatar.
			if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
				// 在手机SD卡上创建一个tmp文件夹
				String savePath = Environment.getExternalStorageDirectory()
						+ System.getProperty("file.separator") + tmpDirPath;

				// mkdirs creates the whole folder chain when it is missing and does nothing when
				// it exists.
				File savedir = new File(savePath);
				savedir.mkdirs();
				// 文件名
				String fileName = savePath
						+ System.getProperty("file.separator")
						+ System.currentTimeMillis() + ".jpg";
				// The file is named by the current time in milliseconds with a .jpg suffix, so
				// each upload writes a new file.
				File file = new File(fileName);

				file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file);
				// Written as JPEG at quality 80; the stream is flushed and closed before the
				// upload task reads the file.
				avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();

				// The task receives the user id, the file name and the File in that order,
				// matching how its doInBackground reads params[0..2]; the file is deleted only
				// after a successful upload.
				new UploadAvatarTask(avatarBitmap, file).execute(RepositoryManager
						.getInstance().getUserRepository(activity)
						.getLoginUserInfo().userId, file.getName(), file);

			} else {
				Toast.makeText(activity, R.string.str_operation_failed,
						Toast.LENGTH_SHORT).show();
				userIconView.setImageResource(R.drawable.def_user_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示结果，有模块显示模块，无模块显示空布局
	 */
	private void showContentState() {

		// Draws from cached repository data only, not from the network. With cached modules it
		// shows modules and user info; otherwise it shows the empty layout, which refreshes when
		// clicked.
		if (!isModuleDataEmpty()) {

			ModuleResult moduleData = RepositoryManager.getInstance().getOrderRepository(activity).getModules();
			showModules(moduleData.modules);

			updateUserViews();

			// 隐藏进度条
			progressLayout.setVisibility(View.GONE);
			// 显示内容
			scrollView.setVisibility(View.VISIBLE);

		} else {

			// 隐藏进度条
			progressLayout.setVisibility(View.GONE);

			// 显示空布局
			emptyLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新个人视图信息
	 */
	private void updateUserViews() {
		// Does nothing unless the host activity is EIndexMain2.
		if (getActivity() != null && getActivity() instanceof EIndexMain2) {
			if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
				// Advertisement icon flags are requested only for a logged-in user; the logged-out
				// branch of refreshData requests them itself.
				loadAdvIcons();
			}
			
			UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
			if (userInfo != null) {
				if (!TextUtils.isEmpty(userInfo.headPic)) {
					// The loader callbacks hide the avatar and show the spinner while loading, and
					// restore the avatar on completion or failure.
					userIconView.loadImage(userInfo.headPic,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									avatarLoading = true;
									userIconView.setVisibility(View.GONE);
									iconProgressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									avatarLoading = false;
									userIconView
											.setImageResource(R.drawable.def_user_icon);
									userIconView.setVisibility(View.VISIBLE);
									iconProgressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									avatarLoading = false;

									// When a new avatar was picked, it replaces the downloaded
									// image once and avatarChanged is cleared.
									if (avatarChanged && avatarBitmap != null
											&& !avatarBitmap.isRecycled()) {
										userIconView
												.setImageBitmap(avatarBitmap);
										avatarChanged = false;
									}
									userIconView.setVisibility(View.VISIBLE);
									iconProgressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});

				} else {
					userIconView.setImageResource(R.drawable.def_user_icon);
					userIconView.setVisibility(View.VISIBLE);
					iconProgressBar.setVisibility(View.GONE);
				}

				setUserName(userInfo.userName);
				userPhoneText.setText(userInfo.tel);

				// Gold is the default icon; each branch below then sets the icon, background and
				// description.
				int vipDrawableId = R.drawable.user_gold;

				// Level "2" uses the gold icon, hides the renew text and shows the silver
				// description text.
				if ("2".equals(userInfo.userLevel)) { // 金卡
					vipDrawableId = R.drawable.user_gold;
					renewBgLayout.setBackgroundResource(R.drawable.silver_bg_selector);
					renewText.setVisibility(View.GONE);
					identifyTypeText.setText(getString(R.string.silver_desc));
				} else if ("3".equals(userInfo.userLevel)) { // 钻石卡
					vipDrawableId = R.drawable.user_diamond;
					renewBgLayout.setBackgroundResource(R.drawable.silver_bg_selector);
					String endDate = userInfo.endDate;
					if (!TextUtils.isEmpty(endDate)
							&& (endDate.startsWith("2099") || "长期".equals(endDate
									.trim()))) {
						identifyTypeText.setText("包月会员 ");
					} else {
						identifyTypeText.setText(getString(
								R.string.vip_validity_period, endDate));
					}

				} else { // 银卡
					vipDrawableId = R.drawable.user_silver;
					renewBgLayout.setBackgroundResource(R.drawable.silver_bg_selector);
					identifyTypeText.setText(R.string.silver_desc);
					renewText.setVisibility(View.GONE);
				}

				vipIconView.setImageResource(vipDrawableId);

				// 用户等级为1、2或有到期日时显示续费入口
				if ("1".equals(userInfo.userLevel)
						|| "2".equals(userInfo.userLevel)
						|| !TextUtils.isEmpty(userInfo.endDate)) {

					renewBgLayout.setVisibility(View.VISIBLE);

				} else { // 其他情况隐藏续费入口
					renewBgLayout.setVisibility(View.GONE);
				}
			}

			final AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
			if (accountInfo != null) {
				// Amounts are shown with the currency suffix string, as "usable / limit".
				phoneDeductText.setText(accountInfo.canuseAmount
						+ getString(R.string.yuan));
				phoneDeductLimitText.setText(" / " + accountInfo.amountLimit
						+ getString(R.string.yuan));

				coinCountText.setText(String.valueOf(accountInfo.useableNum));
				discountCouponCountText
						.setText(String.valueOf(accountInfo.yhqCountUsable));
				exchangeCouponCountText.setText(String
						.valueOf(accountInfo.dhqCountUsable
								+ accountInfo.tdqCountUsable));
				businessVoucherCountText
				.setText(String.valueOf(accountInfo.sqqCountUsable));
			}
		}
	}
	
	// 广告图标编号：1 控制分享邀请码入口，2 控制邀请码输入框
	private final static String SHARE_CODE_ID_PART_1 = "1";
	private final static String SHARE_CODE_ID_PART_2 = "2";
	/**
	 * Public and called from refreshData in both branches. Icon id "1" toggles the share entry and
	 * id "2" toggles the invite input; state "1" makes the view visible and any other state hides
	 * it. Other ids, failures and empty lists leave both views unchanged.
	 */
	public void loadAdvIcons() {
		AdvIconListTask task = new AdvIconListTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object data) {
				AdvIconListResult result = (AdvIconListResult) data;
				if (result != null && result.result != null) {
					if ("00".equals(result.result)) {

						if (result.adviceIcons != null && result.adviceIcons.size() > 0) {
							int size = result.adviceIcons.size();
							for (int i = 0; i < size; i++){
								AdviceIcon adviceIcon = result.adviceIcons.get(i);
								if(SHARE_CODE_ID_PART_1.equals(adviceIcon.id)){
									if("1".equals(adviceIcon.state)){
										shareInviteCodeLayout.setVisibility(View.VISIBLE);
									} else {
										shareInviteCodeLayout.setVisibility(View.GONE);
									}
								} else if(SHARE_CODE_ID_PART_2.equals(adviceIcon.id)) {
									if("1".equals(adviceIcon.state)){
										inviteCodeEdit.setVisibility(View.VISIBLE);
									} else {
										inviteCodeEdit.setVisibility(View.GONE);
									}
								}
							}
						} 
					} 
				}
				
			}
		});
		task.execute(new String[0]);
	}

	/**
	 * 裁剪头像图片
	 * 
	 * @param uri 图片来源
	 * @param width 宽度
	 * @param height 高度
	 * @param requestCode 请求码
	 */
	public void cropImage(Uri uri, int width, int height, int requestCode) {
		try {
			// Asks the system crop activity for a square crop of the given size. With return-data
			// set, the bitmap comes back in the result's "data" extra, which onActivityResult
			// reads for code 9002.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", height);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// If no activity handles the crop intent, startActivityForResult throws and the error
			// is only logged.
			Logger2.errorWithThrowable(TAG, "Cannot crop image", e);
		}
	}

	/**
	 * 设置个人用户名称
	 * 
	 * @param userName
	 *            用户名称
	 */
	public void setUserName(String userName) {
		// userTypeText is hidden only when a name is present; an empty name shows the placeholder
		// string and leaves userTypeText as it was.
		if (!TextUtils.isEmpty(userName)) {
			userTypeText.setVisibility(View.GONE);
			userNameText.setText(userName);
		} else {
			userNameText.setText(R.string.str_set_user_name);
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param force
	 *            是否从新刷新数据
	 */
	public void refreshData(boolean force) {
		// 未登录
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {

			// Logged-out branch: shows the content without a spinner, the default avatar and the
			// login link, resets every counter to "0" and clears both badges. It makes no network
			// call except for the advertisement icons.
			scrollView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			iconProgressBar.setVisibility(View.GONE);

			userIconView.setImageResource(R.drawable.def_user_icon);
			userIconView.setVisibility(View.VISIBLE);

			loginText.setVisibility(View.VISIBLE);
			userNameText.setVisibility(View.GONE);
			userTypeText.setVisibility(View.GONE);
			vipIconView.setVisibility(View.GONE);

			phoneDeductLayout.setVisibility(View.GONE);

			coinCountText.setText("0");
			exchangeCouponCountText.setText("0");
			discountCouponCountText.setText("0");
			businessVoucherCountText.setText("0");
			renewBgLayout.setVisibility(View.VISIBLE);
			identifyTypeText.setText((R.string.silver_desc));

			noticeCountText.setVisibility(View.INVISIBLE);
			myOrderBadge.setVisibility(View.INVISIBLE);

			// Share entry shown and invite input hidden as defaults, before loadAdvIcons may
			// change either.
			shareInviteCodeLayout.setVisibility(View.VISIBLE);
			inviteCodeEdit.setVisibility(View.GONE);
			jifenLayout.setVisibility(View.GONE);
			
			loadAdvIcons();
			
		} else {
			// The spinner stays in place of the avatar until updateUserViews or an image load
			// callback restores it.
			iconProgressBar.setVisibility(View.VISIBLE);
			userIconView.setVisibility(View.GONE);

			loginText.setVisibility(View.GONE);
			userNameText.setVisibility(View.VISIBLE);
			userTypeText.setVisibility(View.VISIBLE);
			vipIconView.setVisibility(View.VISIBLE);

			// Both branches first draw cached data; when offline, nothing further is requested.
			if (!NetworkUtil.isNetworkConnected((Context) activity)) {

				showContentState();

			} else {
				showContentState();
				Boolean modulesLoaded = RepositoryManager.getInstance().getOrderRepository(activity).haveGotModule();

				// Modules are refetched when they were never loaded, when the flag is missing, or
				// when forced. Clearing userInfoLoading makes the user info task start with them.
				// For example, force false with modules loaded and a user info load in progress
				// starts only the message and kept order requests.
				if (modulesLoaded == null || !modulesLoaded || force) {
					moduleTask = new ModuleTask();
					moduleTask.execute(new String[0]);
					userInfoLoading = false;
				}

				if (!userInfoLoading) {
					userInfoTask = new UserInfoTask();
					userInfoTask.execute(new String[] { RepositoryManager.getInstance()
							.getUserRepository(activity).getLoginUserInfo().userId });
					// Orders are reloaded only together with user info.
					loadOrders();
				}

				// Message count and kept orders are requested on every online refresh.
				loadMessageCount();
				loadKeepOrders();

			}
		}
	}

	/**
	 * 打开会员升级页面
	 */
	public void openUpgradeLevel() {

		// Does nothing without cached user info; the upgrade screen gets a LevelChangeInfo built
		// from it with blank and zero extras, and its result (9011) refreshes the page.
		UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
		if (userInfo != null) {
			LevelChangeInfo levelData = new LevelChangeInfo(userInfo, "", "",
					"", 0, 0);
			Intent buyLevel = new Intent(activity, BuyLevelOrderAct.class);
			buyLevel.putExtra("level_change_info", levelData);
			startActivityForResult(buyLevel, 9011);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.warn(TAG, "@@...dev...onActivityResult...resultCode = "
				+ resultCode);
		
		// Results other than RESULT_OK are ignored for every request code.
		if (Activity.RESULT_OK == resultCode) {
			try {
				Uri uri = null;
				switch (requestCode) {
				case 9001:
					try {

						// The picked image URI comes from the result data. When data or its URI is
						// null, the URI saved in the settings repository is used, and the image is
						// then cropped to 80 by 80 with result code 9002.
						if (data != null) {
							uri = data.getData();
						} else {
							uri = Uri.parse(RepositoryManager.getInstance()
									.getSettingsRepository(activity).getPictureUri());
						}

						if (uri == null) {
							uri = Uri.parse(RepositoryManager.getInstance()
									.getSettingsRepository(activity).getPictureUri());
						}
						// 裁剪80*80
						cropImage(uri, 80, 80, 9002);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 9002:
					try {

						// Set before decoding so that the next completed headPic load shows the
						// new bitmap.
						avatarChanged = true;
						// The old reference is dropped so a failed decode below leaves null rather
						// than the previous avatar.
						if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
							avatarBitmap = null;
						}
						// The bitmap is decoded first from the file path of the returned URI; if
						// that yields nothing, it is taken from the "data" extra that cropImage
						// requested.
						uri = data.getData();
						if (uri != null) {
							avatarBitmap = BitmapFactory.decodeFile(uri
									.getPath());
						}
						if (avatarBitmap == null) {
							Bundle extras = data.getExtras();
							if (extras != null) {
								avatarBitmap = (Bitmap) extras.get("data");
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								avatarBitmap.compress(
										Bitmap.CompressFormat.JPEG, 100, stream);
							}
						}
						// 上传头像
						uploadAvatar();
						refreshData(true);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Each of these result codes reloads the page with force, since the screens they
				// return from can change counts or user data.
				case 9003:
				case 9004:
				case 9005:
				case 9006:
				case 9007:
				case 9009:
				case 9010:
				case 9011:
				case 9014:
					refreshData(true);
					break;
				case 9012:// 登录页面返回跳转
					refreshData(true);
					break;
				case 9008:
					refreshData(true);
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
	public void onClick(View v) {
		// Routes by view id. Almost every entry checks for a logged-in user id first and otherwise
		// opens the login screen with 9012, whose result refreshes the page.
		switch (v.getId()) {

		case R.id.no_network_layout:// 打开系统设置
			openSystemSettings();
			break;
		case R.id.ll_no_content:// 重新刷新数据
			refreshData(false);
			break;
		case R.id.iv_rightIcon:
			startActivity(new Intent(activity, EIndexMain2.class));
			break;
		case R.id.fl_userIcon:// 设置
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent, 9012);
			} else {
				Intent intent = new Intent(activity, SettingActivity.class);
				// SettingActivity receives the cached user info; its 9003 result refreshes the
				// page.
				intent.putExtra("user_info", RepositoryManager.getInstance()
						.getOrderRepository(activity).getUserInfo());
				startActivityForResult(intent, 9003);
			}
		}
			break;
		case R.id.tv_userName: // 修改用户名称
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent, 9012);
			} else {
				Intent intent = new Intent(activity, SettingActivity.class);
				intent.putExtra("user_info", RepositoryManager.getInstance()
						.getOrderRepository(activity).getUserInfo());
				startActivityForResult(intent, 9003);
			}
		}
			break;
		case R.id.tv_login:// 登录
			Intent intent = new Intent(activity, LoginActivity.class);
			startActivityForResult(intent, 9012);
			break;
		case R.id.xufei_bg:// 开通或升级会员
			// The statistics event is sent before the login check, so it is counted for logged-out
			// taps too.
			ClickStatistics.onEvent("0610020602", "点击我的-升级会员",null);
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent login = new Intent(activity, LoginActivity.class);
				startActivityForResult(login, 9012);
			} else {
				openUpgradeLevel();
			}
			break;
		case R.id.iv_edit:// 编辑设置
			ClickStatistics.onEvent("0610020630", "点击更多-个人设置",null);
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent login = new Intent(activity, LoginActivity.class);
				startActivityForResult(login, 9012);
			} else {
				Intent intent3 = new Intent(activity, SettingActivity.class);
				intent3.putExtra("user_info", RepositoryManager.getInstance()
						.getOrderRepository(activity).getUserInfo());
				startActivityForResult(intent3, 9003);
			}
		}
			break;
		case R.id.ll_jifen:// 电信积分换购
			ClickStatistics.onEvent("0610020606", "点击我的-电信积分换购",null);
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent2 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent2, 9012);
			} else {
				Intent intent4 = new Intent(activity, JiFenActivity.class);
				// The points screen gets the label currently shown on the jifen row, which
				// showModules sets from the module name.
				intent4.putExtra("module_title", jifenText.getText().toString());
				startActivityForResult(intent4, 9006);
			}
		}
			break;
		case R.id.ll_dhq:// 兑换券
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent2 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent2, 9012);
			} else {
				Intent intent6 = new Intent(activity, VoucherListAct.class);
				startActivityForResult(intent6, 9005);
			}
		}
		// Here the statistics event is sent after the navigation call.
		ClickStatistics.onEvent("0610020605", "点击我的-兑换券",null);
			break;
		case R.id.ll_dyq:// 抵用券
			ClickStatistics.onEvent("0610020604", "点击我的-抵用券",null);
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent2 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent2, 9012);
			} else {
				Intent intent7 = new Intent(activity, CouponListAct.class);
				// Started without a request code, so returning from the coupon list does not
				// refresh this page.
				startActivity(intent7);
			}
		}
			break;
		case R.id.ll_coin:// 影币
			ClickStatistics.onEvent("0610020603", "点击我的-影币",null);
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent2 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent2, 9012);
			} else {
				// Without cached account info the tap does nothing. An account flag of "1" shows
				// the frozen toast; otherwise FilmCoinTrans gets the usable coin count and returns
				// with 9004.
				AccountInfo account = RepositoryManager.getInstance()
						.getOrderRepository(activity).getAccountInfo();
				if (account != null) {
					if ("1".equals(account.ybAccFlag)) {
						Toast.makeText(activity, R.string.account_frozen,
								Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(RepositoryManager.getInstance()
								.getUserRepository(activity).getLoginUserInfo().userId)) {
							Intent intent2 = new Intent(activity,
									LoginActivity.class);
							startActivityForResult(intent2, 9012);
						} else {
							Intent intent8 = new Intent(activity,
									FilmCoinTrans.class);
							intent8.putExtra("coin_send_num",
									account.useableNum);
							startActivityForResult(intent8, 9004);
						}
					}
				}
			}
		}
			break;
		case R.id.ll_sqq:// 商圈券
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent2 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent2, 9012);
			} else {
				Intent intent6 = new Intent(activity, BusinessVoucherListAct.class);
				startActivityForResult(intent6, 9014);
			}
		}
			break;
		case R.id.ll_notice:// 通知
			ClickStatistics.onEvent("0610020609", "点击我的-通知",null);
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent5 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent5, 9012);
			} else {
				Intent intent9 = new Intent(activity, MessageListActivity.class);
				startActivityForResult(intent9, 9008);
			}
		}
			break;
		case R.id.ll_myOrder:// 我的订单
			ClickStatistics.onEvent("0610020607", "点击我的-我的订单",null);
		{
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent5 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent5, 9012);
			} else {
				Intent intent10 = new Intent(activity, OrderListActivity.class);
				startActivityForResult(intent10, 9007);
			}
		}
			break;
		case R.id.ll_share_invite_code:
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent5 = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent5, 9012);
			} else {

				Intent intent10 = new Intent(activity,
						InviteListAct.class);
				// The invite list returns with 9009, which refreshes the page.
				startActivityForResult(intent10, 9009);
			}
			break;
		default:
			break;

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every later helper reads this field, so it is set before the views are created and the
		// listeners bound.
		activity = getActivity();

		// 创建主页视图
		View rootView = createView(inflater, container);

		// 绑定监听器
		bindListeners();

		// 初始化数据
		initData();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers were registered on the activity, so they are removed here; the guard flag
		// makes a second call harmless.
		unregisterReceivers();
		if (avatarBitmap != null) {
			// The avatar bitmap belongs to this fragment and is recycled only when it is
			// destroyed.
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
	}

	@Override
	public void onPause() {
		Logger2.warn(TAG, "@@...dev...onPause...");
		super.onPause();
		// Pending module and user info requests are cancelled on each pause; nothing here restarts
		// them, so a later refreshData call does.
		cancelTasks();
	}

	/**
	 * 获取模块数据任务
	 */
	class ModuleTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {

			// Runs the network request off the main thread; the result is a ModuleResult or null.
			return CinemaApi.getMyModules(activity);
		}

		@Override
		protected void onPreExecute() {
			// The spinner replaces the content only when no modules are cached; with a cache, the
			// old content stays visible during the reload.
			if (!activity.isFinishing()) {

				ModuleResult moduleData = RepositoryManager.getInstance()
						.getOrderRepository(activity).getModules();
				if (moduleData == null || moduleData.modules == null) {
					progressLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				} else {
					progressLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				}

				emptyLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(Object data) {
			ModuleResult result = (ModuleResult) data;

			// 隐藏进度条
			progressLayout.setVisibility(View.GONE);

			// On success, the loaded flag and the modules are saved before they are drawn, so
			// later non-forced refreshes skip this request. A failed or null result falls back to
			// the cached modules.
			if (result != null) {
				if ("00".equals(result.result)) {
					// 标记模块已加载
					RepositoryManager.getInstance()
							.getOrderRepository(activity)
							.saveHaveGotModule(true);
					// 保存模块数据
					RepositoryManager.getInstance()
							.getOrderRepository(activity)
							.saveModules(result);
					// 显示内容
					scrollView.setVisibility(View.VISIBLE);
					// 显示模块
					showModules(result.modules);

				} else {
					showContentState();
				}
			} else {
				showContentState();
			}

		}

	}// class end

	/**
	 * 获取个人信息
	 */
	class UserInfoTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground(Object[] objects) {
			// refreshData passes a String[] holding the login user id.
			String[] params = (String[]) objects;

			boolean ret = false;

			try {

				// Both requests need a non-empty user id; otherwise the task returns false and no
				// view is updated.
				if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
					UserInfoResult result = CinemaApi
							.getUserInfo(activity,
									params[0]);
					AccountInfoResult accountInfoResult = CinemaApi
							.getAccountInfo(activity,
									params[0]);
					if (result != null) {
						RepositoryManager.getInstance()
								.getOrderRepository(activity)
								.saveUserInfo(result.userInfo);
						// Whatever comes back is saved even when its code is not "00". The task
						// reports success if either call returned "00"; e.g. user info "01" and
						// account "00" give true.
						ret = "00".equals(result.result);
					}

					if (accountInfoResult != null) {
						RepositoryManager.getInstance()
								.getOrderRepository(activity)
								.saveAccountInfo(accountInfoResult.accountInfo);
						ret |= "00".equals(accountInfoResult.result);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPreExecute() {
			userInfoLoading = true;
		}

		@Override
		protected void onPostExecute(Object data) {
			Boolean ret = (Boolean) data;
			// Views are redrawn only on success; the loading flag is cleared in every case.
			if (ret) {
				updateUserViews();
			}
			userInfoLoading = false;
		}

	}// class end

	/**
	 * 上传头像任务
	 */
	class UploadAvatarTask extends BaseAsyncTask {

		/**
		 * Bitmap shown after a successful upload, and the temporary JPEG that is deleted then.
		 */
		Bitmap bitmap;
		File file;

		UploadAvatarTask(Bitmap bitmap, File file) {
			this.bitmap = bitmap;
			this.file = file;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			UserHeadPicResult result = null;
			try {
				Map<String, Object> objects = new HashMap<String, Object>();
				objects.put("userId", params[0]);
				objects.put("headPicFileName", params[1]);
				// The userId, file name and file are sent as a map, with the file wrapped in a
				// Spring FileSystemResource.
				objects.put("headPic", new FileSystemResource((File) params[2]));

				result = CinemaApi.uploadUserHead(activity, objects);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public void onHeadPicUploaded(UserHeadPicResult result) {

			try {
				// The toast shows the server's reason when a result exists, and the generic
				// failure text otherwise.
				String reason = getString(R.string.str_operation_failed);
				if (result != null) {
					reason = result.reason;
					if ("00".equals(result.result)) {
						// While a headPic download is running, the bitmap is not applied here;
						// avatarChanged, set below, makes that download's completion show it
						// instead.
						if (!avatarLoading) {
							userIconView.setImageBitmap(bitmap);
							iconProgressBar.setVisibility(View.GONE);
							userIconView.setVisibility(View.VISIBLE);
							UserInfo userInfo = RepositoryManager.getInstance()
									.getOrderRepository(activity).getUserInfo();
							// Stores the new server-side picture path in the cached user info
							// before initData redraws the page.
							userInfo.headPic = result.headPic;
							RepositoryManager.getInstance()
									.getOrderRepository(activity).saveUserInfo(userInfo);
							initData();
						}

						avatarChanged = true;

						// The temporary file is deleted only after a "00" result; after a failure
						// it stays in tmpDirPath.
						if (file != null && file.exists()) {
							file.delete();
						}
					}
				}

				Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onPreExecute() {
			iconProgressBar.setVisibility(View.VISIBLE);
			userIconView.setVisibility(View.GONE);
		}

		@Override
		public void onPostExecute(Object result) {

			onHeadPicUploaded((UserHeadPicResult) result);

		}

	}// class end

	/**
	 * True from the start of an invite submission until 2000 ms after its result, so repeated
	 * enter presses in that window send nothing.
	 */
	private boolean inviteSubmitting = false;
	
	View.OnKeyListener enterKeyListener = new View.OnKeyListener() {  
        @Override  
        public boolean onKey(View v, int keyCode, KeyEvent event) {  
            boolean flag=false;
            // Only the enter key is handled, and only when the input method is active; the
            // keyboard is hidden before the code is sent.
            if(keyCode==KeyEvent.KEYCODE_ENTER) {  
            	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	            if (imm.isActive()) {
    	                imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
    	                if (!inviteSubmitting) {
    	                    try {
    	                    	new UseInviteCodeTask(activity, new TaskCallback() {

									@Override
									public void onPreExecute() {
										inviteSubmitting = true;

									}

									@Override
									public void onPostExecute(Object data) {
										BaseResult result = (BaseResult) data;
										String msg = activity.getString(R.string.str_operation_failed);
		                        		if(result != null){
		                        			msg = result.reason;
		                        			// The field is cleared only on a "00" result, so a
		                        			// failed code stays in place for editing.
		                        			if("00".equals(result.result)){
		                        				inviteCodeEdit.setText("");
		                        			}
		                        		}
		                        		
		                        		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		                        		// The Handler is created in onPostExecute, on the main
		                        		// thread, and releases the guard 2000 ms after the toast.
		                        		new Handler().postDelayed(new Runnable() {
		                        			
		                        			@Override
		                        			public void run() {
		                        				inviteSubmitting = false;
		                        			}
		                        		}, 2000);
									}
								}).execute (new String[] { inviteCodeEdit.getText().toString() });
                        	} catch (Exception e) {
                        		e.printStackTrace();
                        	}
                        }
    	            }
                    
                    // Returning true consumes enter keys so the field does not take them itself;
                    // other keys return false and reach the EditText.
                    flag = true;
            }
            
            return flag;  
        }
	};
}
