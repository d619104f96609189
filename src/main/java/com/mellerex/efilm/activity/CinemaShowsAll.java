/*
 * Shows the cinemas for an activity schedule as an expandable tree grouped by county, using a
 * CinemasList cached in the application under "temp_cache_key_cinemadata". onCreate binds the
 * views, attaches the child-click listener and then loads data, in that order, because the
 * listener and the data both need treeView. Tapping a cinema shows its notice prompt once if it
 * has one, then opens CinemaShowsActivity with the activity id from the launching intent.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;

/**
 * 活动排期的影院列表
 *
 */
public class CinemaShowsAll extends BaseActivity implements OnClickListener {

	private Activity activity;
	private IphoneTreeView treeView;
	private LinearLayout progressLayout;
	private TextView emptyText;
	private String activityId;
	
	/**
	 * Passes only the cinema and activity id, which initData reads from the launching intent.
	 */
	private void openCinemaShows(Cinema cinema) {
		Intent tent = new Intent(activity, CinemaShowsActivity.class);
		tent.putExtra("cinema", cinema);
		tent.putExtra("activity_id", activityId);
		startActivity(tent);
	}
	
	/**
	 * Binds the views. treeView must be set here before setListeners and
	 * initData use it.
	 */
	private void findViews() {
		treeView = (IphoneTreeView) findViewById(R.id.expandable_list);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar); 
		emptyText = (TextView) findViewById(R.id.tv_noContent);
		// The pinned header is inflated with treeView as parent for its layout params but not
		// attached; passing null removes the default group arrow.
		treeView.setHeaderView(LayoutInflater.from(activity).inflate(R.layout.cinema_county_title_up, treeView, false));
		treeView.setGroupIndicator(null);
	}
	
	private void setListeners() {
		treeView.setOnChildClickListener(childClickListener);
	}
	
	private void initData() {
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Expects the launching intent to carry "activity_id" in its extras.
		activityId = (String)b.get("activity_id");
		// The list must already be cached under this key by the launching screen; initData reads
		// it without a null check.
		CinemasList cinemasList = (CinemasList)EfilmApplication.instance.getAttribute("temp_cache_key_cinemadata");
		if (cinemasList.countys!= null && cinemasList.countys.size()>0) {
			CinemaTreeAdapter adapter = new CinemaTreeAdapter(activity, cinemasList.countys, 0, treeView);
			treeView.setAdapter(adapter);
			// Opens at most the first two counties: one group expands only group 0, three groups
			// expand groups 0 and 1.
			if (adapter.getGroupCount() > 0) {
				treeView.expandGroup(0);
			}
			if (adapter.getGroupCount() > 1) {
				treeView.expandGroup(1);
			}
			treeView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}else{
			treeView.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	private OnChildClickListener childClickListener = new OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				final int groupPosition, final int childPosition,
				long id) {
			final Cinema cinema = (Cinema)parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			// The prompt-shown flag is keyed by cinemaId; only menu position 1 sets it and opens
			// the cinema, so cancelling shows the prompt again next time.
			if (!TextUtils.isEmpty(cinema.noticeContent) && !JumpHelper.isCinemaPromptShown(application, cinema.cinemaId)) {
				AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {
					
					@Override
					public void onMenuClick(MessageDialog dialog, int position) {
						switch (position) {
						case 1:
							JumpHelper.setCinemaPromptFlag(application, cinema.cinemaId, true);
							openCinemaShows(cinema);
							break;

						default:
							break;
						}
					}
				});
			}else{
				openCinemaShows(cinema);
			}
			// Returning true marks the click as handled.
			return true;
		}
	};
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText("活动排期");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			this.finish();
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist by the time the base class's
		// onCreate runs.
		setContentView(R.layout.cinema_shows_all);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// 从application中清除临时缓存的影院数据
		super.onDestroy();
		EfilmApplication.instance.removeAttribute("temp_cache_key_cinemas");
	}
}
