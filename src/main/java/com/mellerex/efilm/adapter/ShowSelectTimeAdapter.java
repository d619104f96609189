/*
 * Lists show times in rows where at most one position is highlighted. setSelectedPosition stores
 * the index and calls notifyDataSetChanged, which makes the list call getView again. getView then
 * paints the matching row with the pressed background and white text, and every other row with the
 * normal background and dark text. A null list is replaced by an empty one, so the count is zero
 * instead of failing.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSelectArcTimeModel;
import com.mellerex.efilm.util.StringUtils;

import java.util.ArrayList;

public final class ShowSelectTimeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShowSelectArcTimeModel> times;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until changed; an index outside the list
     * highlights no row.
     */
    private int selectedPosition = 0;

    public ShowSelectTimeAdapter(Context context, ArrayList<ShowSelectArcTimeModel> times) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        if (times == null) {
            this.times = new ArrayList<ShowSelectArcTimeModel>();
        } else {
            // The caller's list is kept, not copied, so changes to it appear after the next
            // notifyDataSetChanged.
            this.times = times;
        }
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return times.size();
    }

    @Override
    public final Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTop, tvZhou, tvTime;

        if (convertView == null) {
            // Rows are reused, and each call looks up the three text views again because no holder
            // is stored on the row.
            convertView = inflater.inflate(R.layout.item_show_select_time, null);
        }
        ShowSelectArcTimeModel time = times.get(position);
        tvTop = (TextView) convertView.findViewById(R.id.tv_top);
        tvZhou = (TextView) convertView.findViewById(R.id.tv_zhou);
        tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        tvTop.setText(time.showDate);
        tvZhou.setText(time.showDay);
        tvTime.setText(StringUtils.trimToHourMinute(time.showTime));
        // Both branches set the background and all three colors, so a reused row never keeps the
        // styling of the row it showed before.
        if (position == this.selectedPosition) {
            convertView.setBackgroundResource(R.drawable.bg_show_select_time_press);
            tvTop.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            tvZhou.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            tvTime.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            convertView.setBackgroundResource(R.drawable.bg_show_select_time_normal);
            tvTop.setTextColor(context.getResources().getColor(R.color.color_252525));
            tvZhou.setTextColor(context.getResources().getColor(R.color.color_252525));
            tvTime.setTextColor(context.getResources().getColor(R.color.color_252525));
        }
        return convertView;
    }
}
