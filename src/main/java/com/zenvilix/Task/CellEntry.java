package com.zenvilix.Task;

/**
 * Holds one carrier entry's figures; the constructor ignores its argument, and every field starts
 * empty or zero.
 */
public final class CellEntry
{
  public String crrId = "";
  public double valueM = 0.0D;
  public double valueD = 0.0D;
  public double userNum = 0.0D;
  public String name = "";
  public double average = 0.0D;
  public double peak = 0.0D;
  public double ratio = 0.0D;

  public CellEntry(CellStats stats) {}
}
