/*
 * Lists the contacts who are not Yxt users, taken from a ContactsResults passed in the
 * "invite_film_contacts_results" intent extra. Without that extra the screen shows only the
 * empty-content text; otherwise the list view gets a NoYxtUserAdapter over its noYxtUsers field.
 * The progress layout is hidden in both cases because the data arrives complete with the intent.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.model.yy.ContactsResults;

/**
 * 非Yxt用户的通讯录联系人列表界面
 *
 */
public class NoYxtUserAct extends BaseActivity2 implements View.OnClickListener {

	private static final String tag = NoYxtUserAct.class.getSimpleName();
	
	Activity activity;
	private LinearLayout progressLayout;
	private TextView emptyText;
	private ListView listView;
	
	ContactsResults contactsResults;

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.no_yxt_users);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Calls finish directly, so the title back icon and the system back key close the screen
		// the same way.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_leftIcon:
				onBackPressed();
				break;
		}
	}


	/********************************** 初始化start ****************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_list);
		super.onCreate(savedInstanceState);
		activity = this;

		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		emptyText = (TextView) findViewById(R.id.tv_noContent);
		listView = (ListView) findViewById(android.R.id.list);
		
		contactsResults = (ContactsResults) getIntent().getSerializableExtra("invite_film_contacts_results");
		if (contactsResults == null) {
			progressLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			progressLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			// The adapter receives this activity twice, as the context and as the activity field,
			// which hold the same object.
			listView.setAdapter(new NoYxtUserAdapter(this, activity, contactsResults.noYxtUsers));
		}
		
	}
	/********************************** 初始化end ******************************************/
}
