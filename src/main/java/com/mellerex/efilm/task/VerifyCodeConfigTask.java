/*
 * Fetches verification-code configuration with a "qryVerifyCodeConfig" request. On result code
 * "00" it saves the configuration to AppPreferences and then passes it to the callback. When the
 * application's needUpdate flag is set, every non-null config entry has its flag forced to "0"
 * before the result is stored or delivered. The callback comes from setListener; failures give
 * null and nothing is saved.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.VerifyCodeConfig;
import com.mellerex.efilm.model.VerifyCodeConfigResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询验证码配置信息
 * 
 */
public class VerifyCodeConfigTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<VerifyCodeConfigResult> listener;
	EfilmApplication application = null;
	
	public VerifyCodeConfigTask(Context context) {
		this.context = context;
		// The application context is cast, so construction throws ClassCastException unless the
		// application is an EfilmApplication.
		application = (EfilmApplication) context.getApplicationContext();
	}
	
	protected VerifyCodeConfigResult queryVerifyCodeConfig(String... params) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		VerifyCodeConfigResult result = null;

		paramsMap.put("method", "qryVerifyCodeConfig");
		try {
			result = ApiRequest.request(context, paramsMap, VerifyCodeConfigResult.class);
			// needUpdate is read when the request returns. For example, entries with flags "1",
			// "1" and "0" all become "0", and null entries are skipped.
			if(application.needUpdate){
				if(result!=null && result.config!=null){
					for(int i=0;i<result.config.size();i++){
						VerifyCodeConfig item = result.config.get(i);
						if(item!=null){
							item.flag = "0";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setListener(TaskCallback<VerifyCodeConfigResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(VerifyCodeConfigResult result) {
		// Saving happens before the callback is told, and only for a non-null result with code
		// "00".
		if (result != null && "00".equals(result.result)) {
			AppPreferences.getInstance(context).setVerifyCodeConfig(result);
		}
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return queryVerifyCodeConfig((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((VerifyCodeConfigResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
