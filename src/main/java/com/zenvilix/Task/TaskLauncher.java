/*
 * Turns a TaskInfo and its raw data string into a concrete task object when run. run() maps the
 * TaskType named by config.taskType to a case number through a lazily built table. It then parses
 * taskData into the matching config type and builds the task with the stored context and flags,
 * leaving the result in the public task field. Unsupported types show a short toast and build
 * nothing. Any exception during lookup or construction is printed, not thrown.
 */
package com.zenvilix.Task;

import android.content.Context;
import android.widget.Toast;

import com.zenvilix.Task.Datalink.DatalinkTask;
import com.zenvilix.Task.appstats.AppMonitor;
import com.zenvilix.Task.dns.DnsTest;
import com.zenvilix.Task.download.FtpDownloadTest;
import com.zenvilix.Task.download.FtpUploadTest;
import com.zenvilix.Task.download2.HttpDownTest;
import com.zenvilix.Task.download2.HttpUploadTask;
import com.zenvilix.Task.neterr.NetErrUpload;
import com.zenvilix.Task.ping.PingTaskImpl;
import com.zenvilix.Task.traceroute.TracerouteTaskImpl;
import com.zenvilix.Task.website.WebsiteTaskImpl;

public final class TaskLauncher implements Runnable {
	private TaskInfo config;
	/**
	 * Assigned only by a successful branch in run(); VIDEO, unsupported types and failed builds
	 * leave it untouched.
	 */
	public AbsTask task;
	/**
	 * The raw string passed unchanged to whichever config constructor the type selects.
	 */
	private String taskData;
	private boolean isSilent = false;
	private boolean isForeground = false;
	private boolean isBackground = false;
	private Context context;

	public TaskLauncher(Context ctx, TaskInfo task, String user,
			boolean silent, boolean fore, boolean back) {
		this.config = task;
		this.taskData = user;
		this.context = ctx;
		this.isSilent = silent;
		this.isForeground = fore;
		this.isBackground = back;
	}

	@Override
	public final void run() {
		try {
			// For example, "PING" gives index 2 and a PingTaskImpl built from new
			// PingTask(taskData). An unknown name makes valueOf throw IllegalArgumentException,
			// and a null name throws NullPointerException; both reach the catch below.
			switch (getTypeIndexMap()[TaskType.valueOf(this.config.taskType).ordinal()]) {
			// VIDEO (index 8) is matched but builds nothing and shows no toast.
			case 8:
				break;
			case 3:
				WebsiteTask website = new WebsiteTask(this.taskData);
				this.task = new WebsiteTaskImpl(this.context, website,
						this.isSilent, this.config, this.isForeground,
						this.isBackground);
				break;
			case 2:
				PingTask p = new PingTask(this.taskData);
				this.task = new PingTaskImpl(this.context, p, this.isSilent,
						this.config, this.isForeground, this.isBackground);
				break;
			// FTP_D and FTP_D_T (9 and 13) share a branch. Each download or upload pair below
			// likewise sends its plain and _T type to the same class.
			case 9:
			case 13:
				DnsTaskData fdt = new DnsTaskData(this.taskData);
				this.task = new FtpDownloadTest(this.context, fdt, this.isSilent,
						this.config, this.isForeground, this.isBackground);
				break;
			case 10:
			case 14:
				FtpConfig ft = new FtpConfig(this.taskData);
				this.task = new FtpUploadTest(this.context, ft, this.isSilent,
						this.config, this.isForeground, this.isBackground);
				break;
			case 11:
			case 15:
				HttpDownConfig httpd = new HttpDownConfig(this.taskData);
				this.task = new HttpDownTest(this.context, httpd, this.isSilent,
						this.config, this.isForeground, this.isBackground);
				break;
			case 12:
			case 16:
				HttpUpConfig httpu = new HttpUpConfig(this.taskData);
				this.task = new HttpUploadTask(this.context, httpu, this.isSilent,
						this.config, this.isForeground, this.isBackground);
				break;
			case 18:
				DnsConfig dt = new DnsConfig(this.taskData);
				this.task = new DnsTest(this.context, dt, this.isSilent,
						this.config, this.isForeground, this.isBackground);
				break;

			case 19:
				TracerouteTask tt = new TracerouteTask(this.taskData);
				this.task = new TracerouteTaskImpl(this.context, tt,
						this.isSilent, this.config, this.isForeground,
						this.isBackground);
				break;

			case 20:
				AppMonitorTask apt = new AppMonitorTask(this.taskData);
				this.task = new AppMonitor(this.context, apt,
						this.isSilent, this.config, this.isForeground,
						this.isBackground);
				break;
			case 21:
				DatalinkConfig dlt = new DatalinkConfig(this.taskData);
				this.task = new DatalinkTask(this.context, dlt,
						this.isSilent, this.config, this.isForeground,
						this.isBackground);
				break;
			case 22:
				NetErrTask net = new NetErrTask(this.taskData);
				this.task = new NetErrUpload(this.context, net,
						this.isSilent, this.config, this.isForeground,
						this.isBackground);
				break;
			// Types mapped to 1, 4–7, 17 or 23, and any type missing from the table (index 0), end
			// up here.
			default:
				Toast.makeText(this.context, "不支持该任务类型", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static int[] typeIndexMap = null;

	// Maps each task type to the case index used in run()
	private static int[] getTypeIndexMap() {
		// Entries that are not listed stay 0, which run() treats as unsupported.
		if (typeIndexMap == null) {
			int[] tmp = new int[TaskType.values().length];
			// Each constant has its own try, so a NoSuchFieldError for one missing constant leaves
			// only that entry at 0.
			try {
				tmp[TaskType.AppMonitor.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.Commun.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.DIAL.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.DNS.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.DataLink.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_D.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_D_T.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_U.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_U_T.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_D.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_D_T.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_U.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_U_T.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.IM.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.MEDIA.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.NetErr.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.PING.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				// Passive gets 23, and run() has no case for it.
				tmp[TaskType.Passive.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.TencentWeibo.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.Traceroute.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.VIDEO.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.WEBSITE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				// eOther gets 1, which also has no case in run().
				tmp[TaskType.eOther.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			typeIndexMap = tmp;
		}
		return typeIndexMap;
	}
}
