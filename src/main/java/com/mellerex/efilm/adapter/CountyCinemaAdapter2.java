/*
 * Shows cinemas grouped by county in a two-level list where each county has a single child row
 * that is itself an expandable list of cinemas and their shows. getChildView builds or reuses that
 * nested list, keeps its ShowListAdapter2 in the view tag and rebinds it to the county's cinemas
 * on every call. Clicking a nested cinema may show its notice once. Clicking a nested show passes
 * that cinema and show to the OnShowSelectedListener given to the constructor.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CountyCinema;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.view.MyExpandListView;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

import java.util.List;

/**
 * 以县为节点的影院列表
 */
public final class CountyCinemaAdapter2 extends BaseExpandableListAdapter {

	private List<CountyCinema> counties;

	private LayoutInflater inflater;
	
	OnShowSelectedListener listener;

	static String TAG = "CountyCinemaShowExpandAdapter";
	
	Context context;

	public CountyCinemaAdapter2(Context context,
			List<CountyCinema> counties,
			OnShowSelectedListener listener) {
		this.context = context;
		this.counties = counties;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Every getter reads counties directly, so binds after this call use the new list.
	 */
	public final void setCounties(List<CountyCinema> counties) {
		this.counties = counties;
		this.notifyDataSetChanged();
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// With one child per group, only childPosition 0 is requested, which returns the county's
		// first cinema; the nested list still shows all of them.
		return counties.get(groupPosition).cinemas.get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Child rows come only from this method, so a recycled one is the nested list built below.
		ExpandableListView v = (ExpandableListView) convertView;
		ShowListAdapter2 cinemaAdapter = null;
		
		if (v == null) {
			// The adapter created here is reached later only through the view's tag, so the tag
			// must be set before the shared rebind below.
			cinemaAdapter = new ShowListAdapter2(context, counties.get(groupPosition).cinemas);
			ExpandableListView cinemas = new MyExpandListView(context);
			v = cinemas;
			cinemas.setDividerHeight(5);
			cinemas.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
			cinemas.setCacheColorHint(Color.TRANSPARENT);
			cinemas.setSelector(new BitmapDrawable());
			cinemas.setFadingEdgeLength(0);

			// Removes the default expand arrow and lets the nested list take focus and clicks, so
			// its own group and child listeners receive taps.
			cinemas.setGroupIndicator(null);
			cinemas.setFocusable(true);
			cinemas.setFocusableInTouchMode(true);
			cinemas.setClickable(true);
			cinemas.requestFocus();
			cinemas.setTag(cinemaAdapter);
		}

		// Runs for both new and recycled views: the adapter is rebound to this group's cinemas and
		// the listeners are set again, so a recycled nested list does not keep another county's
		// data.
		cinemaAdapter = (ShowListAdapter2) v.getTag();
		cinemaAdapter.setCinemas(counties.get(groupPosition).cinemas);
		v.setAdapter(cinemaAdapter);
		v.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Log.w(TAG,"@@...jdoe...child onGroupClick");
				final Cinema group = (Cinema) parent
						.getExpandableListAdapter().getGroup(groupPosition);
				
				if (group != null) {
					Log.w(TAG,"@@...jdoe...child onGroupClick cinema != null");
					Log.w(TAG,"@@...jdoe...child onGroupClick countyName = " + group.countyName);

				}

				// The notice is offered only when it has text and has not been recorded as shown
				// for this cinemaId; only menu id 1 records it, so closing the dialog any other
				// way lets it appear on the next click.
				if (null != group && !TextUtils.isEmpty(group.noticeContent)
						&& !EfilmUtils.isCinemaPromptShown(EfilmApplication.instance, group.cinemaId)) {
					CommonUtils.showConfirm(context, group.noticeContent, new OnMenuClickListener(){
						@Override
						public void onMenuClick(AlertDialog2 popup, int menuId) {
							switch (menuId) {
							case 1:
								EfilmUtils.setCinemaPromptShown(EfilmApplication.instance, group.cinemaId);
								break;
							}
						}
					});
				}
				// Returning false lets the nested list carry out its normal expand or collapse for
				// the clicked cinema.
				return false;
			}
		});
		v.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				Log.w(TAG,"@@...jdoe...child onGroupExpand");
			}
		});
		v.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// These casts expect the nested adapter's groups to be Cinema objects and its
				// children to be Show objects.
				Cinema cinema = (Cinema) parent.getExpandableListAdapter()
						.getGroup(groupPosition);
				Show obj = (Show) parent.getExpandableListAdapter()
						.getChild(groupPosition, childPosition);
				Log.w(TAG,"@@on child click :"+cinema.cinemaName+ "-"+obj.showTime);
				listener.onShowSelected(cinema,obj);
				// Returning false leaves the click unconsumed after the listener has been told.
				return false;
			}
		});

		return v;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Each county has exactly one child, the nested list that holds all of that county's
		// cinemas.
		return 1;
	}

	@Override
	public final Object getGroup(int groupPosition) {		
		return counties.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return counties.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The row shows the county name with an up arrow when expanded and a down arrow when
		// collapsed, on a fixed background colour.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cinema_county_title, null);
		}
		ImageView btn = (ImageView) convertView.findViewById(R.id.image);
		TextView text = (TextView) convertView
				.findViewById(R.id.tv_countyName);
		if (isExpanded) {
			btn.setImageResource(R.drawable.toup);
		} else {
			btn.setImageResource(R.drawable.todown);
		}
		btn.setVisibility(View.VISIBLE);
		text.setText(counties.get(groupPosition).countyname);

		convertView.setBackgroundResource(R.color.color_da1c1c);
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are plain positions, so they are reported as not stable.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
