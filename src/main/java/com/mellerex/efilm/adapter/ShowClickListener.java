/*
 * Opens the stage-show detail screen when a type-1 hot-recommendation row is tapped. onClick
 * copies the row's show fields into a new ActCycle, puts it on an Intent under "actcycle" and
 * starts ShowDetailActivity through the adapter's context.
 */
package com.mellerex.efilm.adapter;

import android.content.Intent;
import android.view.View;

import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.show.HotRecommandResult;

final class ShowClickListener implements View.OnClickListener {
	final HotRecommandAdapter adapter;
	private final HotRecommandResult result;

	ShowClickListener(HotRecommandAdapter adapter2, HotRecommandResult result) {
		adapter = adapter2;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		ActCycle actcycle = new ActCycle();
		actcycle.actTheatres = result.actTheatres;
		actcycle.brief = result.brief;
		actcycle.cycleId = result.cycleId;
		actcycle.cycleNums = result.cycleNums;
		actcycle.cycleTags = result.cycleTags;
		actcycle.endTime = result.endTime;
		actcycle.fTitle = result.fTitle;
		actcycle.guide = result.guide;
		// Takes acImageUrl, the same image the row displays for shows, rather than imgUrl, which
		// film rows use.
		actcycle.imgUrl = result.acImageUrl;
		actcycle.introduction = result.introduction;
		actcycle.lowestPrice = result.lowestPrice;
		actcycle.regionCode = result.regionCode;
		actcycle.spCode = result.spCode;
		actcycle.startTime = result.startTime;
		actcycle.subTitle = result.subTitle;
		Intent intent = new Intent(adapter.context, ShowDetailActivity.class);
		intent.putExtra("actcycle", actcycle);
		adapter.context.startActivity(intent);
	}
}
