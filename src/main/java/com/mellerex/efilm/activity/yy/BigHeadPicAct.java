/*
 * Shows one remote head picture full-screen, with no title bar, from the URL in the
 * "invite_film_headpic" extra. onCreate binds the views and hands the URL to the image view's
 * loader. The loader's listener shows the progress layout when loading starts and hides it on
 * completion, failure or cancel. A failure also shows a short toast. Tapping the root layout or
 * pressing back just finishes the activity.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.view.RemoteImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class BigHeadPicAct extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = BigHeadPicAct.class.getSimpleName();
    Activity activity;
    private RemoteImageView userIcon;
    private RelativeLayout rootLayout;
    LinearLayout progressBar;

	@Override
	public void onBackPressed() {
				finish();
	}

	@Override
	public void onClick(View v) {
	        switch (v.getId()) {
            case R.id.bg:
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
        }
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title feature are set before setContentView, because
        // Android rejects window features that are requested after content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.big_head_pic_act);
        super.onCreate(savedInstanceState);
        activity = this;
        rootLayout = (RelativeLayout) findViewById(R.id.bg);
        userIcon = (RemoteImageView) findViewById(R.id.iv_userIcon);
        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        rootLayout.setOnClickListener(this);
        
		String icon = getIntent().getStringExtra("invite_film_headpic");
		// A null or empty extra starts no load, so neither the default image nor the listener is
		// set and the views stay as the layout defines them.
		if (!TextUtils.isEmpty(icon)) {
			// Set before loadImage so a placeholder shows while the request is in flight.
			userIcon.setDefaultImage(R.drawable.def_user_icon);
			userIcon.loadImage(icon, new ImageLoadingListener() {

				@Override
				public final void onLoadingCancelled(String s, View v) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public final void onLoadingComplete(String s, View v, Bitmap b) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public final void onLoadingFailed(String s, View v, FailReason f) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(activity, activity.getString(R.string.get_headpic_faild), Toast.LENGTH_SHORT).show();
				}

				@Override
				public final void onLoadingStarted(String s, View v) {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}
    }
}
