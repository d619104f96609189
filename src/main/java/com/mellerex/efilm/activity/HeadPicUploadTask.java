/*
 * Uploads a new head picture for SettingActivity and updates the shown icon and the cached user
 * info. The caller passes the user id, file name and file as execute parameters, which
 * uploadHeadPic packs into a map for CinemaApi2.uploadUserHead. The bitmap and file given to the
 * constructor are used afterwards to show the icon and to delete the local file. onPreExecute
 * replaces the icon with a progress view, and onPostExecute restores the icon after a "00" result.
 */
package com.mellerex.efilm.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.UserHeadPicResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;

final class HeadPicUploadTask extends BaseAsyncTask {

	final SettingActivity activity;
	Bitmap bitmap;
	File file;

	HeadPicUploadTask(SettingActivity activity, Bitmap bitmap, File file) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.file = file;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return uploadHeadPic(params);
	}

	@Override
	public void onPostExecute(Object result) {
		try {
			UserHeadPicResult hpResult = (UserHeadPicResult) result;
			String msg = activity.getString(R.string.str_operation_failed);
			if (hpResult != null) {
				if ("00".equals(hpResult.result)) {
					msg = hpResult.reason;
					// While isLoading is set, the icon and the cached user are left as they are,
					// but onIconUpdated and the file cleanup still run.
					if (!activity.isLoading) {
						activity.userIcon.setImageBitmap(bitmap);
						activity.iconProgress.setVisibility(View.GONE);
						activity.userIcon.setVisibility(View.VISIBLE);
						UserInfo user = ServiceFactory.getInstance()
								.getTokenCache(activity.activity).getUserInfo();
						// The cached user takes the headPic returned by the server and is saved
						// back to the token cache.
						user.headPic = hpResult.headPic;
						ServiceFactory.getInstance()
								.getTokenCache(activity.activity)
								.saveUserInfo(user);
					}
					SettingActivity.onIconUpdated(activity);
					// The local file is deleted only after a "00" result, so a failed upload
					// leaves it in place.
					if (file != null && file.exists()) {
						file.delete();
					}
				} else {
					msg = hpResult.reason;
				}
			}
			Toast.makeText(activity.activity, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreExecute() {
		activity.iconProgress.setVisibility(View.VISIBLE);
		activity.userIcon.setVisibility(View.GONE);
	}

	private UserHeadPicResult uploadHeadPic(Object... params) {
		UserHeadPicResult hpResult = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// params needs at least three entries with a File third; otherwise the exception is
			// caught and null is returned.
			map.put("userId", params[0]);
			map.put("headPicFileName", params[1]);
			map.put("", new FileSystemResource(
					(File) params[2]));
			hpResult = CinemaApi2.uploadUserHead(activity.activity, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hpResult;
	}
}
