/*
 * Hosts a WebView for a URL passed through newInstance's arguments and switches between a progress
 * view, an error view and the page. Each load appends EfilmUtils.appendCommonParams to the base
 * URL, and loadFailed, set by onReceivedError and cleared before each load, keeps onPageFinished
 * from showing the page after an error. Link taps inside the page are intercepted: the base URL is
 * reloaded here with the parameters, while other URLs go to external intents, click statistics and
 * EfilmUtils.handleSkipUrl, with InfoWebDetailAct as the fallback. Tapping the error view reloads.
 */
package com.mellerex.efilm.activityweb;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.InfoWebDetailAct;
import com.mellerex.efilm.util.EfilmUtils;

/**
 * 通用界面
 */
public final class WebFragment extends BaseContentFragment implements View.OnClickListener {
	FragmentActivity activity;
	
	WebView webView;
	LinearLayout progressLayout;
	LinearLayout errorLayout;
	/**
	 * Base URL from the arguments, without the common parameters; shouldOverrideUrlLoading
	 * compares taps against it.
	 */
	public String url = "";

    /**
     * While true, onPageFinished leaves the error view in place; every explicit load clears it
     * first.
     */
    boolean loadFailed = false;
	
	/**
	 * The URL is stored in the arguments Bundle under "url", which the fragment framework keeps
	 * when it recreates the fragment; onCreateView reads it back.
	 */
	public static WebFragment newInstance(String url) {
		WebFragment listFragment = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		listFragment.setArguments(bundle);
		return listFragment;
	}


	
	/** ------------- 获取数据 ------------- **/

	@Override
	public void loadData() {
		// loadFailed is cleared first, or an earlier error would stop onPageFinished from showing
		// the new page.
		loadFailed = false;
		webView.loadUrl(url + EfilmUtils.appendCommonParams(activity, url, ""));
	}

	@Override
	public void prepareReload() {
		// Switches to the progress view only while the activity is attached and not finishing; any
		// exception thrown here is swallowed.
		try {
			FragmentActivity activity = getActivity();
			if(activity!=null && !activity.isFinishing()){
				progressLayout.setVisibility(LinearLayout.VISIBLE);
				errorLayout.setVisibility(LinearLayout.GONE);
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}
	
	
	/** ------------- 界面事件 ------------- **/
	@Override
	public void onClick(View v) {
		// Only the error view is registered, so any click reloads the base URL with the common
		// parameters.
		loadFailed = false;
		webView.loadUrl(url + EfilmUtils.appendCommonParams(activity, url, ""));
	}

	/** ------------- 生命周期 ------------- **/
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		
		Bundle arguments = getArguments();
		// Requires the "url" argument set by newInstance; without an arguments Bundle this call
		// throws.
		url = arguments.getString("url");
        Log.i("", "----------------url:" + url);
        
		View view = inflater.inflate(R.layout.frg_webview, null);
		
		webView = (WebView) view.findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar);
		errorLayout = (LinearLayout) view.findViewById(R.id.ll_no_network);
		errorLayout.setOnClickListener(this);
		
		progressLayout.setVisibility(LinearLayout.VISIBLE);
		errorLayout.setVisibility(LinearLayout.GONE);
		webView.setVisibility(View.GONE);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Application cache limit: 1024 * 1024 * 10 = 10,485,760 bytes.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		
		webView.setWebViewClient(new WebViewClient() {
			
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i("", "-----------------finish");
			// WebView calls onPageFinished even after a failed load, so the flag keeps the error
			// view from being replaced.
			if(!loadFailed){
				progressLayout.setVisibility(LinearLayout.GONE);
				errorLayout.setVisibility(LinearLayout.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every navigation starts hidden behind the progress view until it finishes or fails.
			progressLayout.setVisibility(LinearLayout.VISIBLE);
			errorLayout.setVisibility(LinearLayout.GONE);
			webView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Set before the views change so the onPageFinished that follows an error keeps the
			// error view.
			loadFailed = true;
			
			Log.i("", "-----------------error");
			progressLayout.setVisibility(LinearLayout.GONE);
			errorLayout.setVisibility(LinearLayout.VISIBLE);
			webView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("", "---------111--------url:" + url);
		    
                // A tap on the base URL reloads it with the common parameters, keeping it in this
                // WebView.
                if (url.equals(WebFragment.this.url)) {
                        view.loadUrl(WebFragment.this.url + EfilmUtils.appendCommonParams(activity, WebFragment.this.url, ""));
                       
                } else {
                  if (url.contains("")) {
                	// Opens the URL in another app as an MP4 video; if no app can handle it, the
                	// ActivityNotFoundException is caught and only printed.
                	Intent intent = new Intent(Intent.ACTION_VIEW); 
                	intent.setDataAndType(Uri.parse(url),"video/mp4");
                	try {
                		startActivity(intent);
                	} catch (ActivityNotFoundException e) {
                		e.printStackTrace();
                	}
                
                /** 统计事件 -- 影讯tab**/
             } else if (url.endsWith("newsList.action")) {
            	 ClickStatistics.onEvent(
 						"", "");
               /** 统计事件 -- 票房排行**/
             } else if (url.endsWith("boxOffice.action")){
            	 ClickStatistics.onEvent(
   						"", "");
             /** 统计事件 -- 中国票房排行**/
             }  else if(url.contains("boxOffice.action") && url.contains("ranktype=cn")){
            	 ClickStatistics.onEvent(
  						"", "");
             
             /** 统计事件 -- 港台票房排行**/
             }  else if(url.contains("boxOffice.action") && url.contains("ranktype=hk")){
            	 ClickStatistics.onEvent(
			"", "");
             
             /** 统计事件 -- 外国票房排行**/
             }  else if(url.contains("boxOffice.action") && url.contains("ranktype=usa")){
            	 ClickStatistics.onEvent(
			"", "");
             }
             
             // Runs for every URL other than the base one: when EfilmUtils.handleSkipUrl returns
             // false, the URL opens in InfoWebDetailAct under "common_web_url".
             if (!EfilmUtils.handleSkipUrl(activity, url)) {
            	 Log.i("", "---------222--------url:" + url);
						Intent intent = new Intent(activity, InfoWebDetailAct.class);
						intent.putExtra(
								"common_web_title",
								"");
						intent.putExtra("common_web_url", url);
						activity.startActivity(intent);
            }
                }
			// Returning true stops the WebView from navigating on its own; each load here is
			// started explicitly.
			return true;
		}
	});
		
        // Initial load of the base URL with common parameters, after the client is set so its
        // callbacks handle this load.
        loadFailed = false;
		webView.loadUrl(url + EfilmUtils.appendCommonParams(activity, url, ""));
		 
		return view;
	}
}
