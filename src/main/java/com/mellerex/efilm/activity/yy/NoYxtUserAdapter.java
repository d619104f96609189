package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.util.ContactUtil;

import java.util.List;

/** Address-book people who do not use the app: name, phone, and a button inviting them by SMS. */
class NoYxtUserAdapter extends FriendAdapter {

	private final NoYxtUserAct act;

	NoYxtUserAdapter(NoYxtUserAct act, Activity activity, List<Friend> users) {
		super(activity, users);
		this.act = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Friend user = friends.get(position);
		View invite = row.findViewById(R.id.btn_invite);
		invite.setVisibility(View.VISIBLE);
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactUtil.sendSms(act, user.phone, act.contactsResults.recommendSms);
			}
		});
		return row;
	}
}
