package com.welravia.sdk.main.common.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Sends the SDK's result codes to a Handler (nothing when the handler is null).
 */
public class HandlerMessenger {

	public static void sendMessage(Handler handler, int what) {
		sendMessage(handler, what, null);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	/** what, arg1 and obj, with str in the message's data under "str". */
	public static void sendMessage(Handler handler, int what, int arg1, Object obj, String str) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0, obj);
			Bundle data = new Bundle();
			data.putString("str", str);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
