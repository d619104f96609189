package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SocialTask;

/** Stops the address-book match (the server drops the uploaded book); MatchCompleteAct closes. */
class StopMatchTask extends SocialTask<BaseResult> {

	private final MatchCompleteAct act;

	StopMatchTask(MatchCompleteAct act) {
		super(act, "userStopMatch", BaseResult.class);
		this.act = act;
	}

	@Override
	protected void onResult(BaseResult result) {
		if (succeeded(result)) {
			RepositoryManager.getInstance().getSettingsRepository(act).setHaveUploadContact(false);
			act.finish();
		}
	}
}
