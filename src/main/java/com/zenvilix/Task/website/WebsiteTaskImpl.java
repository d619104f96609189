package com.zenvilix.Task.website;

import android.content.Context;

import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TimedTask;
import com.zenvilix.Task.WebsiteTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Web page test: testCount GETs of http://URL, each timed and its bytes counted; a 200 reply is a
 * success.
 */
public final class WebsiteTaskImpl extends TimedTask {
	private WebsiteTask config;

	public WebsiteTaskImpl(Context context, WebsiteTask config, boolean silent, TaskInfo info, boolean fore, boolean back) {
		super(TaskType.WEBSITE, TaskCategory.eWeb, config.url, context, silent, info, fore, back);
		this.config = config;
	}

	@Override
	protected void onStart() {
		runTries(config.testCount, config.webName + " " + config.url, run -> {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + config.url).openConnection();
			conn.setConnectTimeout(config.timeout);
			conn.setReadTimeout(config.timeout);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				run.addBytes(n);
			}
			in.close();
			return conn.getResponseCode() == 200;
		});
	}

	@Override
	public JSONArray buildDetailRecord() {
		JSONArray params = new JSONArray();
		params.put(sessionId);
		params.put(config.webName);
		params.put(config.url);
		params.put(result.totalCount + "");
		params.put(result.successCount + "");
		params.put((long) result.getAvgTime() + "");
		params.put(result.getBytes() + "");
		return params;
	}

	/** Appends this page's outcome (session, URL, success) to the web results. */
	@Override
	public JSONArray appendOutcome(JSONArray params) {
		JSONArray record = new JSONArray();
		record.put(sessionId);
		record.put(config.url);
		record.put(result.hasSucceeded ? "1" : "0");
		params.put(record);
		return params;
	}
}
