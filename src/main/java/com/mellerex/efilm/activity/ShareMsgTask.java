/*
 * Fetches the share message for `MoreActivity` and stores it in the activity's `shareImageUrl`.
 * When built with `showDialog` true, it shows a progress dialog while fetching and opens the share
 * dialog on success. With false, it only fills the field quietly.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.ShareMsgResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class ShareMsgTask extends BaseAsyncTask {
	private MoreActivity activity;
	boolean showDialog;

	ShareMsgTask(MoreActivity act, boolean isShowDialog) {
		super();
		this.activity = act;
		showDialog = isShowDialog;
	}

	/**
	 * Exceptions are printed and give a null result. The field then keeps its old value.
	 */
	private ShareMsgResult fetchShareMsg() {
		ShareMsgResult result = null;
		try {
			result = CinemaApi2.getShareMsg(activity.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchShareMsg();
	}

	@Override
	protected final void onPostExecute(Object result0) {
		ShareMsgResult result = (ShareMsgResult) result0;
		// Called even when no dialog was shown, which happens when `showDialog` is false.
		activity.dismissProgressDialog();
		if (result != null && "00".equals(result.result)) {
			activity.shareImageUrl = result.shareMsg;
			if (showDialog) {
				activity.showShareDialog();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		if (showDialog) {
			MoreActivity.showProgressDialog(activity,
					activity.activity.getString(R.string.sending_msg));
		}
	}

}
