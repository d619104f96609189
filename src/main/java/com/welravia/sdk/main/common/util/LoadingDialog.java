/*
 * Modal loading dialog that shows a message and can cancel an attached AsyncTask. The constructor
 * loads the default message from resources. onCreate inflates the layout and binds the message
 * view, looking resources up by name through ResourceUtil when RequestUtils.useCustomResources is
 * set and using generated R ids otherwise. Calling setMessage before onCreate only stores the
 * text, which onCreate then applies.
 */
package com.welravia.sdk.main.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.welravia.sdk.main.common.ResourceUtil;
import com.welravia.sdk.main.common.activity.WebViewActivity;

public class LoadingDialog extends AlertDialog {
	private String message = null;
	private AsyncTask<Void, Integer, Long> task;
	private TextView messageView;
	private Context context;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the Activity context
	 */
	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		if (RequestUtils.useCustomResources) {
		message = getContext().getResources().getString(
				ResourceUtil.getResourceId(context, "string", "ffcs_load_ing"));
		} else {
			message = getContext().getResources().getString(R.string.ffcs_load_ing);
		}
	}

	/**
	 * Set asynchronous task.
	 * @param task the asynchronous task
	 */
	public void setTask(AsyncTask<Void, Integer, Long> task) {
		this.task = task;
	}

	/**
	 * Set the dialog message.
	 * @param message the message
	 */
	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(this.message);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Cancel the task
		if (task != null) {
			// Cancels the task with interruption allowed and clears the shared
			// WebViewActivity.isLoginingOrPlaying flag. Without a task, the back key only closes
			// the dialog.
			task.cancel(true);
			WebViewActivity.isLoginingOrPlaying = false;
		}

		// Close the dialog
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the dialog is not cancelable, super.onBackPressed does not cancel it, so the
		// back key is handled solely by the override above.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		if (RequestUtils.useCustomResources) {
		setContentView(ResourceUtil.getResourceId(context, "layout", "ffcs_view_tips_loading"));
		messageView = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tips_loading_msg"));
		messageView.setText(message);
		} else {
			setContentView(R.layout.ffcs_view_tips_loading);
			messageView = (TextView) findViewById(R.id.tips_loading_msg);
			messageView.setText(message);
		}
	}
}
