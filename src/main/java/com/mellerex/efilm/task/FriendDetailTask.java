package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.model.yy.FriendsResults;

/**
 * One person as the user may see them (FriendsResults.friend); the argument is the user id.
 */
public class FriendDetailTask extends SocialTask<FriendsResults> {

	public FriendDetailTask(Context context) {
		super(context, "qryFriendDetail", FriendsResults.class, "userId");
	}
}
