/*
 * Loads the signal configuration for the owner's context and posts it to the owner's handler as
 * message 2, which applies it to cellRecord.
 */
package com.telrerix.probe;

import android.os.Message;

import com.zenvilix.e.worker.JobManager;
import com.zenvilix.signal.SignalConfig;

final class CellInfoTask
  implements Runnable
{
  CellInfoTask(CellSignalProbe owner)
  {
    this.owner = owner;
  }
  
  private CellSignalProbe owner;
  public final void run()
  {
    SignalConfig sig = JobManager.loadSignalConfig(this.owner.context);
    this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 2, sig));
  }
}
