package com.zenvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Datalink.DatalinkData;
import com.zenvilix.Task.appstats.AppTrafficResult;
import com.zenvilix.Task.dns.DnsResult;
import com.zenvilix.Task.neterr.EventLog;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One test per job the probe SDK offers, each a one-task list run through JobManager against
 * the local servers; the result is read from the report the task server received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProbeJobsTest {

	static String ftp() throws Exception {
		return "\"Host\":\"127.0.0.1\",\"Port\":" + LocalTargets.get().ftpPort + ",\"User\":\"probe\",\"Password\":\"secret\"";
	}

	static String http() throws Exception {
		return "http://127.0.0.1:" + LocalTargets.get().httpPort;
	}

	private static boolean logged(JobRun run, String text) {
		for (String line : run.lines) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pingReachesLoopback() throws Exception {
		JobRun run = JobRun.run(new String[] { "P1", "PING", "ping", "{\"SrvAddr\":\"127.0.0.1\",\"PakSize\":32,\"TestCount\":2,\"TimeOut\":1000}" });
		JSONArray ping = run.report.getJSONArray("ping").getJSONArray(0);
		assertEquals("127.0.0.1", ping.getString(1));
		assertEquals("2", ping.getString(3));
		assertEquals("2", ping.getString(4));
	}

	@Test
	public void websiteLoadsPage() throws Exception {
		JobRun run = JobRun.run(new String[] { "W1", "WEBSITE", "web", "{\"WebName\":\"local\",\"URL\":\"127.0.0.1:" + LocalTargets.get().httpPort + "/page\",\"TimeOut\":5000}" });
		JSONArray web = run.report.getJSONArray("web").getJSONArray(0);
		assertEquals("1", web.getString(4));
		assertTrue(Long.parseLong(web.getString(6)) > 0);
		assertEquals("1", run.report.getJSONArray("webrec").getJSONArray(0).getString(2));
	}

	@Test
	public void tracerouteReachesLoopbackInOneHop() throws Exception {
		JobRun run = JobRun.run(new String[] { "R1", "Traceroute", "trace", "{\"DstAddr\":\"127.0.0.1\",\"Hops\":3,\"TimeOut\":3000}" });
		assertTrue(run.manager.getJob(0).getResult().hasSucceeded);
		assertTrue(logged(run, "hop 1: 127.0.0.1"));
	}

	@Test
	public void ftpDownloadCountsBytesOfParallelRetrieves() throws Exception {
		JobRun run = JobRun.run(new String[] { "F1", "FTP_D", "ftp down", "{" + ftp() + ",\"FilePath\":\"probe.bin\",\"ThreadCount\":2,\"TimeOut\":8000,\"Duration\":2000,\"RepeatCount\":1}" });
		AbsTaskResult result = run.manager.getJob(0).getResult();
		assertTrue(result.hasSucceeded);
		// two workers: one from offset 0, one from half the file, each to the end
		assertEquals(LocalTargets.FILE_SIZE + LocalTargets.FILE_SIZE / 2, result.getBytes());
		assertTrue(result.getSpeed() > 0);
		// its report key has no separator (a blank string), so the ftp group is left out
		assertEquals(0, run.report.getJSONArray("ftp").length());
	}

	@Test
	public void ftpDownloadRepeatedCountsEveryRun() throws Exception {
		JobRun run = JobRun.run(new String[] { "F3", "FTP_D", "ftp down twice", "{" + ftp() + ",\"FilePath\":\"probe.bin\",\"ThreadCount\":2,\"TimeOut\":2000,\"Duration\":2000,\"RepeatCount\":2}" });
		AbsTaskResult result = run.manager.getJob(0).getResult();
		assertEquals(2, result.successCount);
		assertEquals(2 * (LocalTargets.FILE_SIZE + LocalTargets.FILE_SIZE / 2), result.getBytes());
	}

	@Test
	public void ftpDownloadOfAMissingFileFailsAtOnce() throws Exception {
		long start = System.currentTimeMillis();
		JobRun run = JobRun.run(new String[] { "F4", "FTP_D", "ftp down missing", "{" + ftp() + ",\"FilePath\":\"missing.bin\",\"ThreadCount\":1,\"TimeOut\":8000,\"Duration\":2000,\"RepeatCount\":1}" });
		assertFalse(run.manager.getJob(0).getResult().hasSucceeded);
		// without the failure the run would wait twice its timeout (16 s)
		assertTrue(System.currentTimeMillis() - start < 8000);
	}

	@Test
	public void ftpUploadStoresTheFile() throws Exception {
		JobRun run = JobRun.run(new String[] { "F2", "FTP_U", "ftp up", "{" + ftp() + ",\"SizeMb\":1,\"DelayMs\":5000,\"TestCount\":1,\"TimeOut\":8000}" });
		JSONArray up = run.report.getJSONArray("ftpup").getJSONArray(0);
		assertEquals("1", up.getString(10));
		assertEquals("1048576", up.getString(15));
		assertEquals(1L << 20, new File(LocalTargets.get().ftpHome, "FtpUpLoadfile").length());
	}

	@Test
	public void httpDownloadReadsWithEveryThread() throws Exception {
		JobRun run = JobRun.run(new String[] { "H1", "HTTP_D", "http down", "{\"URL\":\"" + http() + "/file\",\"ThreadCount\":2,\"ReadTimeOut\":5000,\"TestCount\":1,\"TimeOut\":8000}" });
		JSONArray down = run.report.getJSONArray("httpdwon").getJSONArray(0);
		assertEquals("1", down.getString(8));
		assertEquals(String.valueOf(2 * LocalTargets.FILE_SIZE), down.getString(13));
	}

	@Test
	public void httpUploadPostsTheData() throws Exception {
		long before = LocalTargets.get().uploadedBytes.get();
		JobRun run = JobRun.run(new String[] { "H2", "HTTP_U", "http up", "{\"URL\":\"" + http() + "/upload\",\"SizeMb\":1,\"TestCount\":1,\"TimeOut\":8000}" });
		JSONArray up = run.report.getJSONArray("httpup").getJSONArray(0);
		assertEquals("1", up.getString(8));
		assertEquals("1048576", up.getString(13));
		assertTrue(LocalTargets.get().uploadedBytes.get() - before > 1L << 20);
	}

	@Test
	public void dnsRunsWithoutLookupTool() throws Exception {
		JobRun run = JobRun.run(new String[] { "D1", "DNS", "dns", "{\"Domain\":\"localhost\",\"DnsServer\":\"\",\"OptionFlag\":true}" });
		DnsResult result = (DnsResult) run.manager.getJob(0).getResult();
		// no busybox here (and its answer pattern is blank): the job ends without an address
		assertEquals("localhost", result.host);
		assertNull(result.address);
		assertFalse(result.hasSucceeded);
		assertTrue(logged(run, "DNS: localhost"));
	}

	@Test
	public void appMonitorCollectsAppTraffic() throws Exception {
		JobRun run = JobRun.run(new String[] { "A1", "AppMonitor", "apps", "{\"MaxCount\":5}" });
		AppTrafficResult result = (AppTrafficResult) run.manager.getJob(0).getResult();
		assertNotNull(result.apps);
		assertTrue(result.apps.size() <= 5);
	}

	@Test
	public void dataLinkKeepsTheLinkChangeAndEndsOnIt() throws Exception {
		// the watch (1 s) would wake only every 5 min; a link change after it ends the job
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					return;
				}
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}).start();
		long start = System.currentTimeMillis();
		JobRun run = JobRun.run(new String[] { "L2", "DataLink", "link", "{\"Duration\":1}" });
		DatalinkData result = (DatalinkData) run.manager.getJob(0).getResult();
		assertEquals(1, result.items.size());
		assertTrue(System.currentTimeMillis() - start < 60000);
	}

	@Test
	public void netErrRecordsNoConnection() throws Exception {
		JobRun run = JobRun.run(new String[] { "N1", "NetErr", "net errors", "{\"NetSwitchDur\":0,\"NetSwitchCount\":3,\"WeakDur\":5,\"RSRP\":-105,\"Rx3G\":-95,\"Rx2G\":-95}" });
		EventLog log = (EventLog) run.manager.getJob(0).getResult();
		assertEquals(1, log.records.size());
		assertTrue(log.records.get(0).toString().contains("NetworkNoConnection"));
	}
}
