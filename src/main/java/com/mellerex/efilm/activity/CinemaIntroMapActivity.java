/*
 * Shows one cinema on a Baidu map, or falls back to a cached user location or a fixed default
 * point when the intent carries no usable cinema coordinates. onCreate makes sure the
 * application-wide BMapManager exists and is started before the map view is used. onResume and
 * onPause start and stop that shared manager and the location overlay. The back icon closes the
 * screen through a shared secureMode flag, which a delayed handler message clears after 500 ms so
 * that quick repeat taps are ignored.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.mellerex.efilm.model.Cinema;

/**
 * 影院介绍页面
 * 
 */
public class CinemaIntroMapActivity extends MapActivity implements
		View.OnClickListener {
	private TextView titleText;
	private TextView mapPopupText;
	private Activity activity;
	private ImageView backIcon;
	MapView mapView;
	/**
	 * Created only when a cached user location is shown and null otherwise, which is why the
	 * lifecycle methods check it first.
	 */
	private MyLocationOverlay mLocationOverlay;

	

	/**
	 * Parses latitude and longitude strings into a GeoPoint.
	 * 
	 * @return the point, or null if the strings are not numbers
	 */
	public static GeoPoint parseGeoPoint(String latitudeStr, String longtidueStr) {
		// Degrees are scaled to integer microdegrees, so "23.13" becomes 23130000. If either
		// string fails to parse, ret stays null, so callers must handle a null point.
		GeoPoint ret = null;
		try {
			double latitude = Double.parseDouble(latitudeStr);
			double longitude = Double.parseDouble(longtidueStr);
			ret = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * Clears the application-wide secureMode flag when message 1000 arrives; onClick posts that
	 * message 500 ms after setting the flag.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				EfilmApplication.instance.secureMode = false;
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinemas_map);

		activity = this;
		
		EfilmApplication app = (EfilmApplication) getApplication();
		// The manager is kept on the application, so it is created and initialised once and then
		// reused; start is still called on every create.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.mapApiKey, new MapGeneralListener()); 
		}
		app.mapManager.start(); 
		// Comes after start so that the map view found below is bound to a running manager.
		super.initMapActivity(app.mapManager);

		titleText = (TextView) findViewById(R.id.tv_title);
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);

		mapPopupText = new TextView(activity);
		mapPopupText.setBackgroundResource(R.drawable.map_pop_bg);
		mapPopupText.setGravity(Gravity.CENTER);
		mapPopupText.setPadding(30, 40, 30, 40);
		mapPopupText.setTextAppearance(activity, R.style.style_252525_20);

		try {
			mapView = (MapView) findViewById(R.id.bmapView);
			// 获取标签内容
			mapView
					.addView(
							mapPopupText,
							new MapView.LayoutParams(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
									null, 51));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mapPopupText.setVisibility(View.GONE);

		backIcon.setOnClickListener(this);
		titleText.setText(R.string.cinema_introduce_map);
		backIcon.setImageResource(R.drawable.flim_deatil_back);
		backIcon.setVisibility(View.VISIBLE);

		try {
			Cinema cinema = (Cinema) getIntent().getSerializableExtra(
					"cinema");
			GeoPoint cneterPoint = null;
			boolean showLocation = false;
			// Both coordinate strings must be non-empty to centre on the cinema; otherwise the
			// fallback branch is taken.
			if (cinema != null && !TextUtils.isEmpty(cinema.latitude)
					&& !TextUtils.isEmpty(cinema.longitude)) {
				cneterPoint = parseGeoPoint(cinema.latitude,
						cinema.longitude);

				if (mapView.getController() != null) {
					mapView.getController().animateTo(cneterPoint);
					mapView.getController().setCenter(cneterPoint);
					mapView.getController().setZoom(18);
				}
				mapPopupText.setVisibility(View.GONE);

				Drawable mapOverlayDrawable = getResources().getDrawable(
						R.drawable.map_2);
				mapOverlayDrawable.setBounds(0, 0, mapOverlayDrawable
						.getIntrinsicWidth(), mapOverlayDrawable
						.getIntrinsicHeight());
				// 设置图标框
				CinemaOverlay cinemaOverlay = new CinemaOverlay(
						CinemaIntroMapActivity.this, mapOverlayDrawable,
						cinema);
				if (mapView.getOverlays() != null) {
					// Clearing first leaves the cinema marker as the only overlay.
					mapView.getOverlays().clear();
					mapView.getOverlays().add(cinemaOverlay);
				}
			} else {
				Toast.makeText(activity, getString(R.string.no_cinema_info),
						Toast.LENGTH_SHORT).show();
				ServiceFactory.getInstance();
				// A non-null cached location also turns on the my-location overlay below.
				cneterPoint = ServiceFactory.getTokenCache(
						activity).getLocation();
				
				if (cneterPoint == null) {//默认广州 
					cneterPoint = new GeoPoint(23131070, 113300672);
				} else {
					showLocation = true;
				}

				if (mapView.getController() != null) {
					mapView.getController().animateTo(cneterPoint);
					mapView.getController().setCenter(cneterPoint);
					mapView.getController().setZoom(18);
				}

				if (showLocation) {
					mLocationOverlay = new MyLocationOverlay(
							CinemaIntroMapActivity.this, mapView);
					if (mapView.getOverlays() != null) {
						mapView.getOverlays().add(mLocationOverlay);
					}
					// Location and compass updates start here and are switched again in onResume
					// and onPause.
					mLocationOverlay.enableMyLocation();
					mLocationOverlay.enableCompass();
				}
			}

			// Redraws so that the new centre and overlays appear.
			mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// While the shared flag is set, taps return without finishing the screen.
			if (EfilmApplication.instance.secureMode) {
				return;
			} else {
				EfilmApplication.instance.secureMode = true;
				// The reset message is not removed on finish, so it still clears the flag after
				// this screen closes.
				handler.sendEmptyMessageDelayed(1000, 500);
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		EfilmApplication app = (EfilmApplication) getApplication();
		// onCreate has already assigned mapManager before the first resume, so no null check is
		// made here.
		app.mapManager.start();
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
			mLocationOverlay.enableCompass();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		EfilmApplication app = (EfilmApplication) getApplication();
		if (mLocationOverlay != null) {
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
		}
		if (app.mapManager != null) {

			// Stops the shared manager while the screen is paused; onResume starts it again.
			app.mapManager.stop();
		}
		super.onPause();
	}

}
