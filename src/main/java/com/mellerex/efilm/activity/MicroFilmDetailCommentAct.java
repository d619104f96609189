/*
 * Shows one micro film on a two-tab screen (plot and comments) backed by a ViewPager, and lets a
 * user subscribe to or unsubscribe from notices about it through a check box. onCreate wires the
 * views, reads the film and an optional PRE_FILM extra from the intent, then builds the pager.
 * When PRE_FILM is present the ticket entry is hidden, and for a login with a phone
 * UserOrderFlimTask fetches the current subscription, which sets orderState and the check box.
 * Tapping the box sends orderState with LoadOrderOrBackFlimTask, and the reply updates both again.
 * Tab, ticket and check box taps share one application-wide secureMode flag that drops repeat
 * taps.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.fragment.CinemaListFragment;
import com.mellerex.efilm.activity.fragment.MicroFilmIntroduceFragment;
import com.mellerex.efilm.activity.fragment.ShowFragAct;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UserOrderFlimTask;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoadOrderOrBackFlimTask;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.model.OrderFlim;
import com.mellerex.efilm.model.UserOrderFlim;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MicroFilmDetailCommentAct extends BaseActivity2 implements
		OnClickListener {

	private static final String TAG = MicroFilmDetailCommentAct.class
			.getSimpleName();

	private RelativeLayout tabFirst, tabSecond;

	private ImageView leftIcon, rightIcon;

	private TextView titleView;

	private TextView tabPlot;

	private TextView tabComment;

	private ImageView bottomLineFirst;

	private ImageView bottomLineSecond;

	private ViewPager viewPager;

	private MicroFilmIntroduceFragment plotFragment;

	private List<Fragment> fragments;

	private List<String> titles;

	private FilmPagerAdapter pagerAdapter;

	/**
	 * Subscription state sent with each change request: "1" goes with an unchecked box and "2"
	 * with a checked one. It stays empty until a status reply or a change reply sets it.
	 */
	private String orderState = "";

	private MicroFilm film;

	private LinearLayout progressBar;
	
	private LoadingDialog loadingDialog;

	private LoadOrderOrBackFlimTask orderTask;

	private UserOrderFlimTask userOrderTask;
	
	private CheckBox orderCheck;
	
	private LinearLayout getTicketLayout;
	
	private RelativeLayout flimDetailLayout;
	
	private ImageView ticketImage;
	
	private TextView bottomText;
	
	private LinearLayout sendNotifyLayout;

	/**
	 * Value of the PRE_FILM extra. In initData any non-null value hides the ticket entry.
	 */
	private String preFilm;

	private Activity activity;

	private EfilmApplication app;
	
	/**
	 * Serves the fragments and titles lists built in initData. The page count comes from fragments
	 * alone, while getPageTitle indexes titles by the same position.
	 */
	private class FilmPagerAdapter extends FragmentPagerAdapter {
		public FilmPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

	}
	
	/**
	 * A dialog that is already on screen is dismissed and shown again, so the new progress text
	 * replaces the old one. The text is set after show().
	 */
	private void showLoadingDialog(String progressText) {
		ensureLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(progressText);
	}
	
	/**
	 * Returns false for every list, so an order-status reply always takes the unsubscribed branch.
	 */
	private boolean checkOrdered(List<OrderFlim> list) {
		return false;
	}

	// 记录屏幕宽高
	private void saveScreenSize() {
		// Stores the display width and height in pixels in the static StateHolder fields first and
		// second, where other code can read them. activity must already be set.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		com.mellerex.efilm.util.StateHolder.first = dm.widthPixels;
		com.mellerex.efilm.util.StateHolder.second = dm.heightPixels;
	}

	/**
	 * Must run after setContentView and before setListeners and initData, which dereference
	 * every field set here.
	 */
	private void findViews() {
		tabFirst = (RelativeLayout) findViewById(R.id.TabFirst);
		tabSecond = (RelativeLayout) findViewById(R.id.TabSecond);
		bottomLineFirst = (ImageView) findViewById(R.id.bottomLineFirst);
		bottomLineSecond = (ImageView) findViewById(R.id.bottomLineSecond);
		tabPlot = (TextView) findViewById(R.id.tabPlot);
		tabComment = (TextView) findViewById(R.id.tabComment);
		leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
		titleView = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.pager);
		getTicketLayout = (LinearLayout) findViewById(R.id.getTickey);
		flimDetailLayout = (RelativeLayout) findViewById(R.id.flimDetail);
		bottomText = (TextView) findViewById(R.id.bottomText);
		ticketImage = (ImageView) findViewById(R.id.ticketImage);
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		sendNotifyLayout = (LinearLayout) findViewById(R.id.sendNotifyLayout);
		orderCheck = (CheckBox) findViewById(R.id.isOrderCheck);
	}

	private void setListeners() {
		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		getTicketLayout.setOnClickListener(this);
		orderCheck.setOnClickListener(this);
	}

	/**
	 * Either value is null when its extra is absent.
	 */
	private void readExtras() {
		film = (MicroFilm) getIntent().getSerializableExtra("myFlim");
		preFilm = getIntent().getStringExtra("PRE_FILM");
	}

	private void initData() {
		if (film != null)
			titleView.setText(film.filmName);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(R.drawable.comment_scr);
		bottomLineFirst.setVisibility(View.VISIBLE);
		tabPlot.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();

		plotFragment = new MicroFilmIntroduceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("myFlim", film);
		fragments.add(plotFragment);

		titles.add("剧情介绍");
		titles.add("评论");

		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new FilmPagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// The empty branch keeps the ticket entry visible. keepsTicketEntry returns false, so a
		// non-null preFilm always takes the else branch.
		if (preFilm == null || keepsTicketEntry()) {
			
		} else {
			getTicketLayout.setVisibility(View.GONE);
			// Only a login with a phone shows the notify row and queries the server. Otherwise the
			// plot tab is selected at once, which the query path also does when its reply arrives.
			if (RepositoryManager.getInstance().getUserRepository(activity)
					.getLoginUserInfo()
					.userPhone != null) {
				sendNotifyLayout.setVisibility(View.VISIBLE);
				checkOrderStatus();
			} else {
				sendNotifyLayout.setVisibility(View.GONE);
				showPlotTab();
			}
		}
	}

	private boolean keepsTicketEntry() {
		return false;
	}

	/**
	 * Queries the user's subscriptions in the background. The progress bar is shown before the
	 * request and hidden when the reply is delivered, whatever the reply holds.
	 */
	private void checkOrderStatus() {
		userOrderTask = new UserOrderFlimTask(
				activity, new com.mellerex.efilm.task.TaskCallback() {

					@Override
					public void onPreExecute() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((UserOrderFlim) result);
					}

					public void deliverResult(UserOrderFlim result) {
						progressBar.setVisibility(View.GONE);
						showPlotTab();
						// Because checkOrdered returns false, every path here unchecks the box and
						// sets orderState to "1". The branches separate a failed reply, an empty
						// list and a non-empty list.
						if (result != null
								&& "00".equals(result.result)) {
							if (result.listFileNews != null
									&& result.listFileNews.size() > 0) {
								if (checkOrdered(result.listFileNews)) {
									orderCheck.setChecked(true);
									orderState = "2"; 
								} else {
									orderCheck.setChecked(false);
									orderState = "1";
								}
							} else {
								orderCheck.setChecked(false);
								orderState = "1";
							}
						} else {
							orderCheck.setChecked(false);
							orderState = "1";
						}
					}

				});
		String phone = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userPhone;
		// A null phone is replaced by an empty string, so the argument array holds no null.
		if (phone != null) {
			userOrderTask.execute(new String[]{phone});
		} else {
			userOrderTask.execute(new String[]{""});
		}
	}

	/**
	 * Sends a subscribe or unsubscribe request. The arguments go in this order: account phone,
	 * current orderState, code of the last chosen city, film name.
	 */
	private void submitOrderChange() {
		orderTask = new LoadOrderOrBackFlimTask(
				activity, new TaskCallback() {

					@Override
					public void onPreExecute() {
						showLoadingDialog("正在提交请求");
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((BaseResult) result);
					}

					public void deliverResult(BaseResult result) {
						dismissDialog();
						// The box and orderState change only when a "00" reply carries one of the
						// two exact success texts. Any other non-null reply just shows its reason
						// as a toast.
						if (result != null && "00".equals(result.result)) {
							if (result.reason.equals("订阅成功")) {
								orderCheck.setChecked(true);
								orderState = "2";
							} else if (result.reason.equals("退订成功")) {
								orderCheck.setChecked(false);
								orderState = "1";
							}
						}
						if (result != null) {
							Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
		String userPhone = RepositoryManager.getInstance()
				.getOrderRepository(activity).getAccountInfo().tel;
		String province = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity().cityCode;
		orderTask.execute(new String[]{userPhone,orderState,province,film.filmName});

	}

	/**
	 * Selects page 0 and gives the plot tab the highlight colour and underline, resetting the
	 * comment tab. showCommentTab does the mirror for page 1.
	 */
	private void showPlotTab() {
		bottomLineFirst.setVisibility(View.VISIBLE);
		tabPlot.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));
		bottomLineSecond.setVisibility(View.INVISIBLE);
		tabComment.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		viewPager.setCurrentItem(0);
	}

	private void showCommentTab() {
		bottomLineFirst.setVisibility(View.INVISIBLE);
		tabPlot.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		bottomLineSecond.setVisibility(View.VISIBLE);
		tabComment.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));
		viewPager.setCurrentItem(1);
	}
	
	/**
	 * Creates the dialog once and reuses it. The back key can cancel it, but touches outside it
	 * cannot.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}
	
	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// secureMode 用于防止短时间内重复点击
		switch (v.getId()) {
		case R.id.TabFirst:
			// The first tap sets secureMode and posts message 1000 to resetHandler with a 500 ms
			// delay. Any tap made while the flag is still set returns before doing anything.
			if (EfilmApplication.instance.secureMode) {
				return;
			} else {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000,
						500);
			}
			showPlotTab();
			break;

		case R.id.TabSecond:
			if (EfilmApplication.instance.secureMode) {
				return;
			} else {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000,
						500);
			}
			showCommentTab();
		// TabSecond has no break and falls into default, which only breaks.
		default:
			break;

		case R.id.iv_leftIcon:
			this.finish();
			break;

		case R.id.getTickey:
			if (EfilmApplication.instance.secureMode) {
				return;
			} else {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000,
						500);
			}
			Intent intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content",
					CinemaListFragment.class.getSimpleName());
			intent.putExtra("myFlim", film);
			startActivity(intent);
			break;
		case R.id.isOrderCheck:
			// A CheckBox has already flipped itself before onClick runs. Flipping it back keeps
			// the box on the last server-confirmed state until a reply arrives, and this happens
			// even when secureMode then drops the tap.
			orderCheck.setChecked(!orderCheck.isChecked());
			if (EfilmApplication.instance.secureMode) {
				return;
			} else {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000,
						500);
			}
			// The request needs the account phone from the order repository. Without it the user
			// is told to log in and nothing is sent.
			if (RepositoryManager.getInstance().getOrderRepository(activity)
					.getAccountInfo().tel == null) {
				Toast.makeText(activity, "登录后方可订阅", Toast.LENGTH_SHORT).show();
				return;
			}
			submitOrderChange();
			break;
		}
	}

	/**
	 * Order matters: the layout must exist before view lookup, activity must be set before
	 * saveScreenSize, and the intent extras must be read before initData uses film and
	 * preFilm.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_films_detail_comment);
		activity = this;
		app = (EfilmApplication) getApplicationContext();
		saveScreenSize();
		readExtras();
		findViews();
		setListeners();
		initData();
	}

	private FragmentManager fragmentManager;

	private ShareDispatcher weixinShare;
	
	private ShareDispatcher weiboShare;

	private ShareDispatcher tencentShare;

	private ShareDispatcher smsShare;
	
	private ShareDispatcher yixinShare;
	
	/**
	 * Each share button does nothing while its dispatcher field is null. The two weixin buttons
	 * both use weixinShare and differ only in the boolean they pass.
	 */
	private OnClickListener shareClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.shared_weixin_haoyou:
				if (weixinShare != null) {
					weixinShare.dispatch(false);
				}
				break;
			case R.id.shared_xinlaweibo:
				if (weiboShare != null) {
					weiboShare.dispatch();
				}
				break;
			case R.id.shared_yixin:
				if (yixinShare != null) {
					yixinShare.dispatch(true);
				}
				break;
			case R.id.shared_weixin_peiyou:
				if (weixinShare != null) {
					weixinShare.dispatch(true);
				}
				break;
			case R.id.shared_tengxung:
				if (tencentShare != null) {
					tencentShare.dispatch();
				}
				break;
			case R.id.shared_sms:
				if (smsShare != null) {
					smsShare.dispatch();
				}
				break;
			}
		}
	};
}
