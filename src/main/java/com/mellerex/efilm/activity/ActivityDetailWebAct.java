package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mellerex.efilm.R;
import com.mellerex.efilm.fragment.ActivityDetailFragment;

/**
 * 活动详情(H5)：装载 ActivityDetailFragment，按 activity_id 加载活动页面。
 * Started by Efilm, MainIndex and JumpHelper with activity_id and common_web_title (the other
 * extras they send are read by nobody here); Back answers RESULT_OK like CommonWebActivity.
 */
public class ActivityDetailWebAct extends FragmentActivity {

	/** The extra name JumpHelper keeps while the page picks a contact (request 108). */
	public static String contactExtra;

	/** A skip URL of the page that waits for a login. */
	public static String pendingSkipUrl;

	/** The page's share config (title, text, link), as the page's script hands it over. */
	static String shareTitle;
	static String shareContent;
	static String shareUrl;

	public static void setShareInfo(String title, String content, String url) {
		shareTitle = title;
		shareContent = content;
		shareUrl = url;
	}

	public static void setShareConfig(String title, String content, String url) {
		setShareInfo(title, content, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_web);
		if (savedInstanceState == null) {
			ActivityDetailFragment fragment = ActivityDetailFragment.newInstance(getIntent().getStringExtra("activity_id"),
					getIntent().getStringExtra("common_web_title"));
			getSupportFragmentManager().beginTransaction().add(R.id.fl_activity_detail, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
