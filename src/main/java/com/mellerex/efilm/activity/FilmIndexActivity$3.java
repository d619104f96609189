/*
 * Tracks one FilmListTask run for the film index. onPreLoad marks the parent EIndexMain as loading
 * and decides whether the progress bar covers the content. On success, onFilmsLoaded clears those
 * flags, stores the result in the AppManager cache and settings, updates the city label through
 * adHandler and shows the films. The two constructor values come from loadFilms and reach these
 * callbacks unchanged.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.mellerex.efilm.manager.AppManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.BaseDataResult$CurPlace;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.task.FilmListListener;
import com.mellerex.efilm.util.StringUtil;

final class FilmIndexActivity$3 implements FilmListListener {
	final FilmIndexActivity activity;
	private final boolean isShowProgressBar;
	private final String initData;

	FilmIndexActivity$3(FilmIndexActivity activity, boolean isShowProgressBar, String initData) {
		this.activity = activity;
		this.isShowProgressBar = isShowProgressBar;
		this.initData = initData;
	}

	@Override
	public final void onPreLoad() {
		((EIndexMain) activity.getParent()).isLoaded = true;
		((EIndexMain) activity.getParent()).isChecked = isShowProgressBar;
		// A visible progress bar hides all three content layouts. Otherwise the list stays visible
		// and the bar appears only when the cache has no base data to show yet.
		if (isShowProgressBar) {
			activity.filmListLayout.setVisibility(LinearLayout.GONE);
			activity.galleryLayout.setVisibility(LinearLayout.GONE);
			activity.noContentLayout.setVisibility(LinearLayout.GONE);
		} else {
			activity.filmListLayout.setVisibility(LinearLayout.VISIBLE);
			activity.galleryLayout.setVisibility(LinearLayout.GONE);
			activity.noContentLayout.setVisibility(LinearLayout.GONE);
			AppManager.getInstance();
			if (AppManager.getFilmCache(activity.activity).getBaseData() != null) {
				activity.progressBar.setVisibility(View.GONE);
				return;
			}
		}
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onFilmsLoaded(BaseDataResult result) {
		((EIndexMain) activity.getParent()).isLoaded = false;
		((EIndexMain) activity.getParent()).isChecked = false;
		activity.progressBar.setVisibility(View.GONE);
		if (result != null && result.result.equals("00")) {
			AppManager.getInstance();
			AppManager.getFilmCache(activity.activity).clearWaitingFlag();// 取消等待标志
			AppManager.getInstance();
			activity.viewType = AppManager.getSettings(activity.activity).getViewType();
			String logMessage = "" + result.wapMovieUrl;
			
			AppManager.getInstance();
			AppManager.getSettings(activity.activity).setWapMovieUrl(result.wapMovieUrl);
			AppManager.getInstance();
			// The flag is true for initData "1" from onCreate and false for "0" from a city change
			// in onActivityResult.
			AppManager.getFilmCache(activity.activity).saveBaseData(!"0".equals(initData), result);
			activity.hotFilms = result.hotFilms;
			activity.preFilms = result.preFilms;
			City city = new City();
			BaseDataResult$CurPlace currentCity = result.curPlace;
			city.cityCode = currentCity.cityCode;
			city.cityName = currentCity.cityName;

			String cn = result.curPlace.cityName;

			// Code 5 sets the city label and falls through to refreshData, which reads the lists
			// just saved to the cache.
			Message curMsg = activity.adHandler.obtainMessage();
			curMsg.what = 5;
			curMsg.obj = StringUtil.formatCityName(cn);
			curMsg.sendToTarget();

			activity.showFilmsForFilter();
			((EIndexMain) activity.getParent()).loadHomeData(activity.firstLoad, city.cityCode);
			// The change-city broadcast goes out only once per activity, on the first successful
			// load.
			if (activity.firstLoad) {// 首次发送切换城市广播
				Intent loadMineDataIntent = new Intent("changecity_broadcast");
				loadMineDataIntent.putExtra("cur_city_broadcast", city);
				activity.sendBroadcast(loadMineDataIntent);

				activity.firstLoad = false;
			}

			activity.sendSoftVersion();

		} else {
			// On failure, code 6 redraws from whatever the cache already holds.
			Message msg = activity.adHandler.obtainMessage();
			msg.what = 6;
			msg.sendToTarget();
		}
	}
}
