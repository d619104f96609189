package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.FriendsResults;

/** InviteAct's friends: with a film (arguments film id, film name), those who want to see it. */
class FriendsLoadTask extends PeopleLoadTask {

	private final InviteAct act;

	FriendsLoadTask(InviteAct act) {
		super(act, "qryFriends", act.progressBar, act.noContentView, act.listView, "filmId", "filmName");
		this.act = act;
	}

	@Override
	void shown(FriendsResults result, FriendAdapter adapter) {
		act.friendsResults = result;
	}
}
