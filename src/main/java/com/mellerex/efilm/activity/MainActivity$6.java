/*
 * Advert load listener: it saves the loaded info under the selected city code, or "440100" when no
 * city is given, then passes the cached and new info to showAdverts.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.AppUtils;

final class MainActivity$6 implements TaskListener {

	MainActivity$6(MainActivity activity, City city, AdvertInfo cachedInfo) {
		this.activity = activity;
		this.city = city;
		this.cachedInfo = cachedInfo;
	}

	@Override
	public final void onPreExecute() {
	}

	@Override
	public final void onPostExecute(Object result) {
		// No result-code check is made here, so every outcome is saved and shown.
		AdvertInfo info = (AdvertInfo) result;
		if (city != null)
			AppUtils.saveAdvert(activity.activity, info, city.cityCode);
		else
			AppUtils.saveAdvert(activity.activity, info, "440100");
		activity.showAdverts(cachedInfo, info);
	}

	// final from parent MainActivity
	final MainActivity activity;
	private final City city;
	private final AdvertInfo cachedInfo;
}
