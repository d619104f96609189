/*
 * Shows a film's comment list under a header holding the comment count and the film review, and
 * lets the user post comments, reply, praise and expand replies through background tasks.
 * onCreateView wires the views, then calls initData and loadComments. Loading more grows pageSize
 * by 10 and fetches page "1" again, and CommentListListener swaps the whole returned list into the
 * adapter. User actions arrive as numbered messages on CommentMessageHandler, which is handed to
 * the adapter and to the comment dialog. Each message starts a task whose listener updates
 * criticsList, the adapter or the header. Fields such as replyPosition and commentId are set by
 * the handler and read later by the reply listener, and all dialog-showing listeners share one
 * progressDialog.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.adapter.CommentListAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AddCommentResult;
import com.mellerex.efilm.model.AddReplyResult;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FlimCommentResult;
import com.mellerex.efilm.model.FlimPraiseResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Reply;
import com.mellerex.efilm.model.ReplyResult;
import com.mellerex.efilm.task.AddCommentTask;
import com.mellerex.efilm.task.AddReplyTask;
import com.mellerex.efilm.task.CriticsListTask;
import com.mellerex.efilm.task.PraiseTask;
import com.mellerex.efilm.task.ReplyListTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CommentDialog;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FilmCommentFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	public static final String TAG = FilmCommentFragment.class.getSimpleName();
	LinearLayout addLayout;

	/**
	 * Inflated in onCreateView. CommentListListener attaches it as a list header on a first page
	 * with comments; otherwise it goes into addLayout.
	 */
	View headerView; // 添加到header中的

	View emptyView;
	LinearLayout loadMoreView;
	ProgressBar footerProgressBar;
	LoginUserInfo loginUserInfo;
	ListView commentListView;
	CommentListAdapter commentAdapter;
	CommentDialog replyDialog;
	private LinearLayout commentLayout;
	private CriticsListTask commentLoadTask;
	AddCommentTask addCommentTask;
	PraiseTask praiseTask;
	AddReplyTask addReplyTask;
	ReplyListTask replyListTask;
	LinearLayout progressBarLayout;
	LinearLayout noContentLayout;

	Film film;// 影片对象
	LoadingDialog progressDialog;
	TextView commentCountText;
	TextView reviewText;
	/**
	 * Replaced wholesale by each successful list load. The comment, reply and praise listeners
	 * index into it by the row position carried in the message, so positions refer to the latest
	 * loaded list.
	 */
	List<Critics> criticsList = new ArrayList<Critics>();
	/**
	 * Stays true until the user asks for more. It decides which progress indicator shows and
	 * whether the header and adapter are attached to the list view.
	 */
	boolean firstPage = true;
	/**
	 * Handed to the adapter and the comment dialog so their clicks and submissions come back as
	 * messages 0 to 5.
	 */
	Handler messageHandler = new CommentMessageHandler(this);

	private String orderType = "1";
	/**
	 * Used only as the page argument of reply-list requests; comment loads pass "1" directly.
	 */
	String pageIndex = "1";
	/**
	 * Because comment requests always ask for page "1", this is the total number of comments
	 * fetched: 10 at first, then 20 and 30 after two "load more" triggers.
	 */
	private int pageSize = 10;// 告诉服务器每页的数量
	/**
	 * Large enough that one reply request returns a comment's whole reply list.
	 */
	int replyPageSize = 2000;
	/**
	 * replyPosition, commentId and replyTargetId are stored by message 1 when the reply dialog
	 * opens, and read by message 3 and AddReplyListener when the reply is sent.
	 */
	int replyPosition;
	String commentId;
	String replyTargetId;
	LinearLayout notCommentLayout;
	Activity hostActivity;

	public FilmCommentFragment() {
	}

	final void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Refreshes the cached login info and the film from the "myFlim" argument, and builds an
	 * adapter around the shared criticsList and the handler. It runs in onCreateView and again on
	 * message 0.
	 */
	final void initData() {
		ServiceFactory.getInstance();
		loginUserInfo = RepositoryManager.getInstance().getUserRepository(hostActivity).getLoginUserInfo();
		film = (Film) this.getArguments().getSerializable("myFlim");
		commentAdapter = new CommentListAdapter(getActivity(), criticsList,
				messageHandler);
	}

	/**
	 * Always asks for page "1" with the current pageSize and orderType, using the user id read
	 * from the repository at call time. CommentListListener handles the result.
	 */
	private void loadComments() {
		commentLoadTask = new CriticsListTask(getActivity(),
				new CommentListListener(this));
		ServiceFactory.getInstance();
		String userid = RepositoryManager.getInstance().getUserRepository(getActivity())
				.getLoginUserInfo().userId;
		commentLoadTask.execute(film.filmId, "1", orderType, pageSize + "",
				userid, "3");
	}

	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// Tapping the no-content layout retries the same request. The footer link switches to
		// "later page" mode and widens the request by 10 before fetching.
		switch (view.getId()) {
		case R.id.ll_no_content:
			loadComments();
			break;
		case R.id.textLoad:
			firstPage = false;
			pageSize += 10;
			loadComments();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.film_comment_fragment, null);
		hostActivity = getActivity();
		commentListView = (ListView) view.findViewById(R.id.listComment);
		progressBarLayout = (LinearLayout) view
				.findViewById(R.id.ll_progressBar);
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
		notCommentLayout = (LinearLayout) view
				.findViewById(R.id.NotCommentLayout);
		// The footer is added here, before any adapter is set, because older ListView versions
		// require footers to be added before setAdapter.
		View footerView = hostActivity.getLayoutInflater().inflate(
				R.layout.list_footer, null);
		loadMoreView = (LinearLayout) footerView.findViewById(R.id.textLoad);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.setProbar);
		commentListView.addFooterView(footerView);
		emptyView = (TextView) view.findViewById(R.id.tv_list_empty);
		headerView = hostActivity.getLayoutInflater().inflate(
				R.layout.film_comment_header, null);
		commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);
		reviewText = (TextView) headerView.findViewById(R.id.tv_film_review);
		// as in CommentFragment: no view of its own, its clicks reach no case of onClick
		commentLayout = notCommentLayout;
		noContentLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		loadMoreView.setOnClickListener(this);
		commentListView.setOnScrollListener(this);
		// initData must run before loadComments: the request reads film.filmId, and the listener
		// uses commentAdapter and the header views found above.
		initData();
		loadComments();
		return view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches more when the last visible position reaches the adapter's last index and the
		// footer link is showing. For example, with 10 rows the threshold is 9, and reaching it
		// requests 20 rows.
		int currentVisibleLast = view.getLastVisiblePosition();
		if (commentAdapter != null) {
			Log.d(TAG, "currentVisibleLast ==" + currentVisibleLast);
			Log.d(TAG, "mAdapter.getCount() == "
					+ (commentAdapter.getCount() - 1));
			if ((currentVisibleLast >= (commentAdapter.getCount() - 1))
					&& (loadMoreView.getVisibility() == View.VISIBLE)) {
				firstPage = false;
				pageSize += 10;
				loadComments();
			}
		}
	}

	/**
	 * Dispatches user actions by msg.what: 0 posts a comment, 1 opens the reply dialog, 2 toggles
	 * the keyboard, 3 posts a reply, 4 praises a comment, 5 loads a comment's replies. Each case
	 * holds the fragment strongly.
	 */
	static final class CommentMessageHandler extends Handler {
		final FilmCommentFragment fragment;

		CommentMessageHandler(FilmCommentFragment filmcommentfragment) {
			fragment = filmcommentfragment;
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// The score arrives as a float and is truncated to an int, so 4.5 is sent as "4". A
			// null content shows a fixed warning toast instead of posting.
			case 0:
				float score;
				score = msg.getData().getFloat("score");
				int commentScore = (int) score;
				String content = msg.getData().getString("commentContent");
				// Re-reads login info and the film before the post, so data from the arguments and
				// the repository is current.
				fragment.initData();
				if (content != null) {
					String strScore = (new StringBuilder()).append(commentScore)
							.toString();
					ServiceFactory.getInstance();
					LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(
							fragment.getActivity()).getLoginUserInfo();
					String loginName = userInfo.userId;
					String loginMobile = userInfo.userPhone;
					fragment.addCommentTask = new AddCommentTask(
							fragment.getActivity(), new AddCommentListener(
									fragment, content, strScore));
					// The comment is posted only when both the user id and the phone are non-null;
					// the phone comes from the same login info as the id.
					if (loginMobile != null && loginName != null) {
						fragment.addCommentTask.execute(new String[] { content,
								strScore, fragment.film.title,
								DateUtil.currentDateTime(), loginName,
								loginMobile, fragment.film.filmId });
					} else {
						fragment.showToast("");
					}
				} else {
					Toast.makeText(fragment.getActivity(), "\u8F93\u5165\u7684\u5185\u5BB9\u4E0D\u80FD\u7A7A",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// A missing user id opens LoginActivity with request code 1. Otherwise the target
			// comment is stored in the fragment fields and a reply dialog is opened on the same
			// handler.
			case 1:
				ServiceFactory.getInstance();
				if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(
						fragment.hostActivity).getLoginUserInfo().userId)) {
					Intent intent = new Intent(fragment.hostActivity,
							LoginActivity.class);
					fragment.startActivityForResult(intent, 1);
				} else {
					fragment.replyPosition = msg.getData().getInt("position");
					fragment.commentId = msg.getData().getString("commentId");
					fragment.replyTargetId = msg.getData().getString("");
					fragment.replyDialog = new CommentDialog(
							fragment.getActivity(), fragment.messageHandler,
							"reply");
					fragment.replyDialog.setCanceledOnTouchOutside(false);
					fragment.replyDialog.show();
					// Posted after show() so the keyboard toggle runs once the dialog is up.
					fragment.messageHandler.sendEmptyMessage(2);
				}
				break;
			case 2:
				((InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
				break;
			// Posts a reply to the comment stored by message 1. The arguments are the comment id,
			// the text, the film title, the target id, the current time, the user id and the
			// phone.
			case 3:
				String commentContent = msg.getData().getString("commentContent");
				if (commentContent != null) {
					fragment.addReplyTask = new AddReplyTask(
							fragment.getActivity(),
							new AddReplyListener(fragment));
					ServiceFactory.getInstance();
					LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(
							fragment.getActivity()).getLoginUserInfo();
					String replyName = userInfo.userId;
					String replyMobile = userInfo.userPhone;

					if (replyMobile != null && replyName != null) {
						fragment.addReplyTask.execute(new String[] {
								fragment.commentId, commentContent,
								fragment.film.title, fragment.replyTargetId,
								DateUtil.currentDateTime(), replyName,
								replyMobile });
					} else {
						fragment.showToast("");
					}
				} else {
					Toast.makeText(fragment.getActivity(), "\u8F93\u5165\u7684\u5185\u5BB9\u4E0D\u80FD\u7A7A",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Same login check as message 1, but with request code 4. The praise runs only when
			// the message carries data.
			case 4:
				ServiceFactory.getInstance();
				if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(
						fragment.hostActivity).getLoginUserInfo().userId)) {
					Intent intent = new Intent(fragment.hostActivity,
							LoginActivity.class);
					fragment.startActivityForResult(intent, 4);
				} else if (msg.getData() != null) {
					int position = msg.getData().getInt("position");
					String commentId = msg.getData().getString("commentId");
					msg.getData().getString("userId");
					ServiceFactory.getInstance();
					if (RepositoryManager.getInstance().getUserRepository(fragment.hostActivity).getLoginUserInfo() != null) {
						ServiceFactory.getInstance();
						RepositoryManager.getInstance().getUserRepository(fragment.hostActivity).getLoginUserInfo();
					}
					// Uses the login info cached by initData rather than a fresh lookup, and
					// passes it to PraiseListener to record the praise.
					String userId = fragment.loginUserInfo.userId;
					fragment.praiseTask = new PraiseTask(fragment.getActivity(),
							new PraiseListener(fragment, position, userId,
									commentId));
					fragment.praiseTask.execute(new String[] { commentId });
				}
				break;
			// Fetches all replies of the comment at this position. Unlike messages 0 and 3, this
			// step does not check whether the user id is empty.
			case 5:
				int position = msg.getData().getInt("position");
				String commentId = msg.getData().getString("commentId");
				fragment.replyListTask = new ReplyListTask(fragment.getActivity(),
						new ReplyListListener(fragment, position));
				ServiceFactory.getInstance();
				LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(
						fragment.getActivity()).getLoginUserInfo();
				String replyUserId = userInfo.userId;
				String replyUserPhone = userInfo.userPhone;
				if (replyUserPhone != null && replyUserId != null) {
					fragment.replyListTask.execute(new String[] { commentId,
							fragment.pageIndex, fragment.replyPageSize + "",
							replyUserId });
				} else {
					fragment.showToast("");
				}
				break;
			}
		}
	}

	/**
	 * Applies a comment-list response to the views. It handles three cases: a non-empty list, an
	 * empty list, and a failed or null result.
	 */
	static final class CommentListListener implements TaskListener {
		final FilmCommentFragment fragment;

		CommentListListener(FilmCommentFragment filmcommentfragment) {
			fragment = filmcommentfragment;
		}

		@Override
		public final void onPreExecute() {
			// Later pages swap the footer link for its spinner. A first page shows the full-screen
			// spinner, hides the retry layout and resets the footer.
			if (!fragment.firstPage) {
				fragment.loadMoreView.setVisibility(View.GONE);
				fragment.footerProgressBar.setVisibility(View.VISIBLE);
			} else {
				fragment.progressBarLayout.setVisibility(View.VISIBLE);
				fragment.noContentLayout.setVisibility(View.GONE);
				fragment.loadMoreView.setVisibility(View.VISIBLE);
				fragment.footerProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public final void onPostExecute(Object obj) {
			FlimCommentResult result = null;
			String message = "";
			boolean isSuccess = false;
			result = (FlimCommentResult) obj;
			// The list counts as loaded only when the result is non-null and its code is "00";
			// anything else takes the failure branch.
			if (null != result && "00".equals(result.result)) {
				message = result.reason;
				isSuccess = "00"
						.equals(result.result);
				if (result.criticsList != null && result.criticsList.size() > 0) {

						// A response with fewer than 10 comments means the server has no more, so
						// the footer link is hidden.
						if (result.criticsList.size() < 10) {
							fragment.loadMoreView.setVisibility(View.GONE);
						} else {
							fragment.loadMoreView.setVisibility(View.VISIBLE);
						}
						// If widening the request brought nothing new, the link is hidden. For
						// example, a request for 30 that returns 20 while 20 are already shown
						// hides it.
						if (result.criticsList.size() <= fragment.criticsList
								.size()) {
							fragment.loadMoreView.setVisibility(View.GONE);
							Toast.makeText(fragment.hostActivity, "",
									Toast.LENGTH_SHORT).show();
						}
						fragment.footerProgressBar
								.setVisibility(View.GONE);
						// The response replaces the list rather than being appended, since each
						// request returns every comment from the first onward.
						fragment.criticsList = result.criticsList;
						fragment.progressBarLayout
								.setVisibility(View.GONE);
						if (fragment.commentAdapter == null) {
							fragment.commentAdapter = new CommentListAdapter(
									fragment.getActivity(),
									fragment.criticsList,
									fragment.messageHandler);
						} else {
							fragment.commentAdapter
									.setCritics(fragment.criticsList);
						}
						// Only the first page attaches the header and the adapter. The header is
						// added before setAdapter, which older ListView versions require.
						if (fragment.firstPage) {
							fragment.commentCountText.setText("( 0 )");
							fragment.reviewText
									.setText("       "
											+ (TextUtils
													.isEmpty(fragment.film.review) ? fragment
													.getString(R.string.label_no_content)
													: fragment.film.review));
							fragment.commentListView
									.addHeaderView(fragment.headerView);
							fragment.commentListView
									.setAdapter(fragment.commentAdapter);
						}
						fragment.commentListView
								.setVisibility(View.VISIBLE);
						// The header count shows the server's total, result.sum, not the size of
						// the list.
						String text = "( " + result.sum + " )";
						fragment.commentCountText.setText(text);
						fragment.reviewText
								.setText("       "
										+ (TextUtils
												.isEmpty(fragment.film.review) ? fragment
												.getString(R.string.label_no_content)
												: fragment.film.review));

				} else {
						// The request succeeded but returned no comments. The header goes into
						// addLayout instead of the list, and the empty view takes the list's
						// place.
						fragment.commentCountText.setText("( 0 )");
						fragment.reviewText
								.setText("       "
										+ (TextUtils
												.isEmpty(fragment.film.review) ? fragment
												.getString(R.string.label_no_content)
												: fragment.film.review));
						fragment.addLayout.addView(fragment.headerView);
						fragment.progressBarLayout.setVisibility(View.GONE);
						fragment.commentListView
								.setEmptyView(fragment.emptyView);
						fragment.progressBarLayout.setVisibility(View.GONE);

				}

			} else {
				// On failure the server's reason is kept for the toast below. The header shows the
				// film description instead of the review.
				if (result != null) {
					message = result.reason;
					isSuccess = "00"
							.equals(result.result);
				}
				if (fragment.firstPage) { // later pages: the header is in the list already
					fragment.commentCountText.setText("( 0 )");
					fragment.reviewText.setText("       "
							+ fragment.film.description);
					fragment.addLayout.addView(fragment.headerView);
				}
				fragment.progressBarLayout.setVisibility(View.GONE);
				fragment.commentListView
						.setEmptyView(fragment.emptyView);

			}
			// Successful loads set isSuccess and show no toast. Failures toast the server reason,
			// or an empty message when the result was null.
			if (!isSuccess) {
				Toast.makeText(fragment.hostActivity, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Finishes a comment post. It keeps the typed content and the score so the new row can be
	 * built locally without reloading the list.
	 */
	static final class AddCommentListener implements TaskListener {
		final FilmCommentFragment fragment;
		private final String content;
		private final String score;

		AddCommentListener(FilmCommentFragment filmcommentfragment,
				String s, String s1) {
			fragment = filmcommentfragment;
			content = s;
			score = s1;

		}

		@Override
		public final void onPreExecute() {
			// Creates the shared progressDialog the first time it is needed. If the dialog is
			// already showing, it is dismissed and shown again for this task. The same pattern
			// repeats in the other listeners.
			FilmCommentFragment filmcommentfragment = fragment;
			if (filmcommentfragment.progressDialog == null) {
				fragment.progressDialog = new LoadingDialog(
						fragment.hostActivity);

			}
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.setCancelable(true);
			if (fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
			fragment.progressDialog.show();
			fragment.progressDialog.setProgressText("");
		}

		@Override
		public final void onPostExecute(Object obj) {
			AddCommentResult result ;
			result = (AddCommentResult) obj;
			// The dialog is closed before the result is inspected, so it also closes when the
			// result is null.
			fragment.dismissProgressDialog();
			String message = fragment.getString(R.string.str_operation_failed);
			boolean isSuccess = false;
				if (result != null) {
					message = result.reson;
					if (isSuccess = ""
							.equals(result.result)) { // 评论成功
						// The count is rebuilt from the header's digits: with "( 12 )" showing,
						// the digits "12" become 13.
						String countStr = StringUtils
								.extractDigits(fragment.commentCountText.getText()
										.toString());
						Integer count = Integer.valueOf(countStr) + 1;
						fragment.commentCountText.setText("" + count + "");
						fragment.reviewText
								.setText("       " + fragment.film.description);
						fragment.replyDialog.dismiss();
						// 隐藏没评论界面
						fragment.notCommentLayout.setVisibility(View.GONE);
						// Builds the new row from the local content and score plus the first entry
						// returned by the server. Any null server field becomes an empty string.
						Critics critics = new Critics();
						critics.content = content;
						critics.score = score;
						if (result.critics.get(0).headPic != null) {
							critics.headPic = result.critics
									.get(0).headPic;
						} else {
							critics.headPic = "";
						}
						if (result.critics.get(0).createTime != null) {
							critics.createTime = result.critics
									.get(0).createTime;
						} else {
							critics.createTime = "";
						}
						if (result.critics.get(0).userName != null) {
							critics.userName = result.critics
									.get(0).userName;
						} else {
							critics.userName = "";
						}
						if (result.critics.get(0).id != null) {
							critics.id = result.critics
									.get(0).id;
						} else {
							critics.id = "";
						}
						if (result.critics.get(0).userId != null) {
							critics.userId = result.critics
									.get(0).userId;
						} else {
							critics.userId = "";
						}
						critics.praiseNum = "";
						// The new comment goes to the top of the list, and a fresh adapter is set
						// on the list view so the row appears.
						fragment.criticsList.add(0, critics);
						fragment.commentAdapter = new CommentListAdapter(
								fragment.getActivity(), fragment.criticsList,
								fragment.messageHandler);
						fragment.commentListView
								.setAdapter(fragment.commentAdapter);
					}
				}
				if (isSuccess) {
					fragment.showToast("");
				} else {
					fragment.showToast(message);
				}
		}
	}

	/**
	 * Finishes a reply post by inserting the server's copy of the reply into the comment stored in
	 * replyPosition.
	 */
	static final class AddReplyListener implements TaskListener {
		final FilmCommentFragment fragment;

		AddReplyListener(FilmCommentFragment filmcommentfragment) {
			fragment = filmcommentfragment;

		}

		@Override
		public final void onPreExecute() {
			FilmCommentFragment filmcommentfragment = fragment;
			if (filmcommentfragment.progressDialog == null) {
				fragment.progressDialog = new LoadingDialog(
						fragment.hostActivity);

			}
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.setCancelable(true);
			if (fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
			fragment.progressDialog.show();
			fragment.progressDialog.setProgressText("");

		}

		@Override
		public final void onPostExecute(Object obj) {
			AddReplyResult result = (AddReplyResult) obj;
			fragment.dismissProgressDialog();
			boolean isSuccess = false;
			String message = fragment.getString(R.string.str_operation_failed);
			if (result != null) {
				message = result.reason;

				if (isSuccess = ""
						.equals(result.result)) { // 回复成功

					fragment.replyDialog.dismiss();
					Reply reply = new Reply();
					reply = result.replyList.get(0);
					// A comment without replies has a null replyList, so one is created before the
					// insert.
					if (null == fragment.criticsList
							.get(fragment.replyPosition).replyList) {
						fragment.criticsList.get(fragment.replyPosition).replyList = new ArrayList<Reply>();
					}
					fragment.criticsList.get(fragment.replyPosition).replyList
							.add(0, reply);
					// refreshUserId runs before notifyDataSetChanged so the redrawn rows use
					// current user data.
					fragment.commentAdapter.refreshUserId();
					fragment.commentAdapter
							.notifyDataSetChanged();
					isSuccess = true;
				}
			}
			if (isSuccess) {
				fragment.showToast("");
			} else {
				fragment.showToast(message);
			}
		}
	}

	/**
	 * Receives a comment's full reply list. position identifies the row that message 5 asked
	 * about.
	 */
	static final class ReplyListListener implements TaskListener {
		final FilmCommentFragment fragment;

		private final int position;

		ReplyListListener(FilmCommentFragment filmcommentfragment,int position) {
			fragment = filmcommentfragment;
			this.position = position;
		}

		@Override
		public final void onPreExecute() {
			FilmCommentFragment filmcommentfragment = fragment;
			if (filmcommentfragment.progressDialog == null) {
				fragment.progressDialog = new LoadingDialog(
						fragment.hostActivity);

			}
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.setCancelable(true);
			if (fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
			fragment.progressDialog.show();
			fragment.progressDialog.setProgressText("");
		}

		@Override
		public final void onPostExecute(Object obj) {
			ReplyResult result = (ReplyResult) obj;
			fragment.dismissProgressDialog();
			boolean isSuccess = false;
			if (result != null) {
				if ("".equals(result.result)) {
					isSuccess = true;
					if (null != result.replyList
							&& result.replyList.size() > 0) {
						// The reply count is updated from result.sum whenever the response holds
						// replies.
						fragment.criticsList.get(position).replyNum = result.sum;
						// The comparison is by reference, so the stored list is replaced whenever
						// it is not the same object as the response's list.
						if (fragment.criticsList.get(position).replyList != result.replyList) {// 服务器中的回复列表不一样时才更新回复列表
							fragment.criticsList.get(position).replyList = result.replyList;
							fragment.commentAdapter
									.refreshUserId();
							fragment.commentAdapter
									.notifyDataSetChanged();
						} else {
							fragment.showToast("");
						}

					} else {
						fragment.showToast("");
					}
				}
			}
			// Failure means a null result or a non-matching code; in either case a toast is shown.
			if (isSuccess == false) {
				fragment.showToast("");
			}
		}
	}

	/**
	 * Finishes a praise. It keeps the row position, the user id and the comment id so the praise
	 * can be recorded when the server answers.
	 */
	static final class PraiseListener implements TaskListener {
		final FilmCommentFragment fragment;
		private final int position;
		private final String userId;
		private final String commentId;

		PraiseListener(FilmCommentFragment filmcommentfragment,
				int i, String s, String s1) {
			fragment = filmcommentfragment;
			position = i;
			userId = s;
			commentId = s1;
		}

		@Override
		public final void onPreExecute() {
			FilmCommentFragment filmcommentfragment = fragment;
			if (filmcommentfragment.progressDialog == null) {
				fragment.progressDialog = new LoadingDialog(
						fragment.hostActivity);

			}
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.setCancelable(true);
			if (fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
			fragment.progressDialog.show();
			fragment.progressDialog.setProgressText("");
		}

		@Override
		public final void onPostExecute(Object obj) {
			FlimPraiseResult result = (FlimPraiseResult) obj;
			fragment.dismissProgressDialog();
			boolean isSuccess = false;
			String message = "";
			if (result != null) {
				message = result.reson;
				if (result.result != null
						&& "00"
								.equals(result.result)) {
					// A "00" answer bumps the row's praise count by parsing it as a number: "12"
					// becomes "13".
					fragment.criticsList
							.get(position).praiseNum = ""
							+ (Integer
									.valueOf(fragment.criticsList
											.get(position).praiseNum) + 1);
					// Records the user and comment pair in the login session, then refreshes the
					// adapter so the rows redraw.
					if (userId != null) {
						ServiceFactory.getInstance();
						ServiceFactory
								.getLoginSession(
										fragment.hostActivity)
								.saveUserComment(userId,
										commentId);
					}
					fragment.commentAdapter
							.refreshUserId();
					fragment.commentAdapter
							.notifyDataSetChanged();
					isSuccess = true;
				} else if (result.result != null
						&& "401"
								.equals(result.result)) { // 已经赞过
					if (userId != null) {
						ServiceFactory.getInstance();
						ServiceFactory
								.getLoginSession(
										fragment.hostActivity)
								.saveUserComment(userId,
										commentId);
					}
					fragment.commentAdapter
							.refreshUserId();
					fragment.commentAdapter
							.notifyDataSetChanged();
				}
			}
			if (!isSuccess) {
				Toast.makeText(fragment.hostActivity,
						message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
