package com.mellerex.efilm.sharesdk.service.tencent;

import org.json.JSONObject;

/**
 * Reads Tencent Weibo's Open API answers.
 */
public class TencentShareService {
	/** True for an answer with "ret" 0; false for null, other codes or text that is no JSON. */
	public static boolean isSuccess(String result) {
		if (result == null) {
			return false;
		}
		try {
			return new JSONObject(result).optInt("ret", -1) == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
