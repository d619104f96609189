package com.zenvilix.e.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class ServerApi {
	private static String defaultUrl = "http://203.0.113.10:2045/inetInterface/";
	// The address above is not called: the setting "zenvilix.server.url" (a system property)
	// points the SDK at its server, by default the stand-in on this machine.
	private static String _url = System.getProperty("zenvilix.server.url", "http://127.0.0.1:2045/inetInterface/");

	/**
	 * 获取信号参数。
	 * 
	 * @return 信号参数。
	 */
	public static String fetchSignalParams() {
		String response = "";
		String url = _url + "getSignalPar.action";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("model", DeviceInfo.getModel()));
			params.add(new BasicNameValuePair("rom", DeviceInfo.getRom()));
			response = ServerApi.postForm(url, params, 10000, 10000);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return response;
	}

	public static String requestPlugInfo(Context context) {
		String pkname = "";
		String appname = "";
		String version = "";
		String imei = DeviceInfo.getImei(context);
		String imsi = DeviceInfo.getImsi(context);
		int reqCount = 3;

		try {
			pkname = context.getPackageName();

			PackageManager cat = context.getPackageManager();
			if (cat != null) {
				ApplicationInfo appinfo = cat.getApplicationInfo(pkname, 0);
				if (appinfo != null) {
					appname = cat.getApplicationLabel(appinfo).toString();
				}
				PackageInfo info = cat.getPackageInfo(pkname, 0);
				if (info != null) {
					version = info.versionName;
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}

		String responseStr = "";
		while ((reqCount--) > 0 && responseStr.length() < 3) {
			responseStr = ServerApi.postPlugInfo(pkname, appname, version, imei,
					imsi);
			if (responseStr.length() > 3) {
				break;
			}
			if (reqCount > 0) {
				JobUtil.sleep(500);
			}
		}

		return responseStr;
	}

	public static String fetchTaskList(Context context, int pCount,
			String taskTypes) {
		String responseString = "";

		String url = _url + "getTaskList.action";

		if (JobUtil.plugId.equals("0")) {
			String plugInfo = requestPlugInfo(context);
			JobUtil.savePlugInfo(context, plugInfo);
		}

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("P1", JobUtil.plugId));
			params.add(new BasicNameValuePair("P2", (pCount + "")));
			params.add(new BasicNameValuePair("P3", taskTypes));

			responseString = ServerApi.postForm(url, params, 10000, 10000);
			if (responseString.length() < 3) {
				responseString = "";
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}

		return responseString;
	}

	public static String uploadResult(String result, JobType type, int ssid) {
		String url = _url + "upload.action";

		String response = "";
		do {

			if (result == null || result.length() <= 0) {
				break;
			}
			// 固定使用第1号密钥加密
			String encodeResult = ResultEncoder.encrypt(result, ResultEncoder.keys[1]);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jsonResult", encodeResult));
			params.add(new BasicNameValuePair("jsonLength", encodeResult
					.length() + ""));
			params.add(new BasicNameValuePair("EncryIndex", 1 + ""));
			if (type != null && type == JobType.eSignal) {
				params.add(new BasicNameValuePair("flag", "1"));
			}

			response = ServerApi.postForm(url, params, 10000, 10000);
		} while (false);
		return response;
	}

	public static String fetchTaskPar(String jobID, String areaid, String imei) {
		// TaskPar.action
		String responseString = "";

		String url = _url + "TaskPar.action";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ttid", jobID));
			params.add(new BasicNameValuePair("city", areaid));
			params.add(new BasicNameValuePair("imei", imei));

			responseString = ServerApi.postForm(url, params, 10000, 10000);
			if (responseString == null) {
				responseString = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}

	private static String postPlugInfo(final String pkname,
			final String appname, final String version, final String imei,
			final String imsi) {

		String responseString = "";
		String url = _url + "getPlugInfo.action";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("packname", URLEncoder
					.encode(pkname)));
			params.add(new BasicNameValuePair("appname", URLEncoder
					.encode(appname)));
			params.add(new BasicNameValuePair("version", URLEncoder
					.encode(version)));
			params.add(new BasicNameValuePair("imei", imei));
			params.add(new BasicNameValuePair("imsi", imsi));

			responseString = ServerApi.postForm(url, params, 15000, 15000);

		} catch (Exception e) {
		}
		return responseString;
	}

	private static String postForm(String url, List<NameValuePair> params,
			int connectTimeOut, int read_timeout) {
		return ServerApi.postFormWithCharset(url, params, connectTimeOut,
				read_timeout, "utf8");
	}

	private static String postFormWithCharset(String url,
			List<NameValuePair> params, int connectTimeOut, int readTimeOut,
			String charset) {
		HttpResponse httpResponse = null;
		InputStream input = null;
		InputStreamReader reader = null;
		BufferedReader buffered = null;

		String result = "";
		HttpPost postMethod = new HttpPost(url);
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			postMethod.setEntity(entity);

			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时
			HttpConnectionParams
					.setConnectionTimeout(httpParameters, connectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, readTimeOut);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 2048);
			HttpClientParams.setRedirecting(httpParameters, false);

			String userAgent = String
					.format("Mozilla/5.0 (Linux; U; Android %1s; client.example; %2s) DEVICE:%3s %4s",
							Build.VERSION.RELEASE, "3.20",
							DeviceInfo.getManufacturer(), DeviceInfo.getModel());
			HttpProtocolParams.setUserAgent(httpParameters, userAgent);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			httpResponse = httpClient.execute(postMethod);

			if (httpResponse != null) {
				input = httpResponse.getEntity().getContent();

				reader = new InputStreamReader(input, charset);
				buffered = new BufferedReader(reader, 8192);
				String line = "";
				while ((line = buffered.readLine()) != null) {
					result += line.trim();
				}
			}
		} catch (Exception e) {
			// 连接异常
			e.printStackTrace();
		}

		return result;
	}

	public static String fetchSilentConfig() {
		String responseString = "";
		String url = _url + "SlientConfig.action";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			responseString = ServerApi.postForm(url, params, 15000, 15000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}
}
