/*
 * Test screen that runs SdkConfig.init once on creation and wires two buttons. One starts
 * WebViewActivity by class name and waits for its result, which onActivityResult reads as the
 * "isplayed" extra and logs. The other sends an unsubscribe request for a fixed code.
 */
package com.welravia.sdk.main.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mellerex.efilm.R;
import com.welravia.sdk.main.common.BaseActivity;
import com.welravia.sdk.main.common.http.HttpHelper;
import com.welravia.sdk.main.common.util.SdkConfig;

public class MainActivity extends BaseActivity {
	
	Button orderButton;
	Button webViewButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null, for example when the started screen closes without setting a result,
		// this gives false instead of throwing; the request code is not checked.
		boolean isOrdered = data != null && data.getBooleanExtra("isplayed", false);
		Log.i("Tag", "isplayed = " + isOrdered);
	
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.ffcs_sdk_main);
	
		SdkConfig.init(MainActivity.this); //SDK初始化
	
	
		orderButton = (Button) findViewById(R.id.btn_order);
		orderButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {          
				Intent intent = new Intent();
				intent.setClassName(getApplication(), "com.welravia.sdk.main.common.activity.WebViewActivity");
				startActivityForResult(intent, 0);			
				
			}});

		webViewButton = (Button) findViewById(R.id.btn_webview);
		webViewButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
			
				
			// The Handler is created on the UI thread and has no handleMessage override, so
			// replies posted to it are ignored.
			HttpHelper.requestUnsubscribe("J00024", new Handler());//退订测试
			}});
	}
}
