/*
 * Hosts a WebView for a URL passed in the fragment arguments and switches between a progress
 * layout, a no-network layout and the page. newInstance stores the URL; onCreateView reads it,
 * configures the WebView and loads it with user parameters from JumpHelper appended. The
 * loadFailed flag links the callbacks: an error sets it and shows the no-network layout, and
 * onPageFinished reveals the page only while it is clear. A tap on the no-network layout (onClick)
 * and onResume both clear it and load again.
 */
package com.mellerex.efilm.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.InfoWebDetailAct;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.util.Logger2;

public class WebViewFragment extends BaseFragment implements View.OnClickListener{
	
	private FragmentActivity activity;
	
	/**
	 * webview
	 */
	private WebView webView;
	
	/**
	 * 加载webview
	 */
	private LinearLayout progressLayout;
	
	/**
	 * 无网络
	 */
	private LinearLayout noNetworkLayout;
	
	
	/**
	 * 内容url
	 */
	public String url = "";
	

	@Override
	public void refresh() {
		// Shows the progress layout and hides the page; any exception, such as a missing activity
		// after detaching, is swallowed.
		try {
			if(!getActivity().isFinishing()){
				progressLayout.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
		}
		
	}
	
	/**
	 * 加载失败
	 */
	private boolean loadFailed = false;
	
	@Override
	public void onClick(View v) {
		// Clearing the flag first lets onPageFinished reveal the page once this retry succeeds.
		loadFailed = false;
		webView.loadUrl(url+JumpHelper.appendUserParams(activity,url, ""));
	}

	public static WebViewFragment newInstance(String url) {
		// The URL goes into the argument bundle, so a re-created fragment reads the same URL in
		// onCreateView.
		WebViewFragment fragment = new WebViewFragment();
		Bundle b=new Bundle();
		b.putString("url",url);
		fragment.setArguments(b);
		return fragment;
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		url=getArguments().getString("url");
		View parent = inflater.inflate(R.layout.frg_webview, null);
		bindViews(parent);
		progressLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		// JavaScript, DOM storage, a 10 MB app cache (1024 * 1024 * 10 bytes) and file access are
		// enabled for the hosted pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebChromeClient(chromeClient);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger2.info("", "-----------------finish");
				// onPageFinished also runs after a failed load, so the flag keeps the no-network
				// layout in place instead of showing an error page.
				if (!loadFailed) {
					progressLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressLayout.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Set before the layouts change so the onPageFinished that follows does not hide
				// the no-network layout.
				loadFailed = true;
				Logger2.info("", "-----------------error");
				progressLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				JumpHelper.appendVersionParam(activity, WebViewFragment.this.url);
				boolean flag = true;
				if (url.equals(WebViewFragment.this.url)) {
					view.loadUrl(WebViewFragment.this.url+JumpHelper.appendUserParams(activity,WebViewFragment.this.url, ""));
				}
				else{
					if(url.contains("")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						// The URL is handed to an external viewer as video/mp4; with no matching
						// app, the exception is printed and the link is still reported as handled.
						intent.setDataAndType(uri, "video/mp4");
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					else{
						if(url.endsWith("newsList.action")){
							ClickStatistics.onEvent("", "", null);
						}else if(url.endsWith("boxOffice.action")){
							ClickStatistics.onEvent("", "", null);
						}else if(url.contains("boxOffice.action")&&url.contains("ranktype=cn")){
							ClickStatistics.onEvent("", "", null);
						}else if(url.contains("boxOffice.action")&&url.contains("ranktype=hk")){
							ClickStatistics.onEvent("", "", null);
						}else if(url.contains("boxOffice.action")&&url.contains("ranktype=usa")){
							ClickStatistics.onEvent("", "", null);
						}
						// A navigation without a known hit target is left to the WebView (flag
						// false). A tapped link is first offered to JumpHelper.handleSkipUrl and
						// otherwise opens in InfoWebDetailAct.
						if (view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
							if (!JumpHelper.handleSkipUrl(activity, url)) {
								Logger2.info("", "---------222--------url:"+url);
								Intent intent = new Intent(activity, InfoWebDetailAct.class);
								intent.putExtra("common_web_title", ""); //网页title
								intent.putExtra("common_web_url", url);
								activity.startActivity(intent);
							}
						}
						else{
							flag = false;
						}
					}
				}

				return flag;
			}
			
		});
		
		webView.setWebChromeClient(chromeClient);
		loadFailed = false;
		// First load, with the failure flag cleared so onPageFinished can reveal the page.
		webView.loadUrl(url+JumpHelper.appendUserParams(activity,url, ""));
		return parent;
	}
	
	/**
	 * 绑定View
	 * @param view
	 */
	private void bindViews(View view) {
		webView = (WebView) view.findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar);
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_no_network);
		// The no-network layout is the retry button, handled by onClick.
		noNetworkLayout.setOnClickListener(this);
	}
	
	/**
	 * Full-screen custom views are not shown because onShowCustomView does nothing; JavaScript
	 * alerts and prompts get the default handling.
	 */
	private android.webkit.WebChromeClient chromeClient = new android.webkit.WebChromeClient() {
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		loadFailed = false;
		// Each resume clears the failure flag and reloads the current page, so an error screen is
		// retried on return.
		webView.reload();
	}

}
