/*
 * Binds a list of Cinema objects to list rows for CinemaListFragment, reusing rows through
 * CinemaViewHolder tags. Each row shows the name, an optional address and distance, four flag
 * labels, and a button that opens the cinema's introduction screen. The inflater, the resources
 * and the context used to start activities all come from the fragment's hostActivity. setCinemas
 * swaps the list and refreshes the view.
 */
package com.mellerex.efilm.activityweb;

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
    final CinemaListFragment outer;
    private List<Cinema> cinemas;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference and must be non-null, since getCount calls size() on it.
     * hostActivity must already be set, because the inflater is read from it here.
     */
    public CinemaListAdapter(CinemaListFragment fragment, List cinemaList) {
        outer = fragment;
        this.cinemas = cinemaList;
        inflater = fragment.hostActivity.getLayoutInflater();
    }

    // Shows the label only when the flag is "1"
    private static void setFlagVisibility(String landmark, View labelText) {
        if ("1".equals(landmark)) {
            labelText.setVisibility(View.VISIBLE);
        } else {
            labelText.setVisibility(View.GONE);
        }
    }

    public final void setCinemas(List<Cinema> cinemaList) {
        // notifyDataSetChanged makes the ListView ask again for the count and the rows of the new
        // list.
        this.cinemas = cinemaList;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.cinemas.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.cinemas.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever the list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CinemaViewHolder holder;
        // A new row is inflated and its views are looked up only once. A recycled row gets its
        // holder back from the tag instead.
        if (convertView == null) {
            holder = new CinemaViewHolder(this);
            convertView = this.inflater.inflate(R.layout.cinema_row, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_cinemaName);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.showListButton = (Button) convertView.findViewById(R.id.showList);
            holder.nearText = (TextView) convertView.findViewById(R.id.tv_near);
            holder.haveBeenText = (TextView) convertView.findViewById(R.id.tv_haveto);
            holder.hotText = (TextView) convertView.findViewById(R.id.tv_hot);
            holder.recommendText = (TextView) convertView.findViewById(R.id.tv_tuijian);
            convertView.setTag(holder);
        } else {
            holder = (CinemaViewHolder) convertView.getTag();
        }
        final Cinema cinema = this.cinemas.get(position);
        holder.nameText.setText(cinema.cinemaName);
        if (!TextUtils.isEmpty(cinema.address)) {
            holder.addressText.setText(cinema.address);
            holder.addressText.setVisibility(View.VISIBLE);
        } else {
            holder.addressText.setVisibility(View.GONE);
        }
        setFlagVisibility(cinema.isHaveBeen, holder.haveBeenText);
        setFlagVisibility(cinema.isHot, holder.hotText);
        setFlagVisibility(cinema.isRecomend, holder.recommendText);
        setFlagVisibility(cinema.isClosest, holder.nearText);
        // The color is set again on every bind, so a recycled row always shows the distance color.
        holder.distanceText.setTextColor(this.outer.hostActivity.getResources().getColor(R.color.cinemas_distance_color));
        if (!TextUtils.isEmpty(cinema.distance)) {
            // The distance string is shown exactly as given, with no unit or formatting added.
            holder.distanceText.setText(new StringBuilder(String.valueOf(cinema.distance)).toString());
            holder.distanceText.setVisibility(View.VISIBLE);
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, so a recycled row's button opens the
        // cinema now bound to it and not the one it showed before.
        holder.showListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                outer.hideKeyboard();
                Intent intent = new Intent(outer.hostActivity, CinemaIntroduceActivity.class);
                intent.putExtra("cinema_id", cinema.cinemaId);
                outer.hostActivity.startActivity(intent);
            }
        });
        return convertView;
    }
}
