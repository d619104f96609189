package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.model.yy.NewsNum;

/**
 * The invite module's counts: new friends and unread invitations.
 */
public class NewsNumTask extends SocialTask<NewsNum> {

	@SuppressWarnings("unchecked")
	public NewsNumTask(Context context, TaskListener listener) {
		super(context, "qryNewsNum", NewsNum.class);
		setCallback(listener);
	}
}
