/*
 * Serves as the invite hub, with tiles for friends, shake, messages, favourite films, blacklist
 * and personal info, plus two count badges. Each tile click logs a ClickStatistics event and opens
 * its screen. The friends and shake tiles first check for stored user info, handing a tag to
 * ManagerActionTask when none exists, and then pass the privacy-info check. On every resume the
 * badges are drawn at once from the stored friend and dating counts; NewsNumTask then fetches
 * fresh counts, stores them and redraws. Back reports RESULT_OK to the caller.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.NewsNumTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.ContactUtil;
import com.mellerex.efilm.model.yy.NewsNum;

public class InviteManagerAct extends BaseActivity2 implements View.OnClickListener {
	
	private static final String TAG = InviteManagerAct.class.getSimpleName();
	
	Activity activity;
	
	private RelativeLayout inviteFriendsLayout;
	private RelativeLayout shakeLayout;
	private RelativeLayout msgLayout;
	private LinearLayout privacyInfoLayout;
	private LinearLayout myFavoriteLayout;
	private LinearLayout blacklistLayout;
	
	
	/**
	 * Badge containers and their count texts; refreshNewsBadges toggles the containers and writes
	 * the texts.
	 */
	private RelativeLayout friendNewsLayout;
	private RelativeLayout datingNewsLayout;
	private TextView friendNewsText;
	private TextView datingNewsText;
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.title_invite);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Logs the back event before setting RESULT_OK and finishing, so a caller that used
		// startActivityForResult gets RESULT_OK with no data intent.
		ClickStatistics.onEvent("0610020628", "点击我的-约影-点击返回");
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.rl_invite_friends:
			ClickStatistics.onEvent("0610020622", "点击我的-约影-约好友");
			RepositoryManager.getInstance();
			// Without stored user info the choice is deferred to ManagerActionTask tagged
			// "invite_friends"; with it, the friend list opens behind the privacy check.
			if (RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo() == null){
				new ManagerActionTask(this, "invite_friends").execute(new String[0]);
			} else {
				openFriendList();
			}
			break;
		case R.id.rl_shake:
			ClickStatistics.onEvent("0610020623", "点击我的-约影-点击摇一摇");
			RepositoryManager.getInstance();
			if (RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo() == null){
				new ManagerActionTask(this, "shake").execute(new String[0]);
			} else {
				openShakeAct();
			}
			break;
		case R.id.rl_msg:
			// Messages, favourites, blacklist and personal info open directly, with no user-info
			// or privacy check.
			ClickStatistics.onEvent("0610020624", "点击我的-约影-点击约影消息");
			Intent intent = new Intent(activity, InviteMsgAct.class);
			startActivity(intent);
			break;
		case R.id.ll_myFavorite:
			ClickStatistics.onEvent("0610020625", "点击我的-约影-点击我想看的电影");
			startActivity(new Intent(activity, FavoriteFilmListAct.class));
			break;
		case R.id.ll_blacklist:
			ClickStatistics.onEvent("0610020626", "点击我的-约影-点击点击黑名单管理");
			startActivity(new Intent(activity, BlacklistAct.class));
			break;
		case R.id.ll_privacy_info:
			ClickStatistics.onEvent("0610020627", "点击我的-约影-点击个人信息");
			startActivity(new Intent(activity, PrivacyInfoSetAct.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.invite_manager_act);
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		// layout
		inviteFriendsLayout = (RelativeLayout) findViewById(R.id.rl_invite_friends);
		shakeLayout = (RelativeLayout) findViewById(R.id.rl_shake);
		msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
		privacyInfoLayout = (LinearLayout) findViewById(R.id.ll_privacy_info);
		myFavoriteLayout = (LinearLayout) findViewById(R.id.ll_myFavorite);
		blacklistLayout = (LinearLayout) findViewById(R.id.ll_blacklist);
		
		friendNewsLayout = (RelativeLayout) findViewById(R.id.rl_friend_news_num);
		friendNewsText = (TextView) findViewById(R.id.tv_friend_news_num);
		datingNewsLayout = (RelativeLayout) findViewById(R.id.rl_dating_news_num);
		datingNewsText = (TextView) findViewById(R.id.tv_dating_news_num);
		
		// listener
		inviteFriendsLayout.setOnClickListener(this);
		shakeLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		myFavoriteLayout.setOnClickListener(this);
		blacklistLayout.setOnClickListener(this);
		privacyInfoLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Drawing from the stored counts first shows the last known numbers at once, since the
		// fresh fetch may arrive later or never.
		refreshNewsBadges();
		
		NewsNumTask task = new NewsNumTask(activity, new TaskListener() {
			@Override
			public void onPreExecute() {}
			@Override
			public void onPostExecute(Object result) {
				NewsNum newsNum = (NewsNum) result;
				// Counts are stored and redrawn only on a "00" reply; otherwise the badges keep
				// the stored values. Storing the friend count also feeds the badge on
				// InviteFriendsAct, which reads the same setting.
				if (newsNum != null && "00".equals(newsNum.result)){
					RepositoryManager.getInstance();
					RepositoryManager.getInstance().getSettingsRepository(activity).setNewFriendNum(newsNum.friendNewsNum);
					
					RepositoryManager.getInstance();
					RepositoryManager.getInstance().getSettingsRepository(activity).setNewDatingNum(newsNum.datingNewsNum);
					
					refreshNewsBadges();
				}
			}
		});
		task.execute(new String[0]);
	}
	
	/**
	 * Same privacy gate as openFriendList: without privacy info the user lands on
	 * PrivacyInfoSetAct. Unlike the film invite screen, no film id is passed to the shake screen.
	 */
	final void openShakeAct(){
		if (ContactUtil.hasPrivacyInfo(activity)) {
			Intent intent = new Intent(activity, InviteShakeAct.class);
			startActivity(intent);
		} else {
			startActivity(new Intent(activity, PrivacyInfoSetAct.class));
		}
	}
	
	final void openFriendList(){
		if (ContactUtil.hasPrivacyInfo(activity)) {
			startActivity(new Intent(activity, InviteFriendsAct.class));
		} else {
			startActivity(new Intent(activity, PrivacyInfoSetAct.class));
		}
	}

	/**
	 * Both badges follow the same rule: a count of 0 or less hides the badge, 1 to 99 shows the
	 * number, and anything above 99, such as 120, shows "N".
	 */
	final void refreshNewsBadges(){
		// 新动态
		RepositoryManager.getInstance();
		int newsNum = RepositoryManager.getInstance().getSettingsRepository(activity).getNewFriendNum();
		if (newsNum > 0){
			if (newsNum > 99){
				friendNewsText.setText("N");
			} else {
				friendNewsText.setText(String.valueOf(newsNum));
			}
			friendNewsLayout.setVisibility(View.VISIBLE);
		} else {
			friendNewsLayout.setVisibility(View.GONE);
		}
		
		// 新信息
		RepositoryManager.getInstance();
		int datingNewsNum = RepositoryManager.getInstance().getSettingsRepository(activity).getNewDatingNum();
		if (datingNewsNum > 0){
			if (datingNewsNum > 99){
				datingNewsText.setText("N");
			} else {
				datingNewsText.setText(String.valueOf(datingNewsNum));
			}
			datingNewsLayout.setVisibility(View.VISIBLE);
		} else {
			datingNewsLayout.setVisibility(View.GONE);
		}
	}
}
