package com.mellerex.efilm.activity.yy;

import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.model.yy.FriendsResults;

import java.util.List;

/** The people the user has blacklisted, into BlacklistAct's list. */
class BlacklistLoadTask extends PeopleLoadTask {

	private final BlacklistAct act;

	BlacklistLoadTask(BlacklistAct act) {
		super(act, "qryBlacklist", act.progressBar, act.noContentView, act.listView);
		this.act = act;
	}

	@Override
	FriendAdapter adapter(List<Friend> friends) {
		return new BlacklistAdapter(act, friends);
	}

	@Override
	void shown(FriendsResults result, FriendAdapter adapter) {
		act.adapter = (BlacklistAdapter) adapter;
	}
}
