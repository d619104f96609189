/*
 * Runs one test for a task on its own thread. It samples the signal, marks the task as testing,
 * optionally prepares a probe collector, and, for certain device types, fetches service statistics
 * from the probe into task.serviceStats and logs them. It then calls onStart, runs finishTest only
 * if the state is still eTesting, and finally marks the task complete whatever happened.
 */
package com.zenvilix.Task;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.device.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TestRunnable
  implements Runnable
{
	private AbsTask task;

  TestRunnable(AbsTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    // The signal is sampled before the state changes to eTesting.
    AbsTask.sampleSignal(task);
    task.state = TaskState.eTesting;
    String result = null;
    // The prepared collector replaces task.mobileCollector and is the one passed to fetchInfo
    // below.
    if ((task.useCustomProbe) && (JobUtil.probe != null)) {
      task.mobileCollector = JobUtil.probe.prepare(task.context, task.mobileCollector);
    }
    // Only device type codes 4 to 7 and 12 to 14 fetch probe info; every other code, including
    // unknown ones, goes straight to onStart.
    switch (DeviceInfo.getDeviceType(task.context))
    {
    case 0:
    case 1:
    case 2:
    case 3:
    case 8:
    case 9:
    case 10:
    case 11:
    default:
      break;
    case 4:
    case 5:
    case 6:
    case 7:
    case 12:
    case 13:
    case 14:
      if ((task.collectEnabled) && (JobUtil.probe != null))
      {
        task.logMessage("");
        result = JobUtil.probe.fetchInfo(task.context, task.mobileCollector);
      }
      // A null or empty response skips both parsing and logging.
      if ((result != null) && (result.length() > 0))
      {
        CellStats stats = task.serviceStats;
        try
        {
          // Any missing key or wrong type aborts the rest of the parsing. Entries already written
          // stay, and the logging below still runs with whatever info strings were set.
          JSONObject response = new JSONObject(result);
          JSONObject info = response.getJSONObject("info");
          stats.rssiInfo = info.getString("rssi");
          stats.otherInfo = info.getString("");
          stats.rotInfo = info.getString("rot");
          stats.userNumInfo = info.getString("usernum");
          JSONArray entries = response.getJSONArray("rot");
          // Copies at most six entries, limited by both the six-slot arrays and the response
          // length. Extra entries are ignored, and when there are fewer entries the remaining
          // slots keep their earlier values.
          int i = 0;
          for (;;)
          {
            if (i >= 6) {
              break;
            }
            if (i >= entries.length()) {
              break;
            }
            JSONObject rotEntry = entries.getJSONObject(i);
            stats.rotEntries[i].crrId = rotEntry.getString("CRRID");
            stats.rotEntries[i].valueM = rotEntry.getDouble("ROT_M");
            stats.rotEntries[i].valueD = rotEntry.getDouble("ROT_D");
            i++;
          }
          entries = response.getJSONArray("usernum");
          i = 0;
          for (;;)
          {
            if (i >= 6) {
              break;
            }
            if (i >= entries.length()) {
              break;
            }
            JSONObject userNumEntry = entries.getJSONObject(i);
            stats.userNumEntries[i].crrId = userNumEntry.getString("CRRID");
            stats.userNumEntries[i].userNum = userNumEntry.getDouble("USERNUM");
            i++;
          }
          entries = response.getJSONArray("rssi");
          i = 0;
          for (;;)
          {
            if ((i >= 6) || (i >= entries.length())) {
              break;
            }
            JSONObject rssiEntry = entries.getJSONObject(i);
            stats.rssiEntries[i].crrId = rssiEntry.getString("CRRID");
            stats.rssiEntries[i].valueM = rssiEntry.getDouble("RSSI_M");
            stats.rssiEntries[i].valueD = rssiEntry.getDouble("RSSI_D");
            i++;
          }
          entries = response.getJSONArray("");
          i = 0;
          // The loop breaks once i exceeds 0, so only the first element of this last array is
          // read.
          for (;;)
          {
            if (i > 0) {
              break;
            }
            if (i >= entries.length()) {
              break;
            }
            JSONObject otherEntry = entries.getJSONObject(i);
            switch (i)
            {
            default: 
              break;
            case 0: 
              stats.otherValue = otherEntry.getDouble("");
            }
            i++;
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        task.logMessage(task.serviceStats.rotInfo);
        task.logMessage(task.serviceStats.userNumInfo);
        task.logMessage(task.serviceStats.rssiInfo);
        task.logMessage(task.serviceStats.otherInfo);
      }
      break;
    }
    task.onStart();
    // If onStart moved the state away from eTesting, finishTest is skipped; either way the state
    // ends as eComplete.
    if (task.state == TaskState.eTesting) {
      AbsTask.finishTest(task);
    }
    task.state = TaskState.eComplete;
  }
}
