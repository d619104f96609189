/*
 * Shows a map of a performance's venue, taken from the ActCycle passed in the "cinema" intent
 * extra. onCreate first makes sure the application-wide BMapManager exists and is started. It then
 * either centres on the first theatre's coordinates with a marker overlay, or shows a toast and
 * centres on the cached user location (or a fixed fallback point) with a location overlay. onPause
 * and onResume stop and restart the shared manager and switch location and compass tracking off
 * and on.
 */
package com.mellerex.efilm.activity.show;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.MapGeneralListener;
import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ActCycle;

/**
 * 演出的场馆地图activity
 */
public class ShowIntroMapActivity extends MapActivity implements View.OnClickListener {
	private ImageView backIcon;
	private TextView titleView;
	MapView mapView;
	private Activity activity;
	private MyLocationOverlay myLocation;

	/**
	 * Turns decimal-degree strings into the integer microdegrees GeoPoint takes, e.g. "23.5"
	 * becomes 23500000; the int cast truncates any further digits. A null or unparsable string is
	 * caught, so the method returns null instead of throwing.
	 */
	public static GeoPoint parseGeoPoint(String latitude, String longitude) {
		GeoPoint geoPoint = null;
		try {
			double d1 = Double.parseDouble(latitude) * 1.0e6;
			double d2 = Double.parseDouble(longitude) * 1.0e6;
			geoPoint = new GeoPoint((int) d1, (int) d2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return geoPoint;
	}

	private static TextView popupView;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinemas_map);
		
		activity=this;
		EfilmApplication app = (EfilmApplication) this.getApplication();
		// The manager is kept on the application object, so it is created and initialised with the
		// key only once; it is started on every create because onPause stops it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.mapApiKey, new MapGeneralListener());
		}

		app.mapManager.start();
		super.initMapActivity(app.mapManager);

		titleView = (TextView) this.findViewById(R.id.tv_title);
		backIcon = (ImageView) this.findViewById(R.id.iv_leftIcon);
		
		// 创建一个popupview
		popupView = new TextView(activity);
		popupView.setBackgroundResource(R.drawable.map_pop_bg);
		popupView.setGravity(Gravity.CENTER);
		popupView.setPadding(30, 40, 30, 40);
		popupView.setTextAppearance(activity, R.style.style_252525_20);
		
		try {
			mapView = (MapView) findViewById(R.id.bmapView);
			// 把popupview加到地图上（左上对齐）
			mapView.addView(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 51));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		popupView.setVisibility(View.GONE);
		backIcon.setOnClickListener(this);

		titleView.setText(R.string.cinema_introduce_map);

		backIcon.setImageResource(R.drawable.flim_deatil_back);
		backIcon.setVisibility(View.VISIBLE);
		try {
			// A failed cast or any other exception in this block is only printed, leaving the map
			// as laid out with no centre or overlay set.
			ActCycle mcAct = (ActCycle) this.getIntent().getSerializableExtra("cinema");
			Log.i("tester", "mact : " + (mcAct != null && mcAct.actTheatres != null ? mcAct.actTheatres.size() : 0));
			GeoPoint geoPoint = null;
			// Only the first theatre is used, and it needs both a non-empty latitude and a
			// non-empty longitude; otherwise the else branch runs.
			if (mcAct != null && mcAct.actTheatres !=null && !mcAct.actTheatres.isEmpty() && !TextUtils.isEmpty(mcAct.actTheatres.get(0).latitude) &&
					!TextUtils.isEmpty(mcAct.actTheatres.get(0).longitude)) {
				geoPoint = parseGeoPoint(mcAct.actTheatres.get(0).latitude, mcAct.actTheatres.get(0).longitude);
				Log.i("tester", "111:" + mcAct.actTheatres.get(0).latitude + " --- :" + mcAct.actTheatres.get(0).longitude);
				if (mapView.getController() != null) {
					mapView.getController().animateTo(geoPoint);
					mapView.getController().setCenter(geoPoint);
					mapView.getController().setZoom(18);
				}
				popupView.setVisibility(View.GONE);
				Drawable marker_location = this.getResources().getDrawable(R.drawable.map_2);
				// Without bounds the drawable has zero size, so the marker is given its intrinsic
				// size anchored at the origin.
				marker_location.setBounds(0, 0, marker_location.getIntrinsicWidth(), marker_location.getIntrinsicHeight());
				// 添加ItemizedOverlay实例到mapView
				ShowIntroMapOverlay itemOverlay_location = new ShowIntroMapOverlay(this, marker_location, mcAct);
				if (mapView.getOverlays() != null) {
					// Clearing first leaves the venue overlay as the only one on the map.
					mapView.getOverlays().clear();
					mapView.getOverlays().add(itemOverlay_location);
				}
			} 
			
			else {
				Toast.makeText(activity, "对不起，暂无场馆位置信息!", Toast.LENGTH_SHORT).show();
				GeoPoint center;
				boolean located = true;
				// When the token cache has no location, located stays false and no
				// MyLocationOverlay is made, so myLocation stays null and the lifecycle methods
				// skip tracking.
				center = ServiceFactory.getInstance().getTokenCache(activity).getLocation();
				if (center == null) {
					located = false;
					center = new GeoPoint(23131070, 113300672);
				}
				if (mapView.getController() != null) {
					mapView.getController().animateTo(center);
					mapView.getController().setCenter(center);
					// Both branches use the same zoom level of 18.
					mapView.getController().setZoom(18);
				}
				if (located) {
					myLocation = new MyLocationOverlay(this, mapView);
					if (mapView.getOverlays() != null) {
						mapView.getOverlays().add(myLocation);
					}
					myLocation.enableMyLocation();
					myLocation.enableCompass();
				}
			}
			// Redraws the map so the new centre and overlays show.
			mapView.invalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// myLocation is non-null only when onCreate found a cached location.
		if (myLocation != null) {
			myLocation.disableMyLocation();
			myLocation.disableCompass();
		}
		EfilmApplication app = (EfilmApplication) this.getApplication();
		if (app.mapManager != null) {
			// The manager is shared, so it is stopped while this screen is hidden, and onResume
			// starts it again.
			app.mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		EfilmApplication app = (EfilmApplication) this.getApplication();
		app.mapManager.start();
		if (myLocation != null) {
			myLocation.enableMyLocation();
			myLocation.enableCompass();
		}
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the back icon is registered with this listener, so this is the only case that
			// does anything.
			case R.id.iv_leftIcon:
				ShowIntroMapActivity.this.finish();
				break;
			default:
				break;
		}

	}

	
}
