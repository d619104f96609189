/*
 * Watches the SMS content provider and, on each change, reads only the newest message to pull out
 * a six-digit verification code for the handler. The same Handler is passed to ContentObserver, so
 * onChange is delivered on its thread, and it also receives the result messages. A message counts
 * only if its body contains 院线通 together with 确认码 or 验证码. For those, the first standalone
 * six-digit run is sent as msg.obj, or an empty string when there is none. Other messages, an
 * empty result and caught query failures send nothing.
 */
package com.mellerex.efilm.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugSmsCodeObserver extends ContentObserver {
    private static final String TAG = DebugSmsCodeObserver.class.getSimpleName();

    private Context context;
    private Handler handler;

    public DebugSmsCodeObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
        Log.d(TAG, "@@--------SMSObserver--- init");
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Log.d(TAG, "@@----------onChange--");

        Cursor cursor = null;
        // 得到短信中间信息
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};

            Uri uri = Uri.parse("content://sms");
            // 按时间倒序查询短信，只检查最新一条
            cursor = cr.query(uri, projection, null, null, "date desc");
            // A null cursor or an empty result means nothing is posted.
            if (cursor != null && cursor.moveToFirst()) {
                String smsbody = "";
                String phoneNumber = "";
                String phoneid = "";

                // getColumnIndex returns -1 for an absent column; all three names are in the
                // projection above.
                int smsbodyColumn = cursor.getColumnIndex("body");
                int phoneNumberColumn = cursor.getColumnIndex("address");

                int phoneidColumn = cursor.getColumnIndex("_id");

                phoneNumber = cursor.getString(phoneNumberColumn);
                smsbody = cursor.getString(smsbodyColumn);
                phoneid = cursor.getString(phoneidColumn);

                Log.d(TAG, "@@--------onMsgChange   address = " + phoneNumber);
                Log.d(TAG, "@@--------onMsgChange   id = " + phoneid);

                boolean isVerifySms = false;
                // A null body stays unmatched, so no message is sent for it.
                if (smsbody != null) {
                    if (smsbody.contains("院线通") && smsbody.contains("确认码")) {
                        isVerifySms = true;
                    } else if (smsbody.contains("院线通") && smsbody.contains("验证码")) {
                        isVerifySms = true;
                    }
                }

                if (isVerifySms) {
                    String number = smsbody.toString();

                    // Example: in "院线通确认码1234567" the seven-digit run fails both lookarounds, so
                    // "" is posted, while "码:123456," yields 123456.
                    Pattern p = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])");
                    Matcher m = p.matcher(number);
                    String tempData = m.find() ? m.group() : "";

                    // Only a standalone run of exactly six digits is taken as the code; with no
                    // such run the body yields "".
                    if (tempData != null && tempData.length() == 6) {
                        // Each change posts at most one Message with only obj set, so the receiver
                        // must tell "" apart from a real code.
                        Message msg = new Message();
                        msg.obj = tempData;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = "";
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (SQLiteException ex) {
            Log.d("SQLiteException in getSmsInPhone", ex.getMessage());
        } catch (SecurityException ex) {
            // Reading SMS without the needed permission throws SecurityException, which is logged
            // here so onChange returns quietly.
            Log.d(TAG, "SecurityException in getSmsInPhone", ex);
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
