package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SocialTask;

/**
 * Blacklists the person FriendDetailAct shows (arguments: user id, name): no longer a friend, and
 * their invitations are refused. Then the screen closes.
 */
class AddBlacklistTask extends SocialTask<BaseResult> {

	private final FriendDetailAct act;

	AddBlacklistTask(FriendDetailAct act) {
		super(act, "userAddBlacklist", BaseResult.class, "userId", "name");
		this.act = act;
	}

	@Override
	protected void onResult(BaseResult result) {
		if (succeeded(result)) {
			act.friendStatusChanged = "add_blacklist";
			act.returnWithResult();
		}
	}
}
