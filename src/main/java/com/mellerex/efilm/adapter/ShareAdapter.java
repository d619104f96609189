/*
 * Shows share targets in a grid. Each item is a short key string, and getView maps each of seven
 * known keys to a fixed icon and label. Views are looked up on every call instead of being cached
 * in a holder.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument. The field is public, so
     * callers can also replace it later.
     */
    public List<String> items = new ArrayList<String>();
    public Activity activity;
    
    public ShareAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }
    
    public String getShareName(int position){
        return items.get(position);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the key string itself, the same value as getShareName.
        return getShareName(position);
    }
    
    @Override
    public long getItemId(int id) {
        // Every item's id is 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when nothing is recycled. Otherwise the old row is rebound.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_imageview, null);
        ImageView img_content = (ImageView) convertView.findViewById(R.id.img_content);
        TextView text_item = (TextView) convertView.findViewById(R.id.text_item);
        img_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        // Keys are matched exactly and are case-sensitive. An unmatched key leaves the image and
        // text as they were, so a recycled row keeps its earlier icon and label.
        if ("YX".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_yixin_haoyou);
            text_item.setText("易信好友");
        } else if ("YXPYQ".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_yixin_pengyouquan);
            text_item.setText("易信朋友圈");
        } else if ("WX".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_weixin_haoyou);
            text_item.setText("微信好友");
        } else if ("WXPYQ".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_weixin_pengyouquan);
            text_item.setText("微信朋友圈");
        } else if ("XLWB".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_sina_weibo);
            text_item.setText("新浪微博");
        } else if ("TXWB".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_tencent_weibo);
            text_item.setText("腾讯微博");
        } else if ("DX".equals(items.get(position))) {
            img_content.setImageResource(R.drawable.share_icon_sms2);
            text_item.setText("短信");
        }
        return convertView;

    }

}
