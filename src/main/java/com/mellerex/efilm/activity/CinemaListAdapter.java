/*
 * Fills cinema_row rows for the cinema list with name, address, distance, and four badge views
 * switched on by the cinema's string flags. Each new row gets a CinemaListHolder kept in its tag
 * so later binds reuse the found views. Because rows are recycled, every bind sets every variable
 * view again. Each bind also hooks the showList button to a CinemaListClickListener for that
 * cinema. setCinemas replaces the list and asks the attached view to redraw.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;

import java.util.List;

final class CinemaListAdapter extends BaseAdapter {
    final CinemasListActivity activity;
    private List<Cinema> cinemas;
    private LayoutInflater inflater;

    public CinemaListAdapter(CinemasListActivity activity, List cinemas) {
        super();
        this.activity = activity;
        this.cinemas = cinemas;
        inflater = activity.activity.getLayoutInflater();
    }

    /**
     * Only the exact string "1" shows the view; null, "0" or anything else hides it.
     */
    private static void applyVisibility(String flag, View view) {
        if ("1".equals(flag)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setCinemas(List<Cinema> cinemas) {
        this.cinemas = cinemas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cinemas.size();
    }

    @Override
    public Object getItem(int position) {
        return cinemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CinemaListHolder holder = null;
        if (null == convertView) {
            holder = new CinemaListHolder(activity);
            convertView = inflater.inflate(R.layout.cinema_row, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cinemaName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.showListButton = (Button) convertView.findViewById(R.id.showList);
            holder.nearView = (TextView) convertView.findViewById(R.id.tv_near);
            holder.haveBeenView = (TextView) convertView.findViewById(R.id.tv_haveto);
            holder.hotView = (TextView) convertView.findViewById(R.id.tv_hot);
            holder.recommendView = (TextView) convertView.findViewById(R.id.tv_tuijian);
            convertView.setTag(holder);
        } else {
            holder = (CinemaListHolder) convertView.getTag();
        }

        // The position is taken as valid for the current list; getCount supplies the bound.
        Cinema cinema = cinemas.get(position);
        holder.nameView.setText(cinema.cinemaName);
        if (!TextUtils.isEmpty(cinema.address)) {
            holder.addressView.setText(cinema.address);
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }
        // isHaveBeen drives tv_haveto, isHot tv_hot, isRecomend tv_tuijian and isClosest tv_near;
        // each call overwrites whatever visibility the recycled row had.
        applyVisibility(cinema.isHaveBeen, holder.haveBeenView);
        applyVisibility(cinema.isHot, holder.hotView);
        applyVisibility(cinema.isRecomend, holder.recommendView);
        applyVisibility(cinema.isClosest, holder.nearView);
        // The distance colour is reapplied on every bind, whatever the cinema.
        holder.distanceView.setTextColor(activity.activity.getResources().getColor(R.color.cinemas_distance_color));
        if (!TextUtils.isEmpty(cinema.distance)) {
            holder.distanceView.setText(cinema.distance + "");
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceView.setVisibility(View.GONE);

        }
            // A fresh listener per bind ties the click to this position's cinema rather than one a
            // recycled row showed earlier.
            holder.showListButton.setOnClickListener(new CinemaListClickListener(this, cinema));

        return convertView;
    }
}
