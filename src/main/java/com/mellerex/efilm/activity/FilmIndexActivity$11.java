/*
 * Receives the advert task's result. On a "00" result it shows the adverts, or hides the whole
 * advert area when the list is empty, and then clears EIndexMain.cityChosen so refreshData stops
 * fetching adverts again. A null or failed result changes nothing.
 */
package com.mellerex.efilm.activity;

import android.view.View;

import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.task.TaskCallback;

final class FilmIndexActivity$11 implements TaskCallback {
	final FilmIndexActivity activity;

	FilmIndexActivity$11(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreExecute() {
	}

	@Override
	public final void onPostExecute(Object result) {
		AdvertInfo response = (AdvertInfo) result;
		if (response != null && "00".equals(response.result)) {// 成功
			if (response.advertList != null && response.advertList.size() > 0) {
				activity.showAdverts(response.advertList);
			} else {
				// 没有数据
				activity.adIndicatorLayout.setVisibility(View.INVISIBLE);
				activity.adGallery.setVisibility(View.GONE);
				activity.adLayout.setVisibility(View.GONE);
			}
			EIndexMain.cityChosen = false;
		}

	}
}
