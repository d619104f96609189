package com.mellerex.efilm.activity.yy;

import android.view.View;

import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SocialTask;

/** Forgets the people the user's shakes found; InviteShakeAct shows its shake picture again. */
class ClearShakeFriendsTask extends SocialTask<BaseResult> {

	private final InviteShakeAct act;

	ClearShakeFriendsTask(InviteShakeAct act) {
		super(act, "userClearShake", BaseResult.class);
		this.act = act;
	}

	@Override
	protected void onResult(BaseResult result) {
		if (succeeded(result)) {
			act.adapter = null;
			act.listView.setAdapter(null);
			act.listView.setVisibility(View.GONE);
			act.emptyText.setVisibility(View.GONE);
			act.emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
