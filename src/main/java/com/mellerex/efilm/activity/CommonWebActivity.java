/*
 * Displays a web page whose URL, title and share text arrive as intent extras, with a loading
 * panel, a load timeout and tap-to-retry panels for no network or a failed load. onCreate binds
 * the views, wires clicks and calls loadPage, which configures the WebView and its two clients and
 * starts the load. The pending timeoutRunnable and onProgressChanged race on the shared handler:
 * whichever acts first decides between the error panel and the page, and both remove the pending
 * timeout. The share icon opens a popup whose dispatchers send the share text plus the page URL
 * from background threads.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;

public class CommonWebActivity extends BaseActivity2 implements View.OnClickListener {
	
	private static final String TAG = CommonWebActivity.class.getSimpleName();

	private WebView webView;
	private LinearLayout progressBar;
	private LinearLayout noContentLayout;
	private LinearLayout noNetworkLayout;
	private String title,url, shareTitle, shareContent;
	private Activity activity;
	/**
	 * Milliseconds loadPage waits after starting a load before timeoutRunnable checks progress;
	 * 15000 gives the page 15 seconds.
	 */
	private long timeoutMillis = 15000;
	private Handler handler=new Handler();

	/**
	 * Runs on the main thread through handler; if progress is still below 100, e.g. 80 after 15
	 * seconds, the page is hidden and the no-content panel is shown, and tapping that panel
	 * retries.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			int progress = webView.getProgress();
			if (progress < 100) {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				cancelTimeout();//取消超时倒数
			}
		}
	};

	private void findViews() {
		webView = (WebView) findViewById(R.id.webview_content);
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
	}

	private void setListeners() {
		rightIcon.setOnClickListener(this);
		noContentLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}

	private void loadPage() {
		// When offline, only the no-network panel is shown and nothing is configured or loaded;
		// tapping the panel calls loadPage again.
		if (!NetworkUtil.isActivityNetworkConnected(activity)) {
			noNetworkLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			noNetworkLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			title = this.getIntent().getStringExtra("common_web_title");
			url = this.getIntent().getStringExtra("common_web_url");
			Logger2.info("kai", "url-----------------:" + url);
			if(!TextUtils.isEmpty(title)) {
				titleView.setText(title);
				titleBar.setVisibility(View.VISIBLE);
			} else {
				titleBar.setVisibility(View.GONE);
			}
			shareTitle = this.getIntent().getStringExtra("common_web_share_title");
			shareContent = this.getIntent().getStringExtra("common_web_share_content"); 
			// The share icon appears only when both share extras are non-empty, because the
			// dispatchers build their message from both.
			if(!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)) {
				rightIcon.setVisibility(View.VISIBLE);
			} else {
				rightIcon.setVisibility(View.GONE);
			}
			// The WebView stays hidden behind the progress panel until onProgressChanged reports
			// 100.
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSavePassword(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				settings.setPluginState(WebSettings.PluginState.ON);
			}
			if (NetworkUtil.isNetworkConnected(activity)) {
				//有网则使用缓存机制LOAD_DEFAULT
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				//没有网络则优先使用本地缓存
				settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			settings.setPluginState(WebSettings.PluginState.ON);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// Returns true in every case, so the WebView never follows a link by itself: .mp4
			// links leave the app, and other links are either consumed by JumpHelper or reloaded
			// here after appendVersionParam.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url.endsWith(".mp4")) {
						Intent mIntent = new Intent(Intent.ACTION_VIEW);
						mIntent.setDataAndType(Uri.parse(url), "video/mp4");
						// Without a video player installed startActivity throws; the link is then
						// only logged and the page stays as it is.
						try {
							startActivity(mIntent);
						} catch (ActivityNotFoundException e) {
							Logger2.info(TAG, "no activity for video: " + url);
						}
						return true;
					}
					// A false result means JumpHelper did not take the URL, so it is loaded in
					// this same view.
					if(!JumpHelper.handleSkipUrl(activity, url)) {
						url = JumpHelper.appendVersionParam(activity, url);
						view.loadUrl(url);
					}
					return true;
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}

				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

					return super.onJsPrompt(view, url, message, defaultValue, result);
				}

				@Override
				public void onProgressChanged(WebView view, int p) {
					// Only a full 100 reveals the page; intermediate values leave the progress
					// panel up.
					if (p == 100) {
						Handler handler1 = new Handler();
						// A delay of 0 still defers the visibility swap to a later pass of the
						// main message loop.
						handler1.postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								webView.setVisibility(View.VISIBLE);
							}
						}, 0);
						cancelTimeout();//取消超时
					}
				}
			});

			// With a null or empty URL nothing is loaded and no timeout is posted, so the progress
			// panel stays visible.
			if(!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
				handler.postDelayed(timeoutRunnable, timeoutMillis);//开始超时倒数
			}
		}
	}

	/**
	 * 取消超时倒数
	 */
	private void cancelTimeout() {
		if(handler != null)
			handler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * Removes the pending timeout first so timeoutRunnable cannot touch views after finish.
	 */
	private void closePage() {
		cancelTimeout();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.bt_share);
	}

	/**
	 * Each enableItem argument is a popup item id; only the listed ids become visible.
	 */
	public void showSharePopup() {
		SharePopup popup = new SharePopup(this);
		popup.enableItem(503);
		popup.enableItem(502);
		popup.enableItem(505);
		popup.enableItem(501);
		popup.enableItem(504);
		popup.enableItem(507);
		
		// results[0] is unboxed as the Boolean friend-circle flag, so this dispatcher needs at
		// least one Boolean argument.
		popup.setYixinCallback(new ShareDispatcher(){

			@Override
			public void dispatch(Object... results) {
				boolean isFriendCircle = (Boolean)results[0];
				final YixinShareTarget yx = ShareServiceFactory.getInstance().createYixinTarget(activity);
				if (yx.isAuthorized()) {
					// Sharing runs on a new thread, away from the main thread; an unauthorized
					// target only shows a toast.
					new Thread() {
						@Override
						public void run() {
							String content = shareContent + ",详情：" + url;
							yx.shareWithIcon(shareTitle, content, R.drawable.ic_launcher, url, isFriendCircle);
						}
					}.start();
				}else{
					//未安装易信
					Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		
		popup.setWeixinCallback(new ShareDispatcher(){

			@Override
			public void dispatch(Object... results) {
				boolean isFriendCircle = (Boolean)results[0];
				final ExtendedShareTarget yx = ShareServiceFactory.getInstance().createExtendedTarget(activity);
				if (yx.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							String content = shareContent + ",详情：" + url;
							yx.shareWithIcon(shareTitle, content, R.drawable.ic_launcher, url, isFriendCircle);
						}
					}.start();
				}else{
					//未安装微信
					Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The popup is placed using the view with id bg from this layout.
		popup.showPopup(R.id.bg);
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			closePage();
			break;
		case R.id.iv_rightIcon:
			// While the shared secureMode flag is true, taps on this icon are ignored; the flag is
			// set here and a delayed message with what 1000 is sent to resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
			    EfilmApplication.instance.secureMode = true;
			    resetHandler.sendEmptyMessageDelayed(1000, 500);
			    showSharePopup();
			}
			break;
		case R.id.ll_no_content:
			if (!EfilmApplication.instance.secureMode) {
			    EfilmApplication.instance.secureMode = true;
			    resetHandler.sendEmptyMessageDelayed(1000, 500);
			    loadPage();
			}
			break;
		// Retries carry no secureMode check, unlike the no-content panel above.
		case R.id.ll_no_network:
			loadPage();
		default:
			break;
		}
	}

	/**
	 * Hides the page and shows the no-content panel for messages whose arg1 is -1 or 404; other
	 * values change nothing.
	 */
	private Handler errorHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == -1 || msg.arg1 == 404) {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.common_webview);
		super.onCreate(savedInstanceState);
		setExist(true);
		// Kept so the anonymous clients and dispatchers can pass the Activity to helpers and
		// toasts.
		this.activity = this;
		// Must run before setListeners and loadPage, which use these view fields.
		findViews();
		setListeners();
		loadPage();
	}

	@Override
	public void onPause() {
		Logger2.debug("event", "@@...zmq... web - onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger2.debug("event", "@@...zmq... web - onResume");
		super.onResume();
	}
}
