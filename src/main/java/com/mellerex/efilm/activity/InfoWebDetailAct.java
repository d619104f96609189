/*
 * Shows a web page named in the launching Intent inside a WebView, with a title bar, a progress
 * overlay and a no-network fallback. onCreate binds the views in findViews before loadPage,
 * because loadPage reads the title and URL extras, sets up the WebView, installs both clients and
 * starts the first load on those views. The WebViewClient drives the shared UI state:
 * onPageStarted shows the white progress overlay, onPageFinished asks hideProgressHandler to clear
 * it, and onReceivedError swaps the WebView for the no-network layout, which onClick swaps back
 * before reloading. onKeyDown walks WebView history before leaving, and onResume loads the target
 * URL again each time the activity comes to the foreground.
 */
package com.mellerex.efilm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.R;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.MyProgressBar;

public class InfoWebDetailAct extends BaseActivity2 implements View.OnClickListener {
	private static final String LOG_TAG = InfoWebDetailAct.class.getSimpleName();
	
	private WebView webView;
	private String targetUrl;
	private LinearLayout noNetworkLayout;
	private MyProgressBar progressBar;
	private LinearLayout progressLayout;
	
	private Activity activity;
	private boolean firstLoad = true;
	private long loadTimeout = 15*1000;
	
	/**
	 * Created with the activity on the main thread, so handleMessage touches views on the UI
	 * thread; the message content is ignored and any message makes the overlay background
	 * transparent and hides the bar.
	 */
	private Handler hideProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressLayout.setBackgroundResource(R.color.color_00000000);
        	progressBar.setVisibility(View.GONE);
		}
	};

	private void findViews() {
		webView = (WebView) findViewById(R.id.webview_content);
		noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
		leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		noNetworkLayout.setOnClickListener(this);
	}


	@SuppressLint("SetJavaScriptEnabled")
	public void loadPage() {
		// A missing or empty title extra falls back to a fixed default title.
		String title = getIntent().getStringExtra("common_web_title");
		if(title==null || "".equals(title)){
			title = "周票房排行榜";
		}
		titleView.setText(title);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		targetUrl = getIntent().getStringExtra("common_web_url");
		
		// The overlay starts opaque white with the bar showing, and the error layout starts
		// hidden, so nothing of the page shows until loading finishes.
		progressLayout.setBackgroundResource(R.color.color_ffffff);
    	progressBar.setVisibility(View.VISIBLE);
    	noNetworkLayout.setVisibility(View.GONE);
		
		// Removing all cookies and then syncing means each opening of this screen starts the web
		// session without cookies left by earlier pages.
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.createInstance(this).sync();
		
		WebSettings set = webView.getSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setBlockNetworkImage(false);
		set.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes every load go to the network, in line with the disabled app cache
		// above.
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		});
		
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The 500 ms delay keeps the overlay up briefly after the page finishes; the next
				// onPageStarted shows it again, so each navigation gets its own show and hide.
				hideProgressHandler.sendEmptyMessageDelayed(0,500L);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressLayout.setBackgroundResource(R.color.color_ffffff);
		    	progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The page stays hidden behind the error layout until the user taps it; onClick
				// then restores the WebView and reloads.
				webView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The version parameter is appended before any test below, so every check and any
				// load uses the extended URL.
				url = JumpHelper.appendVersionParam(activity, url);
				Logger2.error(LOG_TAG, "@@...dev...shouldOverrideUrlLoading url = " + url);
				if(url.endsWith("")){
					// The URL is handed to an outside app as video/mp4; if no app can take it, the
					// exception is only printed and the WebView stays on its current page.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/mp4");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					if(url.endsWith("newsList.action")){
						ClickStatistics.onEvent("", "", null);
					} else if(url.endsWith("boxOffice.action")){
						ClickStatistics.onEvent("", "", null);
					} else if(url.contains("boxOffice.action")&&url.contains("ranktype=cn")){
						ClickStatistics.onEvent("", "", null);
					} else if(url.contains("boxOffice.action")&&url.contains("ranktype=hk")){
						ClickStatistics.onEvent("", "", null);
					} else if(url.contains("boxOffice.action")&&url.contains("ranktype=usa")){
						ClickStatistics.onEvent("", "", null);
					} 
					Logger2.debug(LOG_TAG, "@@...dev...shouldOverrideUrlLoading ...url = "+ url);
					// handleSkipUrl reports whether JumpHelper took over the URL; only when it did
					// not is the URL loaded in this WebView.
					boolean isIntercepted = JumpHelper.handleSkipUrl(activity, url);
					Logger2.debug(LOG_TAG, "@@...dev...shouldOverrideUrlLoading ...!isIntercepted = " + (!isIntercepted));
					if(!isIntercepted) {
						view.loadUrl(url);
					}
				}
				// Returning true stops the WebView from loading the URL by itself, so any
				// navigation is whatever the branches above start.
				return true;
			}
		});
		Logger2.debug(LOG_TAG, "@@...dev...common web targetUrl = "+targetUrl);
		// The first load happens only with a non-empty URL extra; the result of buildUserUrl is
		// appended directly to the target URL as a suffix.
		if(!TextUtils.isEmpty(targetUrl)){
			webView.loadUrl(targetUrl+ JumpHelper.buildUserUrl(activity, targetUrl, ""));
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// The back icon closes the screen outright, without stepping back through web history.
			activity.finish();
			break;
			
		case R.id.ll_no_network :
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			// reload retries the page the WebView was last on, after the error layout has been
			// hidden.
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_infoweb_detail);
		super.onCreate(savedInstanceState);
		activity = this;

		findViews();
		loadPage();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back steps through WebView history while there is any, and only leaves the activity when
		// there is none; the key is consumed in both cases.
		if(webView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK){
			webView.goBack();
		}else{
			onBackPressed();
		}
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume loads the target with the user suffix again and clears history, so canGoBack
		// in onKeyDown counts from this load.
		if(!TextUtils.isEmpty(targetUrl)){
			webView.loadUrl(targetUrl+ JumpHelper.buildUserUrl(activity, targetUrl, ""));
			webView.clearHistory();
		}
			
	}
}
