/*
 * Builds a Baidu map overlay for ShowIntroMapActivity that places one marker at an ActCycle's
 * first theatre, labelled with its cycleNums. The constructor fills items and then calls
 * populate(), after which the base ItemizedOverlay reads size() and createItem(i) to build its
 * markers.
 */
package com.mellerex.efilm.activity.show;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.mellerex.efilm.model.ActCycle;

import java.util.ArrayList;
import java.util.List;

final class ShowIntroMapOverlay extends ItemizedOverlay<OverlayItem> {
	final ShowIntroMapActivity activity;
	List<OverlayItem> items = new ArrayList();
	private Drawable marker;

	public ShowIntroMapOverlay(ShowIntroMapActivity activity, Drawable marker, ActCycle actCycle) {
		// boundCenter sets the marker drawable's bounds so that its centre, not its corner, sits
		// on the geographic point.
		super(boundCenter(marker));
		this.activity = activity;
		this.marker = marker;

		// A marker is added only when actCycle, its actTheatres list and the first theatre's
		// latitude and longitude strings are all present. Otherwise items stays empty and the
		// overlay draws nothing. Only index 0 is read, so later theatres get no marker.
		if (actCycle != null && actCycle.actTheatres != null && !TextUtils.isEmpty(actCycle.actTheatres.get(0).latitude) && !TextUtils.isEmpty(actCycle.actTheatres.get(0).longitude)){
			items.add(new OverlayItem(ShowIntroMapActivity.parseGeoPoint(actCycle.actTheatres.get(0).latitude, actCycle.actTheatres.get(0).longitude),
					actCycle.cycleNums,actCycle.cycleNums));
		}
		
		// populate() must follow the filling of items, since it reads size() and createItem; items
		// added later would not appear until populate() ran again.
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return this.items.get(i);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, this.activity.mapView, shadow);
		boundCenter(this.marker);
	}

	@Override
	public final int size() {
		return this.items.size();
	}
}
