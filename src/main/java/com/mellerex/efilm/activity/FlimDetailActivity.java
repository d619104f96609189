/*
 * Shows one film passed in the launch intent: a header with stills, trailers, plot, facts and
 * score, and below it a paged comment list. onCreate builds the views, drops trailers that have no
 * id and starts the first comment page. Later pages come from scrolling to the bottom or a
 * pull-up, and both go through loadComments, which adds to the shared critics list that
 * CommentAdapter renders. The adapter sends reply, praise and reply-list requests back through
 * messageHandler. Subscription, tickets, sharing, and trailer playback followed by rating are
 * routed through onClick and onActivityResult request codes.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CommentAdapter;
import com.mellerex.efilm.adapter.FilmPicAdapter;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.AddPraiseTask;
import com.mellerex.efilm.task.AddReplyTask;
import com.mellerex.efilm.task.CommitOrderTask;
import com.mellerex.efilm.task.FilmCommentTask;
import com.mellerex.efilm.task.ReplyListTask;
import com.mellerex.efilm.task.ShowDatesTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UserOrderFlimTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StateHolder;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.AddReplyResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FlimCommentResult;
import com.mellerex.efilm.model.FlimPraiseResult;
import com.mellerex.efilm.model.LoadOrderOrBackFlimTask;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.OrderFlim;
import com.mellerex.efilm.model.Reply;
import com.mellerex.efilm.model.ReplyResult;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.model.UserOrderFlim;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.dialog.BaseDialog;
import com.mellerex.efilm.view.dialog.RatingDialog;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.mellerex.util.RequestState;
import com.mellerex.util.RequestStateMap;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情
 */
public class FlimDetailActivity extends BaseActivity2 implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = FlimDetailActivity.class
			.getSimpleName();

	/**
	 * 标 题
	 */
	private TextView titleView;

	private ImageView leftIcon, rightIcon;

	/**
	 * Read from the intent in initFilmTitleBar. When it is non-null, ticketing is hidden for films
	 * missing from the now-showing list, the subscription state is loaded, and the share texts use
	 * the show date instead of the grade.
	 */
	private String filmTag;

	private LinearLayout picsVideosLayout;

	private FilmPicAdapter viewTask = null;

	private RelativeLayout pullDownLayout, allCommentLayout;
	private ImageView checkAllPlotImage, checkAllCommentImage;
	private TextView plotTextView, commentTextView, filmTypeView, directorView,
			actorView, languageView, durationView, showDateView, filmAttrView;

	private RemoteImageView filmImage;
	private ImageView videoButton;

	/**
	 * True while the plot text is expanded to full length; it flips on each tap of
	 * pull_down_layout.
	 */
	private boolean plotExpanded = false;

	private boolean commentExpanded = false;

	private RelativeLayout scoreLayout;

	private TextView scoreIntView, scoreFloatView;

	private Activity activity;

	/**
	 * 当前影片对象
	 */
	public Film film;

	private PullToRefreshLayout refreshLayout;

	/**
	 * 订阅开关
	 */
	private CheckBox orderCheckBox;

	/**
	 * 订阅通知
	 */
	private LinearLayout sendNotifyLayout;

	private LinearLayout flimNotifyLayout;

	/**
	 * 购票入口
	 */
	private LinearLayout getTicketLayout;

	/**
	 * 列表底部
	 */
	private LinearLayout footLayout;

	private ListView commentListView;

	// 评论列表适配器
	private CommentAdapter commentAdapter;

	/**
	 * columnCount divides the usable screen width into item widths in initMetrics.
	 */
	private int columnCount = 4, defaultCount = 12;

	/**
	 * One-based page number sent to FilmCommentTask; it is incremented before each further page
	 * request.
	 */
	private int pageIndex = 1;

	/**
	 * Passed to ReplyListTask as its second parameter.
	 */
	private String sortType = "1";

	/**
	 * Rows requested per comment page. A page that returns fewer rows than this marks the end of
	 * the list, so a page of 7 with size 10 sets hasMoreComments to false.
	 */
	private int pageSize = 10;

	/**
	 * Passed to ReplyListTask as its third parameter, in text form.
	 */
	private int maxLength = 2000;

	/**
	 * Holds the request state of the single key FLIM_COMMENT_AJAX_STATUS. onLoadMore sets it to
	 * waiting and polls until loadComments or onLoadMore marks it Success or Failure.
	 */
	private RequestStateMap ajaxStatusManager;

	/**
	 * 加载影评
	 */
	private FilmCommentTask loadCommentsTask;

	/**
	 * 影片评论列表
	 */
	private List<Critics> critics = new ArrayList<Critics>();

	/**
	 * 刷新标识
	 */
	private boolean refreshing = true;

	// 写回复内容
	private EditText writeEditText;
	// 提交
	private Button commitReplyButton;

	private LinearLayout noContentLayout, goodPressLayout,
			writeReplyLayout, writeCommentLayout, bottomBar, loadingLayout;

	/**
	 * 评论内容和回复列表控件
	 */
	private TextView commentContentView, goodSumTextView, replySumTextView;

	private View mainLayout;

	/**
	 * Both are filled in initViews from the default display height.
	 */
	private int screenHeight = 0;
	private int screenThird = 0;

	private ImageView goodImageView;

	/**
	 * Five full-star and five half-star image views, looked up one by one in initViews.
	 */
	private ImageView[] topStars = new ImageView[5];

	private ImageView[] halfStars = new ImageView[5];

	private TextView userAccountView, commentTimeView;

	/**
	 * 影评发表者头像
	 */
	private CircleImageView userIcon;

	/**
	 * Shared by orderFilm and submitOrder; each call replaces it with a new task.
	 */
	private LoadOrderOrBackFlimTask orderTask;

	private UserOrderFlimTask userOrderTask;

	/**
	 * 看影片预告时选择的视频
	 */
	private ViewFile selectedViewFile;

	/**
	 * 头部是否已初始化
	 */
	private boolean headerLoaded = false;

	/**
	 * 列表数据控制
	 */
	private TextView footerText;

	private LinearLayout footerLoadLayout;

	/**
	 * Trailer duration and watched time returned by the player under request 10001 and sent along
	 * with the rating.
	 */
	private int totalTime = 0;

	private int watchTime = 0;

	// 剧照/视频点击
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// The tag on the tapped item decides the action. A ViewFile opens the player under request
		// 10001 and remembers the file in selectedViewFile. A Film.FilmPic opens the still viewer
		// at the tapped position with film.pics, which updateFilmViews fills.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ClickStatistics.onEvent("", "",
					null);
			if (view.getTag() != null) {
				if (view.getTag() instanceof ViewFile) {

					ViewFile viewFile = (ViewFile) view.getTag();
					// The player opens only while the application-wide secureMode flag is false.
					// The flag is then set, and message 1000 is posted to resetHandler after 500
					// ms.
					if (!EfilmApplication.instance.secureMode) {
						EfilmApplication.instance.secureMode = true;
						resetHandler.sendEmptyMessageDelayed(1000, 500L);
						Intent intent = new Intent(activity,
								ShowVideoView.class);
						if (viewFile != null) {
							intent.putExtra("", viewFile.viewFileId);
							selectedViewFile = viewFile;
						}
						// Request code 10001 makes onActivityResult show the rating dialog when
						// the player returns.
						startActivityForResult(intent, 10001);
					}
				} else if (view.getTag() instanceof Film.FilmPic) {

					Intent data = new Intent(activity,
							ShowBigImageActivity2.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					data.putExtra("filmName", film.title);
					// updateFilmViews assigns film.pics a new ArrayList, which is what lets this
					// cast succeed after the header has been filled.
					bundle.putStringArrayList("stillsList",
							(ArrayList<String>) film.pics);

					data.putExtras(bundle);
					startActivityForResult(data, 1);
				}
			}
		}
	};

	private ReplyListTask loadRepliesTask;

	private AddReplyTask addReplyTask;

	private AddPraiseTask praiseTask;

	private boolean commentsLoading = false;

	boolean keyboardHidden = true;

	/**
	 * 是否有评论以及能否加载更多
	 */
	private boolean hasComments = false, hasMoreComments = true;

	private LoadingDialog loadingDialog;

	// 预告片评分提交
	private RatingDialog.RatingCommitListener ratingListener = new RatingDialog.RatingCommitListener() {
		// Acts only when ratingRandomResult is 1. It reads the id of the first entry of
		// film.viewFiles, so that list must be non-empty here.
		@Override
		public void onRatingCommit(BaseDialog dialog,
				int ratingRandomResult, float score) {
			if (ratingRandomResult == 1) {
				String playUrl = film.viewFiles.get(0).viewFileId;
				String filmId = film.title;
				String netType = NetworkUtil.getApnType(activity);
				if ("2".equals(netType) || "3".equals(netType)
						|| !"5".equals(netType)) {
				}
				// A "00" result shows the success toast, any other result shows the server's
				// reason, and a null result shows a generic toast.
				CommitOrderTask commitOrderTask = new CommitOrderTask(
						activity, new TaskCallback<BaseResult>() {

							public void deliverResult(BaseResult result) {
								if (result != null) {
									if ("00".equals(result.result)) {
										Toast.makeText(activity,
												"", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												activity,
												result.reason,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											activity,
											"",
											Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onPreExecute() {
							}

							@Override
							public void onPostExecute(
									BaseResult result) {
								deliverResult(result);
							}
						});
				// Parameters in order: trailer id, film title, fixed "3", total time, watch time,
				// fixed "1", and the score doubled then truncated. A score of 3.5 gives 7, and 4.0
				// gives 8.
				commitOrderTask
						.execute(new String[] { playUrl, filmId,
								"3", "" + totalTime,
								"" + watchTime, "1", "" + (int) (2.0F * score) });
			}
		}
	};

	/**
	 * Creates the dialog once. Each call re-applies the flags, so the back key can cancel it but a
	 * touch outside cannot.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * Dismisses only a dialog that is showing, so every task callback can call it even when no
	 * loading dialog was opened.
	 */
	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * On each ACTION_DOWN the focused view is checked before the event is dispatched. The event
	 * still reaches its target, so a tap outside the reply bar both hides the keyboard and
	 * performs its normal action.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideInput(v, ev)) {
				// 点击输入区域以外时隐藏键盘
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 点赞评论
	 * 
	 * @param position
	 * @param commentId
	 */
	private void praiseComment(final int position, final String commentId) {
		// userId comes from the loginUser snapshot taken in loadIntentData, not from a fresh
		// repository read. The callback captures position and commentId, so critics must still
		// hold that comment at the same index when the result arrives.
		String userId = loginUser.userId;

		praiseTask = new AddPraiseTask(activity,
				new TaskCallback<FlimPraiseResult>() {
					@Override
					public void onPreExecute() {
						showLoading("");
					}

					@Override
					public void onPostExecute(FlimPraiseResult result) {
						dismissDialog();
						String tip = "";
						boolean succeed = false;
						if (result != null) {
							// On "00" the praise count is parsed, incremented and stored back as
							// text, so "12" becomes "13". A count that is not an integer would
							// throw NumberFormatException here.
							if (result.result != null
									&& "00".equals(result.result)) {
								// 点赞成功
								critics.get(position).praiseNum = ""
										+ (Integer.valueOf(critics
												.get(position).praiseNum) + 1);
								if (null != userId)
									RepositoryManager
											.getInstance()
											.getCommentRepository(activity)
											.saveComment(userId, commentId);
								commentAdapter.notifyDataSetChanged();
								commentAdapter.notifyDataSetChanged();
								succeed = true;
							}
							// 已赞过
							else if (result.result != null
									&& "401".equals(result.result)) {
								// Code "401" also records the user and comment pair in the comment
								// repository, but leaves the count unchanged.
								if (null != userId)
									RepositoryManager
											.getInstance()
											.getCommentRepository(activity)
											.saveComment(userId, commentId);
								commentAdapter.notifyDataSetChanged();
								commentAdapter.notifyDataSetChanged();
							}
							if (!TextUtils.isEmpty(tip)) {
								tip = result.reson;
							}
						}
						// Anything other than a "00" result, including a null result, ends in a
						// toast.
						if (!succeed) {
							Toast.makeText(activity, tip, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		praiseTask.execute(new String[] { commentId });
	}

	/**
	 * A null token, which happens when nothing has focus, is ignored.
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Clearing the ellipsize and the single-line mode lets the text wrap to its full length; the
	 * arrow icon switches to the up image.
	 */
	private void expandText(TextView detailText, ImageView moreImg) {
		moreImg.setImageResource(R.drawable.up);
		detailText.setEllipsize(null);
		detailText.setSingleLine(false);
	}

	/**
	 * Replies to the comment chosen in messageHandler case 1, which sets selectedPosition,
	 * selectedCommentId and selectedReplyUserId, so that case must run first. The confirm dialog
	 * appears after every response, whether it succeeded or not.
	 */
	private void submitReply(String replyContent) {
		addReplyTask = new AddReplyTask(activity,
				new TaskCallback<AddReplyResult>() {
					@Override
					public void onPreExecute() {
						showLoading("");
					}

					@Override
					public void onPostExecute(AddReplyResult result) {
						dismissDialog();
						boolean succeed = false;
						// The tip starts as the generic failure string. A non-empty reason
						// replaces it, and a non-empty reson replaces that in turn.
						String tip = getString(R.string.str_operation_failed);
						if (result != null) {
							if (!TextUtils.isEmpty(result.reason))
								tip = result.reason;
							if (!TextUtils.isEmpty(result.reson)) {
								tip = result.reson;
							}
							if ("00".equals(result.result)) {
								Reply reply = null;
								if (result.replyList != null
										&& result.replyList.size() > 0)
									reply = result.replyList.get(0);
								// The bounds check protects against the critics list having shrunk
								// since the reply target was chosen; the reply is inserted only
								// when the index is still valid.
								if (selectedPosition < critics.size()) {
									if (critics.get(selectedPosition).replyList == null) {
										critics.get(selectedPosition).replyList = new ArrayList<Reply>();
									}
									if (reply != null) {
										// The server's first returned reply goes to the head of
										// that comment's reply list, which is created if it is
										// missing.
										critics.get(selectedPosition).replyList
												.add(0, reply);
										commentAdapter.notifyDataSetChanged();
										commentAdapter.notifyDataSetChanged();
									}
								}
								succeed = true;
							}
						}
						// The input is cleared on success and also on code "405".
						if (succeed
								|| (result != null
										&& !TextUtils.isEmpty(result.result) && "405"
											.equals(result.result))) {
							writeEditText.setText("");// 置空
							// The keyboard is toggled closed only when isTouchOutsideInput last
							// saw a touch inside the reply bar.
							if (!keyboardHidden) {
								InputMethodManager im = (InputMethodManager) activity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								im.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
						AppUtils.showConfirmDialog(activity,
								R.string.alert_tips_title, tip);
					}
				});
		// The login check runs after the task is built but before it runs. A missing phone or user
		// id shows a toast and the request never starts.
		LoginUserInfo loginUserInfo = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		String userId = loginUserInfo.userId, mobile = loginUserInfo.userPhone;
		if (mobile == null || userId == null) {
			showToast("");
			return;
		}
		// Parameters in order: comment id, content, film title, reply-to user id, current
		// timestamp in seconds, user id and phone.
		addReplyTask.execute(new String[] { selectedCommentId, replyContent,
				film.title, selectedReplyUserId,
				StringUtils.getTimestampSeconds(), userId, mobile });
	}

	/*
	 * 根据软键盘状态切换回复栏与底部栏
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A window soft-input mode of SOFT_INPUT_STATE_VISIBLE shows the reply bar; any other mode
		// shows the bottom bar. toggleInputView keeps only one of the two bars visible.
		super.onWindowFocusChanged(hasFocus);
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			toggleInputView(false);
			Logger2.verbose("", "");
		} else {
			toggleInputView(true);
			Logger2.verbose("", "");
		}
	}

	/**
	 * Returns true only when an EditText has focus and the touch lies outside writeReplyLayout; as
	 * a side effect it updates keyboardHidden. Both sides are window coordinates. For a bar at (0,
	 * 1700) measuring 1080 by 120, a touch counts as inside only for 0 < x < 1080 and 1700 < y <
	 * 1820, so a touch exactly on an edge counts as outside.
	 */
	private boolean isTouchOutsideInput(View currentFocus, MotionEvent ev) {
		boolean retVal = false;
		// When no EditText has focus, keyboardHidden is set to false and the method returns false.
		if (currentFocus != null && currentFocus instanceof EditText) {
			int[] location = new int[] { 0, 0 };
			View view = writeReplyLayout;
			// 获取位置信息(x, y)
			view.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top
					+ view.getHeight(), right = left + view.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击位置在input区域
				keyboardHidden = false;
			} else {
				keyboardHidden = true;
				retVal = true;
			}
		} else {
			keyboardHidden = false;
		}
		return retVal;
	}

	/**
	 * 判断当前影片是否已经订阅
	 * 
	 * @param items
	 *            后台返回的已经订阅的影片列表
	 * @return
	 */
	private boolean isFilmOrdered(List<OrderFlim> items) {
		// Matches the film's title against each entry's filmName and stops at the first match. An
		// empty list gives false, and film.title must be non-null.
		boolean flag = false;
		for (int i = 0; i < items.size(); i++) {
			if (film.title.equals(items.get(i).filmName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Replaces the comment's whole reply list with the server list and updates replyNum from sum.
	 * Every failure path shows a toast and leaves the existing list as it was.
	 */
	private void loadReplies(final int position, String commentId) {

		loadRepliesTask = new ReplyListTask(activity,
				new TaskCallback<ReplyResult>() {
					@Override
					public void onPreExecute() {
						showLoading("正在加载更多");
					}

					@Override
					public void onPostExecute(ReplyResult result) {
						dismissDialog();
						if (result == null
								|| !"00".equals(result.result)) {
							showToast("");
							return;
						}
						if (result.replyList == null
								|| result.replyList.size() <= 0) {
							showToast("");
							return;
						}
						critics.get(position).replyNum = result.sum;
						// This is a reference comparison, so it stops only when the very same list
						// instance comes back.
						if (critics.get(position).replyList == result.replyList) {
							showToast("");
							return;
						}
						critics.get(position).replyList = result.replyList;
						commentAdapter.notifyDataSetChanged();
						commentAdapter.notifyDataSetChanged();
					}
				});
		// Uses the same login check as submitReply: a missing phone or user id shows a toast and
		// sends nothing.
		LoginUserInfo loginUserInfo = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		String userId = loginUserInfo.userId;
		if (loginUserInfo.userPhone == null || userId == null) {
			showToast("");
			return;
		}
		// Parameters: comment id, sortType, maxLength as text, and user id.
		loadRepliesTask.execute(new String[] { commentId, sortType,
				"" + maxLength, userId });
	}

	private void collapseText(TextView detailText, ImageView moreImg) {
		moreImg.setImageResource(R.drawable.down);
		detailText.setLines(3);
	}

	private void showToast(final String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * true shows the bottom bar and hides the reply input; false does the reverse.
	 */
	private void toggleInputView(boolean flag) {
		if (flag) {
			writeReplyLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			writeReplyLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * If the single dialog is already showing, it is dismissed and shown again so the new progress
	 * text takes effect.
	 */
	private void showLoading(String text) {
		ensureLoadingDialog();
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 * Must run after setContentView and before bindListeners and initFilmTitleBar, which use these
	 * fields. Header and footer views are inflated separately and attached to the comment list.
	 */
	private void initViews() {
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		sendNotifyLayout = (LinearLayout) findViewById(R.id.sendNotifyLayout);
		orderCheckBox = (CheckBox) findViewById(R.id.isOrderCheck);
		flimNotifyLayout = (LinearLayout) findViewById(R.id.flimNotifyLayout);
		userIcon = (CircleImageView) findViewById(R.id.userIcon1);
		userAccountView = (TextView) findViewById(R.id.userAccount1);
		commentTimeView = (TextView) findViewById(R.id.commentTime1);

		topStars[0] = (ImageView) findViewById(R.id.topImageView11);
		topStars[1] = (ImageView) findViewById(R.id.topImageView21);
		topStars[2] = (ImageView) findViewById(R.id.topImageView31);
		topStars[3] = (ImageView) findViewById(R.id.topImageView41);
		topStars[4] = (ImageView) findViewById(R.id.topImageView51);
		halfStars[0] = (ImageView) findViewById(R.id.halfImageView11);
		halfStars[1] = (ImageView) findViewById(R.id.halfImageView21);
		halfStars[2] = (ImageView) findViewById(R.id.halfImageView31);
		halfStars[3] = (ImageView) findViewById(R.id.halfImageView41);
		halfStars[4] = (ImageView) findViewById(R.id.halfImageView51);
		goodSumTextView = (TextView) findViewById(R.id.goodSumTextView1);
		goodPressLayout = (LinearLayout) findViewById(R.id.goodPressLayout1);
		goodImageView = (ImageView) findViewById(R.id.img_good1);
		commentContentView = (TextView) findViewById(R.id.commentContent1);
		replySumTextView = (TextView) findViewById(R.id.replySumTextView1);

		mainLayout = findViewById(R.id.mainLayout);
		// Uses the display height in pixels. With a height of 1920, screenThird becomes 640.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenThird = screenHeight/3;

		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		writeReplyLayout = (LinearLayout) findViewById(R.id.write_reply);
		commitReplyButton = (Button) findViewById(R.id.commit_reply);
		writeEditText = (EditText) findViewById(R.id.write_et);
		writeCommentLayout = (LinearLayout) findViewById(R.id.wirte_comment_layout);

		getTicketLayout = (LinearLayout) findViewById(R.id.getTickeyLayout);
		// The layout's listComment is cast to PullableListView, so it must be that type; pulling
		// inside the list itself is turned off in both directions.
		commentListView = (ListView) findViewById(R.id.listComment);
		((PullableListView) commentListView).setCanPullDown(false);
		((PullableListView) commentListView).setCanPullUp(false);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_progressBar);

		leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
		titleView = (TextView) findViewById(R.id.tv_title);

		View headerView = activity.getLayoutInflater().inflate(
				R.layout.flim_list_header, null);

		pullDownLayout = (RelativeLayout) headerView
				.findViewById(R.id.pull_down_layout);
		picsVideosLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_pics_videoes);
		allCommentLayout = (RelativeLayout) headerView
				.findViewById(R.id.allCommentLayout);
		commentTextView = (TextView) headerView
				.findViewById(R.id.commentTextView);
		commentTextView.setText("");

		checkAllCommentImage = (ImageView) headerView
				.findViewById(R.id.checkAllCommentText);
		checkAllPlotImage = (ImageView) headerView
				.findViewById(R.id.checkAllPlotText);
		plotTextView = (TextView) headerView.findViewById(R.id.plotTextView);

		filmTypeView = (TextView) headerView.findViewById(R.id.tv_film_type);
		directorView = (TextView) headerView.findViewById(R.id.tv_film_direct);
		actorView = (TextView) headerView.findViewById(R.id.tv_film_actor);
		languageView = (TextView) headerView.findViewById(R.id.tv_language);
		durationView = (TextView) headerView.findViewById(R.id.tv_time_length);
		showDateView = (TextView) headerView.findViewById(R.id.tv_show_date);
		filmAttrView = (TextView) headerView.findViewById(R.id.tv_film_attri);

		scoreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_score);

		scoreIntView = (TextView) headerView.findViewById(R.id.commitScoreInt);

		scoreFloatView = (TextView) headerView
				.findViewById(R.id.commitScoreFloat);

		filmImage = (RemoteImageView) headerView.findViewById(R.id.filmImage);

		videoButton = (ImageView) headerView.findViewById(R.id.iv_video_btn);

		// The header is added before loadIntentData calls setAdapter, which older Android versions
		// require. Because it is one non-selectable row, list position 1 is the first comment.
		commentListView.addHeaderView(headerView, null, false);

		View footerView = activity.getLayoutInflater().inflate(
				R.layout.list_footer2, null);

		footerText = (TextView) footerView.findViewById(R.id.footerViewText);

		footerLoadLayout = (LinearLayout) footerView
				.findViewById(R.id.textLoad);
		footLayout = (LinearLayout) footerView.findViewById(R.id.footLayout);
		// The footer holds the end-of-list text and the loading row that onScrollStateChanged
		// checks.
		commentListView.addFooterView(footerView, null, false);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	private int horizontalPadding;
	private int itemWidth;

	/**
	 * Stores the screen width and height into StateHolder.first and second. Two 30 dp paddings are
	 * subtracted before dividing by columnCount. At density 3.0 that is 90 + 90 = 180 px, so a
	 * 1080 px screen gives (1080 - 180) / 4 = 225 px per item.
	 */
	private void initMetrics() {

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		StateHolder.first = dm.widthPixels;
		StateHolder.second = dm.heightPixels;
		horizontalPadding = DeviceInfo.dipToPx(activity, 5 + 25)
				+ DeviceInfo.dipToPx(activity, 5 + 25);
		itemWidth = (dm.widthPixels - horizontalPadding) / columnCount;

	}

	/**
	 * The activity handles every click through onClick, list scrolling drives paging, and
	 * refreshListener handles pull-up loading.
	 */
	private void bindListeners() {
		noContentLayout.setOnClickListener(this);
		checkAllPlotImage.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		plotTextView.setOnClickListener(this);

		commentListView.setOnScrollListener(this);

		checkAllCommentImage.setOnClickListener(this);

		commentTextView.setOnClickListener(this);

		writeCommentLayout.setOnClickListener(this);

		getTicketLayout.setOnClickListener(this);

		orderCheckBox.setOnClickListener(this);
		sendNotifyLayout.setOnClickListener(this);
		commitReplyButton.setOnClickListener(this);

		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);

		pullDownLayout.setOnClickListener(this);
		allCommentLayout.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(refreshListener);
	}

	/**
	 * Set by messageHandler case 1 and read by submitReply to target the reply.
	 */
	private int selectedPosition;

	private String selectedCommentId;

	private String selectedReplyUserId;

	/**
	 * A snapshot taken in loadIntentData. Other methods read the login info from the repository
	 * again at the time they run.
	 */
	private LoginUserInfo loginUser;

	/**
	 * The film comes from the "myFlim" extra. Trailers with empty ids are removed by walking
	 * backwards, so removals never shift an index still to be visited: for [a, "", b], index 2 is
	 * kept, index 1 is removed and index 0 is kept.
	 */
	private void loadIntentData() {
		loginUser = RepositoryManager.getInstance().getUserRepository(activity)
				.getLoginUserInfo();
		film = (Film) getIntent().getSerializableExtra("myFlim");
		if (film != null && film.viewFiles != null) {
			for (int i = film.viewFiles.size() - 1; i >= 0; i--) {
				if (TextUtils.isEmpty(film.viewFiles.get(i).viewFileId)) {
					film.viewFiles.remove(i);
				}
			}
		}
		// The adapter wraps the same critics list that loadComments and the reply and praise
		// callbacks change, so notifyDataSetChanged is enough to show their edits.
		commentAdapter = new CommentAdapter(activity, critics, messageHandler);
		commentListView.setAdapter(commentAdapter);
	}

	/**
	 * Runs after every comment-page response, so the header is filled again each time. film.review
	 * is read before any null check, so film must be non-null. headerLoaded limits the line and
	 * visibility setup to the first call.
	 */
	private void updateFilmViews() {
		if (!TextUtils.isEmpty(film.review)) {
			commentTextView.setText(film.review);
		}
		if (!headerLoaded) {
			headerLoaded = true;
			// Only an exactly empty description hides the expand control. A null description is
			// not equal to "" and still gets the three-line limit.
			if (film != null && !"".equals(film.description)) {
				plotTextView.setLines(3);
			} else {
				checkAllPlotImage.setEnabled(false);
				pullDownLayout.setVisibility(View.GONE);
			}

			if (film != null && !"".equals(film.review)) {
				commentTextView.setLines(3);
			} else {
				checkAllCommentImage.setEnabled(false);
				allCommentLayout.setVisibility(View.GONE);
			}

		}
		if (film != null) {
			filmImage.setDefaultImage(R.drawable.def_img_16_9);
			filmImage.setImageUrl(film.imgUrl);
			filmTypeView.setText(film.filmType);
			directorView.setText(film.director);
			actorView.setText(film.actor);
			languageView.setText(film.language);
			durationView.setText(film.duration);
			showDateView.setText(film.showDate);
			if (TextUtils.isEmpty(film.ticketingRate)) {
			}
			// Attributes are joined with " / " and the trailing separator is cut. If splitComma
			// returns ["2D", "IMAX"], the loop builds "2D / IMAX / " and the substring leaves "2D
			// / IMAX".
			String[] attrs = new String[] {};
			if (!TextUtils.isEmpty(film.filmAttr)) {
				attrs = StringUtils.splitComma(film.filmAttr);
			}
			String attrStr = "";
			for (int i = 0; i < attrs.length; i++) {
				attrStr = attrStr + attrs[i] + " / ";
			}

			if (null != attrStr && attrStr.length() > 3) {
				attrStr = attrStr.substring(0, attrStr.length() - 3);
			}

			if (!TextUtils.isEmpty(attrStr)) {
				filmAttrView.setText(attrStr);
			}

			// This compares against the text set by the previous call, because the new description
			// is set just below. A plot already shown in full therefore disables expanding on
			// later calls.
			if (film != null
					&& !TextUtils.isEmpty(film.description)
					&& plotTextView.getText().toString().length() >= film.description
							.length()) {
				checkAllPlotImage.setEnabled(false);
				pullDownLayout.setVisibility(View.GONE);
			}
			plotTextView.setText("" + film.description);

			if (film.grades != null && film.grades.size() > 0) {
				if (film.grades.get(0).grade == null) {
					scoreIntView.setVisibility(View.GONE);
					scoreFloatView.setVisibility(View.GONE);
				} else {

					// Only a three-character grade with a dot after the first character is split.
					// "8.5" gives an integer part of "8" and a fraction part of ".5", since the
					// second substring starts at index 1 and keeps the dot. A grade such as "10"
					// or "8.55" is shown whole in the integer view.
					if (film.grades.get(0).grade.length() == 3
							&& film.grades.get(0).grade.indexOf(".") > 0) {
						scoreIntView.setVisibility(View.VISIBLE);
						scoreFloatView.setVisibility(View.VISIBLE);
						String f = film.grades.get(0).grade.substring(0,
								film.grades.get(0).grade.indexOf("."));
						String e = film.grades.get(0).grade.substring(1,
								film.grades.get(0).grade.length());
						scoreIntView.setText(f);
						scoreFloatView.setText(e);
					} else {
						scoreIntView.setVisibility(View.VISIBLE);
						scoreIntView.setText(film.grades.get(0).grade);
						scoreFloatView.setVisibility(View.GONE);
					}

				}

			} else {
				scoreIntView.setVisibility(View.GONE);
				scoreFloatView.setVisibility(View.GONE);
			}

			if (film.filmPics != null && !film.filmPics.isEmpty()) {
			}

			// film.pics is rebuilt from the picUrl of each still. The still viewer in
			// itemClickListener reads it.
			if (film.filmPics != null && !film.filmPics.isEmpty()) {
				film.pics = new ArrayList<String>();
				for (int j = 0; j < film.filmPics.size(); j++) {
					film.pics.add(film.filmPics.get(j).picUrl);
				}
			}

			if (film.viewFiles != null && !film.viewFiles.isEmpty()) {
				videoButton.setVisibility(View.VISIBLE);
			} else {
				videoButton.setVisibility(View.GONE);
			}

			// The score block is shown only when dataType is non-empty.
			if (!TextUtils.isEmpty(film.dataType)) {
				scoreLayout.setVisibility(View.VISIBLE);
			} else {
				scoreLayout.setVisibility(View.GONE);

			}

		}
	}

	/**
	 * Calls loadIntentData first, because everything after it needs film. The title uses filmName
	 * and falls back to title when filmName is empty.
	 */
	private void initFilmTitleBar() {
		loadIntentData();
		filmTag = getIntent().getStringExtra("");
		Logger2.info("", "-------:" + filmTag);
		if (film != null) {
			titleView
					.setText((TextUtils.isEmpty(film.filmName) ? film.title
							: film.filmName));
		}
		if (null != filmTag) {
			// For a tagged film that is not in the now-showing list, ticketing is hidden. The
			// subscription row is shown and the order state loaded whether or not a phone is
			// stored.
			if (!isFilmInMyList()) {
				// 不可订票
				getTicketLayout.setVisibility(View.GONE);

				if (RepositoryManager.getInstance().getUserRepository(activity)
						.getLoginUserInfo().userPhone != null) {
					sendNotifyLayout.setVisibility(View.VISIBLE);
					loadOrderState();
				} else {
					sendNotifyLayout.setVisibility(View.VISIBLE);
					loadOrderState();
				}

			}
		}
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(R.drawable.comment_scr);
		rightIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 判断影片是否在正在上映列表中
	 * 
	 * @return
	 */
	private boolean isFilmInMyList() {
		// Compares filmId with each entry of the application's nowShowingFilms. A null or empty
		// list gives false, and film.filmId must be non-null when the list has entries.
		boolean flag = false;

		if (application.nowShowingFilms != null
				&& application.nowShowingFilms.size() > 0) {
			for (int i = 0; i < application.nowShowingFilms.size(); i++) {
				if (film.filmId.equals(application.nowShowingFilms.get(i).filmId)) {
					flag = true;
					break;
				}
			}
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * 分别添加图片组件和视频组件
	 */
	private void addHeaderImages() {
		com.mellerex.view.FilmVideoItemView videoView = null;
		com.mellerex.view.FilmDetailPicsView picsView = null;
		if (film != null && film.filmPics != null && film.filmPics.size() > 0) {
			picsView = new com.mellerex.view.FilmDetailPicsView(this);
		}
		if (film != null && film.viewFiles != null && film.viewFiles.size() > 0) {
			// loadIntentData has already removed trailers with empty ids, so the first entry
			// normally meets this check.
			for (ViewFile file : film.viewFiles) {
				if (!TextUtils.isEmpty(file.viewFileId)) {
					videoView = new com.mellerex.view.FilmVideoItemView(this);
					break;
				}
			}
		}
		if (videoView != null) {
			picsVideosLayout.addView(videoView);
		}
		if (picsView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (videoView != null) {
				lp.leftMargin = 20;
				picsView.setLayoutParams(lp);
			}
			picsVideosLayout.addView(picsView);
		}
		if (picsView == null && videoView == null) {
			picsVideosLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds "1" when the film is not subscribed and "2" when it is, as set by loadOrderState and
	 * the order callbacks. orderFilm sends it as the operation.
	 */
	private String orderState = "";

	// 订阅/退订影片
	private void orderFilm() {
		// A toast always follows, showing the server's reason or the reload label when the result
		// is null. Code "03" records the film as subscribed.
		orderTask = new LoadOrderOrBackFlimTask(activity,
				new TaskCallback<BaseResult>() {
					@Override
					public void onPreExecute() {
						showLoading("正在提交请求");
					}

					@Override
					public void onPostExecute(BaseResult result) {
						dismissDialog();
						String tip = getString(R.string.label_reload);

						if (result != null) {
							tip = result.reason;
							if ("00".equals(result.result)) {
								if (result.reason.equals("")) {
									orderCheckBox.setChecked(true);
									orderState = "2";
								} else if (result.reason.equals("")) {
									orderCheckBox.setChecked(false);
									orderState = "1";
								}
							}
							if ("03".equals(result.result)) {
								orderState = "2";
							}
						}
						Toast.makeText(activity, tip, Toast.LENGTH_SHORT)
								.show();
					}
				});

		// The phone comes from the order repository's user info, not from the login info.
		// Parameters: phone, current orderState, last city code and film title.
		String tel = RepositoryManager.getInstance()
				.getOrderRepository(activity).getUserInfo().tel;
		String citycode = RepositoryManager.getInstance().getSettingsRepository(
				activity).getLastCity().cityCode;
		orderTask.execute(new String[] { tel, orderState, citycode,
				film.title });
	}

	/**
	 * Runs after login returns under request 5 and always sends operation "1". Code "03" means
	 * already subscribed and ticks the box. Other failures show a toast, while "00" and a null
	 * result show none.
	 */
	private void submitOrder() {
		orderTask = new LoadOrderOrBackFlimTask(activity,
				new TaskCallback<BaseResult>() {
					@Override
					public void onPreExecute() {
						showLoading("正在提交请求");
					}

					@Override
					public void onPostExecute(BaseResult result) {
						dismissDialog();
						String tip = getString(R.string.label_reload);
						if (result != null) {
							tip = result.reason;
							if ("00".equals(result.result)) {
								if (result.reason.equals("")) {
									orderCheckBox.setChecked(true);
									orderState = "2";
								} else if (result.reason.equals("")) {
									orderCheckBox.setChecked(false);
									orderState = "1";
								}
							} else if ("03".equals(result.result)) {
								orderCheckBox.setChecked(true);
								orderState = "2";
								Toast.makeText(activity, "您已经订阅过了", Toast.LENGTH_SHORT)
								.show();
							} else {
								Toast.makeText(activity, tip, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});

		String tel = RepositoryManager.getInstance()
				.getOrderRepository(activity).getUserInfo().tel;

		String citycode = RepositoryManager.getInstance().getSettingsRepository(
				activity).getLastCity().cityCode;

		orderTask.execute(new String[] { tel, "1", citycode,
				film.title });
	}

	/**
	 * A blank login phone unticks the box that the tap just toggled and opens login under request
	 * 5. onActivityResult ignores a null data intent, so submitOrder runs only when login returns
	 * an intent.
	 */
	private void checkLoginAndOrder() {
		String phone = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userPhone;
		if (!StringUtils.isBlank(phone)) {
			orderFilm();
		} else {
			orderCheckBox.setChecked(false);
			Intent inLogin = new Intent(activity, LoginActivity.class);
			startActivityForResult(inLogin, 5);
		}
	}

	/**
	 * Every opening gets a new shareId, which is placed in the share URL and passed to each
	 * statistics and editor call so all shares from one popup share that id. Three texts are
	 * built: shareContent for the two messaging targets, mmsContent for the two editors and
	 * otherContent for plain text. filmTag chooses grade or show date in each.
	 */
	private void showShareDialog() {

		final SharePopup p = new SharePopup(this);
		p.enableItem(503);
		p.enableItem(502);
		p.enableItem(505);
		p.enableItem(501);
		p.enableItem(504);
		p.enableItem(507);

		if (film != null) {
			// shareId must be set before buildShareUrl runs, because the URL embeds it.
			shareId = AppUtils.generateUuid();
			shareUrl = buildShareUrl();
			StringBuffer shareContent = new StringBuffer();// 分享内容
			// An exception while building the text is printed and leaves whatever was appended so
			// far.
			try {
				if (null == filmTag) {
					String grade = film.grades != null && film.grades.size() > 0 ? film.grades
							.get(0).grade : "";
					shareContent.append("").append(grade).append("");
					shareContent.append("").append(film.description);
				} else {
					shareContent.append("").append(film.showDate).append("");
				}
				shareContent.append("").append(shareUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 易信好友
			p.setYixinCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... params) {
					// The popup passes a Boolean timeline flag as the first parameter; the cast
					// requires exactly that type.
					final boolean isTimeline = (Boolean) params[0];
					if (isTimeline) {
						ClickStatistics.onEvent("",
								"", null);
					} else {
						ClickStatistics.onEvent("",
								"", null);
					}
					final YixinShareTarget yixinTarget = ShareServiceFactory
							.getInstance().createYixinTarget(activity);
					// When the target is authorized, the statistics call and the web share both
					// run on a new background thread. Otherwise the install message is shown.
					if (yixinTarget.isAuthorized()) {
						new Thread() {
							@Override
							public void run() {
								JumpHelper
										.sendShareTask(
												activity,
												isTimeline ? "" : "",
												film.title,
												shareContent.toString(),
												shareId); // 数据行为统计
								yixinTarget.shareWeb(film.title,
										shareContent.toString(),
										film.imgUrl, shareUrl,
										isTimeline);
							}
						}.start();
					} else {
						Toast.makeText(activity,
								R.string.yixin_install_msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			// 微信好友
			p.setWeixinCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... params) {
					final boolean isTimeline = (Boolean) params[0];
					if (isTimeline) {
						ClickStatistics.onEvent("",
								"", null);
					} else {
						ClickStatistics.onEvent("",
								"", null);
					}
					final ExtendedShareTarget extendedTarget = ShareServiceFactory
							.getInstance().createExtendedTarget(activity);
					// Same flow as the setYixinCallback handler, using the extended share target
					// and its install message.
					if (extendedTarget.isAuthorized()) {
						new Thread() {
							@Override
							public void run() {
								JumpHelper.sendShareTask(activity,
										isTimeline ? "" : "",
										film.title, shareContent.toString(),
										shareId); // 数据行为统计
								extendedTarget.shareWeb(film.title,
										shareContent.toString(),
										film.imgUrl, shareUrl,
										isTimeline);
							}
						}.start();
					} else {
						Toast.makeText(activity,
								R.string.weixin_install_msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 短信
			StringBuffer mmsContent = new StringBuffer();
			try {
				mmsContent.append("").append(film.title).append("");
				if (null == filmTag) {
					String grade = film.grades != null && film.grades.size() > 0 ? film.grades
							.get(0).grade : "";
					mmsContent.append("").append(grade).append("");
					// Descriptions longer than 80 characters are cut to 80 and followed by "...",
					// so a 120-character text keeps its first 80. A null description throws, and
					// the catch leaves the text without it.
					mmsContent.append("")
							.append(film.description.length() > 80 ? film.description
									.substring(0, 80) + "..."
									: film.description);
				} else {
					mmsContent.append("").append(film.showDate)
							.append("");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A string resource formatted with the share URL, given to both share editors along
			// with the body text.
			final String continueInstall = getString(
					R.string.film_info_share_wap_url, shareUrl);
			p.setWeiboCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... params) {
					ClickStatistics.onEvent("", "",
									null);
					// Opens the share editor with item id 505, the body text, the formatted URL,
					// the film image URL and shareId.
					JumpHelper.startShareEditor(activity,
							505,
							mmsContent.toString(), continueInstall,
							"share_pic_type_picurl", film.imgUrl,
							shareId);
				}
			});

			p.setQqCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... params) {
					ClickStatistics.onEvent("", "",
									null);
					JumpHelper.startShareEditor(activity,
							506,
							mmsContent.toString(), continueInstall,
							"share_pic_type_picurl", film.imgUrl,
							shareId);
				}
			});

			// 其他
			StringBuffer otherContent = new StringBuffer();
			try {
				otherContent.append("").append(film.title).append("");
				if (null == filmTag) {
					String grade = film.grades != null && film.grades.size() > 0 ? film.grades
							.get(0).grade : "";
					otherContent.append("").append(grade)
							.append("");
				} else {
					otherContent.append("").append(film.showDate)
							.append("");
				}
				otherContent.append("").append(shareUrl);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Sends a statistics task, then hands the plain text, which includes the share URL, to
			// the platform's other-share service.
			p.setSmsCallback(new ShareDispatcher() {
				@Override
				public void dispatch(Object... params) {
					ClickStatistics.onEvent("",
							"", null);
					JumpHelper.sendShareTask(activity, "", "",
							otherContent.toString(), shareId); // 数据行为统计
					ShareServiceFactory.getInstance()
							.createOtherService(activity)
							.shareText(otherContent.toString());
				}
			});
			// The popup is anchored on mainLayout and opens only when film is non-null.
			p.showPopup(R.id.mainLayout);
		}

	}

	/**
	 * 加载影片评论列表
	 */
	private void loadComments() {
		// When no pages remain, the status is marked Success so a pending pull-up poll can finish.
		// commentsLoading stays true until the response arrives, which stops onScrollStateChanged
		// from starting a second request.
		if (!this.hasMoreComments) {
			ajaxStatusManager.setState("FLIM_COMMENT_AJAX_STATUS" ,RequestState.Success);
			return;
		}

		commentsLoading = true;

		loadCommentsTask = new FilmCommentTask(activity,
				new TaskCallback<FlimCommentResult>() {
					@Override
					public void onPreExecute() {
						noContentLayout.setVisibility(View.GONE);
						// The full loading layout appears only for a refreshing load; pages
						// fetched for more comments rely on the footer instead.
						if (refreshing)
							loadingLayout.setVisibility(View.VISIBLE);
						else
							loadingLayout.setVisibility(View.GONE);
					}

					@Override
					public void onPostExecute(FlimCommentResult result) {
						commentsLoading = false;
						// The header is refreshed whatever the outcome, so a film with no comments
						// still gets its header filled.
						updateFilmViews();
						commentListView.setVisibility(View.VISIBLE);
						String tip = "";
						boolean isSuccess = false;
						if (result != null && "00".equals(result.result)) {
							noContentLayout.setVisibility(View.GONE);
							tip = result.reason;
							isSuccess = "00".equals(result.result);
							if (result.criticsList != null
									&& result.criticsList.size() > 0) {
								hasComments = true;
								loadingLayout.setVisibility(View.GONE);
								// A refreshing load replaces the list, while further pages are
								// added to it. The adapter is set again only on a refresh, and
								// later pages reuse it.
								if (refreshing)
									critics.clear();
								critics.addAll(result.criticsList);
								loadingLayout.setVisibility(View.GONE);
								if (commentAdapter == null) {
									commentAdapter = new CommentAdapter(
											activity, critics, messageHandler);
								}
								if (refreshing)
									commentListView
											.setAdapter(commentAdapter);
								commentListView.setVisibility(View.VISIBLE);
								if (result.criticsList.size() < pageSize) {
									// 没有了
									footerText.setText("");
									hasMoreComments = false;
								}
								commentAdapter.notifyDataSetChanged();

							} else {
								// A successful empty page ends paging. The footer is hidden only
								// if no comment has ever arrived.
								footerText.setText("");
								hasMoreComments = false;
								loadingLayout.setVisibility(View.GONE);
								if (!hasComments) {
									footLayout.setVisibility(View.GONE);
								}
							}

						} else {
							loadingLayout.setVisibility(View.GONE);
						}
						// Marking the status releases the pull-up poll in onLoadMore, which then
						// reports success or failure to the refresh layout.
						if (!isSuccess && !StringUtils.isBlank(tip)) {
							ajaxStatusManager.setState("FLIM_COMMENT_AJAX_STATUS" ,RequestState.Failure);
							Toast.makeText(activity, tip, Toast.LENGTH_SHORT)
									.show();
						} else {
							ajaxStatusManager.setState("FLIM_COMMENT_AJAX_STATUS" ,RequestState.Success);
						}
					}
				});
		LoginUserInfo loginUser = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		String userId = loginUser.userId;
		// Parameters: film id, fixed "1", page index, page size, user id and fixed "5".
		loadCommentsTask.execute(new String[] { film.filmId, "1", pageIndex + "",
				pageSize + "", userId, "5" });
	}

	/**
	 * Whatever the result, including null, it is saved to the order repository, and then the
	 * cinema list opens with the film and the hasRequestDate flag.
	 */
	private void loadShowDates() {
		ShowDatesTask showDatesTask = new ShowDatesTask(activity,
				new TaskCallback<ShowDatesResult>() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(ShowDatesResult result) {
						RepositoryManager.getInstance()
								.getOrderRepository(activity).saveCinemaDates(result);
						Intent selectCinemaIntent = new Intent(activity,
								CinemasListActivity2.class);
						selectCinemaIntent.putExtra("hasRequestDate", true);
						selectCinemaIntent.putExtra("myFlim", film);
						startActivity(selectCinemaIntent);
					}
				});
		String cityCode = JumpHelper.getCityCode(activity);
		// Only the film id in position two and the city code in position four are filled.
		showDatesTask.execute(new String[] { "", film.filmId, "", cityCode, "",
				"" });
	}

	/**
	 * onRefresh does nothing; only pull-up loading is handled.
	 */
	private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Created inside the callback, so it posts loadComplete back on the thread that called
			// onLoadMore.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// 刷新成功
					case 0:
						refreshLayout.loadComplete(0);
						break;
					// 刷新失败
					case 1:
						refreshLayout.loadComplete(1);
						break;
					default:
						break;
					}
				}
			};
			// The status must become waiting before the poll thread starts; otherwise the poll
			// would see no waiting key and finish at once.
			ajaxStatusManager.setAllWaiting();
			// Checks the status every 300 ms. It sends 0 when all keys succeeded and 1 otherwise,
			// then stops.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							if (ajaxStatusManager.noneWaiting()) {
								if (ajaxStatusManager.allSuccess()) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
								break;
							}
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

			// getLastVisiblePosition counts the header row but getCount does not. With one header
			// and ten comments, the last comment sits at list position 10, which is at least 9, so
			// the next page loads.
			if (commentListView.getLastVisiblePosition() >= commentAdapter
					.getCount() - 1) {
				refreshing = false;
				pageIndex++;
				loadComments();
			} else {
				// When the bottom is not reached, the status is marked Success at once so the poll
				// ends.
				ajaxStatusManager.setState("FLIM_COMMENT_AJAX_STATUS" ,RequestState.Success);
			}

		}

	};

	/**
	 * Builds the share server URL plus "/movie/", the film id and the shareId query. For film id
	 * 123 and shareId abc it gives base/movie/123?shareId=abc. A null film gives an empty string.
	 */
	public String buildShareUrl() {
		StringBuffer builder = new StringBuffer();
		if (film != null) {
			builder.append(ServerConfig.url(this, ServerConfig.SHARE_SERVER_URL)).append("/movie/");
			builder.append(film.filmId);
			builder.append("?shareId=").append(shareId);
		}
		return builder.toString();
	}

	/**
	 * A null data intent is ignored for every request code, so a screen that returns no intent
	 * triggers nothing. Request code 1 falls through to the default branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		switch (requestCode) {

		case 3:
			// 发表影评后刷新评论列表
			Logger2.debug(TAG, "refresh data");
			// A newly posted critic is put first and the adapter rebuilt. setSelection(1) then
			// scrolls to that first comment, just below the header row.
			Critics c = (Critics) data.getSerializableExtra("critic");
			if (c != null) {
				critics.add(0, c);
				commentAdapter = new CommentAdapter(activity, critics,
						messageHandler);
				commentListView.setAdapter(commentAdapter);
				commentListView.setSelection(1);
			}

			String message = data.getStringExtra("");
			AppUtils.showConfirmDialog(activity, R.string.alert_tips_title,
					message);
			break;
		case 10001:
			// 预告片播放结束后评分
			totalTime = data.getIntExtra("totalTime", 0);
			watchTime = data.getIntExtra("watchTime", 0);
			RatingDialog dialog = new RatingDialog(activity);
			dialog.show();
			dialog.setTitle("看完了预告片，给个评分吧！");
			dialog.setOkText("");
			dialog.setCancelText("");
			dialog.setListener(ratingListener);
			break;
		case 4://登陆影评
			// After a successful login the add-comment screen opens under request 3, the same as a
			// direct write-comment tap.
			boolean isLogin = data.getBooleanExtra("isLogin", false);
			if(isLogin){
				Intent intent = new Intent(this, AddCommentActivity.class);
				intent.putExtra("myFlim", film);
				startActivityForResult(intent, 3);
			}

			break;
		case 5:
			submitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Most cases act only while secureMode is false, set it, and post message 1000 to
		// resetHandler after 500 ms. Back, pull_down_layout and allCommentLayout skip that check.
		switch (v.getId()) {
		case R.id.ll_no_content:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				loadComments();
			}

			break;
		case R.id.wirte_comment_layout:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				String userId = RepositoryManager.getInstance()
						.getUserRepository(activity).getLoginUserInfo().userId;
				// Without a user id, login opens under request 4. The break leaves the switch, and
				// secureMode stays set until resetHandler handles the posted message.
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(activity,
							LoginActivity.class);
					startActivityForResult(intent, 4);
					break;
				}

				Intent intent = new Intent(this, AddCommentActivity.class);
				intent.putExtra("myFlim", film);
				startActivityForResult(intent, 3);
			}

			break;
		case R.id.getTickeyLayout:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				// An exception thrown while starting the show-dates request is caught and shown as
				// a toast.
				try {
					loadShowDates();
				} catch (Exception e) {
					Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.sendNotifyLayout:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				checkLoginAndOrder();
			}

			break;
		case R.id.isOrderCheck:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				checkLoginAndOrder();
			}

			break;
		// 提交回复
		case R.id.commit_reply:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				String replyText = writeEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(replyText)) {
					submitReply(replyText);
				} else {
					Toast.makeText(activity, "输入的内容不能空", Toast.LENGTH_SHORT)
							.show();
				}
			}

			break;
		case R.id.iv_leftIcon:
			finish();
			break;

		case R.id.iv_rightIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				showShareDialog();
			}

			break;
		case R.id.iv_video_btn:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				Intent inMake = new Intent(activity, ShowVideoView.class);
				// The trailer whose isPreview is "1" is chosen first, then the first file. With no
				// files, the player opens with no id extra.
				if (null != film.viewFiles) {
					boolean found = false;
					for (int i = 0; i < film.viewFiles.size(); ++i) {
						ViewFile viewFile = film.viewFiles.get(i);
						if (viewFile != null && "1".equals(viewFile.isPreview)) {
							inMake.putExtra("", viewFile.viewFileId);
							selectedViewFile = viewFile;
							found = true;
							break;
						}
					}
					if (!found && film.viewFiles.size()>0)
					{
						selectedViewFile = film.viewFiles.get(0);
						inMake.putExtra("", selectedViewFile.viewFileId);
					}
				}
				startActivityForResult(inMake, 10001);
			}

			break;
		// These two cases only set the secureMode flag and post the message; they change no view.
		case R.id.plotTextView:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			}
			break;
		case R.id.checkAllPlotText:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			}
			break;
		case R.id.pull_down_layout:
			if (!plotExpanded) {// 展开剧情简介
				plotExpanded = true;
				expandText(plotTextView, checkAllPlotImage);
			} else { // 收拢剧情简介
				plotExpanded = false;
				collapseText(plotTextView, checkAllPlotImage);
			}
			break;

		case R.id.allCommentLayout:
			if (!commentExpanded) {// 展开全文
				commentExpanded = true;
				expandText(commentTextView, checkAllCommentImage);
			} else {// 收拢
				commentExpanded = false;
				collapseText(commentTextView, checkAllCommentImage);
			}
			break;
		case R.id.checkAllCommentText:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				if (!commentExpanded) {// 展开全文
					commentExpanded = true;
					expandText(commentTextView, checkAllCommentImage);
				} else {// 收拢
					commentExpanded = false;
					collapseText(commentTextView, checkAllCommentImage);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives requests from CommentAdapter. What 1 starts a reply, 2 toggles the keyboard, 3
	 * submits reply text, 4 praises and 5 loads replies; the position and comment id arrive in the
	 * message bundle.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 回复评论，未登录跳到登陆页
			case 1:
				if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
					Intent intent = new Intent(activity,
							LoginActivity.class);
					// Login opens under request 1, which onActivityResult handles in its default
					// branch, so after login the user taps reply again.
					startActivityForResult(intent, 1);
				} else {
					selectedPosition = msg.getData().getInt("position");
					selectedCommentId = msg.getData().getString("commentId");
					selectedReplyUserId = msg.getData().getString("");
					commentListView.setSelection(selectedPosition);

					Critics critics = (Critics) msg.getData().getSerializable(
							"critics");

					writeReplyLayout.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
					writeEditText.setFocusable(true);
					writeEditText.requestFocus();
					// Posting what 2 instead of toggling at once lets the focus request finish
					// first on the same main-thread queue.
					messageHandler.sendEmptyMessage(2);
				}
				break;

			case 2:
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			// 提交回复
			case 3:
				String commentContent = msg.getData().getString(
						"commentContent");
				// Only null content is rejected here; empty text is still sent on.
				if (commentContent != null)
					submitReply(commentContent);
				else
					Toast.makeText(activity, "输入的内容不能空",
							Toast.LENGTH_SHORT).show();
				break;

			case 4:// 点赞
				String userId = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
				boolean isLogined = !TextUtils.isEmpty(userId);
				if (!isLogined) {
					Intent intent = new Intent(activity,
							LoginActivity.class);
					// Login opens under request 4, whose result leads to the add-comment screen
					// rather than the praise.
					startActivityForResult(intent, 4);
					break;
				}
				if (msg.getData() != null) {
					int index = msg.getData().getInt("position");
					String commentId = msg.getData().getString("commentId");
					String uid = msg.getData().getString("userId");
					if (RepositoryManager.getInstance()
							.getUserRepository(activity).getLoginUserInfo() != null) {
						isLogined = true;
					}
					// praiseComment uses the index and comment id from the bundle; uid is read
					// from the bundle but not passed on.
					praiseComment(index, commentId);
				}
				break;

			// 加载回复
			case 5:
				// The position and comment id come from the adapter's bundle and select the
				// comment whose replies are replaced.
				int position = msg.getData().getInt("position");
				String commentId = msg.getData().getString("commentId");
				loadReplies(position, commentId);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The status key is registered before any loadComments call,
		// setContentView comes before initViews, and initViews comes before bindListeners.
		// initFilmTitleBar loads film, which addHeaderImages and the first comment load then need.
		super.onCreate(savedInstanceState);
		activity = this;
		ajaxStatusManager = new RequestStateMap();
		ajaxStatusManager.addKeys(new String[]{"FLIM_COMMENT_AJAX_STATUS"});
		setContentView(R.layout.activity_flim_detail);
		initMetrics();
		initViews();
		bindListeners();
		initFilmTitleBar();
		addHeaderImages();
		loadComments();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Acts only when scrolling stops with the last child's bottom at the list height, the last
	 * visible position is past the last adapter item, the footer loader is visible and no load is
	 * running. With one header, 20 comments and a footer, the last position is 21, which is
	 * greater than 19.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一个可见的item
		View v = view.getChildAt(view.getChildCount() - 1);
		if (scrollState == SCROLL_STATE_IDLE && v != null
				&& v.getBottom() == commentListView.getHeight()) {
			if (commentAdapter != null
					&& view.getLastVisiblePosition() > commentAdapter.getCount() - 1
					&& footerLoadLayout.getVisibility() == View.VISIBLE) {
				if (!commentsLoading) {
					// 加载评论列表
					if (hasMoreComments && pageIndex <= commentAdapter.getCount()
							/ pageSize) {
						pageIndex++;
						refreshing = false;
					}
					loadComments();
				}
			}
		}
	}

	/**
	 * Regenerated on each showShareDialog call and read by buildShareUrl.
	 */
	private String shareId;

	private String shareUrl;

	/**
	 * Share and subscription controls are disabled until the reply arrives. A "00" result with
	 * entries sets the checkbox from isFilmOrdered; any other result leaves it unticked with state
	 * "1".
	 */
	private void loadOrderState() {
		userOrderTask = new UserOrderFlimTask(activity,
				new TaskCallback<UserOrderFlim>() {
					@Override
					public void onPreExecute() {
						rightIcon.setEnabled(false);
						sendNotifyLayout.setEnabled(false);
					}

					@Override
					public void onPostExecute(UserOrderFlim result) {
						rightIcon.setEnabled(true);
						sendNotifyLayout.setEnabled(true);
						if (result != null
								&& "00".equals(result.result)) {
							if (result.listFileNews != null
									&& result.listFileNews.size() > 0) {
								if (isFilmOrdered(result.listFileNews)) {
									orderCheckBox.setChecked(true);
									orderState = 2 + "";
								} else {
									orderCheckBox.setChecked(false);
									orderState = 1 + "";
								}
							} else {
								orderState = 1 + "";
								orderCheckBox.setChecked(false);
							}
						} else {
							orderCheckBox.setChecked(false);
							orderState = 1 + "";
						}
					}
				});
		String phone = RepositoryManager.getInstance().getUserRepository(activity)
				.getLoginUserInfo().userPhone;
		// Without a stored phone the request is still sent, with an empty string.
		if (phone != null) {
			userOrderTask.execute(new String[] { phone });
		} else {
			userOrderTask.execute(new String[] { "" });
		}

	}

}
