/*
 * Lists the user's friends for inviting and keeps the list in step with changes made on a friend's
 * detail screen. InviteStatusTask is asked only while the stored contact-upload flag is false, and
 * only a "00" reply lets InviteFriendsLoadTask run; any other reply shows the empty view. A row
 * tap records the tapped Friend in selectedFriend and opens FriendDetailAct with request 3000,
 * which onActivityResult uses to drop that friend. The new-friend badge is redrawn from the stored
 * count on create and on each resume.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.InviteStatusTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.ContactUtil;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.model.yy.InviteResult;

public class InviteFriendsAct extends BaseActivity2 implements View.OnClickListener {
	
	private static final String TAG = InviteFriendsAct.class.getSimpleName();
	
	Activity activity;
	
	String filmId;
	
	// bottom
	LinearLayout toContactsLayout;
	private RelativeLayout newMsgLayout;
	private TextView newMsgText;
	
	// content
	LinearLayout progressBar;
	TextView noContentView;
	ListView friendsList;
	
	FriendAdapter friendsAdapter;
	
	/**
	 * The friend whose detail screen was opened last. onActivityResult removes this exact object
	 * from the adapter list, so it must be the instance the adapter holds.
	 */
	Friend selectedFriend;
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.invite_friend);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.btn_sms);
		rightIcon.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request 3000 is handled. A detail screen that reports "deleteFriend"
		// or "add_blacklist" under "friendStatusChanged" makes the row vanish without a reload,
		// and removing the last row swaps the list for the empty view.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 3000:
				Bundle bundle = data.getExtras();
				if (bundle != null){
					String friendStatusChanged = bundle.getString("friendStatusChanged");
					if (!TextUtils.isEmpty(friendStatusChanged)){
						if (friendStatusChanged.equals("deleteFriend")
								|| friendStatusChanged.equals("add_blacklist")){
							if (friendsAdapter != null
									&& friendsAdapter.friends != null
									&& selectedFriend != null){
								friendsAdapter.friends.remove(selectedFriend);
								friendsAdapter.notifyDataSetChanged();
								if (friendsAdapter.friends.size() == 0){
									friendsList.setVisibility(View.GONE);
									noContentView.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.iv_rightIcon:
			// Sends an invite SMS through ContactUtil with an empty string and the filmId field.
			ContactUtil.sendInviteSms(activity, "", filmId);
			break;
		case R.id.ll_toContacts:
			RepositoryManager.getInstance();
			// Before any upload the user is sent to contact matching; after it, MatchCompleteAct
			// opens with "invite_film_set_complete" set to false.
			if (!RepositoryManager.getInstance().getSettingsRepository(activity).isHaveUploadContact()){
				startActivity(new Intent(activity, MatchContactsAct.class));
			} else {
				Intent intent = new Intent(activity, MatchCompleteAct.class);
				intent.putExtra("invite_film_set_complete", false);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.invite_friends);
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		// content layout
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		noContentView = (TextView) findViewById(R.id.tv_noContent);
		toContactsLayout = (LinearLayout) findViewById(R.id.ll_toContacts);
		newMsgLayout = (RelativeLayout) findViewById(R.id.rl_newMsg);
		newMsgText = (TextView) findViewById(R.id.tv_newMsg);
		friendsList = (ListView) findViewById(android.R.id.list);
		toContactsLayout.setOnClickListener(this);
		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Friend friend = (Friend) friendsList.getAdapter().getItem(position);
				Intent intent = new Intent(activity, FriendDetailAct.class);
				intent.putExtra("user_id", friend.userId);
				startActivityForResult(intent, 3000);
				selectedFriend = friend;
			}
		});
		// load
		RepositoryManager.getInstance();
		if (!RepositoryManager.getInstance().getSettingsRepository(activity).isHaveUploadContact()){
			InviteStatusTask task = new InviteStatusTask(activity);
			task.setTaskListener(new TaskListener() {
				@Override
				public void onPreExecute() {}
				@Override
				public void onPostExecute(Object result) {
					InviteResult inviteResult = (InviteResult) result;
					// Unlike the film invite screen, a failed reply leaves the stored flag as it
					// was and loads nothing, showing only the empty view.
					if (inviteResult != null && "00".equals(inviteResult.result)){
						boolean invited = "1".equals(inviteResult.isExists);
						RepositoryManager.getInstance();
						RepositoryManager.getInstance().getSettingsRepository(activity).setHaveUploadContact(invited);
						new InviteFriendsLoadTask(InviteFriendsAct.this).execute(new String[0]);
						refreshNewMsgBadge();
					} else {
						noContentView.setVisibility(View.VISIBLE);
					}
				}
			});
			task.execute(new String[0]);
		} else {
			new InviteFriendsLoadTask(this).execute(new String[0]);
			refreshNewMsgBadge();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshNewMsgBadge();
	}
	
	/**
	 * Values above 99 show "N" to fit the badge: 150 gives "N", 7 gives "7", and 0 or less hides
	 * the badge.
	 */
	final void refreshNewMsgBadge(){
		RepositoryManager.getInstance();
		int newMsgNum = RepositoryManager.getInstance().getSettingsRepository(activity).getNewFriendNum();
		if (newMsgNum > 0){
			if (newMsgNum > 99){
				newMsgText.setText("N");
			} else {
				newMsgText.setText(String.valueOf(newMsgNum));
			}
			newMsgLayout.setVisibility(View.VISIBLE);
		} else {
			newMsgLayout.setVisibility(View.GONE);
		}
	}
}
