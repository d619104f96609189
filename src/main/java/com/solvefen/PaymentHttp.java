/*
 * Sends form-encoded HTTP POST requests to a payment server and turns every outcome into a
 * response string: either the server's body or a small JSON error object built here. getUrl
 * supplies the endpoint, which UpdateRequestTask also reads. postRequest checks the network type
 * before doing anything, builds a fresh client for each call and shuts its connection manager down
 * once the request ends. errorCodeNoNetwork and errorCodeProxy are the ERRORCODE values that
 * postRequest places in its own error objects.
 */
package com.solvefen;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public final class PaymentHttp {
	public static boolean debugMode = false;
	public static String errorCodeConnect;
	public static String errorCodeNoNetwork;
	public static String errorCodeEmptyResponse;
	public static String errorCodeProxy = "707";

	static {

		errorCodeConnect = "990001";
		errorCodeNoNetwork = "990002"; // 无网路连接，请设置网络。
		errorCodeEmptyResponse = "990003";

	}

	/** The payment client's server: the setting bestpay.url, on this machine by default. */
	static String getUrl() {
		// The system property is read on every call, so setting it before a request changes the
		// endpoint for that request.
		return System.getProperty("bestpay.url", "http://127.0.0.1:18110/MEPF_INF2/httppost");
	}

	/**
	 * 
	 * HTTP-POST请求
	 * 
	 */
	public static String postRequest(List<NameValuePair> params, Context context) throws IOException {
		String result = "";
		int statusCode = -1;
		HttpPost request = null;
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		HttpHost mProxy = null;

		// Only network types 1 and 2 send anything; any other value skips to the no-network error
		// object in the final else branch.
		if (NetworkUtil.getNetworkType(context) == 2 || NetworkUtil.getNetworkType(context) == 1) {
			Log.d("bestpay", "bestpay_request:"+params.toString());
			Log.d("bestpay", "bestpay_url:"+getUrl());
			request = new HttpPost(getUrl());
			// A new client is built on each call, and the finally block shuts down its connection
			// manager, so no connection outlives the request.
			httpClient = new SslHttpClient(context);
			// Connection setup may take up to 60 s and each socket read up to 40 s before the
			// client throws.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(60000));
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT,
					new Integer(40000));

			try {
			UrlEncodedFormEntity postBody;
			// An encoding failure or an execution error leaves as an IOException to the caller,
			// after the finally block has run.
			postBody = new UrlEncodedFormEntity(params, "UTF-8");
			request.setEntity(postBody);
			// 发起请求
			response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();


			statusCode = response.getStatusLine().getStatusCode();
			// 显示响应消息
			if (statusCode == HttpStatus.SC_OK) {
				// Only status 200 returns the raw body, and nothing here checks that the body is
				// JSON.
				result = EntityUtils.toString(entity);
				Log.d("bestpay", "bestpay_response:"+result);
			} else {
				// For any other status the method writes its own JSON text. Example: status 500 on
				// network type 2 yields {"ERRORCODE":"500","ERRORMSG":"返回的数据位空，请重试。"}.
				String proxyHost = null;
				if ( NetworkUtil.getNetworkType(context) == 1 ) {

					int proxyPort = 0;
					if (NetworkUtil.getNetworkType(context) == 1) {
						proxyHost = Proxy.getDefaultHost();
						proxyPort = Proxy.getDefaultPort();
						if (proxyHost != null) {
							Log.d("lmn_proxy", "lmn_proxy:"+proxyHost+"|"+proxyPort);
							mProxy = new HttpHost(proxyHost, proxyPort);
						}
					}

					// On type 1 with a default proxy host, the code becomes errorCodeProxy and the
					// status moves into the message, so status 502 gives ERRORCODE 707 and
					// ERRORMSG (502).
					if ( mProxy != null  ) {
						result = "{\"ERRORCODE\":\"" + errorCodeProxy
								+ "\",\"ERRORMSG\":\"" + "("
								+ response.getStatusLine().getStatusCode()
								+ ")" + "\"" + "}";
					} else {
						result = "{\"ERRORCODE\":\""
								+ response.getStatusLine().getStatusCode()
								+ "\",\"ERRORMSG\":\"返回的数据位空，请重试。\"" + "}";
					}

				} else {
					result = "{\"ERRORCODE\":\""
							+ response.getStatusLine().getStatusCode()
							+ "\",\"ERRORMSG\":\"返回的数据位空，请重试。\"" + "}";
				}
			}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else {
			// No request is made here, so the caller gets errorCodeNoNetwork without any network
			// I/O.
			result = "{\"ERRORCODE\":\"" + errorCodeNoNetwork
					+ "\",\"ERRORMSG\":\"无网路连接，请设置网络。\"}";
		}
		return result;

	}
}
