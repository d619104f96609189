/*
 * Opens the film detail screen when a list item is tapped. The tapped Film is read from the
 * adapter at the clicked position and passed as an extra to FlimDetailActivity. pageMode 2 and 3
 * each log a click event first, picked by listMode, and mode 3 adds one more extra. Any other
 * pageMode does nothing on click.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.model.Film;

final class FlimListActivity$2 implements AdapterView.OnItemClickListener{
	final FlimListActivity activity;

	FlimListActivity$2(FlimListActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The cast requires the adapter to hold Film items; any other item type throws
		// ClassCastException here.
		com.mellerex.efilm.model.Film film = (com.mellerex.efilm.model.Film)arg0.getAdapter().getItem(position);
		
		if(activity.pageMode == 2){
			if(activity.listMode == 1){
				ClickStatistics.onEvent("", "");
			}else{
				ClickStatistics.onEvent("", "");
			}
			Intent intent = new Intent(activity.activity, FlimDetailActivity.class);
			intent.putExtra("", film);
			activity.startActivity(intent);
		}else if(activity.pageMode == 3){
			if(activity.listMode == 1){
				ClickStatistics.onEvent("", "");
			}else{
				ClickStatistics.onEvent("", "");
			}
			Intent intent = new Intent(activity.activity, FlimDetailActivity.class);
			intent.putExtra("", film);
			intent.putExtra("", "");
			activity.startActivity(intent);
		}
	}
	
}
