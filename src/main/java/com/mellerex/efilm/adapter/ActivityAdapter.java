/*
 * Binds ActivityInfo entries to rows inflated from active_item2, saving an ActivityHolder in each
 * row's tag so recycled rows skip the view lookups. Whether stripeImg is empty decides what a row
 * shows: a stripe banner image, or the regular content block with image, title, area and time
 * description. A status code picks an ongoing or finished badge, or hides the badge. A null list
 * passed in is replaced by an empty one, so getCount returns 0 instead of failing.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Caller's list held directly; getView and getActivityInfo index into it.
     */
    private List<ActivityInfo> activities;

    public ActivityAdapter(Activity activity, List<ActivityInfo> activities) {
        this.activity = activity;
        if (activities == null) {
            this.activities = new ArrayList<ActivityInfo>();
        } else {
            this.activities = activities;
        }
    }

    public ActivityInfo getActivityInfo(int position) {
        return activities.get(position);
    }

    public int getCount() {
        return activities.size();
    }

    public Object getItem(int position) {
        return getActivityInfo(position);
    }

    /**
     * Ids are just positions, so an item's id changes when items ahead of it are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityHolder holder = null;
        if (convertView == null) {
            holder = new ActivityHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.active_item2, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.imageView = (RemoteImageView) convertView.findViewById(R.id.iv_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.areaView = (TextView) convertView.findViewById(R.id.tv_area);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_startTime);
            holder.activityBar = (RemoteImageView) convertView.findViewById(R.id.iv_activity);
            holder.promptIcon = (ImageView) convertView.findViewById(R.id.iv_prompt);

            // Placeholders are set once at inflation because a recycled view keeps them; only the
            // URLs change on each bind.
            holder.imageView.setDefaultImage(R.drawable.def_img_4_3);
            holder.activityBar.setDefaultImage(R.drawable.def_activity_bar);
            convertView.setTag(holder);
        } else {
            holder = (ActivityHolder) convertView.getTag();
        }
        ActivityInfo activityReport = activities.get(position);
        holder.imageView.setImageUrl(activityReport.imgUrl);

        holder.nameView.setText(activityReport.title);
        holder.areaView.setText(activityReport.areaName);
        holder.startTimeView.setText(activityReport.activityTimeDesc);

        // A non-empty stripe image replaces the whole content block. Each branch sets both
        // visibilities, so a recycled row never shows both or neither. The URL is trimmed of
        // surrounding whitespace before loading.
        if (!TextUtils.isEmpty(activityReport.stripeImg)) {
            holder.activityBar.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.activityBar.setImageUrl(activityReport.stripeImg.trim());
        } else {
            holder.activityBar.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);

        }
        // Status "1" shows the ongoing badge and "2" the finished badge; "0", null and any other
        // value hide it, so recycled rows never keep a stale badge.
        if ("0".equals(activityReport.status)) {
            holder.promptIcon.setVisibility(View.GONE);
        } else if ("1".equals(activityReport.status)) {
            holder.promptIcon.setVisibility(View.VISIBLE);
            holder.promptIcon.setImageResource(R.drawable.prompt_ongoing);
        } else if ("2".equals(activityReport.status)) {
            holder.promptIcon.setVisibility(View.VISIBLE);
            holder.promptIcon.setImageResource(R.drawable.prompt_finish);
        } else {
            holder.promptIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Views of one row, looked up once at inflation.
     */
    class ActivityHolder {
        LinearLayout contentLayout;
        RemoteImageView imageView;
        TextView nameView;
        TextView areaView;
        TextView startTimeView;
        RemoteImageView activityBar;
        ImageView promptIcon;
    }
}
