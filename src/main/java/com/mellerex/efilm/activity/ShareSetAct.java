/*
 * Shows whether Sina and Tencent sharing are authorized and lets the user toggle each one.
 * onCreate looks up the views and wires the clicks. initData then creates both services from
 * ShareServiceFactory and labels the buttons from isAuthorized. A click stores authType (505 for
 * Sina, 506 for Tencent), then either unauthorizes with cancelListener or authorizes with
 * authListener. Both callbacks read authType to pick which label and token store to update, so it
 * must be set before the service call. onActivityResult forwards results to services not yet
 * authorized, and refreshIcons redraws the icons on resume and after each successful callback.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.util.SinaTokenStore;
import com.mellerex.efilm.sharesdk.util.TencentTokenStore;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ImageShareService;
import com.mellerex.efilm.sharesdk.service.api.ShareCallback;
import com.mellerex.efilm.sharesdk.service.api.TencentAuthorizer;

public class ShareSetAct extends BaseActivity2 implements View.OnClickListener {
	
	private static final String TAG = ShareSetAct.class.getSimpleName();
	
	/**
	 * Set from the last clicked row before any authorize or unauthorize call; 505 selects the Sina
	 * branch and 506 the Tencent branch in both callbacks and in authorizeSelected, and any other
	 * value does nothing.
	 */
	private int authType;
	private ImageView sinaIcon;
	private ImageView tencentIcon;
	private TextView sinaAuthText;
	private TextView tencentAuthText;
	
	private Activity activity;
	
	private ImageShareService sinaAuthorizer;
	private TencentAuthorizer tencentAuthorizer;
	
	
	/**
	 * Only the label text differs between the two states; both branches set the same background
	 * color.
	 */
	private void setAuthState(TextView tv ,  boolean isAuth){
		if(isAuth){
			tv.setBackgroundColor(0xff84159f);
			tv.setText(R.string.deauthorize);
		}else{
			tv.setBackgroundColor(0xff84159f);
			tv.setText(R.string.authorize);
		}
	}
	
	/**
	 * Callback for authorize; onSuccess updates views directly, while onFailure posts its toast
	 * through runOnUiThread, and onCancel does nothing.
	 */
	ShareCallback authListener=new ShareCallback() {
		
		@Override
		public void onSuccess() {
			switch (authType) {
			case 505:
				setAuthState(sinaAuthText, true);
				break;
				case 506:
					setAuthState(tencentAuthText, true);
					break;
					default:
						break;
			}
			refreshIcons();
			Toast.makeText(activity, "已成功授权", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onFailure(final String msg) {
			runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, getString(R.string.auth_failed)+"  "+msg, Toast.LENGTH_SHORT).show();
                }
			});
			
		}
		
		@Override
		public void onCancel() {
		}
	}; 
	
	/**
	 * Callback for unauthorize; on success it clears the stored token of the provider chosen by
	 * authType, then relabels and redraws the icons, all inside runOnUiThread.
	 */
	ShareCallback cancelListener= new ShareCallback() {
		@Override
		public void onSuccess() {
			runOnUiThread(new Runnable() {
				public void run() {
					switch (authType) {
					case 505:
						SinaTokenStore.clearToken(activity);
						setAuthState(sinaAuthText, false);
						break;
						case 506:
							TencentTokenStore.clearToken(activity);
							setAuthState(tencentAuthText, false);
							break;
							default:
								break;
					}
					refreshIcons();
					Toast.makeText(activity, "已成功取消授权", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		@Override
		public void onFailure(final String msg) {
			runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, getString(R.string.str_operation_failed)+"  "+msg, Toast.LENGTH_SHORT).show();
                }
			});
		}
		
		@Override
		public void onCancel() {
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with the
		// content view already in place; findViews depends on this layout.
		setContentView(R.layout.share_set);
		super.onCreate(savedInstanceState);
		this.activity = this;
		findViews();
		setListeners();
		// initData must come after findViews because it writes the two labels right after creating
		// the services.
		initData();
	}
	
	
	
	private void findViews() {
		sinaIcon = (ImageView) this.findViewById(R.id.iv_sinaWeibo);
		tencentIcon = (ImageView) this.findViewById(R.id.iv_tecentWeibo);
		
		sinaAuthText = (TextView) this.findViewById(R.id.tv_sinaWeiboAuthSet);
		tencentAuthText = (TextView) this.findViewById(R.id.tv_tencentWeiboAuthSet);
		
	}
	
	private void setListeners() {
		
		sinaAuthText.setOnClickListener(this);
		tencentAuthText.setOnClickListener(this);
		
	}
	
	
	
	
	
	private void initData() {
		
		sinaAuthorizer = ShareServiceFactory.getInstance().createSinaService(this.activity);
		tencentAuthorizer = ShareServiceFactory.getInstance().createTencentService(this.activity);
		setAuthState(this.sinaAuthText, this.sinaAuthorizer.isAuthorized());
		setAuthState(this.tencentAuthText, this.tencentAuthorizer.isAuthorized());
		
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.share_set);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a service that is not yet authorized receives the result; an authorized one never
		// sees it.
		if(sinaAuthorizer != null && !sinaAuthorizer.isAuthorized()){
			this.sinaAuthorizer.handleActivityResult(requestCode, resultCode, data);
		}  
		
		if(tencentAuthorizer != null && !tencentAuthorizer.isAuthorized()){
			this.tencentAuthorizer.handleActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	
	private void authorizeSelected() {
		switch (this.authType) {
		case 505:
			sinaAuthorize();
			break;
			case 506:
				tencentAuthorize();
				break;
				default:
					break;
		}
	}
	
	private void sinaAuthorize() {
		sinaAuthorizer.authorize(authListener);
	}
	
	
	private void tencentAuthorize(){
		tencentAuthorizer.authorize(authListener);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
			case R.id.tv_sinaWeiboAuthSet:
				// secureMode is an application-wide flag. It is set here, and a message with what
				// 1000 is sent to resetHandler after 500 ms; taps that arrive while the flag is
				// still set are ignored.
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode=true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					// Must be set before either call, since the callbacks read it to decide which
					// provider they report on.
					this.authType=505;
					if(sinaAuthorizer.isAuthorized()){
						this.sinaAuthorizer.unauthorize(this.cancelListener);
					}else{
						authorizeSelected();
					}
				}
				break;
				case R.id.tv_tencentWeiboAuthSet: 
					if(!EfilmApplication.instance.secureMode){
						EfilmApplication.instance.secureMode=true;
						resetHandler.sendEmptyMessageDelayed(1000, 500);
						this.authType=506;
						if(tencentAuthorizer.isAuthorized()){
							this.tencentAuthorizer.unauthorize(this.cancelListener);
						}else{
							authorizeSelected();
						}
					}
					break;
			default:
				break;
		}
	}
	
	/**
	 * Icons depend only on each service's current isAuthorized, not on authType, so both are
	 * redrawn every time.
	 */
	private void refreshIcons() {
		
		if(sinaAuthorizer.isAuthorized()){
			sinaIcon.setImageResource(R.drawable.share_icon_sina_weibo);
		}else{
			sinaIcon.setImageResource(R.drawable.share_icon_sina_weibo2);
		}
		if(tencentAuthorizer.isAuthorized()){
			tencentIcon.setImageResource(R.drawable.share_icon_tencent_weibo);
		}else{
			tencentIcon.setImageResource(R.drawable.share_icon_tencent_weibo2);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshIcons();
	}
	
}
