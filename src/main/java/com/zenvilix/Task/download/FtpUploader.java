/*
 * Runs one timed FTP upload measurement and shares its state with FtpListener, FtpSpeedTask and
 * FtpFlushTask through package-visible fields. runTest resets those fields and builds a new Timer
 * with fresh tasks. uploadFile then connects, prepares a file of sizeMb megabytes and blocks in
 * upload, while the listener schedules both tasks on the first started callback. The speed task
 * samples every interval ms, and the flush task aborts the transfer after config.delayMs.
 * finishTimers derives totalTime and stops the timer; the transfer thread and the timer thread
 * both write these fields.
 */
package com.zenvilix.Task.download;

import android.content.Context;
import android.os.Environment;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

/**
 * FTP上传
 */

public final class FtpUploader {

	/**
	 * FTP连接
	 */
	FTPClient connection;

	/**
	 * FTP 测试设置
	 */
	FtpConfig config;

	/**
	 * 统计
	 */
	TestResult stats;

	/**
	 * 上传速率统计间隔
	 */
	int interval = 1000;

	/**
	 * 测试开始时间
	 */
	long startTime;

	/**
	 * 测试结束时间
	 */
	long endTime;

	/**
	 * 定时器任务
	 */
	Timer timer;

	/**
	 * 完成标志
	 */
	boolean finished = false;

	/**
	 * 上次统计时发送的字节
	 */
	long lastBytes = 0;

	/**
	 * 上次统计时间
	 */
	long lastTime = 0;

	/**
	 * 定时任务: 到达设定时长后结束传输
	 */
	TimerTask stopTask;

	/**
	 * 周期任务: 测量上传速率
	 */
	TimerTask speedTask;

	/**
	 * 文件传输监听器
	 */
	private FTPDataTransferListener listener = new FtpListener(this);

	/**
	 * 日志接口
	 */
	private LogSink logger = null;

	public FtpUploader(Context context, FtpConfig cfg, LogSink log) {

		this.config = cfg;
		this.logger = log;

		stats = new TestResult(Direction.eUp, cfg);
	}

	/**
	 * 执行日志输出
	 */
	void log(String msg) {
		if (logger != null) {
			logger.log(msg);
		}
	}

	private boolean connectAndLogin(FTPClient ftp) {

		try {
			log("开始连接服务器：" + config.host + ":" + config.port);
			ftp.connect(config.host, config.port);

			log("连接成功，开始登录：" + config.user);
			ftp.login(config.user, config.password);

			ftp.setCharset("utf8");

			log("登录成功，开始上传...");
			return true;

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			log("连接失败！");
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		}

		return false;
	}

	// 执行上传
	private void uploadFile() {
		// 开始上传
		stats.state = 1;

		try {
			connection = new FTPClient();

			boolean connected = false;

			// The do-while makes at most three attempts on the same client: with tryTimes 3 there
			// is a first attempt, 2 and 1 pass the check for two more, and reaching 0 ends the
			// loop.
			int tryTimes = 3;

			do {
				connected = connectAndLogin(connection);

			} while (!connected && --tryTimes > 0);

			if (!connected) {
				return;
			}

			File file = prepareFile();
			if (file == null) {
				stats.state = 0;
				return;
			}
			// Blocks until the transfer ends, fails or is aborted by FtpFlushTask; progress and
			// timing arrive through the listener.
			connection.upload(file, listener);

			// 在上传完毕，或主动停止后，执行退出
			connection.disconnect(true);
			connection = null;

		} catch (IllegalStateException e) {
			stats.state = 0;
			e.printStackTrace();
		} catch (IOException e) {
			stats.state = 0;
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			stats.state = 0;
			e.printStackTrace();
		} catch (FTPException e) {
			stats.state = 0;
			e.printStackTrace();
		} catch (FTPDataTransferException e) {
			stats.state = 0;
			e.printStackTrace();
		} catch (FTPAbortedException e) {
			stats.state = 0;
			e.printStackTrace();
		} finally {
			// connection is still set here only when an exception skipped the clearing above, so
			// this closes the client on those paths.
			FTPClient conn = connection;
			if (conn != null) {
				try {
					conn.disconnect(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				connection = null;
			}
		}
	}

	/**
	 * 创建相应大小的上传文件
	 */
	private File prepareFile() {

		// sizeMb << 10 << 10 is sizeMb × 1,048,576, so sizeMb 10 gives 10,485,760 bytes.
		long bytes = config.sizeMb << 10 << 10;

		File outFile = null;

		try {
			String filename = Environment.getExternalStorageDirectory()
					+ "/FtpUpLoadfile";

			outFile = new File(filename);

			// An existing file of the right length is reused across runs; otherwise setLength
			// grows or cuts it to size.
			if (!outFile.exists() || outFile.length() != bytes) {
				outFile.createNewFile();
				RandomAccessFile out = new RandomAccessFile(filename, "rw");
				try {
					out.setLength(bytes);
				} finally {
					out.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			outFile = null;
		}

		return outFile;
	}

	/**
	 * 执行测试
	 * 
	 * @return
	 */
	public TestResult runTest() {
		stats.reset();

		finished = false;
		// Zeroing lastTime makes the first speed tick record only a baseline.
		lastTime = 0;

		timer = new Timer();
		// 每次测试使用新的定时任务，已调度过的任务不能再次调度
		stopTask = new FtpFlushTask(this);
		speedTask = new FtpSpeedTask(this);
		startTime = 0;
		endTime = 0;

		uploadFile();

		finishTimers();

		stats.finish();

		return stats;
	}

	final void finishTimers() {
		// If no transfer started, both times are 0 and totalTime is left unchanged.
		if (endTime > startTime) {
			stats.totalTime = endTime - startTime;
		}

		try {
			timer.purge();
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
