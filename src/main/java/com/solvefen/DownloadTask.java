package com.solvefen;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at url to external storage as appName.apk: progress text as 901001, the file's
 * path as 901002, a failure as 901003.
 */
final class DownloadTask implements Runnable {
	private final Context context;
	private final Handler handler;
	private final String url;
	private final String appName;

	DownloadTask(Context context, Handler handler, String url, String appName) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.appName = appName;
	}

	@Override
	public void run() {
		FileOutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			File file = new File(Environment.getExternalStorageDirectory(), appName + ".apk");
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n, read = 0;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				read += n;
				if (total > 0) {
					handler.sendMessage(handler.obtainMessage(901001, "已下载" + read * 100L / total + "%"));
				}
			}
			out.close();
			in.close();
			handler.sendMessage(handler.obtainMessage(901002, file.getAbsolutePath()));
		} catch (Exception e) {
			try {
				if (out != null) out.close();
			} catch (Exception e2) { }
			handler.sendMessage(handler.obtainMessage(901003));
		}
	}
}
