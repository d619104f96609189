package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.AddReplyResult;
import com.mellerex.efilm.model.Reply;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;

final class FilmCommentFragment$4 implements TaskListener {
	final FilmCommentFragment fragment;

	FilmCommentFragment$4(FilmCommentFragment filmcommentfragment) {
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
				if (null == fragment.criticsList
						.get(fragment.replyPosition).replyList) {
					fragment.criticsList.get(fragment.replyPosition).replyList = new ArrayList<Reply>();
				}
				fragment.criticsList.get(fragment.replyPosition).replyList
						.add(0, reply);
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
