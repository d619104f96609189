/*
 * Checks whether an external payment client app is installed and current, offers to download and
 * install its package when needed, and otherwise launches its payment activity with the order
 * details given to the constructor. checkUpdate reads the installed version and runs an
 * UpdateRequestTask on a background thread. That task, and the DownloadTask started by
 * downloadApk, report back through the handler field, whose message codes drive the dialogs,
 * retries and launches. The progress dialog, the optional flag and the download URL are state
 * shared between the handler cases and the dialog buttons. The context must be an Activity,
 * because launches use startActivityForResult.
 */
package com.solvefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public final class UpdateManager {
	String partnerOrderId;
	String orderId;
	String txnAmount;
	String rating;
	String goodsName;
	String goodsCount;
	String sig;
	Context context;
	/**
	 * "0" means the update is mandatory; it is set from the server reply, forced to "0" on a
	 * forced upgrade, and read by the cancel button.
	 */
	String optionalFlag = "";
	/**
	 * Set from the URL field of a successful reply and reused by the confirm button and by
	 * download retries.
	 */
	String downloadUrl = "";
	ProgressDialog progressDialog;
	String productNo = "";
	String partnerId;
	String partnerName;
	String supplyOrgCode1;
	String supplyOrgCode2;
	String supplyOrgCode3;
	String supplyOrgCode4;
	/**
	 * True only after checkUpdate finds the client package; it picks the dialog text and decides
	 * whether cancelling can still start a payment.
	 */
	boolean installed = false;
	/**
	 * Counts download attempts and is never reset, so the retry limit applies over the whole life
	 * of this object.
	 */
	int retryCount = 1;
	int requestCode;
	int payType;
	String versionName; // 当前版本号   

	public UpdateManager(String partnerId, String partnerName, 
			String supplyOrgCode1, String supplyOrgCode2, String supplyOrgCode3, String supplyOrgCode4,
			String productNo, 
			String partnerOrderId, String orderId, String txnAmount, String rating, 
			String goodsName, String goodsCount, String sig, 
			Context context, int requestCode)
	{
		this.partnerId = partnerId;
		this.partnerName = partnerName;
		this.supplyOrgCode1 = supplyOrgCode1;
		this.supplyOrgCode2 = supplyOrgCode2;
		this.supplyOrgCode3 = supplyOrgCode3;
		this.supplyOrgCode4 = supplyOrgCode4;
		this.productNo = productNo;
		this.partnerOrderId = partnerOrderId;
		this.orderId = orderId;
		this.txnAmount = txnAmount;
		this.rating = rating;
		this.goodsName = goodsName;
		this.goodsCount = goodsCount;
		this.sig = sig;
		this.context = context;
		this.requestCode = requestCode;
		// Sent as TYPE in every launch bundle.
		payType = 1;
	}

	/**   
	 * 显示进度条 
	 *    
	 * @param downloadFlag
	 *            true:显示后台下载进度
	 * 			  false:不显示后台下载进度
	 */    
	final void showProgressDialog(boolean downloadFlag) {   
		// Each call creates a new dialog and overwrites the field, so the handler can only dismiss
		// the most recent one.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		// For downloads the message starts empty and is filled in by later progress messages.
		if(!downloadFlag){
			progressDialog.setMessage("请稍候...");   
		}
		progressDialog.show();
	}   

	/**   
	 * 向后台请求数据，并进行处理以判断是否需要进行更新 
	 */    
	public final void checkUpdate() {    

		try {
			PackageManager pm = context.getPackageManager();
			// The version read here belongs to the client package, not to this app; if that
			// package is missing, installed stays false and 1.0.0 is reported instead.
			PackageInfo pi = pm.getPackageInfo("com.evlevio.bestpayclientlite", PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName.toString();
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1.0.0";
		}

		//显示进度条
		showProgressDialog(false);
		//新建线程
		Thread thread = new Thread(new UpdateRequestTask(context, handler, versionName));
		//启动线程
		thread.start();
	}   

	/**   
	 *    
	 * @param URL 下载地址
	 * @param appName 应用名称
	 */    
	public final void downloadApk(String URL, String appName) {   
		// Without an SD card the download never starts and only a notice is shown, so no download
		// messages reach the handler.
		if (SdCardUtil.isSdCardAvailable()) {
			//新建线程
			Thread thread = new Thread(new DownloadTask(context, handler, URL, appName));
			//启动线程
			thread.start();    
		} else {
			//未检测到sd卡
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示").setMessage("未检测到sd卡，更新取消").setNegativeButton(
					"确定", new DialogInterface.OnClickListener() {        
						@Override
						public void onClick(DialogInterface dialog, int which) {   
							dialog.dismiss();
						}
					});
			//显示dialog
			builder.create().show();
		}   
	}

	/**
	 * The handler is created while the object is built, so it binds to that thread's Looper. The
	 * manager must therefore be constructed on a thread that has one, normally the UI thread, for
	 * the background tasks' messages to arrive.
	 */
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {    
			super.handleMessage(msg);    
			Bundle bundle;
			String updateTip;
			String forceUpgrade;
			switch (msg.what) {    
			// 11026 carries the parsed reply, and UpdateRequestTask.parseResponse gives every key
			// used below a value ("" when absent), so these getString calls do not return null.
			case 11026:
				//关闭进度框
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				bundle = msg.getData();  

				if (bundle.getString("ERRORCODE").equals("000000")) { // 返回码正确
					// 强制升级标识，1为强制升级
					forceUpgrade = bundle.getString("FORCEUPGRADE");

					// 是否可选升级标识，0为必须升级
					optionalFlag = bundle.getString("ISOPTIONAL"); 

					// URL下载地址
					downloadUrl = bundle.getString("URL");

					// 最新的版本号
					String newVersionName = bundle.getString("VERSION");

					// The server version is passed first and the installed one second.
					boolean isNew = VersionComparator.isNewer(newVersionName, versionName); 
					// A forced upgrade overrides the server's optional flag, so the cancel button
					// below only closes the dialog.
					if(forceUpgrade.equals("1")){
						optionalFlag = "0";
					}
					// Example: installed 2.0.0, server 2.1.0 and FORCEUPGRADE 0, with isNewer
					// true, shows this dialog; if isNewer is false and there is no force, the else
					// branch launches payment at once.
					if(forceUpgrade.equals("1") || isNew){
						//弹出升级对话框
						updateTip = optionalFlag.equals("0") ? "翼支付专业版有新版本，您需要升级后才能正常使用。" : "检测到新版本，是否升级?";  
						// When the client is not installed, the install prompt replaces either
						// update text.
						updateTip = installed ? updateTip : "检测到您的手机尚未安装翼支付专业版，您需要下载安装后才能正常使用。";
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								context);
						dialog.setTitle("版本升級").setMessage(updateTip).setNegativeButton(
								"取消", new DialogInterface.OnClickListener() {                       
									@Override
									public void onClick(DialogInterface dialog, int which) {                            
										// On a mandatory update, cancelling only closes the dialog
										// and no payment starts.
										if(optionalFlag.equals("0")){
											dialog.dismiss();
										}else{
											dialog.dismiss();
											// If an optional update is declined and the client is
											// installed, the payment screen opens on the old
											// version, with the same extras as the no-update path.
											if(installed){
												Bundle arg = new Bundle();
												arg.putString("PARTNERID", partnerId);
												arg.putString("PARTNERNAME", partnerName);
												arg.putString("SUPPLYORGCODE1", supplyOrgCode1);
												arg.putString("SUPPLYORGCODE2", supplyOrgCode2);
												arg.putString("SUPPLYORGCODE3", supplyOrgCode3);
												arg.putString("SUPPLYORGCODE4", supplyOrgCode4);
												arg.putString("PRODUCTNO", productNo);
												arg.putString("PARTNERORDERID", partnerOrderId);
												arg.putString("ORDERID", orderId);
												arg.putString("TXNAMOUNT", txnAmount);
												arg.putString("RATING", rating);
												arg.putString("GOODSNAME", goodsName);
												arg.putString("GOODSCOUNT", goodsCount);
												arg.putString("SIG", sig);
												arg.putInt("TYPE", payType);

												Intent intent = new Intent(
														"android.intent.action.MAIN");

												intent.setComponent(new ComponentName(
														"com.evlevio.bestpayclientlite",
												"com.evlevio.bestpayclientlite.PaymentActivity"));
												intent.putExtras(arg);
												((Activity) context)
												.startActivityForResult(
														intent,
														requestCode);
											}
										}
										dialog.dismiss();
									}  
								}).setPositiveButton("确定",new DialogInterface.OnClickListener() {  
									@Override
									public void onClick(DialogInterface dialog, int which) {  
										// Confirm starts the package download; the 901001 to
										// 901003 cases below then follow its progress.
										downloadApk(downloadUrl,
												"bestpay");
										dialog.dismiss();
									}   
								}); 
						dialog.create().show();  
					}else{
						//直接进入支付界面
						System.out.println("没有新版本更新！");
						// The reply bundle is replaced by the launch extras: the constructor's
						// order fields under fixed keys, plus TYPE.
						bundle = new Bundle();  
						bundle.putString("PARTNERID", partnerId);
						bundle.putString("PARTNERNAME", partnerName);
						bundle.putString("SUPPLYORGCODE1", supplyOrgCode1);
						bundle.putString("SUPPLYORGCODE2", supplyOrgCode2);
						bundle.putString("SUPPLYORGCODE3", supplyOrgCode3);
						bundle.putString("SUPPLYORGCODE4", supplyOrgCode4);
						bundle.putString("PRODUCTNO", productNo);
						bundle.putString("PARTNERORDERID", partnerOrderId);
						bundle.putString("ORDERID", orderId);
						bundle.putString("TXNAMOUNT", txnAmount);
						bundle.putString("RATING", rating);
						bundle.putString("GOODSNAME", goodsName);
						bundle.putString("GOODSCOUNT", goodsCount);
						bundle.putString("SIG", sig);
						bundle.putInt("TYPE", payType);
						Intent intent = new Intent("android.intent.action.MAIN");
						intent.setComponent(new ComponentName("com.evlevio.bestpayclientlite","com.evlevio.bestpayclientlite.PaymentActivity"));
						intent.putExtras(bundle);
						((Activity) context)
						.startActivityForResult(
								intent,
								requestCode);
					}
				} else { // 返回错误码
					// Server error: the dialog shows ERRORMSG followed by ERRORCODE in
					// parentheses, for example 解析数据错误(090004) when the reply could not be parsed.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示")
					.setMessage(msg.getData().getString("ERRORMSG") + "("
							+ msg.getData().getString("ERRORCODE") + ")")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {

									dialog.dismiss();

								}
							});
					//显示dialog
					builder.create().show();
				}
				break;    
			// No reply, an I/O failure and a protocol failure all get the same retry prompt, with
			// its text taken from the message's data bundle.
			case 11028: // IO异常，提示是否重试
			case 11027: // 后台无返回，提示是否重试
			case 11029: // 协议异常，提示是否重试
				//关闭进度框
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示")
				.setMessage(msg.getData().getString("ERRORMSG") + "("
						+ msg.getData().getString("ERRORCODE") + ")")
						.setNegativeButton("重试",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Retry repeats checkUpdate's request with the version already
								// read, without querying the package again.
								dialog.dismiss();
								//显示进度框
								showProgressDialog(false);
								//再次请求后台
								Thread thread = new Thread(new UpdateRequestTask(context, handler, versionName));
								thread.start();
							}
						}).setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {				    		
										dialog.dismiss();
									}
								});
				//显示dialog
				builder.create().show();
				break; 
			// Progress text arrives in msg.obj. When the dialog is not showing, a message only
			// reopens it with no wait text, and the text appears from the next message.
			case 901001: // 显示或更新下载进度
				if (progressDialog.isShowing()) {    
					progressDialog.setMessage((String) msg.obj);  

				} else {   
					showProgressDialog(true);
				}    
				System.out.println("downloading....");   
				break; 
			case 901002: // 下载完成，隐藏进度条并安装
				System.out.println("download end");
				//关闭进度框
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// 文件路径
				String path = (String) msg.obj;     

				File file = new File(path); // 跳转到安装apk界面     
				// Opens the system installer on the downloaded file from msg.obj;
				// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
				Intent intent = new Intent();     
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
				intent.setAction(Intent.ACTION_VIEW);     
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");     
				context.startActivity(intent);   
				break;     
			case 901003: // 下载失败，重试或提示
				// retryCount starts at 1 and rises after each retry, so the first two failures
				// restart the download and the third shows the failure dialog.
				if(retryCount < 3){
					downloadApk(downloadUrl,
					"bestpay");
					retryCount++;
				}else{
					AlertDialog.Builder builderError = new AlertDialog.Builder(
							context);
					builderError.setTitle("提示")
					.setMessage("下载失败！")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					//显示dialog
					builderError.create().show();
				}
				break;   
			}    

		}
	};

}
