/*
 * Simple message dialog on top of BaseDialog: its layout comes from getLayoutId, initViews finds
 * the message text view, and configure makes it cancelable. A click on the OK button reports 1 to
 * the listener, and a click on the cancel button reports 0. After a click the dialog then
 * dismisses itself when autoDismiss is set.
 */
package com.mellerex.efilm.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 系统弹出对话框
 * 
 */
public final class AlertDialog2 extends BaseDialog {

	private Context context2 = null;

	/** 菜单进行点击事件的监听器 */
	private OnMenuClickListener listener = null;

	private TextView contentView = null;

	/**
	 * When true, every click closes the dialog, whether or not a listener is set.
	 */
	private boolean autoDismiss = true;

	public AlertDialog2(Context context) {
		super(context);
		this.context2 = context;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.dialog_alert_view;
	}

	public final void setListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect only after initViews has found the text view; a message set earlier is dropped.
	 */
	public final void setMessage(String message) {
		if (contentView != null)
			contentView.setText(message);
	}

	@Override
	public final void initViews() {
		contentView = (TextView) findViewById(R.id.id_tv_contents);
	}

	@Override
	public final void configure() {
		setCancelable(true);
	}

	@Override
	public final void onClick(View v) {
		// With no listener, a click only dismisses. With a listener, a click on any other view id
		// dismisses without a callback.
		if (listener == null) {
			if (autoDismiss)
				dismiss();
		} else {
			switch (v.getId()) {

			case R.id.bt_ok:
				listener.onMenuClick(this, 1);
				break;

			case R.id.bt_cancel:
				listener.onMenuClick(this, 0);
				break;
			}
			if (autoDismiss)
				dismiss();
		}
	}

}
