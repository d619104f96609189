/*
 * Shows a news web page inside a WebView with a title bar, a progress view and two fallback views,
 * one for no content and one for no network. onCreateView inflates the layout, binds the fallback
 * click listeners and calls loadPage. loadPage picks the page address, sets up the WebView and
 * starts a 15-second timeout that a finished load cancels. Links tapped in the page are not
 * followed in place but sent out as intents. Title-bar buttons act on the host when it is
 * EIndexMain2 and close the host activity otherwise.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.InfoWebDetailAct;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;

public class InfoFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = InfoFragment.class.getSimpleName();
	protected RelativeLayout titleBar;
	protected ImageView leftIcon;
	protected ImageView rightIcon;
	protected TextView titleText;
	private Activity activity;
	private WebView webView;
	private LinearLayout progressLayout;
	private LinearLayout noContentLayout;
	private LinearLayout noNetworkLayout;
	private String url;
	private String shareTitle;
	/**
	 * Delay before a page that has not reached 100 percent progress is treated as failed: 15000
	 * ms, counted from loadUrl.
	 */
	private long timeoutMillis = 15000;
	/**
	 * Main-thread handler used only for the timeout, so cancelTimeout can remove exactly that
	 * runnable.
	 */
	private Handler handler = new Handler();
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Progress below 100 when the delay ends means the page never finished, so the WebView
			// and spinner give way to the no-content view, which retries on tap.
			if (webView.getProgress() < 100) {
				progressLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				cancelTimeout();
			}
		}
	};

	private Handler messageHandler = new Handler() { // handle error code
		@Override
		public void handleMessage(Message msg) {
			// Error codes -1 and 404 in arg1 switch to the no-content view; any other code leaves
			// the views as they are.
			if (msg.arg1 == -1 || msg.arg1 == 404) {
				progressLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	private boolean firstLoad = true;

	/**
	 * Inflates the layout and caches its views in fields; it must run before bindClickListeners
	 * and loadPage, which use those fields.
	 */
	private View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.info_web_act, container, false);
		titleBar = (RelativeLayout) view.findViewById(R.id.rl_titleBar);
		leftIcon = (ImageView) view.findViewById(R.id.iv_leftIcon);
		rightIcon = (ImageView) view.findViewById(R.id.iv_rightIcon);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_no_network);
		webView = (WebView) view.findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.ll_progressBar);
		noContentLayout = (LinearLayout) view
				.findViewById(R.id.ll_no_content);
		return view;
	}

	private void bindClickListeners() {
		noContentLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}

	private void cancelTimeout() {
		if (handler != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
	}

	@SuppressWarnings("deprecation")
	public void loadPage() {
		// Without a connection nothing is loaded and the no-network view is shown; tapping it
		// reloads the WebView.
		if (!NetworkUtil.isActivityNetworkConnected(getActivity())) {
			webView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);

			titleText.setText("");
			// Inside EIndexMain2 the left icon toggles the menu and the right icon calls openMine
			// through onClick. Elsewhere the left icon is a back button and the right icon is
			// hidden with no listener, so the right-icon case in onClick is reached only in
			// EIndexMain2.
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

			String settingsUrl = RepositoryManager.getInstance()
					.getSettingsRepository(activity).getWapMovieUrl();

			// A null or empty setting falls back to the built-in news address.
			url = TextUtils.isEmpty(settingsUrl) ? "http://m.cinema.example/app/news" : settingsUrl;
			shareTitle = activity
					.getIntent().getStringExtra("common_web_share_title");
			// The spinner stays up until progress reaches 100 or the timeout fires.
			progressLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);

			if (!firstLoad) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressLayout.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
					}
				}, 500);
			} else {
				webView.getSettings().setJavaScriptEnabled(true); // 设置可以支持 js 脚本
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true); // 支持通过js打开新的窗口
				webView.getSettings().setSavePassword(false); // 设置不保存密码
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					webView.getSettings()
							.setPluginState(WebSettings.PluginState.ON);
				}

				// When connected, normal HTTP caching applies; otherwise cached copies are used
				// even when stale, with the network as a fallback.
				if (NetworkUtil.isNetworkConnected((Context) activity)) {
					webView.getSettings().setCacheMode(
							WebSettings.LOAD_DEFAULT);
				} else {
					webView.getSettings().setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// Any load error switches to the no-network view; tapping it shows the
						// WebView again and reloads.
						webView.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// The link is rewritten by JumpHelper.appendVersionParam before it is
						// logged and dispatched.
						url = JumpHelper.appendVersionParam((Context) activity, url);
						Logger2.error(TAG,
								"@@...dev...shouldOverrideUrlLoading url = "
										+ url);
						if (url != null) {
							if (url.contains("")) {
								// Asks another app to play the link as mp4 video; if no app can,
								// the exception is printed and nothing else happens.
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(url),
										"video/mp4");
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} else {
                                // Statistics events are keyed on the link's ending or on its
                                // ranktype query part; only the first matching test fires.
                                if (url.endsWith("newsList.action") ) {
									// 列表页
									ClickStatistics.onEvent("", "", null);
								} else if (url.endsWith("boxOffice.action") ) {
									// 票房榜
									ClickStatistics.onEvent("", "", null);
								} else if (url.contains("boxOffice.action") && url.contains("ranktype=cn")) {
									// 大陆票房榜
									ClickStatistics.onEvent("", "", null);
								} else if (url.contains("boxOffice.action") && url.contains("ranktype=hk")) {
									// 香港票房榜
									ClickStatistics.onEvent("", "", null);
								} else if (url.contains("boxOffice.action") && url.contains("ranktype=usa")) {
									// 美国票房榜
									ClickStatistics.onEvent("", "", null);
								}

								if (url != null) {
									// The link opens in InfoWebDetailAct through the
									// common_web_url extra, so this page stays where it is.
									Intent intent = new Intent(activity, InfoWebDetailAct.class);
									intent.putExtra("common_web_url", url);
									startActivity(intent);
								} else {
									Toast.makeText(activity, R.string.label_reload3, Toast.LENGTH_SHORT).show();
								}
							}
						}
						// Returning true stops the WebView from loading the link itself in every
						// case, including a null link.
						return true;
					}
				});

				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, JsResult result) {
						return super.onJsAlert(view, url, message, result);
					}

					@Override
					public boolean onJsPrompt(WebView view, String url,
							String message, String defaultValue,
							JsPromptResult result) {
						return super.onJsPrompt(view, url, message,
								defaultValue, result);
					}

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Posting with zero delay runs the view swap after this callback returns.
						// The timeout is cancelled at once so it cannot hide a finished page.
						if (newProgress == 100) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									progressLayout
											.setVisibility(View.GONE);
									webView
											.setVisibility(View.VISIBLE);
								}
							}, 0);
							cancelTimeout();
						}
					}
				});
				// The timeout is armed right after loadUrl, and only when there is an address.
				if (!TextUtils.isEmpty(url)) {
					webView.loadUrl(url);
					handler.postDelayed(timeoutRunnable, timeoutMillis);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Retry runs the whole loadPage path again, including the network check.
			case R.id.ll_no_content:
				loadPage();
				break;
			case R.id.iv_leftIcon:
				if (getActivity() instanceof EIndexMain2) {
					((EIndexMain2)getActivity()).toggleMenu();
				} else {
					activity.finish();
				}
				break;
			case R.id.iv_rightIcon:
				((EIndexMain2)getActivity()).openMine();
				break;
			case R.id.ll_no_network:
				// Unlike the no-content retry, this only reloads the current WebView page and does
				// not re-read the settings.
				webView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
				webView.reload();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// activity is stored before loadPage, which reads it for the settings repository and the
		// host intent.
		activity = getActivity();
        View view = createView(inflater, container);

		bindClickListeners();
		loadPage();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
