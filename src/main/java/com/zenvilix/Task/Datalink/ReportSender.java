/*
 * Passive-state worker that copies the current items, waits 4000 ms and reports them as a
 * DatalinkEvent under log kind 9. The copy is unaffected when later broadcasts clear
 * records.items.
 */
package com.zenvilix.Task.Datalink;

import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.JobConfig.JobUtil;

final class ReportSender
implements Runnable
{
  ReportSender(DatalinkObj obj)
  {
  }

  @Override
  public final void run()
  {
    DatalinkData recordCopy = new DatalinkData();
    recordCopy.items.addAll(DatalinkObj.records.items);
    DatalinkEvent evt = new DatalinkEvent(TaskType.DataLink, System.currentTimeMillis(), 4000L, recordCopy);
    JobUtil.sleep(4000);
    DatalinkObj.listener.log(9, evt);
  }
}
