/*
 * Shows the detail page of one cinema whose id arrives as the "cinema_id" intent extra. onCreate
 * binds the views, sets the fixed click listeners and starts LoadCinemaTask. The task hides the
 * content, fetches the details in the background and, on result code "00", stores the cinema in a
 * field and fills every section through showCinema; otherwise it shows a toast and the empty-state
 * layout. The stored cinema is then read by the click handlers, which pass it to the shows,
 * ticket, goods and ride screens. Each click is gated by a flag shared across the application.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaResult;
import com.mellerex.efilm.uber.UberRideLauncher;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.Logger2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 影院专辑界面
 * 
 */
public class CinemaIntroduceActivity extends BaseActivity2 implements View.OnClickListener {
	
	/**
	 * Tag passed to Logger2 when showCinema logs the mall text.
	 */
	private static final String logTag = CinemaIntroduceActivity.class.getSimpleName();

	/** 跳转登录界面的请求码 */
	public static int loginRequestCode = 1002;

	/**
	 * Holds this activity so the task and the anonymous listeners can use it as a Context.
	 */
	private Activity activity;
	private View viewSub;
	private LinearLayout progressBar;
	private RemoteImageView cinemaPicture;
	private ScrollView contentScroll;

	private RelativeLayout addressLayout;
	private TextView addressText;
	// 电话
	private LinearLayout telLayout;
	private TextView telText;
	private LinearLayout mallLayout;
	private TextView mallText;
	private LinearLayout parkLayout;
	private TextView parkText;
	private LinearLayout childLayout;
	private TextView childText;
	private LinearLayout threeDLayout;
	private TextView threeDText;
	private LinearLayout serveLayout;
	private TextView cinemaNameText;
	private TextView promptText;
	private LinearLayout noteLayout;
	private TextView noteText;
	private LinearLayout subwayLayout;
	private TextView subwayText;
	private View noteDivider;
	private LinearLayout trafficLayout;
	private LinearLayout headerTrafficLayout;
	private LinearLayout descLayout;
	private TextView descText;
	private ImageView subwayImage;

	private LinearLayout noContentLayout;

	/** 买卖品 */
	private ImageView pinImage;
	/**退款*/
	private LinearLayout refundLayout;
	private TextView refundText;

	private LinearLayout ticketsLayout;
	private TextView discountText;
	private LinearLayout showsLayout;

	/**
	 * Set only when a detail load succeeds. Click handlers pass it as the "cinema" extra, so it is
	 * null until the first successful load.
	 */
	private Cinema cinema;
	private LinearLayout uberLayout;

	/**
	 * 获取影院专辑详细信息任务
	 * 
	 */
	private final class LoadCinemaTask extends AsyncTask<String, Void, CinemaResult> {
		/**
		 * Runs on the UI thread before the fetch. It hides the content and empty state, shows
		 * progress, and disables the shows entry until a successful onPostExecute enables it
		 * again.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			contentScroll.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			showsLayout.setEnabled(false);
		}

		@Override
		protected CinemaResult doInBackground(String... params) {
			// params[0] is the id that loadCinema passed in. This runs off the main thread, and a
			// null return is treated as a failure in onPostExecute.
			String cinemaId = params[0];
			return CinemaService.getCinemaDetail(activity, cinemaId);
		}

		@Override
		protected void onPostExecute(CinemaResult result) {
			// resStr starts as the generic load-failure string and is replaced by the server's
			// reason whenever any result arrives. A non-"00" result therefore toasts that reason.
			boolean success = false;
			String resStr = getString(R.string.load_info_faid);
			if (result != null) {
				resStr = result.reason;
				// Only code "00" counts as success. Any other code, or a null result, falls
				// through to the failure branch below.
				if (result.result.equals("00")) {
					success = true;
					progressBar.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.GONE);
					contentScroll.setVisibility(View.VISIBLE);
					showsLayout.setEnabled(true);
					// The cinema is stored before showCinema so that later clicks can read it.
					cinema = result.cinema;
					showCinema(cinema);
				}
			}

			// On failure the message is shown and only the empty-state layout stays visible.
			if (!success) {
				Toast.makeText(activity, resStr, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				contentScroll.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示影院信息
	 * 
	 * @param cinema
	 */
	private void showCinema(Cinema cinema) {
		// A null cinema leaves every view as it was. Each section below follows one pattern: a
		// non-empty field sets the text and shows its row, and a null or "" field
		// (TextUtils.isEmpty treats both alike) hides the row.
		if (cinema != null) {

			// 影院名称
			String cinemaName = cinema.cinemaName;
			cinemaNameText.setText(cinemaName);

			// 交通
			String address = cinema.address;
			if (!TextUtils.isEmpty(address)) {
				addressText.setText(address);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				addressLayout.setVisibility(View.GONE);
			}

			// 电话
			String tel = cinema.contactTel;
			if (!TextUtils.isEmpty(tel)) {
				telText.setText(tel);
				telLayout.setVisibility(View.VISIBLE);
			} else {
				telLayout.setVisibility(View.GONE);
			}

			// 地铁
			String subway = cinema.path;
			if (!TextUtils.isEmpty(subway)) {
				// The subway text is wrapped in the traffic_path format string. The icon, the text
				// and the row are toggled together.
				subwayText.setText(getString(R.string.traffic_path, subway));
				subwayText.setVisibility(View.VISIBLE);
				subwayImage.setVisibility(View.VISIBLE);
				subwayLayout.setVisibility(View.VISIBLE);
			} else {
				subwayImage.setVisibility(View.GONE);
				subwayText.setVisibility(View.GONE);
				subwayLayout.setVisibility(View.GONE);
			}

			// 注意
			String note = cinema.prompt;
			if (!TextUtils.isEmpty(note)) {
				// The prompt is wrapped in the prompt_msg format string before it is shown.
				noteText.setText(getString(R.string.prompt_msg, note));
				noteLayout.setVisibility(View.VISIBLE);
			} else {
				noteLayout.setVisibility(View.GONE);
			}

			// 描述
			String desc = cinema.description;
			if (!TextUtils.isEmpty(desc)) {
				descText.setText(desc);
				descLayout.setVisibility(View.VISIBLE);
			} else {
				descLayout.setVisibility(View.GONE);
			}

			// 优惠信息
			String promptStr = cinema.dicountInfo;
			// When the discount info is empty, a fixed placeholder is shown and both traffic
			// sections are also hidden. When it is non-empty, their visibility is left as the
			// layout set it.
			if (!TextUtils.isEmpty(promptStr)) {
				discountText.setText(promptStr);
			} else {
				discountText.setText("暂无优惠信息");
				trafficLayout.setVisibility(View.GONE);
				headerTrafficLayout.setVisibility(View.GONE);
			}

			// 购物中心
			String shopCenter = cinema.mall;
			if (!TextUtils.isEmpty(shopCenter)) {

				Logger2.debug(logTag, "mall===" + shopCenter);
				mallLayout.setVisibility(View.VISIBLE);
				mallText.setText(shopCenter);
			} else {
				mallLayout.setVisibility(View.GONE);
			}

			// 停车信息
			String parking = cinema.parkInfo;
			if (!TextUtils.isEmpty(parking)) {
				parkLayout.setVisibility(View.VISIBLE);
				parkText.setText(parking);
			} else {
				parkLayout.setVisibility(View.GONE);
			}

			// 儿童优惠
			String childDiscount = cinema.childDiscount;
			if (!TextUtils.isEmpty(childDiscount)) {
				childLayout.setVisibility(View.VISIBLE);
				childText.setText(childDiscount);
			} else {
				childLayout.setVisibility(View.GONE);
			}

			// 3D眼镜租借信息
			String glasses = cinema.glasses;
			if (!TextUtils.isEmpty(glasses)) {
				threeDLayout.setVisibility(View.VISIBLE);
				threeDText.setText(glasses);
			} else {
				threeDLayout.setVisibility(View.GONE);
			}
			
			//退款
			if("0".equals(cinema.refundFlag)){
				refundLayout.setVisibility(View.VISIBLE);
				refundText.setText(cinema.refundInfo);
			}else{
				refundLayout.setVisibility(View.GONE);
			}

			// The address and phone listeners are attached only after data arrives, unlike the
			// ones in setListeners.
			addressLayout.setOnClickListener(this);
			telLayout.setOnClickListener(this);

			cinemaPicture.setDefaultImage( R.drawable.cinema_default_bg2);
			// picHeight is the screen width times the default image's height/width ratio. For
			// example, a 600×300 default on a 1080-pixel screen gives a ratio of 0.5 and a height
			// of 540.
			int picHeight=0;
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
				options.inJustDecodeBounds = true;  
	            BitmapFactory.decodeResource(getResources(), R.drawable.cinema_default_bg2, options);
	            int defH = options.outHeight;
	            int defW = options.outWidth;
				float ratio = (float)defH/defW;
				// This is the display width in pixels, used as the target width of the picture.
				int screenWidth = (((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).getWidth();
				picHeight = (int)((float)screenWidth*ratio);//按默认图比例铺满屏宽时的高度
			}
			
			// A final copy lets the anonymous listener below capture the value.
			final int finalPicHeight=picHeight;
			cinemaPicture.setImageLoadingListener(new ImageLoadingListener() {
				public void onLoadingStarted(String uri, View view) {
				}
				// If loading fails, the default drawable is shown in place of the remote image.
				public void onLoadingFailed(String uri, View view, FailReason failReason) {
					cinemaPicture.setImageResource(R.drawable.cinema_default_bg2);
				}
				// After a successful load, the view's existing RelativeLayout params are changed
				// in place to picHeight. The cast requires the picture's parent to be a
				// RelativeLayout.
				public void onLoadingComplete(String uri, View view, Bitmap b) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					lp.height = finalPicHeight;
				}
				public void onLoadingCancelled(String uri, View view) {}
			});
			cinemaPicture.setImageUrl(cinema.imgUrl);

			// One inflated item, with a name and a remote icon, is appended to serveLayout per
			// facility. serveLayout is not cleared first.
			if (cinema.facilitys != null && !cinema.facilitys.isEmpty()) {
				LayoutInflater inflater = getLayoutInflater();
				for (int i = 0; i < cinema.facilitys.size(); i++) {
					View child = inflater.inflate(R.layout.cinema_intro_serve_item, null);
					TextView name = (TextView) child.findViewById(R.id.serve_name);
					RemoteImageView image = (RemoteImageView) child.findViewById(R.id.serve_image);
					image.setDefaultImage(R.drawable.def_img_1_1);
					name.setText(cinema.facilitys.get(i).iconName);
					image.setImageUrl(cinema.facilitys.get(i).iconUrl);
					serveLayout.addView(child);
				}
			} else {
				// With no facilities, the whole hs_serve container is hidden.
				this.findViewById(R.id.hs_serve).setVisibility(View.GONE);
			}

			// 电话
			String telPhoneStr = cinema.contactTel;
			// The phone text is set again from the same field. The phone click handler reads this
			// TextView, not the cinema.
			telText.setText(telPhoneStr);

			if (!hasTicketInfo(cinema)) {// 没有取票方式，没有ATM取款位置，没有取票平面图，没有ATM 取款位置平面图,则隐藏
				ticketsLayout.setVisibility(View.GONE);
			} else {
				ticketsLayout.setVisibility(View.GONE);
			}

			// The goods icon is shown only when isHaveGoods equals "1". Tapping it leads to login
			// or to the purchase screen.
			if("1".equals(cinema.isHaveGoods)){
				pinImage.setVisibility(View.VISIBLE);
			}else{
				pinImage.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * 判断取票方式等信息是否为空
	 */
	private boolean hasTicketInfo(Cinema cinema) {
		// Returns true when at least one of the four ticket-related fields is non-empty. A null
		// cinema gives false.
		if (cinema != null
				&& (!TextUtils.isEmpty(cinema.atmPosition) || !TextUtils.isEmpty(cinema.ticketWay)
						|| !TextUtils.isEmpty(cinema.cinemaFlatUrl) || !TextUtils.isEmpty(cinema.atmPositionUrl))) {
			return true;
		}
		return false;
	}

	/** 绑定界面控件 */
	private void findViews() {
		// Views are bound once here. setListeners and showCinema rely on these fields being
		// non-null, so this must run first.
		viewSub=findViewById(R.id.view_sub);
		progressBar = (LinearLayout) findViewById(R.id.mProgressBar);
		cinemaPicture = (RemoteImageView) findViewById(R.id.cinemaPicture);
		contentScroll = (ScrollView) findViewById(R.id.content_layout);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);

		telLayout = (LinearLayout) findViewById(R.id.telLayout);
		serveLayout = (LinearLayout) findViewById(R.id.serve_layout);
		cinemaNameText = (TextView) findViewById(R.id.cinemaName);
		addressText = (TextView) findViewById(R.id.addDetailTextView);
		telText = (TextView) findViewById(R.id.telPhoneTextView);
		promptText = (TextView) findViewById(R.id.promptTextView);
		noteLayout = (LinearLayout) findViewById(R.id.ll_note);
		noteText = (TextView) findViewById(R.id.tv_note);
		noteDivider = findViewById(R.id.vv_note);
		subwayText = (TextView) findViewById(R.id.subwayTextView);
		subwayLayout = (LinearLayout) findViewById(R.id.subwayLayout);
		pinImage = (ImageView) findViewById(R.id.mainPinImage);
		// The goods icon starts hidden until showCinema decides its visibility.
		pinImage.setVisibility(View.GONE);
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		subwayImage = (ImageView) findViewById(R.id.subwayImage);
		ticketsLayout = (LinearLayout) findViewById(R.id.getTicketsLayout);
		showsLayout = (LinearLayout) findViewById(R.id.getTickeylayout);
		uberLayout = (LinearLayout) findViewById(R.id.openUberLayout);
		// This uses the same id as promptText, so discountText and promptText refer to one
		// TextView.
		discountText = (TextView) findViewById(R.id.promptTextView);
		mallLayout = (LinearLayout) findViewById(R.id.ll_buy_center);
		mallText = (TextView) findViewById(R.id.tv_buy);
		parkLayout = (LinearLayout) findViewById(R.id.ll_stop_car);
		parkText = (TextView) findViewById(R.id.tv_stop_car);
		childLayout = (LinearLayout) findViewById(R.id.ll_child);
		childText = (TextView) findViewById(R.id.tv_child);
		threeDLayout = (LinearLayout) findViewById(R.id.ll_3d);
		threeDText = (TextView) findViewById(R.id.tv_3d);
		trafficLayout = (LinearLayout) findViewById(R.id.trafficLayout);
		headerTrafficLayout = (LinearLayout) findViewById(R.id.ll_header_trafficLayout);
		descLayout = (LinearLayout) findViewById(R.id.ll_desc);
		descText = (TextView) findViewById(R.id.tv_desc);
		refundLayout = (LinearLayout) findViewById(R.id.ll_refund);
		refundText = (TextView) findViewById(R.id.tv_refund);
	}

	/** 按 Intent 中的影院 ID 加载影院信息 */
	private void loadCinema() {
		Intent intent = getIntent();
		// A missing or empty "cinema_id" starts no task, so the views keep the visibility the
		// layout gave them.
		String cinemaId = intent.getStringExtra("cinema_id");
		if (!TextUtils.isEmpty(cinemaId)) {
			new LoadCinemaTask().execute(cinemaId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: findViews must run before setListeners and loadCinema, since both use
		// the fields it fills.
		setContentView(R.layout.cinema_introduce2);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		loadCinema();
	}

	/** 设置点击监听 */
	private void setListeners() {
		pinImage.setOnClickListener(this);
		showsLayout.setOnClickListener(this);
		ticketsLayout.setOnClickListener(this);
		uberLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.cinema_introduce);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Failures
	 * such as a missing dialer activity are only printed.
	 */
	public void dialPhone(String telStr) {
		
		try {    	  	
    			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telStr+"")));    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues after login. When the returned data carries isLogin true, the goods screen
		// opens with the current cinema; null data or false does nothing.
		if (CinemaIntroduceActivity.loginRequestCode == requestCode) {
			if (data != null) {
				boolean isLogin = data.getBooleanExtra("isLogin", false);
				if (isLogin) {
					Intent mIntent = new Intent(this, BuyGoodsAct.class);
					mIntent.putExtra("cinema", cinema);
					startActivity(mIntent);
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every case below checks the application-wide secureMode first and ignores the click
		// while it is true. Otherwise it sets the flag and posts message 1000 to resetHandler with
		// a 500 ms delay before running its action.
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				finish();
				
			}
			break;
		case R.id.no_content_layout:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				loadCinema();
			}
			break;
		case R.id.addressLayout:
			/* 交通 */
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("", "", null);
			}
			break;

		case R.id.openUberLayout:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode=true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				//优步
				String longtude = cinema.longitude;
				String latitude = cinema.latitude;
				
				UberRideLauncher launcher = new UberRideLauncher();
				launcher.launchUber(activity, latitude,longtude,cinema.address);
			}
			break;
		case R.id.telLayout:
			/* 电话 */
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("", "", null);
				// The numbers come from telText, split on commas. For example, "111,222" gives two
				// entries, while "111" gives one.
				final String telNumStr = telText.getText().toString();
				if (!TextUtils.isEmpty(telNumStr)) {
					final String telArray[] = telNumStr.split(",");
					// With one entry, a confirmation dialog shows the text, and its positive
					// button dials the whole string.
					if (null ==telArray || telArray.length <=1 ) {
						AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(""+telNumStr)
								.setPositiveButton("", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialPhone(telNumStr);
									}
								}).setNegativeButton("", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						// The dialog is not shown while the activity is finishing.
						if (!isFinishing()) {
							dialog.show();
						}
					} else {
						// With several numbers, they are listed. Tapping item index which cancels
						// the dialog and dials that entry.
						AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("")
								.setItems(telArray, new  DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										try {
											dialPhone(telArray[which]);
										} catch (Exception e) {
											e.printStackTrace();
										}
							        } }).create();

							if (!isFinishing()) {
								dialog.show();
							} 
					}
				}
				
				
			}
			break;

			/* 取票 */
		case R.id.getTicketsLayout:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("", "", null);
				Intent intent = new Intent(this, TakeTicketWay.class);
				intent.putExtra("cinema", cinema);
				startActivity(intent);
			}
			break;
			
		case R.id.mainPinImage:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// The user counts as logged in when the stored login user's userId is non-empty.
				// Otherwise LoginActivity starts for a result with loginRequestCode, which
				// onActivityResult handles.
				boolean isLogin = true;
				RepositoryManager repositoryManager = RepositoryManager.getInstance();
				if (TextUtils.isEmpty(repositoryManager.getUserRepository(activity).getLoginUserInfo().userId)) {
					isLogin = false;
					
				}
				if (isLogin) {
					Intent mIntent = new Intent(this, BuyGoodsAct.class);
					mIntent.putExtra("cinema", cinema);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(activity, LoginActivity.class);
					startActivityForResult(mIntent, loginRequestCode);
				}
			}
			break;

		case R.id.getTickeylayout:
			// 场次选择
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// Opens the showtime selection screen for the loaded cinema.
				Intent intent = new Intent(activity, CinemaShowsActivity.class);
				intent.putExtra("cinema", cinema);
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * onPause and onResume only delegate to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
