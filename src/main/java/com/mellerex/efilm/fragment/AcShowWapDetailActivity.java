/*
 * Loads a web page from the url intent extra into a WebView after appending app query parameters.
 * It intercepts every link tap, using navCount and skipPayCount as gates. navCount lets through
 * only the first tap after each resume or activity-driven reload. skipPayCount blocks taps once
 * more than one URL containing skipToPay has been seen since the last start. A result for request
 * 109 either reloads the page and share tag or closes the screen.
 */
package com.mellerex.efilm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.ShareTag;
import com.mellerex.efilm.task.ShareTagTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.MyProgressBar;

/**
 * Shows a show-detail web page. In-page link taps are passed to JumpHelper or reloaded, with app
 * query parameters added only on the page's own host (another host gets the version alone).
 */
public class AcShowWapDetailActivity extends BaseActivity2 implements View.OnClickListener {

	private WebView web;
	String version;
	String cityId;

	private LinearLayout noContentLayout;
	private Activity act;
	private MyProgressBar progressBar;
	private LinearLayout progressLayout;
	private LinearLayout noNetworkLayout;
	String url;
	ShareTag shareTag;
	/**
	 * Number of link taps since the last onResume or since this class last reloaded a tapped link
	 * itself.
	 */
	int navCount;
	/**
	 * Number of tapped URLs containing skipToPay since the last onStart or onRestart.
	 */
	int skipPayCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac_show_wap_detail);
		act = this;

		bindViews();
		bindListeners();
		loadPage();
	}

	private void bindListeners() {
		leftIcon.setOnClickListener(this);
		noContentLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}

	private void bindViews() {
		leftIcon = (ImageView) this.findViewById(R.id.iv_leftIcon);
		web = (WebView) this.findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		progressLayout.setVisibility(View.GONE);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		noNetworkLayout = (LinearLayout) this.findViewById(R.id.ll_no_network);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
	}

	private void loadPage() {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);

		titleView.setText("演出详情");

		version = JumpHelper.getVersionName(act);
		final Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		if (RepositoryManager.getInstance().getSettingsRepository(act)
				.getLastCity() != null
				&& RepositoryManager.getInstance()
						.getSettingsRepository(act).getLastCity().cityCode != null) {
			cityId = RepositoryManager.getInstance().getSettingsRepository(act)
					.getLastCity().cityCode;
		}

		// Cookies are cleared on every loadPage run, so each load starts with no cookies.
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.createInstance(this).sync();

		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setSavePassword(false);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				navCount++;
				if(url.contains("skipToPay")){
					skipPayCount++;
				}
				// Trace: after a resume, the first tap gives navCount 1 and is handled. If
				// JumpHelper takes it, navCount stays at 1, so later taps are ignored until
				// onResume resets it. A second tap containing skipToPay raises skipPayCount to 2
				// and blocks all taps until the next start.
				if (navCount == 1 && skipPayCount <= 1) {
					if (!JumpHelper.handleSkipUrl(act, url)) {
						// Resets the counter so the first tap on the reloaded page counts as first
						// again.
						navCount = 0;
						JumpHelper.fromWapShow = true;
						// Compares against the activity's url field, the page first loaded, not
						// the tapped url parameter it shadows. A null host takes the version-only
						// branch.
						String pageHost = Uri.parse(AcShowWapDetailActivity.this.url).getHost();
						if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
							view.loadUrl(buildUrl(url));
						} else {
							view.loadUrl(JumpHelper.appendVersionParam(act, url));
						}
					}
				}
				// Returning true means the WebView never follows a tap itself; an ignored tap does
				// nothing.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the page and shows the retry layout, whose tap reloads the WebView.
				web.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}

		});
		web.loadUrl(buildUrl(url));
	}

	private String buildUrl(String loadUrl) {
		if (!loadUrl.contains("sourceTag")) {
			if (!loadUrl.contains("?")) {
				loadUrl = loadUrl + "?sourceTag=APP";
			} else {
				loadUrl = loadUrl + "&sourceTag=APP";
			}
		}

		SessionInfo info = RepositoryManager.getInstance()
				.getUserRepository(act).getSessionInfo();
		LoginUserInfo userInfo = RepositoryManager.getInstance()
				.getUserRepository(act).getLoginUserInfo();
		if (!loadUrl.contains("sessionId") && info != null
				&& !TextUtils.isEmpty(info.sessionId)) {
		}

		if (!TextUtils.isEmpty(cityId)) {
			if (!loadUrl.contains("?")) {
				loadUrl = loadUrl + "?cityid=" + cityId;
			} else {
				loadUrl = loadUrl + "&cityid=" + cityId;
			}
		}

		if (!TextUtils.isEmpty(version)) {
			if (!loadUrl.contains("?")) {
				loadUrl = loadUrl + "?version=" + version;
			} else {
				loadUrl = loadUrl + "&version=" + version;
			}
		}

		if (!loadUrl.contains("userId") && userInfo != null
				&& !TextUtils.isEmpty(userInfo.userId)) {
			if (!loadUrl.contains("?")) {
				loadUrl = loadUrl + "?userId=" + userInfo.userId;
			} else {
				loadUrl = loadUrl + "&userId=" + userInfo.userId;
			}
		}

		// shareTag needs both session info and a logged-in user id; the value comes from the
		// session.
		if (!loadUrl.contains("shareTag") && info != null && userInfo != null
				&& !TextUtils.isEmpty(userInfo.userId)) {
			if (!loadUrl.contains("?")) {
				loadUrl = loadUrl + "?shareTag=" + info.shareTag;
			} else {
				loadUrl = loadUrl + "&shareTag=" + info.shareTag;
			}
		}

		return loadUrl;
	}

	/**
	 * Runs ShareTagTask, showing the progress bar first. A non-null result is kept in shareTag,
	 * while null shows the no-network layout.
	 */
	private void loadShareTag() {
		TaskCallback taskCallback = new TaskCallback() {

			@Override
			public void onPreExecute() {
				web.setVisibility(View.VISIBLE);
				progressLayout
						.setBackgroundResource(R.color.color_ffffff);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((ShareTag) result);
			}

			/**
			 * 推广信息返回结果
			 */
			public void deliverResult(ShareTag result) {
				if (result != null) {
					shareTag = result;
				} else {
					progressLayout
							.setBackgroundResource(R.color.color_00000000);
					progressBar.setVisibility(View.GONE);
					web.setVisibility(View.VISIBLE);
					noNetworkLayout.setVisibility(View.VISIBLE);
				}
			}

		};
		ShareTagTask task = new ShareTagTask(act, taskCallback);
		task.execute();
	}

	/**
	 * 结束视图
	 */
	private void finishWithResult() {
		this.setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 109, RESULT_OK reloads the page and share tag, and any other result closes
		// this screen.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 109:
				loadPage();
				loadShareTag();
				break;
			default:
				break;
			}
			break;
		default:
			switch (requestCode) {
			case 109:
				this.finish();
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// Setting secureMode blocks repeated back taps while the activity finishes; the
			// inherited resetHandler receives message 1000 after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				finishWithResult();
			}
			break;
		case R.id.ll_no_network:
			web.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			web.reload();
			break;
		case R.id.ll_no_content:
			loadPage();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		// fromWapShow is true only while this screen is in the foreground.
		JumpHelper.fromWapShow = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground lets the next link tap through again.
		navCount = 0;

		JumpHelper.fromWapShow = true;
	}

	@Override
	protected void onRestart() {
		// A restart clears the skipToPay count so pay links can be followed again.
		skipPayCount = 0;
		super.onRestart();
	}

	@Override
	protected void onStart() {
		skipPayCount = 0;
		super.onStart();
	}

}
