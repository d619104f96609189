/*
 * Refreshes the detail pane of the film list activity whenever the highlighted item changes. It
 * stores the selected Film on the activity, then fills the title, type, ticketing rate,
 * attributes, actor, grade, director and blurred poster views from that film's fields, hiding a
 * view when its field is empty. It logs a statistics event, chosen by pageMode, only if a position
 * was already recorded, and then records the new position.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;

final class FlimListActivity$3 implements AdapterView.OnItemSelectedListener{
	final FlimListActivity activity;

	FlimListActivity$3(FlimListActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> arg0, View view,int position, long arg3) {
		com.mellerex.efilm.model.Film film = (com.mellerex.efilm.model.Film)arg0.getAdapter().getItem(position);
		activity.selectedFilm = film;
		String rateStat = "";
		//电影名字没有的话，空
		if (!TextUtils.isEmpty(film.title)) {
			// When the second value from DeviceInfo.getScreenSize is at most 960, the title font
			// drops to 16; nothing here sets it back, so later selections keep the smaller size.
			if(DeviceInfo.getScreenSize(activity.activity)[1] <= 960){
				activity.titleView.setTextSize(16);
			}
			activity.titleView.setVisibility(View.VISIBLE);
			activity.titleView.setText(film.title);
		} else {
			activity.titleView.setVisibility(View.GONE);
		}
		// 电影类别
		if (TextUtils.isEmpty(film.filmType)) {
			activity.filmTypeView.setVisibility(View.GONE);
		} else {
			activity.filmTypeView.setVisibility(View.VISIBLE);
			activity.filmTypeView.setText(film.filmType);
		}
		//上座率-。-
		rateStat = (TextUtils.isEmpty(film.ticketingRate)) ? "" : film.ticketingRate;
		activity.ticketingRateView.setText(activity.activity.getResources().getString(R.string.stat_string,rateStat));
		//电影属性
		String[] split = new String[0];
		if(!TextUtils.isEmpty(film.filmAttr)){
			split = film.filmAttr.split("");
		}
		String attr = "";
		for (int i = 0; i < split.length; i++) {
			attr += (split[i] + "");
		}
		if (attr != null && attr.length() > 3) {
			attr = attr.substring(0, attr.length() - 3); 
		}
		// The attribute view is shown only when the joined text is non-empty, so a film without
		// filmAttr hides it.
		if(!TextUtils.isEmpty(attr)){
			activity.filmAttrView.setText(attr);
			activity.filmAttrView.setVisibility(View.VISIBLE);
		}else{
			activity.filmAttrView.setVisibility(View.GONE);
		}  
		//主演
		activity.actorView.setText(film.actor);
		// gradeView is made visible first so it does not stay hidden from a previous film with no
		// grades; only the first grade in the list is shown.
		activity.gradeView.setVisibility(View.VISIBLE);
		if (film.grades != null && !film.grades.isEmpty()) {
			activity.gradeView.setText(film.grades.get(0).grade);
		} else {
			activity.gradeView.setVisibility(View.GONE);
		}
		//导演
		activity.directorView.setText(film.director);
		//海报图
		activity.posterImage.setPlaceholder(Integer.valueOf(R.drawable.def_img_4_3));
		activity.posterImage.loadBlurred(film.imgUrl);
		
		// selectedPosition still holds the previous selection here, because it is updated only
		// after this check.
		if (activity.selectedPosition >= 0) {
			if(activity.pageMode == 2){
				ClickStatistics.onEvent("", "");
			}else{
				ClickStatistics.onEvent("", "");
			}
		}
		activity.selectedPosition = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
