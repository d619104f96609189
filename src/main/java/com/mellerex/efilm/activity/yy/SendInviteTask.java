package com.mellerex.efilm.activity.yy;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SocialTask;

/** Invites a person to films (arguments: user id, film ids and film names, comma-joined). */
class SendInviteTask extends SocialTask<BaseResult> {

	SendInviteTask(FriendDetailAct act) {
		super(act, "userSendInvite", BaseResult.class, "userId", "filmIds", "filmNames");
	}

	@Override
	protected void onResult(BaseResult result) {
		if (succeeded(result)) {
			Toast.makeText(context, R.string.yy_invite_sent, Toast.LENGTH_SHORT).show();
		}
	}
}
