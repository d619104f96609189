/*
 * Separate screen that shows one list fragment chosen by the "frag_content" extra, which must
 * equal the simple class name of one of five fragments.
 */
package com.mellerex.efilm.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;

/**
 * 显示目标fragment
 * @ClassName: ShowFragAct
 */
public class ShowFragAct extends BaseActivity2 {
	private Fragment currentFragment;// 当前显示的fragment
	/**
	 * 点击进入的fragment名称
	 */
	String fragName;

	/**
	 * 根据传入的fragment名称初始化页面
	 */
	public void showFragment() {
		fragName = getIntent().getStringExtra("frag_content");
		// For the cinema list the app-wide cinemasList cache is cleared both here on entry and
		// again in onBackPressed.
		if (CinemaListFragment.class.getSimpleName().equals(fragName)) {
			EfilmApplication.instance.cinemasList = null;
			currentFragment = new CinemaListFragment();
		} else if (FilmListFragment.class.getSimpleName().equals(fragName)) {
			currentFragment = new FilmListFragment();
		} else if (ActivityListFragment.class.getSimpleName().equals(fragName)) {
			currentFragment = new ActivityListFragment();
		} else if (InfoFragment.class.getSimpleName().equals(fragName)) {
			currentFragment = new InfoFragment();
		} else if (MicroFilmFragment.class.getSimpleName().equals(fragName)) {
			currentFragment = new MicroFilmFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, currentFragment).commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (CinemaListFragment.class.getSimpleName().equals(fragName)) {
			EfilmApplication.instance.cinemasList = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		// Fragment setup runs after setContentView so content_frame exists when the transaction
		// replaces it.
		showFragment();
	}

}
