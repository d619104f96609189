/*
 * Handles the base data reply for loadBaseData and reports to a Handler rather than to a listener.
 * A fresh "00" result is applied to settings and then saved as JSON in SaveInfoManager under the
 * sendType key. If the request failed, the cached result given at construction is applied instead.
 * With neither, the handler only gets message 1. loadBaseData reads that same cache entry, so each
 * fresh success becomes the fallback for the next request.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.task.BaseDataTask;
import com.mellerex.efilm.task.TaskListener;
import com.google.gson.Gson;

final class BaseDataShareCallback implements BaseDataTask.BaseDataCallback {

	private final TaskListener listener = null;
	private final Activity activity;

	private final boolean flag;
	private final String type;
	private final Handler handler;
	/**
	 * Result read from the cache and parsed by loadBaseData before the request started. It is null
	 * when nothing was stored.
	 */
	private final BaseDataResult cachedResult;
	/**
	 * The sendType given to loadBaseData, used as the business id of the cache entry so each send
	 * type keeps its own copy.
	 */
	private final String cacheKey;

	BaseDataShareCallback(final Activity context, final boolean isTask, final String updateType, final Handler handler,
			final BaseDataResult result, final String sendType) {
		activity = context;
		flag = isTask;
		type = updateType;
		this.handler = handler;
		cachedResult = result;
		cacheKey = sendType;
	}

	@Override
	public void onBaseDataStart() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	public void onBaseDataResult(final BaseDataResult result) {
		// 更新基础配置中的信息
		final Activity activity = BaseDataShareCallback.this.activity;
		final boolean flag = BaseDataShareCallback.this.flag;
		final String type = BaseDataShareCallback.this.type;
		final TaskListener listener = BaseDataShareCallback.this.listener;
		final Handler handler = BaseDataShareCallback.this.handler;
		final BaseDataResult cachedResult = BaseDataShareCallback.this.cachedResult;

		if (result != null && result.result.equals("00")) {
			// 基础数据更新完毕，发送消息
			Message msg = new Message();
			// Message 0 is queued before any setting below is written, with the isTask flag boxed
			// as a Boolean in obj.
			msg.obj = flag;
			msg.what = 0;
			handler.sendMessage(msg);

			Log.w("", "" + result.wapNewsUrl);
			ServiceFactory.getInstance().getUserSettings(activity).setWapMovieUrl(result.wapNewsUrl);
			ServiceFactory.getInstance().getAppConfig(activity).saveBaseData(!"0".equals(type), result);
			// Today's date is stored as the base data date. BaseDataCallback does not record a
			// date.
			ServiceFactory.getInstance().getAppConfig(activity).setBaseDataDate(DateUtils2.getTodayDate());

			// Message 2 follows message 0 only when isTask was true.
			if (flag) {
				handler.sendEmptyMessage(2);
			}

			EfilmUtils.sendSoftVersion(activity);

			if (listener != null) {
				listener.onPostExecute(result);
			}
		} else if (cachedResult != null && cachedResult.result.equals("00")) {
			// 请求失败时使用缓存的基础数据
			Message msg = new Message();
			// The fallback repeats the success steps with the cached copy, including today's date.
			// The stored date therefore does not tell a fresh reply from a reused cache entry.
			msg.obj = flag;
			msg.what = 0;
			handler.sendMessage(msg);
			
			Log.w("", "" + cachedResult.wapNewsUrl);
			ServiceFactory.getInstance().getUserSettings(activity).setWapMovieUrl(cachedResult.wapNewsUrl);
			ServiceFactory.getInstance().getAppConfig(activity).saveBaseData(!"0".equals(type), cachedResult);
			ServiceFactory.getInstance().getAppConfig(activity).setBaseDataDate(DateUtils2.getTodayDate());

			if (flag) {
				handler.sendEmptyMessage(2);
			}

			EfilmUtils.sendSoftVersion(activity);

			if (listener != null) {
				listener.onPostExecute(cachedResult);
			}
		} else {
			// Neither a fresh nor a cached "00" result: only message 1 is sent, and no setting
			// changes.
			handler.sendEmptyMessage(1);
		}

		// 将基础数据更新后的结果重新缓存
		if (result != null && "00".equals(result.result)) {
			// Only a fresh success is written back. When the cached copy was used, the cache entry
			// is left as it was.
			final Activity context = BaseDataShareCallback.this.activity;
			final String businessId = BaseDataShareCallback.this.cacheKey;
			final Gson gson = new Gson();
			final String json = gson.toJson(result);
			SaveInfoManager.getInstance().saveValue(context, "main", "baseData", json,
					businessId);
		}
	}
}
