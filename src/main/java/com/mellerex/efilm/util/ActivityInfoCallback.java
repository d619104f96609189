/*
 * Handles the life cycle of one ActivityInfoTask2 request. Before the task runs, it puts a
 * cancelable loading dialog in the shared EfilmUtils.progressDialog slot. Afterwards it opens the
 * first returned activity in ActivityDetailWebAct, or it opens the activity list screen when the
 * request failed or returned no activities. Cancelling the dialog reaches the task through
 * ActivityInfoCancelListener.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActListActivity2;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoTask2;

import com.mellerex.efilm.view.LoadingDialog;

final class ActivityInfoCallback implements ActivityInfoTask2.ActivityInfoCallback {

	private final Activity activity;
	private final ActivityInfoTask2 task;

	ActivityInfoCallback(Activity activity, final ActivityInfoTask2 task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onPreExecute() {
		// No dialog is shown over an activity that is already finishing. onPostExecute still works
		// then, because it checks the slot for null before dismissing.
		if (!activity.isFinishing()) {
			// Any dialog left by an earlier request is dismissed before the static slot is
			// overwritten, so it is not left showing with no reference to it.
			if (EfilmUtils.progressDialog != null) {
				EfilmUtils.progressDialog.dismiss();
			}
			EfilmUtils.progressDialog = new LoadingDialog(activity);
			EfilmUtils.progressDialog.setProgressText(activity.getString(R.string.sending_msg));
			// Back cancels the dialog, and through the listener also the task, but a touch outside
			// the dialog does not.
			EfilmUtils.progressDialog.setCancelable(true);
			EfilmUtils.progressDialog.setCanceledOnTouchOutside(false);
			EfilmUtils.progressDialog.setOnCancelListener(new ActivityInfoCancelListener(this, task));
			EfilmUtils.progressDialog.show();
		}
	}

	@Override
	public void onPostExecute(ActivityInfoResult rs) {
		if (EfilmUtils.progressDialog != null) {
			EfilmUtils.progressDialog.dismiss();
		}
		// Only result code "00" counts as success. A null result or any other code goes to the
		// activity list, and so does a success with an empty or null activity list.
		if (rs != null && "00".equals(rs.result)) {
			if (rs.activityInfos != null && rs.activityInfos.size() > 0) {
				ActivityInfo aInfo = rs.activityInfos.get(0);
				// When the first activity has an empty website, nothing opens and no message
				// appears. The check is on website, but the URL handed to the web screen is
				// activityUrl.
				if (!TextUtils.isEmpty(aInfo.website)) {
					Intent intent = new Intent(activity, ActivityDetailWebAct.class);
					intent.putExtra("activity_id", aInfo.activityId);
					intent.putExtra("common_web_url", aInfo.activityUrl);
					intent.putExtra("common_web_title", aInfo.title);
					intent.putExtra("activity_endtime", aInfo.endTime);
					intent.putExtra("activity_description", aInfo.description);
					activity.startActivity(intent);
				}
			} else {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity, ActListActivity2.class);
				activity.startActivity(intent);
			}
		} else {
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity, ActListActivity2.class);
			activity.startActivity(intent);
		}
	}
}
