package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.tencent.TencentShareService;
import com.mellerex.efilm.task.BaseAsyncTask;

/**
 * 分享电影笔记到腾讯微博: params text, picture URL; posts with the editor's authorized TencentShare.
 */
final class ShareTencentTask extends BaseAsyncTask {

	final FilmNoteWriteActivity activity;

	ShareTencentTask(FilmNoteWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return activity.tencentShare.uploadPic((String) params[0], (String) params[1]);
	}

	@Override
	protected void onPostExecute(Object result) {
		Toast.makeText(activity, activity.getString(R.string.tencent_weibo)
				+ activity.getString(TencentShareService.isSuccess((String) result) ? R.string.share_to_success
						: R.string.share_to_failed), Toast.LENGTH_SHORT).show();
	}
}
