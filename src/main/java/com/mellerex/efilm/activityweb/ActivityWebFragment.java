/*
 * Shows one activity's web page with a share bar underneath. onCreateView reads the activity id
 * and title, binds the views and calls loadActivityInfo. That method starts a share-tag load and,
 * when an id is present, an info request whose callback fills the static share fields and starts a
 * second share-tag load. ShareTagCallback then configures the WebView and loads the page. The
 * share state lives in public static fields, so every instance shares it, and the click listener
 * and share threads read it directly.
 */
package com.mellerex.efilm.activityweb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ShareTypeAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ShareTag;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.ShareTagTask;
import com.mellerex.efilm.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动——WEB内容页
 */
public class ActivityWebFragment extends BaseContentFragment implements View.OnClickListener {
	static final String TAG = ActivityWebFragment.class.getSimpleName();
	Activity activity;
	WebView webView;
	LinearLayout progressLayout;
	LinearLayout noNetworkLayout;
	MyProgressBar progressBar;
	LinearLayout noContentLayout;
	private ActivityInfoTask2 infoLoader;
	LinearLayout bottomLayout;
	private ImageView backIcon;
	private TextView titleText;
	private GridView shareGrid;
	private ShareTypeAdapter shareAdapter;
	/**
	 * Channel codes that ShareItemClickListener matches by string equality; the adapter receives
	 * this list.
	 */
	private List<String> shareChannels = new ArrayList<String>();
	ShareTag shareTag;
	String userName;
	String userPhone;
	String playUrl;
	public static String cityCode;// 城市编号
	public static String activityId;// 活动编号
	public static String activityType;// 活动类型
	public static String endTime;// 活动有效期

	/**
	 * A new random id is made on every updateShareText or buildShareText call; the share threads
	 * and editor calls receive it, so it matches the link built last.
	 */
	String shareId = "";
	public static String shareTitle;// 分享主题
	public static String shareDescription;// 分享描述
	public static String shareDetail;// 分享具体内容
	public static String shareImage;// 分享附带图片
	public static String shareUrl;// 分享地址
	public static String targetUrl;// 活动地址
	public static String shareText = "";
	public static String shareLink = "";
	/**
	 * Set in loadActivityInfo and used in onCreateView to size the grid, so that call must come
	 * first; a density of 0 would give a grid width of 0.
	 */
	private float density;
	private int pageIndex = 0;
	/**
	 * The grid is sized for 10 columns, wider than the 7 channels, so the bar can scroll sideways.
	 */
	private int columnCount = 10;
	public ActivityWebFragment() {
	}

	/**
	 * The argument keys here are read back in onCreateView, which needs these arguments to be set.
	 */
	public static ActivityWebFragment newInstance(String activityId, String hotTitle) {
		ActivityWebFragment fragment = new ActivityWebFragment();
		Bundle args = new Bundle();
		args.putString("activity_id", activityId);
		args.putString("common_web_title", hotTitle);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sets a new shareId and shareLink, then returns the text instead of storing it. A shareUrl
	 * that contains "?" gets "&shareId=<uuid>" appended, one without gets "?shareId=<uuid>", and a
	 * null shareUrl leaves only "?shareId=<uuid>". With a share detail, the SMS form is
	 * "title，detail；详情见：link" and the other form is the detail alone. Without a detail, it is
	 * title and end time, and the link is added only for SMS.
	 */
	final String buildShareText(boolean isSms) {
		shareId = CommonUtils.randomUuid();
		if (shareUrl != null) {
			if (shareUrl.contains("?")) {
				shareLink = shareUrl + "&shareId=" + shareId;
			} else {
				shareLink = shareUrl + "?shareId=" + shareId;
			}
		} else {
			shareLink = "?shareId=" + shareId;
		}
		StringBuffer shareContent = new StringBuffer();
		// Any exception is printed and whatever text was built so far is returned.
		try {
			String shareDetailText = TextUtils.isEmpty(shareDetail) ? "" : shareDetail;
			// 优先使用分享具体内容
			if (!TextUtils.isEmpty(shareDetailText)) {
				if (isSms) {
					shareContent.append(shareTitle).append("，");
					shareContent.append(shareDetailText.toString());
					if (shareLink != null) {
						shareContent.append("；详情见：").append(shareLink);
					}
				} else {
					shareContent.append(shareDetailText);
				}
			} else {
				if (shareTitle != null) {
					shareContent.append(shareTitle).append("，");
				}
				if (endTime != null) {
					shareContent.append("截止：").append(endTime).append("；");
				}
				if (isSms) {
					if (shareLink != null) {
						shareContent.append("详情：").append(shareLink);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shareContent.toString();
	}

	/**
	 * 活动信息检索
	 */
	private void loadActivityInfo() {
		// Runs on first view creation and on a no-content tap. It resets the header, measures
		// density, chooses the region and starts the loads.
		backIcon.setImageResource(R.drawable.flim_deatil_back);
		titleText.setText(R.string.activity_info_detail);
		// At this point the text is built from the static values left by an earlier load, or by
		// onCreateView's title.
		updateShareText();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		final String regionCode;
		// The last city in the user settings updates the static cityCode. Without one, the
		// previous static value is used, and it may be null.
		if (ServiceFactory.getInstance().getUserSettings(activity).getLastCity() != null
				&& ServiceFactory.getInstance().getUserSettings(activity).getLastCity().cityCode != null) {
			cityCode = ServiceFactory.getInstance().getUserSettings(activity).getLastCity().cityCode;
			regionCode = cityCode;
		} else {
			regionCode = cityCode;
		}
		// This first share-tag load starts before any info arrives, so it uses the current static
		// targetUrl. The info callback resets targetUrl and loads the tag again.
		loadShareTag();
		if (!TextUtils.isEmpty(activityId)) {
			infoLoader = new ActivityInfoTask2(activity, new ActivityInfoCallback(this));// 活动

			Log.e("Tag", "regionCode..." + regionCode);
			Log.e("Tag", "activityId..." + activityId);
			// The task gets four strings: the region code, the activity id and two empty values.
			infoLoader.execute(regionCode, activityId, "", "");
		}
	}

	/**
	 * Each call starts a new task; its callback sets up and loads the WebView.
	 */
	final void loadShareTag() {
		new ShareTagTask(activity, new ShareTagCallback(this)).execute();
	}

	/**
	 * 更新变化的参数
	 */
	final void updateShareText() {
		// Unlike buildShareText, this stores the result in the static shareText. Without a detail
		// it always adds the link, after "title；" and the end time.
		shareId = CommonUtils.randomUuid();
		if (shareUrl != null) {
			if (shareUrl.contains("?")) {
				shareLink = shareUrl + "&shareId=" + shareId;
			} else {
				shareLink = shareUrl + "?shareId=" + shareId;
			}
		} else {
			shareLink = "?shareId=" + shareId;
		}
		StringBuffer shareContent = new StringBuffer();
		try {
			String shareDetailText = TextUtils.isEmpty(shareDetail) ? "" : shareDetail;
			// 优先使用分享具体内容
			if (!TextUtils.isEmpty(shareDetailText)) {
				shareContent.append(shareDetailText);
			} else {
				if (shareTitle != null) {
					shareContent.append(shareTitle).append("；");
				}
				if (endTime != null) {
					shareContent.append("截止：").append(endTime).append("；");
				}
				if (shareLink != null) {
					shareContent.append("详情：").append(shareLink);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareText = shareContent.toString();
	}

	@Override
	public final void loadData() {
		loadActivityInfo();
	}

	@Override
	public final void prepareReload() {
	}

	@Override
	public void onClick(View v) {
		// A no-content tap repeats the whole load. A no-network tap undoes ShareWebViewClient's
		// error state and reloads the current page.
		switch (v.getId()) {
		case R.id.ll_no_content:
			loadActivityInfo();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// getArguments must be non-null, as newInstance makes it; the title seeds shareTitle until
		// an info result replaces it.
		shareTitle = getArguments().getString("common_web_title");
		activityId = getArguments().getString("activity_id");
		View v = inflater.inflate(R.layout.act_web_fragment, null);
		webView = (WebView) v.findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) v.findViewById(R.id.ll_progressBar);
		progressBar = (MyProgressBar) v.findViewById(R.id.mProgressBar);
		noContentLayout = (LinearLayout) v.findViewById(R.id.ll_no_content);
		bottomLayout = (LinearLayout) v.findViewById(R.id.ll_bottom);
		backIcon = (ImageView) v.findViewById(R.id.iv_leftIcon);
		titleText = (TextView) v.findViewById(R.id.tv_title);
		shareGrid = (GridView) v.findViewById(R.id.shareGridView);
		noNetworkLayout = (LinearLayout) v.findViewById(R.id.ll_no_network);
		noContentLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		// Must come before the grid sizing below, because it sets density.
		loadActivityInfo();
		// Clearing first keeps the channels from being duplicated when the view is created again.
		shareChannels.clear();
		shareChannels.add("YX");
		shareChannels.add("YXPYQ");
		shareChannels.add("WX");
		shareChannels.add("WXPYQ");
		shareChannels.add("XLWB");
		shareChannels.add("TXWB");
		shareChannels.add("DX");

		ViewGroup.LayoutParams lp = shareGrid.getLayoutParams();
		int x = (int) (60 * density);
		int y = (int) (5 * density);
		// Each column is 60dp with 5dp gaps. At density 2.0, x=120 and y=10, so the width is
		// 10*120 + 9*10 = 1290 px.
		lp.width = (columnCount * x) + ((columnCount - 1) * y);
		shareGrid.setStretchMode(GridView.NO_STRETCH);
		shareGrid.setNumColumns(columnCount);
		shareGrid.setHorizontalSpacing(y);
		shareGrid.setColumnWidth(x);
		shareGrid.setLayoutParams(lp);
		shareAdapter = new ShareTypeAdapter(activity, shareChannels);
		shareGrid.setAdapter(shareAdapter);
		shareGrid.setOnItemClickListener(new ShareItemClickListener(this));
		return v;
	}

}
