/*
 * Lists counties as top-level groups, each with exactly one child. That child is a nested
 * expandable list, driven by CinemaShowExpandableAdapter, showing the county's cinemas and their
 * shows. The nested view keeps its inner adapter in its tag, so a recycled view only swaps in the
 * new county's cinemas. Tapping a cinema group can raise a one-time notice dialog. Tapping a show
 * passes the cinema and the show to the OnShowSelectListener supplied to the constructor.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CountyCinema;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.MyExpandListView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;

import java.util.List;

/**
 * 区县影院列表适配器
 */

public class CountyCinemaAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<CountyCinema> countyCinemas;
	
	private OnShowSelectListener showSelectListener;

	private static String TAG = "CountyCinemaShowExpandAdapter";

	public CountyCinemaAdapter(Context context, List<CountyCinema> list, OnShowSelectListener listener) {
		this.context = context;
		this.countyCinemas = list;
		inflater = LayoutInflater.from(this.context);
		this.showSelectListener = listener;
	}

	/**
	 * Replaces the county list and asks for a refresh.
	 */
	public void setCountyCinemas(List<CountyCinema> list) {
		this.countyCinemas = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return countyCinemas.get(groupPosition).cinemas.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 二级展开项是影院和场次信息的列表
		ExpandableListView view = (ExpandableListView) convertView;
		// On first creation, the inner list and its adapter are built together, and the adapter is
		// stored as the view's tag so a recycled view can reuse it.
		if (view == null) {
			CinemaShowExpandableAdapter cinemaAdapter = new CinemaShowExpandableAdapter(context, countyCinemas.get(groupPosition).cinemas);
			//修改listview为自定义
			view = new MyExpandListView(context);
			// The divider height is in pixels. The empty BitmapDrawable selector and the zero
			// cache colour hint remove the pressed highlight and the scroll cache tint.
			view.setDividerHeight(5);
			view.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			view.setCacheColorHint(0);
			view.setSelector(new BitmapDrawable());
			view.setFadingEdgeLength(0);
			view.setGroupIndicator(null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setClickable(true);
			view.requestFocus();
			view.setTag(cinemaAdapter);
		}

		// 获取二级展开项的数据
		CinemaShowExpandableAdapter cinemaAdapter = (CinemaShowExpandableAdapter) view.getTag();
		// Whether the view is new or reused, the inner adapter is pointed at this county's cinemas
		// and reattached, so a recycled view never shows another county's data.
		cinemaAdapter.setCinemas(countyCinemas.get(groupPosition).cinemas);
		view.setAdapter(cinemaAdapter);
		// Listeners are recreated on each bind. The positions they receive belong to the inner
		// list, so they look items up through that list's own adapter.
		view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Log.w(TAG, "@@...yxt...child onGroupClick");
				final Cinema cinema = (Cinema) parent.getExpandableListAdapter().getGroup(groupPosition);

				if (null != cinema) {
					Log.w(TAG, "@@...yxt...child onGroupClick cinema != null");
					Log.w(TAG, "@@...yxt...child onGroupClick countyName = " + cinema.countyName);
					// The notice opens only when the cinema has notice text and its prompt flag is
					// not yet set. Choosing the menu entry with key 1 sets the flag, so later taps
					// skip the dialog. Returning false still lets the group expand or collapse.
					if (!TextUtils.isEmpty(cinema.noticeContent) && !JumpHelper.isCinemaPromptShown(EfilmApplication.instance, cinema.cinemaId)) {
						AppUtils.showPromptDialog(context, cinema.noticeContent, new MessageDialog.MenuClickListener() {
							
							@Override
							public void onMenuClick(MessageDialog dialog, int key) {
								switch (key) {
								case 1:
									JumpHelper.setCinemaPromptFlag(EfilmApplication.instance, cinema.cinemaId, true);
									break;

								default:
									break;
								}
							}
						});
					}
				}
				return false;

			}
		});
		view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				Log.w(TAG, "@@...yxt...child onGroupExpand");
			}
		});
		view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Cinema cinema = (Cinema) parent.getExpandableListAdapter().getGroup(groupPosition);
				Show show = (Show) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
				Log.w(TAG, "@@on child click :" + cinema.cinemaName + "-" + show.showTime);
				// The listener given to the constructor must be non-null here. Returning false
				// leaves the list's default click handling in place.
				showSelectListener.onShowSelected(cinema, show);
				return false;
			}
		});
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 二级展开项有一项
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return countyCinemas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return countyCinemas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// 区县列表的item与Group标题item一样
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cinema_county_title, null);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView countyNameView = (TextView) convertView.findViewById(R.id.tv_countyName);

		// The arrow icon follows the expanded state and is set again on each bind because group
		// views are reused.
		if (isExpanded) {
			image.setImageResource(R.drawable.toup);
		} else {
			image.setImageResource(R.drawable.todown);
		}
		image.setVisibility(View.VISIBLE);
		countyNameView.setText(countyCinemas.get(groupPosition).countyname);
		convertView.setBackgroundResource(R.color.color_da1c1c);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * 场次选择监听接口
	 */
	public interface OnShowSelectListener {
		/**
		 * Called once for each tap on a show, with the inner group's Cinema and the tapped Show.
		 */
		public void onShowSelected(Cinema cinema, Show show);
	}
}
