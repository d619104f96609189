package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SocialTask;

/** Ends the friendship with the person FriendDetailAct shows (argument: their user id), then closes it. */
class DeleteFriendTask extends SocialTask<BaseResult> {

	private final FriendDetailAct act;

	DeleteFriendTask(FriendDetailAct act) {
		super(act, "userDelFriend", BaseResult.class, "userId");
		this.act = act;
	}

	@Override
	protected void onResult(BaseResult result) {
		if (succeeded(result)) {
			act.friendStatusChanged = "deleteFriend";
			act.returnWithResult();
		}
	}
}
