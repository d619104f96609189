/*
 * Shows a web page in a WebView with JavaScript enabled, using the URL and title passed as the
 * "common_web_url" and "common_web_title" intent extras. onCreate sets up the views, then the back
 * listener, then loads the page. Links open inside the same WebView. Both the hardware back key
 * and the back icon step back through WebView history before closing the screen.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.util.StringUtils;

public class LocalHTMLBrowserActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private WebView webView;
	private View backButton;
	private TextView titleText;

	private void loadPage() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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
		String url = this.getIntent().getStringExtra("common_web_url");
		// A blank URL leaves the WebView empty; the title is replaced only when a non-blank one is
		// supplied.
		if (!StringUtils.isBlank(url)) {
			String title = this.getIntent().getStringExtra(
					"common_web_title");
			if (!StringUtils.isBlank(title)) {
				titleText.setText(title);
			}
			webView.loadUrl(url);
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	private void initViews() {
		this.webView = (WebView) findViewById(R.id.wv_content);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		this.webView.getSettings().setPluginState(
				WebSettings.PluginState.ON);
		this.webView.getSettings().setSavePassword(false);
		backButton =findViewById(R.id.iv_leftIcon);
		titleText = (TextView)findViewById(R.id.tv_title);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.local_html_browser_activity);
		this.context = this;
		initViews();
		setListeners();
		loadPage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; only when no history remains does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		// The back icon behaves like the back key: it goes back one page if possible, otherwise it
		// finishes.
		if(view == null ){
			return;
		}
		switch (view.getId()) {
			case R.id.iv_leftIcon:
				if (this.webView.canGoBack()) {
					this.webView.goBack();
				}
				else {
					this.finish();
				}
				break;
		}
	}
}
