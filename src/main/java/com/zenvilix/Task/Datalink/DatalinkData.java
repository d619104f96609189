/*
 * Result holder whose items list gathers records; reset() clears both the base state and that
 * list.
 */
package com.zenvilix.Task.Datalink;

import com.zenvilix.Task.AbsTaskResult;

import java.util.ArrayList;
import java.util.List;

public final class DatalinkData extends AbsTaskResult
{
  public List items = new ArrayList();

  @Override
  public final void reset()
  {
    super.reset();
    this.items.clear();
  }
}
