/*
 * Stores comment strings in one private preferences file per user, named comment_user plus the
 * user id, with the comment string as both key and value. Saving ("42", "hi") writes hi=hi to
 * comment_user42; reading ("42", "hi") then gives "hi", and any unsaved string gives "".
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 用户评论缓存
 * 
 */
public class UserCommentCache {
	private Context context;
	private static UserCommentCache instance;
	private static final String TAG = UserCommentCache.class.getSimpleName();
	private SharedPreferences prefs = null;

	private UserCommentCache() {
	}

	private UserCommentCache(Context context) {
		this.context = context;
	}

	public static synchronized UserCommentCache getInstance(Context context) {
		if (instance == null) {
			instance = new UserCommentCache(context);
		}
		return instance;
	}

	/**
	 * 保存用户评论
	 * 
	 * @param url_userid
	 * @param obj_commentpara
	 */
	public final void saveUserComment(final String url_userid,
			final String obj_commentpara) {
		// A null user id is concatenated as the text null into the file name.
		context.getSharedPreferences("comment_user" + url_userid,
				Context.MODE_PRIVATE)
				.edit().putString(obj_commentpara, obj_commentpara).commit();
	}

	/**
	 * 获取用户评论
	 * 
	 * @param url_userid
	 * @param obj_commentpara
	 */
	public final String getUserComment(final String url_userid,
			final String obj_commentpara) {
		// Logs the file name at error level under an empty tag.
		Log.e("", "@@...zkp...getUserComment = comment_user" + url_userid);
		return context.getSharedPreferences("comment_user" + url_userid,
				Context.MODE_PRIVATE).getString(obj_commentpara, "");
	}
}
