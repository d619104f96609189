/*
 * Receives the two messages of the probe on the handler's thread: 1 carries the upload response
 * from UploadTask and 2 carries the configuration from CellInfoTask.
 */
package com.telrerix.probe;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.signal.SignalConfig;

final class ProbeMessageHandler
  extends Handler
{
  ProbeMessageHandler(CellSignalProbe owner)
  {
    this.owner = owner;
  }
  
  private CellSignalProbe owner;
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1: 
      // The response must be a String; "ok" selects the success log line, and any other value
      // selects the failure line.
      if (((String)msg.obj).equals("ok")) {
    	  Log.i(this.owner.tag, "上传成功...");
      } else {
    	  Log.i(this.owner.tag, "上传失败...");
      }
      // Marks the test complete and tears down: listen with 0 stops telephony callbacks, the
      // location client stops if it was started, and the sampling task and timer are cancelled.
      this.owner.state = TaskState.eComplete;
      if ((this.owner.telephonyManager != null) && (this.owner.phoneListener != null)) {
        this.owner.telephonyManager.listen(this.owner.phoneListener, 0);
      }
      if ((this.owner.locationClient != null) && (this.owner.locationClient.isStarted())) {
        this.owner.locationClient.stop();
      }
      this.owner.samplingTask.cancel();
      this.owner.timer.cancel();
      break;
    case 2: 
      // Message 2 is ignored when cellRecord was never created.
      if (this.owner.cellRecord != null) {
        this.owner.cellRecord.setConfig((SignalConfig)msg.obj);
      }
      break;
    }
    super.handleMessage(msg);
  }
}
