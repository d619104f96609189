/*
 * Active-state worker that waits 4000 ms and then filters results to now ± 4000 ms. It ends
 * waitForResult once elapsed time exceeds durationSeconds; for example, 60 s needs more than 60000
 * ms since lastActiveTime.
 */
package com.zenvilix.Task.Datalink;

import com.zenvilix.Task.JobConfig.JobUtil;

final class ResultFlusher
implements Runnable
{
  ResultFlusher(DatalinkObj obj)
  {
  }

  @Override
  public final void run()
  {
    JobUtil.sleep(4000);
    long tm = System.currentTimeMillis();
    long filter[] = { tm - 4000L, tm + 4000L };
    DatalinkObj.listener.log(11, filter);
    if (tm - DatalinkObj.lastActiveTime > DatalinkObj.config.durationSeconds * 1000L) {
      synchronized (DatalinkObj.lock) {
        DatalinkObj.finished = true;
        DatalinkObj.lock.notifyAll();
      }
    }
  }
}
