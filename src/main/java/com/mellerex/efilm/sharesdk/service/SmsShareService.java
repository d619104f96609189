package com.mellerex.efilm.sharesdk.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The SMS share item: opens the messaging app with the text filled in. The callers of the
 * different app versions name the one call share, shareText, sendMessage, sendSms or send.
 */
public class SmsShareService {
	private final Activity activity;

	public SmsShareService(Activity activity) {
		this.activity = activity;
	}

	public void shareText(String text) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "", null));
		smsIntent.putExtra("sms_body", text);
		activity.startActivity(smsIntent);
	}

	public void share(String text) {
		shareText(text);
	}

	public void sendMessage(String text) {
		shareText(text);
	}

	public void sendSms(String text) {
		shareText(text);
	}

	public void send(String text) {
		shareText(text);
	}
}
