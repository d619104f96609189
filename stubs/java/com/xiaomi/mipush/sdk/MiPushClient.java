// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient (not served by any
// registry). No push server is reached: each command answers with result code 0 to the app's
// PushMessageReceiver, by a broadcast of PushMessageReceiver.ACTION to this package, as the SDK's
// service would; pausePush/resumePush hold and release delivery.
// deliverMessage() hands the receiver a pushed message the same way (the stand-in's door for a
// message from the server).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    private static boolean paused;

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("register " + appId);
        answer(context, COMMAND_REGISTER, Arrays.asList("stub-" + context.getPackageName()));
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, COMMAND_SET_ALIAS, Arrays.asList(alias));
    }

    public static void subscribe(Context context, String topic, String category) {
        answer(context, COMMAND_SUBSCRIBE_TOPIC, Arrays.asList(topic));
    }

    public static void unsubscribe(Context context, String topic, String category) {
        answer(context, COMMAND_UNSUBSCRIBE_TOPIC, Arrays.asList(topic));
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    /**
     * Hands a pushed message to the app's receiver as the SDK would: a pass-through message to
     * onReceiveMessage, a notification the user tapped to onNotificationMessageClicked. Nothing
     * is delivered while push is paused.
     */
    public static void deliverMessage(Context context, MiPushMessage message, boolean clicked) {
        if (paused) return;
        send(context, clicked ? PushMessageReceiver.TYPE_CLICKED : PushMessageReceiver.TYPE_MESSAGE, message);
    }

    private static void answer(Context context, String command, List<String> args) {
        send(context, PushMessageReceiver.TYPE_COMMAND, new MiPushCommandMessage(command, args, 0L, ""));
    }

    private static void send(Context context, int type, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
