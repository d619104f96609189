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

/**
 * On every SMS content change this rereads only the newest message. It posts to the handler only
 * for matching bodies: the six-digit code, or "" when no standalone six-digit run is found.
 */
public final class SmsCodeObserver extends ContentObserver {
	private static final String TAG = DebugSmsCodeObserver.class.getSimpleName();

	private Context context;
	private Handler handler;

	public SmsCodeObserver(Handler handler, Context context) {
		super(handler);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);

		Cursor cursor = null;
		// 得到短信中间信息
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "_id", "address", "person", "body", "date", "type" };

			Uri uri = Uri.parse("content://sms");
			// 按时间倒序查询短信，只检查最新一条
			cursor = cr.query(uri, projection, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String smsbody = "";
				String phoneNumber = "";
				String phoneid = "";

				int smsbodyColumn = cursor.getColumnIndex("body");
				int phoneNumberColumn = cursor.getColumnIndex("address");

				int phoneidColumn = cursor.getColumnIndex("_id");

				phoneNumber = cursor.getString(phoneNumberColumn);
				smsbody = cursor.getString(smsbodyColumn);
				phoneid = cursor.getString(phoneidColumn);
				boolean isVerifySms = false;
				if (smsbody != null) {
					// A body counts only if it contains 院线通 together with either 确认码 or 验证码.
					if (smsbody.contains("院线通") && smsbody.contains("确认码")) {
						isVerifySms = true;
					} else if (smsbody.contains("院线通") && smsbody.contains("验证码")) {
						isVerifySms = true;
					}
				}

				if (isVerifySms) {
					String number = smsbody.toString();
					Pattern p = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])");
					Matcher m = p.matcher(number);
					// Only a standalone run of exactly six digits is taken as the code.
					// For example, "确认码123456，5分钟内有效" gives "123456"; with no such run "" is sent.
					String tempData = m.find() ? m.group() : "";

					// The receiver must treat an empty obj as "no code found".
					if (tempData != null && tempData.length() == 6) {
						Message msg = new Message();
						msg.obj = tempData;
						this.handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = "";
						this.handler.sendMessage(msg);
					}
				}
			}
		} catch (SQLiteException ex) {
			Log.d("SQLiteException in getSmsInPhone", ex.getMessage());
		} catch (SecurityException ex) {
			Log.d("SecurityException in getSmsInPhone", String.valueOf(ex.getMessage()));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
