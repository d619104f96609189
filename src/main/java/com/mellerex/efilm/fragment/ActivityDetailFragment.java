/*
 * Shows an activity's web page with a row of share targets under it. onCreateView reads the
 * activity id and title. initData then fetches the user's share tag and, when an id is present,
 * the activity info. A successful info result fills the static activity fields and fetches the
 * share tag again, and that fetch's success loads the page URL built from those fields and the
 * tag. Picking a grid item builds fresh share text and a new share id, then passes them to the
 * matching share service or share editor. Activity data sits in static fields, so every instance
 * shares it and it outlives each one.
 */
package com.mellerex.efilm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ShareAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.ShareTag;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.ActivityInfoTask;
import com.mellerex.efilm.task.ShareTagTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout views are looked up once in bindViews, and retry and back clicks arrive through onClick.
 */
public class ActivityDetailFragment extends BaseFragment implements View.OnClickListener{
	
	private WebView webView;
	private LinearLayout progressLayout; //加载页面的进度条
	private LinearLayout noContentLayout; //没有数据
    private MyProgressBar progressBar;
    private String playUrl;
    private LinearLayout bottomLayout;
    
    private ImageView leftIcon;
	private TextView titleView;
	private GridView shareGridView;
	private Activity activity;
	private ShareAdapter shareAdapter;
	private List<String> shareItems = new ArrayList<String>();
	
	/**
	 * Static, so every instance shares these values and the last loaded activity stays until
	 * overwritten; loadActivityInfo fills them and onCreateView sets the title and id.
	 */
	public static String activityType;
	public static String activityTitle;
	public static String activityId;
	public static String activityUrl;
	public static String endTime;
	public static String description;
	public static String shareDetail; //分享时分享内容
	public static String shareBaseUrl;
	
	public static String shareImg; //分享图片链接
	private ShareTag shareTag;
	/**
	 * Replaced by a new UUID each time share text is built, so each share gets its own id.
	 */
	private String shareId = "";
	private String userName;
	public static String cityId;
	private String phoneNumber;
	
	/**
	 * Set by initData and used by initShareGrid to convert its dp sizes, so initData has to run
	 * first.
	 */
	private float density;
	
	/**
	 * Rebuilt together with shareId: shareBaseUrl plus the shareId query parameter.
	 */
	public static String shareLink = "";
	public static String shareContent = "";
	
	private ActivityInfoTask activityInfoTask; //获取活动的url
	private static final String logTag = ActivityDetailFragment.class.getSimpleName();
	
	private LinearLayout noNetworkLayout; //没有网络
	
	private int loadState = 0;
	/**
	 * The grid is laid out as one row of this many fixed-width columns.
	 */
	private int columnCount = 10;//Grid View 列数
	
	/**
	 * onCreateView reads the arguments back under the same two keys.
	 */
	public static ActivityDetailFragment newInstance(String activityID,String titlestr) {
		ActivityDetailFragment fragment = new ActivityDetailFragment();
		Bundle args = new Bundle();
		args.putString("activity_id", activityID);
		args.putString("common_web_title", titlestr);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 拼接url加入地址参数
	 */
	private String buildShareUrl(String url,ShareTag shareTag){
		// Needs a non-null shareTag. Example: url "p" with only shareTag "T" among the values set
		// gives query "&sourceTag=APP&shareTag=T", in HashMap order so not fixed, and the first
		// "&" becomes "?", giving "p?sourceTag=APP&shareTag=T".
		String finalUrl = url; //处理后的url
		
		if(TextUtils.isEmpty(url)){
			finalUrl = "";
		}else{
			Map<String, String> params = new HashMap<String, String>();
			// Checks the whole URL text, so any occurrence of sourceTag keeps the default out.
			if(!url.contains("sourceTag")){
				params.put("sourceTag", "APP");
			}
			if(!TextUtils.isEmpty(shareTag.shareTag)){
				params.put("shareTag", shareTag.shareTag);
			}
			if(!TextUtils.isEmpty(shareTag.userId)){
				params.put("userId", shareTag.userId);
			}
			if(!TextUtils.isEmpty(userName)){
				// The name and playUrl are URL-encoded with the platform default charset, and the
				// other values go in as they are.
				params.put("name", URLEncoder.encode(userName));
			}
			if(!TextUtils.isEmpty(phoneNumber)){
				params.put("phoneNumber", phoneNumber);
			}
			if(activityId != null && !TextUtils.isEmpty(activityId)){
				params.put("activityId", activityId);
			}
			if(playUrl != null && !TextUtils.isEmpty(playUrl)){
				params.put("playUrl", URLEncoder.encode(playUrl));
			}
			//添加地址参数
			if (!TextUtils.isEmpty(cityId)) {
				params.put("cityid", cityId);
			}
			StringBuilder tempBuilder = new StringBuilder();
			for(Map.Entry<String, String> entry : params.entrySet()){
				tempBuilder.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			String queryString = tempBuilder.toString();
			// A URL that already has a query just gets the pairs appended, e.g. "p?k=1" becomes
			// "p?k=1&sourceTag=APP...".
			if(url.contains("?")){
				finalUrl = url + queryString;
			}else{
				// Every pair starts with "&", so this branch runs whenever a parameter was added;
				// with none the URL comes back unchanged.
				if(queryString.startsWith("&")){
					finalUrl = url + queryString.replaceFirst("&", "?");
				}else if(queryString.length() > 0){
					finalUrl = url + "?" + queryString;
				}
			}
		}
		return finalUrl;
	}
	
	/**
	 * 生成新的shareId和分享链接，返回分享文本
	 */
	private String buildShareText(boolean needDetailUrl){
		// Each call replaces shareId and shareLink, so the share methods copy them before use.
		// With shareBaseUrl "p" the link is "p?shareId=U", a base that has "?" gets "&shareId=U",
		// and a null base gives just "?shareId=U".
		shareId = AppUtils.generateUuid();
		
		if (shareBaseUrl != null) {
			if(shareBaseUrl.contains("?")){
				shareLink = shareBaseUrl + "&shareId=" + shareId;
			}else{
				shareLink = shareBaseUrl + "?shareId=" + shareId;
			}
		}else {
			shareLink = "?shareId=" + shareId;
		}
		StringBuffer sb = new StringBuffer();
		String text = "";
		try {
			sb = new StringBuffer();
			text = TextUtils.isEmpty(shareDetail) ? "" : shareDetail;
			// With share detail and needDetailUrl the text reads title，detail；详情见：link, and
			// without needDetailUrl it is the detail alone.
			if(!TextUtils.isEmpty(text)){
				//活动分享内容,设置详情
				if(needDetailUrl){
					sb.append(activityTitle).append("，");
					sb.append(text.toString());
					if(shareLink != null){
						sb.append("；").append("详情见：").append(shareLink);
					}
				}else{
					sb.append(text);
				}
			}else{
				// Without share detail, title and end time are each added only if non-null, and
				// the link only when needDetailUrl is set.
				if(activityTitle != null){
					sb.append(activityTitle).append("，");
				}
				if(endTime != null){
					sb.append("截止：").append(endTime).append("；");
				}
				if(needDetailUrl){
					if(shareLink != null){
						sb.append("详情：").append(shareLink);
					}	
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Has to run before any other method touches the views, so onCreateView calls it first.
	 */
	private void bindViews(View view) {
		webView = (WebView)view.findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar);
		progressBar = (MyProgressBar) view.findViewById(R.id.mProgressBar);
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
		leftIcon = (ImageView) view.findViewById(R.id.iv_leftIcon);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		shareGridView = (GridView) view.findViewById(R.id.shareGridView);
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_no_network);
		
	}
	
    //创建活动信息请求
 	private void loadActivityInfo(String cityName) {
 		// The callback hides the bottom bar before the request and, on success, stores the first
 		// returned activity in the static fields.
 		activityInfoTask = new ActivityInfoTask(activity,new TaskCallback(){

 			public void deliverResult(ActivityInfoResult result){
 				boolean currentStatus = false;
 				String message = activity.getString(R.string.label_reload3);
 				if(result != null){
 					message = result.reason;
 					// Only result code "00" with at least one activity counts as success. Anything
 					// else, a null result included, leaves currentStatus false and shows the
 					// no-content view.
 					if("00".equals(result.result)){
 						//设置活动信息
 						if(result.activityInfos != null && result.activityInfos.size() > 0){
 							currentStatus = true;
 							ActivityInfo activityInfo = result.activityInfos.get(0);
 							
 							activityUrl = activityInfo.activityUrl;
 							// Null fields become empty strings, except activityUrl, shareDetail
 							// and shareImg, which are copied as they are.
 							activityId = activityInfo.activityId == null ? "" : activityInfo.activityId;
 							activityType = activityInfo.activityType == null ? "" : activityInfo.activityType;
 							endTime = activityInfo.endTime == null ? "" : activityInfo.endTime;
 							activityTitle = activityInfo.title == null ? "" : activityInfo.title;
 							description = activityInfo.description == null ? "" : activityInfo.description;

 							if(!TextUtils.isEmpty(activityUrl)){
 								shareBaseUrl = activityUrl;
 							}else{
 								shareBaseUrl = "";
 							}
 							
 							shareDetail = activityInfo.shareDetail;
				    		shareImg = activityInfo.shareImg;
				    		
				    		// Share text is rebuilt from the new fields, then the share tag is
				    		// fetched again, and that fetch's success loads this activity's page.
				    		buildShareContent();
				    		loadShareTag();
 						}
 					}
 				}
 				if(!currentStatus){
 					progressLayout.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);	
						noContentLayout.setVisibility(View.VISIBLE);
 					
 				}
 			}
 			 			
 			@Override
 			public void onPostExecute(Object result) {
 				deliverResult((ActivityInfoResult)result);
 			}

 			@Override
 			public void onPreExecute() {
 				bottomLayout.setVisibility(View.GONE);
 				noContentLayout.setVisibility(View.GONE);
		 		progressLayout.setVisibility(View.VISIBLE);
 			}
 			
 		});
 		Logger2.error("Tag", "regionCode..." + cityName);
 		Logger2.error("Tag", "activityId..." + activityId);
 		// Passes the city code and activity id, with the two empty strings filling the remaining
 		// task parameters.
 		activityInfoTask.execute(cityName,activityId,"","");
 	}
 	
 	/**
 	 * Width example: density 2 gives 120 px items and 10 px gaps, so 10*120 + 9*10 = 1290 px.
 	 */
 	private void initShareGrid(){
 		initShareItems();
 		ViewGroup.LayoutParams layoutParams = shareGridView.getLayoutParams();
 		int itemWidth = (int) (60 * density);
 		int itemSpace = (int) (5 * density);
 		layoutParams.width = columnCount * itemWidth + (columnCount - 1)*itemSpace;
 		// NO_STRETCH keeps each column at exactly itemWidth, so the columns match the computed
 		// grid width.
 		shareGridView.setStretchMode(GridView.NO_STRETCH);
 		shareGridView.setNumColumns(columnCount);
 		shareGridView.setHorizontalSpacing(itemSpace);
 		shareGridView.setColumnWidth(itemWidth);
 		
 		//设置Grid View 宽度
 		shareGridView.setLayoutParams(layoutParams);
 		shareAdapter = new ShareAdapter(activity,shareItems);
 		shareGridView.setAdapter(shareAdapter);
 		
 		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The item's code string picks the share target, and a code with no branch does
				// nothing.
				Adapter adapter = parent.getAdapter();
				String shareItem = (String)adapter.getItem(position);
				if("YX".equals(shareItem)){
					shareToYixin(false);
				}else if("YXPYQ".equals(shareItem)){
					shareToYixin(true);
				}else if("WX".equals(shareItem)){
					shareToWeixin(false);
				}else if("WXPYQ".equals(shareItem)){
					shareToWeixin(true);
				}else if("XLWB".equals(shareItem)){
					//新浪微博
					shareToWeibo();
				}else if("TXWB".equals(shareItem)){
					//腾讯微博
					shareToTencentWeibo();
				}else if("DX".equals(shareItem)){
					shareBySms();
				}
			}
 			
 		});
 		
 	}
 	/**
 	 * isMoments picks the moments variant both in the code sent to sendShareTask (YXPYQ or YX) and
 	 * in the flag given to the target.
 	 */
 	private void shareToYixin(boolean isMoments){
 		shareContent = buildShareText(false);
		String shareImgUrl = TextUtils.isEmpty(shareImg) ? "" : shareImg;
		YixinShareTarget target = ShareServiceFactory.getInstance().createYixinTarget(activity);
		// Copied to finals so the thread keeps this share's text, link and id even if a later
		// share rebuilds the fields.
		final String content = shareContent;
		final String link = shareLink;
		final String sid = shareId;
		if(target.isAuthorized()){
			// The share-task report and the share call run off the main thread; without
			// authorization only a toast is shown.
			new Thread(){
				
				@Override
				public void run() {
					JumpHelper.sendShareTask(activity, isMoments ? "YXPYQ" : "YX", activityTitle, content
							, sid);
					// With no share image URL, the launcher icon is sent with the share instead.
					if(TextUtils.isEmpty(shareImgUrl)){
						target.shareWithIcon(activityTitle, content, R.drawable.ic_launcher, link, isMoments);
					}else{
						target.shareWeb(activityTitle, content, shareImgUrl, link, isMoments);
					}
				}
			}.start();
		}else{
			Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
		}
 	}

 	/**
 	 * 微信分享
 	 */
 	private void shareToWeixin(boolean isMoments){
 		// Same flow as shareToYixin, with the WX and WXPYQ codes and the extended target type.
 		shareContent = buildShareText(false);
		String shareImgUrl = TextUtils.isEmpty(shareImg) ? "" : shareImg;
		ExtendedShareTarget target = ShareServiceFactory.getInstance().createExtendedTarget(activity);	
		final String content = shareContent;
		final String link = shareLink;
		final String sid = shareId;
		if(target.isAuthorized()){
			new Thread(){
				@Override
				public void run() {
					JumpHelper.sendShareTask(activity, isMoments ? "WXPYQ" : "WX", activityTitle, content, sid);
					if(TextUtils.isEmpty(shareImgUrl)){
						target.shareWithIcon(activityTitle, content, R.drawable.ic_launcher, link, isMoments);
					}else{
						target.shareWeb(activityTitle, content, shareImgUrl, link, isMoments);
					}
				}
			}.start();
		}else {
			Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
		}
 	}
 	
 	/**
 	 * 分享到新浪微博
 	 */
 	private void shareToWeibo(){
		String shareImgUrl = "";
		StringBuffer sb = new StringBuffer();
		sb.append(buildShareText(false));
		// Without a share image, a bundled drawable path is passed with the picdrawable type, and
		// otherwise the image URL goes with the picurl type.
		if (TextUtils.isEmpty(shareImg)) {
			shareImgUrl = "drawable/ic_launcher.png";
		} else {
			shareImgUrl = shareImg;
		}
		shareContent = sb.toString();
		// The editor gets a string resource formatted with shareLink, not shareLink itself.
		String targetUrl = getString(R.string.film_info_share_wap_url,shareLink);
		Logger2.debug(logTag,"@@...yxt... shareImgUrl=" + shareImgUrl);
		Logger2.debug(logTag,"@@...yxt... shareImg=" + (TextUtils.isEmpty(shareImg) ? "空值" : shareImg));				
		if(TextUtils.isEmpty(shareImg)){
			// 505 is the only value here that differs from shareToTencentWeibo, which passes 506.
			JumpHelper.startShareEditor(activity, 505,shareContent, targetUrl, "share_pic_type_picdrawable", shareImgUrl, shareId);
		}else{
			JumpHelper.startShareEditor(activity, 505,shareContent, targetUrl, "share_pic_type_picurl", shareImgUrl, shareId);
		}
 	}
 	
 	/**
 	 * Same steps as shareToWeibo, with 506 in place of 505 and no logging.
 	 */
 	private void shareToTencentWeibo(){
 		String shareImgUrl = "";
		StringBuffer sb = new StringBuffer();
		sb.append(buildShareText(false));
		if (TextUtils.isEmpty(shareImg)) {
			shareImgUrl = "drawable/ic_launcher.png";
		} else {
			shareImgUrl = shareImg;
		}
		shareContent = sb.toString();
		String targetUrl = getString(R.string.film_info_share_wap_url,shareLink);
		if(TextUtils.isEmpty(shareImg)){
			JumpHelper.startShareEditor(activity, 506,shareContent, targetUrl, "share_pic_type_picdrawable", shareImgUrl, shareId);
		}else{
			JumpHelper.startShareEditor(activity, 506,shareContent, targetUrl, "share_pic_type_picurl", shareImgUrl, shareId);
		}
 	}
 	
 	/**
 	 * Uses buildShareText(true), so the link is written into the message text itself, since
 	 * shareText receives only that text.
 	 */
 	private void shareBySms(){
		// 短信分享完整版的文本
		shareContent = buildShareText(true);
		JumpHelper.sendShareTask(activity, "DX", activityTitle, shareContent, shareId);
		ShareServiceFactory.getInstance().createOtherService(activity).shareText(shareContent);
	}
 	
 	/**
 	 * Each call appends the six codes that the grid click listener handles.
 	 */
 	private void initShareItems(){
 		shareItems.add("WX");
 		shareItems.add("WXPYQ");
 		shareItems.add("XLWB");
 		shareItems.add("YX");
 		shareItems.add("YXPYQ");
 		shareItems.add("DX");
 	}
	
	/**
	 * Also reached from the no-content retry, so every call rebuilds the share content and fetches
	 * the data again.
	 */
	private void initData() {
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		titleView.setText(R.string.activity_info_detail);
		buildShareContent();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density has to be set here, before onCreateView calls initShareGrid.
		density = dm.density;
		// cityId keeps its previous static value if no last city or city code is saved.
		if(RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity() != null){
			if(RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity().cityCode != null){
				cityId = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity().cityCode;
			}
		}
		// This first fetch loads the page from whatever activityUrl is already stored, and an
		// empty one loads nothing; the info request then loads it again.
		loadShareTag();
		// Without an activity id no info is requested, so only the first share-tag fetch runs.
		if(!TextUtils.isEmpty(activityId)){
			loadActivityInfo(cityId);
		}
	}
	
	/**
	 * 加载用户分享码shareTag
	 */
	private void loadShareTag(){
		//获取用户分享码
		ShareTagTask shareTagTask = new ShareTagTask(activity,new TaskCallback(){
		
		public void deliverResult(ShareTag shareTag) {
			// A null tag hides the page and shows the no-content view, whose click reruns
			// initData.
			if (shareTag != null) {
				ActivityDetailFragment.this.shareTag = shareTag; 
				loadWebPage();
			}else{
				progressLayout.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
		};
		
	   @Override
	   public void onPreExecute(){
	    	webView.setVisibility(View.GONE);
		    // Shows the progress layout with the sending-message text while the tag is fetched.
		    progressBar.setProgressText(R.string.sending_msg);
		    progressLayout.setVisibility(View.VISIBLE);
		    bottomLayout.setVisibility(View.GONE);
	    };


			@Override
			public void onPostExecute(Object result) {
				deliverResult((ShareTag)result);
			}
	    });
        shareTagTask.execute();
	}
	
	/**
	 * The URL is built only when shareTag is set, otherwise activityUrl is used as it is; an empty
	 * result loads nothing.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebPage(){
		// The parameters go on the page's own URL each time, so a second load adds them once.
		String url = shareTag != null ? buildShareUrl(activityUrl, shareTag) : activityUrl;
		webView.setVisibility(View.VISIBLE);

		webView.getSettings().setJavaScriptEnabled(true); // js支持
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许javascript打开新窗口
		webView.getSettings().setSavePassword(false); // 禁止保存密码
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		if(NetworkUtil.isNetworkConnected((Context) activity)){
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			// Offline, a cached copy is used when one exists instead of a network fetch.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		}
			

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A load error swaps the page for the no-network view, and a click on that view
				// reloads the page.
				webView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never follows a link by itself: JumpHelper
				// handles it in the app, or the URL is loaded again with the version parameter
				// appended.
				boolean isInternalJumped = JumpHelper.handleSkipUrl(activity,url);
				if(!isInternalJumped){
					url = JumpHelper.appendVersionParam(activity, url);
					view.loadUrl(url);
				}
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			  // At 100 percent the progress view is hidden and the bottom share bar is shown; the
			  // zero delay posts this to run after the current callback returns.
			  if (newProgress == 100) {
			      new Handler().postDelayed(new Runnable() {
				  @Override
				  public void run() {
				      if (!TextUtils.isEmpty(activityUrl)) {
				      }
				      progressLayout.setVisibility(View.GONE);
				      webView.setVisibility(View.VISIBLE);
				      bottomLayout.setVisibility(View.VISIBLE);
				  }
				  }, 0);
			      }
			  }

		});
		Logger2.error(logTag, "@@...yxt...loadUrl ...targetUrl = " + url);
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}
	
	/**
	 * 构建分享的内容
	 */
	private void buildShareContent(){
		// Builds the link the same way as buildShareText but stores the text in shareContent.
		// Without share detail it always adds the link and ends the title with "；", so title "A",
		// end time "E" and link "L" give A；截止：E；详情：L.
		shareId = AppUtils.generateUuid();
		
		if (shareBaseUrl != null) {
			if(shareBaseUrl.contains("?")){
				shareLink = shareBaseUrl + "&shareId=" + shareId;
			}else{
				shareLink = shareBaseUrl + "?shareId=" + shareId;
			}
		}else {
			shareLink = "?shareId=" + shareId;
		}
		StringBuffer sb = new StringBuffer();
		String text = "";
		try {
			sb = new StringBuffer();
			text = TextUtils.isEmpty(shareDetail) ? "" : shareDetail;
			if(!TextUtils.isEmpty(text)){
				//活动分享内容,设置详情
				sb.append(text);
			}else{
				if(activityTitle != null){
					sb.append(activityTitle).append("；");
				}
				if(endTime != null){
					sb.append("截止：").append(endTime).append("；");
				}
				if(shareLink != null){
					sb.append("详情：").append(shareLink);
				}	
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareContent = sb.toString();
	}
    
    /**
     * Both retry views and the back icon route to onClick, switched on the view id.
     */
    private void  bindClickListeners() {
		noContentLayout.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
	}
	
    @Override
	public void refresh() {
		
	}
    
    
	@Override
	public void onClick(View v) {
		// The no-content retry reruns the full load. The network retry only reloads the page.
		// leftIcon goes back as the back key does.
		switch (v.getId()) {
		case R.id.ll_no_content:
			initData();
			break;
		case R.id.ll_no_network:
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
	         webView.reload();
			break;
		case R.id.iv_leftIcon:
			activity.onBackPressed();
			break;
		default:
			break;
		}
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments overwrite the static title and id before initData reads activityId. Views
		// are bound, listeners set and data loaded before the grid is built, since the grid needs
		// density.
		activity = getActivity(); //设置主Activity
		activityTitle = getArguments().getString("common_web_title");
		activityId = getArguments().getString("activity_id");
		
		// Inflated without a parent; the returned view is attached by the fragment host.
		View view = inflater.inflate(R.layout.act_web_fragment, null);
		bindViews(view);
		bindClickListeners();
		initData();
		initShareGrid();
		return view;
	}
	
}
