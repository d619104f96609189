/*
 * Parses the query part of a URL into a key/value map, decoding each value twice.
 */
package com.mellerex.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个为url分析参数的工具类
 */
public final class UrlParams {

	/**
	 * 分析Url的参数，每个参数通过"&"字符连接，URL以"？"为分隔。
	 * 
	 * @param url
	 *            要分析的url
	 * @return key-value参数集合。
	 */
	public static Map<String, String> parseUrlParams(String url) {
		Map<String, String> values = new HashMap<String, String>();
		if (url != null && url.length() > 0) {
			// Only the text between the first and second "?" is parsed, and a URL without "?"
			// gives an empty map.
			String[] arrParam = url.split("\\?"); // 注意不要删除参数分开串中的"\\"转义符
			if (arrParam.length >= 2) {
				String paramStr = arrParam[1];
				String[] arrStr = paramStr.split("&");
				if (arrStr != null) {
					for (int i = 0; i < arrStr.length; i++) {
						String keyValuePair = arrStr[i];
						if (keyValuePair != null) {
							//对参数值进行解码
							String[] arrKeyValuePair = keyValuePair.split("=");
							// The pieces split on "=" are taken in pairs, so "a=b=c=d" yields a→b
							// and c→d. A lone "k" maps to null, and a repeated key keeps its last
							// value.
							for (int j = 0; j<arrKeyValuePair.length;j+=2) {
								String key = arrKeyValuePair[j];
								String value = null;
								if (arrKeyValuePair.length-1 >= j+1) {
									// decodeTwice decodes each value twice: "%2520" ends as a space.
									value = decodeTwice(arrKeyValuePair[j+1]);
								}
								values.put(key, value);
							}
						}
					}
				}
			}
		}
		return values;
	}
	
	/**
	 * 解码两次
	 */
	
	private static String decodeTwice(String src){
		// Returns null only when UTF-8 is reported unsupported, after printing the trace.
		String decodeValue = null;
		try {
			decodeValue = URLDecoder.decode(src, "UTF-8");
			decodeValue = URLDecoder.decode(decodeValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodeValue;
	}
	
}
