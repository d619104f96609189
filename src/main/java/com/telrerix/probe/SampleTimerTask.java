/*
 * Does the timer work of the probe on the Timer thread. The state is mapped through
 * buildStateOrdinalMap to a case number; only eWaiting (2) and eTesting (4) do anything, and every
 * other state falls to default.
 */
package com.telrerix.probe;

import com.zenvilix.Task.JobConfig.TaskState;

import java.util.TimerTask;

final class SampleTimerTask
  extends TimerTask
{
  SampleTimerTask(CellSignalProbe owner)
  {
    this.owner = owner;
  }
  
  private CellSignalProbe owner;
  public final void run()
  {
    switch (buildStateOrdinalMap()[owner.state.ordinal()])
    {
    case 2: 
      // Start once a location fix is known or the wait has run out
      boolean canStart = (System.currentTimeMillis() - this.owner.lastWaitStart >= this.owner.locationWaitMs)
          || (this.owner.lastLocation.latitude != 0.0D && this.owner.lastLocation.longitude != 0.0D);
      if (canStart)
      {
        this.owner.recorder.putValue("yxtLink", "");
        // cellRecord keeps its own coordinates when both are nonzero; otherwise it takes the last
        // received location.
        if (!(this.owner.cellRecord.latitude != 0.0D && this.owner.cellRecord.longitude != 0.0D))
        {
          this.owner.cellRecord.latitude = this.owner.lastLocation.latitude;
          this.owner.cellRecord.longitude = this.owner.lastLocation.longitude;
        }
        // The first sample is recorded before the switch to eTesting, and after that
        // SignalStateListener records one on each signal change.
        this.owner.recorder.record(this.owner.context, this.owner.cellRecord, this.owner.lastLocation, 0.0D, 0.0D, 0L);
        this.owner.state = TaskState.eTesting;
      }
      break;
    case 4: 
      // Once testTimeoutMs (15000 ms) has passed by the recorder's clock, recording stops and the
      // upload runs on a new thread, so the timer thread does not wait on the network.
      if (this.owner.recorder.hasElapsed(this.owner.testTimeoutMs)) {
        if (this.owner.state == TaskState.eTesting)
        {
          this.owner.state = TaskState.eUploading;
          this.owner.recorder.stop();
          new Thread(this.owner.uploadTask).start();
        }
      }
      break;
    default:
      break;
    }
  }
  /**
   * Cached map from TaskState ordinal to switch case number, built on first use.
   */
  static private int[] stateOrdinalMap;
	/**
	 * Each entry is set inside its own try, so an enum constant that is missing at run time throws
	 * NoSuchFieldError, is skipped and leaves 0. Ordinals left at 0 fall to the default case of
	 * run().
	 */
	static private int[] buildStateOrdinalMap() {
		int[] stateOrdinalMap = SampleTimerTask.stateOrdinalMap;
		if (stateOrdinalMap == null) {
			stateOrdinalMap = new int[TaskState.values().length];
			try {
				stateOrdinalMap[TaskState.eComplete.ordinal()] = 10;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.ePause.ordinal()] = 7;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eReady.ordinal()] = 1;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eStarting.ordinal()] = 3;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eStoped.ordinal()] = 9;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eStoping.ordinal()] = 8;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eTesting.ordinal()] = 4;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eUploaded.ordinal()] = 6;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eUploading.ordinal()] = 5;
			} catch (NoSuchFieldError ignored) {
			}
			try {
				stateOrdinalMap[TaskState.eWaiting.ordinal()] = 2;
			} catch (NoSuchFieldError ignored) {
			}
			SampleTimerTask.stateOrdinalMap = stateOrdinalMap;
		}
		return SampleTimerTask.stateOrdinalMap;
	}
}
