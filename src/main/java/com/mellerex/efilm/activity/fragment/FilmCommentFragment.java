package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CommentListAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.AddCommentTask;
import com.mellerex.efilm.task.AddReplyTask;
import com.mellerex.efilm.task.CriticsListTask;
import com.mellerex.efilm.task.PraiseTask;
import com.mellerex.efilm.task.ReplyListTask;
import com.mellerex.efilm.view.CommentDialog;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FilmCommentFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	public static final String TAG = FilmCommentFragment.class.getSimpleName();
	LinearLayout addLayout;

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
	List<Critics> criticsList = new ArrayList<Critics>();
	boolean firstPage = true;
	Handler messageHandler = new FilmCommentFragment$1(this);

	private String orderType = "1";
	String pageIndex = "1";
	private int pageSize = 10;// 告诉服务器每页的数量
	int replyPageSize = 2000;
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

	final void initData() {
		ServiceFactory.getInstance();
		loginUserInfo = RepositoryManager.getInstance().getUserRepository(hostActivity).getLoginUserInfo();
		film = (Film) this.getArguments().getSerializable("myFlim");
		commentAdapter = new CommentListAdapter(getActivity(), criticsList,
				messageHandler);
	}

	private void loadComments() {
		commentLoadTask = new CriticsListTask(getActivity(),
				new FilmCommentFragment$2(this));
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

		View view = inflater.inflate(R.layout.film_comment_fragment, null);
		hostActivity = getActivity();
		commentListView = (ListView) view.findViewById(R.id.listComment);
		progressBarLayout = (LinearLayout) view
				.findViewById(R.id.ll_progressBar);
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
		notCommentLayout = (LinearLayout) view
				.findViewById(R.id.NotCommentLayout);
		View footerView = hostActivity.getLayoutInflater().inflate(
				R.layout.list_footer, null);
		loadMoreView = (LinearLayout) footerView.findViewById(R.id.textLoad);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.setProbar);
		commentListView.addFooterView(footerView);
		emptyView = (TextView) view.findViewById(R.id.tv_list_empty);
		noContentLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		loadMoreView.setOnClickListener(this);
		commentListView.setOnScrollListener(this);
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
}
