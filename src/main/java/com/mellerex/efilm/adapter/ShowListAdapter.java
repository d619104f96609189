/*
 * Shows performances as rows with an image, title, date range, first theatre, lowest price and a
 * seat-selection icon. The holder pattern caches the child views in each row's tag, and every
 * field is set again on each bind so recycled rows show the right item.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/**
 * 演出列表界面adapter
 * 
 */
public final class ShowListAdapter extends BaseAdapter {

	private List<ActCycle> cycles;
	private Context context;
	private LayoutInflater inflater;

	public ShowListAdapter(List<ActCycle> cycles, Context context) {
		this.context = context;
		// The list is stored as given with no null check, so a null list fails in getCount.
		this.cycles = cycles;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return cycles.size();
	}

	@Override
	public Object getItem(int position) {
		return cycles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActCycle item = cycles.get(position);
		final String BLANK = "";

		ShowViewHolder viewHolder;
		// A new row gets a holder with its views looked up once and stored in the tag, and a
		// recycled row gets its holder back from that tag.
		if (convertView == null) {
			viewHolder = new ShowViewHolder(this);

			convertView = inflater.inflate(R.layout.show_item_list, null);
			viewHolder.image = (RemoteImageView) convertView
					.findViewById(R.id.img_show);

			viewHolder.showName = (TextView) convertView.findViewById(R.id.show_name);
			viewHolder.showTime = (TextView) convertView.findViewById(R.id.time_show);

			viewHolder.place = (TextView) convertView.findViewById(R.id.place_show);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price_show);
			viewHolder.seatIcon = (ImageView) convertView
					.findViewById(R.id.isChooseSeat);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShowViewHolder) convertView.getTag();
		}

		viewHolder.image.setDefaultImage(R.drawable.show_default_img);// 设置默认图片
		// 图片
		viewHolder.image.setImageUrl(item.imgUrl);

		// 名字
		viewHolder.showName.setText(item.fTitle);
		// 时间
		String startTime = item.startTime;
		String endTime = item.endTime;
		// An empty or null time becomes an empty string, so a missing start gives a label like
		// "-Y.M.D".
		if (!TextUtils.isEmpty(startTime))
			startTime = formatDate(startTime);
		else
			startTime = BLANK;
		if (!TextUtils.isEmpty(endTime))
			endTime = formatDate(endTime);
		else
			endTime = BLANK;
		viewHolder.showTime.setText(startTime + "-" + endTime);

		// 影院
		if (item.actTheatres != null && item.actTheatres.size() > 0) {
			// Only the first theatre name is shown, and an empty or null theatre list clears the
			// text.
			viewHolder.place.setText(item.actTheatres.get(0).threatreName);
		} else {
			viewHolder.place.setText(BLANK);
		}

		// 选座
		if (item.cycleTags != null && item.cycleTags.length > 0 && "选座".equals(item.cycleTags[0])) {
			// The icon shows only when the first tag is exactly "选座", and it is hidden otherwise
			// so a recycled row does not keep it.
			viewHolder.seatIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.seatIcon.setVisibility(View.GONE);
		}

		// 价格
		viewHolder.price.setText(item.lowestPrice);

		return convertView;
	}

	/**
	 * Keeps the part before the first space and swaps its dashes for dots, so "Y-M-D h:m" becomes
	 * "Y.M.D", and that part needs at least three dash-separated pieces or the array index fails.
	 */
	private static String formatDate(String data) {
		String str[] = data.split(" ");
		String strDate[] = str[0].split("-");
		return strDate[0] + "." + strDate[1] + "." + strDate[2];
	}

}
