/*
 * Shows up to four News items as rows with a remote image, a title and a summary, using the
 * item_main_zi_xuns layout. No holder is cached, so the three child views are looked up again on
 * each bind. A null list becomes an empty one in the constructor, so the other methods always have
 * a list to read.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.News;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<News> news;
	private Context context;

	public NewsAdapter(Context context, List<News> news) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Replacing null with an empty list lets getCount return 0 instead of failing.
		if (news == null) {
			this.news = new ArrayList<News>();
		} else {
			this.news = news;
		}
	}

	@Override
	public int getCount() {
		// Caps rows at four: with 7 items the list shows 4 rows, with 2 items it shows 2.
		return news.size() < 4 ? news.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only inflates when there is no view to reuse; the lookups below run on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_zi_xuns, null);
		}
		News info = news.get(position);

		RemoteImageView newsImg = (RemoteImageView) convertView.findViewById(R.id.img_film);
		TextView title = (TextView) convertView.findViewById(R.id.tv_cinema_name);
		TextView summary = (TextView) convertView.findViewById(R.id.tv_cinema_address);

		newsImg.setDefaultImage(R.drawable.icon_zixun_bottom);
		newsImg.setImageUrl(info.imgUrl);
		title.setText(info.title);
		summary.setText(info.summary);

		return convertView;
	}

}
