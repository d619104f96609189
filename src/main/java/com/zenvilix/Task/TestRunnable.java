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

  TestRunnable(AbsTask paramTask)
  {
    task = paramTask;
  }

  @Override
  public final void run()
  {
    AbsTask.sampleSignal(task);
    task.state = TaskState.eTesting;
    String result = null;
    if ((task.useCustomProbe) && (JobUtil.probe != null)) {
      task.mobileCollector = JobUtil.probe.prepare(task.context, task.mobileCollector);
    }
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
      if ((result != null) && (result.length() > 0))
      {
        CellStats localCellStats = task.serviceStats;
        try
        {
          JSONObject localJSONObject = new JSONObject(result);
          JSONObject info = localJSONObject.getJSONObject("info");
          localCellStats.rssiInfo = info.getString("rssi");
          localCellStats.otherInfo = info.getString("");
          localCellStats.rotInfo = info.getString("rot");
          localCellStats.userNumInfo = info.getString("usernum");
          JSONArray entries = localJSONObject.getJSONArray("rot");
          int i = 0;
          for (;;)
          {
            if (i >= 6) {
              break;
            }
            if (i >= entries.length()) {
              break;
            }
            JSONObject localJSONObject1 = entries.getJSONObject(i);
            localCellStats.rotEntries[i].crrId = localJSONObject1.getString("CRRID");
            localCellStats.rotEntries[i].valueM = localJSONObject1.getDouble("ROT_M");
            localCellStats.rotEntries[i].valueD = localJSONObject1.getDouble("ROT_D");
            i++;
          }
          entries = localJSONObject.getJSONArray("usernum");
          i = 0;
          for (;;)
          {
            if (i >= 6) {
              break;
            }
            if (i >= entries.length()) {
              break;
            }
            JSONObject localJSONObject2 = entries.getJSONObject(i);
            localCellStats.userNumEntries[i].crrId = localJSONObject2.getString("CRRID");
            localCellStats.userNumEntries[i].userNum = localJSONObject2.getDouble("USERNUM");
            i++;
          }
          entries = localJSONObject.getJSONArray("rssi");
          i = 0;
          for (;;)
          {
            if ((i >= 6) || (i >= entries.length())) {
              break;
            }
            JSONObject localJSONObject3 = entries.getJSONObject(i);
            localCellStats.rssiEntries[i].crrId = localJSONObject3.getString("CRRID");
            localCellStats.rssiEntries[i].valueM = localJSONObject3.getDouble("RSSI_M");
            localCellStats.rssiEntries[i].valueD = localJSONObject3.getDouble("RSSI_D");
            i++;
          }
          entries = localJSONObject.getJSONArray("");
          i = 0;
          for (;;)
          {
            if (i > 0) {
              break;
            }
            if (i >= entries.length()) {
              break;
            }
            JSONObject localJSONObject4 = entries.getJSONObject(i);
            switch (i)
            {
            default: 
              break;
            case 0: 
              localCellStats.otherValue = localJSONObject4.getDouble("");
            }
            i++;
          }
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
        task.logMessage(task.serviceStats.rotInfo);
        task.logMessage(task.serviceStats.userNumInfo);
        task.logMessage(task.serviceStats.rssiInfo);
        task.logMessage(task.serviceStats.otherInfo);
      }
      break;
    }
    task.onStart();
    if (task.state == TaskState.eTesting) {
      AbsTask.finishTest(task);
    }
    task.state = TaskState.eComplete;
  }
}
