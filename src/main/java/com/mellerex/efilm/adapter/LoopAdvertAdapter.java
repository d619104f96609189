/*
 * Feeds advert images to a Gallery as an endless loop. The count is reported as Integer.MAX_VALUE,
 * and every position is mapped back onto the advert list by taking it modulo the list size. Each
 * view is a RemoteImageView that shows a default drawable until the advert's URL loads, and each
 * view is tagged with an advert list index. The advert list must be non-empty, because every
 * lookup divides by its size.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MainActivity;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/**
 * 广告栏列表
 */
public final class LoopAdvertAdapter extends BaseAdapter {

    private Context context;
    private List<Advert> adverts = null;
    private Gallery.LayoutParams layoutParams = null;

    /**
     * @param context 上下文
     * @param adverts 广告信息
     */
    public LoopAdvertAdapter(Context context, List<Advert> adverts) {
        super();
        this.context = context;
        this.adverts = adverts;
        // Every item is MainActivity.thumbWidth tall and shares this one params object.
        layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, MainActivity.thumbWidth);
    }

    @Override
    public final int getCount() {
        // Effectively unbounded, so the gallery can keep scrolling; positions past the list end
        // wrap around in getItem and getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position) {
        return adverts.get(position % adverts.size());
    }

    @Override
    public final long getItemId(int itemIndex) {
        return itemIndex;
    }

    @Override
    public final View getView(int itemIndex, View convertView, ViewGroup parent) {
        RemoteImageView imageView = (RemoteImageView) convertView;
        if (imageView == null) {
            imageView = new RemoteImageView(this.context);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        // 图片加载代码
        imageView.setDefaultImage(R.drawable.def_activity_guanggao);// 加载默认图片
        imageView.setImageUrl(this.adverts.get(itemIndex % this.adverts.size()).advertUrl);

        // The tag is the index of the first advert with the same URL. For example, with 3 adverts,
        // position 7 maps to advert 1, but if adverts 0 and 1 share a URL the tag becomes 0.
        int position = 0;
        String str = this.adverts.get(itemIndex % this.adverts.size()).advertUrl;
        for (int i = 0; i < this.adverts.size(); i++) {
            if (this.adverts.get(i).advertUrl.equals(str)) {
                position = i;
                break;
            }
        }

        imageView.setTag(position);

        return imageView;
    }

}
