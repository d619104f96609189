package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.UserInfoSyncTask;

/**
 * A tap of InviteManagerAct made while no profile of the user is stored: loads it (with the
 * account) from the server, then does what was tapped: "shake" the shake screen, else the friends.
 */
class ManagerActionTask extends UserInfoSyncTask {

	final Activity activity;
	final String action;

	ManagerActionTask(Activity activity, String action) {
		super(activity);
		this.activity = activity;
		this.action = action;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return syncUserInfo(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId);
	}

	@Override
	protected void onResult(Boolean loaded) {
		if (loaded) {
			perform();
		} else {
			Toast.makeText(activity, R.string.yy_profile_failed, Toast.LENGTH_SHORT).show();
		}
	}

	void perform() {
		InviteManagerAct act = (InviteManagerAct) activity;
		if ("shake".equals(action)) {
			act.openShakeAct();
		} else {
			act.openFriendList();
		}
	}
}
