/*
 * Checks a server for a newer app version and downloads the update package. checkUpdate runs on a
 * background thread. It reads the installed versionName and calls fetchVersionInfo to post device,
 * city and account details to the version URL. It then compares the two versions with
 * compareVersions and posts dialogs back to the UI thread through runOnUiThread. A newer version
 * leads to DownloadView with the VersionInfo as an intent extra, and the VersionInfo is also
 * serialized to a private file. downloadFile streams a GET response into app-private storage and
 * reports progress to a ProgressListener, which can cancel the download.
 */
package com.mellerex.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.config.AppConfig;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.net.HttpHelper;
import com.mellerex.net.ResponseFormat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;

public class UpgradeManager {

	/**
	 * Shared by every checkUpdate call; it is created and dismissed only on the UI thread, and
	 * only when notifyIfNoUpgrade is true.
	 */
	static LoadingDialog progressDialog;
	final static String TAG = UpgradeManager.class.getSimpleName();
	
	/**
	 * Builds the request parameters and returns the parsed JSON reply, or null when the request or
	 * parsing throws, in which case the exception is only logged. The context must be an Activity
	 * because it is cast for the second telephony lookup. Without a saved last city, cityCode is
	 * sent as an empty string.
	 */
	public static VersionInfo fetchVersionInfo(Context context) {
		String url = ServerConfig.url(context, AppConfig.softVersionUrl);
		
		String cityCode = "";
		City city = ServiceFactory.getInstance().getUserSettings(context).getLastCity();
		if(city!=null){
			cityCode = city.cityCode;
		}
		
		Map<String, String> args = new HashMap<String, String>();
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		TelephonyManager telephonemanage = (TelephonyManager) ((Activity)context).getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonemanage.getDeviceId();
		args.put("imsi", imsi);
		args.put("esm", imei);
		args.put("classid", "0x0108DC90");
		args.put("method", "updateSoftVersion");
		args.put("category", "android");
		args.put("softVersion", DeviceInfo.getVersionName(context));
		args.put("cityCode", cityCode);
		args.put("phone", DeviceInfo.getModel());
		String account = ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo().account;
		args.put("testPhoneNum", account);
		
		VersionInfo versionInfo = null;
		
		try {
			versionInfo = HttpHelper.fetchParsed(url, args, 
					VersionInfo.class, ResponseFormat.JSON);
		} catch (Exception e) { Log.d(TAG, " " + e.getMessage()); }
		
		return versionInfo;
	}

	public static void checkUpdate(final Activity activity) {
		checkUpdate(activity, false);
	}	
	
	/**
	 * Returns at once, with all work done on a new thread. With notifyIfNoUpgrade true the user
	 * also gets a loading dialog and a result dialog when there is no update or the check failed;
	 * false keeps the check silent unless a newer version exists.
	 */
	public static void checkUpdate(final Activity activity,
			final boolean notifyIfNoUpgrade) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (notifyIfNoUpgrade) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog = new LoadingDialog(activity);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.setCancelable(true);
								progressDialog.setProgressText("正在检查更新，请稍候...");
							}
						});
					}
					
					//获取当前版本号
					PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					// The installed versionName is compared with the server's version, and a null
					// on either side counts as no update.
					String localVersion = info.versionName;					
	
					final VersionInfo versionInfo = fetchVersionInfo(activity);
					
					// The loading dialog is dismissed before any result dialog is posted, and only
					// if the activity is still alive and the dialog is showing.
					if (notifyIfNoUpgrade) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!activity.isFinishing() && progressDialog!=null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
					
					if((versionInfo != null) && (versionInfo.version != null) &&
						(localVersion!=null) && (compareVersions(localVersion, versionInfo.version) < 0)) {
						
						// Stored on the object so that DownloadView and the saved copy also carry
						// the installed version.
						versionInfo.localVersion = localVersion;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!(activity instanceof Activity) || !activity.isFinishing()) {
								
									String message = "";
									// 是否是强制升级
		
									if ("1".equals(versionInfo.isoptional)) {
										message = "发现新版本:V" + versionInfo.version + "，确定更新？"
												+ "\n";
									} else {
										message = "发现新版本:V" + versionInfo.version + "，只有"
												+ "更新到最新版本才能使用!" + "\n";
									}
									try {
										// Appends desc to the prompt, then round-trips the text
										// through the platform default encoding decoded as UTF-8.
										// If UTF-8 is reported unsupported, the message becomes
										// empty.
										message = new String((message + (versionInfo.desc)).getBytes(), "UTF-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
										message = "";
									}
									
									AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
											activity)
											.setIcon(
													android.R.drawable.ic_dialog_alert)
											.setTitle("升级提醒")
											.setMessage(message)
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
		
															Intent intent = new Intent(
																	activity,
																	DownloadView.class);//跳向下载的message
		
															intent.putExtra("versionInfo", versionInfo);
															activity.startActivity(intent);
		
															if (!"1"
																	.equals(versionInfo.isoptional)) {
																activity.finish();
															}
		
														}
													});
									
									
									if ("1".equals(versionInfo.isoptional)) {
										dialogBuilder.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Declining leaves a notification whose tap opens
														// DownloadView with the same VersionInfo. The app
														// icon resource id serves as both the icon and the
														// notification id, so a later notification replaces
														// an earlier one. FLAG_UPDATE_CURRENT refreshes the
														// extras of an existing PendingIntent.
														NotificationManager notificationManager = (NotificationManager) activity
																.getSystemService(Context.NOTIFICATION_SERVICE);
														
														Intent mIntent = new Intent(activity, DownloadView.class);
														mIntent.putExtra("versionInfo", versionInfo);
														PendingIntent mPendingIntent = PendingIntent.getActivity(
																activity, 0,
																mIntent,
																PendingIntent.FLAG_UPDATE_CURRENT);
														// 定义下拉通知栏时要展现的内容信息
														int icon = activity
																.getApplicationContext()
																.getApplicationInfo().icon;
														Notification notification = new Notification(
																icon,
																"发现有新版本",
																System.currentTimeMillis());
														
														setLatestEventInfo(
																		notification,
																		"发现有新版本",
																		"点击可下载最新版本升级",
																		mPendingIntent);
														notificationManager.notify(icon,
																notification);
		
													}
												});
									}
									// Not cancelable, so the user must press a button; for a
									// forced update the confirm button is the only choice.
									dialogBuilder.setCancelable(false);
									dialogBuilder.show();
								}
							}
						});
						// 保存最新版本信息
						try {
							// Runs on the worker thread right after the dialog is posted, so it
							// does not wait for the user's choice; write failures are only
							// printed.
							ObjectOutputStream stream = new ObjectOutputStream(
									activity.openFileOutput("VersionInfo", Context.MODE_PRIVATE));
							stream.writeObject(versionInfo);
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						if (notifyIfNoUpgrade) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!(activity instanceof Activity) || !activity.isFinishing()) {
										// A null versionInfo means the fetch failed; otherwise the
										// server version is not newer than the installed one.
										AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
												.setIcon(android.R.drawable.ic_dialog_alert)
												.setTitle("升级提醒")
												.setMessage(versionInfo == null ? "检查更新失败，请稍后重试！" : " 您当前院线通版本为最新版本，无需更新！")
												.setPositiveButton("确定", null);
										
										dialogBuilder.show();
									}
								}
							});
						}	
					}
				} catch (Exception e) {
					// Any failure here, such as missing package info, ends the check with only a
					// log entry and no dialog.
					Log.d(TAG, " " + e.getMessage());
				}
			}
		}.start();
	}
	
	
	
	/** Notification.setLatestEventInfo, which API 23 removed: title, text and click intent. */
	static void setLatestEventInfo(Notification notification, CharSequence title, CharSequence text, PendingIntent intent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}

	/**
	 * Splits on dots and compares part by part, treating a missing part as "0". For example, "1.2"
	 * vs "1.10" compares 2 with 10 and returns a negative value, and "1.0" vs "1" returns 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				// Numeric parts compare as numbers, so 10 ranks above 9. If either part is not a
				// number, the pair falls back to string order, e.g. "2a" before "2b".
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Returns true only when the body was written and the byte count matches any known length; an
	 * exception from the request or the write yields false. Only the file's name is used, since
	 * the data goes into the app's files directory under that name.
	 */
	public static boolean downloadFile(final Context context, String url, final File file, final ProgressListener checker) {
		
		try {
			RestTemplate restTemplate = new RestTemplate();
			return restTemplate.execute(url, HttpMethod.GET, //请求 HTTP GET
					null , //请求 HTTP Header
					new ResponseExtractor<Boolean>() { //响应
						@Override
						public Boolean extractData(ClientHttpResponse response) {
							return saveResponse(response);
						}
						
						//写数据
						private Boolean saveResponse(ClientHttpResponse response) {
							boolean result = false;
							DataOutputStream output = null;
							try {
								int totalSize = 0;
								HttpHeaders headers = response.getHeaders();
								if (headers != null) {
									// Spring reports -1 when the Content-Length header is absent,
									// which switches the success test below to "not cancelled".
									totalSize = (int)headers.getContentLength();
								}
								
								DataInputStream input = null;
								if (response.getStatusCode()==HttpStatus.OK) {
									input = new DataInputStream(response.getBody());//获取文件内容的字节流
								}

								//文件输出流
								output = new DataOutputStream(
										context.openFileOutput(file.getName(), 
												Context.MODE_WORLD_READABLE));
								byte[] buffer = new byte[1024];
								int count;
								boolean cancel = false;
								int totalRead = 0;
								int progress = -1;
								int totalCount = 0;
								// Reads until end of stream or until the listener asks to cancel.
								while(!cancel && ((count = input.read(buffer))>0)) {//读  文件内容字节流
									output.write(buffer, 0, count);//往本地写
									totalRead += count;
									// Uses long arithmetic so the product cannot overflow int. For
									// example, 1,024,000 of 2,048,000 bytes gives 50, and an
									// unknown length reports 0.
									progress = totalSize > 0 ? (int)(totalRead*100L/totalSize) : 0;
									totalCount++;
									// The listener is called on every 20th block, about every 20
									// KB with full buffers, and at 100 percent; a true return
									// stops the loop.
									if((totalCount%20==0 || progress==100) && checker!=null) {
										cancel = checker.onProgress(progress, totalRead, totalSize);// 返回true表示取消下载
									}
								}
								output.close();
								
								// Success needs either an unknown length with no cancel, or an
								// exact byte match: 2,048,000 read of 2,048,000 passes, while a
								// cancel at 50 percent fails. On success the listener gets a final
								// 100 report and the byte count is saved as the software length.
								if (totalSize < 0 ? !cancel : totalRead == totalSize) {
									if (checker!=null) {
										checker.onProgress(100, totalRead, totalSize);
									}
									result = true;
									ServiceFactory.getInstance().getUserSettings(
											context).setSoftLength(totalRead);
								} else {
									result = false;
								}
								if (cancel) {
									// A cancelled download deletes the file.
									file.delete();
								}
							} catch (Exception e) {
								Log.d(TAG, "" + e.getMessage());
							} finally {
								// Makes sure the stream is closed even when an exception skipped
								// the close above.
								if (output != null) {
									try {
										output.close();
									} catch (Exception e) {
										Log.d(TAG, "" + e.getMessage());
									}
								}
							}
							return result;
						}
					});
		
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage());
		}
		
		return false;
	}
}
