/*
 * Shows the results of matching the user's contacts. onCreate finds the views, reads film_id and
 * film_name from the intent and starts LoadMatchResultsTask. Tapping a row in newVersionList opens
 * FriendDetailAct, and the no-app-user button opens NoYxtUserAct with contactsResults. When either
 * screen returns, onActivityResult clears the new marker on every friend in adapter. The right
 * title icon builds a bottom popup menu: one button invites more friends by SMS, and the other,
 * depending on the invite_film_set_complete extra, either goes back or asks for confirmation and
 * then runs StopMatchTask.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.model.yy.ContactsResults;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.util.ContactUtil;
import com.mellerex.efilm.view.MyListView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;

public class MatchCompleteAct extends BaseActivity2 implements View.OnClickListener {
	private static final String TAG = MatchCompleteAct.class.getSimpleName();
	Activity activity;
	LinearLayout progressLayout;
	TextView emptyText;
	MyListView newVersionList, oldVersionList;
	Button noYxtUserButton;
	ScrollView scrollView;
	TextView oldVersionTip;
	ContactsResults contactsResults;
	boolean inviteSetComplete;
	private String filmId, filmName;
	FriendAdapter adapter;

	/**
	 * Sets isNew to "0" on every friend and redraws the list, so rows lose their new marker once
	 * the user comes back from a screen opened here.
	 */
	private void clearNewFlags() {
		if (adapter != null && adapter.friends != null) {
			for (int i = 0; i < adapter.friends.size(); i++) {
				adapter.friends.get(i).isNew = "0";
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.match_complete);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.btn_dot);
		rightIcon.setVisibility(View.INVISIBLE);
		rightIcon.setOnClickListener(this);
	}

	/**
	 * Runs for every screen that returns, whatever the request or result code, so opening either a
	 * friend detail or NoYxtUserAct clears the new markers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		clearNewFlags();
	};

	/**
	 * Calls finish directly instead of passing the back press to the superclass.
	 */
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
		case R.id.iv_rightIcon: {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.invite_popup_menu, null);
			// The window is full-screen and focusable, so it receives key events; the key listener
			// below has to handle back itself and dismiss the window.
			final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			window.setFocusable(true);
			// The content view must be focusable in touch mode for its key listener to receive the
			// back key.
			layout.setFocusableInTouchMode(true);
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && window.isShowing()) {
						window.dismiss();
						result = true;
					}
					return result;
				}
			});
			final TextView tvView = (TextView) layout.findViewById(R.id.tv);
			final LinearLayout layoutView = (LinearLayout) layout.findViewById(R.id.ll_content);
			Animation in = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
			Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade);
			layoutView.setAnimation(in);
			tvView.setAnimation(fade);
			// A background drawable is set together with outside touches, so touches outside the
			// window's content are reported, and the interceptor dismisses the window on
			// ACTION_OUTSIDE.
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg2));
			window.setOutsideTouchable(true);
			window.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						window.dismiss();
						result = true;
					}
					return result;
				}
			});
			// Anchored to the view with id bg, at the bottom edge with no offset.
			window.showAtLocation((View) findViewById(R.id.bg), Gravity.BOTTOM, 0, 0);
			window.update();
			Button cancel = (Button) layout.findViewById(R.id.btn_cancel);
			Button invite = (Button) layout.findViewById(R.id.btn1);
			invite.setText(R.string.invite_more_friends);
			invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes an empty recipient string and the recommended SMS text from
					// contactsResults.
					ContactUtil.sendSms(activity, "", contactsResults.recommendSms);
				}
			});
			Button exitButton = (Button) layout.findViewById(R.id.btn2);
			exitButton.setBackgroundResource(R.drawable.red_btn_invite_selector);
			// The extra sets both the button's label and what its click does. When true, the
			// button is hidden and its click would go back; when false, it reads stop_use and asks
			// for confirmation first.
			inviteSetComplete = getIntent().getBooleanExtra("invite_film_set_complete", false);
			if (inviteSetComplete) {
				exitButton.setVisibility(View.GONE);
				exitButton.setText(R.string.finish);
			} else {
				exitButton.setText(R.string.stop_use);
			}
			exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inviteSetComplete) {
						onBackPressed();
					} else {
						AppUtils.showDialog(activity, getString(R.string.stop_match_contacts), getString(R.string.sure_quit_contact),
								getString(R.string.stop_use), true, getString(R.string.cancel), new MessageDialog.MenuClickListener() {
									@Override
									public void onMenuClick(MessageDialog dialog, int which) {
										// Only choice 1 starts StopMatchTask.
										if (which == 1) {
										StopMatchTask task = new StopMatchTask(MatchCompleteAct.this);
										task.execute();
										}
									}
								});
					}
				}
			});
			cancel.setText(R.string.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel slides the content out and then hides it, so the view does not snap
					// back into place when the animation ends. The window is dismissed 300 ms
					// later.
					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.menu_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							layoutView.setVisibility(View.INVISIBLE);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									window.dismiss();
								}
							}, 300);
						}
					});
					layoutView.startAnimation(animation);
				}
			});
		}
			break;
		case R.id.tv_noyxtuser:
			// The results object travels as an intent extra. The request code 0 only serves to
			// make onActivityResult run on return.
			Intent intent = new Intent(activity, NoYxtUserAct.class);
			intent.putExtra("invite_film_contacts_results", contactsResults);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.match_complete_act);
		super.onCreate(savedInstanceState);
		activity = this;
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		emptyText = (TextView) findViewById(R.id.tv_noContent);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		newVersionList = (MyListView) findViewById(R.id.listNewVersison);
		oldVersionList = (MyListView) findViewById(R.id.listOldVersion);
		// The old-version list is disabled, so its rows take no clicks; only newVersionList opens
		// friend details.
		oldVersionList.setEnabled(false);
		noYxtUserButton = (Button) findViewById(R.id.tv_noyxtuser);
		oldVersionTip = (TextView) findViewById(R.id.tv_oldversion_tip);

		noYxtUserButton.setOnClickListener(this);
		newVersionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, FriendDetailAct.class);
				// getItemAtPosition looks the item up through the list's own adapter at the
				// clicked position.
				Friend friend = (Friend) parent.getItemAtPosition(position);
				intent.putExtra("user_id", friend.userId);
				startActivityForResult(intent, 0);
			}
		});
		filmId = getIntent().getStringExtra("film_id");
		filmName = getIntent().getStringExtra("film_name");
		// Loads the match results in the background; the views found above are the ones the
		// results are shown in.
		LoadMatchResultsTask task = new LoadMatchResultsTask(this);
		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
