/*
 * Shares a picture to Tencent Weibo from ShareEditorAct and reports the outcome in a toast,
 * finishing the activity on success. The two string execute parameters are passed on to the share
 * helper's upload call, which is chosen by the activity's picType.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.tencent.TencentShareImpl;
import com.mellerex.efilm.task.BaseAsyncTask;

final class ShareToWeiboTask extends BaseAsyncTask {

	final ShareEditorAct activity;
	
	ShareToWeiboTask(ShareEditorAct activity){
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return sharePicture((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null result, from an unauthorized helper, an unmatched picType or a caught exception,
		// is still passed to isSuccessResponse.
		String msg = (String) result;
		if (TencentShareImpl.isSuccessResponse(msg)) {
			Toast.makeText(
					activity.activity,
					activity.getString(R.string.tencent_weibo)
							+ activity.getString(R.string.share_to_success),
					Toast.LENGTH_SHORT).show();
			activity.activity.finish();
		} else {
			Toast.makeText(
					activity.activity,
					activity.getString(R.string.tencent_weibo)
							+ activity.getString(R.string.share_to_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	private String sharePicture(String... params) {
		String result = null;
		try {
			// Nothing is uploaded unless the helper is already authorized; picType then selects
			// uploadPic or uploadLocalPic.
			if (activity.txShareHelper.isAuthorized()) {
				if (activity.picType.equals("share_pic_type_picurl")) {
					result = activity.txShareHelper.uploadPic(params[0], params[1]);
				} else if (activity.picType.equals("share_pic_type_picdrawable")) {
					result = activity.txShareHelper.uploadLocalPic(params[0], params[1], ShareEditorAct.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
