package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.model.yy.InviteResult;

/**
 * Whether the user's address book is matched on the server (InviteResult.isExists "1").
 */
public class InviteStatusTask extends SocialTask<InviteResult> {

	public InviteStatusTask(Context context) {
		super(context, "qryInviteStatus", InviteResult.class);
	}

	@SuppressWarnings("unchecked")
	public void setTaskListener(TaskListener listener) {
		setCallback(listener);
	}
}
