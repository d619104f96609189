/*
 * Binds a list of cinemas to rows that show the name, the address and a single line of coloured
 * tag labels. getView reuses row views through ViewHolder and then rebuilds the left tag strip on
 * every bind. It measures each tag with measureTextWidth against a pixel budget taken from the
 * screen width. It adds tags while they fit and closes the strip with a grey ellipsis once one
 * does not. The list and activity are public fields that are read directly on each call.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaTag;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.util.DeviceInfo;

import java.util.List;

/**
 * 影院列表适配器
 */

public class CinemaListAdapter extends BaseAdapter {

	public List<Cinema> cinemas;

	public Activity activity;

	public CinemaListAdapter(Activity act, List<Cinema> list) {
		this.cinemas = list;
		this.activity = act;
	}

	/**
	 * measure incoming text string via given paint
	 *
	 * @param paint
	 *            paint info
	 * @param text
	 *            incoming text string
	 * @return the text width through the paint measurement
	 */
	public static int measureTextWidth(Paint paint, String text) {
		// Sums each character's width rounded up, so the total is never below the paint's
		// whole-string measurement. Null or empty text gives 0.
		int allPxWidth = 0;
		if (text != null && text.length() > 0) {
			int len = text.length();
			float[] widths = new float[len];
			paint.getTextWidths(text, widths);
			for (int j = 0; j < len; j++) {
				allPxWidth += (int) Math.ceil(widths[j]);
			}
		}
		return allPxWidth;
	}

	public Cinema getCinema(int position) {
		return cinemas.get(position);
	}

	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return getCinema(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a holder stored as the
		// view's tag. A recycled row reads that holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.cinema_list_item2, null);
			holder.cinemaNameView = (TextView) convertView.findViewById(R.id.tv_cinema_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_cinema_address);
			holder.nearView = (TextView) convertView.findViewById(R.id.tv_near);
			holder.haveToView = (TextView) convertView.findViewById(R.id.tv_haveto);
			holder.hotView = (TextView) convertView.findViewById(R.id.tv_hot);
			holder.tuijianView = (TextView) convertView.findViewById(R.id.tv_tuijian);
			holder.leftTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_left);
			holder.rightTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Cinema cinema = cinemas.get(position);
		holder.cinemaNameView.setText(cinema.cinemaName);
		holder.addressView.setText(cinema.address);

		if (cinema != null && cinema.cinemaTags != null && cinema.cinemaTags.size() > 0) {
			// A recycled row still holds the previous cinema's tags, so the strip is emptied
			// before it is refilled.
			holder.leftTagLayout.removeAllViews();

			WindowManager manager = activity.getWindowManager();
			DisplayMetrics d = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(d);
			// The budget in pixels is the screen width less 10dp and 5dp of margin. For example, a
			// 1080 px screen where those margins come to 45 px leaves 1035 px.
			int maxWidth = d.widthPixels - DeviceInfo.dipToPx(activity, 10) - DeviceInfo.dipToPx(activity, 5);

			String tagMsg = "cinema:" + cinema.cinemaName;
			int size = cinema.cinemaTags.size();
			int tempCount = 0;
			for (int i = 0; i < size; i++) {
				final CinemaTag cinemaTag = cinema.cinemaTags.get(i);
				if (cinemaTag == null) {
					continue;
				}
				tagMsg += "," + cinemaTag.tagContent;
				TextView v = new TextView(activity);
				v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				int baseWidth = (int) v.getPaint().measureText(cinemaTag.tagContent);
				// A tag's width is its rounded-up text width plus twice the 1.5dp padding. With
				// 1035 px left, a 600 px tag leaves 435 px, and a following 500 px tag fails the
				// check below and becomes the ellipsis.
				int tempWidth = measureTextWidth(v.getPaint(), cinemaTag.tagContent) + DeviceInfo.dipToPx(activity, 1.5f) * 2;
				// A tag whose width equals the remaining budget also counts as not fitting. The
				// ellipsis is added and the loop stops, so later tags are never shown.
				if (maxWidth <= tempWidth) {
					// 剩余宽度不足时以省略号结束
					LayoutParams lp = null;

					v.setText("...");
					v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					v.setTextColor(Color.LTGRAY);
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(1, 0, 0, 0);

					holder.leftTagLayout.addView(v, lp);
					tempCount += 2;
					break;
				} else {
					maxWidth = maxWidth - tempWidth;
				}

				v.setBackgroundResource(R.drawable.bg_cinema_kuang1);

				v.setText(cinemaTag.tagContent);

				if (!StringUtils.isBlank(cinemaTag.tagColour)) {
					try {
						// mutate gives this view its own drawable state, so the stroke colour does
						// not spread to other views using the same background. A bad colour string
						// or a non-gradient background throws, and the tag keeps its default look.
						GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground().mutate();
						int color = Color.parseColor("#" + cinemaTag.tagColour);
						gradientDrawable.setStroke(DeviceInfo.dipToPx(activity, 1), color);
						v.setTextColor(color);
					} catch (Exception e) {
					}
				}

				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 3, 0);
				holder.leftTagLayout.addView(v, lp);
				tempCount += 2;
			}

		} else {
			// Cinemas without tags get an empty strip rather than the tags left on a recycled row.
			holder.leftTagLayout.removeAllViews();
		}
		// The right strip is cleared on every bind and is not filled here.
		holder.rightTagLayout.removeAllViews();

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
		TextView cinemaNameView;
		TextView addressView;
		TextView nearView;
		TextView haveToView;
		TextView hotView;
		TextView tuijianView;
		LinearLayout leftTagLayout;
		LinearLayout rightTagLayout;
	}

}
