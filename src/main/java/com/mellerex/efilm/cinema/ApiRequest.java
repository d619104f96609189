/*
 * Builds a request URL from the configured base URL and the "method" entry of params, sends params
 * through HttpRequestUtils expecting JSON, and returns the parsed result, or null if the call
 * throws.
 */
package com.mellerex.efilm.cinema;

import android.content.Context;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.http.HttpRequestUtils;
import com.mellerex.net.ResponseFormat;

import java.util.Map;

public class ApiRequest {
	public static <T> T request(Context context, Map<String, String> params, Class<T> resultType) {
		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		// A missing "method" key still concatenates, giving "<base>/qgcinema/null.htm".
		String requestUrl = host + "/qgcinema/" + params.get("method") + ".htm";
		T tResult = null;
		try {
			tResult = HttpRequestUtils.request(context, requestUrl, params, resultType,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tResult;
	}
}
