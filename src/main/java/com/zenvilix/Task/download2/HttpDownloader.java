/*
 * Runs one timed HTTP download measurement. start resets state and schedules a timeout task and a
 * speed task on a fresh Timer. download then checks the URL with one GET, starts threadCount
 * DownloadThreads that all count into the shared stats, and polls them every 100 ms until all
 * report finished. HttpCancelTask calls stop when config.timeout elapses, which flags every thread
 * and cancels the timer. HttpSpeedTask reads finished, startTime, stats and speedMeter from the
 * timer thread.
 */
package com.zenvilix.Task.download2;

import android.content.Context;
import android.util.Log;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpDownConfig;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.download.LogSink;
import com.zenvilix.util.RangeHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HTTP方式下载测试
 */

public final class HttpDownloader {

	/**
	 * 下载速率统计工具
	 */
	RangeHelper speedMeter = new RangeHelper(false);

	/**
	 * HTTP下载任务设置
	 */
	HttpDownConfig config;

	/**
	 * 统计
	 */
	HttpStats stats;

	/**
	 * 下载文件的url
	 */
	URL url;

	/**
	 * 文件大小
	 */
	int contentLength;

	/**
	 * 测试开始时间
	 */
	long startTime;

	/**
	 * 测试结束时间
	 */
	private long endTime;

	/**
	 * 完成标志
	 */
	boolean finished = false;

	/**
	 * 定时器任务
	 */
	private Timer timer;

	/**
	 * 定时任务: 下载超时，中断下载
	 */
	private TimerTask timeoutTask;

	/**
	 * 周期任务: 测量下载速率
	 */
	private TimerTask speedTask;

	/**
	 * 日志接口
	 */
	private LogSink logger = null;	

	/**
	 * 下载线程列表
	 */
	private List threads = new ArrayList();

	/**
	 * 停止请求标志
	 */
	private volatile boolean stopRequested = false;

	public HttpDownloader(Context context, HttpDownConfig config, LogSink logger) {

		this.config = config;
		this.logger = logger;

		stats = new HttpStats(Direction.eDown, config);
	}

	/**
	 * 执行日志输出
	 */
	void log(String msg) {
		if (logger != null) {
			logger.log(msg);
		}
	}

	private boolean download(String uri, int threadNum) {

		boolean success = false;
		HttpURLConnection conn = null;

		try {
			log("开始连接服务器...");
			this.url = new URL(uri);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);

			// Anything but 200 fails the run before any thread starts; a 206 reply counts as
			// failure too.
			if (conn.getResponseCode() != 200) {
				log("连接服务器失败!");
				this.finished = true;
				return false;
			}

			// 从服务器获得下载文件的总长度
			int filelength = conn.getContentLength();

			// 连接失败
			if (filelength < 0) {
				// getContentLength gives -1 when the length is unknown, for example on a chunked
				// reply, and such a run fails.
				this.finished = true;
				return false;
			}

			log("连接成功, 下载文件大小: " + JobUtil.formatSize(filelength));

			this.contentLength = filelength;

			log("开始下载,下载线程数为: " + threadNum);

			// startTime is stamped only after the probe succeeds, so connection setup is left out
			// of totalTime.
			startTime = System.currentTimeMillis();

			// 启动下载线程
			for (int i = 0; i < threadNum; i++) {
				DownloadThread thread = new DownloadThread(this, i);
				// Checking stopRequested and starting each thread under the threads lock means a
				// stop arriving mid-loop blocks every later thread, and stop's loop sees each
				// thread already added.
				synchronized (threads) {
					if (stopRequested) {
						break;
					}
					threads.add(thread);

					thread.start();
				}
			}

			// 等待全部线程结束
			boolean threadsFinished;
			do {
				threadsFinished = this.allThreadsDone();

				if (!threadsFinished) {
					JobUtil.sleep(100);
				}

			} while (!threadsFinished);

			success = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();

			log("连接服务器失败!");
		} catch (IOException e) {
			e.printStackTrace();

			log("连接服务器失败!");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Setting finished here also stops HttpSpeedTask from taking more samples.
		this.finished = true;
		endTime = System.currentTimeMillis();
		return success;
	}

	private boolean allThreadsDone() {
		// An empty list counts as done, for example when stop arrived before the first thread was
		// added.
		for (int i = 0; i < threads.size(); i++) {
			DownloadThread f = (DownloadThread) threads.get(i);

			if (!f.isFinished()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 执行测试
	 * 
	 * @return
	 */
	public HttpStats start() {
		stats.reset();
		speedMeter.reset();

		finished = false;
		stopRequested = false;
		startTime = 0;
		endTime = 0;

		try {
			Log.i("HttpDownObject", "开始时间:" + System.currentTimeMillis() + ","
					+ config.timeout);

			timer = new Timer();
			// 每次测试使用新的定时任务，已调度过的任务不能再次调度
			timeoutTask = new HttpCancelTask(this);
			speedTask = new HttpSpeedTask(this);
			timer.schedule(timeoutTask, config.timeout);

			timer.schedule(speedTask, 100, 33);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 下载文件
		stats.hasSucceeded = this.download(config.url, config.threadCount);

		// 时间相关统计
		if (endTime > startTime) {
			stats.totalTime = endTime - startTime;
		}

		try {
			timer.cancel();
			timer.purge();
		} catch (Exception e) {
			e.printStackTrace();
		}

		stats.finish();

		return stats;
	}

	// 停止全部下载线程并取消定时器
	public void stop() {
		synchronized (threads) {
			stopRequested = true;
			for (int i = 0; i < threads.size(); i++) {
				try {
					DownloadThread f = (DownloadThread) threads.get(i);
					f.requestStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Runs on the timer thread when called by HttpCancelTask; java.util.Timer allows
		// cancelling from inside one of its own tasks.
		try {
			timer.cancel();
			timer.purge();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
