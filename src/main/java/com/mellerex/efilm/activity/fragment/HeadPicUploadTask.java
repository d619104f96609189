/*
 * Uploads a new avatar file for MineFragment and, on result code "00", shows the bitmap, stores
 * the returned head-picture value in the cached UserInfo and deletes the local file. The execute
 * arguments must be, in order, the user id, the file name and the File to upload. A toast reports
 * the server's reason, or a generic failure string when no reply arrived.
 */
package com.mellerex.efilm.activity.fragment;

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

import org.springframework.core.io.FileSystemResource;

final class HeadPicUploadTask extends BaseAsyncTask {
	final MineFragment parent;
	Bitmap bitmap;
	File headPicFile;

	HeadPicUploadTask(MineFragment paramHomeActivity, Bitmap bitmap,
			File paramFile) {
		this.parent = paramHomeActivity;
		this.bitmap = bitmap;
		this.headPicFile = paramFile;
	}

	/**
	 * Any exception, including a missing or mistyped argument, is logged and yields null, which
	 * onPostExecute treats as failure.
	 */
	private UserHeadPicResult uploadHeadPic(Object[] paramArrayOfObject) {
		UserHeadPicResult userHeadPicResult = null;
		try {
			HashMap localHashMap = new HashMap();
			localHashMap.put("userId", paramArrayOfObject[0]);
			localHashMap.put("headPicFileName", paramArrayOfObject[1]);
			localHashMap.put("headPic", new FileSystemResource(
					(File) paramArrayOfObject[2]));
			userHeadPicResult = CinemaApi2.uploadUserHead(
					this.parent.activity, localHashMap);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return userHeadPicResult;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return uploadHeadPic(paramArrayOfObject);
	}

	@Override
	public final void onPostExecute(Object result) {
		UserHeadPicResult userHeadPicResult = (UserHeadPicResult) result;
		// An exception anywhere in this block is only logged, which also skips the toast.
		try {
			String str = this.parent
					.getString(R.string.str_operation_failed);
			if (userHeadPicResult != null) {
				str = userHeadPicResult.reason;
				if ("00".equals(userHeadPicResult.result)) {
					// The view update and cache write are skipped when the fragment's hasLoaded
					// flag is set, but avatarChanged and the file deletion still happen on any
					// "00" reply.
					if (!this.parent.hasLoaded) {
						this.parent.userIcon.setImageBitmap(this.bitmap);
						this.parent.userIconProgress
								.setVisibility(View.GONE);
						this.parent.userIcon.setVisibility(View.VISIBLE);

						UserInfo userInfo = ServiceFactory.getInstance()
								.getNetworkState(this.parent.activity).getUserInfo();
						userInfo.headPic = userHeadPicResult.headPic;
						ServiceFactory.getInstance()
								.getNetworkState(this.parent.activity)
								.saveUserInfo(userInfo);
						this.parent.init();
					}
					this.parent.avatarChanged = true;
					if ((headPicFile != null) && (headPicFile.exists()))
						headPicFile.delete();
				}
			}
			Toast.makeText(this.parent.activity, str, 0).show();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public final void onPreExecute() {
		this.parent.userIconProgress.setVisibility(View.VISIBLE);
		this.parent.userIcon.setVisibility(View.GONE);
	}
}
