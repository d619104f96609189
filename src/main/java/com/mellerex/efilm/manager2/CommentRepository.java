/*
 * Remembers which comment texts a user has saved, using one private preferences file per user id.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;

public class CommentRepository {
	private static final String TAG = CommentRepository.class.getSimpleName();

	private static CommentRepository instance;
	private Context context = null;
	private SharedPreferences preferences = null;

	private CommentRepository(Context context) {
		this.context = context;
	}

	private CommentRepository() {
	}

	public synchronized static CommentRepository getInstance(Context context) {
		if (instance == null) {
			instance = new CommentRepository(context);
		}
		return instance;
	}

	/**
	 * 保存评论信息缓存
	 */
	public void saveComment(String userId, String comment) {
		// The comment text is both key and value, so saving the same text twice leaves a single
		// entry. A null userId becomes "null" in the file name through string concatenation.
		SharedPreferences pre = context.getSharedPreferences("comment_user" + userId, Context.MODE_PRIVATE);
		pre.edit().putString(comment, comment).commit();
	}

	/**
	 * 获取评论信息缓存
	 */
	public String getComment(String userId, String comment) {
		SharedPreferences pre = context.getSharedPreferences("comment_user" + userId, Context.MODE_PRIVATE);
		// Returns the text itself if that user saved it before, otherwise "", which lets callers
		// test whether it was saved earlier.
		return pre.getString(comment, "");
	}

}
