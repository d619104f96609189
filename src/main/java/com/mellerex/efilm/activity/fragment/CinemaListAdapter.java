/*
 * Binds Cinema rows for CinemaListFragment using the cinema_row layout and a CinemaViewHolder
 * cached in each row's tag. Address and distance lines are hidden when empty. Each row's button
 * hides the fragment's keyboard and then opens CinemaIntroduceActivity with that cinema's id.
 * setCinemas swaps the backing list and triggers a redraw.
 */
package com.mellerex.efilm.activity.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemaIntroduceActivity;
import com.mellerex.efilm.model.Cinema;

import java.util.List;

final class CinemaListAdapter extends BaseAdapter {
	final CinemaListFragment parent;
	private List<Cinema> cinemas;
	private LayoutInflater inflater;

	public CinemaListAdapter(CinemaListFragment paramHomeActivity, List paramList) {
		this.parent = paramHomeActivity;
		this.cinemas = paramList;
		this.inflater = paramHomeActivity.activity.getLayoutInflater();
	}
	
	/**
	 * Replaces the list reference itself, and notifyDataSetChanged makes the list view query
	 * getCount and getView again.
	 */
	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return (Cinema) this.cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CinemaViewHolder cinemaViewHolder = null;
		// New rows inflate the layout and look up the four views once; recycled rows reuse the
		// holder from the tag, avoiding repeated findViewById.
		if (convertView == null) {
			cinemaViewHolder = new CinemaViewHolder(this.parent);
			convertView = this.inflater.inflate(R.layout.cinema_row, null);
			cinemaViewHolder.nameView = ((TextView) convertView
					.findViewById(R.id.tv_cinemaName));
			cinemaViewHolder.addressView = ((TextView) convertView
					.findViewById(R.id.tv_cinemaAddr));
			cinemaViewHolder.distanceView = ((TextView) convertView
					.findViewById(R.id.tv_distance));
			cinemaViewHolder.showListButton = ((Button) convertView
					.findViewById(R.id.showList));
			convertView.setTag(cinemaViewHolder);
		} else {
			cinemaViewHolder = (CinemaViewHolder) convertView.getTag();
		}

		final Cinema cinema = this.cinemas.get(position);

		// 0 is View.VISIBLE and 8 is View.GONE; every visibility and colour is set on each bind
		// because recycled rows keep whatever the previous position left.
		cinemaViewHolder.showListButton.setVisibility(0);

		cinemaViewHolder.nameView.setText(cinema.cinemaName);
		if (!TextUtils.isEmpty(cinema.address)) {
			cinemaViewHolder.addressView.setText(cinema.address);
			cinemaViewHolder.addressView.setVisibility(0);
		} else {
			cinemaViewHolder.addressView.setVisibility(8);
		}

		cinemaViewHolder.distanceView.setTextColor(this.parent.activity.getResources().getColor(R.color.cinemas_distance_color));
		if (!TextUtils.isEmpty(cinema.distance)) {
			cinemaViewHolder.distanceView.setText(new StringBuilder(String.valueOf(cinema.distance)).toString());
			cinemaViewHolder.distanceView.setVisibility(0);
		} else {
			cinemaViewHolder.distanceView.setVisibility(8);
		}

		// The listener is replaced on every bind so the click uses the cinema captured for this
		// position, not the row's earlier one.
		cinemaViewHolder.showListButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CinemaListAdapter.this.parent.hideKeyboard();
						Intent localIntent = new Intent(CinemaListAdapter.this.parent.activity, CinemaIntroduceActivity.class);
						localIntent.putExtra("cinema_id",
								cinema.cinemaId);
						CinemaListAdapter.this.parent.activity.startActivity(localIntent);
					}
				});
		return convertView;
	}
}
