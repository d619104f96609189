/*
 * Runs one HTTP upload measurement by streaming a multipart POST whose file part is sizeMb
 * megabytes from a zero-filled buffer. start resets the counters and schedules HttpFlushTask on a
 * fresh Timer after 100 ms, then every interval ms. It then calls upload, stops the timer, and
 * derives totalTime from the times that upload's finally block stamps. The package-visible stats,
 * lastBytes, lastTime and finished fields are reachable from that task.
 */
package com.zenvilix.Task.download2;

import android.content.Context;
import android.util.Log;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpUpConfig;
import com.zenvilix.Task.download.LogSink;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HTTP方式上传测试
 */
public final class HttpUploader {

	/**
	 * 上传速率统计间隔
	 */
	private int interval = 500;
	
	/**
	 * Updraft http config
	 */
	private HttpUpConfig config;
	
	/**
	 * 统计
	 */
	HttpStats stats;
	
	/**
	 * 日志接口
	 */
	private LogSink logger = null;
	
	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 测试开始时间
	 */
	private long startTime;
	
	/**
	 * 测试结束时间
	 */
	private long endTime;
	
	/**
	 * 定时器任务
	 */
	private Timer timer;
	
	/**
	 * 周期任务
	 */
	private TimerTask task;
	
	/**
	 * 上次统计时发送的字节
	 */
	long lastBytes = 0;
	
	/**
	 * 上次统计时间
	 */
	long lastTime = 0;
	
	/**
	 * 完成标志
	 */
	boolean finished = false;
	
	public HttpUploader(Context context, HttpUpConfig config, LogSink logger) {
		this.context = context;

		this.config = config;
		this.logger = logger;
		
		stats = new HttpStats(Direction.eUp,  config);
	}
	
	/**
	 * 执行日志输出
	 */
	final void log(String msg) {
		if (logger != null) {
			logger.log(msg);
		}
	}
	
	// ---------------  上传 ----------------
	@SuppressWarnings("resource")
	private boolean upload(String uploadUrl, long fileSize) {
		String end = "\r\n";
		
		// 请求正文分割线
		String boundary = "******";
		
		// 上传文件大小(字节)
		long sizeBytes = fileSize << 10 << 10;

		HttpURLConnection conn = null;
		DataOutputStream ds = null;
		BufferedReader br = null;
		try {
			URL url = new URL(uploadUrl);
			log("开始连接服务器...");
			// The chunked streaming mode set below sends the body in chunks of up to 128 KB
			// instead of buffering it all to find its length, so a large upload does not sit in
			// memory.
			conn = (HttpURLConnection) url.openConnection();

			// 设置分块传输
			conn.setChunkedStreamingMode(128 * 1024);
			
			// 设置doOutput属性为true表示将使用此urlconnection写入数据
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 设定不使用缓存
			conn.setUseCaches(false);
			// 设定使用POST请求方式
			conn.setRequestMethod("POST");
			//设置请求头信息
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			log("连接成功, 正在上传...");
			
			// 获得输出流
			ds = new DataOutputStream(conn.getOutputStream());
			
			// 写入请求正文分割线
			ds.writeBytes("--" + boundary + end);
			
			// name: 参数名称;
			// filename: 上传到服务器的文件名
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"datafile\"; filename=\"upLoad.temp\"" + end);

			// 内容类型
			ds.writeBytes("Content-Type:application/octet-stream" + end);
			ds.writeBytes(end);

			byte[] data = new byte[1024];

			// sizeBytes is a whole number of kilobytes, so dividing by 1024 loses nothing: 3 MB
			// gives 3,072 writes of 1,024 zero bytes. Each write is counted in stats when it is
			// handed to the stream, not when the server receives it.
			for (int i = 0; i < sizeBytes / 1024; i++) {
				ds.write(data, 0, 1024);
				
				stats.addBytes(1024L);
			}
			 
			ds.writeBytes(end);
			
			ds.writeBytes("--" + boundary + "--" + end);	
			
			// Closed before the response is read: the connection closes its request stream then.
			ds.close();
			 
			// getInputStream waits for the server's reply; every line is joined without separators
			// and only logged.
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			br = new BufferedReader(isr);
			
			String line, result = "";
			 
			while ((line = br.readLine()) != null) {
			     result += line;
			}
			 
			// 输出服务器返回内容
			Log.d("http carriage", result); 
			
			/* close streams */
			is.close();
			
			return true;
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finally runs on success and after every caught exception, so finished and endTime
			// are set however upload ends.
			this.finished = true;
			endTime = System.currentTimeMillis();
			closeQuietly(br);
			closeQuietly(ds);
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return false;
	}

	/**
	 * Null-safe close that prints and swallows IOException, so one failing close does not skip the
	 * others.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行上传测试
	 * @return
	 */
	public HttpStats start() {
		// 重置数据
		stats.reset();
		lastBytes = 0;
		lastTime = 0;
		finished = false;
		
		// startTime is stamped before the connection opens, so totalTime includes connection setup
		// and reading the reply.
		startTime = System.currentTimeMillis();
		endTime = 0;
		
		try {
			timer = new Timer();
			// 每次测试使用新的定时任务，已调度过的任务不能再次调度
			task = new HttpFlushTask(this);
			timer.schedule(task, 100, interval);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 上传文件
		stats.hasSucceeded = upload(config.url, config.sizeMb);
		
		try {
			timer.purge();
			timer.cancel();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 时间相关统计
		if (endTime > startTime) {
			stats.totalTime = endTime - startTime;
		}	
		
		stats.finish();
		
		return stats;
	}	
}
