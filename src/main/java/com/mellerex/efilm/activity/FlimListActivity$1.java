/*
 * Handles messages for the film list activity: a message whose what is 1 or 2 sends a broadcast
 * with ShowListFragment.replaceAction through the activity's activity field, and any other value
 * is ignored.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mellerex.efilm.activityweb.ShowListFragment;

final class FlimListActivity$1 extends Handler{
	final FlimListActivity activity;

	FlimListActivity$1(FlimListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Intent intent = new Intent(ShowListFragment.replaceAction);
		switch(msg.what){
		case 1:
			activity.activity.sendBroadcast(intent);
			break;
		case 2:
			activity.activity.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}
	
}
