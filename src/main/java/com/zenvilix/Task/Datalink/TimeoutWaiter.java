/*
 * Covers durationSeconds in 5-minute (300000 ms) slices, calling log(11, {sliceStart, sliceEnd})
 * after each one. It then sets finished and wakes waitForResult.
 */
package com.zenvilix.Task.Datalink;

final class TimeoutWaiter
implements Runnable
{
  TimeoutWaiter(DatalinkObj obj)
  {
  }

  @Override
  public final void run()
  {
    long remaining = DatalinkObj.config.durationSeconds * 1000L;
    long sentTime = 0L;
    long onceTime = 5L;
    long onceTimeStamp = onceTime * 60000L;
    // The check comes before each sleep, so 600 s gives two slices and 1 s still gives one full
    // slice. An interrupt stops the slicing, but the run still finishes.
    while (sentTime < remaining) {
      try {
        long timeStamp1 = System.currentTimeMillis();
        Thread.sleep(onceTimeStamp);
        sentTime += onceTimeStamp;
        long timeStamp2 = System.currentTimeMillis();
        long[] filter = {timeStamp1, timeStamp2 };
        DatalinkObj.listener.log(11, filter);
      } catch (InterruptedException e) {
        e.printStackTrace();
        break;
      }
    }
    synchronized (DatalinkObj.lock) {
      DatalinkObj.finished = true;
      DatalinkObj.lock.notifyAll();
    }
  }
}
