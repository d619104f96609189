package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.FriendsResults;

/** The user's friends, into InviteFriendsAct's list. */
class InviteFriendsLoadTask extends PeopleLoadTask {

	private final InviteFriendsAct act;

	InviteFriendsLoadTask(InviteFriendsAct act) {
		super(act, "qryFriends", act.progressBar, act.noContentView, act.friendsList);
		this.act = act;
	}

	@Override
	void shown(FriendsResults result, FriendAdapter adapter) {
		act.friendsAdapter = adapter;
	}
}
