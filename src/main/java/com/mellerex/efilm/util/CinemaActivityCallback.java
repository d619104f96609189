/*
 * Receives the CinemasTask result for an activity. It opens CinemasListActivity2 with the activity
 * id when the code is "00" and at least one cinema came back. Otherwise it shows the server's
 * reason in a toast.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Intent;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.activity.CinemasListActivity2;
import com.mellerex.efilm.model.CinemasResult;
import com.mellerex.efilm.task.TaskListener;

final class CinemaActivityCallback implements TaskListener {

	private final Activity activity;
	private final String activityId;

	CinemaActivityCallback(Activity activity, final String activityId) {
		this.activity = activity;
		this.activityId = activityId;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(final Object result) {
		boolean isHanded = false;
		String msg = "";
		final CinemasResult cr = (CinemasResult) result;
		if (cr != null) {
			try {
				msg = cr.reason;
				if ("00".equals(cr.result) && cr.cinemas != null && cr.cinemas.size() > 0) {
					isHanded = true;
					final Intent intent = new Intent(activity, CinemasListActivity2.class);
					intent.putExtra("activity_id", activityId);
					activity.startActivity(intent);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		// A null result, a failed code, an empty cinema list or an exception while reading the
		// result all reach this toast. The message is whatever reason had been read by then.
		if (!isHanded) {
			CommonUtils.showToast(activity, msg);
		}
	}

}
