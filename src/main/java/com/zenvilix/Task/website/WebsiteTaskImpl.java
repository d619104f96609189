package com.zenvilix.Task.website;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.WebsiteTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Web page test: testCount GETs of http://URL, each timed and its bytes counted; a 200 reply is a
 * success.
 */
public final class WebsiteTaskImpl extends AbsTask {
	private WebsiteTask config;
	private AbsTaskResult result = new AbsTaskResult() {
	};

	public WebsiteTaskImpl(Context context, WebsiteTask config, boolean silent, TaskInfo info, boolean fore, boolean back) {
		super(TaskType.WEBSITE, context, silent, info, fore, back);
		this.config = config;
	}

	@Override
	protected void onStart() {
		result.reset();
		for (int i = 0; i < config.testCount; i++) {
			result.totalCount++;
			long start = System.currentTimeMillis();
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://" + config.url).openConnection();
				conn.setConnectTimeout(config.timeout);
				conn.setReadTimeout(config.timeout);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					result.addBytes(n);
				}
				in.close();
				if (conn.getResponseCode() == 200) {
					long time = System.currentTimeMillis() - start;
					result.successCount++;
					result.hasSucceeded = true;
					result.totalTime += time;
					result.maxTime = Math.max(result.maxTime, time);
					result.minTime = Math.min(result.minTime, time);
				}
			} catch (Exception e) {
				logMessage(e.toString());
			}
			logMessage(config.webName + " " + config.url + ": " + result.successCount + "/" + result.totalCount);
		}
	}

	@Override
	public JSONArray getTaskParams() {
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
	public JSONArray parseResponse(JSONArray params) {
		JSONArray record = new JSONArray();
		record.put(sessionId);
		record.put(config.url);
		record.put(result.hasSucceeded ? "1" : "0");
		params.put(record);
		return params;
	}

	@Override
	public double getRsrpScore() {
		return result.getAvgTime();
	}

	@Override
	public double getRx3gScore() {
		return result.getSuccessRate();
	}

	@Override
	public double getRx2gScore() {
		return result.getAvgBytes();
	}

	@Override
	public AbsTaskResult getResultType() {
		return result;
	}

	@Override
	public String getTarget() {
		return TaskCategory.eWeb.name() + ":" + config.url;
	}

	@Override
	public String getDestination() {
		return config.url;
	}
}
