/*
 * Reports a change of installed app version with a "sendSoftVersion" request. The request carries
 * the session id, the previous and current version and a length value, all fixed at construction.
 * The task has no callback and no UI. When the server's result code is "00", it stores the current
 * version as the guide flag and resets the stored soft length to 0. A failed or null result leaves
 * both settings untouched.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本变更上报
 * 
 */
public class SendSoftVersionTask extends BaseAsyncTask {

	private Activity activity;

	private String sessionId;
	private String previousSoftVersion;
	private String softVersion;
	private String softLength;

	public SendSoftVersionTask(Activity activity, String sessionId,
			String previousSoftVersion, String softVersion, String softLength) {
		this.activity = activity;
		this.sessionId = sessionId;
		this.previousSoftVersion = previousSoftVersion;
		this.softVersion = softVersion;
		this.softLength = softLength;
	}

	protected BaseResult sendSoftVersion(String... params) {
		BaseResult result = null;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "sendSoftVersion");
		paramsMap.put("sessionId", sessionId);
		// classId is a fixed constant sent with every report.
		paramsMap.put("classId", "0x0108DC90");
		paramsMap.put("exSoftVersion", previousSoftVersion);
		paramsMap.put("softVersion", softVersion);
		paramsMap.put("softLength", softLength);

		try {
			result = ApiRequest.request(activity, paramsMap, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(BaseResult result) {
		// result is checked for null first because request exceptions are swallowed and leave it
		// null. Comparing from the constant side also handles a null result code.
		if (result != null && "00".equals(result.result)) {
			//上报成功后保存本地版本号
			RepositoryManager.getInstance().getSettingsRepository(activity).setGuideFlag(softVersion);
			// This runs only together with the guide-flag update, so the length is reset only
			// after a successful report.
			RepositoryManager.getInstance().getSettingsRepository(activity).setSoftLength(0);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendSoftVersion((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
	}
}
