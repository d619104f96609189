package com.welravia.sdk.main.common;

import com.d.a.a;

public final class SharedInstanceHolder {
	
	/**
	 * Created once when the class loads; every caller shares this single object.
	 */
	private static final a instance = new a();
	
	public static a getInstance() {
		return instance;
	}

}
