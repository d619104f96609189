/*
 * Shows a web page whose address and title come from intent extras, with a loading spinner, a load
 * timeout, an error view and an optional share popup. onCreate looks up the views, attaches
 * listeners and calls loadPage, which reads the extras, configures the WebView, starts the load
 * and arms the timeout. When progress reaches 100 the spinner gives way to the page and the
 * timeout is cancelled. If the timeout fires first, or errorHandler gets a -1 or 404 code, the
 * no-content layout appears instead, and tapping it runs loadPage again. The share icon appears
 * only when both share extras are present.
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
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.util.Logger2;

/**
 * 通用页面，里面包含web view
 */
public class ErrorCommonWebActivity extends BaseActivity2 implements View.OnClickListener {
	private static final String logTag = ErrorCommonWebActivity.class.getSimpleName();
    /**
     * Holds this same activity; it is the context passed to the network check, the share targets
     * and the toasts.
     */
    private Activity activity;
    
    /** 页面顶部栏标题 */
    private String title;
    /** 页面访问url地址 */
    private String url;

    /** 分享页面标题 */
    private String shareTitle;
    /** 分享页面内容 */
    private String shareContent;
    
    private LinearLayout progressLayout;
    private LinearLayout noContentLayout;
    private LinearLayout noNetworkLayout;
    private WebView webView;

    /**
     * Load timeout of 15 000 ms. It is armed each time a URL load starts and cancelled by
     * cancelTimeout once progress reaches 100.
     */
    private long timeoutMillis = 15 * 1000l;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity; only timeoutRunnable is posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Runs timeoutMillis after loadUrl unless cancelTimeout removed it first. If the page is still
     * under 100 percent, the page is replaced by the no-content layout, whose click handler
     * retries through loadPage.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (webView.getProgress() < 100) {
                progressLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);

                cancelTimeout();
            }
        }
    };
    

    /**
     * Shows the same no-content state as the timeout when arg1 is -1 or 404. Any other arg1 leaves
     * the views unchanged and only reaches the default handling.
     */
    private Handler errorHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (msg.arg1 == -1 || msg.arg1 == 404) {
        	progressLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
        super.handleMessage(msg);
      };
    };

    /**
     * 先获取布局文件中的 控件
     */
    private void findViews() {
        // These lookups need the content view, so they run after setContentView in onCreate.
        webView = (WebView) findViewById(R.id.webview_content);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
    }

    /**
     * 监听
     */
    private void setListeners() {
        // All three clicks are routed to onClick and told apart by view id.
        rightIcon.setOnClickListener(this);

        noContentLayout.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);

    }

    /**
     * 读取页面参数，设置web view并加载页面
     */
    private void loadPage() {
        // If the url extra is missing or empty, nothing is loaded and no timeout is armed, so the
        // spinner set below stays visible.
        title = getIntent().getStringExtra("common_web_title");
        url = getIntent().getStringExtra("common_web_url");
        Logger2.info("wan", "url-----------------:" + url);

        boolean empty = TextUtils.isEmpty(title);
        if (!empty) {
        	// Titles over 7 characters are cut and get an ellipsis: a 10-character title
        	// "abcdefghij" becomes "abcdefg...". A missing or empty title hides the whole title
        	// bar.
        	int length = title.length();
        	if (length > 7) {
        		title = title.substring(0, 7) + "...";
        	}
        	titleView.setText(title);
        	titleBar.setVisibility(View.VISIBLE);
        } else {
        	titleBar.setVisibility(View.GONE);
        }
        
        this.shareTitle = getIntent().getStringExtra("common_web_share_title");
        this.shareContent = getIntent().getStringExtra("common_web_share_content");
        
        // Both share extras must be non-empty, because showSharePopup builds its share text from
        // them.
        if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)) {
        	rightIcon.setVisibility(View.VISIBLE);
        } else {
        	rightIcon.setVisibility(View.GONE);
        }

        // Resets to the loading state, which matters when loadPage runs again from the no-content
        // retry.
        progressLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Offline, the page is served from the cache where one exists; online, the WebView's
        // normal cache rules apply.
        if (NetworkUtil.isNetworkConnected(activity)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that contains ".mp4", even in its query string, is handed to an external
                // player as video/mp4 instead of being loaded in the WebView. If no app can play
                // it, the failure is only logged and the current page stays. Both branches return
                // true, so every navigation is handled here.
                if (url.contains(".mp4")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    i.setDataAndType(uri, "video/mp4");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Logger2.info(logTag, "no activity for video: " + url);
                    }
                } else {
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
                // Only the final value 100 matters. The view swap is posted to a new Handler
                // rather than done inline, and the pending timeout is removed so it cannot hide a
                // page that has already finished.
                if (newProgress == 100) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }, 0);

                    cancelTimeout();
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);

            // Armed after each load that loadPage starts. The reload from the no-network layout
            // does not go through here.
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    /**
     * 取消加载超时检查
     */
    private void cancelTimeout() {
        // removeCallbacks does nothing when timeoutRunnable is not pending, so a second cancel is
        // harmless.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    protected void initTitleBar() {
    	super.initTitleBar();
    	// The back icon shares onClick with the other views and leads to onBackPressed.
    	leftIcon.setImageResource(R.drawable.flim_deatil_back);
    	leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        
        // Only the icon is set here. Whether it is visible is decided per page in loadPage.
        rightIcon.setImageResource(R.drawable.bt_share);
    }
    
    /**
     * Opens the share popup with four item codes enabled and one callback for each share service.
     * Each callback reads params[0] as a Boolean timeline flag and checks whether the target is
     * authorised. If it is, a background thread shares text built as shareContent + ",详情：" + url,
     * with the launcher icon and the url as link; otherwise a toast is shown.
     */
    public void showSharePopup() {
        SharePopup popup = new SharePopup(this);
        popup.enableItem(501);
        popup.enableItem(502);

        popup.enableItem(503);
        popup.enableItem(504);

        popup.setYixinCallback(new ShareDispatcher() {

            @Override
            public void dispatch(Object... params) {
                // Throws if params is empty or params[0] is not a Boolean, so the popup must pass
                // the flag first.
                boolean isTimeline = ((Boolean) params[0]).booleanValue();
                final YixinShareTarget yixinTarget = ShareServiceFactory.getInstance().createYixinTarget(activity);
                if (yixinTarget.isAuthorized()) {
                    new Thread() {
                        public void run() {
                            String content = shareContent + ",详情：" + url;
                            yixinTarget.shareWithIcon(shareTitle, content, R.drawable.ic_launcher, url,
                                    isTimeline);
                        }
                    }.start();
                } else {
                    Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        popup.setWeixinCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... params) {
                boolean isTimeline = ((Boolean) params[0]).booleanValue();
                final ExtendedShareTarget extendedTarget = ShareServiceFactory.getInstance().createExtendedTarget(activity);
                if (extendedTarget.isAuthorized()) {
                    new Thread() {
                        public void run() {
                            String content = shareContent + ",详情：" + url;
                            extendedTarget.shareWithIcon(shareTitle, content, R.drawable.ic_launcher, url,
                                    isTimeline);
                        }
                    }.start();
                } else {
                    Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The popup is attached to the view with id bg in this layout.
        popup.showPopup(R.id.bg);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when no earlier
        // page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            case R.id.iv_rightIcon:
            	// While the shared secureMode flag is true, taps here are ignored. The tap sets
            	// the flag and queues message 1000 on resetHandler after 500 ms.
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
            		// Re-reads the intent extras and starts the load again, with a fresh spinner
            		// and timeout.
            		loadPage();
            	} 
                break;
            case R.id.ll_no_network:
                // A network retry reloads the WebView's current page without going through
                // loadPage, so no timeout is armed.
                noNetworkLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up first because setListeners attaches listeners to them.
        // activity must be set before loadPage, which passes it to the network check.
        setContentView(R.layout.common_webview);
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and setContentView, because everything below uses the
        // views and title bar.
        setExist(true);
        activity = this;
        findViews();
        setListeners();
        loadPage();
    }

   
    @Override
	public void onPause() {
		// Only logs; the lifecycle handling is left to the base class.
		Logger2.debug("event", "@@...yxt... web - onPause");
		super.onPause();

	}

	@Override
	public void onResume() {
		Logger2.debug("event", "@@...yxt... web - onResume");

		super.onResume();
	}
    
}
