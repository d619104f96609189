package com.mellerex.efilm.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.d.a.a.a.e;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("InlinedApi")
public class DownloadApkService extends Service {

	private DownloadManager downloadManager;// 系统下载管理对象
	private BroadcastReceiver downloadReceiver;// 下载完成广播接收者
	private long downloadId;// 当前下载id
	private HashMap<Long, String> pendingDownloads = new HashMap<Long, String>();// 下载任务hash表
	private String apkUrl = "";// 下载客户端的url地址
	private String fileName = "";// 下载入库文件名称
	private boolean receiverRegistered = false;// 是否已注册下载完成广播

	/**
	 * 开始下载文件
	 */
	private void startDownload() {
		try {
			if (!isStorageAvailable()) {
				throw new Exception("no sd card");
			}
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			String encodeUrl = encodeUrl(apkUrl);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodeUrl));

			request.setMimeType("application/vnd.android.package-archive");// 设置下载文件类型
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					getFileName());// 设置下载文件保存到sd卡的路径

			downloadId = downloadManager.enqueue(request);
			pendingDownloads.put(downloadId, getFileName());  //将当前的id，放入下载任务表中
		} catch (Exception e) {
			if (pendingDownloads.containsKey(downloadId)) {
				pendingDownloads.remove(downloadId);
			}
			Toast.makeText(getApplication(), "下载出现问题，将为您转到浏览器，请您手动下载app", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(encodeUrl(apkUrl));
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			apkUrl = "";
		}
	}

	/**
	 * 获取下载文件名称,优先使用指定的名称,否则取url最后一段
	 */
	private String getFileName() {
		return !e.a(fileName) ? fileName : apkUrl.substring(
				apkUrl.lastIndexOf("/") + 1, apkUrl.length());
	}

	/**
	 * 删除已存在的文件
	 */
	private void deleteExistingFile() {
		File file = new File(
				Environment.getExternalStorageDirectory() + "/download/" + getFileName());
		if (file.exists()) {
			Log.i("down", "----delete file");
			file.delete();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			Log.i("down", "----no file");
		}
	}

	/**
	 * 对特殊字符进行encode编码下载
	 */
	public String encodeUrl(String url) {
		String[] span = url.split("/");
		for (int i = 1; i < span.length; i++) {
			try {
				span[i] = URLEncoder.encode(span[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			span[0] += "/" + span[i];
		}
		String lastSpan = span[0];
		return lastSpan.replaceAll("\\+", "%20");
	}

	/**
	 * 判断SD卡
	 */
	public boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| !Environment.isExternalStorageRemovable()) {
			return true;
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
			// 抛出异常忽略
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager dm = (DownloadManager) context	.getSystemService(Context.DOWNLOAD_SERVICE);
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
					Cursor c = dm.query(query);
					String fileName = null;
					if (c.moveToFirst()) {
						fileName = c.getString(c.getColumnIndex("local_filename"));
					}
					// 如果apk下载成功
					if (fileName != null) {
						long tmpDownloadId = intent.getLongExtra(
								DownloadManager.EXTRA_DOWNLOAD_ID, 0);
						if (pendingDownloads.containsKey(tmpDownloadId)) {
							Intent promptInstall = new Intent(
									Intent.ACTION_VIEW);
							promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							promptInstall
									.setDataAndType(
											Uri.fromFile(new File(fileName)),
											"application/vnd.android.package-archive");
							startActivity(promptInstall);
							pendingDownloads.remove(tmpDownloadId);
						}
					}
				}
				stopSelf();
			}
		};
		if (!receiverRegistered) {
			registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			receiverRegistered = true;
		}
		if (intent == null) {
			stopSelf();
		} else {
			String assignUrl = intent.getStringExtra("apkUrl");
			fileName = intent.getStringExtra("name");
			if (assignUrl == null || "".equals(assignUrl)) {
				stopSelf();
			} else if (assignUrl.equals(apkUrl)) {
				Toast.makeText(this, getFileName() + "正在下载中",Toast.LENGTH_SHORT).show();
			} else {
				apkUrl = assignUrl;
				deleteExistingFile();
				startDownload();
			}
		}
		return Service.START_STICKY;
	}
}
