/*
 * Places one Baidu map marker per cinema that has both latitude and longitude, and drives a shared
 * popup from taps. Cinemas lacking either value are removed from the passed list, so marker index
 * i and list index i name the same cinema. Tapping a marker gives it map_2 and every other marker
 * map_3, then anchors the popup at that point with the cinema's name and a click listener. A tap
 * on the map hides the popup first.
 */
package com.mellerex.efilm.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;

import java.util.ArrayList;
import java.util.List;

final class CinemaMapOverlay extends ItemizedOverlay<OverlayItem> {
	List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private Drawable marker;
	final CinemasMapAct activity;

	public CinemaMapOverlay(CinemasMapAct activity,Drawable drawable, List<Cinema> cinemas) {
		super(boundCenter(drawable));
		this.activity=activity;
		this.marker = drawable;

		for (int i = 0; i < cinemas.size(); i++) {
			final Cinema cinema = cinemas.get(i);
			if (!TextUtils.isEmpty(cinema.latitude)&& !TextUtils.isEmpty(cinema.longitude)) {
				GeoPoint p = CinemasMapAct.parseGeoPoint(cinema.latitude,cinema.longitude);
				overlayItems.add(new OverlayItem(p, "", ""));
			} else {
				cinemas.remove(i);
				// Stepping i back keeps the element that slid into slot i from being skipped: for
				// [A without coordinates, B], A is removed and B is then checked at index 0.
				i--;
			}
		}
		// It runs after the loop because it reads size() and createItem(), which both read
		// overlayItems.
		populate();// 告诉系统将overlayItems提交给ItemizedOverlay处理
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, activity.mapView, shadow);
		boundCenter(marker);
	}

	@Override
	protected boolean onTap(int i) {
		ClickStatistics.onEvent("", "");
		setFocus(overlayItems.get(i));

		int size = overlayItems.size();
		for (int j = 0; j < size; j++) {
			if (i == j) {
				overlayItems.get(j).setMarker(boundCenter(activity.getResources().getDrawable(R.drawable.map_2)));
			} else {
				overlayItems.get(j).setMarker(boundCenter(activity.getResources().getDrawable(R.drawable.map_3)));
			}
		}
		GeoPoint geoPoint = overlayItems.get(i).getPoint();
		if (null != activity.mapView) {
			activity.mapView.getController();
		}
		if (null != activity.mapView) {
			// 81: bottom center alignment
			activity.mapView.updateViewLayout(CinemasMapAct.popupView,
					new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, geoPoint, -6, -12,
							81));
		}

		// This expects activity.cinemas to be the list pruned in the constructor; otherwise i may
		// name a different cinema.
		Cinema cinema = activity.cinemas.get(i);
		CinemasMapAct.popupView.setText(cinema.cinemaName);
		CinemasMapAct.popupView.setOnClickListener(new CinemaMapClickListener(this, cinema));
		CinemasMapAct.popupView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		// Hidden before super.onTap, which passes a hit on a marker to onTap(int), so a marker tap
		// shows the popup again.
		CinemasMapAct.popupView.setVisibility(View.GONE);
		return super.onTap(geoPoint, mapView);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
