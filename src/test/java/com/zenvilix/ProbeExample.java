package com.zenvilix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrerix.probe.CellSignalProbe;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The probe SDK's example: one job list with every job the SDK offers, run through JobManager
 * against the local servers (LocalTargets), printing the log lines and the uploaded report; then
 * one run of the cell signal probe (5 s wait for a fix at most, 15 s of recording, upload).
 * Run: mvn -o -Dtest=ProbeExample -Dsurefire.failIfNoSpecifiedTests=false test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProbeExample {

	@Test
	public void runAllJobs() throws Exception {
		LocalTargets t = LocalTargets.get();
		String ftp = ProbeJobsTest.ftp();
		String http = ProbeJobsTest.http();
		JobRun run = JobRun.run(
				new String[] { "T1", "PING", "ping loopback", "{\"SrvAddr\":\"127.0.0.1\",\"PakSize\":32,\"TestCount\":2,\"TimeOut\":1000}" },
				new String[] { "T2", "WEBSITE", "local page", "{\"WebName\":\"local\",\"URL\":\"127.0.0.1:" + t.httpPort + "/page\",\"BrowserType\":\"Mobile\",\"TimeOut\":5000}" },
				new String[] { "T3", "Traceroute", "trace loopback", "{\"DstAddr\":\"127.0.0.1\",\"Hops\":3,\"TimeOut\":3000}" },
				new String[] { "T4", "FTP_D", "ftp download", "{" + ftp + ",\"FilePath\":\"probe.bin\",\"ThreadCount\":2,\"TimeOut\":8000,\"Duration\":2000,\"RepeatCount\":1}" },
				new String[] { "T5", "FTP_U", "ftp upload", "{" + ftp + ",\"SizeMb\":1,\"DelayMs\":5000,\"TestCount\":1,\"TimeOut\":8000}" },
				new String[] { "T6", "HTTP_D", "http download", "{\"URL\":\"" + http + "/file\",\"ThreadCount\":2,\"ReadTimeOut\":5000,\"TestCount\":1,\"TimeOut\":8000}" },
				new String[] { "T7", "HTTP_U", "http upload", "{\"URL\":\"" + http + "/upload\",\"SizeMb\":1,\"TestCount\":1,\"TimeOut\":8000}" },
				new String[] { "T8", "DNS", "dns localhost", "{\"Domain\":\"localhost\",\"DnsServer\":\"\",\"OptionFlag\":true}" },
				new String[] { "T9", "AppMonitor", "app traffic", "{\"MaxCount\":5}" },
				new String[] { "T10", "DataLink", "data link", "{\"Duration\":0}" },
				new String[] { "T11", "NetErr", "network errors", "{\"NetSwitchDur\":0,\"NetSwitchCount\":3,\"WeakDur\":5,\"RSRP\":-105,\"Rx3G\":-95,\"Rx2G\":-95}" });
		System.out.println("== jobs built: " + run.manager.jobCount());
		for (String line : run.lines) {
			System.out.println(line);
		}
		System.out.println("== report uploaded to upload.action:");
		System.out.println(run.report == null ? "(none)" : run.report.toString(1));

		// the cell signal probe is not a JobManager job: a host starts it on its own
		int before = t.taskServer.uploads().size();
		CellSignalProbe probe = new CellSignalProbe(RuntimeEnvironment.getApplication());
		probe.start();
		probe.scheduleTest();
		while (t.taskServer.uploads().size() == before) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		List<String> uploads = t.taskServer.uploads();
		System.out.println("== signal probe upload:");
		System.out.println(uploads.get(uploads.size() - 1));
	}
}
