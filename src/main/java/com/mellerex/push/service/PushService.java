/*
 * Keeps a long-lived TCP connection to a push gateway and turns incoming protobuf messages into
 * status-bar notifications. Every trigger arrives as a startService intent whose
 * "key_command_type" extra onStart reads: the delayed start from onCreate, the screen-on receiver,
 * the repeating alarm and outside callers. onStart first checks the pushable preference, network
 * state and the stored next-connect time, makes sure a PushThread is running, and then hands the
 * command to a short-lived worker thread. PushThread opens the socket, sends update_info, and
 * loops reading length-delimited ServerMsg frames, which lead either to a de-duplicated
 * notification with a read receipt or to new socket settings. The socket, the current reader and
 * the loop flag are fields shared by the main thread, the reader thread and the workers, and
 * reset() stops both the loop and the alarm.
 */
package com.mellerex.push.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.mellerex.push.PushManager;
import com.mellerex.push.gateway.protobuf.SocketMsg.ClientMsg;
import com.mellerex.push.gateway.protobuf.SocketMsg.KVStore;
import com.mellerex.push.gateway.protobuf.SocketMsg.ServerMsg;
import com.mellerex.push.model.ReportMsg;
import com.mellerex.push.model.UpdateInfo;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.push.util.DateUtils;
import com.mellerex.push.util.Log;
import com.mellerex.efilm.util.NetworkUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PushService extends Service {
    private static final String TAG = PushService.class.getSimpleName();
    /**
     * Socket of the most recently started PushThread. That thread writes it in init, and the send
     * methods and reset read it, so it is null before the first connect and can point at a dead
     * connection after a failed one.
     */
    private Socket mSocket;
    private PushThread mPushThread;
    /**
     * Loop flag for the reader. The PushThread constructor sets it true and reset sets it false. A
     * reader that ends clears it only while it is still mPushThread, so an old thread finishing
     * cannot stop its replacement.
     */
    private boolean mFlag = true;
    /**
     * Set to this in onCreate and used as the Context from inner classes and background threads.
     */
    private PushService myselfContext;
    private ScreenReceiver mScreenReceiver;
    /**
     * Key "userId_msgId" of the last message shown, checked before the stored list in
     * showNotification. Every key contains "_", so the initial empty value never matches and the
     * first message always reaches the stored check.
     */
    private String lastMsgId = "";
    private String mPackageName;

    // 检测Socket状态
    private void checkHeartbeat(int time) {
        // Posts a startService carrying the heartbeat command, so the request goes back through
        // onStart's checks and reconnects if needed before sending. The time is in seconds: 10
        // gives a 10000 ms delay and 0 posts at once. The Handler binds to the calling thread's
        // looper, which is the main thread for both callers here.
        try {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkHeartbeat ");
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkHeartbeat time = " + time);
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(myselfContext, PushService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_command_type", "heartbeat");
                    intent.putExtras(bundle);
                    myselfContext.startService(intent);
                }
            }, time * 1000);
        } catch (Exception e) {
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...checkHeartbeat...Exception e = " + e.getMessage());
        }
    }

    /**
     * Starts a new reader when isConnected() is false. reset() must run first: it clears mFlag and
     * shuts the old socket's input, and the new PushThread's constructor then sets mFlag back to
     * true. In the other order the new loop would see mFlag false and stop at once. reset also
     * cancels the heartbeat alarm, which comes back only when a socket_config with a positive
     * heartbeat arrives.
     */
    private void checkSocketStatus() {
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkSocket...pushThread = " + mPushThread);
        if (mPushThread != null) {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkSocket...Thread isAlive = " + mPushThread.isAlive());
        }
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkSocket...Socket = " + mSocket);
        if (mSocket != null) {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkSocket...Socket isConnected = " + mSocket.isConnected());
        }
        if (isConnected()) {
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...checkSocket...socket 已连接");
        } else {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...checkSocket... 重新创建连接");
            reset();
            mPushThread = new PushThread();
            mPushThread.start();
        }
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Service.ALARM_SERVICE);
    }

    /**
     * Builds the same heartbeat service intent with request code 0 each time. The PendingIntent
     * used by startPolling therefore matches the one used by stopPolling, and cancel finds the
     * alarm. FLAG_UPDATE_CURRENT keeps that single entry instead of adding another.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, PushService.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_command_type", "heartbeat");
        intent.putExtras(bundle);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fills the read receipt for a shown message from the stored unique id, app key and user id
     * plus the message id. The status field is always the fixed value 2.
     */
    private ReportMsg getReportMsg(ServerMsg msg) {
        ReportMsg reportMsg = new ReportMsg();
        reportMsg.uniqueId = PushPreferences.getUniqueId(this);
        reportMsg.appKey = PushPreferences.getAppKey(this);
        reportMsg.userId = PushPreferences.getUserId(this);
        reportMsg.msgId = msg.getMsgId();
        reportMsg.msgStat = 2;
        return reportMsg;
    }

    /**
     * 当前时间是否晚于间隔周期
     * 
     * @return true 晚于间隔周期 false早于间隔周期
     */
    private boolean isAfterNextConnectTime() {
        // An empty stored time counts as "after", so connecting is allowed until the server has
        // sent a nextConnectTime. Otherwise DateUtils compares the stored string with the current
        // time.
        String nextTime = PushPreferences.getNextConnectTime(myselfContext);
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...isAfterNextConnectTime...local...nextConnectTime = "
                + nextTime);
        return TextUtils.isEmpty(nextTime) ? true : DateUtils.isAfterNextConnectTime(nextTime);
    }

    private boolean isConnected() {
        // All four conditions must hold. A reader thread that has ended, or a socket that was
        // never opened, both count as disconnected and make checkSocketStatus start a new reader.
        return mPushThread != null && mPushThread.isAlive() && mSocket != null && mSocket.isConnected();
    }

    /**
     * Uses only the first "strongShow" key in the params, and only the exact value "1" returns
     * true. A null list, a missing key, any other value, or a "1" in a later duplicate key all
     * give false.
     */
    private boolean isStrongShow(List<KVStore> paramsList) {
        String strongShow = "";
        if (paramsList != null) {
            int pCount = paramsList.size();
            for (int i = 0; i < pCount; i++) {
                if ("strongShow".equals(paramsList.get(i).getKey())) {
                    strongShow = paramsList.get(i).getValue();
                    break;
                }
            }
        }

        if ("1".equals(strongShow)) {
            return true;
        }
        return false;
    }

    /**
     * Builds one notification per message. For strongShow, FLAG_NO_CLEAR keeps the notification
     * through clear-all, while FLAG_AUTO_CANCEL still removes it on tap. A non-zero stored layout
     * id selects a custom RemoteViews whose title, time and content view ids also come from
     * preferences. A zero id, or any exception while building the view, falls back to plain title
     * and text.
     */
    @SuppressLint("NewApi")
    private void newNotification(ServerMsg msg) {
        NotificationManager notifiManager = (NotificationManager) myselfContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = myselfContext.getApplicationInfo().icon;
        if (isStrongShow(msg.getParamsList())) {
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        notification.defaults = Notification.DEFAULT_SOUND;
        try {
            int notificationLayoutId = PushPreferences.getNotificationLayout(myselfContext);
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...notificationLayoutId = " + notificationLayoutId);
            if (notificationLayoutId != 0) {
                RemoteViews contentView = new RemoteViews(getPackageName(), notificationLayoutId);
                int titleId = PushPreferences.getNotificationTitle(myselfContext);
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...titleId = " + titleId);
                contentView.setTextViewText(titleId, msg.getTitle());
                int timeId = PushPreferences.getNotificationTime(myselfContext);
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...timeId = " + timeId);
                contentView.setTextViewText(timeId, DateUtils.getCurTime());
                int contentId = PushPreferences.getNotificationContent(myselfContext);
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...contentId = " + contentId);
                contentView.setTextViewText(contentId, msg.getContent());

                notification.contentView = contentView;
                // From API 16 the expanded form shows the same custom layout as the collapsed one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = contentView;
                }
                notification.contentIntent = getPushMessageClick(msg);
                // The id is the current time in milliseconds cast to int. Each message gets a new
                // id, so a later message does not replace an earlier one still in the shade.
                notifiManager.notify((int) System.currentTimeMillis(), notification);
            } else {
                setLatestEventInfo(notification, msg.getTitle(), msg.getContent(), getPushMessageClick(msg));
                notifiManager.notify((int) System.currentTimeMillis(), notification);
            }
        } catch (Exception e) {
            // Any exception from reading the layout preferences or filling the custom view ends
            // here, and the message is still shown through the plain fallback.
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...exception :" + e.getMessage());
            setLatestEventInfo(notification, msg.getTitle(), msg.getContent(), getPushMessageClick(msg));
            notifiManager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    /** Notification.setLatestEventInfo, which API 23 removed: title, text and click intent. */
    private static void setLatestEventInfo(Notification notification, CharSequence title, CharSequence text, PendingIntent intent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.contentIntent = intent;
    }

    /**
     * Sends the read receipt before posting the notification. The receipt is skipped when no
     * reader thread is alive, but the notification is still shown. showNotification is reached
     * only from the reader loop, so the write runs on the reader thread.
     */
    private void notifier(ServerMsg msg) {
        Log.d(myselfContext, TAG, "@@..." + mPackageName + "...push....收到消息 ");
        ReportMsg reportMsg = getReportMsg(msg);
        if (mPushThread != null && mPushThread.isAlive()) {
            mPushThread.reportMsg(reportMsg);
        }
        newNotification(msg);
    }

    /**
     * The screen-on broadcast is registered at runtime on the service, and onDestroy unregisters
     * the same instance.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenReceiver = new ScreenReceiver();
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Shutting down input makes further reads on the socket see end-of-stream, so the reader loop
     * leaves through its null-message branch and closes its own socket; the socket is not closed
     * here. The alarm is then cancelled and mFlag cleared, so the loop also stops at its next
     * check. A null socket is skipped, and any exception from it is only logged.
     */
    private void reset() {
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...reset");
        try {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...reset... Socket = " + mSocket);
            if (mSocket != null && !mSocket.isInputShutdown()) {
                mSocket.shutdownInput();
            }
            if (mSocket != null) {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...reset..Socket.isClosed=" + mSocket.isClosed()
                        + " & isConnecte=" + mSocket.isConnected() + " & isInputShutdown=" + mSocket.isInputShutdown()
                        + " & isOutputShutdown=" + mSocket.isOutputShutdown());
            }
        } catch (InvalidProtocolBufferException e) {
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...reset..InvalidProtocolBufferException e = " + e.getMessage());
        } catch (IOException e) {
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...reset IOException e = " + e.getMessage());
        } catch (Exception e) {
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...reset Exception e = " + e.getMessage());
        }
        stopPolling();
        mFlag = false;
    }

    /**
     * De-duplicates on the key "userId_msgId": first against lastMsgId in memory, then against the
     * comma-separated list kept in preferences. A new key is appended and saved before notifier
     * runs. synchronized keeps the check and the append together when two threads arrive at once.
     */
    private synchronized void showNotification(final ServerMsg msg) {
        if (msg != null) {

            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...showNotification---------->start");

            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...showMsgInfo title = " + msg.getTitle() + "  content = "
                    + msg.getContent());
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...lastMsgId =  " + lastMsgId);
            // 判断id是否一致
            if (lastMsgId.equals(msg.getUserId() + "_" + msg.getMsgId())) {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...lastMsgId =  msgid : " + msg.getUserId() + "_"
                        + msg.getMsgId());
                return;
            }
            // 判断本地是否存在
            String strExistIds = PushPreferences.getExistMsgIds(this);
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...strExistIds =  " + strExistIds);
            // An empty stored value splits into one empty entry. That entry never matches, because
            // every key contains "_".
            String[] existIds = strExistIds.split(",");
            boolean result = false;
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...existIds length : " + existIds.length);
            for (String id : existIds) {
                if ((msg.getUserId() + "_" + msg.getMsgId()).equals(id)) {
                    result = true;
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...msg id is exist");
                    break;
                }
            }
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...isExist = " + result);
            if (!result) {
                lastMsgId = msg.getUserId() + "_" + msg.getMsgId();
                // Caps the stored list. With 200 or more entries it restarts as "0," plus the new
                // key, which is two entries, so older keys are forgotten and those messages could
                // show again. Below the cap the key is appended: an empty list becomes ",u_m" for
                // user u and message m.
                if (existIds.length >= 200) {
                    strExistIds = "0," + lastMsgId;
                } else {
                    strExistIds = strExistIds + "," + lastMsgId;
                }
                PushPreferences.setExistMsgIds(this, strExistIds);
                notifier(msg);
            }
            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...showNotification-------------->end ");
        }
    }

    /**
     * Schedules the heartbeat command every heartbeat seconds, so 60 becomes 60000 ms. The first
     * trigger is elapsed time 0, which has already passed, so the alarm fires right away.
     * ELAPSED_REALTIME does not wake a sleeping device. Setting the alarm again with the same
     * PendingIntent replaces the earlier one, and nothing is scheduled when the stored heartbeat
     * is 0 or less.
     */
    private void startPolling() {
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...startPolling");
        int heartbeat = PushPreferences.getHeartbeat(myselfContext);

        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...startPolling heartbeat = " + heartbeat);
        if (heartbeat > 0) {
            AlarmManager alarmManager = getAlarmManager();
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, 0 * 1000, heartbeat * 1000, getPendingIntent());
        }
    }

    /**
     * Cancels whatever repeating alarm was set with the matching heartbeat PendingIntent. It is
     * harmless when none was set.
     */
    private void stopPolling() {
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...stopPolling");
        getAlarmManager().cancel(getPendingIntent());
    }

    /**
     * 更新定时时间和下次联网时间
     * 
     * @param msg
     */
    private void updateSocketConfig(ServerMsg msg) {
        // A positive heartbeat is saved if it changed and the alarm is restarted with it. Zero or
        // a negative value leaves both as they are. A non-empty next connect time is saved, and if
        // it is still in the future reset drops the connection and also cancels the alarm just
        // started. onStart then refuses to reconnect until that time passes.
        if (msg != null) {
            int heartbeat = msg.getHeartbeatSeconds();
            if (heartbeat > 0) {
                if (PushPreferences.getHeartbeat(this) != heartbeat) {
                    PushPreferences.setHeartbeat(myselfContext, heartbeat);
                }
                startPolling();
            }

            String nextTime = msg.getNextConnectTime();
            if (!TextUtils.isEmpty(nextTime)) {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...updateNextConnectTime...local...nextTime = "
                        + nextTime);
                PushPreferences.setNextConnectTime(myselfContext, nextTime);
                if (!isAfterNextConnectTime()) {
                    reset();
                }
            }
        }
    }

    /**
     * Broadcast restricted to this app's package, with the action built from the package name plus
     * ".push.clicked" and the message as an extra. The random request code keeps each
     * PendingIntent separate: an intent that differs only in extras would otherwise match an
     * existing PendingIntent and deliver its older message. FLAG_IMMUTABLE is applied from API 23
     * on.
     */
    protected PendingIntent getPushMessageClick(ServerMsg msg) {
        Intent intent = new Intent(mPackageName + ".push.clicked");
        intent.setPackage(mPackageName);
        intent.putExtra("key_server_msg", msg);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(myselfContext, new Random().nextInt(), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return pendingIntent;
    }

    /**
     * Start-only service: binding returns null and every command arrives through onStart.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * myselfContext and mPackageName are set before anything logs or posts. The first connection
     * attempt is the heartbeat start posted 10 seconds later, which goes through onStart like any
     * other command.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        myselfContext = this;
        mPackageName = this.getApplicationInfo().packageName;
        Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...onCreate ");
        checkHeartbeat(10);
        registerReceiver();
    }

    /**
     * Unregisters the receiver only if it was registered, then reset stops the reader loop and
     * cancels the alarm.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
        }
        reset();
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...PushService destroy");
    }

    /**
     * Every start runs the three checks. If any one fails, the connection is torn down and nothing
     * else happens. With a null intent the checks still run, but no connection check or command
     * follows.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...onStart...isPushable = "
                + PushPreferences.isPushable(PushService.this));
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(this);
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...onStart...isNetworkConnected = " + isNetworkConnected);
        Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...onStart...isAfterNextConnectTime = " + isAfterNextConnectTime());
        if (!PushPreferences.isPushable(this) || !isNetworkConnected || !isAfterNextConnectTime()) {
            reset();
            return;
        }
        if (intent != null) {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...onStart");
            // 在start时发验证包
            checkSocketStatus();
            // checkSocketStatus ran first, so mPushThread is set here; it is copied to a final
            // local for the worker. Each command runs on a new thread because socket writes are
            // not allowed on the main thread, where onStart runs. A command type not listed below
            // only gets the connection check.
            String commandType = intent.getStringExtra("key_command_type");
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...onStart mCommandType = " + commandType);
            // The intent may carry an UpdateInfo under "key_update_info"; without one, updateInfo
            // falls back to PushManager.
            if ("update_info".equals(commandType)) {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...intent...发送-------->update info");
                final PushThread pushThread = mPushThread;
                final Intent updateIntent = intent;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pushThread.updateInfo(updateIntent);
                    }
                }).start();

            } else if ("report_msg".equals(commandType)) {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...intent...发送-------->reportMsg");
                final PushThread pushThread = mPushThread;
                final Intent reportIntent = intent;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pushThread.reportMsg(reportIntent);
                    }
                }).start();

            } else if ("heartbeat".equals(commandType)) {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...intent...发送----------->heartbeat");
                final PushThread pushThread = mPushThread;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pushThread.sendHeartbeat();
                    }
                }).start();
            }
        }
    }

    /**
     * Reader thread, one instance per connection attempt. run opens the socket and blocks reading
     * until the stream ends, an error occurs or mFlag is cleared. Its send methods are called from
     * other threads and write through the shared mSocket, not through the reader's own local
     * socket.
     */
    private class PushThread extends Thread {
        /**
         * Sets the shared loop flag when the thread is created, so construction must follow
         * reset().
         */
        public PushThread() {
            mFlag = true;
        }

        /**
         * The loop ends when parseDelimitedFrom returns null (protobuf does this when the stream
         * ends before a new message starts), when the socket is no longer connected or its input
         * is shut down, or when mFlag is false. Any exception, including a failed connect or a
         * malformed frame, is only logged. The thread then ends and isConnected turns false, so
         * the next start creates a new reader.
         */
        private void init() {
            // this thread's own socket: after a reconnect mSocket may hold the next thread's
            Socket socket = null;
            try {
                InputStream in;
                socket = new Socket(PushPreferences.getRequestUrl(myselfContext), PushPreferences.getRequestPort(myselfContext));
                // Published before updateInfo, because the send methods read mSocket and must
                // write to this new connection.
                mSocket = socket;
                // The first frame on every new connection registers the client, using update_info
                // built from PushManager.
                updateInfo(null);
                while (mFlag) {
                    boolean isInputShutdown = socket.isInputShutdown();
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...接收...mFlag=" + mFlag);
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...接收...isClosed=" + socket.isClosed() + " & isConnected="
                            + socket.isConnected() + " & isInputShutdown= " + isInputShutdown);
                    if (socket != null && socket.isConnected() && !isInputShutdown) {
                        in = socket.getInputStream();
                        ServerMsg me = ServerMsg.parseDelimitedFrom(in);
                        if (me != null) {
                            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...接收 ---> conmmand=" + me.getCommand()
                                    + " & HeartbeatSeconds=" + me.getHeartbeatSeconds() + " & title=" + me.getTitle() + " & content="
                                    + me.getContent() + " & getActionType=" + me.getActionType() + " & getNextConnectTime="
                                    + me.getNextConnectTime());
                            // Only msg_info, socket_config and heartbeat are acted on; frames with
                            // other commands are read and dropped.
                            if ("msg_info".equals(me.getCommand())) {
                                showNotification(me);
                            } else if ("socket_config".equals(me.getCommand())) {
                                updateSocketConfig(me);
                            } else if ("heartbeat".equals(me.getCommand())) {
                                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...发送 成功 ");
                            }
                            Log.d(myselfContext, "@@...push..." + mPackageName + "...接收...PushService", "doing?");
                        } else {
                            // A reader that is no longer current only breaks, leaving the flag to
                            // its replacement.
                            if (mPushThread == this) {
                                mFlag = false;
                            }
                            break;
                        }
                    } else {
                        if (mPushThread == this) {
                            mFlag = false;
                        }
                        break;
                    }
                }
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...接收...before finished isClosed = " + socket.isClosed());
                socket.close();
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...接收 ...is finished , socket closed = "
                        + socket.isClosed());
            } catch (InvalidProtocolBufferException e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...InvalidProtocolBufferException e = " + e.getMessage());
            } catch (ConnectException e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...ConnectException e = " + e.getMessage());
            } catch (UnknownHostException e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...UnknownHostException e = " + e.getMessage());
            } catch (IOException e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...IOException e = " + e.getMessage());
            } catch (Exception e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...Exception e = " + e.getMessage());
            } finally {
                // Closes the socket when an exception skipped the close above.
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...close IOException e = " + e.getMessage());
                    }
                }
            }
        }

        /**
         * A missing extra gives null, which the overload below ignores.
         */
        public void reportMsg(Intent intent) {
            ReportMsg msg = (ReportMsg) intent.getSerializableExtra("key_report_msg");
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...reportMsg1 = " + msg);
            reportMsg(msg);
        }

        /**
         * Writes one length-delimited report_msg frame when the shared socket is open for output.
         * Otherwise the receipt is dropped, not queued. Errors are logged and swallowed.
         */
        public void reportMsg(ReportMsg msg) {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...reportMsg2 = " + msg);
            try {
                if (null == msg) {
                    return;
                }
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...MyThread...appKey=" + msg.appKey + " && uniqueId="
                        + msg.uniqueId + " && userId=" + msg.userId + " && msgId=" + msg.msgId + " && msgStat=" + msg.msgStat);
                if (mSocket != null && mSocket.isConnected() && !mSocket.isOutputShutdown()) {
                    OutputStream out = mSocket.getOutputStream();
                    ClientMsg
                            .newBuilder()
                            .setCommand("report_msg")
                            .setAppKey(msg.appKey)
                            .setUniqueId(msg.uniqueId)
                            .setUserId(msg.userId)
                            .setMsgId(msg.msgId)
                            .setReportStatus(msg.msgStat)
                            .build()
                            .writeDelimitedTo(out);
                    out.flush();
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...finish..reportMsg  ");
                }
            } catch (Exception e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...reportMsg IOException e = " + e.getMessage());
            }

        }

        @Override
        public void run() {
            init();
        }

        /**
         * Writes a bare heartbeat frame. The reply arrives on the reader loop. The send is skipped
         * silently when the socket is missing, unconnected or shut for output.
         */
        public void sendHeartbeat() {
            try {
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...sendHeartbeat...");
                Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...sendHeartbeat...mSocket = " + mSocket);
                if (mSocket != null && mSocket.isConnected() && !mSocket.isOutputShutdown()) {
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...sendHeartbeat...isConnected = " + mSocket.isConnected());
                    OutputStream out;
                    out = mSocket.getOutputStream();
                    ClientMsg.newBuilder().setCommand("heartbeat").build().writeDelimitedTo(out);
                    out.flush();
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...finish..sendHeartbeat  ");
                }
            } catch (IOException e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...sendHeartbeat IOException  e = " + e.getMessage());
            }
        }

        /**
         * Info comes from the "key_update_info" extra, or from PushManager when there is no intent
         * or the extra is missing. Each params entry becomes one KVStore pair in map iteration
         * order. Nothing is sent unless the shared socket is usable, and any exception is logged.
         */
        public void updateInfo(Intent intent) {
            try {
                UpdateInfo info;
                if (null == intent) {
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...updateInfo.intent = null");
                    info = PushManager.getUpdateInfo(myselfContext);
                } else {
                    info = (UpdateInfo) intent.getSerializableExtra("key_update_info");
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...updateInfo.info = " + info);
                    if (null == info) {
                        info = PushManager.getUpdateInfo(myselfContext);
                    }
                }
                if (mSocket != null && mSocket.isConnected() && !mSocket.isOutputShutdown()) {
                    ClientMsg.Builder builder = ClientMsg.newBuilder();
                    OutputStream out;
                    out = mSocket.getOutputStream();
                    builder.setCommand("update_info");
                    builder.setAppKey(info.appKey);
                    builder.setUniqueId(info.uniqueId);
                    builder.setUserId(info.userId);
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...appKey =  " + info.appKey);
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...uniqueId =  " + info.uniqueId);
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...userId =  " + info.userId);

                    Map<String, String> msgs = info.params;
                    if (null != msgs) {
                        for (String key : msgs.keySet()) {
                            Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "...key= " + key + " and value= " + msgs.get(key));
                            builder.addParams(KVStore.newBuilder().setKey(key).setValue(msgs.get(key)).build());
                        }
                    }
                    builder.build().writeDelimitedTo(out);
                    out.flush();
                    Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...finish..updateInfo  ");
                }
            } catch (Exception e) {
                Log.e(myselfContext, TAG, "@@...push..." + mPackageName + "... updateInfo IOException e = " + e.getMessage());
            }
        }
    }

    /**
     * On screen-on, posts an immediate heartbeat start, so the connection is checked each time the
     * screen turns on.
     */
    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(myselfContext, TAG, "@@...push..." + mPackageName + "...ScreenReceiver action" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                checkHeartbeat(0);
            }
        }
    }
}
