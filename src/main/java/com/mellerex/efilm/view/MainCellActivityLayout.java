package com.mellerex.efilm.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.model.ActivityInfo;

import java.util.List;

/**
 * The home cell of promotions: one picture item per activity; a tap opens the activity page.
 */
public class MainCellActivityLayout extends LinearLayout implements View.OnClickListener {

	private Context context;

	public MainCellActivityLayout(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public MainCellActivityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public void setDataActivityInfo(List<ActivityInfo> activityInfos) {
		removeAllViews();
		for (ActivityInfo info : activityInfos) {
			MainCellItem item = new MainCellItem(context);
			item.setImg(info.imgUrl);
			item.setText(info.title);
			item.setTag(info);
			item.setOnClickListener(this);
			addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		ActivityInfo info = (ActivityInfo) v.getTag();
		Intent intent = new Intent(context, ActivityDetailWebAct.class);
		intent.putExtra("activity_id", info.activityId);
		intent.putExtra("common_web_url", info.activityUrl);
		intent.putExtra("common_web_title", info.title);
		intent.putExtra("activity_endtime", info.endTime);
		context.startActivity(intent);
	}
}
