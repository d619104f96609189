/*
 * Uploads a new avatar picture for EMineActivity2. onPreExecute swaps the icon for a progress bar.
 * doInBackground posts the user id, file name and file through CinemaApi2.uploadUserHead. On
 * result "00", onPostExecute shows the bitmap and writes the returned headPic into the cached user
 * info, unless pendingFlag is set. It then marks the photo as cropped and deletes the local file.
 */
package com.mellerex.efilm.activity;

import android.graphics.Bitmap;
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

final class HeadPicUploadTask2 extends BaseAsyncTask {
    final EMineActivity2 activity;
    Bitmap bitmap;
    File picFile;

    HeadPicUploadTask2(final EMineActivity2 mineActivity2, final Bitmap bitmap, final File picFile) {
        this.activity = mineActivity2;
        this.bitmap = bitmap;
        this.picFile = picFile;
    }

    /**
     * Expects the arguments in the order user id, file name, File. Any exception, including a
     * wrong argument type, yields null, which onPostExecute treats as a failed upload.
     */
    private UserHeadPicResult uploadHeadPic(final Object... array) {
        UserHeadPicResult uploadUserHead;
        try {
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("userId", array[0]);
            hashMap.put("headPicFileName", array[1]);
            hashMap.put("headPic", new FileSystemResource((File) array[2]));
            uploadUserHead = CinemaApi2.uploadUserHead(this.activity.activity, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
            uploadUserHead = null;
        }
        return uploadUserHead;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        return this.uploadHeadPic(array);
    }

    @Override
    public final void onPostExecute(final Object o) {
        final UserHeadPicResult userHeadPicResult = (UserHeadPicResult) o;
        try {
            String s = this.activity.getString(R.string.str_operation_failed);
            if (userHeadPicResult != null) {
                s = userHeadPicResult.reason;
                if ("00".equals(userHeadPicResult.result)) {
                    // With pendingFlag set, neither the view nor the cached user info changes, yet
                    // photoCropped is still set and the file is still deleted.
                    if (!this.activity.pendingFlag) {
                        this.activity.userIconView.setImageBitmap(this.bitmap);
                        // 8 is View.GONE and 0 is View.VISIBLE, so this reverses the swap made in
                        // onPreExecute.
                        this.activity.iconProgressBar.setVisibility(8);
                        this.activity.userIconView.setVisibility(0);
                        ServiceFactory.getInstance();
                        // Reads the stored user info, changes only headPic and saves it back, so
                        // the other profile fields are kept.
                        final UserInfo userInfo = ServiceFactory.getNetworkState(this.activity.activity).getUserInfo();
                        userInfo.headPic = userHeadPicResult.headPic;
                        ServiceFactory.getInstance();
                        ServiceFactory.getNetworkState(this.activity.activity).saveUserInfo(userInfo);
                        this.activity.initReceivers();
                    }
                    this.activity.photoCropped = true;
                    // The local picture is removed only after a successful upload; on failure it
                    // stays on disk.
                    if (this.picFile != null && this.picFile.exists()) {
                        this.picFile.delete();
                    }
                }
            }
            Toast.makeText(this.activity.activity, s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPreExecute() {
        this.activity.iconProgressBar.setVisibility(0);
        this.activity.userIconView.setVisibility(8);
    }
}
