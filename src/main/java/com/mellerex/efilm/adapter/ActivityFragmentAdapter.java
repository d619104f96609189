/*
 * Binds a list of ActivityInfo records into rows of a list shown by ActivityListFragment, and
 * turns a finished touch on a row into a launch of ActivityDetailWebAct. The caller fills the
 * public fields mActivities, mActivity and mFragment before the list asks for rows. getView uses
 * mFragment.activity for inflating rows and reading the screen size. On release, it writes the
 * tapped row and a pending flag into the fragment, then starts the detail screen from mActivity.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.fragment.ActivityListFragment;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;

import java.util.List;
import java.util.Map;

/**
 * 近期活动
 */
public class ActivityFragmentAdapter extends BaseAdapter {

    public List<ActivityInfo> mActivities;
    public Activity mActivity;
    public ActivityListFragment mFragment;

    /**
     * Returns null here, so getItem yields null for every position; rows read mActivities
     * directly.
     */
    public Map<String, Object> getItemData(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mActivities.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActivityFragmentViewHolder vh;

        // A reused row already carries its holder as tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            vh = new ActivityFragmentViewHolder();
            convertView = LayoutInflater.from(mFragment.activity).inflate(
                    R.layout.new_infos_list, null);
            vh.picView = (RemoteImageView) convertView.findViewById(R.id.news_pic);
            vh.titleText = (TextView) convertView.findViewById(R.id.news_title);
            vh.timeText = (TextView) convertView.findViewById(R.id.news_time);
            vh.itemLayout = (LinearLayout) convertView.findViewById(R.id.news_list);
            vh.coverView = (ImageView) convertView.findViewById(R.id.news_cover);

            convertView.setTag(vh);
        } else {
            vh = (ActivityFragmentViewHolder) convertView.getTag();
        }

        final ImageView coverView = vh.coverView;
        final ActivityInfo ainfo = mActivities.get(position);
        int[] screenSize = DeviceInfo.getScreenSize(mFragment.activity);
        vh.picView.setVisibility(View.VISIBLE);
        vh.picView.setDefaultImage(R.drawable.def_img_4_3);
        // The picture is half the screen width wide and two thirds of it tall; on a 1080 px wide
        // screen that is 540 by 720.
        vh.picView.setLayoutParams(new LinearLayout.LayoutParams(
                screenSize[0] / 2, screenSize[0] * 2 / 3));
        vh.picView.setImageUrl(ainfo.imgUrl);

        vh.titleText.setText(ainfo.title);
        vh.timeText.setText(ainfo.activityTimeDesc);

        final View view = convertView;
        // A new listener is set on each bind so it captures this position's ainfo and row,
        // replacing the one a reused row still held.
        vh.itemLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cover stays visible from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; other
                // actions such as moves change nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 接触动作
                    coverView.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {// 取消动作
                    coverView.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起动作
                    coverView.setVisibility(View.INVISIBLE);

                    // The tapped row and a flag of 1 are handed to the fragment before the detail
                    // screen is started.
                    mFragment.rootView = view;
                    mFragment.animationPending = 1;

                    Intent intent = new Intent(mActivity, ActivityDetailWebAct.class);
                    intent.putExtra("activity_id", ainfo.activityId);
                    intent.putExtra("common_web_url", ainfo.activityUrl);
                    intent.putExtra("common_web_title", ainfo.title);
                    intent.putExtra("activity_endtime", ainfo.endTime);
                    intent.putExtra("activity_description", ainfo.description);
                    mActivity.startActivity(intent);
                }


                // Returning true consumes every touch event on the row, so the layout's own click
                // handling never runs and the tap is acted on only at ACTION_UP.
                return true;
            }
        });
        return convertView;
    }


    public class ActivityFragmentViewHolder {
        LinearLayout itemLayout;
        TextView titleText;
        TextView timeText;
        RemoteImageView picView;
        ImageView coverView;
    }

}
