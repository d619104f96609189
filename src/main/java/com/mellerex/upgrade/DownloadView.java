/*
 * Downloads an update APK described by a VersionInfo and reports progress both on screen and in a
 * custom notification. On success it launches the system package installer. The VersionInfo comes
 * from the intent extra or, failing that, from an object file in private storage. onCreate must
 * run deleteOldApk and initViews before starting DownloadTask, because the task reads apkFile and
 * the progress views, and the handler uses the notification objects. Each progress callback from
 * UpgradeManager.downloadFile feeds two paths: publishProgress drives the on-screen bar, and
 * sendProgress posts the percent to the handler, which redraws the notification. Cancelling sets a
 * volatile flag, which the listener returns to ask the download to stop.
 */
package com.mellerex.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.AppSecurity;
import com.mellerex.efilm.R;

import java.io.File;
import java.io.ObjectInputStream;

public class DownloadView extends Activity{
	private static String TAG = "DownloadView";
	private ProgressBar progressBar;
	private TextView progressText;
	private DownloadTask downloadTask;
	private File apkFile ;
	private TextView serverDesc;
	private VersionInfo versionInfo;
	private NotificationManager notificationManager;
	private Notification notification = new Notification();
	private Button cancelButton;
	private RemoteViews remoteViews;
	private PendingIntent contentIntent;
	/**
	 * arg1 encodes the state: -1 is failure, 0 to 99 is progress, 100 is done, and other values
	 * are ignored. Nothing happens once the task is cancelled, so late messages cannot re-post a
	 * notification the cancel button removed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (downloadTask != null && !downloadTask.cancelled) {
				if (msg.arg1 < 0) {
					// contentIntent reopens this activity without extras, so tapping the failure
					// notice runs onCreate again and restarts the download from the saved
					// VersionInfo.
					UpgradeManager.setLatestEventInfo(notification, getString(R.string.app_name), "下载失败,点击可重新下载" , contentIntent);
					Toast.makeText(getApplicationContext(), "请检查您的网络情况，确保网络通畅" , Toast.LENGTH_LONG).show();
					notificationManager.notify(R.drawable.ic_launcher, notification);
				} else if (msg.arg1 < 100) {
					remoteViews.setProgressBar(R.id.pb, 100, msg.arg1, false);
					remoteViews.setTextViewText(R.id.tv, "下载" + msg.arg1 + "%");
					notificationManager.notify(R.drawable.ic_launcher, notification);
				} else if (msg.arg1 == 100) {
					remoteViews.setTextViewText(R.id.tv, "下载完成");
					notificationManager.cancel(R.drawable.ic_launcher);
				}
			}
		}
	};
	
	
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Volatile because the cancel click writes it on the main thread while onProgress reads it
		 * on the download thread.
		 */
		private volatile boolean cancelled ;
		protected Boolean doInBackground(String... params) {
			return downloadApk(params);
		}
		protected Boolean downloadApk(String... params) {
			// Spaces are stripped from the path, so "a b.apk" becomes "ab.apk"; a null path
			// becomes an empty string.
			String serverPath = (params[0] != null) ? params[0].replaceAll(" ", "") : "";
			// Per ProgressListener, returning true stops the download, so the cancel flag takes
			// effect at the next callback.
			boolean downloadResult = UpgradeManager.downloadFile( DownloadView.this,  serverPath, apkFile, new ProgressListener() {
				@Override
				public boolean onProgress(int percent, int secondes, int totalBytes) {
					publishProgress( percent, secondes, totalBytes);
					sendProgress( percent );
					return cancelled;
				}
			});
			if( !downloadResult ){
				// -1 makes the handler show the failure notice, unless the user has already
				// cancelled.
				sendProgress( -1 );
			}
			return downloadResult;
		}
		
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility( View.VISIBLE );
			progressText.setText("开始下载...");
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			 onDownloadFinished( result );
		}
		
		/**
		 * Success hands the downloaded file to the installer in a new task. The activity finishes
		 * either way.
		 */
		public void onDownloadFinished( Boolean result ){
			if( result ){
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");  
				 startActivity(intent);
			}
			finish();
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgressUI( values );
		}
		/**
		 * values holds percent, bytes so far and total bytes, and KB uses integer division. For
		 * example, 512000 of 1024000 at 50 shows "已下载500K/1000K   50%".
		 */
		protected void updateProgressUI(Integer... values) {
			Log.v("", "ldx:已下载" + values[1]/ 1024 + "K/" + values[2] / 1024 + "K   " + values[0] + "%" );
			progressBar.setProgress( values[0] );
			progressText.setText("已下载" + values[1]/ 1024 + "K/" + values[2] / 1024 + "K   " + values[0] + "%");
		}
	}
	
	/**
	 * Any read or cast failure is printed and leaves versionInfo null, so onCreate then starts
	 * nothing.
	 */
	private void loadVersionInfo(){
		try {
			final ObjectInputStream inObjectStream = new ObjectInputStream(openFileInput("VersionInfo"));
			try {
				versionInfo = (VersionInfo) inObjectStream.readObject();
			} finally {
				inObjectStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);  
		 setContentView(R.layout.upgrade_progress_update);  
	  
		 versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionInfo");
		 // The fallback covers relaunches from the notification, whose intent carries no extras.
		 if( versionInfo == null ){
			loadVersionInfo();
		 }
		 //获取控件  获取传递的数据
		 if( versionInfo != null ){
			 // This also assigns apkFile, which the task downloads into, so it must come before
			 // execute.
			 deleteOldApk();
			 initViews();
			 downloadTask = new DownloadTask();  
			 downloadTask.execute(versionInfo.path);
		 }
	}
	
	private void sendProgress( int percent ){
		Message msg = Message.obtain();
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}
	
	private void deleteOldApk(){
	     //新建文件
		try {
			// The target is always <package>.apk in the files directory, so any earlier download
			// is removed before writing again.
			String fileName = getPackageName() + ".apk";
			apkFile = new File( getFilesDir(), fileName );
			//判断文件是否存在，存在即删除
			if( apkFile.exists() ){
				apkFile.delete();
				Log.i(TAG, "file is deleted");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
	
	private void initViews(){
		 progressBar = (ProgressBar) findViewById( R.id.download_progress );
		 
		 cancelButton = (Button) findViewById(R.id.btn_cancel);
		 cancelButton.setOnClickListener(cancelClickListener);
		 // "0" marks a mandatory update: the cancel button is hidden, and onBackPressed ignores
		 // back.
		 if("0".equals(versionInfo.isoptional)){
			cancelButton.setVisibility(View.GONE);
		 }
		 
		 serverDesc = (TextView) findViewById(R.id.server_des);
		 progressText = (TextView) findViewById( R.id.progress_text );
		  
		 TextView updateDescTv = (TextView) findViewById(R.id.updateDesc);
		 StringBuilder updateDesc = new StringBuilder();
	     updateDesc.append("当前版本：").append(versionInfo.localVersion).append("\n");
	     updateDesc.append("服务器版本：").append(versionInfo.version);
	     updateDescTv.setText(updateDesc);
		 serverDesc.setText( versionInfo.desc );
		  
		 notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		 remoteViews = new RemoteViews(getPackageName(), R.layout.upgrade_progress_notice);
		 // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across launches.
		 contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,DownloadView.class), PendingIntent.FLAG_UPDATE_CURRENT);
		 notification.contentView = remoteViews;
		 notification.contentIntent = contentIntent;
		 notification.icon = R.drawable.ic_launcher;
		 remoteViews.setImageViewResource(R.id.image, R.drawable.ic_launcher);
	}
	
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				// The activity closes at once, but the background download only stops when the
				// next progress callback returns the flag.
				finish();
				if ( downloadTask != null ) {
					downloadTask.cancelled = true;
				}
				notificationManager.cancel(R.drawable.ic_launcher);
				break;
			}

		}
	};
	
	@Override
	public void onBackPressed() {
		 // Without version info back works normally. An optional update moves the task to the
		 // background and the download keeps running. A mandatory one ("0") swallows the press.
		 if( versionInfo == null ){
			 super.onBackPressed();
		 } else if(!"0".equals(versionInfo.isoptional)){
			 moveTaskToBack(true);
		 }

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when the installer is launched after a successful
		// download.
		AppSecurity.warnIfFakeApp(this);
	}
}
