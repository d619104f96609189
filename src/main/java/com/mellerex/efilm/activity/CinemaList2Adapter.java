/*
 * Binds a list of cinemas to rows inflated from cinema_row, showing name, address and distance,
 * and hides the address or distance when it is blank. Each new row caches its views in a
 * CinemaList2Holder stored as the row's tag, so recycled rows skip the lookups. Every bind
 * attaches a fresh CinemaList2ClickListener for that row's cinema to the showList button.
 * setCinemas swaps the backing list and tells the attached view to rebind.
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

final class CinemaList2Adapter extends BaseAdapter {
    final CinemasListActivity2 activity;
    private List<Cinema> cinemas;
    private LayoutInflater inflater;

    public CinemaList2Adapter(CinemasListActivity2 activity, List cinemas) {
        super();
        this.activity = activity;
        this.cinemas = cinemas;
        // The inflater comes from the host's inner activity and is fixed for the adapter's life.
        inflater = activity.activity.getLayoutInflater();
    }

    public void setCinemas(List<Cinema> cinemas) {
        // The given list is held by reference, not copied.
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
        CinemaList2Holder holder = null;
        if (null == convertView) {
            holder = new CinemaList2Holder(activity);
            convertView = inflater.inflate(R.layout.cinema_row, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cinemaName);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.showListButton = (Button) convertView.findViewById(R.id.showList);
            convertView.setTag(holder);
        } else {
            holder = (CinemaList2Holder) convertView.getTag();
        }

        Cinema cinema = cinemas.get(position);
        holder.showListButton.setVisibility(View.VISIBLE);
        holder.nameView.setText(cinema.cinemaName);
        // A recycled row may carry the previous cinema's visibility, so both branches set it.
        if (!TextUtils.isEmpty(cinema.address)) {
            holder.addressView.setText(cinema.address);
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }
        holder.distanceView.setTextColor(activity.activity.getResources().getColor(R.color.cinemas_distance_color));
        if (!TextUtils.isEmpty(cinema.distance)) {
            holder.distanceView.setText(cinema.distance + "");
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }
        // A new listener on every bind keeps the click tied to the cinema now at this position,
        // not one the recycled row showed before.
        holder.showListButton.setOnClickListener(new CinemaList2ClickListener(this, cinema));
        return convertView;
    }
}
