package com.mellerex.efilm.activity.yy;

import android.content.Context;

import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.Friend;

import java.util.List;

/** The blacklisted people, in the rows of the other people lists. */
class BlacklistAdapter extends FriendAdapter {

	BlacklistAdapter(Context context, List<Friend> friends) {
		super(context, friends);
	}
}
