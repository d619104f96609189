/*
 * Closes its BaseActivity on broadcast. "ALARM_ACTION" finishes the activity and then sends
 * "FINISH_ACTION", which any registered FinishReceiver answers by finishing its own activity.
 * "FINISH_ACTION" on its own only finishes the activity.
 */
package com.mellerex.efilm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final   class FinishReceiver extends BroadcastReceiver{
  final BaseActivity activity;
	FinishReceiver(BaseActivity baseactivity){
		super();
		activity = baseactivity;
	}
	
	public void onReceive(Context context, Intent intent){
	 if (intent.getAction().equals("ALARM_ACTION")){
		 Log.w(BaseActivity.TAG, "@@...dev... received!");
		 context.getApplicationContext();
		 activity.finish();
		 activity.sendBroadcast(new Intent("FINISH_ACTION"));
	 }else if (intent.getAction().equals("FINISH_ACTION"))
		 activity.finish();
	}
	
}
