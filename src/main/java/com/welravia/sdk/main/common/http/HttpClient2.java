/*
 * Wraps one shared AsyncHttpClient, so every SDK request goes through the same client, timeout and
 * headers. Callers turn RequestParam lists into RequestParams with buildParams, add headers with
 * setHeaders, then call get, getWithParams or post, and the reply reaches the handler later.
 * Headers added for one request stay on the static client for later ones, since nothing here
 * removes them.
 */
package com.welravia.sdk.main.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

public class HttpClient2 {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static
	{
		client.setTimeout(5000);
	}

	public static RequestParams buildParams(List<RequestParam> params)
	{
		RequestParams param = new RequestParams();
		// A null list still yields an empty RequestParams rather than null, so callers can pass
		// the result straight on.
		if (params!= null)
		{
			for (int i=0;i<params.size();i++)
			{
				param.put(params.get(i).getName(),params.get(i).getValue());
			}
			return param;
		}
		return param;
	} 

	public static void get(String url, AsyncHttpResponseHandler AsyncHttpResponseHandler) {
		client.get(url, AsyncHttpResponseHandler);
	}

	public static void getWithParams(String url, RequestParams param, AsyncHttpResponseHandler AsyncHttpResponseHandler) {
		client.get(url, param, AsyncHttpResponseHandler);
	}

	public static void setHeaders(Map<String, String> headers)
	{
		if (headers != null)
		{
			for (String key : headers.keySet()) {
				String value = headers.get(key);
				client.addHeader(key, value);
			}
		}
	}

	public static void post(String url, RequestParams param, AsyncHttpResponseHandler AsyncHttpResponseHandler) {
		client.post(url, param, AsyncHttpResponseHandler);
	}
}
