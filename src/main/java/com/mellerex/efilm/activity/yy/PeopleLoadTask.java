package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.model.yy.FriendsResults;
import com.mellerex.efilm.task.SocialTask;

import java.util.List;

/**
 * Loads people (FriendsResults.friends) into a screen's list: the progress view while loading,
 * then the list, or the empty text when there are none or the request failed.
 */
class PeopleLoadTask extends SocialTask<FriendsResults> {

	private final View progress;
	private final View empty;
	private final ListView list;

	PeopleLoadTask(Activity activity, String method, View progress, View empty, ListView list, String... keys) {
		super(activity, method, FriendsResults.class, keys);
		this.progress = progress;
		this.empty = empty;
		this.list = list;
	}

	@Override
	protected void onPreExecute() {
		progress.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
	}

	@Override
	protected void onResult(FriendsResults result) {
		progress.setVisibility(View.GONE);
		boolean some = result != null && "00".equals(result.result) && result.friends != null && !result.friends.isEmpty();
		FriendAdapter adapter = some ? adapter(result.friends) : null;
		list.setAdapter(adapter);
		list.setVisibility(some ? View.VISIBLE : View.GONE);
		empty.setVisibility(some ? View.GONE : View.VISIBLE);
		shown(result, adapter);
	}

	FriendAdapter adapter(List<Friend> friends) {
		return new FriendAdapter(context, friends);
	}

	/** What the screen keeps of the reply; the adapter is null when nobody is listed. */
	void shown(FriendsResults result, FriendAdapter adapter) {
	}
}
