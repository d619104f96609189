/*
 * Task listener that, once the task finishes, shows the result's reason as a short toast over the
 * owner fragment's activity.
 */
package com.mellerex.efilm.activity.fragment;

import android.widget.Toast;

import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.TaskListener;

final class FilmViewToastCallback implements TaskListener {
	final MicroFilmIntroFragment owner;

	FilmViewToastCallback(MicroFilmIntroFragment f) {
		owner = f;
	}

	@Override
	public final void onPreExecute() {

	}

	@Override
	public final void onPostExecute(Object result) {
		BaseResult r = (BaseResult) result;
		// The toast appears only when the result is non-null and its code is "00"; any other
		// outcome shows nothing.
		if (r != null && r.result.equals("00")) {
			Toast.makeText(owner.activity, r.reason, Toast.LENGTH_SHORT).show();
		}
	}
}
