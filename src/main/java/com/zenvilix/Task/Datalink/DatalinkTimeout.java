/*
 * Holds the static timeoutSeconds value that DatalinkObj.onReceive checks; run() has an empty
 * body.
 */
package com.zenvilix.Task.Datalink;

public final class DatalinkTimeout
implements Runnable
{
  public static long timeoutSeconds;

  @Override
  public final void run()
  {
  }
}
