package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.model.ReplyResult;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.LoadingDialog;

final class FilmCommentFragment$5 implements TaskListener {
	final FilmCommentFragment fragment;

	private final int position;

	FilmCommentFragment$5(FilmCommentFragment filmcommentfragment,int position) {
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
					fragment.criticsList.get(position).replyNum = result.sum;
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
		if (isSuccess == false) {
			fragment.showToast("");
		}
	}
}
