/*
 * Hot-activity load callback for one city code: it hides the no-activity and progress views first,
 * then hands the old and new results to showActivities and, on result "00", caches the JSON under
 * "main"/"HotActivity" keyed by that code.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.view.View;

import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoCallback;
import com.google.gson.Gson;

final class MainActivity$2 implements ActivityInfoCallback {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$2(MainActivity activity, String code) {
		this.activity = activity;
		cityCode = code;
	}

	@Override
	public final void onPreExecute() {
		activity.noActivityLayout.setVisibility(View.GONE);
		activity.activityProgress.setVisibility(View.GONE);
	}

	@Override
	public final void onPostExecute(ActivityInfoResult result) {
		// Display runs for every outcome, including a null result; only caching depends on
		// success.
		activity.showActivities(activity.hotActivityResult, result);
		if (result != null && "00".equals(result.result)) {
			Activity context = activity.activity;
			String code = cityCode;
			Gson gson = new Gson();
			SaveInfoManager.getInstance();
			if ("00".equals(result.result))
				SaveInfoManager.saveValue(context, "main", "HotActivity", gson.toJson(result), code);
		}
	}

	private final String cityCode;
}
