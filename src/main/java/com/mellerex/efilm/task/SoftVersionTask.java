/*
 * Uploads software version details with a "sendSoftVersion" request and, on success, updates the
 * stored user settings. The session id and the version values are fixed in the constructor. No
 * listener is involved and onPreExecute does nothing, so onPostExecute is the only place that
 * reacts to the reply.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传软件版本信息
 * 
 */
public final class SoftVersionTask extends BaseAsyncTask {

	private Activity activity;

	private String sessionId;
	private String exSoftVersion;
	private String softVersion;
	private String softLength;

	public SoftVersionTask(Activity context, String sessionId,
			String exSoftVersion, String softVersion, String softLength) {
		this.activity = context;
		this.sessionId = sessionId;
		this.exSoftVersion = exSoftVersion;
		this.softVersion = softVersion;
		this.softLength = softLength;
	}

	/**
	 * Any exception while building or sending the request is caught and yields null, which
	 * onPostExecute treats as failure.
	 */
	private BaseResult submitSoftVersion() {
		BaseResult result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("method", "sendSoftVersion");
			param.put("sessionId", sessionId);
			param.put("classId", "");
			param.put("exSoftVersion", exSoftVersion);
			param.put("softVersion", softVersion);
			param.put("softLength", softLength);
			result = CinemaApi.requestCinema(activity, param, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return submitSoftVersion();
	}

	@Override
	protected final void onPostExecute(Object data) {
		BaseResult result = (BaseResult) data;
		// This counts as success only for a non-null result whose result field equals "00". The
		// guide flag is then set to the submitted softVersion and the stored soft length is reset
		// to 0. Any other reply leaves the settings unchanged.
		if (result != null && "00".equals(result.result)) {
			ServiceFactory.getInstance().getUserSettings(activity)
					.setGuideFlag(softVersion);
			ServiceFactory.getInstance().getUserSettings(activity).setSoftLength(0);
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
