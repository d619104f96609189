/*
 * Shows a film's detail screen with two swipeable pages (a plot introduction and user comments), a
 * ticket entry, an order-notification toggle and a share popup. onCreate sets things up in a fixed
 * order: it stores the screen size in StateHolder, reads the Film and show date from the intent,
 * looks up views, attaches listeners, then runs initData. initData builds the pager and decides
 * whether to fetch the user's followed films. Most clicks pass through onClick, which blocks
 * repeats with the application-wide secureMode flag. Background tasks report back through
 * TaskCallback, whose onPostExecute updates the checkbox, orderCode and loading indicators; the
 * share popup gets one ShareDispatcher per channel, built from the current film.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.fragment.FilmIntroduceFragment;
import com.mellerex.efilm.activity.fragment.CommentFragment;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.ShowDatesTask;
import com.mellerex.efilm.task.UserOrderFlimTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StateHolder;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.LoadOrderOrBackFlimTask;
import com.mellerex.efilm.model.OrderFlim;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.model.UserOrderFlim;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the click listener for its own views; every view field is filled in during
 * onCreate before any click can arrive.
 */
public class FilmDetailCommentAct extends BaseActivity2 implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = FilmDetailCommentAct.class.getSimpleName();

	/**
	 * Read from the intent in readExtras. initData and showShareDialog check it for null before
	 * using it.
	 */
	private Film film;
	/**
	 * When null, initData stops after building the pager, and the share texts use the genre and
	 * description instead of the film's show date.
	 */
	private String showDate;// 时间

	/**
	 * Set to this activity in onCreate; used for resources, toasts and task construction.
	 */
	private Activity context;// 上下文
	private RelativeLayout tabFirst;// 情节
	private RelativeLayout tabSecond;// 评论

	private ImageView bottomLineFirst;// 情节下划线
	private ImageView bottomLineSecond;// 评论下划线
	private TextView tabPlot;// 剧情简介Tab
	private TextView tabComment;// 用户评论Tab
	private ImageView backIcon;// 左侧icon
	private ImageView shareIcon;// 右侧icon
	private TextView titleText;// 标题

	private ViewPager pager;// viewPage
	private List<Fragment> pages;// 切换的Fragment集合
	private List<String> pageTitles;// 切换的tab标题
	private DetailPagerAdapter pagerAdapter;// 适配器
	private FragmentManager fragmentManager;// Fragment管理器
	private CommentFragment commentFragment;// 评论界面
	private FilmIntroduceFragment plotFragment;// 情节界面

	private LinearLayout ticketLayout;// 开始购票
	private RelativeLayout filmDetailLayout;
	private TextView bottomText;
	private ImageView ticketImage;
	private LoadingDialog progressDialog;

	private LinearLayout progressBar;// 进度--正在请求数据
	private LinearLayout sendNotifyLayout;// 发送订票通知
	private CheckBox orderCheckBox;// 是否订票
	/**
	 * Sent as the second argument of the order task and rewritten from each task result.
	 */
	private String orderCode = "";
	private LoadOrderOrBackFlimTask loadOrderTask;
	private UserOrderFlimTask userOrderTask;
	private LinearLayout notifyLayout;// 发送订票通知
	/**
	 * Its nowShowingFilms list decides the outcome of isFilmOrdered.
	 */
	private EfilmApplication app;// 应用
	
	
	private ShareDispatcher weixinFriendShare;// 微信朋友圈/好友

	private ShareDispatcher yixinShare;// 易信


	/**
	 * 新浪微博
	 */
	private ShareDispatcher weiboShare;

	/**
	 * 传递给分享的唯一标识
	 */
	private String clientId;

	/**
	 * 腾讯微博
	 */
	private ShareDispatcher tencentShare;

	/**
	 * 短消息
	 */
	private ShareDispatcher smsShare;

	/**
	 * 分享后跳转的页面
	 */
	private String shareUrl;

	/**
	 * Serves the pages and pageTitles lists by index, so both lists must hold the same number of
	 * entries. initData adds the plot page at index 0 and comments at 1, which matches showPlotTab
	 * and showCommentTab.
	 */
	private class DetailPagerAdapter extends FragmentPagerAdapter {

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return pages.get(pos);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			return pageTitles.get(pos);
		}
	}

	/**
	 * 分享观点事件
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		// Maps each share button id to its dispatcher and skips any dispatcher still null; for the
		// two WeChat buttons the boolean passed becomes the shareToPyq flag the callbacks read.
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.shared_sms:{
				if (smsShare != null) {
					smsShare.dispatch();
				}
				break;
			}
			case R.id.shared_tengxung:{
				if (tencentShare != null) {
					tencentShare.dispatch();
				}
				break;
			}
			case R.id.shared_weixin_haoyou:{
				if (weixinFriendShare != null) {
					weixinFriendShare.dispatch(false);
				}
				break;
			}

			case R.id.shared_weixin_peiyou:{
					if (weixinFriendShare != null) {
						weixinFriendShare.dispatch(true);
					}
					break;
			}
			case R.id.shared_xinlaweibo: {
				if (weiboShare != null) {
					weiboShare.dispatch();
				}
				break;
			}

			case R.id.shared_yixin: {
				if (yixinShare != null) {
					yixinShare.dispatch(true);
				}
				break;
			}
			}
		}
	};

	/**
	 * ensureProgressDialog creates the dialog on first use; a dialog already on screen is
	 * dismissed before being shown again, then its text is set.
	 */
	private void showLoadingDialog(final String loadingTip) {
		ensureProgressDialog();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
		progressDialog.setProgressText(loadingTip);

	}

	/**
	 * Linear scan that compares film.title with each entry's filmName using equals, so matching is
	 * exact and case-sensitive; an empty list returns false. film must be non-null.
	 */
	private boolean containsFilm(List<OrderFlim> orderfilmList) {
		boolean isTure = false;
		for (int i = 0; i < orderfilmList.size(); i++) {
			if (film.title.equals(orderfilmList.get(i).filmName)) {

				isTure = true;
				break;
			}
		}
		return isTure;
	}

	/**
	 * 功能描述:注册为全局变量
	 * 
	 */
	private void saveScreenSize() {
		// Stores the default display's width in StateHolder.first and its height in
		// StateHolder.second, both in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		StateHolder.first = dm.widthPixels;
		StateHolder.second = dm.heightPixels;

	}

	/**
	 * Must run after setContentView, since each lookup returns null before the layout is inflated;
	 * setListeners and initData depend on these fields.
	 */
	private void findViews() {
		tabFirst = (RelativeLayout) findViewById(R.id.TabFirst);
		tabSecond = (RelativeLayout) findViewById(R.id.TabSecond);
		bottomLineFirst = (ImageView) findViewById(R.id.bottomLineFirst);
		bottomLineSecond = (ImageView) findViewById(R.id.bottomLineSecond);
		tabPlot = (TextView) findViewById(R.id.tabPlot);
		tabComment = (TextView) findViewById(R.id.tabComment);
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		shareIcon = (ImageView) findViewById(R.id.iv_rightIcon);
		titleText = (TextView) findViewById(R.id.tv_title);
		pager = (ViewPager) findViewById(R.id.pager);
		ticketLayout = (LinearLayout) findViewById(R.id.getTickey);
		filmDetailLayout = (RelativeLayout) findViewById(R.id.flimDetail);
		bottomText = (TextView) findViewById(R.id.bottomText);
		ticketImage = (ImageView) findViewById(R.id.ticketImage);
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);// 进度
		sendNotifyLayout = (LinearLayout) findViewById(R.id.sendNotifyLayout);
		orderCheckBox = (CheckBox) findViewById(R.id.isOrderCheck);
		notifyLayout = (LinearLayout) findViewById(R.id.flimNotifyLayout);// 发送通知
	}

	/**
	 * 绑定点击事件
	 */
	private void setListeners() {
		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		orderCheckBox.setOnClickListener(this);
		sendNotifyLayout.setOnClickListener(this);
	}

	/**
	 * Either field stays null when the intent carries no matching extra.
	 */
	private void readExtras() {
		film = (Film) getIntent().getSerializableExtra("");
		showDate = getIntent().getStringExtra("");

	}

	/**
	 * 功能描述:初始化界面
	 * 
	 */
	private void initData() {

		// The title falls back to film.title when filmName is null or empty.
		if (film != null) {
			titleText.setText(TextUtils.isEmpty(film.filmName) ? film.title : film.filmName);
		}

		backIcon.setImageResource(R.drawable.flim_deatil_back);
		backIcon.setVisibility(View.VISIBLE);
		shareIcon.setImageResource(R.drawable.comment_scr);
		shareIcon.setVisibility(View.VISIBLE);
		bottomLineFirst.setVisibility(View.VISIBLE);
		tabPlot.setTextColor(context.getResources().getColor(R.color.color_702a82));
		pages = new ArrayList<Fragment>();
		pageTitles = new ArrayList<String>();
		commentFragment = new CommentFragment();
		plotFragment = new FilmIntroduceFragment();
		// Only the comment fragment receives the film in its arguments; the plot fragment is
		// created without a bundle.
		Bundle bundle = new Bundle();
		bundle.putSerializable("", film);
		commentFragment.setArguments(bundle);
		// The order of the adds fixes the page index: 0 is plot and 1 is comments.
		pages.add(plotFragment);
		pages.add(commentFragment);
		pageTitles.add("");// tab
		pageTitles.add("");// tab
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new DetailPagerAdapter(fragmentManager);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		// Without a show date, or when the film's id is in the app's now-showing list, the method
		// stops here and leaves the ticket layout and notify row as the layout defines them.
		if (showDate == null) {
			return;
		}
		if (isFilmOrdered()) {
			return;
		}
		// Otherwise the ticket entry is hidden, and the notify row depends on whether a logged-in
		// phone is known.
		ticketLayout.setVisibility(View.GONE);

		// A non-null phone shows the notify row and starts the followed-films query; loadUserOrder
		// switches to the plot tab once its result arrives.
		if (RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userPhone != null) {
			// 显示下面的重新获取加载动画
			sendNotifyLayout.setVisibility(View.VISIBLE);
			loadUserOrder();
		} else {
			sendNotifyLayout.setVisibility(View.GONE);
			showPlotTab();
		}
	}

	/**
	 * 功能描述:当前影片是否在应用的影片列表中
	 * 
	 */
	private boolean isFilmOrdered() {
		// Compares film.filmId with each entry in app.nowShowingFilms; a null or empty list gives
		// false. film must be non-null.
		if (app.nowShowingFilms != null && app.nowShowingFilms.size() > 0) {
			for (int i = 0; i < app.nowShowingFilms.size(); i++) {
				if (film.filmId.equals(app.nowShowingFilms.get(i).filmId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 功能描述:加载用户电影的Task方法
	 * 
	 */
	private void loadUserOrder() {

		userOrderTask = new UserOrderFlimTask(context, new TaskCallback() {

			@Override
			public void onPreExecute() {
				// Shows progress and disables the share icon and notify row while the query runs;
				// deliverResult turns them back on whatever the outcome.
				progressBar.setVisibility(View.VISIBLE);
				shareIcon.setEnabled(false);
				sendNotifyLayout.setEnabled(false);
			}

			@Override
			public void onPostExecute(Object v) {
				deliverResult((UserOrderFlim) v);

			}

			public void deliverResult(UserOrderFlim r) {
				progressBar.setVisibility(View.GONE);
				shareIcon.setEnabled(true);
				sendNotifyLayout.setEnabled(true);
				showPlotTab();
				// The checkbox is ticked only when the result code matches and the returned list
				// holds an entry whose filmName equals this film's title. A null result, another
				// code or an empty list leaves it unticked.
				if (r != null && ("").equals(r.result)) {
					if (r.listFileNews != null && r.listFileNews.size() > 0) {
						if (containsFilm(r.listFileNews)) {
							orderCheckBox.setChecked(true);
							orderCode = "";
						} else {
							orderCheckBox.setChecked(false);
							orderCode = "";
						}
					} else {
						orderCheckBox.setChecked(false);
					}
				} else {
					orderCheckBox.setChecked(false);
					orderCode = "";
				}

			}
		});
		// 用户电话

		String userTel = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userPhone;
		// The phone is read again here rather than passed in; when it is null the task still runs,
		// with a fixed fallback argument.
		if (userTel != null) {
			userOrderTask.execute(new String[] { userTel });// 加载是否关注
		} else {
			userOrderTask.execute(new String[] { "" });
		}

	}

	/**
	 * 功能描述:加载请求订单/默认取消订单的Task方法
	 * 
	 */
	private void loadOrderOrBackFlimTask() {
		// 此处加了一个loading动画，并点击屏蔽
		loadOrderTask = new LoadOrderOrBackFlimTask(context, new TaskCallback() {

			@Override
			public void onPreExecute() {
				// The loading dialog stays up until deliverResult dismisses it, and touches
				// outside it are ignored.
				showLoadingDialog("");
			}

			@Override
			public void onPostExecute(Object v) {
				deliverResult((BaseResult) v);
			}

			public void deliverResult(BaseResult r) {
				dismissDialog();
				// The toast shows the reload label when the task returns null; otherwise it shows
				// r.reason whether or not the codes matched.
				String result = getString(R.string.label_reload);
				if (r != null) {
					result = r.reason;
					// The checkbox and orderCode change only when both the result code and the
					// reason match one of the expected values; any other reason leaves them as
					// they were.
					if ("".equals(r.result)) {
						if (r.reason.equals("")) {
							orderCheckBox.setChecked(true);
							orderCode = "";
						} else if (r.reason.equals("")) {
							orderCheckBox.setChecked(false);
							orderCode = "";
						}
					}
				}
				Toast.makeText(context, result, android.widget.Toast.LENGTH_SHORT).show();
			}
		});

		// Arguments are passed in the order mobile, orderCode, cityCode, title. The phone comes
		// from the order repository, not the login user repository that loadUserOrder reads.
		String mobile = RepositoryManager.getInstance().getOrderRepository(context).getUserInfo().tel;// 电话
		String cityCode = RepositoryManager.getInstance().getSettingsRepository(context).getLastCity().cityCode;// 当前城市
		loadOrderTask.execute(new String[] { mobile, orderCode, cityCode, film.title });

	}

	/**
	 * 切换tab
	 */
	private void showPlotTab() {

		// Highlights the plot tab and its underline, dims the comment tab, and moves the pager to
		// page 0; showCommentTab mirrors this for page 1.
		bottomLineFirst.setVisibility(View.VISIBLE);
		tabPlot.setTextColor(context.getResources().getColor(R.color.color_702a82));
		bottomLineSecond.setVisibility(View.INVISIBLE);
		tabComment.setTextColor(context.getResources().getColor(R.color.color_252525));

		pager.setCurrentItem(0);

	}

	/**
	 * 切换tab
	 */
	private void showCommentTab() {

		bottomLineFirst.setVisibility(View.INVISIBLE);
		tabPlot.setTextColor(context.getResources().getColor(R.color.color_252525));
		bottomLineSecond.setVisibility(View.VISIBLE);
		tabComment.setTextColor(context.getResources().getColor(R.color.color_702a82));

		pager.setCurrentItem(1);
	}

	/**
	 * 功能描述:打开当前城市----跳转影院列表
	 * 
	 */
	private void openCinemaList() {
		ShowDatesTask showDatesTask = new ShowDatesTask(context, new TaskCallback() {

			// No loading indicator is shown while the dates load.
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object v) {
				deliverResult((ShowDatesResult) v);
			}

			public void deliverResult(ShowDatesResult r) {
				// The show dates are saved to the order repository before the cinema list starts,
				// so that screen can read them; if starting the activity throws, a toast is shown
				// instead.
				RepositoryManager.getInstance().getOrderRepository(context).saveCinemaDates(r);
				try {// 跳转到电影院列表
					Intent intent = new Intent(context, CinemasListActivity2.class);
					intent.putExtra("", film);
					intent.putExtra("", true);
					FilmDetailCommentAct.this.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, "", android.widget.Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The city value from JumpHelper.getCityCode is passed as the fourth argument, and the
		// film id as the second.
		String userCityName = JumpHelper.getCityCode(context);
		showDatesTask.execute(new String[] { "", film.filmId, "", userCityName, "", "" });

	}

	/**
	 * 功能描述:检查是否有电话
	 * 
	 */
	private void checkTelAndOrder() {
		String phone = RepositoryManager.getInstance().getOrderRepository(context).getUserInfo().tel;// 电话
		// A null phone only shows a toast; no order task starts.
		if (phone == null) {
			Toast.makeText(context, "", android.widget.Toast.LENGTH_SHORT).show();
		} else {
			loadOrderOrBackFlimTask();
		}
	}

	/**
	 * 功能描述:生成分享使用的地址
	 * 
	 */
	public String buildShareUrl() {
		// Joins the configured share base, the film id and clientId. It returns an empty string
		// when film is null, and clientId must be set first, otherwise the text null is appended.
		StringBuffer milieuUrl = new StringBuffer();
		if (film != null) {
			// 电影分享统一资源地址
			milieuUrl.append(ServerConfig.url(this, ServerConfig.FILM_SHARE_URL)).append("");
			milieuUrl.append(film.filmId);
			milieuUrl.append("").append(clientId);
		}
		return milieuUrl.toString();
	}

	/**
	 * 功能描述:显示分享界面--用于分享电影资源
	 * 
	 */
	private void showShareDialog() {

		// All six items are enabled first; only when film is non-null are the texts built and
		// callbacks registered before the popup opens over flimDetail, so a null film shows
		// nothing.
		final SharePopup popup = new SharePopup(this);
		popup.enableItem(503);
		popup.enableItem(502);
		popup.enableItem(505);
		popup.enableItem(501);
		popup.enableItem(504);
		popup.enableItem(507);

		if (film != null) {

			/**
			 * 生成分享用的唯一校验码
			 */
			clientId = AppUtils.generateUuid();

			// 分享服务的web页地址
			shareUrl = buildShareUrl();
			final StringBuffer shareBody = new StringBuffer();
			// If building the text throws, whatever was appended so far is kept and the popup
			// still opens.
			try {
				if (showDate == null) {
					// 标题+电影类型+剧照图
					String fileType = "";
					// Only the first grade is used as the type; without grades the initial value
					// is kept.
					if (film.grades != null && film.grades.size() > 0)
						fileType = film.grades.get(0).grade;
					shareBody.append("").append(fileType).append("");
					shareBody.append("").append(film.description);
				} else if (showDate != null) {
					shareBody.append("").append(film.showDate).append("");
				}
				shareBody.append("").append(shareUrl);
			} catch (Exception e) {
				e.printStackTrace();

			}

			// 易信
			popup.setYixinCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... arg) {
					// arg[0] must be a Boolean; it chooses the statistics event, the service name
					// and the share target mode.
					final boolean shareToPyq = (Boolean) arg[0];
					if (shareToPyq) {
						ClickStatistics.onEvent("", "", null);
					} else {
						ClickStatistics.onEvent("", "", null);
					}
					final YixinShareTarget yixinTarget = ShareServiceFactory.getInstance().createYixinTarget(context);
					// Sharing runs on a new thread only when the target reports authorized, and
					// the share report is sent before the share itself; otherwise a toast asks for
					// the app to be installed.
					if (yixinTarget.isAuthorized()) {
						new Thread() {
							@Override
							public void run() {
								String service = shareToPyq ? "" : "";
								JumpHelper.sendShareTask(context, service, film.title, shareBody.toString(), clientId);

								yixinTarget.shareWeb(film.title, shareBody.toString(), film.imgUrl, shareUrl,
										shareToPyq);
							}
						}.start();
					} else {
						Toast.makeText(context, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 微信
			popup.setWeixinCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... arg) {
					final boolean shareToPyq = (Boolean) arg[0];

					// 分享到好友，还是分享到朋友圈
					if (shareToPyq) {
						ClickStatistics.onEvent("", "", null);
					} else {
						ClickStatistics.onEvent("", "", null);
					}
					final ExtendedShareTarget wxTarget = ShareServiceFactory.getInstance().createExtendedTarget(context);
					if (wxTarget.isAuthorized()) {
						new Thread() {
							@Override
							public void run() {
								String service = shareToPyq ? "" : "";
								JumpHelper.sendShareTask(context, service, film.title, shareBody.toString(), clientId);

								wxTarget.shareWeb(film.title, shareBody.toString(), film.imgUrl, shareUrl, shareToPyq);
							}
						}.start();
					} else {
						Toast.makeText(context, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 分享的内容摘要
			final StringBuffer shareSummary = new StringBuffer();
			try {
				shareSummary.append("").append(film.title).append("");

				if (showDate == null) {
					String fileType = "";
					if (film.grades != null && film.grades.size() > 0)
						fileType = film.grades.get(0).grade;
					shareSummary.append("").append(fileType).append("");
					shareSummary.append("")
							.append(film.description.length() > 80 ? (film.description
									.substring(0, 80) + "") : film.description);
				} else if (showDate != null) {
					shareSummary.append("").append(film.showDate)
							.append("");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// wapUrl is shareUrl formatted into a string resource, and both microblog callbacks
			// pass it in place of shareUrl.
			final String wapUrl = getString(R.string.film_info_share_wap_url, shareUrl);

			// 新浪微博
			popup.setWeiboCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... arg) {
					ClickStatistics.onEvent("",
							"", null);
					// Both microblog callbacks open the share editor with the summary, wapUrl,
					// image and clientId; they differ only in the numeric code passed.
					JumpHelper.startShareEditor(context, 505,
							shareSummary.toString(), wapUrl, "", film.imgUrl, clientId);
				}
			});

			// 腾讯微博
			popup.setQqCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... arg) {
					ClickStatistics.onEvent("",
							"", null);
					JumpHelper.startShareEditor(context, 506,
							shareSummary.toString(), wapUrl, "", film.imgUrl, clientId);
				}
			});

			// The SMS text omits the description and ends with shareUrl.
			final StringBuffer smsShareBody = new StringBuffer();

			try {
				smsShareBody.append("").append(film.title).append("");

				if (showDate == null) {
					String fileType = "";
					if (film.grades != null && film.grades.size() > 0)
						fileType = film.grades.get(0).grade;
					smsShareBody.append("").append(fileType)
							.append("");

				} else if (showDate != null) {
					smsShareBody.append("").append(film.showDate)
							.append("");
				}

				smsShareBody.append("").append(shareUrl);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 短信
			popup.setSmsCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... arg) {
					ClickStatistics.onEvent("",
							"", null);
					// The share is reported first, then the text is handed to the service from
					// createOtherService.
					JumpHelper.sendShareTask(context, "", "",
							smsShareBody.toString(), clientId);
					ShareServiceFactory.getInstance().createOtherService(context)
							.send(smsShareBody.toString());

				}
			});

			popup.showPopup(R.id.flimDetail);
		}

	}

	/**
	 * ensure progress dialog.
	 */
	private void ensureProgressDialog() {

		// Created once and reused; the flags are reapplied on each call, so the back key can close
		// the dialog but touching outside cannot.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	/**
	 * 功能描述:关闭对话框
	 * 
	 */
	@Override
	public void dismissDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen at once. Every other handled id first checks secureMode, sets it,
		// and posts message 1000 to resetHandler with a 500 ms delay, so a second click while the
		// flag is set is dropped. The flag lives on the application instance, so it is shared with
		// other screens. The notify row and the checkbox both go through checkTelAndOrder.
		switch (v.getId()) {
		case R.id.iv_leftIcon:// 返回
			this.finish();
			break;
		case R.id.iv_rightIcon: // 分享
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				showShareDialog();
			}
			break;

		case R.id.TabFirst: // 情节选择框
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				showPlotTab();
			}
			break;

		case R.id.TabSecond: // 评论选择框
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			showCommentTab();
			}
			break;

		case R.id.getTickey: // 点击购票--跳转
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			openCinemaList();
			}
			break;

		case R.id.sendNotifyLayout:// 发送用户通知
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			checkTelAndOrder();
			}
			break;

		case R.id.isOrderCheck:// 是否订阅
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			checkTelAndOrder();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before findViews, context before
		// saveScreenSize and initData, and readExtras before initData, since initData uses film
		// and showDate.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.films_detail_comment);
		context = FilmDetailCommentAct.this;
		app = (EfilmApplication) getApplicationContext();
		saveScreenSize();
		readExtras();
		findViews();
		setListeners();
		initData();
	}

}
