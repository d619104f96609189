/*
 * Shows a web page inside a fragment under a title bar, switching among four views: a loading
 * panel, the WebView, a no-content panel and a no-network panel. onCreateView binds the views and
 * calls refreshPage. refreshPage checks connectivity, sets the title icons by host activity type,
 * reads the URL from user settings with a built-in fallback, configures the WebView and starts
 * loading with a 15-second timeout. The page stays hidden until the chrome client reports 100
 * percent progress; if the timeout fires first, the no-content panel appears. Links tapped in the
 * page are not followed in place but handed off through an intent. The two error panels act as
 * retry buttons.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.InfoWebDetailAct;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.util.NetworkUtil;
public class InfoWebFragment extends Fragment implements View.OnClickListener {

	static final String TAG = InfoWebFragment.class.getSimpleName();
	
	WebView webView;
	Activity activity;
	LinearLayout progressBarLayout, noContentLayout, noNetworkLayout;
	protected RelativeLayout titleBar;
	protected ImageView leftIcon, rightIcon;
	protected TextView titleText;
	
	private String targetUrl, shareTitle;
	/**
	 * Delay between loadUrl and the timeout check: 15 * 1000 = 15000 ms, used when timeoutRunnable
	 * is posted on handler.
	 */
	private long timeoutMillis = 15 * 1000;
	Handler handler = new Handler();
	/**
	 * Runs 15 s after loading starts; if progress is still below 100, the load counts as failed
	 * and the clickable no-content panel replaces both spinner and page. onProgressChanged removes
	 * this runnable at 100 percent, so after a normal load it never runs.
	 */
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// 15秒超时
			Log.d(TAG, "@@...abc...common web is time out getProgress = "+webView.getProgress());
			if(webView.getProgress() < 100){
				
				progressBarLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				
				if(handler != null)
					handler.removeCallbacks(timeoutRunnable);
			}
			
		}
	};
	
	
	/**
	 * Reads a status code from msg.arg1: -1 or 404 switches to the no-content panel, and any other
	 * code leaves the views as they are.
	 */
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "@@...abc...common web handleMessage getRespStatus = "+msg.arg1);
			if(msg.arg1 == -1 || msg.arg1 == 404){
				progressBarLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	
	private boolean firstLoad = true;
	
	/**
	 * Sets up and starts the page load; it dereferences activity and every view field without
	 * checks, so onCreateView must bind them first.
	 */
	private void refreshPage() {
		
		// 判断当前网络情况，如果当前没有网络连接显示网络异常界面。
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			webView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		}
		
		
		titleText.setText("");

		// Inside EIndexMain2 the left icon toggles the slide menu and the right icon opens the
		// mine page (see onClick). In any other host the left icon is a back button that finishes
		// the activity, and the right icon is INVISIBLE, so it keeps its layout space.
		if (getActivity() instanceof EIndexMain2) {
			leftIcon.setImageResource(R.drawable.main_title_left_icon);
			leftIcon.setBackgroundResource(R.drawable.common_btn_selector);
			leftIcon.setVisibility(View.VISIBLE);
			leftIcon.setOnClickListener(this);

			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(R.drawable.my_emine_icon);
			rightIcon.setOnClickListener(this);
		} else {
			leftIcon.setImageResource(R.drawable.flim_deatil_back);
			leftIcon.setBackgroundResource(R.drawable.common_btn_selector);
			leftIcon.setVisibility(View.VISIBLE);
			leftIcon.setOnClickListener(this);
			leftIcon.setPadding(5, 7, 10, 7);

			rightIcon.setVisibility(View.INVISIBLE);
		}


		ServiceFactory.getInstance();
		// The URL comes from user settings; a null or empty value falls back to the fixed news
		// address.
		targetUrl = ServiceFactory.getUserSettings(activity).getWapMovieUrl();
			
		if (TextUtils.isEmpty(targetUrl))
			targetUrl = "http://m.movie.example/app/news";
		
		// Null when the host intent carries no "common_web_share_title" extra.
		shareTitle = activity.getIntent().getStringExtra("common_web_share_title");

		// Only the spinner shows while loading; onProgressChanged reveals the WebView once
		// progress reaches 100.
		progressBarLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.GONE);
			
		if (!firstLoad) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarLayout.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
				}
			}, 500);
			return;
		}
			
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// With a connection the normal cache policy applies; without one, cached content is served
		// even when stale.
		if(NetworkUtil.isNetworkConnected((Context) activity)){
			
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webView.getSettings().setPluginsEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error swaps the page for the no-network panel, whose click reloads the
				// WebView.
				super.onReceivedError(view, errorCode, description,
						failingUrl);
				webView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				
				Log.e(TAG, "@@...abc...shouldOverrideUrlLoading url = "+url);

				// A matching url is sent to the system as an ACTION_VIEW intent typed video/mp4;
				// if no player can take it, the exception is only logged.
				if (url.contains("")) {
					// 播放视频

					Intent intent = new Intent(Intent.ACTION_VIEW);

        			/* 设置intent的DataAndType属性 */
					intent.setDataAndType(Uri.parse(url), "video/mp4");

        			/* 交由系统的影音播放程序来处理 */
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
							
					if (url.endsWith("newsList.action")) {
						ClickStatistics.onEvent("", "");
					} else if (url.endsWith("boxOffice.action")) {
						ClickStatistics.onEvent("", "");
					} else if (url.contains("boxOffice.action")
							&& url.contains("ranktype=cn")) {
						ClickStatistics.onEvent("", "");
					} else if (url.contains("boxOffice.action")
							&& url.contains("ranktype=hk")) {
						ClickStatistics.onEvent("", "");
					} else if (url.contains("boxOffice.action")
							&& url.contains("ranktype=usa")) {
						ClickStatistics.onEvent("", "");
					}

					if (url != null) {
						Intent intent = new Intent(activity, InfoWebDetailAct.class);
						intent.putExtra("common_web_url", url);
						startActivity(intent);
					} else {
						Toast.makeText(activity,
								R.string.label_reload3, Toast.LENGTH_SHORT)
								.show();
					}
				}

				// Returning true stops the WebView from navigating itself, so this page stays as
				// it is after any tap.
				return true;
			}
		});
				
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){
					
					Log.d(TAG, "@@...abc...common web onProgressChanged newProgress = "+newProgress);
					
					// The zero-delay post runs the view changes on a later pass of the main looper
					// instead of inside the progress callback. Removing the timeout below stops it
					// from covering a page that has already finished.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBarLayout.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
						}
					}, 0);
					
					if(handler != null)
						handler.removeCallbacks(timeoutRunnable);
				}
			}
		});
		

		Log.d(TAG, "@@...abc...common web targetUrl = "+targetUrl);
		
		// The page and the timeout start together; the timeout is cancelled only by
		// onProgressChanged reaching 100.
		if(!TextUtils.isEmpty(targetUrl)){
			// 加载链接
			webView.loadUrl(targetUrl);
			// 加载超时控制
			handler.postDelayed(timeoutRunnable, timeoutMillis /*15秒超时*/);
		}
	}
	
	/**
	 * The right-icon case casts the host to EIndexMain2, matching refreshPage, which shows that
	 * icon only in such a host. ll_no_network reloads the current page without re-checking
	 * connectivity, while ll_no_content reruns the whole refreshPage.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_leftIcon:
			if (getActivity() instanceof EIndexMain2) {
				((EIndexMain2) getActivity()).toggleMenu();
			} else
				activity.finish();
			break;
		case R.id.iv_rightIcon:
			((EIndexMain2) getActivity()).openMine();
			break;
		case R.id.ll_no_network:
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			webView.reload();
			break;
		case R.id.ll_no_content:
			refreshPage();
			break;

		default:
			break;
		}
	}
	
	/**
	 * activity and all views are assigned before refreshPage, which relies on them. The two error
	 * panels get this fragment as their click listener so they work as retry buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup  container, Bundle savedInstanceState) {
		activity = getActivity();
        View resView = inflater.inflate(R.layout.info_web_act, container, false);
		
		titleBar = (RelativeLayout) resView.findViewById(R.id.rl_titleBar);
		leftIcon = (ImageView) resView.findViewById(R.id.iv_leftIcon);
		rightIcon = (ImageView) resView.findViewById(R.id.iv_rightIcon);
		titleText = (TextView) resView.findViewById(R.id.tv_title);
		
		noNetworkLayout = (LinearLayout) resView.findViewById(R.id.ll_no_network);
		webView = (WebView) resView.findViewById(R.id.webview_content);
		progressBarLayout = (LinearLayout) resView.findViewById(R.id.ll_progressBar);
		noContentLayout = (LinearLayout) resView.findViewById(R.id.ll_no_content);
		noContentLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		
		refreshPage();
		
		return resView;
	}
	
	@Override
	public void onPause() {
		Log.d("event", "@@...abc... web - onPause");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d("event", "@@...abc... web - onResume");
		super.onResume();
	}
}
