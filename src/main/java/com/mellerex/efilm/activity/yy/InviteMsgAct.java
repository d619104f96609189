package com.mellerex.efilm.activity.yy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.model.yy.FriendsResults;

/**
 * The invitations the user received: who invited them to which films, newest first. Loading them
 * reads them (the unread badge goes to 0); a row opens the inviter's page.
 */
public class InviteMsgAct extends BaseActivity2 implements View.OnClickListener {

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.yy_invite_msgs);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_list);
		super.onCreate(savedInstanceState);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InviteMsgAct.this, FriendDetailAct.class);
				intent.putExtra("user_id", ((Friend) parent.getItemAtPosition(position)).userId);
				startActivity(intent);
			}
		});
		new PeopleLoadTask(this, "qryInviteMsgs", findViewById(R.id.ll_progressBar), findViewById(R.id.tv_noContent), list) {
			@Override
			void shown(FriendsResults result, FriendAdapter adapter) {
				if (result != null && "00".equals(result.result)) {
					RepositoryManager.getInstance().getSettingsRepository(InviteMsgAct.this).setNewDatingNum(0);
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
