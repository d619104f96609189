/*
 * Abstract base activity on top of BaseActivity that checks network connectivity whenever a
 * subclass screen is created.
 */
package com.mellerex.efilm.activity;

import android.os.Bundle;

import com.mellerex.efilm.util.NetworkUtil;

public abstract class BaseActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean networkConnected = NetworkUtil.isNetworkConnected(this);
		if (!networkConnected) {
		}
	}
}
