package com.zenvilix.signal;

import android.content.Context;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.location.LocationData;
import com.zenvilix.result.ResultItem;
import com.zenvilix.result.ResultKey;
import com.zenvilix.settings.Settings2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task's samples (one a second), grouped by the cell they were taken in. Column 0 of the
 * statistics is the down speed, column 1 the up speed (bytes/s).
 */
public final class SampleBuffer {
	/** ResultKey -> List of ResultItem. */
	public Map results = new HashMap();
	private int capacity = 500;
	private String taskName = "";
	private String sessionId = "";
	private String tag = "";
	private Map values = new HashMap();
	private long firstTime = 0L;
	private boolean stopped = false;

	public SampleBuffer() {
	}

	public SampleBuffer(Context context, int capacity, String tag) {
		this.capacity = capacity;
		this.tag = tag;
	}

	public void setIds(String taskName, String sessionId) {
		this.taskName = taskName;
		this.sessionId = sessionId;
	}

	/** A sample of the signal probe: the position goes with the recording's values. */
	public void record(Context context, SignalCollector collector, LocationData location, double rx, double tx, long time) {
		putValue("latitude", location.latitude + "");
		putValue("longitude", location.longitude + "");
		record(context, collector, JobUtil.currentSettings, rx, tx, time);
	}

	/** Adds one sample (none after stop); a cell's list keeps at most capacity samples. */
	public synchronized void record(Context context, SignalCollector collector, Settings2 settings, double rx, double tx, long time) {
		if (stopped) {
			return;
		}
		if (firstTime == 0L) {
			firstTime = System.currentTimeMillis();
		}
		ResultKey key = new ResultKey(collector.cellId, collector.operator);
		List items = (List) results.get(key);
		if (items == null) {
			items = new ArrayList();
			results.put(key, items);
		}
		ResultItem item = new ResultItem(System.currentTimeMillis(), rx, tx, collector.rxLevel);
		item.apply(settings);
		items.add(item);
		if (items.size() > capacity) {
			items.remove(0);
		}
	}

	public synchronized void putValue(String key, String value) {
		values.put(key, value);
	}

	/** True once ms have passed since the first sample. */
	public synchronized boolean hasElapsed(long ms) {
		return firstTime > 0L && System.currentTimeMillis() - firstTime >= ms;
	}

	public synchronized void stop() {
		stopped = true;
	}

	/** The recording as uploaded: its values, one record per cell and one per sample. */
	public synchronized String getOutput() {
		JSONObject output = new JSONObject();
		try {
			output.put("values", new JSONObject(values));
			output.put("cell", buildSamples(tag, new JSONArray(), false));
			output.put("signal", summarize(new JSONArray()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output.toString();
	}

	/** One record per cell. */
	public synchronized JSONArray buildSamples(String taskName, JSONArray params, boolean encrypted) {
		for (Iterator it = results.keySet().iterator(); it.hasNext();) {
			params.put(((ResultKey) it.next()).toJson(taskName));
		}
		return params;
	}

	/** One record per sample. */
	public synchronized JSONArray summarize(JSONArray params) {
		for (Iterator it = results.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			List items = (List) entry.getValue();
			for (int i = 0; i < items.size(); i++) {
				params.put(((ResultItem) items.get(i)).toJson(((ResultKey) entry.getKey()).name));
			}
		}
		return params;
	}

	public synchronized void add(SampleBuffer other) {
		for (Iterator it = other.results.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			List items = (List) results.get(entry.getKey());
			if (items == null) {
				items = new ArrayList();
				results.put(entry.getKey(), items);
			}
			items.addAll((List) entry.getValue());
		}
	}

	private synchronized List values(int column) {
		List values = new ArrayList();
		for (Iterator it = results.values().iterator(); it.hasNext();) {
			List items = (List) it.next();
			for (int i = 0; i < items.size(); i++) {
				ResultItem item = (ResultItem) items.get(i);
				values.add(Double.valueOf(column == 0 ? item.rx : item.tx));
			}
		}
		return values;
	}

	public double getMean(int column) {
		List values = values(column);
		double sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += ((Double) values.get(i)).doubleValue();
		}
		return values.isEmpty() ? 0.0D : sum / values.size();
	}

	public double getMax(int column) {
		List values = values(column);
		double max = 0.0D;
		for (int i = 0; i < values.size(); i++) {
			max = Math.max(max, ((Double) values.get(i)).doubleValue());
		}
		return max;
	}

	public double getMin(int column) {
		List values = values(column);
		double min = values.isEmpty() ? 0.0D : Double.MAX_VALUE;
		for (int i = 0; i < values.size(); i++) {
			min = Math.min(min, ((Double) values.get(i)).doubleValue());
		}
		return min;
	}
}
