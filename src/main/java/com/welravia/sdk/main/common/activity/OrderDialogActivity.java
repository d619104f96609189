/*
 * Shows a monthly subscription dialog and then polls for authorisation until it succeeds, fails or
 * is cancelled. onCreate reads ids, price and text from the intent extras and from SdkConfig. The
 * order button packs them into a brace-wrapped key:value string for CommonBusiness and then starts
 * polling. Polling runs on a main-thread handler: message 59 requests auth, and the result arrives
 * as 54. A status of "-1" schedules 59 again after 2 seconds until the retry cap is reached; any
 * other status reports success and closes the activity. Cancelling the loading dialog stops the
 * polling.
 */
package com.welravia.sdk.main.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.welravia.android.mc.CommonBusiness;
import com.welravia.sdk.main.common.BaseActivity;
import com.welravia.sdk.main.common.ResourceUtil;
import com.welravia.sdk.main.common.bean.AuthResultBean;
import com.welravia.sdk.main.common.http.HttpHelper;
import com.welravia.sdk.main.common.util.CancelableLoadingDialog;
import com.welravia.sdk.main.common.util.RequestUtils;
import com.welravia.sdk.main.common.util.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 开通包月订购
 */
public class OrderDialogActivity extends BaseActivity implements View.OnClickListener{

	private TextView orderButton;
	private TextView negativeButton;
	private TextView productNameView;
	private TextView productPriceView;
	public CancelableLoadingDialog progressDialog;
	private Context context;
	private String contentId;
	private String appId;
	private String secretKey;
	private int num;
	private String goodsn;
	private int orderFrom;
	private String price;
	private String extension;
	private String productName;
	private String serialId;
	private String productDescription;

	private Context activityContext;

	/**
	 * 格式化参数
	 * @param params
	 * @return
	 */
	public static String formatParams(Map<String, String> params){
		// Builds "{k1:v1,k2:v2}" in HashMap iteration order, which is unspecified. The map must be
		// non-empty: with no entries, lastIndexOf returns -1 and deleteCharAt throws.
		StringBuffer httpUrl  = new StringBuffer("{");
		for(String key : params.keySet()){
			httpUrl.append(key).append(":").append(params.get(key)).append(",");
		}
		httpUrl.deleteCharAt(httpUrl.lastIndexOf(",")).append("}");
		return httpUrl.toString();
	}

	private void initViews() {
		// In custom-resources mode, layout and view ids are looked up by name through
		// activityContext, so that field must be set before this runs.
		if(RequestUtils.useCustomResources){
			setContentView(ResourceUtil.getResourceId(activityContext,"layout", "ffcs_activity_custom_dialog_one" ));
			orderButton = (TextView) findViewById(ResourceUtil.getResourceId(activityContext,"id", "order" ));
			negativeButton = (TextView) findViewById(ResourceUtil.getResourceId(activityContext,"id", "negative" ));
			productNameView= (TextView) findViewById(ResourceUtil.getResourceId(activityContext,"id", "productname" ));
			productPriceView= (TextView) findViewById(ResourceUtil.getResourceId(activityContext,"id", "productprice" ));
		}else {
			setContentView(R.layout.ffcs_activity_custom_dialog_one);
			orderButton = (TextView) findViewById(R.id.order);
			negativeButton = (TextView) findViewById(R.id.negative);
			productNameView= (TextView) findViewById(R.id.productname);
			productPriceView= (TextView) findViewById(R.id.productprice);
		}
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("DingGouTag","开始按部订购！");
				Map<String,String> map = new HashMap<String, String>();
				map.put("appId", appId);
				map.put("price", price);
				map.put("goodname", productName);
				map.put("goodsn", goodsn);
				map.put("num", num+"");
				map.put("secretKey", secretKey);
				// Gives, for example, "30-141-<versionName>-<accessToken>-<contentId>", joining
				// the value set in onCreate with the current token and content id.
				map.put("extention", extension+"-"+SdkConfig.accessToken+"-"+contentId);
				try {
					String httpUrl = formatParams(map);
					new CommonBusiness().callCommonBusiness(SdkConfig.getContext(), 2, null, null, httpUrl);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Polling starts even if callCommonBusiness threw, because the exception is only
				// printed.
				startOrder();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void cancelOrder(){
		Log.i("Tag","CartoonOrderDialogActivity onBackPressed");
		// Removes any pending delayed 59, so no retry fires after the activity closes. The counter
		// is reset for the next attempt.
		handler.removeMessages(59);
		retryCount = 0;
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		finishOrder();
		Toast.makeText(context, "订单正在处理中.", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before initViews calls setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before initViews, which passes it to ResourceUtil for name-based lookups.
		activityContext = this;
		initViews();

		progressDialog = new CancelableLoadingDialog(OrderDialogActivity.this,"请求信息中..");
		progressDialog.setCancelListener(new CancelableLoadingDialog.CancelListener() {
			@Override
			public void onCancel() {
				cancelOrder();
			}
		});

		this.context=this;
		// The launching intent must carry extras; otherwise bundle is null and the next line
		// throws.
		Bundle bundle=this.getIntent().getExtras();    
		this.serialId=bundle.getString("serial_id");
		this.contentId=bundle.getString("content_id");
		this.orderFrom=bundle.getInt("orderFrom");
		this.appId=SdkConfig.getAppId();
		this.secretKey=SdkConfig.getAppKey();
		this.extension="30-141-"+RequestUtils.getVersionName(this);
		this.price=bundle.getString("price");
		this.productName=bundle.getString("productName");
		this.productDescription=bundle.getString("prodcutdescription");
		// For example, productName "Film" and price "10" show as "Film: ¥10元 /月".
		this.productNameView.setText(productName+": ¥"+price+"元 /月");
		this.productPriceView.setText(productDescription);
		// The content id doubles as the goods serial, and the quantity is always 1.
		this.goodsn=this.contentId;
		this.num= 1;

	}

	/**
	 * Repeats the order and cancel logic of the listeners set in initViews, matched against R.id
	 * values.
	 */
	public void onClick(View view){
		switch(view.getId()){
		case R.id.order:
			Log.i("DingGouTag","开始按部订购！");
			Map<String,String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("price", price);
			map.put("goodname", productName);
			map.put("goodsn", goodsn);
			map.put("num", num+"");
			map.put("secretKey", secretKey);
			map.put("extention", extension+"-"+SdkConfig.accessToken+"-"+contentId);
			try {
				String httpUrl = formatParams(map);
				new CommonBusiness().callCommonBusiness(SdkConfig.getContext(), 2, null, null, httpUrl);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			startOrder();
			break;
		case R.id.negative:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog's window from outliving the destroyed activity.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * 计算重新获取授权的次数
	 */
	private int retryCount;
	/**
	 * Created at field initialisation on the UI thread, so every case below runs on the main
	 * looper and can touch views and the dialog.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // requestAuth had no access token and asked a token: its access token, as SDKUtil's handler does
				HttpHelper.requestAccessToken((String) msg.obj, handler);
				break;
			case 2: // access token kept (SdkConfig.accessToken): ask the auth again
			case 59: // 请求授权
				HttpHelper.requestAuth(handler, serialId,contentId,1,0);				
				break;
			case 54: // 授权结果
				AuthResultBean authData = (AuthResultBean)msg.obj;
				// Despite its name, this holds the auth status; only "-1" means not yet
				// authorised.
				String token = authData.status;
				String str = msg.getData().getString("str") ;
				if("-1".equals(token)){
					// The counter starts at 0 and retries while it is ≤150, giving 151 retries.
					// That is about 302 seconds of 2-second delays, plus request time, before
					// "订购失败" is shown.
					if(retryCount<=150){
						retryCount++;
						Message msg_temp = handler.obtainMessage();
						msg_temp.what = 59;
						handler.sendMessageDelayed(msg_temp, 2000);
					}else {
						retryCount=0;
						if(progressDialog!=null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						finishOrder();
						Toast.makeText(context, "订购失败.", Toast.LENGTH_SHORT).show();
					}
				}else {
					Log.i("DingGouTag","鉴权订购成功！");
					if(progressDialog!=null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					Toast.makeText(context, "鉴权订购成功！", Toast.LENGTH_SHORT).show();
					finishOrder();
				}
				break;
			case 55: // 关闭加载框
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;

			}
		}
	};

	/**
	 * sendMessage only queues 59, so the dialog is shown first and the auth request runs after the
	 * click handler returns.
	 */
	private void startOrder(){
		Message msg = handler.obtainMessage();
		msg.what=59;
		handler.sendMessage(msg);

		Log.i("tag3", " dinggou loading show");
		progressDialog.show();

	}
	private void finishOrder(){
		finish();
	}
}
