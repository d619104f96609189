/*
 * Loads the logged-in user's messages through CinemaApi in the background and reports to a
 * MessageCallback, with onStart before the request and onResult after it. The user id comes from
 * the user repository, not from the execute arguments, which queryMessages ignores, and the type
 * given to the constructor filters the query.
 */
package com.mellerex.efilm.task;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.MessageResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户消息获取接口异步任务
 * 
 */
public class MessageTask extends BaseAsyncTask {

	public interface MessageCallback {
		void onStart();
		
		void onResult(MessageResult result);
	}
	private MessageCallback callback;
	private Context context;
	/**
	 * Zero means no filter: the type parameter is then left out of the request.
	 */
	private int type = 0;
	public MessageTask(Context context, int type, MessageCallback callback) {
		super();
		this.context = context;
		this.type = type;
		this.callback = callback;
	}
	/**
	 * An exception anywhere, including while reading the login user, is printed and gives a null
	 * result.
	 */
	protected MessageResult queryMessages(String... args) {
		MessageResult result = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			String userId = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userId;
			// An empty or null user id is sent as "0".
			params.put("userId", TextUtils.isEmpty(userId) ? "0" : userId );
			if(type != 0) {
				params.put("type", type + "");
			}
			result = CinemaApi.getUserMessages(context, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(MessageResult result) {
		super.onPostExecute(result);
		if (null != callback) {
			callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryMessages((String[])args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((MessageResult)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
	
	
}
