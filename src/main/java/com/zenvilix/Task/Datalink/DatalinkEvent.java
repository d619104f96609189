/*
 * Event handed to the listener as log kind 9, built from a type, start time, duration and result.
 */
package com.zenvilix.Task.Datalink;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.TaskType;

public final class DatalinkEvent
{
  public DatalinkEvent(TaskType type, long beginTime, long duration, AbsTaskResult result)
  {
  }
}
