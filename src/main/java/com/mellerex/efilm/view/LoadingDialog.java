/*
 * Shows a loading dialog holding a progress bar view, centred and sized to the screen width minus
 * 30 pixels. onCreate builds the content and finds the progress bar, so before the dialog is first
 * created, setProgressText and the visibility step in show do nothing. A back-key press is passed
 * to an optional listener, and the dialog's normal back handling still runs.
 */
package com.mellerex.efilm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mellerex.efilm.R;

/**
 * 功能说明：页面加载对话框，柱形进度条
 */
public class LoadingDialog extends Dialog {
	protected MyProgressBar progressBar;
	private Context context = null;
	private OnBackListener backListener = null;
	
	public LoadingDialog(Context context){
		super(context, R.style.style_dialog_menu);
		this.context = context;
	}
	
	/**
	 * 按返回键的回调
	 */
	public interface OnBackListener {
		void onBack();
	}
	
	/**
	 * @param text
	 */
	public void setProgressText(String text){
		if (progressBar!=null) {
			progressBar.setProgressText(text);	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setGravity(Gravity.CENTER);
		// Window features must be requested before content is set, or Android throws; that is why
		// this precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_loading_dialog);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Width is in pixels, taken from the default display at creation time.
		lp.width = wm.getDefaultDisplay().getWidth() - 30;
		this.getWindow().setAttributes(lp);
		
		progressBar = (MyProgressBar)findViewById(R.id.myLoadingBar);
		setOnKeyListener(keyListener);
	}
	
	@Override
	public void show() {
		// Any exception while showing is swallowed, so the dialog simply does not appear.
		try {
			super.show();
			if (progressBar!=null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 按键事件
	 */
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getAction()==KeyEvent.ACTION_DOWN&&KeyEvent.KEYCODE_BACK==keyCode) {
				if (backListener!=null) {
					backListener.onBack();
				}
			}
			// Returning false leaves the event unconsumed, so the default back behaviour still
			// runs after the callback.
			return false;
		}
	};
}
