/*
 * Builds rows for ActivityInfoListAct from a list of ActivityInfo records and opens
 * ActivityDetailWebAct when a row is released. The constructor takes the list and the hosting
 * activity, which must be an ActivityInfoListAct because it is cast to one. Each getView call
 * inflates a fresh row and tags its layout with the position. The touch listener reads that tag
 * back to pick the record for the intent, after writing the row and a cover flag into the host
 * activity.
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
import com.mellerex.efilm.activity.ActivityInfoListAct;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.util.DrawableCache;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.List;
import java.util.Map;

/**
 * 近期活动
 */
public class ActivityInfoAdapter2 extends BaseAdapter {

    public List<ActivityInfo> mActivities;
    public ActivityInfoListAct mActivity;
    public DrawableCache mHelper;

    public ActivityInfoAdapter2(Activity context, List<ActivityInfo> list) {
        mActivities = list;
        // The cast throws ClassCastException for any other Activity type; the typed field is what
        // lets the listener write headerView and coverPending later.
        mActivity = (ActivityInfoListAct) context;
        mHelper = new DrawableCache();

    }

    public Map<String, Object> getItemData(int position) {
        // Returns null here, so getItem yields null for each position.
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
        // convertView is ignored: a new holder and row are built on every call, so nothing from a
        // reused row carries over.
        final ActivityInfoViewHolder vh = new ActivityInfoViewHolder();

        final View view = LayoutInflater.from(mActivity).inflate(
                R.layout.new_infos_list, null);
        vh.picView = (RemoteImageView) view.findViewById(R.id.news_pic);
        vh.titleText = (TextView) view.findViewById(R.id.news_title);
        vh.timeText = (TextView) view.findViewById(R.id.news_time);
        vh.itemLayout = (LinearLayout) view.findViewById(R.id.news_list);
        vh.coverView = (ImageView) view.findViewById(R.id.news_cover);
        final ImageView coverView = vh.coverView;
        final ActivityInfo ainfo = mActivities.get(position);
        int[] screenSize = DeviceInfo.getScreenSize(mActivity);
        vh.picView.setVisibility(View.VISIBLE);
        vh.picView.setDefaultImage(R.drawable.def_img_4_3);
        // The width is half the screen width and the height a fixed 400 pixels; on a 1080 px
        // screen that is 540 by 400.
        vh.picView.setLayoutParams(new LinearLayout.LayoutParams(
                screenSize[0] / 2, 400));
        vh.picView.setImageUrl(ainfo.imgUrl);
        // The position is stored as an Integer tag, read back on release as a string and parsed
        // with Integer.valueOf to index mActivities again.
        vh.itemLayout.setTag(position);

        vh.titleText.setText(ainfo.title);
        vh.timeText.setText(ainfo.activityTimeDesc);
        // Writes the item's title, URL, banner and time text to the log at error level on every
        // bind.
        Logger2.error("tag...", "@@...dev...title...." + ainfo.title);
        Logger2.error("tag...", "@@...dev...activityUrl...." + ainfo.activityUrl);
        Logger2.error("tag...", "@@...dev...activityBanner...." + ainfo.activityBanner);
        Logger2.error("tag...", "@@...dev...activityTimeDesc...." + ainfo.activityTimeDesc);

        vh.itemLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 接触动作
                    coverView.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {// 取消动作
                    coverView.setVisibility(View.INVISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起动作
                    coverView.setVisibility(View.INVISIBLE);

                    // The row and a flag of 1 are handed to the host activity before the detail
                    // screen starts.
                    mActivity.headerView = view;
                    mActivity.coverPending = 1;
                    String num = v.getTag().toString();
                    Intent intent = new Intent(mActivity, ActivityDetailWebAct.class);
                    // Each extra repeats the lookup of the tagged position in mActivities; besides
                    // the fields ActivityFragmentAdapter sends, the share text and share image are
                    // passed too.
                    intent.putExtra("common_web_url", mActivities.get(Integer.valueOf(num)).activityUrl);
                    intent.putExtra("activity_id", mActivities.get(Integer.valueOf(num)).activityId);
                    intent.putExtra("common_web_title", mActivities.get(Integer.valueOf(num)).title);
                    intent.putExtra("activity_endtime", mActivities.get(Integer.valueOf(num)).endTime);
                    intent.putExtra("activity_description",mActivities.get(Integer.valueOf(num)).description);
                    intent.putExtra("activity_shareDetail",mActivities.get(Integer.valueOf(num)).shareDetail);
                    intent.putExtra("activity_shareImg", mActivities.get(Integer.valueOf(num)).shareImg);
                    mActivity.startActivity(intent);
                }


                // Returning true consumes all touch events on the row, so only ACTION_UP opens the
                // detail screen and moves change nothing.
                return true;
            }
        });
        return view;
    }

    public class ActivityInfoViewHolder {
        LinearLayout itemLayout;
        TextView titleText;
        TextView timeText;
        RemoteImageView picView;
        ImageView coverView;
    }

}
