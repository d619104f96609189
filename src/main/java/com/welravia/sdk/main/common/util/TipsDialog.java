/*
 * Shows a non-cancelable alert dialog with one message in a loading layout, and tells an optional
 * listener when the user presses back. The message is held in a field until onCreate binds the
 * text view. The layout comes either from a name lookup through ResourceUtil or from compiled R
 * ids, depending on NetUtil.customResources.
 */
package com.welravia.sdk.main.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.welravia.sdk.main.common.ResourceUtil;

public final class TipsDialog extends AlertDialog {

    /**
     * 加载提示文字
     */
    private TextView messageView;//提示view

    private BackPressListener listener;

    private String message = null;

    public TipsDialog(final Context context, final String message) {
		super(context);
        this.message = message;
        setCancelable(false);
	}

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

	public void setMessage(final String message) {
		this.message = message;
        // messageView is assigned only in onCreate, so call this only after the dialog has been
        // created.
        messageView.setText(this.message);
	}

	@Override
	public void onBackPressed() {
		// Because the dialog is not cancelable, this super call does not close it; the dismiss
		// below does, after the listener has run.
		super.onBackPressed();
		if (null != listener) {
			listener.onCancel();
		}
		dismiss();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NetUtil.customResources) {
            setContentView(ResourceUtil.getResourceId(AppConfig.getContext(), "layout", "ffcs_view_tips_loading"));
            messageView = (TextView) findViewById(ResourceUtil.getResourceId(AppConfig.getContext(), "id", "tips_loading_msg"));
            messageView.setText(message);
        } else {
            setContentView(R.layout.ffcs_view_tips_loading);
            messageView = (TextView) findViewById(R.id.tips_loading_msg);
            messageView.setText(message);
        }
    }
}
