/*
 * Shows a list of activity announcements for one city. onCreate reads an optional "cityCode"
 * extra, binds the views and starts an ActivityInfoTask2. The task callback shows the progress bar
 * before the request. Afterwards it hides the bar, and shows the no-content panel when the reply
 * is null, its code is not "00" or its list is empty. Tapping that panel retries the load, guarded
 * by the application-wide secureMode flag. onResume fades out a header cover image, but only after
 * the first resume and only while coverPending is 1.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ActivityInfoAdapter2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.view.InfosListLayout;
import com.mellerex.view.OnValueChangedListener;

/**
 * <p>
 * Title: 活动公告页面
 * </p>
 * <p>
 * Description:加载活动公告信息
 * </p>
 * 
 */
public class ActivityInfoListAct extends BaseActivity implements View.OnClickListener, OnValueChangedListener {

	private Activity activity;
	private ActivityInfoResult result;
	public InfosListLayout infosListLayout;
	public ScrollView scrollView;
	public View headerView;
	private LinearLayout noContentLayout, progressBar;
	public ActivityInfoAdapter2 adapter;

	public int pageIndex = 0;
	public String keyword = "";
	/**
	 * Starts at 1 so the resume that follows onCreate only clears it; only later resumes can run
	 * the cover fade.
	 */
	private int firstResume = 1;
	/**
	 * When this is 1 on a later resume, onResume resets it to 0 and fades the cover once.
	 */
	public int coverPending = 0;
	boolean hasPending = true;
	private boolean initialized;
	private Animation gradualAnimation;
	private RemoteImageView topPic;
	private ActivityInfoTask2 loadTask;
	
	/**
	 * Filled from the "cityCode" intent extra; when null or empty, loadActivityInfos uses the
	 * repository's current place instead.
	 */
	private String cityCode=null;

	public ActivityInfoListAct() {
		super();
		initialized = true;
	}

	private void findViews() {
		noContentLayout = (LinearLayout) findViewById(R.id.activity_ll_no_content);
		noContentLayout.setOnClickListener(this);

		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);

		infosListLayout = (InfosListLayout) findViewById(R.id.newsLeftLayout);
		scrollView = (ScrollView) findViewById(R.id.newsScrollview);

		// The list layout is given the scroll view and this activity as its value-change listener.
		infosListLayout.setScrollView(scrollView);
		infosListLayout.setEvent(this);

		gradualAnimation = AnimationUtils.loadAnimation(this, R.anim.gradually);
		topPic = (RemoteImageView) findViewById(R.id.top_pic);
	}

	private void loadActivityInfos() {
		BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace();
		loadTask = new ActivityInfoTask2(activity,
				new ActivityInfoTask2.ActivityInfoCallback() {

					@Override
					public void onPostExecute(ActivityInfoResult result) {
						// The reply is stored even when it is null or failed.
						ActivityInfoListAct.this.result = result;
						if (result != null && "00".equals(result.result)) {
							if (result.activityInfos != null
									&& result.activityInfos.size() > 0) {
								progressBar.setVisibility(View.INVISIBLE);
								// The adapter is built only once, from the first non-empty list;
								// later successful loads reuse it and only call
								// notifyDataSetChanged.
								if (adapter == null) {
									adapter = new ActivityInfoAdapter2(
											ActivityInfoListAct.this,
											result.activityInfos);
								}
								adapter.notifyDataSetChanged();
							} else {
								noContentLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.INVISIBLE);
							}
						} else {
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onPreExecute() {
						progressBar.setVisibility(View.VISIBLE);
						noContentLayout.setVisibility(View.INVISIBLE);
					}

				});
		
		// The extra takes priority. An empty extra with a current place falls back to that place's
		// code; with neither, the task receives null.
		String cityCode=ActivityInfoListAct.this.cityCode;
		
		if(TextUtils.isEmpty(cityCode)&&curPlace!=null){
			cityCode=curPlace.cityCode;
		}
		
		// Only the first of the four string parameters carries a value; the other three are empty.
		loadTask.execute(new String[] { cityCode, "" , "" , ""});
	}

	@Override
	public void onValueChanged(int value, int value2, boolean data) {

	}

	public void bindScrollTouch() {
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the scroll view's own handling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_ll_no_content:
			// Taps are ignored while secureMode is set. It is set here and message 1000 is queued
			// on resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// When offline, only a toast is shown and the no-content panel stays visible.
				if (NetworkDetector.isNetworkAvailable(activity)) {
					loadActivityInfos();
				} else {
					Toast.makeText(activity,
							getString(R.string.prompt_network_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infos);
		cityCode = getIntent().getStringExtra("cityCode");

		activity = this;

		findViews();
		// Must follow findViews, because both task callbacks use progressBar and noContentLayout;
		// bindScrollTouch likewise needs scrollView.
		loadActivityInfos();
		bindScrollTouch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume == 1)
			firstResume = 0;
		else if (coverPending == 1) {
			coverPending = 0;
			ImageView coverImage = (ImageView) headerView
					.findViewById(R.id.news_cover);
			// Fades from opaque to transparent over 1500 ms; setFillAfter keeps the cover hidden
			// after the animation ends.
			AlphaAnimation aa = new AlphaAnimation(1f, 0f);
			aa.setDuration(1500);
			aa.setFillAfter(true);

			coverImage.startAnimation(aa);
		}
	}
}
