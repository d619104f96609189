package com.mellerex.efilm.activity.fragment;

import android.widget.Toast;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.FlimPraiseResult;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.LoadingDialog;

final class FilmCommentFragment$6 implements TaskListener {
	final FilmCommentFragment fragment;
	private final int position;
	private final String userId;
	private final String commentId;

	FilmCommentFragment$6(FilmCommentFragment filmcommentfragment,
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
				fragment.criticsList
						.get(position).praiseNum = ""
						+ (Integer
								.valueOf(fragment.criticsList
										.get(position).praiseNum) + 1);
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
