/*
 * Accumulates the outcome of one or more test runs and turns groups of tasks into flat JSONArray
 * records. Per-run data arrives through addBytes and addSpeedSample, and merge folds another
 * result's counters, times and byte totals into this one. finish then recomputes the speed fields
 * from the collected samples. reset must run before any merging, because it sets the min and max
 * fields to sentinels, while the field initializers leave the speed and byte extremes at 0. The
 * two static builders read each task's result or samplers and emit string columns in a fixed
 * order.
 */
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
	/**
	 * Defaults to eOhter; buildRecord counts a result only when this is eDown or eUp.
	 */
	protected Direction direction = Direction.eOhter;
	private static String TAG = "AbsTaskRet";
	public int state;
	public boolean hasSucceeded;
	public int successCount;
	public int totalCount;
	public long totalTime = 0L;
	/**
	 * The time extremes start at int sentinels so the first successful merge replaces both.
	 */
	public long maxTime = Integer.MIN_VALUE;
	public long minTime = Integer.MAX_VALUE;
	private double speed;
	private double maxSpeed;
	private double minSpeed;
	/**
	 * Raw list of boxed Double samples, holding only positive values; finish sorts it in place.
	 */
	private List speeds = new ArrayList();
	protected long sumBytes;
	private long bytes;
	protected long maxBytes;
	protected long minBytes;
	public long startTime;
	
	/**
	 * Requires a non-empty list, because the first task supplies the name, wifi flag, device
	 * fields and settings. Every sample buffer and network sampler is merged before computeSlots
	 * runs, and computeSlots runs before toJsonArray reads the summary. The columns are the name,
	 * the group, a fixed "10", the wifi flag, the earliest start, the latest end, the network
	 * columns, the sample max and min at index 0, then model and serial, followed by the settings.
	 */
	public static JSONArray buildGroupRecord(String groupId, List<AbsTask> tasks)
	{
	    AbsTask firstTask = tasks.get(0);
	    SampleBuffer samples = new SampleBuffer();
	    NetworkSummary networks = new NetworkSummary();
	    long firstStart = firstTask.startTime;
	    long lastEnd = firstTask.endTime;
	    int networkType = firstTask.networkType;
	    String networkName = firstTask.networkName;
	    for (int m = 0; m < tasks.size(); m++)
	    {
	      AbsTask task = tasks.get(m);
	      // The network of the earliest task is reported for the group.
	      if (firstStart > task.startTime)
	      {
	        firstStart = task.startTime;
	        networkType = task.networkType;
	        networkName = task.networkName;
	      }
	      if (lastEnd < task.endTime) {
	        lastEnd = task.endTime;
	      }
	      samples.add(task.SampleBuffer);
	      networks.merge(task.netSampler);
	    }
	    networks.computeSlots();
	    JSONArray array = new JSONArray();
	    array.put(firstTask.taskName);
	    array.put(groupId);
	    array.put("10");
	    array.put(firstTask.wifiFlag ? "1" : "0");
	    array.put(String.valueOf(firstStart));
	    array.put(String.valueOf(lastEnd));
	    JSONArray record = networks.toJsonArray(array, networkType, networkName);
	    record.put(String.valueOf(samples.getMax(0)));
	    record.put(String.valueOf(samples.getMin(0)));
	    record.put(firstTask.deviceModel);
	    record.put(firstTask.deviceSerial);
	    return firstTask.settings.appendSettings(record);
	}
	  
	/**
	 * Summarises a group's results by direction into one row of thirteen strings. The text after
	 * the first ':' of taskKey becomes the third column; a key without ':' throws inside the try
	 * and, like any other exception here, yields null. succeeded becomes 1 when any result
	 * succeeded, even one that is later skipped for lacking speed.
	 */
	public static JSONArray buildRecord(String groupId, String taskKey, List<AbsTask> tasks, int speedType)
	{
		JSONArray array;
		try
		{
			// Stays 0 until a result with positive speed is seen, so it holds the start of the
			// first such result in list order, not the earliest start.
			long firstStart = 0L;
			int succeeded = 0;
			// These are the same sentinels that reset uses; if no result of a direction is seen,
			// they are what gets clamped and formatted below.
			double downMax = -2.147483648E9D;
			double downMin = 2.147483647E9D;
			long downBytes = 0L;
			long downTime = 0L;
			double upMax = -2.147483648E9D;
			double upMin = 2.147483647E9D;
			long upBytes = 0L;
			long upTime = 0L;
			String part = taskKey.split(":")[1];
			for (int i = 0; i < tasks.size(); i++)
			{
				// getSpeed, checked next, may compute and cache the result's speed from its bytes
				// and totalTime.
				AbsTaskResult result = tasks.get(i).getResult();
				if (result.hasSucceeded) {
					succeeded = 1;
				}
				// Results without a measured speed are skipped.
				if (!(result.getSpeed() <= 0.0D))
				{
					if (firstStart == 0L) {
						firstStart = result.startTime;
					}
					if (result.direction == Direction.eDown)
					{
						double max = JobUtil.clampDouble(result.maxSpeed);
						if (downMax < max) {
							downMax = max;
						}
						double min = JobUtil.clampDouble(result.minSpeed);
						if (downMin > min) {
							downMin = min;
						}
						downBytes += result.getBytes();
						downTime = result.totalTime + downTime;
					}
					else if (result.direction == Direction.eUp)
					{
						double max = JobUtil.clampDouble(result.maxSpeed);
						if (upMax < max) {
							upMax = max;
						}
						double min = JobUtil.clampDouble(result.minSpeed);
						if (upMin > min) {
							upMin = min;
						}
						upBytes += result.getBytes();
						upTime = result.totalTime + upTime;
					}
				}
			}
			// Long arithmetic truncates the average before it becomes a double: 5000 bytes in 3000
			// ms gives 5000000 / 3000 = 1666, not 1666.67. A value of -1 marks a direction with no
			// timed results.
			double downAvg = downTime > 0L ? 1000L * downBytes / downTime : -1.0D;
			double upAvg = upTime > 0L ? 1000L * upBytes / upTime : -1.0D;
			double clampedDownMax = JobUtil.clampDouble(downMax);
			double clampedDownMin = JobUtil.clampDouble(downMin);
			double clampedUpMax = JobUtil.clampDouble(upMax);
			double clampedUpMin = JobUtil.clampDouble(upMin);
			array = new JSONArray();
			array.put(groupId);
			array.put(String.valueOf(firstStart));
			array.put(part);
			array.put(String.valueOf(succeeded));
			array.put(JobUtil.formatDecimal(clampedDownMax, 2));
			array.put(JobUtil.formatDecimal(downAvg, 2));
			array.put(JobUtil.formatDecimal(clampedDownMin, 2));
			array.put(String.valueOf(downBytes));
			array.put(JobUtil.formatDecimal(clampedUpMax, 2));
			array.put(JobUtil.formatDecimal(upAvg, 2));
			array.put(JobUtil.formatDecimal(clampedUpMin, 2));
			array.put(String.valueOf(upBytes));
			array.put(String.valueOf(speedType));
			return array;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	  
	  /**
	   * The sentinel min and max values let the first merged value win each comparison; startTime
	   * records the moment of the reset.
	   */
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
	  
	  /**
	   * Synchronized on this, like getBytes, so concurrent additions are not lost.
	   */
	  public final void addBytes(long count)
	  {
	    synchronized (this)
	    {
	      bytes += count;
	      return;
	    }
	  }
	  
	  /**
	   * Zero and negative samples are dropped, so finish only sorts positive speeds.
	   */
	  public final void addSpeedSample(double sample)
	  {
	    if (sample <= 0.0D) {
	      return;
	    }
	    speeds.add(Double.valueOf(sample));
	  }
	  
	  /**
	   * Counts every merged result, but adds totals, times and sumBytes only from successful ones,
	   * while bytes and the byte extremes take every result. If other is a TestResult with a
	   * positive fileSize, this is cast to TestResult, so such merges must be made on a
	   * TestResult. Speed is sumBytes * 1000 / totalTime in long arithmetic: successes of 2000
	   * bytes in 1000 ms and 6000 bytes in 3000 ms give 8000 * 1000 / 4000 = 2000.
	   */
	  public final void merge(AbsTaskResult other)
	  {
	    if (((other instanceof TestResult)) && (((TestResult)other).fileSize > 0L)) {
	      ((TestResult)this).fileSize = ((TestResult)other).fileSize;
	    }
	    totalCount += 1;
	    if (other.hasSucceeded)
	    {
	      hasSucceeded = true;
	      state = 1;
	      successCount += 1;
	      totalTime += other.totalTime;
	      if (maxTime < other.totalTime) {
	        maxTime = other.totalTime;
	      }
	      if (minTime > other.totalTime) {
	        minTime = other.totalTime;
	      }
	      // Reads the field directly, whereas the byte total below goes through getBytes, which
	      // lifts a negative count to 0.
	      sumBytes += other.bytes;
	    }
	    if (totalTime > 0L) {
	      speed = (sumBytes * 1000L / totalTime);
	    }
	    if (maxSpeed < JobUtil.clampDouble(other.maxSpeed)) {
	      maxSpeed = JobUtil.clampDouble(other.maxSpeed);
	    }
	    if (minSpeed > JobUtil.clampDouble(other.minSpeed)) {
	      minSpeed = JobUtil.clampDouble(other.minSpeed);
	    }
	    long otherBytes = other.getBytes();
	    bytes += otherBytes;
	    if (maxBytes < otherBytes) {
	      maxBytes = otherBytes;
	    }
	    if (minBytes > otherBytes) {
	      minBytes = otherBytes;
	    }
	  }
	  
	  /**
	   * Recomputes speed, maxSpeed and minSpeed from scratch, replacing what merge set. Sorted
	   * samples strictly between the two indices from RangeHelper.getBounds are averaged into
	   * maxSpeed, and the smallest of them becomes minSpeed. Speed comes from bytes over
	   * totalTime, and the two values are swapped if speed is larger. If the bounds were {0, 4}
	   * for samples 100, 200, 300, 400, 500, indices 1 to 3 would give an average of 300 and a
	   * minimum of 200. 1000000 bytes over 2000 ms then gives 500000, so maxSpeed becomes 500000
	   * and speed becomes 300.
	   */
	  public final void finish()
	  {
	    Collections.sort(speeds, new DoubleComparator(this));
	    speed = 0.0D;
	    maxSpeed = -2.147483648E9D;
	    minSpeed = 2.147483647E9D;
	    int sampleCount = speeds.size();
	    Log.d(TAG, "speedList:" + sampleCount);
	    int[] bounds = RangeHelper.getBounds(sampleCount);
	    int count = 0;
	    double sum = 0.0D;
	    // Only samples strictly inside the computed bounds are averaged.
	    for (int i = 0; i < sampleCount; i++)
	    {
	      double sample = ((Double)speeds.get(i)).doubleValue();
	      if ((i > bounds[0]) && (i < bounds[1]) && (sample > 0.0D))
	      {
	        sum += sample;
	        count++;
	        if (minSpeed > sample) {
	          minSpeed = sample;
	        }
	      }
	    }
	    if (count > 0) {
	      maxSpeed = (sum / count);
	    }
	    if (totalTime > 0L) {
	      speed = (getBytes() * 1000L / totalTime);
	    }
	    if (speed > maxSpeed)
	    {
	      double oldMax = maxSpeed;
	      maxSpeed = speed;
	      speed = oldMax;
	    }
	  }
	  
	  /**
	   * Integer division happens before widening: 1000 ms over 3 successes returns 333.0. Returns
	   * 0 when nothing succeeded.
	   */
	  public final double getAvgTime()
	  {
	    if (successCount > 0) {
	      return totalTime / successCount;
	    }
	    return 0.0D;
	  }
	  
	  /**
	   * Divides the byte total, which includes failed results, by the success count; returns 0
	   * when nothing succeeded.
	   */
	  public final long getAvgBytes()
	  {
	    if (successCount > 0) {
	      return bytes / successCount;
	    }
	    return 0L;
	  }
	  
	  /**
	   * Synchronized with addBytes; a negative total is reset to 0 in the field itself before it
	   * is returned.
	   */
	  public final long getBytes()
	  {
	    synchronized (this)
	    {
	      if (bytes < 0L) {
	        bytes = 0L;
	      }
	      return bytes;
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
	  
	  /**
	   * Fills speed from bytes and totalTime when it is not positive and caches the value; a
	   * positive speed set by merge or finish is returned unchanged.
	   */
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
  
  /**
   * Percentage of merged results that succeeded: 3 of 4 gives 75.0, and 0 is returned when nothing
   * was merged.
   */
  public final double getSuccessRate()
	  {
	    if (totalCount > 0) {
	      return 100.0D * successCount / totalCount;
	    }
	    return 0.0D;
	  }

}
