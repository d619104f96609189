/*
 * Updates user profile fields through CinemaApi.modifyUserInfo, decoding a variable list of
 * name/value pairs from the execute parameters. The ResultCallback set through setListener is
 * called after the base class's own pre and post steps. Any parse or request failure is caught and
 * gives null.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息
 * */
public class UpdateUserInfoTask extends BaseAsyncTask {

	private Context context;
	private ResultCallback listener;

	public UpdateUserInfoTask(Context context) {
		this.context = context;
	}

	/**
	 * 参数格式：
	 * 用户id e.g. userId
	 * 参数个数 e.g. 2
	 * 参数名=====参数值 e.g. arrivalAddrId=====109 (需要的参数对)
	 * */
	protected BaseResult updateUserInfo(String... params) {
		BaseResult result = null;

		try {
			Map<String, String> paramsMap = new HashMap<String, String>();

			paramsMap.put("userId", params[0]);
			// For example, ("42", "2", "nickName=====Bob", "sex=====1") yields userId=42,
			// nickName=Bob and sex=1. A count larger than the number of pairs supplied, or a count
			// that is not a number, throws and yields null.
			int paramCount = Integer.parseInt(params[1]);
			for(int i=0;i<paramCount;i++){
				// split takes a regex, but the separator has no special characters. A pair without
				// the separator has no kvs[1] and throws.
				String[] kvs = params[i+2].split("=====");
				// A repeated name overwrites the earlier value, and a name of userId would replace
				// the id set above.
				paramsMap.put(kvs[0], kvs[1]);
			}

			result = CinemaApi.modifyUserInfo(context, paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	protected void deliverResult(BaseResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updateUserInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
