package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SocialTask;

/** Adds films (argument: comma-joined ids) to those the user wants to see; FavoriteFilmAddAct then returns. */
class AddFavoriteTask extends SocialTask<BaseResult> {

	private final FavoriteFilmAddAct act;

	AddFavoriteTask(FavoriteFilmAddAct act) {
		super(act, "userAddFavoriteFilms", BaseResult.class, "filmIds");
		this.act = act;
	}

	@Override
	protected void onResult(BaseResult result) {
		if (succeeded(result)) {
			act.haveAdded = true;
			act.onBackPressed();
		}
	}
}
