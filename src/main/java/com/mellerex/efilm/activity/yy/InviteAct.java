/*
 * Shows a film's invite screen: a friend list loaded by FriendsLoadTask, a bottom button, and
 * shake detection, each of which leads to another invite screen. On create it first makes sure the
 * stored contact-upload flag is known. It asks InviteStatusTask only when that flag is false, then
 * loads friends with the film id and name from the launching intent and sets the bottom button
 * label from the flag. Bottom click, list tap and shake all check for stored user info first:
 * without it they hand a tag to ClickActionTask, and with it they go through the privacy-info
 * check in the open methods. The shake sensor runs only between onResume and onPause or onStop.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.sensor.ShakeListener;
import com.mellerex.efilm.sensor.ShakeManager;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.InviteStatusTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.ContactUtil;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.model.yy.FriendsResults;
import com.mellerex.efilm.model.yy.InviteResult;
import com.mellerex.efilm.view.MyListView;

public class InviteAct extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = InviteAct.class.getSimpleName();
	Activity activity;
	
	// content
	LinearLayout progressBar;
	TextView noContentView;
	MyListView listView;
	
	private RelativeLayout bottomCenterLayout;
	private ImageView bottomCenterIcon;
	private TextView bottomCenterText;
	
	private ShakeManager shakeManager;
	
	/**
	 * Read from the "film_id" and "film_name" extras in onCreate and passed on to the friend load,
	 * the contact match screen and the shake screen; null when the intent lacks them.
	 */
	String filmId;
	String filmName;
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.title_invite);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	/**
	 * Stops the sensor first, so further shake events are ignored until onResume starts it again.
	 * Then, with no user info, it defers to ClickActionTask tagged "shake"; otherwise it opens the
	 * shake screen.
	 */
	public final void onShake() {
		stopShaking();
		RepositoryManager.getInstance();
		if (RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo() == null){
			new ClickActionTask(this, "shake").execute(new String[0]);
		} else {
			openShake();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.bottom_center_rl:
			RepositoryManager.getInstance();
			if (RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo() == null){
				new ClickActionTask(this, "bottom_click").execute(new String[0]);
			} else {
				openInviteFlow();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views, including the title bar ones used
		// in initTitleBar, already exist if the base class looks them up there.
		setContentView(R.layout.invite_act);
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		// content layout
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		noContentView = (TextView) findViewById(R.id.tv_noContent);
		listView = (MyListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		
		// bottom button
		bottomCenterLayout = (RelativeLayout) findViewById(R.id.bottom_center_rl);
		bottomCenterLayout.setOnClickListener(this);
		bottomCenterLayout.setBackgroundResource(R.drawable.btn1_selector);
		bottomCenterLayout.setVisibility(View.VISIBLE);
		bottomCenterIcon = (ImageView) findViewById(R.id.bottom_center_iv);
		bottomCenterIcon.setImageResource(R.drawable.yy_bottom_contacts);
		bottomCenterText = (TextView) findViewById(R.id.bottom_center_tv);
		
		// shake manager
		shakeManager = new ShakeManager(this);
		shakeManager.setOnShakeListener(new ShakeListener() {
			@Override
			public void onShake() {
				InviteAct.this.onShake();
			}
		});
		
		// filmId
		filmId = getIntent().getStringExtra("film_id");
		filmName = getIntent().getStringExtra("film_name");
		// load data
		RepositoryManager.getInstance();
		// Only a false flag triggers a server query; once the flag is true the list loads at once.
		// In the async branch the friend load and button refresh wait for the status reply.
		if (!RepositoryManager.getInstance().getSettingsRepository(activity).isHaveUploadContact()){
			InviteStatusTask task = new InviteStatusTask(activity);
			task.setTaskListener(new TaskListener() {
				@Override
				public void onPreExecute() {}
				@Override
				public void onPostExecute(Object result) {
					InviteResult inviteResult = (InviteResult) result;
					// Counts as uploaded only when the reply exists, has result "00" and has
					// isExists "1". A null reply or any other code stores false, so a failed query
					// still leads to the list load below.
					boolean invited = (inviteResult != null && "00".equals(inviteResult.result) && "1".equals(inviteResult.isExists));
					if (invited){
						RepositoryManager.getInstance();
						RepositoryManager.getInstance().getSettingsRepository(activity).setHaveUploadContact(true);
					} else {
						RepositoryManager.getInstance();
						RepositoryManager.getInstance().getSettingsRepository(activity).setHaveUploadContact(false);
					}
					new FriendsLoadTask(InviteAct.this).execute(filmId, filmName);
					refreshBottomButton();
				}
			});
			task.execute(new String[0]);
		} else {
			new FriendsLoadTask(this).execute(filmId, filmName);
			refreshBottomButton();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RepositoryManager.getInstance();
		if (RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo() == null) {
			// Passes the adapter view and row position along with the tag, as openFriendDetail
			// needs both to find the tapped friend.
			new ClickActionTask(this, "friend_detail", parent, position).execute(new String[0]);
		} else {
			openFriendDetail(parent, position);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopShaking();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The upload flag may have changed on a screen opened from here, so the label is redrawn
		// before the sensor that onShake, onPause or onStop stopped is restarted.
		refreshBottomButton();
		if (shakeManager != null){
			shakeManager.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopShaking();
	}
	
	/**
	 * Without privacy info the user goes to PrivacyInfoSetAct instead; otherwise the Friend at
	 * position supplies the "user_id" extra for FriendDetailAct.
	 */
	final void openFriendDetail(AdapterView<?> parent, int position){
		if (ContactUtil.hasPrivacyInfo(activity)) {
			Intent intent = new Intent(activity, FriendDetailAct.class);
			intent.putExtra("user_id", ((Friend) parent.getItemAtPosition(position)).userId);
			startActivity(intent);
		} else {
			startActivity(new Intent(activity, PrivacyInfoSetAct.class));
		}
	}
	
	private void stopShaking() {
		if (shakeManager != null){
			shakeManager.stop();
		}
	}
	
	/**
	 * Two gates in order: privacy info first, then the upload flag. A user with no contacts
	 * uploaded goes to MatchContactsAct with the film id and name; one who has uploaded goes
	 * straight to InviteFriendsAct with no extras.
	 */
	final void openInviteFlow(){
		if (ContactUtil.hasPrivacyInfo(activity)) {
			RepositoryManager.getInstance();
			if (!RepositoryManager.getInstance().getSettingsRepository(activity).isHaveUploadContact()){
				Intent intent = new Intent(activity, MatchContactsAct.class);
				intent.putExtra("film_id", filmId);
				intent.putExtra("film_name", filmName);
				startActivity(intent);
			} else {
				startActivity(new Intent(activity, InviteFriendsAct.class));
			}
		} else {
			startActivity(new Intent(activity, PrivacyInfoSetAct.class));
		}
		
	}

	final void openShake(){
		if (ContactUtil.hasPrivacyInfo(activity)) {
			Intent intent = new Intent(activity, InviteShakeAct.class);
			intent.putExtra("film_id", filmId);
			startActivity(intent);
		} else {
			startActivity(new Intent(activity, PrivacyInfoSetAct.class));
		}
	}

	/**
	 * Uploaded contacts hide the contacts icon and offer inviting more friends; otherwise the icon
	 * shows and the label offers adding friends from contacts.
	 */
	final void refreshBottomButton(){
		RepositoryManager.getInstance();
		if (RepositoryManager.getInstance().getSettingsRepository(activity).isHaveUploadContact()){
			bottomCenterIcon.setVisibility(View.GONE);
			bottomCenterText.setText(R.string.invite_more_friends);
		} else {
			bottomCenterIcon.setVisibility(View.VISIBLE);
			bottomCenterText.setText(R.string.add_friends_from_contacts);
		}
	}

	FriendsResults friendsResults;
}
