package com.zenvilix.Task.neterr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvilix.Task.NetErrTask;
import com.zenvilix.signal.SignalSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Network-error rules: a weak 4G period is recorded once it lasts WeakDur seconds; losing every
 * network is recorded once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetMonitorTest {

	private static NetMonitor monitor(int weakDur) {
		return new NetMonitor(RuntimeEnvironment.getApplication(), new NetErrTask(
				"{\"NetSwitchDur\":5,\"NetSwitchCount\":3,\"WeakDur\":" + weakDur + ",\"RSRP\":-105,\"Rx3G\":-95,\"Rx2G\":-95}"));
	}

	@Test
	public void weak4GIsRecordedWhenItLastsWeakDur() {
		SignalSample lte = new SignalSample();
		lte.networks[0] = true;
		lte.signals[0] = true;
		lte.signal4G = -120;
		NetMonitor m = monitor(0);
		m.evaluate(lte); // opens the weak period
		assertEquals(0, m.events.records.size());
		m.evaluate(lte); // 0 s later: WeakDur 0 reached
		assertEquals(1, m.events.records.size());
		assertTrue(m.events.records.get(0).toString().contains("4Gweak"));

		NetMonitor longer = monitor(60);
		longer.evaluate(lte);
		longer.evaluate(lte);
		assertEquals(0, longer.events.records.size());
	}

	@Test
	public void noConnectionIsRecordedOncePerOutage() {
		NetMonitor m = monitor(5);
		SignalSample none = new SignalSample();
		m.evaluate(none);
		m.evaluate(none);
		assertEquals(1, m.events.records.size());
		assertTrue(m.events.records.get(0).toString().contains("NetworkNoConnection"));
	}
}
