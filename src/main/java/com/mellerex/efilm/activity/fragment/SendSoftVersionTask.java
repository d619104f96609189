/*
 * Sends the current and latest software version to the cinema API on a background thread. On a
 * "00" reply it stores the current version in user settings and resets the stored soft length to
 * zero. FilmListFragment3 creates the task with session and version strings. doInBackground runs
 * requestSoftVersion, and onPostExecute reads the result on the UI thread.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class SendSoftVersionTask extends BaseAsyncTask {

	/**
	 * The fragment supplies the activity used as context for both the request and the settings
	 * writes.
	 */
	final FilmListFragment3 filmFragment;
	String sessionId;
	String exSoftVersion;
	String softVersion;
	String softLength;

	SendSoftVersionTask(FilmListFragment3 filmFragment2, String sessionId2,
			String exSoftVersion2, String softVersion2, String softLength) {
		filmFragment = filmFragment2;
		sessionId = sessionId2;
		exSoftVersion = exSoftVersion2;
		softVersion = softVersion2;
		this.softLength = softLength;
	}

	private BaseResult requestSoftVersion() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "sendSoftVersion");
		params.put("sessionId", sessionId);
		params.put("classId", "0x0108DC90");
		params.put("exSoftVersion", exSoftVersion); // 最新软件版本
		params.put("softVersion", softVersion); // 当前软件版本
		params.put("softLength", softLength);
		
		BaseResult result = null;
		// Any exception is printed and swallowed, leaving result null, so onPostExecute then
		// changes nothing.
		try {
			result = CinemaApi.requestCinema(filmFragment.activity, params, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... arg0) {

		return requestSoftVersion();
	}

	@Override
	protected void onPostExecute(Object arg) {
		BaseResult result = (BaseResult) arg;
		// Settings are written only on success; on failure both the stored version and the stored
		// length stay unchanged.
		if (result != null && "00".equals(result.result)) {

			ServiceFactory serviceFactory = ServiceFactory.getInstance();
			serviceFactory.getUserSettings(filmFragment.activity)
					.setSoftVersion(softVersion);
			
			ServiceFactory serviceFactory2 = ServiceFactory.getInstance();
			serviceFactory2.getUserSettings(filmFragment.activity).setSoftLength(0);
		}
	}

}
