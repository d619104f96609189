package com.zenvilix.Task;

import android.util.Log;

import com.zenvilix.Task.download.TestResult;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.signal.SampleBuffer;
import com.zenvilix.util.RangeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public abstract class AbsTaskResult
{
	protected Direction direction = Direction.eOhter;
	private static String TAG = "AbsTaskRet";
	public int state;
	public boolean hasSucceeded;
	public int successCount;
	public int totalCount;
	public long totalTime = 0L;
	public long maxTime = Integer.MIN_VALUE;
	public long minTime = Integer.MAX_VALUE;
	private double speed;
	private double maxSpeed;
	private double minSpeed;
	private List speeds = new ArrayList();
	protected long sumBytes;
	private long bytes;
	protected long maxBytes;
	protected long minBytes;
	public long startTime;
	
	public static JSONArray buildGroupRecord(String paramString, List<AbsTask> paramList)
	{
	    AbsTask firstTask = paramList.get(0);
	    SampleBuffer localSampleBuffer = new SampleBuffer();
	    NetworkSummary localNetworkSummary = new NetworkSummary();
	    long l1 = firstTask.startTime;
	    long l2 = firstTask.endTime;
	    int networkType = firstTask.networkType;
	    String networkName = firstTask.networkName;
	    for (int m = 0; m < paramList.size(); m++)
	    {
	      AbsTask localAbsTask = paramList.get(m);
	      // The network of the earliest task is reported for the group.
	      if (l1 > localAbsTask.startTime)
	      {
	        l1 = localAbsTask.startTime;
	        networkType = localAbsTask.networkType;
	        networkName = localAbsTask.networkName;
	      }
	      if (l2 < localAbsTask.endTime) {
	        l2 = localAbsTask.endTime;
	      }
	      localSampleBuffer.add(localAbsTask.SampleBuffer);
	      localNetworkSummary.merge(localAbsTask.netSampler);
	    }
	    localNetworkSummary.computeSlots();
	    JSONArray array = new JSONArray();
	    array.put(firstTask.taskName);
	    array.put(paramString);
	    array.put("10");
	    array.put(firstTask.wifiFlag ? "1" : "0");
	    array.put(String.valueOf(l1));
	    array.put(String.valueOf(l2));
	    JSONArray record = localNetworkSummary.toJsonArray(array, networkType, networkName);
	    record.put(String.valueOf(localSampleBuffer.getMax(0)));
	    record.put(String.valueOf(localSampleBuffer.getMin(0)));
	    record.put(firstTask.deviceModel);
	    record.put(firstTask.deviceSerial);
	    return firstTask.settings.appendSettings(record);
	}
	  
	public static JSONArray buildRecord(String paramString1, String paramString2, List<AbsTask> paramList, int paramInt)
	{
		JSONArray array;
		try
		{
			long firstStart = 0L;
			int succeeded = 0;
			double downMax = -2.147483648E9D;
			double downMin = 2.147483647E9D;
			long downBytes = 0L;
			long downTime = 0L;
			double upMax = -2.147483648E9D;
			double upMin = 2.147483647E9D;
			long upBytes = 0L;
			long upTime = 0L;
			String part = paramString2.split(":")[1];
			for (int i = 0; i < paramList.size(); i++)
			{
				AbsTaskResult localAbsTaskResult = paramList.get(i).getResultType();
				if (localAbsTaskResult.hasSucceeded) {
					succeeded = 1;
				}
				// Results without a measured speed are skipped.
				if (!(localAbsTaskResult.getSpeed() <= 0.0D))
				{
					if (firstStart == 0L) {
						firstStart = localAbsTaskResult.startTime;
					}
					if (localAbsTaskResult.direction == Direction.eDown)
					{
						double max = JobUtil.clampDouble(localAbsTaskResult.maxSpeed);
						if (downMax < max) {
							downMax = max;
						}
						double min = JobUtil.clampDouble(localAbsTaskResult.minSpeed);
						if (downMin > min) {
							downMin = min;
						}
						downBytes += localAbsTaskResult.getBytes();
						downTime = localAbsTaskResult.totalTime + downTime;
					}
					else if (localAbsTaskResult.direction == Direction.eUp)
					{
						double max = JobUtil.clampDouble(localAbsTaskResult.maxSpeed);
						if (upMax < max) {
							upMax = max;
						}
						double min = JobUtil.clampDouble(localAbsTaskResult.minSpeed);
						if (upMin > min) {
							upMin = min;
						}
						upBytes += localAbsTaskResult.getBytes();
						upTime = localAbsTaskResult.totalTime + upTime;
					}
				}
			}
			double downAvg = downTime > 0L ? 1000L * downBytes / downTime : -1.0D;
			double upAvg = upTime > 0L ? 1000L * upBytes / upTime : -1.0D;
			double d1 = JobUtil.clampDouble(downMax);
			double d2 = JobUtil.clampDouble(downMin);
			double d3 = JobUtil.clampDouble(upMax);
			double d4 = JobUtil.clampDouble(upMin);
			array = new JSONArray();
			array.put(paramString1);
			array.put(String.valueOf(firstStart));
			array.put(part);
			array.put(String.valueOf(succeeded));
			array.put(JobUtil.formatDecimal(d1, 2));
			array.put(JobUtil.formatDecimal(downAvg, 2));
			array.put(JobUtil.formatDecimal(d2, 2));
			array.put(String.valueOf(downBytes));
			array.put(JobUtil.formatDecimal(d3, 2));
			array.put(JobUtil.formatDecimal(upAvg, 2));
			array.put(JobUtil.formatDecimal(d4, 2));
			array.put(String.valueOf(upBytes));
			array.put(String.valueOf(paramInt));
			return array;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	  
	  public void reset()
	  {
	    state = 0;
	    hasSucceeded = false;
	    speed = 0.0D;
	    maxSpeed = -2.147483648E9D;
	    minSpeed = 2.147483647E9D;
	    speeds.clear();
	    successCount = 0;
	    totalCount = 0;
	    totalTime = 0L;
	    maxTime = Integer.MIN_VALUE;
	    minTime = Integer.MAX_VALUE;
	    bytes = 0L;
	    sumBytes = 0L;
	    maxBytes = Integer.MIN_VALUE;
	    minBytes = Integer.MAX_VALUE;
	    startTime = System.currentTimeMillis();
	  }
	  
	  public final void addBytes(long paramLong)
	  {
	    synchronized (this)
	    {
	      bytes += paramLong;
	      return;
	    }
	  }
	  
	  public final void addSpeedSample(double paramDouble)
	  {
	    if (paramDouble <= 0.0D) {
	      return;
	    }
	    speeds.add(Double.valueOf(paramDouble));
	  }
	  
	  public final void merge(AbsTaskResult pmg)
	  {
	    if (((pmg instanceof TestResult)) && (((TestResult)pmg).elapsed > 0L)) {
	      ((TestResult)this).elapsed = ((TestResult)pmg).elapsed;
	    }
	    totalCount += 1;
	    if (pmg.hasSucceeded)
	    {
	      hasSucceeded = true;
	      state = 1;
	      successCount += 1;
	      totalTime += pmg.totalTime;
	      if (maxTime < pmg.totalTime) {
	        maxTime = pmg.totalTime;
	      }
	      if (minTime > pmg.totalTime) {
	        minTime = pmg.totalTime;
	      }
	      sumBytes += pmg.bytes;
	    }
	    if (totalTime > 0L) {
	      speed = (sumBytes * 1000L / totalTime);
	    }
	    if (maxSpeed < JobUtil.clampDouble(pmg.maxSpeed)) {
	      maxSpeed = JobUtil.clampDouble(pmg.maxSpeed);
	    }
	    if (minSpeed > JobUtil.clampDouble(pmg.minSpeed)) {
	      minSpeed = JobUtil.clampDouble(pmg.minSpeed);
	    }
	    long l = pmg.getBytes();
	    bytes += l;
	    if (maxBytes < l) {
	      maxBytes = l;
	    }
	    if (minBytes > l) {
	      minBytes = l;
	    }
	  }
	  
	  public final void finish()
	  {
	    Collections.sort(speeds, new DoubleComparator(this));
	    speed = 0.0D;
	    maxSpeed = -2.147483648E9D;
	    minSpeed = 2.147483647E9D;
	    int j = speeds.size();
	    Log.d(TAG, "speedList:" + j);
	    int[] arrayOfInt = RangeHelper.getBounds(j);
	    int count = 0;
	    double d1 = 0.0D;
	    // Only samples strictly inside the computed bounds are averaged.
	    for (int i = 0; i < j; i++)
	    {
	      double d2 = ((Double)speeds.get(i)).doubleValue();
	      if ((i > arrayOfInt[0]) && (i < arrayOfInt[1]) && (d2 > 0.0D))
	      {
	        d1 += d2;
	        count++;
	        if (minSpeed > d2) {
	          minSpeed = d2;
	        }
	      }
	    }
	    if (count > 0) {
	      maxSpeed = (d1 / count);
	    }
	    if (totalTime > 0L) {
	      speed = (getBytes() * 1000L / totalTime);
	    }
	    if (speed > maxSpeed)
	    {
	      double d2 = maxSpeed;
	      maxSpeed = speed;
	      speed = d2;
	    }
	  }
	  
	  public final double getAvgTime()
	  {
	    if (successCount > 0) {
	      return totalTime / successCount;
	    }
	    return 0.0D;
	  }
	  
	  public final long getAvgBytes()
	  {
	    if (successCount > 0) {
	      return bytes / successCount;
	    }
	    return 0L;
	  }
	  
	  public final long getBytes()
	  {
	    synchronized (this)
	    {
	      if (bytes < 0L) {
	        bytes = 0L;
	      }
	      long l = bytes;
	      return l;
	    }
	  }
	  
	  public final long getMaxSize()
	  {
	    return JobUtil.clampLong(maxBytes);
	  }
	  
	  public final double getMaxSpeed()
	  {
	    return JobUtil.clampDouble(maxSpeed);
	  }
	  
	  public final long getMinSize()
	  {
	    return JobUtil.clampLong(minBytes);
	  }
	  
	  public final double getMinSpeed()
	  {
	    return JobUtil.clampDouble(minSpeed);
	  }
	  
	  public final double getSpeed()
	  {
	    if ((speed <= 0.0D) && (totalTime > 0L)) {
	      speed = (getBytes() * 1000L / totalTime);
	    }
	    return speed;
	  }
	  
	  /**
   * Speed type sent with each transfer record; one kind of measurement exists, type 0.
   */
  public int getSpeedType()
  {
    return 0;
  }
  
  public final double getSuccessRate()
	  {
	    if (totalCount > 0) {
	      return 100.0D * successCount / totalCount;
	    }
	    return 0.0D;
	  }

}
