package com.welravia.sdk.main.common.http;

import com.b.a.a.a_2;
import com.b.a.a.c_2;
import com.b.a.a.e;

import java.util.List;
import java.util.Map;

public class HttpClient2 {

	private static a_2 client = new a_2();

	static
	{
		client.a(5000);
	}

	public static e buildParams(List<RequestParam> params)
	{
		e param = new e();
		if (params!= null)
		{
			for (int i=0;i<params.size();i++)
			{
				param.a(params.get(i).getName(),params.get(i).getValue());
			}
			return param;
		}
		return param;
	} 

	public static void get(String url, c_2 AsyncHttpResponseHandler) {
		client.a(url, AsyncHttpResponseHandler);
	}

	public static void getWithParams(String url, e param, c_2 AsyncHttpResponseHandler) {
		client.a(url, param, AsyncHttpResponseHandler);
	}

	public static void setHeaders(Map<String, String> headers)
	{
		if (headers != null)
		{
			for (String key : headers.keySet()) {
				String value = headers.get(key);
				client.a(key, value);
			}
		}
	}

	public static void post(String url, e param, c_2 AsyncHttpResponseHandler) {
		client.b(url, param, AsyncHttpResponseHandler);
	}
}
