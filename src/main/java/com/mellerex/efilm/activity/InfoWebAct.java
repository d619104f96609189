/*
 * Shows a news page in a WebView inside the app's title bar, with a spinner while it loads and a
 * "no network" layout when loading fails or takes too long. onCreate sets the layout, looks up the
 * views, binds click listeners and calls loadPage. loadPage picks the URL, configures the WebView,
 * starts the load and arms a 15 s timeout. The chrome client cancels that timeout once progress
 * reaches 100, and the timeout runnable switches to the error layout if it fires first. Links
 * tapped in the page are loaded in the same WebView after a version parameter is appended.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.util.Logger2;

/**
 * 用于新闻页面和热映新闻
 */
public class InfoWebAct extends BaseActivity implements View.OnClickListener {

	private static final String TAG = InfoWebAct.class.getSimpleName();
	/**
	 * Holds this activity and is used as the Context for the settings repository, the network
	 * check and JumpHelper, so it must be set before loadPage runs.
	 */
	private Activity activity;

	private WebView webView;
	private LinearLayout progressBar;
	private LinearLayout noNetworkLayout;// 没有网络时显示

	private String title;
	private String url;
	private String shareTitle;

	/**
	 * 15 * 1000 = 15000 ms, posted on timeoutHandler right after loadUrl in loadPage.
	 */
	private long timeoutMillis = 15 * 1000;

	private Handler timeoutHandler = new Handler();

	/**
	 * 15秒加载页面超时提示无网络的
	 */
	private Runnable timeoutRunnable = new Runnable() {
		// Runs on the main thread 15000 ms after loadUrl unless onProgressChanged hit 100 first
		// and removed it. For example, a page stuck at 80 hides the spinner and the WebView and
		// shows the no-network layout, while a page at 100 leaves the screen as it is.
		public void run() {
			Logger2.debug(TAG,"@@...yxt...common web is time out getProgress = "+ webView.getProgress());
			if (webView.getProgress() < 100) {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
				cancelTimeout();
			}
		}
	};

	/**
	 * 错误处理的handler
	 */
	private Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Logger2.debug(TAG,"@@...yxt...common web handleMessage getRespStatus = "+ msg.arg1);
			// Only an arg1 of -1 or 404 switches to the error layout; any other status is just
			// logged and passed to the base handler.
			if (msg.arg1 == -1 || msg.arg1 == 404) {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	//是否支持webview加载
	private boolean webEnabled = true;

	/**
	 * Must run after setContentView, because bindListeners and loadPage use these views without
	 * null checks.
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview_content);
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
	}

	private void bindListeners() {
		// rightIcon is inherited from the base class, and loadPage hides it, so this listener only
		// matters if it is shown again.
		rightIcon.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}

	/**
	 * cancel 15秒加载超时的timer
	 */
	private void cancelTimeout() {
		// removeCallbacks does nothing when the runnable is not pending, so this can be called
		// after the timeout has already fired.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The click listener routes taps on the back icon to onClick, where iv_leftIcon finishes
		// the activity.
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.bt_share);
	}

	/**
	 * Can run more than once: it resets the title, URL and view states each time and installs new
	 * WebView clients before loading again.
	 */
	public void loadPage() {
		title = getIntent().getStringExtra("common_web_title");
		// The title bar is shown only when the caller passed a non-empty "common_web_title" extra;
		// a null or empty extra hides it.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
		String settingUrl = RepositoryManager.getInstance().getSettingsRepository(activity).getWapMovieUrl();
		// A URL stored in the settings repository takes priority, and a null or empty value falls
		// back to the built-in news list address.
		url = TextUtils.isEmpty(settingUrl) ? "http://wap.film.example/wapmovie/newsList.action" : settingUrl;

		// 热映新闻新闻不需要分享
		shareTitle = getIntent().getStringExtra("common_web_share_title");
		// The share icon is hidden whatever shareTitle holds.
		rightIcon.setVisibility(View.GONE);

		// Starts from a state where only the spinner is visible; later callbacks replace it with
		// either the WebView or the error layout.
		progressBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);

		// With loading disabled, nothing is fetched and the error layout appears after 500 ms.
		if (!webEnabled) {
			new Handler().postDelayed(new Runnable() {

				public void run() {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.VISIBLE);
				}
			}, 500);
		} else {
			webView.getSettings().setJavaScriptEnabled(true);
			// Enable JavaScript
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// Enable window.open method
			webView.getSettings().setSavePassword(false);
			// Don't save passwords
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				// Enable plugin
			}
			// Use the cache when offline
			if (NetworkUtil.isNetworkConnected(activity)) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);

			// Draw scrollbars over the content
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// Make sure stable link to be opened in webview
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Hides the WebView but leaves the spinner and the pending timeout unchanged.
					webView.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Logger2.error(TAG,"@@...yxt...shouldOverrideUrlLoading url = " + url);
					if (url.contains("")) {
						// 点击了列表中的视频
						Intent mIntent = new Intent(Intent.ACTION_VIEW);
						mIntent.setDataAndType(Uri.parse(url), "video/mp4");
						try {
							startActivity(mIntent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						if (url.endsWith("newsList.action")) {
							// 新闻列表
							ClickStatistics.onEvent(
									"",
									"",
									null);
						} else if (url.endsWith("boxOffice.action")) {
							// 点击了票房榜
							ClickStatistics.onEvent("",
									"", null);
						} else if (url.contains("boxOffice.action") && url.contains("ranktype=cn")) {
							// 点击国内票房标签
							ClickStatistics.onEvent("",
									"", null);
						} else if (url.contains("boxOffice.action") && url.contains("ranktype=hk")) {
							// 点击港台票房标签
							ClickStatistics.onEvent("",
									"", null);
						} else if (url.contains("boxOffice.action") && url.contains("ranktype=usa")) {
							// 点击好莱坞票房标签
							ClickStatistics.onEvent("",
									"", null);

						}
						url = JumpHelper.appendVersionParam(activity, url);
						view.loadUrl(url);
					}

					return true;
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}

				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Only exactly 100 counts as done. The visibility change is posted with a 0 ms
					// delay, so it runs on a later pass of the main loop, while the timeout is
					// cancelled at once.
					if (newProgress == 100) {
						Logger2.debug(TAG,"@@...yxt...common web onProgressChanged newProgress = "+ newProgress);
						new Handler().postDelayed(new Runnable() {

							public void run() {
								progressBar.setVisibility(View.GONE);
								webView.setVisibility(View.VISIBLE);
							}
						}, 0);
						cancelTimeout();
					}
				}
			});

			Logger2.debug(TAG,"@@...yxt...common web targetUrl = " + url);
			// The timeout is armed only when a load actually starts.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
				timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_no_content:
				// While secureMode is true, further taps are ignored. A message with what = 1000
				// goes to the base class's resetHandler after 500 ms, and then the whole page is
				// set up again.
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,
							500L);

					loadPage();
				}
				break;
			case R.id.ll_no_network:
				// Retry reloads the current WebView page instead of calling loadPage, so the
				// spinner stays hidden and no new timeout is armed.
				webView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				webView.reload();
				break;
			case R.id.iv_leftIcon:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setContentView comes before super.onCreate here, and initViews, bindListeners and
		// loadPage must follow in that order because each uses the views found by the previous
		// step.
		setContentView(R.layout.common_webview);
		super.onCreate(savedInstanceState);

		setExist(true);
		activity = this;
		initViews();
		bindListeners();
		loadPage();
	}

	@Override
	public void onPause() {
		// Only logs the lifecycle change; the WebView is not paused or resumed here.
		Logger2.debug("event","@@...yxt... web - onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger2.debug("event","@@...yxt... web - onResume");
		super.onResume();
	}
}
