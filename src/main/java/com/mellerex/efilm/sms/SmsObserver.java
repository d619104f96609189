/*
 * Watches the SMS content provider and, on each change, reads the newest message. If that message
 * is recent and looks like a verification message, its six-digit code is sent to the caller's
 * Handler as Message.obj. A static list holds at most one observer: each new observer unregisters
 * the earlier ones, and unregisterAll detaches the current one. onChange runs on the Handler
 * passed to the constructor, so the query runs on that Handler's thread.
 */
package com.mellerex.efilm.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mellerex.efilm.util.StringUtils;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {

    private Context context;

    private Handler handler;

    private ContentResolver resolver;
    private static List<SmsObserver> observers = new ArrayList<SmsObserver>();
    private static final String TAG = SmsObserver.class.getSimpleName();

    public SmsObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).unregister();
        }
        observers.clear();
        resolver = this.context.getContentResolver();
        resolver.unregisterContentObserver(this);
        resolver.registerContentObserver(Uri.parse("content://sms/"), true, this);
        observers.add(this);
        Logger2.debug("dev_debug", "@@--------SMSObserver--- init");
    }

    public static void unregisterAll() {
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).unregister();
        }
        observers.clear();
    }


    /**
     * True only when the body contains the fixed service name together with either the
     * confirmation-code keyword or the verification-code keyword; a null body gives false.
     */
    private static boolean containsVerifyCode(String body) {
        if (body != null) {
            if (body.contains("院线通") && body.contains("确认码")) {
                return true;
            } else if (body.contains("院线通") && body.contains("验证码")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void unregister() {
        resolver.unregisterContentObserver(this);
    }

    /**
     * 读取最新一条短信，若为两分钟内的验证码短信，则把其中的6位数字发给handler
     */
    public void readLatestSms() {
        Logger2.debug("dev_debug", "omsgChange");
        Cursor cursor = null;
        try {
            // Rows are sorted by date descending, so moveToFirst lands on the newest message, and
            // only that one row is examined.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://sms/"),
                    new String[]{"_id", "address", "person", "body", "date",
                            "type"}, null, null, "date desc");
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                int index_Address = cursor.getColumnIndex("address");
                // index_Person points at the body column and index_Body at _id, so strbody holds
                // the message text.
                int index_Person = cursor.getColumnIndex("body");
                int index_Body = cursor.getColumnIndex("_id");
                int index_date = cursor.getColumnIndex("date");

                String strAddress = cursor.getString(index_Address);
                String strbody = cursor.getString(index_Person);
                String strId = cursor.getString(index_Body);
                String strDate = cursor.getString(index_date);


                // Messages older than two minutes (120,000 ms) are ignored: one stamped 90,000 ms
                // ago passes, while one stamped 130,000 ms ago returns early. A blank date skips
                // the age check entirely.
                if (StringUtils.isBlank(strDate) == false) {
                    long date = Long.parseLong(strDate);
                    if (System.currentTimeMillis() - date > 1000 * 60 * 2) {
                        return;
                    }
                }

                if (containsVerifyCode(strbody)) {
                    String code = strbody.toString();
                    // Takes the first run of exactly 6 digits in the body, e.g. "院线通确认码123456" gives
                    // "123456". Other numbers in the text are skipped.
                    Matcher matcher = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])").matcher(code);
                    code = matcher.find() ? matcher.group() : "";
                    // The handler gets a Message whose obj is the code, or an empty string when
                    // the keywords matched but no standalone six-digit run was found, so the
                    // receiver can tell the two cases apart.
                    if (code != null && code.length() == 6) {
                        Message message = new Message();
                        message.obj = code;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = "";
                        handler.sendMessage(message);
                    }

                }
            }

        } catch (Exception e) {
            // Any failure, such as a non-numeric date, is only logged; nothing is sent to the
            // handler in that case.
            Logger2.debug("dev_e", e.getMessage());
        } finally {
            // Runs on every path, including the early returns inside the try block.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Synchronized so that overlapping notifications read the inbox one at a time. Any later
     * change within two minutes, while the same message is still newest, sends its code again.
     */
    @Override
    public synchronized void onChange(boolean selfChange) {

        readLatestSms();
        super.onChange(selfChange);
        Logger2.debug(TAG, "@@----------onChange--");
    }

}
