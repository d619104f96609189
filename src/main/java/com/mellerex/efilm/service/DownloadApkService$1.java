package com.mellerex.efilm.service;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 下载完成后跳转安装程序的广播接收者
 */
final class DownloadApkService$1 extends BroadcastReceiver {
	final DownloadApkService service;

	DownloadApkService$1(DownloadApkService paramDownloadApkService) {
		this.service = paramDownloadApkService;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			Query query = new Query();
			query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			Cursor c = dManager.query(query);
			String fileName = null ;
			if(c.moveToFirst()){
				fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			}
			if (fileName != null) {
				// 判断曾经下载过
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				if (this.service.downloadFileNames.containsKey(Long
						.valueOf(downloadId))) {
					// 跳转安装程序
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Log.d("Environment.DIRECTORY_DOWNLOADS",
							context.getExternalFilesDir(
									Environment.DIRECTORY_DOWNLOADS).getPath()
									+ "," + Environment.DIRECTORY_DOWNLOADS);
					install.setDataAndType(Uri.fromFile(new File(fileName)),
							"application/vnd.android.package-archive");
					this.service.startActivity(install);
					this.service.downloadFileNames.remove(Long
							.valueOf(downloadId));
				}
			}
		}
		this.service.stopSelf();
	}
}
