/*
 * Splash step with no layout: 100 ms after creation it finishes itself and starts Efilm with
 * "disable_upgrade" set to true.
 */
package com.mellerex.efilm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页：短暂延时后跳转到 Efilm 并关闭自身
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the main thread's looper after the delay, so the launch happens after onCreate
		// has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.finish();
				Intent intent = new Intent(MainActivity.this, Efilm.class);
				intent.putExtra("disable_upgrade", true);
				MainActivity.this.startActivity(intent);
			}
		}, 100);
	}

}
