/*
 * Data-link task whose onStart blocks until DatalinkObj's wait ends and then keeps the returned
 * records. It passes itself as the listener, so the workers' log(11, window) calls reach
 * DatalinkBaseTask.log.
 */
package com.zenvilix.Task.Datalink;

import android.content.Context;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.DatalinkConfig;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;

public final class DatalinkTask extends DatalinkBaseTask
{
  private DatalinkData result;
  private DatalinkObj datalink;

  public DatalinkTask(Context context, DatalinkConfig config, boolean isSilent, TaskInfo info, boolean isForeground, boolean isBackground)
  {
    super(TaskType.DataLink, context, isSilent, info, isForeground, isBackground);
    this.datalink = new DatalinkObj(context, config, this);
  }

  @Override
  protected final void onStart()
  {
    this.result = this.datalink.waitForResult();
  }

  @Override
  public final AbsTaskResult getResult()
  {
    // There is no result before onStart returns, or when no broadcast added an item.
    if ((this.result == null) || (this.result.items.size() == 0))
      return null;
    return this.result;
  }

  @Override
  public final String getTaskKey()
  {
    // Always yields "eDataLink:invalid".
    return new StringBuilder(String.valueOf(TaskCategory.eDataLink.name())).append(":invalid").toString();
  }
}
