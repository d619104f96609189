/*
 * News load listener: before the load it hides the empty and progress views; afterwards it passes
 * the old and new results to showNews and, when the result code is "00", caches the result as JSON
 * under "main"/"News" keyed by the cached user id.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.view.View;

import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.AppUtils;
import com.google.gson.Gson;

final class MainActivity$14 implements TaskListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$14(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreExecute(){
		activity.emptyNewsLayout.setVisibility(View.GONE);
		activity.newsProgress.setVisibility(View.GONE);
	}

	@Override
	public final void onPostExecute(Object result) {
		QryNewsResult data = (QryNewsResult) result;
		activity.showNews(activity.newsResult, data);
		if (data != null && "00".equals(data.result)) {
			Activity context = activity.activity;
			Gson gson = new Gson();
			// Only the static saveValue is used; the returned instance is discarded.
			SaveInfoManager.getInstance();
			String userId = AppUtils.getCachedUserId(context);
			if ("00".equals(data.result))
				SaveInfoManager.saveValue(context, "main", "News", gson.toJson(data), userId);
		}
	}
}
