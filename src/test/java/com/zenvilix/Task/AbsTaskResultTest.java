package com.zenvilix.Task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Transfer speed rules: the trimmed mean of the speed samples against bytes over time, merging runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbsTaskResultTest {

	private static AbsTaskResult result() {
		AbsTaskResult r = new AbsTaskResult() {
		};
		r.reset();
		return r;
	}

	@Test
	public void finishTakesTrimmedMeanOfSamplesAndKeepsTheLargerAsPeak() {
		AbsTaskResult r = result();
		for (int i = 10; i >= 1; i--) {
			r.addSpeedSample(i);
		}
		r.addSpeedSample(0.0D); // not a sample
		r.finish();
		// sorted 1..10, lowest and highest tenth left out: mean of 2..9
		assertEquals(5.5D, r.getMaxSpeed(), 0.0D);
		assertEquals(2.0D, r.getMinSpeed(), 0.0D);
		assertEquals(0.0D, r.getSpeed(), 0.0D);

		AbsTaskResult fast = result();
		fast.addSpeedSample(5.0D);
		fast.addBytes(10000L);
		fast.totalTime = 1000L;
		fast.finish();
		// bytes/time (10000) is above the sample mean (5): the two swap
		assertEquals(10000.0D, fast.getMaxSpeed(), 0.0D);
		assertEquals(5.0D, fast.getSpeed(), 0.0D);
	}

	@Test
	public void mergeCountsTimeAndBytesOfSuccessfulRunsOnly() {
		AbsTaskResult total = result();
		AbsTaskResult ok = result();
		ok.hasSucceeded = true;
		ok.addBytes(4000L);
		ok.totalTime = 2000L;
		AbsTaskResult failed = result();
		failed.addBytes(1000L);
		failed.totalTime = 500L;
		total.merge(ok);
		total.merge(failed);
		assertEquals(2, total.totalCount);
		assertEquals(1, total.successCount);
		assertEquals(50.0D, total.getSuccessRate(), 0.0D);
		assertEquals(2000L, total.totalTime);
		assertEquals(2000.0D, total.getSpeed(), 0.0D);
	}
}
