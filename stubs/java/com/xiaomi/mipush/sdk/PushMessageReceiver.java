// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: the broadcast
// receiver the app extends. MiPushClient sends it the intent below; onReceive hands the message to
// the callback the SDK would call.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** The action the SDK delivers on; the manifest's receiver filters it. */
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "message_type";
    static final String EXTRA_MESSAGE = "key_message";
    static final int TYPE_MESSAGE = 1, TYPE_CLICKED = 2, TYPE_COMMAND = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_MESSAGE:
                onReceiveMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_COMMAND:
                onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
                break;
            default:
                break;
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
