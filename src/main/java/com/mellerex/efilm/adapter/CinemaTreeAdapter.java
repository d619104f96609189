/*
 * Feeds an expandable tree of counties, each a group whose children are its cinemas, to an
 * IphoneTreeView, and answers that view's header callbacks. getGroupView shows the county name
 * with an up or down arrow that follows the expansion state. getChildView fills a cinema row with
 * name, address, lowest price and one line of coloured tags cut to the screen width. The header
 * callbacks read the tree view's expansion state and keep a per-group child index in a map, so the
 * tree view passed in must be the one showing this adapter.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaTag;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 影院树Adapter
 * 
 */
public class CinemaTreeAdapter extends BaseExpandableListAdapter implements IphoneTreeView.HeaderAdapter {

	/**
	 * Both levels index straight into this list, so group and child positions must stay within the
	 * current counties and their cinema lists.
	 */
	private List<County> counties;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the child index last saved for each group position; a group that was never saved reads
	 * back as 0.
	 */
	private HashMap<Integer, Integer> savedChildIndexes;
	private IphoneTreeView treeView;
	/**
	 * Zero hides the divider line under every cinema row; any other value shows it under every
	 * cinema except a county's last.
	 */
	private int showBottomLine = 0;

	public CinemaTreeAdapter(Context context, List<County> counties, int showBottomLine, IphoneTreeView treeView) {
		this.context = context;
		this.counties = counties;
		this.treeView = treeView;
		this.inflater = LayoutInflater.from(this.context);
		this.savedChildIndexes = new HashMap<Integer, Integer>();
		this.showBottomLine = showBottomLine;
	}

	/**
	 * 计算文字在指定画笔下所需的宽度
	 */
	public static int measureTextWidth(Paint tv, String text) {
		// Sums each character's width rounded up, so the result is never below the unrounded
		// total: two glyphs of 5.2px give 6 + 6 = 12 rather than 10.4. Null or empty text gives 0.
		int rst = 0;
		if (text == null || text.length() <= 0) {
			return rst;
		}
		int tempLen = text.length();
		float[] temp = new float[tempLen];
		tv.getTextWidths(text, temp);
		for (int i = 0; i < tempLen; i++) {
			rst += (int) Math.ceil(temp[i]);
		}
		return rst;
	}

	/**
	 * Fills a header view with the county name; only the group position is used.
	 */
	@Override
	public void bindGroupView(View view, int groupPosition, int childPosition, int isLastChild) {
		TextView groupTitle = (TextView) view.findViewById(R.id.tv_countyName);
		groupTitle.setText(counties.get(groupPosition).countyName);
	}

	/**
	 * Returns 2 for a group's last child, 0 for childPosition -1 when the group is collapsed, and
	 * 1 otherwise. The last-child test runs first, so for a county with no cinemas the last index
	 * is -1 and childPosition -1 yields 2 even when the group is collapsed.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return 2;
		} else if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getSavedChildIndex(int groupPosition) {
		if (savedChildIndexes.containsKey(groupPosition)) {
			return savedChildIndexes.get(groupPosition);
		} else {
			return 0;
		}

	}

	@Override
	public void saveChildIndex(int groupPosition, int childPosition) {
		savedChildIndexes.put(groupPosition, childPosition);
	}

	class CinemaViewHolder {
		TextView nameText;
		TextView addressText;
		TextView distanceText;
		RemoteImageView parkImage;
		RemoteImageView metroImage;
		RemoteImageView mallImage;
		Button showListButton;
		Button showListBigButton;
		TextView introText;
		TextView nearText;
		TextView haveToText;
		TextView hotText;
		TextView recommendText;
		LinearLayout bottomLine;
		TextView lowestPriceText;
		TextView yuanqiText;
		LinearLayout tagLeftLayout;
		LinearLayout tagRightLayout;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return counties.get(groupPosition).cinemas.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		CinemaViewHolder holder;
		if (convertView == null) {
			holder = new CinemaViewHolder();
			convertView = this.inflater.inflate(R.layout.cinema_row, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_cinemaName);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.parkImage = (RemoteImageView) convertView.findViewById(R.id.image1);
			holder.metroImage = (RemoteImageView) convertView.findViewById(R.id.image2);
			holder.mallImage = (RemoteImageView) convertView.findViewById(R.id.image3);
			holder.showListButton = (Button) convertView.findViewById(R.id.showList);
			holder.showListBigButton = (Button) convertView.findViewById(R.id.showListBig);
			holder.introText = (TextView) convertView.findViewById(R.id.textCinemaIntro);
			holder.nearText = (TextView) convertView.findViewById(R.id.tv_near);
			holder.haveToText = (TextView) convertView.findViewById(R.id.tv_haveto);
			holder.hotText = (TextView) convertView.findViewById(R.id.tv_hot);
			holder.recommendText = (TextView) convertView.findViewById(R.id.tv_tuijian);
			holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.ll_bottom_line);
			holder.lowestPriceText = (TextView) convertView.findViewById(R.id.tv_lowrprice);
			holder.yuanqiText = (TextView) convertView.findViewById(R.id.tv_yuanqi);
			holder.tagLeftLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_left);
			holder.tagRightLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_right);
			convertView.setTag(holder);
		} else {
			holder = (CinemaViewHolder) convertView.getTag();
		}
		Cinema cinema = (counties.get(groupPosition)).cinemas.get(childPosition);
		// The address view is hidden when the address is null or empty, so a recycled row doesn't
		// show a stale one.
		if (!TextUtils.isEmpty(cinema.address)) {
			holder.addressText.setText(cinema.address);
			holder.addressText.setVisibility(View.VISIBLE);
		} else {
			holder.addressText.setVisibility(View.GONE);
		}

		if (cinema != null && cinema.cinemaTags != null && cinema.cinemaTags.size() > 0) {
			// Tags left from the recycled row's previous cinema are removed before the new ones
			// are added.
			holder.tagLeftLayout.removeAllViews();

			// The context must be an Activity here, because the screen width comes from its
			// WindowManager; any other Context type throws ClassCastException.
			Activity activity = (Activity) context;
			WindowManager wm = activity.getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int maxLengh = dm.widthPixels;
			// The tag budget is the screen width less 50dp. For example, on a 1080px screen where
			// 50dp is 150px, the budget is 930px; tags needing 400px and 300px fit and leave
			// 230px, and a third tag needing 250px is replaced by an ellipsis.
			maxLengh = maxLengh - DeviceInfo.dipToPx(context, 50);
			int lineLengthUnit = 0;
			String logstr = "cinema:" + cinema.cinemaName;
			// Null tags are skipped and use no width.
			for (int i = 0; i < cinema.cinemaTags.size(); i++) {
				CinemaTag ct = cinema.cinemaTags.get(i);
				if (ct == null)
					continue;
				logstr += "," + ct.tagContent;

				TextView mTv = new TextView(context);
				mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				int width = (int) mTv.getPaint().measureText(ct.tagContent);
				int realNeedWidth;
				// The width needed is the rounded-up text width at 10dp plus dipToPx of 1.5dp
				// counted twice.
				realNeedWidth = measureTextWidth(mTv.getPaint(), ct.tagContent) + DeviceInfo.dipToPx(context, 1.5f) * 2;

				// 剩余宽度不足时以省略号结尾
				if (maxLengh <= realNeedWidth) {
					// This runs when the remaining width is at most the width needed, so a tag
					// that needs exactly what is left is also cut; the loop then breaks and later
					// tags are not shown.
					mTv.setText("...");
					mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					mTv.setTextColor(Color.LTGRAY);
					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mParams.setMargins(1, 0, 0, 0);
					holder.tagLeftLayout.addView(mTv, mParams);
					lineLengthUnit += 2;

					break;
				}

				maxLengh = maxLengh - realNeedWidth;

				mTv.setBackgroundResource(R.drawable.bg_cinema_kuang1);
				mTv.setText(ct.tagContent);

				// 设置标签线框颜色和文字颜色一样
				if (!StringUtils.isBlank(ct.tagColour)) {
					// If parsing or the cast fails, the exception is swallowed and the tag keeps
					// the frame's default stroke and text colour.
					try {
						// mutate() gives this TextView its own drawable state, so changing the
						// stroke doesn't recolour other views that use the same background
						// resource.
						GradientDrawable mGrad = (GradientDrawable) mTv.getBackground().mutate();
						// tagColour holds hex digits without a leading '#', which is added here
						// before parsing.
						int mColor = Color.parseColor("#" + ct.tagColour);

						mGrad.setStroke(DeviceInfo.dipToPx(context, 1), mColor);
						mTv.setTextColor(mColor);
					} catch (Exception e) {
					}
				}

				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mParams.setMargins(0, 0, 3, 0);
				holder.tagLeftLayout.addView(mTv, mParams);
				lineLengthUnit += 2;

			}

		} else {
			holder.tagLeftLayout.removeAllViews();
		}

		holder.distanceText.setTextColor(context.getResources().getColor(R.color.cinemas_distance_color));
		if (groupPosition == 0 || counties.get(groupPosition).countyName.contains("附近")) {

			if (!TextUtils.isEmpty(cinema.distance)) {

				holder.distanceText.setText(cinema.distance);
				holder.distanceText.setVisibility(View.GONE);

			} else {
				holder.distanceText.setVisibility(View.GONE);
			}
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}
		// The three facility icons get their default images and are then hidden on every bind.
		holder.parkImage.setDefaultImage(R.drawable.small_icon_park);
		holder.metroImage.setDefaultImage(R.drawable.small_icon_metro);
		holder.mallImage.setDefaultImage(R.drawable.small_icon_mall);
		holder.parkImage.setVisibility(View.GONE);
		holder.metroImage.setVisibility(View.GONE);
		holder.mallImage.setVisibility(View.GONE);
		if (showBottomLine != 0) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		// The line ends up hidden when showBottomLine is 0, and shown otherwise unless the cinema
		// is the county's last.
		if (showBottomLine == 0 || childPosition == counties.get(groupPosition).cinemas.size() - 1) {//最后一个隐藏横线
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		// The price and its unit label are shown or hidden together; a null or empty price hides
		// both.
		if (cinema.lowestPrice != null && !"".equals(cinema.lowestPrice)) {
			holder.lowestPriceText.setText(cinema.lowestPrice);
			holder.lowestPriceText.setVisibility(View.VISIBLE);
			holder.yuanqiText.setVisibility(View.VISIBLE);
		} else {
			holder.lowestPriceText.setVisibility(View.GONE);
			holder.yuanqiText.setVisibility(View.GONE);
		}
		holder.nameText.setText(cinema.cinemaName);
		// The right tag area is emptied on every bind, so no tags show there.
		holder.tagRightLayout.removeAllViews();
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return counties.get(groupPosition).cinemas.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return counties.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return counties.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CountyViewHolder holder;
		if (convertView == null) {
			holder = new CountyViewHolder();
			convertView = inflater.inflate(R.layout.cinema_county_title, null);
			holder.countyNameText = (TextView) convertView.findViewById(R.id.tv_countyName);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (CountyViewHolder) convertView.getTag();
		}
		// The arrow follows the expansion state passed in: up when expanded, down when collapsed.
		if (isExpanded) {
			holder.arrowImage.setImageResource(R.drawable.arrow_up);
		} else {
			holder.arrowImage.setImageResource(R.drawable.arrow_down);
		}
		holder.arrowImage.setVisibility(View.VISIBLE);
		holder.countyNameText.setText((counties.get(groupPosition)).countyName);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class CountyViewHolder {
		TextView countyNameText;
		ImageView arrowImage;
	}

}
