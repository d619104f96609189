/*
 * Shows the details of one show, taken from the ActCycle passed as the "actcycle" Intent extra.
 * initData fills the poster, title, date range, first venue, discount rows, trailer button,
 * content or introduction, and guide from that object. When the object is present it also
 * registers finishReceiver for ShowCommitOrderOkActivity.finishAction, so the page closes once an
 * order succeeds; onDestroy unregisters under the same condition. Most click cases share a guard:
 * the global EfilmApplication.instance.secureMode flag is checked, set, and a delayed message is
 * queued on resetHandler before the action runs.
 */
package com.mellerex.efilm.activity.show;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.activity.ShowVideoView;
import com.mellerex.efilm.model.ActContent;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.ActViewFile;
import com.mellerex.efilm.view.RemoteImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowDetailActivity extends BaseActivity2 implements View.OnClickListener{
	/**
	 * Kept so that the receiver and the image listener, both anonymous classes, can reach this
	 * screen.
	 */
	private Activity activity;
	private ImageView backButton,  isChooseSeat, showintoIcon, videoButton;
	private TextView titleView,youhuiView;
	private RemoteImageView imageView;
	private TextView titleView1,timeView,lowestpriceView,showNameView,showAddressView,showName1View;
	private TextView introductionView,guideView;
	private LinearLayout showMoreLayout,addressLayout,contentLayout,zhiyingLayout,
		introLayout,youhuiLayout, ticket_layout;
	
	private ImageView upDownIcon;// 显示完整演出简介或简要陈述按钮
	private boolean isshow=false;//false为简要陈述可以展开为完整简介，true为完整简介可以收起为简要陈述
	/**
	 * Expanded state toggled by taps on the introduction text, kept apart from isshow, which the
	 * "more" row toggles; both drive the same text view and icon.
	 */
	private boolean isSun=false;
	private RelativeLayout topInfoLayout;
	private ScrollView scrollView;
	private ActViewFile vfile;
	/**
	 * Finishes this screen when an order for the show succeeds.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ShowCommitOrderOkActivity.finishAction)) {
				activity.finish();
			}
		};
	};
	private ActCycle cycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_show_detail);
		
		findViews();
		setListeners();
		initData();
	}

	/**
	 * Wraps one discount line in a tinted LinearLayout; the caller adds it to youhuiLayout.
	 */
	private LinearLayout createDiscountView(String msg) {
		LinearLayout dialogView = new LinearLayout(activity);
		dialogView.setBackgroundColor(getResources().getColor(R.color.color_FDF5F0));
		
		TextView loadMsg = new TextView(activity);
		loadMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		loadMsg.setTextColor(activity.getResources().getColor(R.color.color_E78800));
		loadMsg.setText(msg);

		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so later casts to the
		// LinearLayout type succeed.
		dialogView.addView(loadMsg, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return dialogView;
	}
	private void findViews() {
		backButton = (ImageView) findViewById(R.id.iv_leftIcon);
		titleView =  (TextView) findViewById(R.id.tv_title);//标题
		youhuiView = (TextView) findViewById(R.id.tv_youhui);
		imageView = (RemoteImageView) this.findViewById(R.id.show_image);
		
		showintoIcon = (ImageView)findViewById(R.id.showintoIcon);
		isChooseSeat = (ImageView)findViewById(R.id.isChooseSeat);//选座图标
		titleView1 = (TextView) findViewById(R.id.show_title);//演出名称
		timeView =  (TextView) findViewById(R.id.show_time);//演出时间
		lowestpriceView = (TextView) findViewById(R.id.show_lowest_price); //最低票价
		
		showNameView = (TextView) findViewById(R.id.tv_showName);//演出地点
		showName1View = (TextView) findViewById(R.id.tv_showName1);
		showAddressView =  (TextView) findViewById(R.id.tv_showAddress);// 演出地址
		introductionView =	(TextView) findViewById(R.id.introduction);//演出简介
		guideView =	(TextView) findViewById(R.id.guide);//购票指引
		showMoreLayout =  (LinearLayout) findViewById(R.id.showMore);//更多
		topInfoLayout =  (RelativeLayout) findViewById(R.id.ll_top_showinfo);
		ticket_layout = (LinearLayout) findViewById(R.id.getTickeyLayout);
		scrollView = (ScrollView) findViewById(R.id.show_detail_scorll);
		upDownIcon = (ImageView)findViewById(R.id.iv_up_and_down);
		addressLayout = (LinearLayout)findViewById(R.id.ll_show_adress);
		contentLayout =  (LinearLayout)findViewById(R.id.ll_show_content);
		zhiyingLayout = (LinearLayout)findViewById(R.id.ll_show_zhiying);
		introLayout = (LinearLayout)findViewById(R.id.ll_introduction);
		youhuiLayout = (LinearLayout)findViewById(R.id.ll_youhui);
		videoButton = (ImageView) findViewById(R.id.iv_video_btn);
	}
	private void setListeners() {
		
		backButton.setOnClickListener(this);
		showintoIcon.setOnClickListener(this);
		isChooseSeat.setOnClickListener(this);
		showMoreLayout.setOnClickListener(this);
		topInfoLayout.setOnClickListener(this);
		introductionView.setOnClickListener(this);
		ticket_layout.setOnClickListener(this);
		videoButton.setOnClickListener(this);
	}
	/**
	 * 演出内容列表当中图片的加载监听，加载完成后按屏幕宽度调整尺寸。
	 */
	private ImageLoadingListener imageListener = new ImageLoadingListener() {
		public void onLoadingStarted(String imageUri, View view) {
		};
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		};
		// Resizes a content image to the screen width minus 20dp and keeps its aspect ratio. For
		// example, on a 1080px screen where 20dp is 60px, an 800x450 bitmap becomes 1020 wide and
		// (1020/800)*450 = 573.75, truncated to 573 high. setWidth is a float, so the division is
		// not integer division.
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			
			float setWidth = getScreenWidth() - DeviceInfo.dipToPx(activity, 20);
			int setHeight = (int)(setWidth /width * height);
			
			// The cast holds because addContents adds each image to introLayout with
			// LinearLayout.LayoutParams. The params object is changed in place.
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)view.getLayoutParams();
			p.height = setHeight;
			p.width = (int)setWidth;
		};
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	
	/**
	 * Full display width in pixels, used as the base width for content images.
	 */
	public  int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	private void initData() {
		titleView.setText("演出详情");
		backButton.setImageResource(R.drawable.flim_deatil_back);
		backButton.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		// Everything below depends on this extra. Without it the page stays at its layout defaults
		// and no receiver is registered.
		cycle = (ActCycle) intent.getSerializableExtra("actcycle");
		if(cycle != null){
			imageView.setDefaultImage(R.drawable.show_default_img);
			if(!TextUtils.isEmpty(cycle.imgUrl))
			imageView.setImageUrl(cycle.imgUrl);
			// The seat-selection badge shows only when the first tag is "选座"; later tags are not
			// checked.
			if(cycle.cycleTags != null && cycle.cycleTags.length > 0 &&cycle.cycleTags[0].equals("选座")){
				isChooseSeat.setVisibility(View.VISIBLE);
			}else{
				isChooseSeat.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(cycle.fTitle))
				titleView1.setText(cycle.fTitle);
			String startTime = "";
			if(!TextUtils.isEmpty(cycle.startTime)){
				startTime = formatDate(cycle.startTime);
			}
			String endTime = "";
			if(!TextUtils.isEmpty(cycle.endTime)){
				endTime = formatDate(cycle.endTime);
			}
			timeView.setText(startTime + "-" + endTime);
			// Only the first theatre is used. With no address, just the standalone name view
			// shows; with an address, the name and address pair shows instead.
			if(cycle.actTheatres != null && cycle.actTheatres.size() > 0){
				showNameView.setText(cycle.actTheatres.get(0).threatreName);
				showName1View.setText(cycle.actTheatres.get(0).threatreName);
				showAddressView.setText(cycle.actTheatres.get(0).address);
				if(TextUtils.isEmpty(cycle.actTheatres.get(0).address)){
					showName1View.setVisibility(View.VISIBLE);
					showNameView.setVisibility(View.GONE);
					showAddressView.setVisibility(View.GONE);
				}else{
					showName1View.setVisibility(View.GONE);
					showNameView.setVisibility(View.VISIBLE);
					showAddressView.setVisibility(View.VISIBLE);
				}
			}else{
				addressLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(cycle.lowestPrice))
			lowestpriceView.setText(cycle.lowestPrice);
			
			// Adds one tinted row per discount string, each with a 10dp bottom margin.
			if(cycle.discountInfos != null){
				for(int i = 0;i < cycle.discountInfos.size();i ++){
					LinearLayout mention = createDiscountView("优惠信息：" + cycle.discountInfos.get(i));
					youhuiLayout.addView(mention, new TableLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));;
					// Margins are changed after addView on the params object the row now holds.
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mention.getLayoutParams();		
					ll.bottomMargin=DeviceInfo.dipToPx(activity, 10);
					
				}
			}
			// 演出预告片
			if (cycle.actViewFiles != null && cycle.actViewFiles.size() > 0) {
				ActViewFile file = cycle.actViewFiles.get(0); // 默认一个演出预告片
				// The play button needs a file id. vfile is still kept, so onClick checks it again
				// before putting the id into the Intent.
				if (!TextUtils.isEmpty(file.viewFileId))
					videoButton.setVisibility(View.VISIBLE);
				else
					videoButton.setVisibility(View.GONE);
				 this.vfile = file;
				
			} else
				videoButton.setVisibility(View.GONE);		
			
			// Structured content takes priority: when actContents is non-empty, the plain
			// introduction and the "more" row are hidden.
			boolean showContent = false;//判断是否显示内容项
			if(cycle.actContents != null && cycle.actContents.size() > 0){
				addContents(cycle.actContents);
				introductionView.setVisibility(View.GONE);
				showMoreLayout.setVisibility(View.GONE);
				showContent = true;
			}
			else{
				contentLayout.setVisibility(View.GONE);
			}
			// With no structured content, contentLayout is shown again here, since it was hidden
			// above, and the introduction starts collapsed at 5 lines.
			if(!showContent && !TextUtils.isEmpty(cycle.introduction)){
				introductionView.setLines(5);
				introductionView.setText(cycle.introduction);
				introductionView.setVisibility(View.VISIBLE);
				showMoreLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
			}
			
			
			if(!TextUtils.isEmpty(cycle.guide)){
				guideView.setText(cycle.guide);
			}else{
				zhiyingLayout.setVisibility(View.GONE);
				
			}
			// Registered only inside the non-null branch; onDestroy checks the same condition
			// before unregistering.
			IntentFilter finishFilter = new IntentFilter();
			finishFilter.addAction(ShowCommitOrderOkActivity.finishAction);
			registerReceiver(finishReceiver, finishFilter);
		}
		
	}
	/**
	 * Keeps the text before the first space, splits it on "-" and joins the first three parts with
	 * dots, so "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD". The input needs at least three
	 * dash-separated parts, or indexing times fails.
	 */
	private String formatDate(String date){
		String time = date.split(" ")[0];
		String times[] = time.split("-");
		return times[0]+ "."+times[1]+ "."+times[2];
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;
		case R.id.getTickeyLayout: {
			// While the global flag is set, this and the other guarded cases do nothing. Each case
			// sets the flag and queues message 1000 on resetHandler, to arrive after 500 ms.
			if(EfilmApplication.instance.secureMode){
				break;
			}
			EfilmApplication.instance.secureMode=true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			
			Intent showSelectArcActivityIntent = new Intent(activity, ShowSelectArcActivity.class);
			// Passes the whole ActCycle on to the session-selection screen.
			showSelectArcActivityIntent.putExtra(ShowSelectArcActivity.SHOW_INFO_EXTRA, cycle);
			activity.startActivity(showSelectArcActivityIntent);
			break;
		}
		case R.id.iv_video_btn: {
			if(EfilmApplication.instance.secureMode){
				break;
			}
			EfilmApplication.instance.secureMode=true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			Intent videoIntent = new Intent(activity, ShowVideoView.class);
			// The id is sent only when a trailer file was found in initData; otherwise the video
			// screen starts with no id.
			if (vfile != null)
				videoIntent.putExtra("vfilmId", vfile.viewFileId);
			// Request code 10001; this screen has no onActivityResult handling of its own.
			startActivityForResult(videoIntent, 10001);
			break;
		}
		case R.id.ll_top_showinfo:{
			if(EfilmApplication.instance.secureMode){
				break;
			}
			EfilmApplication.instance.secureMode=true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			Intent showPlaceIntent=new Intent(activity,ShowPlaceIntroduceActivity.class);
			showPlaceIntent.putExtra("actcycle", cycle);
			startActivity(showPlaceIntent);
			break;
		}
		case R.id.introduction:{
			if(EfilmApplication.instance.secureMode){
				break;
			}
			EfilmApplication.instance.secureMode=true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			// Alternates between expanding the text and collapsing it back to 5 lines.
			if(!isSun){
				isSun=true;
				addEllipsizeEnd(introductionView);
			}else{
				isSun=false;
				reSetEllipsize(introductionView);
			}
			
			break;
		}
		case R.id.showMore:
			if(EfilmApplication.instance.secureMode){
				break;
			}
			EfilmApplication.instance.secureMode=true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			if(!isshow){
				isshow=true;
				addEllipsizeEnd(introductionView);
			}else{
				isshow=false;
				reSetEllipsize(introductionView);
			}
			// Scrolls by the view's own height, moving toward the newly revealed text.
			scrollView.scrollTo(0, scrollView.getHeight());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sorts the list in place, which also reorders cycle.actContents, then adds a view per item:
	 * type "1" adds a text view and type "2" treats value as an image URL. Items of any other type
	 * are skipped.
	 */
	private void addContents(List<ActContent> contents){
		if(contents != null && contents.size() > 0 ){
			
			// Orders items by their index string parsed as an integer, ascending. A null item or
			// an index that does not parse compares as 0.
			Collections.sort(contents, new Comparator() {
				public int compareContents(ActContent o1, ActContent o2) {
			        int flag=0;
			        if(o1 !=null && o2!=null){
				        
				        try {
				        	int index1 = Integer.parseInt(o1.index);
				        	int index2 = Integer.parseInt(o2.index);
				        	flag = index1 < index2?-1:1;
							
						} catch (Exception e) {
							
						}
			        	
			        }			        
			        return flag;
			    }
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareContents((ActContent)lhs, (ActContent)rhs);
				}
			});
				
			
			for(int i=0;i<contents.size();i++){
				final ActContent item = contents.get(i);
				if("1".equals(item.type)){//文本
						TextView intro = new TextView(activity);
						intro.setText(item.value);
						intro.setTextAppearance(activity, R.style.style_16dp_252525);
						introLayout.addView(intro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						
				}else if("2".equals(item.type)){//图片
					RemoteImageView img = new RemoteImageView(activity);
					LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
					params.bottomMargin=DeviceInfo.dipToPx(activity, 5);
					params.topMargin=DeviceInfo.dipToPx(activity, 5);
					introLayout.addView(img, params);
					
					// The listener resizes the image once its bitmap loads; until then it keeps
					// the 16:9 default image and wrap_content size.
					img.setImageLoadingListener(imageListener);
					img.setAdjustViewBounds(true);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setDefaultImage(R.drawable.def_img_16_9);
					img.setImageUrl(item.value);
				}
				
			}
		}
	}
	
	/**
	 * 展开显示完整文本，并切换为收起图标。
	 */
	private void addEllipsizeEnd(TextView textView){
		// Turning off single-line mode together with clearing ellipsize lets the text grow past
		// the 5-line limit.
		textView.setEllipsize(null); 
		textView.setSingleLine(false); 
		
		upDownIcon.setImageResource(R.drawable.up);
	}
	/**
	 * 收起为5行显示，并切换为展开图标。
	 */
	private void reSetEllipsize(TextView textView){
		// setLines fixes the height at exactly 5 lines; it is also used for the initial collapsed
		// state in initData.
		textView.setLines(5);
		upDownIcon.setImageResource(R.drawable.down);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 接收器只在有演出数据时注册
		if (cycle != null) {
			// Guarded because the receiver was registered only when cycle was non-null, and
			// unregistering a receiver that was never registered throws.
			unregisterReceiver(finishReceiver);
		}
	}
}
