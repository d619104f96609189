/*
 * Opens the detail page for the activity an advert points to, once ActivityInfoTask has loaded it.
 * Only the first entry of a successful result is used.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoListener;

final class FilmIndexActivity$2 implements ActivityInfoListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$2(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActivityInfoLoaded(ActivityInfoResult result) {
		if (result != null && "00".equals(result.result)) {// 成功

			if (result.activityInfos != null && result.activityInfos.size() > 0) {
				ActivityInfo activityBean = result.activityInfos.get(0);
				// Type "1" with a website goes to the web detail page, carrying title, URL, end
				// time, description and share fields as extras. Any other type, or a type "1"
				// entry without a website, goes to the native detail page with the whole object
				// and its id.
				if ("1".equals(activityBean.activityType) && !TextUtils.isEmpty(activityBean.website)) {
					Intent intent = new Intent(activity.activity, ActivityDetailWebAct.class);
					intent.putExtra("common_web_title", activityBean.title);
					intent.putExtra("common_web_url", activityBean.website);
					intent.putExtra("activity_endtime", activityBean.endTime);
					intent.putExtra("activity_description", activityBean.description);
					intent.putExtra("activity_shareDetail", activityBean.shareDetail);
					intent.putExtra("activity_shareImg", activityBean.shareImg);
					activity.startActivity(intent);

				} else {
					Intent intent = new Intent(activity.activity, ActivityDetailAct.class);
					intent.putExtra("activity_info", activityBean);
					intent.putExtra("activity_id", activityBean.activityId);
					activity.startActivity(intent);
				}

			}

		} else {

			Toast.makeText(activity.activity, "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty result is ignored, so nothing opens and no message is shown.
	 */
	@Override
	public final void onActivityInfoEmpty() {

	}

}
