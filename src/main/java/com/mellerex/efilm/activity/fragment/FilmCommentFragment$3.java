package com.mellerex.efilm.activity.fragment;

import android.view.View;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CommentListAdapter;
import com.mellerex.efilm.model.AddCommentResult;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.LoadingDialog;

final class FilmCommentFragment$3 implements TaskListener {
	final FilmCommentFragment fragment;
	private final String content;
	private final String score;

	FilmCommentFragment$3(FilmCommentFragment filmcommentfragment,
			String s, String s1) {
		fragment = filmcommentfragment;
		content = s;
		score = s1;
		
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
		AddCommentResult result ;
		result = (AddCommentResult) obj;
		fragment.dismissProgressDialog();
		String message = fragment.getString(R.string.str_operation_failed);
		boolean isSuccess = false;
			if (result != null) {
				message = result.reson;
				if (isSuccess = ""
						.equals(result.result)) { // 评论成功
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
