/*
 * Main-thread handler for city and data refreshes: what 1 only updates the city label, what 2
 * broadcasts "refresh_data", reloads adverts and schedules the carousel, and what 0 does both and
 * also reloads films, cinemas, activities and news; other values are ignored.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.util.TextFormatUtils;

final class MainActivity$9 extends Handler {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$9(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				ServiceFactory.getInstance();
				City city = ServiceFactory.getUserSettings(activity.activity).getSelectedCity();
				ServiceFactory.getInstance();
				String cachedCity = ServiceFactory.getTokenCache(activity.activity).getCityName();
				Log.d(MainActivity.TAG, (new StringBuilder()).append("city = ").append(cachedCity).toString());
				// The label prefers the selected city, falls back to the cached city name if it is
				// non-empty, and otherwise keeps its text.
				if (city != null)
					activity.cityText.setText(TextFormatUtils.removeCitySuffix(city.cityName));
				else if (!TextUtils.isEmpty(cachedCity))
					activity.cityText.setText(TextFormatUtils.removeCitySuffix(cachedCity));
				Intent DATA = new Intent("refresh_data");
				activity.activity.sendBroadcast(DATA);
				activity.loadAdverts();
				activity.scheduleCarousel();
				// For what 0, msg.obj must be a non-null Boolean; otherwise the cast or unboxing
				// throws and none of the four loads below run.
				boolean forced = ((Boolean) msg.obj).booleanValue();
				activity.loadFilms();
				activity.loadCinemas();
				activity.loadActivities();
				activity.loadNews();
				break;
			}
			case 2: {
				Intent DATA = new Intent("refresh_data");
				activity.activity.sendBroadcast(DATA);
				activity.loadAdverts();
				activity.scheduleCarousel();
				break;
			}
			// Same label logic as case 0, without the broadcast or any reloads.
			case 1: {
				ServiceFactory.getInstance();
				City city = ServiceFactory.getUserSettings(activity.activity).getSelectedCity();
				ServiceFactory.getInstance();
				String cachedCity = ServiceFactory.getTokenCache(activity.activity).getCityName();
				Log.d(MainActivity.TAG, (new StringBuilder()).append("city = ").append(cachedCity).toString());
				if (city != null)
					activity.cityText.setText(TextFormatUtils.removeCitySuffix(city.cityName));
				else if (!TextUtils.isEmpty(cachedCity))
					activity.cityText.setText(TextFormatUtils.removeCitySuffix(cachedCity));
				break;
			}
			default:
				break;
		}
	}
}
