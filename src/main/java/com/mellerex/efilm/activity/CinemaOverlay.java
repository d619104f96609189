/*
 * A map overlay that holds at most one marker, placed at the given cinema's coordinates and titled
 * with its name. The item list is filled in the constructor, then populate() is called so the base
 * ItemizedOverlay reads it back through size() and createItem().
 */
package com.mellerex.efilm.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.mellerex.efilm.model.Cinema;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义OverLay，用于显示影院图标
 * 
 */
final  class CinemaOverlay extends ItemizedOverlay<OverlayItem> {
  List<OverlayItem> items = new ArrayList<OverlayItem>();
  final CinemaIntroMapActivity activity;
  // 传递参数为marker的drawable资源
  public CinemaOverlay(CinemaIntroMapActivity cinemaActivity,Drawable marker,Cinema cinema){
    super(boundCenter(marker));
    this.activity = cinemaActivity;
    this.marker = marker;
    // A null cinema, or an empty latitude or longitude, leaves the list empty, so the overlay has
    // nothing to draw.
    if(cinema != null && !TextUtils.isEmpty(cinema.latitude) && !TextUtils.isEmpty(cinema.longitude)){
      OverlayItem item = new OverlayItem(CinemaIntroMapActivity.parseGeoPoint(cinema.latitude,cinema.longitude),cinema.cinemaName,cinema.cinemaName);
      items.add(item);
    }
    // Must run after items is filled, because the base class reads the item count and the items at
    // this point.
    populate();
  }
  
  protected OverlayItem createItem(int i) {
      return items.get(i);
  }

  public int size() {
      return items.size();
  }

  private Drawable marker;
  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
      super.draw(canvas, activity. mapView, shadow);
      boundCenter(marker);
  }
}
