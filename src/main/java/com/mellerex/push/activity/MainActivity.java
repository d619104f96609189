/*
 * Test screen for the push library: four buttons start or stop notifications, report a message as
 * received, or switch the user and send updated info. onCreate assigns myselfContext before
 * calling init, because initConfig writes preferences through it, so that order must stay.
 */
package com.mellerex.push.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.mellerex.push.PushManager;
import com.mellerex.push.R;
import com.mellerex.push.constants.Key;
import com.mellerex.push.model.ReportMsg;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.push.util.Installation;

import java.util.Random;

public class MainActivity extends Activity implements OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private Activity myselfContext;
	private Button startPush;
	private Button stopPush;
	private Button reportMsg;
	private Button updateInfo;

	/**
	 * Builds a report for a fixed message id with status received, taking the unique id, app key
	 * and user id from the preferences written in initConfig.
	 */
	private ReportMsg getReportMsg(Context context) {
		ReportMsg msg = new ReportMsg();
		msg.uniqueId = PushPreferences.getUniqueId(context);
		msg.appKey = PushPreferences.getAppKey(context);
		msg.userId = PushPreferences.getUserId(context);
		msg.msgId = "321321";
		msg.msgStat = Key.MsgStatus.KEY_RECEIVED;
		
		return msg;
	}

	private void init() {
		initConfig();

		startPush = (Button) findViewById(R.id.startPush);
		startPush.setOnClickListener(this);

		stopPush = (Button) findViewById(R.id.stopPush);
		stopPush.setOnClickListener(this);

		reportMsg = (Button) findViewById(R.id.reportMsg);
		reportMsg.setOnClickListener(this);
		
		updateInfo = (Button)findViewById(R.id.updateInfo);
		updateInfo.setOnClickListener(this);
	}

	private void initConfig() {
		Log.e(TAG, "@@...push...uuid = " + Installation.getUuid(this));
		// A new random unique id is stored on every launch, so each run reports a different id;
		// nextInt can be negative, giving values like "uniqueId-42".
		Random r = new Random();
		PushPreferences.setUniqueId(myselfContext, "uniqueId" + r.nextInt());
		PushPreferences.setAppKey(myselfContext, "pushsdk");
		PushPreferences.setUserId(myselfContext, "a66");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.startPush) {
			Log.e(TAG, "@@...push...startPush click");
			PushManager.setNoficationOn(myselfContext);
		} else if (v.getId() == R.id.stopPush) {
			Log.e(TAG, "@@...push...stopPush click");
			PushManager.setNoficationOff(myselfContext);
		} else if (v.getId() == R.id.reportMsg) {
			Log.e(TAG, "@@...push...reportMsg click");
			PushManager.reportMsg(myselfContext, getReportMsg(myselfContext));
		} else if (v.getId() == R.id.updateInfo) {
			Log.e(TAG, "@@...push...updateInfo click");
		       // Turns notifications off, switches the user id to "a65" and marks pushing allowed,
		       // then sends update info built from those preferences.
		       PushManager.setNoficationOff(myselfContext);
		       PushPreferences.setUserId(myselfContext, "a65");
		       Handler mHandler;
		       PushPreferences.setPushable(myselfContext, true);
		       // The Handler is created on the UI thread, so the runnable runs there 2000 ms
		       // later, after the preference changes above.
		       mHandler = new Handler();
		       mHandler.postDelayed(new Runnable() {
			    	 @Override
			    	 public void run() {
			    		PushManager.updateInfo(myselfContext,PushManager.getUpdateInfo(myselfContext)); 
			    	 }
			      }, 2000);  
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		myselfContext = this;
		init();
	}

}
