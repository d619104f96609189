/*
 * Fetches ads and reports statistics over HTTP for the ad views. parseAdList calls requestAds,
 * which signs a GET query with an MD5 of app id, app key and current time and reads the body
 * through httpGetString, then keeps the JSON entries that parse into usable AdData. downloadBitmap
 * fetches image bytes and scales them to the screen. postData sends a gzip-compressed POST and
 * returns the reply as UTF-8 text, and buildStatReport builds the JSON body of stored events,
 * signed the same way. Most failures end in null, empty strings or empty lists rather than
 * exceptions.
 */
package com.mellerex.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdHttpUtil {

	/**
	 * parseAdList overwrites this for every entry that parses, so after a call it holds the last
	 * successfully parsed entry, whether or not that entry was kept in the returned list.
	 */
	public static AdData currentAd = null;

	/**
	 * 访问网络，下载并缩放图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap downloadBitmap(Context ct, String url) {
		Bitmap bitmap = null;
		HttpGet httpRequest = new HttpGet(url.toString());
		HttpRequestHelper httpClient = null;
		try {
			httpClient = HttpRequestHelper.newInstance(ct, "Android client");
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole body is copied into memory because decodeByteArray needs the complete
				// byte array.
				OutputStream outstream = new BufferedOutputStream(baos, 4096);
				copyStream(inputStream, outstream);
				// Flushing pushes the last buffered bytes into baos; without it toByteArray could
				// miss the tail of the image.
				outstream.flush();
				byte[] data = baos.toByteArray();
				/* 下面的代码来解析图片，获取bitmap数据 */
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPurgeable = true;
				// This pass only reads the image bounds and returns no bitmap; the options are
				// then replaced, so the full decode below uses default settings with sample size
				// 1.
				opts.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;

					Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length, opts);
					BitmapScaler scaler = new BitmapScaler();

					DisplayMetrics metrics = new DisplayMetrics();
					metrics = ct.getResources().getDisplayMetrics();
					// Scaling is forced, so the image is always resized to fit the screen with its
					// aspect ratio kept, e.g. 800x600 on a 480x800 screen becomes 480x360; if
					// decoding or scaling throws, null is returned.
					bitmap = scaler.scaleBitmap(tempBitmap, metrics.widthPixels,
							metrics.heightPixels, true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IllegalArgumentException e) {
			httpRequest.abort();
		} catch (Exception e) {
			e.printStackTrace();
			httpRequest.abort();
		} finally {
			// The client is null here only if newInstance threw; otherwise it is closed whether or
			// not the request succeeded.
			if (httpClient != null) {
				httpClient.close();
				httpClient = null;
			}
		}

		return bitmap;
	}

	/**
	 * 通过POST向服务器发送数据
	 * @param address 地址
	 * @param content 发送的数据
	 * @return 服务器返回的数据
	 */
	public static String postData(Context ct, String address, String content) {
		String result = null;
		try {
			URL url = new URL(address);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15 * 1000);//15s timeout
			connection.setReadTimeout(15 * 1000);//15s timeout
			connection.setRequestProperty("User-Agent", "Android client");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			//这里使用gzip压缩
	        GZIPOutputStream out = new GZIPOutputStream(connection.getOutputStream());
	        out.write(content.getBytes());
	        out.flush();
	        out.close();
			// Any failure, including an error status for which getInputStream throws, is swallowed
			// and null is returned.
			result = readStreamAsString(connection.getInputStream(), "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 把上报的事件数据进行封装，需传递参数有：ad_id、stat_type、app_id、start_time、dyn_content、test_flag
	 * category、appid、imsi、phone
	 * @param ct
	 * @param statBeanList
	 * @return
	 */
	public static String buildStatReport(Context ct, List statBeanList,
			String appId, String appKey) {
		String statReport = "";
		String timestamp = "" + System.currentTimeMillis();

		String _appid = appId;
		String _appkey = appKey;
		// The signature is the uppercase MD5 hex of app id, app key and millisecond timestamp
		// joined together; the key itself is not put in the report, only the timestamp and hash.
		// The input always ends in a timestamp, so md5 never sees an empty string here.
		String hashcode = _appid + _appkey + timestamp;
		hashcode = AdHttpUtil.md5(hashcode);

		// Stays empty if the package lookup fails.
		String version = "";
		try {
			version = ct.getPackageManager().getPackageInfo(
					ct.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (statBeanList == null || statBeanList.size() == 0) {
			// A null or empty list gives this fixed text, without the hash or device fields.
			statReport = "{list:[]}";
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				JSONArray jsonarray = new JSONArray();
				jsonObject.put("resultcount", statBeanList.size());
				jsonObject.put("list", jsonarray);
				jsonObject.put("hashcode", hashcode);// MD5加密索引
				jsonObject.put("timestamp", timestamp);// 时间戳
				jsonObject.put("pix", AdView.networkType);
				jsonObject.put("phone", AdView.platformInfo);
				jsonObject.put("category", "Android");// 平台标识
				jsonObject.put("imsi", AdView.clientId);// IMSI
				jsonObject.put("app_version", version);// 应用版本
				jsonObject.put("sdk_version", "2.0.0");
				jsonObject.put("app_id", appId);

				// Each element must be a StatBean, or the cast throws and the catch below returns
				// the empty string.
				for (int i = 0, size = statBeanList.size(); i < size; i++) {
					JSONObject json = new JSONObject();
					json.put("ad_id", ((StatBean) statBeanList.get(i)).getAdId());
					json.put("stat_type", ((StatBean) statBeanList.get(i)).getStatType());
					json.put("app_id", ((StatBean) statBeanList.get(i)).getAppId());
					json.put("start_time", ((StatBean) statBeanList.get(i)).getStartTime());
					json.put("test_flag", ((StatBean) statBeanList.get(i)).getTestFlag());
					json.put("dyn_content", ((StatBean) statBeanList.get(i)).getDynContent());
					jsonarray.put(json);
				}

				statReport = jsonObject.toString();
			} catch (Exception e) {
				// statReport is still empty at this point, so any JSON or cast failure yields "".
				return statReport;
			}
		}
		return statReport;
	}

	/**
	 * 从流中读取字符串
	 * @param inputStream 输入流
	 * @return 字符串
	 * @throws IOException 读取失败时
	 */
	public static String readStreamAsString(InputStream inputStream,
			String charsetName) throws IOException {
		if (inputStream != null) {
			// The bytes are collected whole and decoded once, so a multi-byte character split
			// across two 1024-byte reads still decodes correctly.
			ByteArrayOutputStream outpuStream = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				outpuStream.write(buf, 0, len);
			}
			String str = new String(outpuStream.toByteArray(), charsetName);
			// Closes the caller's stream after reading; it is not closed if read throws.
			inputStream.close();
			outpuStream.close();
			return str;
		}
		return null;
	}
	
    /** 
     * 对传入的字符串，采用 MD5加密 
     */  
	public static String md5(String s) {
		if (s == null || s.length() == 0) {
			throw new IllegalArgumentException(
					"String to encript cannot be null or zero length");
		}
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] hash = md.digest();
			for (int i = 0; i < hash.length; i++) {
				// Each byte becomes two hex digits; a value below 0x10 such as 0x0a would print as
				// "a" alone, so a "0" is prepended, giving "0a" and, after uppercasing, "0A". The
				// result has 32 characters.
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0"
							+ Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toString().toUpperCase();
	}
	
    /**
     * 发送请求,获取广告
     * @param appId 
     * @param appKey 
     * @return
     */
    static ArrayList parseAdList(AdView inst, String appId, String appKey){
		ArrayList adlist = new ArrayList();

    	String response = requestAds(inst, appId, appKey);
        if( response == null )
        	return adlist;
        String jsonString = response.toString();
        if( jsonString == null )
        	return adlist;

        try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing or malformed resultlist jumps to the outer catch, and the empty list is
			// returned.
			JSONArray resultlist = jsonObject.getJSONArray("resultlist");
			int size = resultlist.length();
			for(int i = 0; i < size; i++){
				// Errors are caught per entry, so one bad entry is skipped and the rest are still
				// parsed.
				try {
				JSONObject jo = resultlist.getJSONObject(i);
				currentAd = AdData.fromJson(inst.getContext(),jo.toString());
				// Types 2 and 3 are kept only with a picture URL and a loaded bitmap, type 1 is
				// kept as it is, and any other type is dropped.
				if((currentAd.type == 2)
						||(currentAd.type == 3)){
					if(currentAd.hasPicUrl() && currentAd.getBitmap() != null){
						adlist.add(currentAd);
					}
				}else if(currentAd.type == 1){
					adlist.add(currentAd);
				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		
        return adlist;
    }

    /**
     * 从流中拷贝数据到输出流
     * @param input 输入流
     * @param output 输出流
     * @throws IOException
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Reads until end of stream; neither stream is closed or flushed here, so the caller must
        // flush the output.
        byte[] buffer = new byte[4096];
        int b = 0;
        while ((b = input.read(buffer)) != -1) {
            output.write(buffer, 0, b);
        }
    }

    /**
     * 通过HttpGet读取字符串
     * @param urlString 地址
     * @return 字符串
     */
    private static String httpGetString(Context ct, String urlString){
    	String result = null;
    	
    	HttpGet request = new HttpGet(urlString);
    	HttpRequestHelper client = HttpRequestHelper.newInstance(ct,
				"Android client");
    	
        try {
			// 执行请求
			HttpResponse response = client.execute(request);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				//读取流
				InputStream inputStream = response.getEntity().getContent();
				result = readStreamAsString(inputStream, "UTF-8");
			}
		} catch (IOException e) {
			// 取消网络请求
			request.abort();
		} finally {
			
			// The client is closed on every path, including failure.
			if (client != null) {
				client.close();
			}
		}
        
        return result;
    }
    
    /**
     * 向服务器请求广告
     * @param appId 
     * @param appKey 
     * @return 服务器返回的数据
     */
    private static String requestAds(AdView inst, String appId, String appKey) {
    	String result = null;
    	
        String _appid = appId;
        String _appkey = appKey;
        String _timestamp = "" + System.currentTimeMillis();
        String _hashcode = _appid + _appkey + _timestamp;
        _hashcode = md5(_hashcode);
        // Sent as "true" or "false".
        String test_flag = String.valueOf(inst.isTesting());
        String version = "";
        try {
			version = inst.getContext().getPackageManager()
					.getPackageInfo(inst.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
    	
    	StringBuilder builder = new StringBuilder();
    	// Builds
    	// "?imsi=...&category=Android&phone=...&appid=...&timestamp=...&test_flag=...&pix=...&hashcode=...&sdk_version=2.0.0&app_version=...";
    	// variable values pass through Uri.encode, while the fixed values are appended as they
    	// are.
    	builder.append("?");
    	builder.append("imsi");
    	builder.append("=");
    	builder.append(Uri.encode(AdView.clientId));
    	builder.append("&");
    	builder.append("category");
    	builder.append("=");
    	builder.append("Android");
    	builder.append("&");
    	builder.append("phone");
    	builder.append("=");
    	builder.append(Uri.encode(AdView.platformInfo));
    	builder.append("&");
    	builder.append("appid");
    	builder.append("=");
    	builder.append(Uri.encode(_appid));
    	builder.append("&");
    	builder.append("timestamp");
    	builder.append("=");
    	builder.append(Uri.encode(_timestamp));
    	builder.append("&");
    	builder.append("test_flag");
    	builder.append("=");
    	builder.append(Uri.encode(test_flag));
    	builder.append("&");
    	builder.append("pix");
    	builder.append("=");
    	builder.append(Uri.encode(AdView.networkType));
    	builder.append("&");
    	builder.append("hashcode");
    	builder.append("=");
    	builder.append(Uri.encode(_hashcode));
    	builder.append("&");
    	builder.append("sdk_version");
    	builder.append("=");
    	builder.append("2.0.0");
    	builder.append("&");
    	builder.append("app_version");
    	builder.append("=");
    	builder.append(Uri.encode(version));

    	// The query begins with "?" and is appended directly to the base address returned by
    	// AdServerConfig.url.
    	String urlString = AdServerConfig.url("http://ads.example/adservice/qryMobileNew.htm") + builder.toString();
    	
		try {
			// A null from httpGetString is passed through, and parseAdList then returns an empty
			// list.
			result = httpGetString(inst.getContext(),urlString);
		} catch (Exception e) {
		} 

		return result;
    }

}
