package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.FriendsResults;

/**
 * A shake: the server finds the people shaking at the same time (with the screen's film, those who
 * want to see it) and answers everyone the user's shakes have found, newest first.
 */
class LoadShakeFriendsTask extends PeopleLoadTask {

	private final InviteShakeAct act;

	LoadShakeFriendsTask(InviteShakeAct act) {
		super(act, "userShake", act.progressLayout, act.emptyText, act.listView, "filmId");
		this.act = act;
	}

	@Override
	protected FriendsResults doInBackground(Object... args) {
		return super.doInBackground(act.filmId);
	}

	@Override
	void shown(FriendsResults result, FriendAdapter adapter) {
		act.adapter = adapter;
		act.setShakeDone();
		if (adapter != null) {
			act.showList();
		} else {
			act.showNoContent();
		}
	}
}
