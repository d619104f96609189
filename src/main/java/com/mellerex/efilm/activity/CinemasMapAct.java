/*
 * Shows the cinemas from the cached cinema list as markers on a Baidu map, centred either on the
 * user's cached location or on a cinema. onCreate starts the map manager, which is shared through
 * the application object, and builds a hidden popup view; loadCinemasOnMap then picks the map
 * centre and attaches the overlays. onPause and onResume stop and restart the manager and the
 * location layer in matching pairs.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.MapGeneralListener;
import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 影院地图页
 * 
 */
public class CinemasMapAct extends MapActivity implements View.OnClickListener {
	Activity activity;
	private TextView titleView;
	private ImageView leftIcon;
	MapView mapView;

	/**
	 * Static, so it outlives this instance; onDestroy clears it only when the view was built with
	 * this activity's context.
	 */
	static TextView popupView;

	private MyLocationOverlay myLocLayer;

	/**
	 * Filled by loadCinemasOnMap with the cinemas of every county, sorted with
	 * CinemaDistanceComparator and then handed to the marker overlay.
	 */
	List<Cinema> cinemas = new ArrayList<Cinema>();

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;
		}
	}

	/**
	 * Converts decimal-degree strings to integer microdegrees by multiplying by 1E6 and
	 * truncating, e.g. "23.5" becomes 23500000. Any parse failure, including null input, is caught
	 * and gives a null result.
	 */
	public static GeoPoint parseGeoPoint(String latitude, String longitude) {
		GeoPoint point = null;
		try {
			double d1 = Double.parseDouble(latitude);
			double d2 = Double.parseDouble(longitude);
			int latitude_e6 = (int) (d1 * 1E6d);
			int longito_e6 = (int) (d2 * 1E6d);
			point = new GeoPoint(latitude_e6, longito_e6);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return point;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinemas_map);
		activity = this;

		EfilmApplication app = (EfilmApplication) getApplication();
		// The manager is created and initialised only once per process, but start() runs on every
		// create and must come before initMapActivity.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.mapApiKey, new MapGeneralListener());
		}
		app.mapManager.start();
		super.initMapActivity(app.mapManager);

		titleView = (TextView) findViewById(R.id.tv_title);
		leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);

		// The popup is attached to the map inside the try and then hidden, so it appears only when
		// something later makes it visible.
		popupView = new TextView(activity);
		popupView.setBackgroundResource(R.drawable.map_pop_bg);
		popupView.setGravity(Gravity.CENTER);
		popupView.setPadding(30, 40, 30, 40);
		popupView.setTextAppearance(activity, R.style.style_18dp_252525);
		try {
			mapView = (MapView) findViewById(R.id.bmapView);
			// 51 = Gravity.TOP | Gravity.LEFT
			mapView.addView(popupView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null,
					51));
		} catch (Exception e) {
			e.printStackTrace();
		}
		popupView.setVisibility(View.GONE);

		leftIcon.setOnClickListener(this);
		loadCinemasOnMap();
	}

	private void loadCinemasOnMap() {
		titleView.setText(R.string.cinemas_map);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);

		CinemasList cinemasList = ServiceFactory.getInstance().getDeviceInfo(activity).getCinemasList();
		if (cinemasList != null) {
			// Flattens the nested county-to-cinema structure into one list; if no list is cached,
			// the map gets no markers.
			for (int i = 0; i < cinemasList.countys.size(); i++) {
				for (int j = 0; j < cinemasList.countys.get(i).cinemas.size(); j++) {
					cinemas.add(cinemasList.countys.get(i).cinemas.get(j));
				}
			}
		}
		CinemaDistanceComparator comparator = new CinemaDistanceComparator(this);
		Collections.sort(cinemas, comparator);

		BaseDataResult.CurPlace curPlace = ServiceFactory.getInstance().getAppConfig(activity).getCurPlace();
		String gpsCityName = "";
		if (curPlace != null) {
			gpsCityName = curPlace.cityName;
		}

		String tokenCityName = ServiceFactory.getInstance().getTokenCache(activity).getLocationCity();
		boolean isMylocTag = false;
		GeoPoint geoPoint = null;
		try {
			mapView.removeViewAt(1);
			if (mapView.getController() != null) {
				// When the token city is empty or differs from the GPS city, the map centres on
				// the first sorted cinema that has both coordinates. Otherwise it uses the cached
				// location and sets the flag that adds the my-location layer.
				if (TextUtils.isEmpty(tokenCityName)
						|| !tokenCityName.equals(gpsCityName)) {
					for (Cinema c : cinemas) {
						if (!TextUtils.isEmpty(c.latitude)
								&& !TextUtils.isEmpty(c.longitude)) {
							geoPoint = CinemasMapAct.parseGeoPoint(c.latitude, c.longitude);
							break;
						}
					}
				} else {
					isMylocTag = true;
					geoPoint = ServiceFactory.getInstance().getTokenCache(activity)
							.getLocation();
				}

				// Falls back to a fixed point when no cinema has coordinates, parsing fails, or
				// the cached location is null.
				if (geoPoint == null) {
					geoPoint = new GeoPoint(23131070, 113300672);

				}
				mapView.getController().animateTo(geoPoint);
				mapView.getController().setCenter(geoPoint);
				mapView.getController().setZoom(13);
			}
			// 跳转后，隐藏
			popupView.setVisibility(View.GONE);

			Drawable drawable = this.getResources().getDrawable(R.drawable.map_3);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			CinemaMapOverlay cinemaMapLayer = new CinemaMapOverlay(this, drawable, cinemas);

			// Clearing first leaves the cinema layer as the only overlay before onTap(0) is called
			// on it.
			if (mapView.getOverlays() != null) {
				mapView.getOverlays().clear();
				mapView.getOverlays().add(cinemaMapLayer);
				cinemaMapLayer.onTap(0);
			}

			// The location layer is added only when the map is centred on the cached location, so
			// onPause and onResume act on it only in that case.
			if (isMylocTag) {
				// my loc layout
				myLocLayer = new MyLocationOverlay(
						CinemasMapAct.this, mapView);

				if (mapView.getOverlays() != null) {
					mapView.getOverlays().add(myLocLayer);
				}
				myLocLayer.enableMyLocation();
				myLocLayer.enableCompass();
			}

			mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		EfilmApplication app = (EfilmApplication) getApplication();
		if (myLocLayer != null) {
			myLocLayer.disableMyLocation();
			myLocLayer.disableCompass();
		}
		if (app.mapManager != null) {
			app.mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		EfilmApplication app = (EfilmApplication) getApplication();
		// Assumes onCreate already set mapManager; there is no null check here, unlike in onPause.
		app.mapManager.start();
		if (myLocLayer != null) {
			myLocLayer.enableMyLocation();
			myLocLayer.enableCompass();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (popupView != null && popupView.getContext() == this) {
			popupView = null;
		}
		super.onDestroy();
	}
}
