/*
 * A compound view that shows a grid for the next three days and, when extra show dates are given,
 * a second grid that can be collapsed. Nothing is listed until setData runs: it turns the dates
 * into DateItem lists, wraps each list in its own DateAdapter, and binds each adapter to its grid.
 * A click in either grid checks that item, clears every item in both lists, refreshes both
 * adapters, records selectedDate and reports the date to the outside listener. setChecked selects
 * a date from code and matches only the three-day list.
 */
package com.mellerex.efilm.view.dateselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ShowDate;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DateSelector extends LinearLayout {

	private static final String TAG = DateSelector.class.getSimpleName();

	private OnDateSelectListener dateListener;

	private Activity activity;
	
	private MyGridView gridView3Day, gridViewMoreDay;
	private LinearLayout moreDayLayout;
	private ImageView toggleButton;
	/**
	 * adapter3Day backs the three-day grid (type 1) and adapterMoreDay the extra-dates grid (type
	 * 2); adapterMoreDay stays null until setData receives a non-empty dates array.
	 */
	private DateAdapter adapter3Day, adapterMoreDay;

	/**
	 * getView reads the shown text from these arrays by position, not from DateItem.label, so each
	 * array must keep the same length and order as its item list.
	 */
	private String[] threeDayValues, threeDayLabels, moreDayLabels;
	
	/**
	 * Set by a click in either grid or by setChecked; it stays null until one of them runs.
	 */
	private String selectedDate;
	/**
	 * These lists hold the checked state; the adapters and the click listeners work on the same
	 * list instances, so a change made through one is seen by the other.
	 */
	private ArrayList<DateItem> threeDayItems = new ArrayList<DateItem>(), moreDayItems = new ArrayList<DateItem>();

	public interface OnDateSelectListener {
		public void onDateSelected(String date);
	}

	private View.OnClickListener toggleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tag "0" means collapsed; the tag, the arrow image and the layout visibility are
			// always flipped together so they stay in step.
			if (toggleButton.getTag().equals("0")) {
				toggleButton.setTag("1");
				toggleButton.setImageResource(R.drawable.to_up);
				moreDayLayout.setVisibility(View.VISIBLE);
			} else {
				toggleButton.setTag("0");
				toggleButton.setImageResource(R.drawable.to_down);
				moreDayLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 设置标签栏背景色
	 */
	private int bgColor = 0;
	/**
	 * 设置标签栏底部条颜色（白色、蓝色、黄色）
	 */
	private int btmViewColor = R.drawable.radio_view_btm_shape_yellow;
	/**
	 * 设置选项卡之间是否显示间隔竖线
	 */
	private boolean showDivider;

	/**
	 * 将“2013-07-01”转为“周一(07.01)”这种形式
	 */
	private String formatWithWeekday(String date) {
		// Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
		String[] weekDayOfTheWeek = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		try {
			// If parsing fails, d keeps the current time, so the label shows today's weekday and
			// date.
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index falls in 0..6; for
		// 2013-07-01, a Monday, n is 2, index is 1 and the result is "周一(07.01)".
		int n = cal.get(Calendar.DAY_OF_WEEK);
		int index = 0;
		if (n - 1 >= 0) {
			index = n - 1;
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat();
		sdf2.applyPattern("MM.dd");
		return weekDayOfTheWeek[index] + "(" + sdf2.format(d) + ")";
	}

	/**
	 * 将“2013-07-01”“2013-07-02”这种日期格式转为“周一(07.01)”这种形式
	 */
	private String[] formatLabels(ShowDate[] dates) {
		// labels[i] is built from dates[i], so the order matches the dates array.
		String[] labels = new String[dates.length];
		for (int i = 0, len = dates.length; i < len; i++) {
			labels[i] = formatWithWeekday(dates[i].showDate);
		}
		return labels;
	}

	/**
	 * 绑定所有视图，主要获取视图实例
	 */
	private void bindViews() {
		moreDayLayout = (LinearLayout) findViewById(R.id.ll_more_day);
		gridView3Day = (MyGridView) findViewById(R.id.gv_3day);
		gridViewMoreDay = (MyGridView) findViewById(R.id.gv_more_day);
		toggleButton = (ImageView) findViewById(R.id.btn);
	}

	/**
	 * 为各个视图设置监听器
	 */
	private void bindListeners() {
		toggleButton.setOnClickListener(toggleListener);
	}

	public DateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 把layout转载到该View中
		LayoutInflater.from(context).inflate(R.layout.date_selector, this, true);

		// The views can only be found after the layout has been inflated, and bindListeners needs
		// toggleButton to exist already.
		bindViews();

		bindListeners();
	}

	/**
	 * 设置显示的日期
	 * 
	 * @param activity
	 *            上下文（当前Activity实例）
	 * @param dates
	 *            更多日期（为空时隐藏展开按钮及更多日期布局）
	 * @param dateListener
	 *            日期选择事件监听器
	 */
	public void setData(Activity activity, ShowDate[] dates,
			OnDateSelectListener dateListener) {

		// The activity is used later by getView to inflate cells and to apply the label style.
		this.activity = activity;

		this.dateListener = dateListener;

		// 获取3天的日期值及标签
		threeDayValues = DateUtil.getDateStrings(activity, 3, "yyyy-MM-dd");

		threeDayLabels = DateUtil.getDayLabels(activity, 3, "MM.dd");

		// Item i pairs threeDayValues[i] with threeDayLabels[i], so both DateUtil calls must
		// return the same number of days.
		threeDayItems.clear();
		for (int i = 0, len = threeDayValues.length; i < len; i++) {
			DateItem item = new DateItem();
			item.checked = false;
			item.date = threeDayValues[i];
			item.label = threeDayLabels[i];

			threeDayItems.add(item);
		}

		// dateListener is read when the click happens, so it may be null; the date is still stored
		// in selectedDate.
		adapter3Day = new DateAdapter(1, threeDayItems,
				new OnDateSelectListener() {

					@Override
					public void onDateSelected(String date) {
						selectedDate = date;
						if (DateSelector.this.dateListener != null) {
							DateSelector.this.dateListener.onDateSelected(date);
						}
					}
				});

		gridView3Day.setAdapter(adapter3Day);

		// With null or empty dates, both the toggle and the extra layout are hidden and the extra
		// list is not rebuilt.
		if (dates == null || dates.length == 0) {
			toggleButton.setVisibility(View.GONE);
			moreDayLayout.setVisibility(View.GONE);
		} else {
			toggleButton.setVisibility(View.VISIBLE);
			// 从初始化完毕开始，就展开.xml中的该层布局
			moreDayLayout.setVisibility(View.VISIBLE);

			moreDayLabels = formatLabels(dates);
			moreDayItems.clear();
			for (int i = 0, len = dates.length; i < len; i++) {
				DateItem item = new DateItem();
				item.checked = false;
				item.date = dates[i].showDate;
				item.label = moreDayLabels[i];

				moreDayItems.add(item);
			}

			adapterMoreDay = new DateAdapter(2, moreDayItems,
					new OnDateSelectListener() {

						@Override
						public void onDateSelected(String date) {
							selectedDate = date;
							if (DateSelector.this.dateListener != null) {
								DateSelector.this.dateListener
										.onDateSelected(date);
							}
						}
					});

			gridViewMoreDay.setAdapter(adapterMoreDay);
		}
	}

	public String getSelectedDate() {
		return selectedDate;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBtmViewColor(int btmViewColor) {
		this.btmViewColor = btmViewColor;
	}

	/**
	 * 选中指定日期，日期为空时选中第一个
	 */
	public void setChecked(String date) {
		// Call this only after setData. An empty date checks the first day; a date that matches
		// none of the three days leaves them all unchecked and selectedDate unchanged. If
		// threeDayValues held ["2013-07-01", "2013-07-02", "2013-07-03"], passing "2013-07-02"
		// checks index 1. No listener is notified.
		if (threeDayItems != null) {
			for (int i = 0, len = threeDayItems.size(); i < len; i++) {
				DateItem item = threeDayItems.get(i);
				if (!TextUtils.isEmpty(date) && threeDayValues != null) {
					if (date.equals(threeDayValues[i])) {
						selectedDate = threeDayValues[i];
						item.checked = true;
					} else {
						item.checked = false;
					}
				} else {
					if (i == 0) {
						selectedDate = threeDayValues[0];
						item.checked = true;
					} else {
						item.checked = false;
					}
				}
			}
		}
		if (adapter3Day != null) {
			adapter3Day.notifyDataSetChanged();
		}
		// Extra dates are always cleared, even if date equals one of them.
		if (moreDayItems != null) {
			for (int i = 0, len = moreDayItems.size(); i < len; i++) {
				DateItem item = moreDayItems.get(i);
				item.checked = false;
			}
		}
		if (adapterMoreDay != null) {
			adapterMoreDay.notifyDataSetChanged();
		}
	}

	/**
	 * A grid adapter; type chooses which label array and which click listener a cell uses.
	 */
	private class DateAdapter extends BaseAdapter {

		private int type;
		private List<DateItem> items;
		private OnDateSelectListener callback;

		public DateAdapter(int type, List<DateItem> items,
				OnDateSelectListener callback) {
			this.type = type;
			this.items = items;
			this.callback = callback;
		}

		public DateItem getDateItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getDateItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// On first use the cell is inflated and its holder is stored in the tag; recycled
			// cells reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = activity.getLayoutInflater().inflate(
						R.layout.my_radio_view_item, null);

				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.radio_item);

				viewHolder.radioView = (MyRadioView2) convertView
						.findViewById(R.id.myRadioView);

				viewHolder.divider = (ImageView) convertView
						.findViewById(R.id.divider);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// This yellow icon is replaced at the later setBtmViewColor call whenever btmViewColor
			// is one of the icons MyRadioView2 accepts.
			viewHolder.radioView
					.setBtmViewColor(R.drawable.radio_view_btm_shape_yellow);
			viewHolder.radioView.setLabelStyle(activity, R.style.bold_style);
			if (type == 1) {
				// Passing -1 as both text colors means the label color does not change with the
				// checked state.
				viewHolder.radioView.bind(threeDayLabels[position], -1, -1,
						threeDayListener, position);
			} else if (type == 2) {
				viewHolder.radioView.bind(moreDayLabels[position], -1, -1,
						moreDayListener, position);
			}

			viewHolder.container.setBackgroundColor(bgColor);
			// When showDivider is set, positions 0, 3, 6 and so on hide the divider and every
			// other cell shows it.
			if (showDivider) {
				if (position % 3 == 0) {
					viewHolder.divider.setVisibility(View.GONE);
				} else {
					viewHolder.divider.setVisibility(View.VISIBLE);
				}
			}
			viewHolder.radioView.setBtmViewColor(btmViewColor);
			// The checked state comes from the item list, so it is reapplied every time a recycled
			// cell is rebound.
			viewHolder.radioView.setChecked(items.get(position).checked);

			return convertView;
		}

		/**
		 * Checks only the clicked day and reports its date, then clears every extra date, so at
		 * most one item across both grids is ever checked.
		 */
		private MyRadioView2.OnPositionClickListener threeDayListener = new MyRadioView2.OnPositionClickListener() {

			@Override
			public void onPositionClick(int position) {
				if (threeDayItems != null) {
					for (int i = 0, len = threeDayItems.size(); i < len; i++) {
						DateItem item = threeDayItems.get(i);
						if (i == position) {
							item.checked = true;
							if (callback != null) {
								callback.onDateSelected(threeDayItems.get(i).date);
							}
						} else {
							item.checked = false;
						}
					}
				}
				if (adapter3Day != null) {
					adapter3Day.notifyDataSetChanged();
				}
				if (moreDayItems != null) {
					for (int i = 0, len = moreDayItems.size(); i < len; i++) {
						DateItem item = moreDayItems.get(i);
						item.checked = false;
					}
				}
				if (adapterMoreDay != null) {
					adapterMoreDay.notifyDataSetChanged();
				}
			}
		};

		/**
		 * Mirror of threeDayListener: it clears the three-day items first, then checks and reports
		 * the clicked extra date.
		 */
		private MyRadioView2.OnPositionClickListener moreDayListener = new MyRadioView2.OnPositionClickListener() {

			@Override
			public void onPositionClick(int position) {
				if (threeDayItems != null) {
					for (int i = 0, len = threeDayItems.size(); i < len; i++) {
						DateItem item = threeDayItems.get(i);
						item.checked = false;
					}
					if (adapter3Day != null) {
						adapter3Day.notifyDataSetChanged();
					}
				}
				if (moreDayItems != null) {
					for (int i = 0, len = moreDayItems.size(); i < len; i++) {
						DateItem item = moreDayItems.get(i);
						if (i == position) {
							item.checked = true;
							if (callback != null) {
								callback.onDateSelected(moreDayItems.get(i).date);
							}
						} else {
							item.checked = false;
						}
					}
				}
				if (adapterMoreDay != null) {
					adapterMoreDay.notifyDataSetChanged();
				}
			}
		};

		class ViewHolder {
			LinearLayout container;
			ImageView divider;
			MyRadioView2 radioView;
		}
	}

	/**
	 * One grid cell: the date value reported on click, its label, and whether it is checked.
	 */
	private class DateItem {
		public String label;
		public String date;
		public boolean checked;
	}
}
