/*
 * Supplies one RemoteImageView per Advert to a Gallery, each stretched to full width and a fixed
 * height of 50 dip. Each view shows a default drawable until the advert image loads from its URL.
 * The adverts list is held by reference, so the count and contents follow whatever the caller's
 * list holds when the gallery asks.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.util.DensityUtils;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

final class AdvertGalleryAdapter extends BaseAdapter {

  private Context context = null;
  private List<Advert> adverts = null;
  private Gallery.LayoutParams itemLayoutParams = null;
  
  final CinemaListActivity activity;
  public AdvertGalleryAdapter(CinemaListActivity cinemaActivity,Context context, List<Advert> adverts) {
    super();
    this.activity = cinemaActivity;
    this.context = context;
    this.adverts = adverts;
    // Built once here and shared by every item view. The height is 50 dip converted to pixels for
    // the screen density, so on a screen with density 2.0 it is 100 px.
    itemLayoutParams  = new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,DensityUtils.dipToPx(activity.activity, 50.0F));
  }

  public int getCount() {
    return adverts.size();
  }

  public Object getItem(int position) {
    return adverts.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * The gallery may hand back a used view as convertView, so every property is set again on each
   * call; otherwise a recycled view could still show the previous advert. The tag is set to the
   * image's cache path for this advert's URL.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    RemoteImageView img = null;
    if (convertView == null) {
      img = new RemoteImageView(context);
    } else {
      img = (RemoteImageView) convertView;
    }
    img.setScaleType(ImageView.ScaleType.FIT_XY);
    img.setLayoutParams(itemLayoutParams);
    img.setDefaultImage(Integer.valueOf(R.drawable.def_activity_bar));  
    img.setImageUrl(adverts.get(position).advertUrl);
    img.setTag(img.getCachePath(adverts.get(position).advertUrl));
    return img;
  }
  
  
}
