package com.mellerex.efilm.activity.yy;

import android.widget.AdapterView;

/**
 * InviteAct's ManagerActionTask: with the profile loaded, "shake" opens the shake screen,
 * "friend_detail" the tapped friend, else the invite flow.
 */
class ClickActionTask extends ManagerActionTask {

	private AdapterView<?> parent;
	private int position;

	ClickActionTask(InviteAct act, String action) {
		super(act, action);
	}

	ClickActionTask(InviteAct act, String action, AdapterView<?> parent, int position) {
		this(act, action);
		this.parent = parent;
		this.position = position;
	}

	@Override
	void perform() {
		InviteAct act = (InviteAct) activity;
		if ("shake".equals(action)) {
			act.openShake();
		} else if ("friend_detail".equals(action)) {
			act.openFriendDetail(parent, position);
		} else {
			act.openInviteFlow();
		}
	}
}
