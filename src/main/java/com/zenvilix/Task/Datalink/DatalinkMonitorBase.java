/*
 * Keeps per-key sample lists for a data-link task, cut to a time window. logMessage with code 11
 * prunes resultSink.netType and linkMonitor.typeIndex to the given span and copies the pruned map
 * into usageByKey. appendCells and appendSignals then serialise usageByKey, so they add nothing
 * before the first code-11 message. Other codes are ignored, and the remaining methods return null
 * or zero or do nothing.
 */
package com.zenvilix.Task.Datalink;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TimedValue;
import com.zenvilix.signal.MonitorKey;
import com.zenvilix.signal.MonitorSample;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatalinkMonitorBase extends AbsTask{

	/**
	 * putAll stores the same list objects held by resultSink.netType, so later pruning of those
	 * lists also shows up here.
	 */
	private volatile Map usageByKey;

	public DatalinkMonitorBase(TaskType taskType, Context paramContext,
			boolean paramBoolean1, MonitorSettings paramMonitorSettings,
			boolean paramBoolean2, boolean paramBoolean3) {
		super(taskType, paramContext, paramBoolean1, paramMonitorSettings,
				paramBoolean2, paramBoolean3);
		this.usageByKey = new HashMap();
	}

	public final JSONArray parseResult(JSONArray arg1) {
		return null;
	}

	protected void start3() {
		return;
	}
	
	public String getName(){
		return null;
	}

	@Override
	public MonitorResult getConfig() {
		return null;
	}

	public final void logMessage(int paramInt, Object paramObject) {
		switch (paramInt) {
		default:
			break;
		// The payload is a long array of start and end, and both ends are inclusive: with a span
		// of 1000 to 9000, a sample at 9000 stays and one at 9500 is removed.
		case 11:// time span: drop samples outside it
			long[] timeSpan = (long[]) paramObject;
			Map localMap = this.resultSink.netType;
			Iterator localIterator1 = localMap.keySet().iterator();
			while (localIterator1.hasNext()) {
				MonitorKey localMonitorKey = (MonitorKey) localIterator1.next();
				List localList = (List) localMap.get(localMonitorKey);
				int j = 0;
				while (j < localList.size()) {
					MonitorSample localSignalSample = (MonitorSample) localList.get(j);
					if ((localSignalSample.timestamp < timeSpan[0])
							|| (localSignalSample.timestamp > timeSpan[1])) {
						// The decrement offsets the increment below, keeping j on the index that
						// the next element has shifted into.
						localList.remove(j);
						j--;
					}
					j = j + 1;
				}
			}
			if (localMap != null)
				this.usageByKey.putAll(localMap);
			List localTypeIndex = this.linkMonitor.typeIndex;
			int i = 0;
			while (i < localTypeIndex.size()) {
				long timestamp = ((TimedValue) localTypeIndex.get(i)).timestamp;
				if ((timestamp < timeSpan[0])
						|| (timestamp > timeSpan[1])) {
					localTypeIndex.remove(i);
					i--;
				}
				i = i + 1;
			}
			break;
		}
	}

	public final double getRate() {
		return 0.0D;
	}

	public final String getTarget() {
		return null;
	}

	public final JSONArray getResults() {
		return null;
	}

	/**
	 * Adds one JSON object per stored sample, built with its key's id. A null argument gets a new
	 * array; otherwise the caller's array is extended in place and returned.
	 */
	public final JSONArray appendCells(JSONArray paramJSONArray) {
		JSONArray localJSONArray;
		if (paramJSONArray == null) {
			localJSONArray = new JSONArray();
		} else {
			localJSONArray = paramJSONArray;
		}
		
		Iterator localIterator = this.usageByKey.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			MonitorKey localMonitorKey = (MonitorKey) localEntry.getKey();
			List localList = (List) localEntry.getValue();
			for (int i = 0; i < localList.size(); i++) {
				MonitorSample localSignalSample = (MonitorSample) localList
						.get(i);
				JSONObject localJSONObject = localSignalSample.toJson(localMonitorKey.id);
				localJSONArray.put(localJSONObject);
			}
		}
		return localJSONArray;
	}

	/**
	 * Adds one JSON object per stored key, built with the task id, using the same null handling as
	 * appendCells.
	 */
	public final JSONArray appendSignals(JSONArray paramJSONArray) {
		JSONArray localJSONArray;
		if (paramJSONArray == null) {
			localJSONArray = new JSONArray();
		} else {
			localJSONArray = paramJSONArray;
		}
		
		Iterator localIterator = this.usageByKey.entrySet().iterator();
		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			MonitorKey localMonitorKey = (MonitorKey) localEntry.getKey();
			JSONObject localJSONObject = localMonitorKey.toJson(this.taskId);
			localJSONArray.put(localJSONObject);
		}
		return localJSONArray;
	}
}
