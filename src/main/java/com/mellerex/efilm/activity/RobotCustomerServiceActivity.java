/*
 * Shows a customer service web page in a WebView and lets the user step back through its pages.
 * onCreate finds the views, wires the back icon, then builds the page address from the device
 * phone number and a city code and loads it. Links open inside the same WebView. The back icon and
 * the hardware back key both step back through web history before the screen closes.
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
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.util.DeviceInfo;

/**
 * AI机器人在线客服
 */
public class RobotCustomerServiceActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private WebView webView;

	private View backIcon;

	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_customer_service);
		context = this;
		// Order matters: initViews sets webView and backIcon, which setListeners and loadContent
		// then use.
		initViews();
		setListeners();
		loadContent();
	}

	private void loadContent() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 这里当前页刷新
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		// The city code comes from the current place in base data first, then from the last city
		// in settings, and stays empty if neither exists; e.g. no current place but a last city
		// with code "A1" gives cityCode=A1.
		String cityCode = "";
		BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance().getBaseDataRepository(context).getCurPlace();
		if (curPlace != null) {
			cityCode = curPlace.cityCode;
		} else {
			City city = RepositoryManager.getInstance().getSettingsRepository(context).getLastCity();
			if (city != null) {
				cityCode = city.cityCode;
			}
		}
		// The mobile parameter is read from DeviceInfo.getPhoneNumber; both values are joined into
		// the query string as they are.
		String pro = "http://robot-service.example:8082/cpzc/sch/search/index?proId=YOUR_PRO_ID&mobile="
				+ DeviceInfo.getPhoneNumber(context) + "&cityCode=" + cityCode;
		webView.loadUrl(pro);
	}

	private void setListeners() {
		backIcon.setOnClickListener(this);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSavePassword(false);
		backIcon = findViewById(R.id.iv_leftIcon);
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.iv_leftIcon:
				// Steps back one page while the WebView has history, and closes the activity only
				// from the first page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while web history exists; otherwise the default key handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
