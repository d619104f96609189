package com.telrerix.probe;

import android.os.Message;

import com.zenvilix.Task.TaskCommon;
import com.zenvilix.util.net.NetUtil;

final class UploadTask
  implements Runnable
{
  UploadTask(CellSignalProbe owner)
  {
    this.owner = owner;
  }
  
  private CellSignalProbe owner;
  /**
   * Runs on its own thread and posts the result as message 1, which completes the test.
   */
  public final void run()
  {
    String str = NetUtil.upload(this.owner.recorder.getOutput(), TaskCommon.TaskInfo.eSignal);
    this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 1, str));
  }
}
