/*
 * Keeps data-link results in a per-key map that log(11, {start, end}) fills by trimming the sample
 * buffers to that time window and merging what survives. buildSummary and buildPayload then turn
 * the map into JSON. The score, destination and record methods are final and return null or zero.
 * getResult, getTaskKey and onStart are left for a subclass to override.
 */
package com.zenvilix.Task.Datalink;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.result.ResultItem;
import com.zenvilix.result.ResultKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class DatalinkBaseTask extends AbsTask
{
  /**
   * A ConcurrentHashMap lets the JSON builders iterate while log(11) merges entries from worker
   * threads.
   */
  private volatile Map resultMap;

  public DatalinkBaseTask(TaskType type, Context context, boolean isSilent, TaskInfo taskConfig, boolean isForeground, boolean isBackground)
  {
    super(type, context, isSilent, taskConfig, isForeground, isBackground);
    this.resultMap = new ConcurrentHashMap();
  }

  @Override
  public final JSONArray appendOutcome(JSONArray params)
  {
    return null;
  }

  @Override
  public final JSONArray buildDetailRecord()
  {
    return null;
  }

  @Override
  public final String getDestination()
  {
    return null;
  }

  @Override
  public final double getPrimaryScore()
  {
    return 0.0D;
  }

  @Override
  public final double getSecondaryScore()
  {
    return 0.0D;
  }

  @Override
  public final double getTertiaryScore()
  {
    return 0.0D;
  }

  @Override
  public AbsTaskResult getResult()
  {
    return null;
  }

  /**
   * Writes one JSON entry per ResultItem, tagged with its key's name after apply(settings); a null
   * array is replaced by a new one.
   */
  @Override
  public final JSONArray buildSummary(JSONArray params, boolean isGreenMode)
  {
    if (params == null)
    {
      params = new JSONArray();
    }
    for (Map.Entry entry : (Set<Map.Entry>) resultMap.entrySet())
    {
      ResultKey pointKey = (ResultKey)entry.getKey();
      List pointValue = (List)entry.getValue();
      for (int i = 0; i < pointValue.size(); i++)
      {
        ResultItem item = (ResultItem)pointValue.get(i);
        item.apply(this.settings);
        params.put(item.toJson(pointKey.name));
      }
    }
    return params;
  }

  @Override
  protected void onStart()
  {
  }

  /**
   * Only kind 11 acts, and obj must then be a long[] {start, end} with inclusive bounds. For
   * example, {1000, 5000} drops a time of 999 but keeps 1000 and 5000; other kinds are ignored.
   */
  @Override
  public final void log(int kind, Object obj)
  {
    switch (kind)
    {
    case 11:
      // Keep only the entries that lie inside the given time window
      long[] filters = (long[])obj;
      Map newRecords = this.SampleBuffer.results;
      for (ResultKey key : (Set<ResultKey>) newRecords.keySet())
      {
        List list = (List)newRecords.get(key);
        for (int i = 0; i < list.size(); i++)
        {
          ResultItem r = (ResultItem)list.get(i);
          if ((r.time < filters[0]) || (r.time > filters[1]))
          {
            list.remove(i);
            // Step back so the element shifted into slot i is checked next rather than skipped.
            i--;
          }
        }
      }
      // putAll replaces any list already stored under the same key; it does not append to it.
      if (newRecords != null)
        this.resultMap.putAll(newRecords);
      // The signal collector's values are trimmed to the same window in place, but they are not
      // merged into resultMap.
      List list = this.signalCollector.timedValues;
      for (int i = 0; i < list.size(); i++)
      {
        long lastTime = ((TimedSample)list.get(i)).timestamp;
        if ((lastTime < filters[0]) || (lastTime > filters[1]))
        {
          list.remove(i);
          i--;
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Writes one entry per result key, however many items that key holds.
   */
  @Override
  public final JSONArray buildPayload(JSONArray params, boolean isGreenMode)
  {
    if (params == null)
    {
      params = new JSONArray();
    }
    for (Map.Entry entry : (Set<Map.Entry>) resultMap.entrySet())
    {
      ResultKey pointKey = (ResultKey)entry.getKey();
      params.put(pointKey.toJson(this.taskName));
    }
    return params;
  }

  @Override
  public String getTaskKey() {
    return null;
  }
}
