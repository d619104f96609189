package com.welravia.sdk.main.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.welravia.sdk.main.common.ResourceUtil;

/**
 * Progress dialog whose back press notifies a CancelListener and then dismisses.
 */
public class CancelableLoadingDialog extends AlertDialog {
	private CancelListener cancelListener;
	private String message = null;
	private TextView messageView;

	/**
	 * Constructor.
	 * @param context the Activity context
	 */
	public CancelableLoadingDialog(Context context, String message) {
		super(context);
		this.message = message;
		// Turns the default cancel path off, so back press goes only through the override below.
		setCancelable(false);
	}

	/**
	 * Cancel listener
	 */
	public interface CancelListener {
		/** Cancel the operation */
		public void onCancel();
	}

	/**
	 * Set the cancel listener.
	 * @param listener the cancel listener
	 */
	public void setCancelListener(CancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * Set the dialog message.
	 * @param message the message
	 */
	public void setMessage(String message) {
		this.message = message;
		// messageView is assigned in onCreate; call this only after the dialog has been shown.
		messageView.setText(this.message);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Notify we're cancelled
		if (cancelListener != null) {
			cancelListener.onCancel();
		}

		// Close the dialog
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (RequestUtils.useCustomResources) {
		// Resources are looked up by name through SdkConfig's context, so SdkConfig.init must have
		// run first.
		setContentView(ResourceUtil.getResourceId(SdkConfig.getContext(), "layout", "ffcs_view_tips_loading"));
		messageView = (TextView) findViewById(ResourceUtil.getResourceId(SdkConfig.getContext(), "id", "tips_loading_msg"));
		messageView.setText(message);
		} else {
			setContentView(R.layout.ffcs_view_tips_loading);
			messageView = (TextView) findViewById(R.id.tips_loading_msg);
			messageView.setText(message);
		}
	}
}
