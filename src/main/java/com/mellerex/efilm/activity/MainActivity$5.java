package com.mellerex.efilm.activity;

import android.app.Activity;
import android.view.View;

import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.model.show.HotRecommend;
import com.mellerex.efilm.task.TaskListener;
import com.google.gson.Gson;

final class MainActivity$5 implements TaskListener {

	// final from parent MainActivity
	final MainActivity activity;

	// Region the running load was started for
	private String loadRegionCode;

	MainActivity$5(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreExecute() {
		loadRegionCode = activity.regionCode;
		// When a cached grid is already shown, no spinner replaces it during the reload.
		if (activity.hotRecommendResult == null) {
			activity.noFilmLayout.setVisibility(View.GONE);
			activity.filmProgress.setVisibility(View.VISIBLE);
			activity.filmGridView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPostExecute(Object result) {
		HotRecommend TadayResult = (HotRecommend) result;
		activity.showHotFilms(activity.hotRecommendResult, TadayResult);
		if (TadayResult != null && "00".equals(TadayResult.result)) {
			Activity context = activity.activity;
			// Taken when the load started, so a later loadFilms call does not change the key used here.
			String code = loadRegionCode;
			Gson gson = new Gson();
			SaveInfoManager.getInstance();
			if ("00".equals(TadayResult.result))
				SaveInfoManager.saveValue(context, "main", "HotRecommend", gson.toJson(TadayResult), code);
		}
	}
}
