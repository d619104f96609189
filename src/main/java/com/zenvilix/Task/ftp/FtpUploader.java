/*
 * Measures FTP upload by sending a generated file of fileSizeMb megabytes. startUpload resets the
 * result and timing fields, creates a fresh Timer, runs runUpload on the calling thread and then
 * calls stopTimer to record duration and cancel the timer. runUpload connects with up to three
 * attempts, builds the file on external storage and uploads it through a transfer listener.
 * ReportTask, CheckTask and TransferListener each hold this uploader and use its package-private
 * fields.
 */
package com.zenvilix.Task.ftp;

import android.os.Environment;

import com.zenvilix.Task.FtpUploadConfig;
import com.zenvilix.Task.TransferDirection;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

public final class FtpUploader {
	boolean finished;
	private LogListener listener;
	FTPClient client;
	FtpUploadConfig config;
	FtpResult result;
	long sentBytes;
	long totalBytes;
	private Timer timer;
	private long startMs;
	private long endMs;
	private TimerTask reportTask;
	private TimerTask checkTask;
	private int pollIntervalMs;
	private FTPDataTransferListener transferListener;

	public FtpUploader(FtpUploadConfig ftpUploadConfig, LogListener log) {
		this.finished = false;
		this.listener = null;
		this.client = null;
		this.sentBytes = 0L;
		this.totalBytes = 0L;
		this.pollIntervalMs = 1000;
		this.reportTask = new ReportTask(this);
		this.checkTask = new CheckTask(this);
		this.transferListener = new TransferListener(this);
		this.config = ftpUploadConfig;
		this.listener = log;
		this.result = new FtpResult(TransferDirection.eUp, ftpUploadConfig);
	}

	final void log(String message) {
		if (this.listener != null) {
			listener.onLog(message);
		}
	}

	/**
	 * Returns true only after both connect and login succeed; each caught exception yields false,
	 * and the client is left in whatever state the failure left it.
	 */
	private boolean connectAndLogin(FTPClient client) {
		try {
			log("\u5f00\u59cb\u8fde\u63a5\u670d\u52a1\u5668\uff1a" + this.config.host + ":" + this.config.port);
			client.connect(this.config.host, this.config.port);
			log("\u8fde\u63a5\u6210\u529f\uff0c\u5f00\u59cb\u767b\u5f55\uff1a" + this.config.user);
			client.login(this.config.user, this.config.password);
			client.setCharset("utf8");
			log("\u767b\u5f55\u6210\u529f\uff0c\u5f00\u59cb\u4e0a\u4f20...");
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			log("");
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		} catch (FTPException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * duration is written only when endMs is later than startMs; while both are still 0, as
	 * startUpload leaves them, duration keeps its reset value. Timer errors are printed and
	 * dropped.
	 */
	final void stopTimer() {
		if (this.endMs > this.startMs) {
			this.result.duration = (this.endMs - this.startMs);
		}
		try {
			this.timer.purge();
			this.timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void runUpload() {
		// Starts at 1 and is set to 0 by each caught exception; a connection that never succeeds
		// returns early with 1 still in place.
		this.result.resultCode = 1;
		try {
			this.client = new FTPClient();
			// The pre-decrement allows three attempts: 3 becomes 2 (second try), 2 becomes 1
			// (third try), then 1 becomes 0 and the loop stops.
			int retries = 3;
			boolean connected = false;
			do {
				connected = connectAndLogin(this.client);
			} while ((!connected) && (--retries > 0));
			if (!connected) {
				return;
			}
			File file = createUploadFile();
			this.client.upload(file, this.transferListener);
			this.client.disconnect(true);
			// Clearing the reference after a normal disconnect keeps the finally block from
			// disconnecting a second time.
			this.client = null;
		} catch (IllegalStateException e) {
			this.result.resultCode = 0;
			e.printStackTrace();
		} catch (IOException e) {
			this.result.resultCode = 0;
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			this.result.resultCode = 0;
			e.printStackTrace();
		} catch (FTPException e) {
			this.result.resultCode = 0;
			e.printStackTrace();
		} catch (FTPDataTransferException e) {
			this.result.resultCode = 0;
			e.printStackTrace();
		} catch (FTPAbortedException e) {
			this.result.resultCode = 0;
			e.printStackTrace();
		} finally {
			// Runs after exceptions and after the early return, disconnecting the client and
			// ignoring any error.
			if (this.client != null) {
				try {
					this.client.disconnect(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.client = null;
			}
		}
	}

	// Creates (or resizes) the upload file on external storage; size is configured in MB
	private File createUploadFile() {
		// Megabytes become bytes through two shifts of 10; for example 5 gives 5 × 1024 × 1024 =
		// 5,242,880.
		long sizeBytes = this.config.fileSizeMb << 10 << 10;
		File file = null;
		try {
			String path = Environment.getExternalStorageDirectory() + "/FtpUpLoadfile";
			file = new File(path);
			// A file that already has the right length is reused with its contents unchanged;
			// otherwise its length is set to sizeBytes.
			if (!file.exists() || file.length() != sizeBytes) {
				file.createNewFile();
				RandomAccessFile raf = new RandomAccessFile(path, "");
				raf.setLength(sizeBytes);
				raf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned even if creating or sizing it failed.
		return file;
	}

	public final FtpResult startUpload() {
		this.result.reset();
		this.finished = false;
		this.totalBytes = 0L;
		this.timer = new Timer();
		this.startMs = 0L;
		this.endMs = 0L;
		runUpload();
		stopTimer();
		return result;
	}

}
