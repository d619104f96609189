/*
 * Extends MCBaseIntentService, adding only a Handler whose handleMessage reads msg.what and uses
 * it nowhere.
 */
package com.welravia.sdk.main.common.buyproduct;

import android.os.Handler;
import android.os.Message;

import com.welravia.android.mc.MCBaseIntentService;

public class MCIntentService extends MCBaseIntentService {
	
	Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int whatValue = msg.what;
		}
		
	};

}
