/*
 * Shows the current user's invite code, a paged share area with dot indicators, and a grid of
 * invited friends with their count. onCreate binds the views, calls the empty setListeners and
 * then initData, which fills the title bar and runs showInviteCode, initSharePager and
 * loadInviteList in that order. initSharePager sizes the indicator row from buildPages and keeps
 * currentPage and the static pageCount in step with the ViewPager, so updateIndicators can
 * highlight the selected dot. loadInviteList runs InviteListTask, which shows the loading layout
 * first and, once the result arrives, shows either the friend grid with its count or the empty
 * text.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ListPagerAdapter;
import com.mellerex.efilm.adapter.InviteGridAdapter;
import com.mellerex.efilm.task.InviteListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.model.InviteListResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteListAct extends BaseActivity2 implements View.OnClickListener {
	
	private static final String LOG_TAG = InviteListAct.class.getSimpleName();
	
	private LinearLayout loadingLayout;
	private TextView emptyText;
	private TextView inviteCodeText;
	private TextView inviteCountText;
	private LinearLayout shareLayout;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ScrollView scrollView;
	private MyGridView friendGrid;
	
	private Activity activity;
	/**
	 * Static, so it is shared by every instance of this screen; it starts at 3 and initSharePager
	 * overwrites it when buildPages gives more than one page, and both indicator methods use it as
	 * their page bound.
	 */
	private static int pageCount = 3;
	private int currentPage = 0;
	
	

	/**
	 * The count goes after a fixed label and is styled red at 18 dp. The count string is compiled
	 * as a regex and the span of its last match is styled; for count "12" the text is the
	 * 9-character label plus "12", so the span covers 9 to 11. If nothing matched, i and j stay 0
	 * and the spans cover nothing.
	 */
	private SpannableStringBuilder buildInviteCountText(String s) {
		
		int i = 0;
		int j = 0;
		String s2 = "我总邀请的好友数："+ s+ "";
		SpannableStringBuilder style = new SpannableStringBuilder(s2);
		Pattern p = Pattern.compile(s.toString());
		Matcher m = p.matcher(style);
		while (m.find()) {
			i = m.start();
			j = m.end();
		}
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_CD200F)), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(18, true), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;

	}

	private void findViews() {
		leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
		titleView = (TextView) findViewById(R.id.tv_title);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		emptyText = (TextView) findViewById(R.id.tv_noContent);
		inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.ll_share_indicator);
		inviteCountText = (TextView) findViewById(R.id.tv_invite_count);
		scrollView = (ScrollView) findViewById(R.id.sc_view);
		friendGrid = (MyGridView) findViewById(R.id.gridView);
		
	}

	private void setListeners() {
		
	}
	
	private void initData() {
		titleView.setText("");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);
		
		showInviteCode();
		initSharePager();
		loadInviteList();
	}

	private void showInviteCode() {
		// With no stored user info the invite code text keeps whatever the layout gave it.
		UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
		if(userInfo!=null){
			inviteCodeText.setText(userInfo.inviteCode);
		}
	}
	
	private void initSharePager() {
		// buildPages returns two pages here, so the indicator row is shown and the static
		// pageCount is set to 2 before buildIndicators loops over it; that order matters because
		// buildIndicators reads the static field, not this local.
		int pageCount = buildPages().size();
		if(pageCount > 1) {
			indicatorLayout.setVisibility(View.VISIBLE);
			InviteListAct.pageCount = pageCount;
			buildIndicators();
		} else {
			indicatorLayout.setVisibility(View.INVISIBLE);
		}
		
		// buildPages is called again, so the adapter gets a fresh list with the same pages as the
		// one counted above.
		ListPagerAdapter pagerAdapter = new ListPagerAdapter(getSupportFragmentManager(), buildPages());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				// currentPage follows the selected page so updateIndicators highlights the
				// matching dot.
				currentPage = page;
				updateIndicators();
			}
		});
	}

	
	private void loadInviteList() {
		new InviteListTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
				scrollView.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPostExecute(Object result) {
				deliverResult((InviteListResult) result);
			}

			public void deliverResult(InviteListResult result) {
				// Only the result code "00" counts as success; a null result or any other code
				// shows the empty text.
				if(result != null && "00".equals(result.result))
				{
					if(result.inviteInfos != null && result.inviteInfos .size()>0)
					{
						// The count shown is the number of entries in the returned list.
						int count = result.inviteInfos .size();
						inviteCountText.setVisibility(View.VISIBLE);
						inviteCountText.setText(buildInviteCountText(String.valueOf(count)));
						InviteGridAdapter adapter = new InviteGridAdapter(activity, result.inviteInfos);
						friendGrid.setAdapter(adapter);
						scrollView.setVisibility(View.VISIBLE);
						emptyText.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						return;
					}else
					{
						scrollView.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}
				}
				else
				{
					scrollView.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					return;
				}
			}

		}).execute();
	}

	private List<List<String>> buildPages() {
		List<List<String>> pages = new ArrayList<List<String>>();
		
		List<String> p1 = new ArrayList<String>();
		p1.add("");
		p1.add("");
		p1.add("");
		p1.add("");
		p1.add("");
		pages.add(p1);
		
		List<String> p2 = new ArrayList<String>();
		p2.add("");
		pages.add(p2);
		
		return pages;
	}
	
	private void buildIndicators() {
		indicatorLayout.removeAllViews();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Each dot has 10 dp on both sides, so neighbouring dots sit 20 dp apart.
    	lp.leftMargin = DisplayUtils.dpToPx(this, 10.0F);
    	lp.rightMargin = DisplayUtils.dpToPx(this, 10.0F);
		for(int page=0; page<pageCount; page++) {
			ImageView imgView = new ImageView(this);
			imgView.setLayoutParams(lp);
			// One ImageView per page is added, all sharing the same layout params.
			indicatorLayout.addView(imgView, lp);
		}
		
		// The highlight runs only once at least one dot exists.
		if(indicatorLayout.getChildCount() > 0) {
			updateIndicators();
		}
	}
	
	
	private void updateIndicators() {
		
		// An out-of-range page hides the whole row instead of indexing past the children.
		if(currentPage<0 || currentPage>pageCount-1) {
			indicatorLayout.setVisibility(View.GONE);
			return;
		}
		indicatorLayout.setVisibility(View.VISIBLE);
		
		// Every dot is reset to the plain drawable first, then the current one is marked; with two
		// pages and currentPage 1, dot 0 is plain and dot 1 is selected.
		for(int i=0; i<indicatorLayout.getChildCount(); i++) {
			ImageView imgView = (ImageView)indicatorLayout.getChildAt(i);
			imgView.setBackgroundResource(R.drawable.indicator3);
		}
		
		if(indicatorLayout.getChildCount() > 0) {
			ImageView imgView = (ImageView)indicatorLayout.getChildAt(currentPage);
			imgView.setBackgroundResource(R.drawable.indicator_selected3);
		}
	}


	@Override
	public void onBackPressed() {
		// Back, from the key or from the left icon through onClick, simply closes the screen.
		finish();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.invite_list_act);
		super.onCreate(savedInstanceState);
		activity = this;

		findViews();
		setListeners();
		initData();
	}
}
