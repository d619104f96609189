/*
 * Result holder shared by HTTP upload and download tests. It keeps the config as a plain Object
 * and casts it by direction in buildResult. An eDown instance therefore needs an HttpDownConfig
 * and any other direction an HttpUpConfig, or the cast throws ClassCastException.
 */
package com.zenvilix.Task.download2;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpDownConfig;
import com.zenvilix.Task.HttpUpConfig;
import com.zenvilix.Task.JobConfig.JobUtil;

import org.json.JSONArray;

/**
 * HTTP上传/下载时采集的数据结果
 */
public final class HttpStats extends AbsTaskResult {
	
	// Updraft config or DownDraft config
	private Object config;
	
	/**
	 * 构造器
	 * @param dir
	 * @param config
	 */
	public HttpStats(Direction dir, Object config) {
		this.direction = dir;
		this.config = config;
		
		super.reset();
	}

	/**
	 * Builds a 14-entry positional row: session id, URL, three direction-specific config values,
	 * max and min time, average bytes and success count. It ends with max, min and average speed
	 * at two decimals, a constant "1", then total bytes.
	 */
	public JSONArray buildResult(String sessionId) {
		
		JSONArray contentArray = new JSONArray();

        contentArray.put(sessionId);
		
		if (direction == Direction.eDown) {
			HttpDownConfig downConfig = (HttpDownConfig) config;			
			
			contentArray.put(downConfig.url);
			
			contentArray.put(downConfig.threadCount + "");
			contentArray.put(downConfig.readTimeout + "");
			contentArray.put(downConfig.testCount + "");
			
		} else {
			HttpUpConfig upConfig = (HttpUpConfig) config;			
			
			contentArray.put(upConfig.url);
			
			contentArray.put(upConfig.timeout + "");
			contentArray.put(upConfig.sizeMb + "");
			contentArray.put(upConfig.testCount + "");
		}
		
		contentArray.put(JobUtil.clampLong(maxTime) + "");
		contentArray.put(JobUtil.clampLong(minTime) + "");
		contentArray.put(getAvgBytes() + "");

		contentArray.put(successCount + "");
		
		contentArray.put(JobUtil.formatDecimal(getMaxSpeed(), 2)); 
		contentArray.put(JobUtil.formatDecimal(getMinSpeed(), 2));
		contentArray.put( JobUtil.formatDecimal(getSpeed(), 2));
		
		contentArray.put("1");
		contentArray.put(getBytes() + "");
		
		return contentArray; 
	}
	
	@Override
	public void reset() {
		super.reset();
		
	}
}
