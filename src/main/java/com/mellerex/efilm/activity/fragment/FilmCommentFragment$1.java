package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.AddCommentTask;
import com.mellerex.efilm.task.AddReplyTask;
import com.mellerex.efilm.task.PraiseTask;
import com.mellerex.efilm.task.ReplyListTask;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.CommentDialog;

final class FilmCommentFragment$1 extends Handler {
	final FilmCommentFragment fragment;

	FilmCommentFragment$1(FilmCommentFragment filmcommentfragment) {
		fragment = filmcommentfragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			float score;
			score = msg.getData().getFloat("score");
			int commentScore = (int) score;
			String content = msg.getData().getString("commentContent");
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
						fragment.getActivity(), new FilmCommentFragment$3(
								fragment, content, strScore));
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
				fragment.messageHandler.sendEmptyMessage(2);
			}
			break;
		case 2:
			((InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
			break;
		case 3:
			String commentContent = msg.getData().getString("commentContent");
			if (commentContent != null) {
				fragment.addReplyTask = new AddReplyTask(
						fragment.getActivity(),
						new FilmCommentFragment$4(fragment));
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
				String userId = fragment.loginUserInfo.userId;
				fragment.praiseTask = new PraiseTask(fragment.getActivity(),
						new FilmCommentFragment$6(fragment, position, userId,
								commentId));
				fragment.praiseTask.execute(new String[] { commentId });
			}
			break;
		case 5:
			int position = msg.getData().getInt("position");
			String commentId = msg.getData().getString("commentId");
			fragment.replyListTask = new ReplyListTask(fragment.getActivity(),
					new FilmCommentFragment$5(fragment, position));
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
