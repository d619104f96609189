/*
 * Reports the app's version details to the cinema API in the background. If the server accepts
 * them, it saves the new version in user settings and resets the version flag to 0. A failure or a
 * null result leaves the settings unchanged and shows nothing to the user.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class SoftVersionTask extends BaseAsyncTask {

	private MainActivity activity;
	
	String sessionId;
	String exSoftVersion;
	String softVersion;
	String softLength;

	SoftVersionTask(MainActivity activity,
			String sessionId,
			String exSoftVersion,
			String softVersion,
			String softLength
			

	) {
		super();
		this.activity = activity;

		this.sessionId = sessionId;
		this.exSoftVersion = exSoftVersion;
		this.softVersion = softVersion;
		this.softLength = softLength;

	}

	/**
	 * Builds a flat string map that names the remote method and carries the session and version
	 * fields. It sends the map through `CinemaApi.requestCinema`, which parses the reply into a
	 * `BaseResult`. Exceptions are printed and give null.
	 */
	private BaseResult sendSoftVersion() {
		BaseResult result = null;

		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "sendSoftVersion");
		params.put("sessionId", sessionId);
		params.put("classId", "0x0108DC90");
		params.put("exSoftVersion", exSoftVersion);
		params.put("softVersion", softVersion);
		params.put("softLength", softLength);
			
		try {
			result = CinemaApi.requestCinema(activity.context,params, BaseResult.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendSoftVersion();
	}

	@Override
	protected final void onPostExecute(Object result0) {
		BaseResult result = (BaseResult) result0;

		if (result != null) {
			if ("00".equals(result.result)) {
				
				// Only a "00" reply saves the data. Both settings are written together, so the
				// stored version and the flag stay in step.
				ServiceFactory.getInstance().getUserSettings(activity.context).setSoftVersion(softVersion);
				ServiceFactory.getInstance().getUserSettings(activity.context).setSoftVersionFlag(0);
				
			}
		}
	}

	@Override
	protected final void onPreExecute() {
	}

}
