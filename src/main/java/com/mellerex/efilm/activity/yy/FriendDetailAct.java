/*
 * Shows one user's detail page and the actions on that user. onCreate binds the views, then runs a
 * FriendDetailTask with the "user_id" extra. Its callback stores the loaded Friend in the friend
 * field and fills the header (avatar, name, sex, age, source). It then picks a layout by
 * friendType: "1" shows contact rows, up to three films and the delete/blacklist menu; "0" shows a
 * selectable film list and an invite button. Click handlers read friend and filmAdapter, which
 * only that callback sets. Leaving the page returns RESULT_OK carrying friendStatusChanged.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.activity.FilmCinemaShowActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.FriendDetailTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.ContactUtil;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.model.yy.FriendsResults;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.MyListView;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;

import java.util.List;

/**
 * 
 * 功能描述: 朋友详情页面
 * 
 */
public class FriendDetailAct extends BaseActivity2 implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = FriendDetailAct.class.getSimpleName();

	// 进度条
	LinearLayout llProgressBar;

	// 暂无相关数据={好友状态、期待影片或热门影片等}
	TextView tvNoContent;

	// 内容
	ScrollView svContent;

	/**
	 * Wraps the avatar; a tap on it opens BigHeadPicAct with the friend's headPic.
	 */
	private LinearLayout llUserIcon;

	// 头像
	RemoteImageView ivUserIcon;

	// 性别图标
	ImageView ivSexIcon;

	// 名字
	TextView tvUserName;

	// 年龄
	TextView tvAge;

	// 来源
	TextView tvFrom;

	// 好友信息
	LinearLayout llFriendInfo;

	// 期待影片
	TextView tvInterestFilm;

	private LinearLayout llFilms;

	// 日期
	TextView tvDate;

	// 期待影片列表
	MyGridView gvFilm;

	// 微信号
	TextView tvWeixin;

	// 电话号码
	TextView tvPhone;

	// 您也可以通过微信和他联系
	RelativeLayout rlWeixin;

	// 您也可以给他打电话
	RelativeLayout rlPhone;

	// 好友信息布局到此结束

	TextView tvLabel2;

	/**
	 * Invite button; it stays GONE until a FilmListAdapter is bound in the friendType "0" branch,
	 * and a tap calls sendInvite.
	 */
	RelativeLayout bottomCenterRl;
	private ImageView bottomCenterIv;
	private TextView bottomCenterTv;

	// 影片列表
	MyListView lvList;

	// 列表适配器
	FilmListAdapter filmAdapter;

	private Button btnWatchFilmNote;

	// 添加好友布局
	LinearLayout llNofriendInfo;

	/**
	 * Set to this in onCreate and used as the Context for the inflater, dialogs, animations,
	 * toasts and intents.
	 */
	Activity activity;

	// 朋友对象
	Friend friend;

	/**
	 * Read only when building the result intent, where it is passed back under the same key name.
	 */
	String friendStatusChanged;

	/**
	 * The right dot icon starts INVISIBLE; the load callback shows it only for friendType "1", so
	 * the delete/blacklist menu is reachable only for added friends.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.details);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.btn_dot);
		rightIcon.setVisibility(View.INVISIBLE);
		rightIcon.setOnClickListener(this);
	}

	/**
	 * Both the back key and the title back icon end here, so the caller gets RESULT_OK with the
	 * "friendStatusChanged" extra whichever way the user leaves.
	 */
	final void returnWithResult() {
		String message = "@@...dana...onBack mFriendStatusChanged = "
				+ friendStatusChanged;
		Intent result = new Intent();
		result.putExtra("friendStatusChanged", friendStatusChanged);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/**
	 * Does not call super; finish() inside returnWithResult closes the activity, after setResult
	 * has already run.
	 */
	@Override
	public void onBackPressed() {
		returnWithResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			returnWithResult();
			break;
		// Builds a full-screen popup menu with delete-friend, blacklist and cancel buttons, plus
		// entry animations on its content and label.
		case R.id.iv_rightIcon:
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popwindow = inflater.inflate(R.layout.invite_popup_menu, null);
			// MATCH_PARENT in both directions with focusable true, so the popup covers the screen
			// and receives key events.
			final PopupWindow pw = new PopupWindow(popwindow,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			pw.setFocusable(true);
			popwindow.setFocusableInTouchMode(true);
			// While the popup is showing, the back key dismisses it and is consumed, so it does
			// not also trigger onBackPressed and leave the page.
			popwindow.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public final boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (pw.isShowing()) {
							pw.dismiss();
							return true;
						}
					}
					return false;
				}
			});
			TextView tv = (TextView) popwindow.findViewById(R.id.tv);
			final LinearLayout ll = (LinearLayout) popwindow
					.findViewById(R.id.ll_content);
			Animation menuInAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.menu_in);
			Animation fadeAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.fade);
			ll.setAnimation(menuInAnimation);
			tv.setAnimation(fadeAnimation);
			pw.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_bg2));
			pw.setOutsideTouchable(true);
			// A touch outside the popup window dismisses it and consumes the event.
			pw.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pw.dismiss();
						return true;
					}
					return false;
				}
			});
			// Anchored to the bottom of the R.id.bg view; the animations attached to ll and tv
			// above play as the popup appears.
			pw.showAtLocation((View) findViewById(R.id.bg), Gravity.BOTTOM, 0, 0);
			pw.update();
			Button btn1 = (Button) popwindow.findViewById(R.id.btn1);
			btn1.setText(R.string.delete_friend);
			// Asks for confirmation first; only the positive button starts DeleteFriendTask, with
			// the friend's userId as its single argument.
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(getResources()
							.getString(R.string.prompt));
					builder.setMessage(getResources().getString(
							R.string.delete_friend_tip));
					builder.setPositiveButton(R.string.alert_dialog_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// 删除好友
									if (friend != null) {
										new DeleteFriendTask(
												FriendDetailAct.this)
												.execute(new String[] { friend.userId });
									}
								}
							});
					// Empty handler; the dialog closes itself when a button is pressed.
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					builder.create().show();
				}
			});
			Button btn2 = (Button) popwindow.findViewById(R.id.btn2);
			btn2.setText(R.string.add_blacklist);
			// Same confirm flow as delete, but AddBlacklistTask gets two arguments in order:
			// userId, then name.
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(getResources()
							.getString(R.string.prompt));
					builder.setMessage(getResources().getString(
							R.string.blacklist_prompt));
					builder.setPositiveButton(R.string.alert_dialog_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// 加入黑名单
									if (friend != null) {
										new AddBlacklistTask(FriendDetailAct.this)
												.execute(new String[] {
														friend.userId,
														friend.name });
									}
								}
							});
					builder.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					builder.create().show();
				}
			});
			Button btncancel = (Button) popwindow
					.findViewById(R.id.btn_cancel);
			btncancel.setText(R.string.cancel);
			// Plays menu_out on the content panel, then hides it and dismisses the popup 300 ms
			// later. Hiding it stops the panel from reappearing at its start position once the
			// animation ends.
			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					Animation menuOutAnimation = AnimationUtils.loadAnimation(
							activity, R.anim.menu_out);
					menuOutAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									ll.setVisibility(View.INVISIBLE);
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											pw.dismiss();
										}
									}, 300);
								}
							});
					ll.startAnimation(menuOutAnimation);
				}
			});
			break;
		// Passes the avatar URL under "invite_film_headpic"; friend is the object stored by the
		// load callback.
		case R.id.ll_userIcon:// 查看大头像
			Intent intent = new Intent(activity, BigHeadPicAct.class);
			intent.putExtra("invite_film_headpic", friend.headPic);
			startActivity(intent);
			break;
		// The WeChat and phone rows are made visible only when the matching friend field is
		// non-empty.
		case R.id.rl_weixin:
			ContactUtil.contactByWeixin(activity,
					friend.weiXin);
			break;
		case R.id.rl_phone:
			ContactUtil.contactByPhone(activity,
					friend.phone);
			break;
		case R.id.bottom_center_rl:
			sendInvite();
			break;
		default:
			break;
		}

	}

	/**
	 * Joins the selected film ids and names with commas, then checks the selection. If nothing is
	 * selected it shows invite_tip; if more than three ids are selected it shows max_select_films.
	 * Otherwise it starts SendInviteTask with (userId, ids, names). Example: ids ["12","34"] build
	 * "12,34," and are sent as "12,34". filmAdapter exists only on the friendType "0" path, which
	 * is the only path that shows the invite button.
	 */
	private void sendInvite() {
		List<String> filmIdList = filmAdapter.getSelectedFilmIds();
		List<String> filmNameList = filmAdapter.getSelectedFilmNames();
		StringBuilder filmId = new StringBuilder();
		StringBuilder filmName = new StringBuilder();
		if (filmIdList != null) {
			// 拼成可支持多部影片的方式
			for (int i = 0; i < filmIdList.size(); i++) {
				filmId.append(filmIdList.get(i)).append(",");
			}
		}
		for (int i = 0; i < filmNameList.size(); i++) {
			filmName.append(filmNameList.get(i)).append(",");
		}

		String userIdMessage = "@@...dana.,..sendInvite userId = " + friend.userId;
		String filmIdMessage = "@@...dana.,..sendInvite mFilmId = " + filmId.toString();
		String filmNameMessage = "@@...dana.,..sendInvite mFilmName = "
				+ filmName.toString();

		// An empty joined string means no film is selected; either list being empty blocks the
		// invite.
		if (TextUtils.isEmpty(filmId.toString())
				|| TextUtils.isEmpty(filmName.toString())) {
			// 没选电影
			Toast.makeText(activity, getString(R.string.invite_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			/** 必须选择至少一部电影 */
			if (filmIdList != null && filmIdList.size() > 3) {
				/** 一次最多选3部电影 */
				Toast.makeText(activity,
						getString(R.string.max_select_films, "3"),
						Toast.LENGTH_SHORT).show();
				// Too many films: returns before any task runs; the selection stays unchanged, so
				// the user can deselect and retry.
				return;
			}

			/** 若filmId后面是逗号，去掉 */
			String mFilmId = filmId.toString();
			// Each append ends with a comma, so a non-empty builder always ends in ','; this
			// strips that last comma.
			if (',' == filmId.toString().charAt(filmId.length() - 1)) {
				mFilmId = filmId
						.substring(0, filmId.length() - 1);
			}

			/** 若filmName后面是逗号，去掉 */
			String mFilmName = filmName.toString();
			if (',' == filmName.toString().charAt(filmName.length() - 1)) {
				mFilmName = filmName.substring(0, filmName
						.length() - 1);
			}
			// Argument order matters to SendInviteTask: friend id, comma-joined film ids,
			// comma-joined film names.
			new SendInviteTask(FriendDetailAct.this).execute(new String[] {
					friend.userId, mFilmId, mFilmName });
		}
	}

	/**
	 * Binds views and listeners, shows the shared bottom invite button in its initial state, then
	 * loads the user's detail asynchronously. All content that depends on the data is filled in
	 * the task callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.friend_detail_act);
		super.onCreate(savedInstanceState);
		activity = this;
		llProgressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		tvNoContent = (TextView) findViewById(R.id.tv_noContent);
		svContent = (ScrollView) findViewById(R.id.sv_content);

		// 头像部分
		llUserIcon = (LinearLayout) findViewById(R.id.ll_userIcon);
		ivUserIcon = (RemoteImageView) findViewById(R.id.iv_userIcon);
		ivSexIcon = (ImageView) findViewById(R.id.iv_sexIcon);
		tvUserName = (TextView) findViewById(R.id.tv_userName);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvFrom = (TextView) findViewById(R.id.tv_from);

		// 好友信息
		llFriendInfo = (LinearLayout) findViewById(R.id.ll_friend_info);
		llFilms = (LinearLayout) findViewById(R.id.ll_films);
		tvInterestFilm = (TextView) findViewById(R.id.tv_interest_film);
		tvDate = (TextView) findViewById(R.id.tv_date);
		gvFilm = (MyGridView) findViewById(R.id.gv_film);
		tvWeixin = (TextView) findViewById(R.id.tv_weixin);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		btnWatchFilmNote = (Button) findViewById(R.id.btn_watch_film_note);

		// 非好友布局
		llNofriendInfo = (LinearLayout) findViewById(R.id.ll_nofriend_info);
		lvList = (MyListView) findViewById(R.id.list);
		ivUserIcon = (RemoteImageView) findViewById(R.id.iv_userIcon);
		ivSexIcon = (ImageView) findViewById(R.id.iv_sexIcon);
		tvUserName = (TextView) findViewById(R.id.tv_userName);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvFrom = (TextView) findViewById(R.id.tv_from);
		tvLabel2 = (TextView) findViewById(R.id.tv_label2);

		llUserIcon.setOnClickListener(this);
		gvFilm.setOnItemClickListener(this);
		rlWeixin.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		btnWatchFilmNote.setOnClickListener(this);

		// 相同部分
		bottomCenterRl = (RelativeLayout) findViewById(R.id.bottom_center_rl);
		bottomCenterRl.setOnClickListener(this);
		bottomCenterRl.setBackgroundResource(R.drawable.red_btn_invite_selector);
		bottomCenterRl.setVisibility(View.GONE);

		bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);
		bottomCenterIv
				.setBackgroundResource(R.drawable.two_people_small_icon);
		bottomCenterIv.setVisibility(View.VISIBLE);

		bottomCenterTv = (TextView) findViewById(R.id.bottom_center_tv);
		// Places the "invite" label 40 dp from the left, converted to pixels for this device.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DeviceInfo.dipToPx(activity, 40);
		bottomCenterTv.setLayoutParams(lp);
		bottomCenterTv.setText(R.string.invite_ta);

		// The only task argument; the page's data depends entirely on this id from the launching
		// intent.
		final String userId = getIntent().getStringExtra("user_id");

		/** 获取朋友详情 */
		FriendDetailTask ftask = new FriendDetailTask(
				activity);
		// onPreExecute shows the progress bar. onPostExecute fills the page on success, or shows
		// the no-content text on failure.
		ftask.setCallback(new TaskCallback() {
			@Override
			public final void onPostExecute(Object obj) {
				FriendsResults mFriendsResults = (FriendsResults) obj;
				// "00" is the success code; a null result or any other code falls to the else
				// branch, which shows the no-content view.
				if (mFriendsResults != null && "00".equals(mFriendsResults.result)) {

					// A successful result with a null friend hides the progress and no-content
					// views but leaves the content hidden.
					Friend newFriend = mFriendsResults.friend;
					if (newFriend != null) {
						friend = newFriend;

						// 头像部分信息
						ivUserIcon.setDefaultImage(R.drawable.def_user_icon);
						if (!TextUtils.isEmpty(friend.headPic)) {
							// 头像
							ivUserIcon
							.setImageUrl(friend.headPic);
						} else {
							ivUserIcon.setImageResource(
									R.drawable.def_user_icon);
						}
						// With a contact name the title reads name(contactName), e.g. "A(B)";
						// otherwise it is just the name.
						if (!TextUtils.isEmpty(friend.contactName)) {
							StringBuilder sb = new StringBuilder(
									String.valueOf(friend.name)).append("(")
									.append(friend.contactName)
									.append(")");
							tvUserName.setText(sb.toString());
						} else {
							tvUserName.setText(friend.name);
						}

						// 0：女 1：男
						if ("0".equals(friend.sex)) {
							ivSexIcon.setImageResource(R.drawable.woman_icon);
							ivSexIcon.setVisibility(View.VISIBLE);
						} else if ("1".equals(friend.sex)) {
							ivSexIcon.setImageResource(R.drawable.man_icon);
							ivSexIcon.setVisibility(View.VISIBLE);
						} else {
							ivSexIcon.setVisibility(View.GONE);
						}

						// Age appears only when more than zero years have passed since birthday,
						// followed by the label_age suffix; otherwise the view is hidden.
						if (DateUtil.getYearsSince(friend.birthday) > 0) {
							tvAge.setText(new StringBuilder(String.valueOf(
									DateUtil.getYearsSince(friend.birthday)))
									.append(getString(R.string.label_age))
									.toString());
							tvAge.setVisibility(View.VISIBLE);
						} else {
							tvAge.setVisibility(View.GONE);
						}

						// isExistInAddressbook selects the source line: "00" the shake source,
						// "01" hidden, "10"/"11" the address-book source. friendType "1" uses the
						// longer "added from" sentence. Any other code leaves tvFrom as the layout
						// set it.
						String s = friend.isExistInAddressbook;
						if ("00".equals(s)) {
							if ("1".equals(friend.friendType)) {
								// 您的好友从摇一摇添加到来
								StringBuilder sb = new StringBuilder(getString(R.string.from_tip))
								.append(getString(R.string.from_shake))
								.append(getString(R.string.add_friend_tip));
								tvFrom.setText(sb.toString());
							} else {
								tvFrom.setText(getString(R.string.from_shake2));
							}
							
						} else if ("01".equals(s)) {
							// 不显示
							tvFrom.setText("");
							tvFrom.setVisibility(View.GONE);
						} else if ("10".equals(s) || "11".equals(s)) {
							if ("1".equals(friend.friendType)) {
								// 您的好友从电话本添加到来
								StringBuilder sb = new StringBuilder(getString(R.string.from_tip))
								.append(getString(R.string.from_contact))
								.append(getString(R.string.add_friend_tip));
								tvFrom.setText(sb.toString());
							} else {
								tvFrom.setText(getString(R.string.from_contact2));
							}
							
						}
						// Added friend: shows the contact rows, a grid of at most three films and
						// the right-hand menu icon.
						if ("1".equals(newFriend.friendType)) {
							// 已添加
							if (!TextUtils.isEmpty(friend.weiXin)) {
								tvWeixin.setVisibility(View.VISIBLE);
								tvWeixin.setText(getString(R.string.ta_weixin_is) + friend.weiXin);
								rlWeixin.setVisibility(View.VISIBLE);
							}
							if (!TextUtils.isEmpty(friend.phone)) {
								tvPhone.setVisibility(View.VISIBLE);
								tvPhone.setText(getString(R.string.ta_phone_is) + friend.phone);
								rlPhone.setVisibility(View.VISIBLE);
							}
							if (friend.films != null
									&& friend.films.size() > 0) {
								tvInterestFilm
										.setText(getString(R.string.ta_fav_films));
								tvDate.setText("");
								List<Film> list = null;
								int filmSize = friend.films.size();
								// Caps the grid at three films, e.g. 5 films give subList(0, 3)
								// and 2 give subList(0, 2); subList is a view of the original
								// list.
								if (filmSize >= 3) {
									list = friend.films.subList(0, 3);
								} else {
									list = friend.films.subList(0, filmSize);
								}
								gvFilm.setAdapter(new FilmGridAdapter2(
										FriendDetailAct.this, list));
							} else {
								tvInterestFilm
										.setText(getString(R.string.hot_films));
								tvDate.setText("");
								// 默认为热映影片
								RepositoryManager.getInstance();
								List<Film> list = RepositoryManager.getInstance()
										.getPaymentRepository(activity).getHotFilms();
								if (list != null && list.size() > 0) {
									List<Film> list_ = null;
									int filmSize = list.size();
									if (filmSize >= 3) {
										list_ = list.subList(0, 3);
									} else {
										list_ = list.subList(0, filmSize);
									}
									gvFilm.setAdapter(new FilmGridAdapter2(
											FriendDetailAct.this, list_));
								}
							}
							llFriendInfo.setVisibility(View.VISIBLE);
							llNofriendInfo.setVisibility(View.GONE);
							// Makes the delete/blacklist menu reachable; initTitleBar left it
							// invisible.
							rightIcon.setVisibility(View.VISIBLE);
						} else if ("0".equals(newFriend.friendType)) {
							// 未添加
							if (friend.films != null
									&& friend.films.size() > 0) {
								tvLabel2
										.setText(getString(
												R.string.invite_ta_to_watch_which_film,
												getString(R.string.ta_want_to_watch)));
								tvLabel2.setVisibility(View.VISIBLE);
								filmAdapter = new FilmListAdapter(
										FriendDetailAct.this,
										friend.films);
								lvList.setAdapter(filmAdapter);
								bottomCenterRl.setVisibility(View.VISIBLE);
							} else {
								tvLabel2
										.setText(getString(
												R.string.invite_ta_to_watch_which_film,
												getString(R.string.hotfilm_title)));
								tvLabel2.setVisibility(View.VISIBLE);
								RepositoryManager.getInstance();
								List<Film> list = RepositoryManager.getInstance().getPaymentRepository(activity).getHotFilms();
								if (list != null && list.size() > 0) {
									filmAdapter = new FilmListAdapter(
											FriendDetailAct.this, list);
									lvList.setAdapter(filmAdapter);
									bottomCenterRl.setVisibility(View.VISIBLE);
								}
							}
							llNofriendInfo.setVisibility(View.VISIBLE);
							llFriendInfo.setVisibility(View.GONE);
						}
						svContent.setVisibility(View.VISIBLE);
						// 延迟启用邀请按钮
						bottomCenterRl.setEnabled(false);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								bottomCenterRl.setEnabled(true);
							}
						}, 500);
					}
					// On success both the spinner and the no-content text are hidden, whether or
					// not a friend was returned.
					tvNoContent.setVisibility(View.GONE);
					llProgressBar.setVisibility(View.GONE);
				} else {
					tvNoContent.setVisibility(View.VISIBLE);
					llProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public final void onPreExecute() {
				llProgressBar.setVisibility(View.VISIBLE);
				tvNoContent.setVisibility(View.GONE);
			}
		});
		ftask.execute(new String[] { userId });
	}

	/**
	 * Registered only on gvFilm, so the item is a Film from the grid. It opens
	 * FilmCinemaShowActivity for that film with only_show_buy_ticket set to true.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Film film = (Film) parent.getItemAtPosition(position);
		String filmId = film.filmId;
		String filmName = film.filmName;

		Intent i = new Intent(FriendDetailAct.this,
				FilmCinemaShowActivity.class);
		i.putExtra("film_id", filmId);
		i.putExtra("film_name", filmName);
		i.putExtra("only_show_buy_ticket", true);
		startActivity(i);
	}

}
