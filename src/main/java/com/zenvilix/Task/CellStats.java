/*
 * Holds per-carrier statistics for a service query: three six-slot CellEntry arrays that
 * TestRunnable fills from a probe response, summary strings, and a helper that reduces a URL to
 * its host.
 */
package com.zenvilix.Task;

public class CellStats
{
  /**
   * Slots are allocated at construction, so indices 0 to 5 can be written without null checks.
   */
  public CellEntry[] rotEntries = { new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this) };
  public CellEntry[] userNumEntries = { new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this) };
  public CellEntry[] rssiEntries = { new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this), new CellEntry(this) };
  public String rotInfo = "";
  public String userNumInfo = "";
  public String rssiInfo = "";
  public String otherInfo = "";
  public double otherValue = 0.0D;
  public int totalCount = 0;
  public CellEntry[] signalItems = {};
  public CellEntry[] rateItems = {};
  public CellEntry[] countItems = {};

  public CellStats(boolean flag) {}
  
  // Strips the http:// prefix, the path and the port from a URL.
  static String extractHost(String url)
  {
    try
    {
      if (url.startsWith("http://")) {
        url = url.substring("http://".length());
      }
      int index = url.indexOf("/");
      if (index > 0) {
        url = url.substring(0, index);
      }
      index = url.indexOf(":");
      if (index > 0) {
        url = url.substring(0, index);
      }
      return url;
    }
    catch (Exception e) {}
    return "";
  }
}
