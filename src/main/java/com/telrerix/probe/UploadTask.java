/*
 * Runs on its own thread. It uploads the recorder output as an eSignal job and posts the server
 * response as message 1, which ends the test.
 */
package com.telrerix.probe;

import android.os.Message;

import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.e.network.ServerApi;

final class UploadTask
  implements Runnable
{
  UploadTask(CellSignalProbe owner)
  {
    this.owner = owner;
  }
  
  private CellSignalProbe owner;
  public final void run()
  {
    String response = ServerApi.uploadResult(this.owner.recorder.getOutput(), JobType.eSignal, 1);
    this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 1, response));
  }
}
