/*
 * Lists service hotlines, with one row per ServicesInfo showing the region name, phone number and
 * an icon. Rows are inflated with the hosting activity's inflater and reused through a holder
 * stored as the row's tag.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ServicesInfo;

import java.util.List;

public class HotlineAdapter extends BaseAdapter {

    private Activity mContext;
    private List<ServicesInfo> mServices;

    public HotlineAdapter(Activity activity, List<ServicesInfo> list) {
        mContext = activity;
        mServices = list;
    }

    /**
     * The list is indexed directly, so an out-of-range position throws from List.get.
     */
    public ServicesInfo getServiceAt(int position) {
        return mServices.get(position);
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Object getItem(int position) {
        return getServiceAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HotlineViewHolder vh = null;
        // Views are looked up only when a row is first inflated; later binds reuse the holder.
        if (convertView == null) {
            vh = new HotlineViewHolder();
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.hotline_item, null);
            vh.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            vh.cityText = (TextView) convertView.findViewById(R.id.tv_city);
            vh.phoneText = (TextView) convertView.findViewById(R.id.tv_phoneNum);
            convertView.setTag(vh);
        } else {
            vh = (HotlineViewHolder) convertView.getTag();
        }

        ServicesInfo serviceInfo = mServices.get(position);
        vh.cityText.setText(serviceInfo.regionName);
        vh.phoneText.setText(serviceInfo.hotline);
        // An iconResId of 0 means no icon was given, so the default phone icon is used instead.
        // Setting an image in both branches also replaces an icon left by a reused row.
        if (serviceInfo.iconResId != 0) {
            vh.iconView.setImageResource(serviceInfo.iconResId);
        } else {
            vh.iconView.setImageResource(R.drawable.icon_phone2);
        }

        return convertView;
    }

    class HotlineViewHolder {
        ImageView iconView;
        TextView cityText;
        TextView phoneText;
    }
}
