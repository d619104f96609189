package com.mellerex.statistics;

import android.content.Context;
import android.util.Log;

import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.net.RawFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's click statistics (the one implementation; the screens of every version call it):
 * onEvent records an event (id, label, extra attributes) with its time; report() sends the recorded
 * events as a form POST to the batch-stat URL, when one is set, and clears them.
 */
public final class ClickStatistics {

	private static final String TAG = "ClickStatistics";

	private static final List<String> events = new ArrayList<String>();

	private static String batchStatUrl;

	private static String appInfo = "";

	public static void init(Context context, short appId, int channel) {
		appInfo = appId + "_" + channel;
	}

	public static void setBatchStatUrl(String url) {
		batchStatUrl = url;
	}

	public static void start(Context context) {
		onEvent("start", "");
	}

	public static void onPageEnd(String page) {
		onEvent("page_end", page);
	}

	public static void onEvent(String eventId, String label) {
		onEvent(eventId, label, null);
	}

	public static void onEvent(String eventId, String label, Map<String, String> attributes) {
		String event = System.currentTimeMillis() + "|" + eventId + "|" + label
				+ (attributes == null ? "" : "|" + attributes);
		Log.d(TAG, event);
		synchronized (events) {
			events.add(event);
		}
	}

	public static void onAppExit() {
		onEvent("exit", "");
	}

	public static void report(Context context) {
		final String url = batchStatUrl == null ? null : ServerConfig.url(context, batchStatUrl);
		final StringBuilder sb = new StringBuilder();
		synchronized (events) {
			if (url == null || url.length() == 0 || events.isEmpty()) {
				return;
			}
			for (String e : events) {
				sb.append(e).append('\n');
			}
			events.clear();
		}
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> form = new HashMap<String, String>();
				form.put("app", appInfo);
				form.put("events", sb.toString());
				RawFetcher.fetch(url, form);
			}
		}, TAG).start();
	}
}
