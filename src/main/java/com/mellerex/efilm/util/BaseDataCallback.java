/*
 * Bridges BaseDataTask to an optional TaskListener for loadBaseDataWithCallback. The listener
 * hears the start. On a "00" result, the stored base data is cleared and replaced, the WAP movie
 * URL is saved and the soft version is reported, and only then does the listener get the result.
 * Null or failed results are dropped without a message, and the listener's onPostExecute is not
 * called for them.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.util.Log;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.task.BaseDataTask;
import com.mellerex.efilm.task.TaskListener;

final class BaseDataCallback implements BaseDataTask.BaseDataCallback {

	private final TaskListener listener;
	private final Activity activity;
	private final String type;

	BaseDataCallback(final TaskListener taskListener, final Activity activity, final String updateType) {
		listener = taskListener;
		this.activity = activity;
		type = updateType;
	}

	@Override
	public void onBaseDataStart() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public void onBaseDataResult(final BaseDataResult result) {
		if (result != null) {
			if (result.result.equals("00")) {
				// 更新基础配置中的信息
				ServiceFactory.getInstance().getAppConfig(activity).clearBaseData();

				Log.w("", "" + result.wapNewsUrl);
				ServiceFactory.getInstance().getUserSettings(activity).setWapMovieUrl(result.wapNewsUrl);
				// The first saveBaseData argument is true for every updateType except "0".
				ServiceFactory.getInstance().getAppConfig(activity).saveBaseData(!"0".equals(type), result);

				// 提交版本信息
				EfilmUtils.sendSoftVersion(activity);

				if (listener != null) {
					listener.onPostExecute(result);
				}
			}
		}
	}
}
