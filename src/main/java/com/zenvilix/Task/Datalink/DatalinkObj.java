/*
 * Coordinates one data-link run through static state shared with its worker runnables. The
 * constructor stores the ConnectivityManager, config, listener and a fresh DatalinkData.
 * waitForResult then starts TimeoutWaiter and blocks on lock until that thread or ResultFlusher
 * sets finished. Each connectivity broadcast replaces the stored items with one new DatalinkRecord
 * and starts ReportSender or ResultFlusher, depending on linkState.
 */
package com.zenvilix.Task.Datalink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvilix.Task.DatalinkConfig;
import com.zenvilix.Task.JobConfig.DatalinkListener;
import com.zenvilix.Task.JobConfig.LinkState;
import com.zenvilix.device.DeviceInfo;

public class DatalinkObj extends BroadcastReceiver
{
  private Runnable waitTask = new TimeoutWaiter(this);

  private static ConnectivityManager connectivityManager;
  private static LinkState linkState;
  static DatalinkConfig config;
  static DatalinkListener listener;
  static DatalinkData records;
  /**
   * Monitor that waitForResult waits on and that the workers notify after setting finished.
   */
  static Object lock = new Object();
  static boolean finished;
  static long lastActiveTime;

  public DatalinkObj()
  {
  }

  public DatalinkObj(Context context, DatalinkConfig taskConfig, DatalinkListener listener)
  {
    connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    records = new DatalinkData();
    finished = false;
    config = taskConfig;
    DatalinkObj.listener = listener;
    linkState = LinkState.Active;
  }

  public final DatalinkData waitForResult()
  {
    records.reset();

    lastActiveTime = System.currentTimeMillis();
    new Thread(this.waitTask).start();
    try
    {
      synchronized (lock)
      {
        // The loop waits again on any wakeup that comes before finished is true; an interrupt ends
        // the wait early.
        while (!finished) {
          lock.wait();
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // Cleared so the next waitForResult call blocks again.
    finished = false;
    return records;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // These fields are static, so an instance from the no-arg constructor acts only once a
    // context-built DatalinkObj exists.
    if (connectivityManager != null)
    {
      records.items.clear();
      DatalinkRecord item = new DatalinkRecord();
      DeviceInfo.update(context);
      if (DatalinkTimeout.timeoutSeconds > 0L)
      {
        long itemTime = item.time;
        long timeout = DatalinkTimeout.timeoutSeconds;
      }
      records.items.add(item);

      switch (linkState) {
      case Passive:
        new Thread(new ReportSender(this)).start();
        break;
      case Active:
        new Thread(new ResultFlusher(this)).start();
        break;
      default:
        break;
      }
    }
  }
}
