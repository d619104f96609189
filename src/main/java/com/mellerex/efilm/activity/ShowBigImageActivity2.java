/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, with a
 * "n/total" counter, a close button and a download button. onCreate reads the start position, URL
 * list and film name, then hands the list to GalleryAdapter, which inflates each page and loads
 * its image through RemoteImageView. Each time a page is built, the adapter records an image key
 * for that position in urlMap. Selecting a page updates the counter, the shared position field and
 * currentUrl from that map. Download looks up the decoded bitmap in the image loader's memory
 * cache and writes it as a file under efilm/image on external storage.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.push.util.PhoneUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowBigImageActivity2 extends BaseActivity {
	private SlowGallery gallery = null;
	private TextView positionText;
	private ImageView closeButton;
	private ImageView downloadButton;
	private Gallery.LayoutParams itemLayoutParams = null;
	private List<String> imageUrls = null;
	private String filmName;
	private LoadingDialog loadingDialog;
	/**
	 * Index of the selected page; it starts from the intent extra and is then kept in step by the
	 * selection listener.
	 */
	private int position = 0;
	/**
	 * Key that urlMap holds for the selected page; saveImage uses it as the cache lookup URL.
	 */
	private String currentUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.big_image_act2);
		super.onCreate(savedInstanceState);
		itemLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
		positionText = (TextView) findViewById(R.id.no_tv);
		gallery = (SlowGallery) this.findViewById(R.id.still_gallery);
		closeButton = (ImageView) this.findViewById(R.id.close);
		downloadButton = (ImageView) findViewById(R.id.download);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		imageUrls =  intent.getStringArrayListExtra("stillsList");
		filmName=intent.getStringExtra("filmName");
		Logger2.warn("ShowBigImage",
				"the position is ...." + position + "-"+filmName);
		gallery.setAdapter(new GalleryAdapter(this, imageUrls));
		gallery.setSelection(position);
		// The counter is 1-based: start position 0 with five URLs shows "1/5".
		positionText.setText((position + 1) + "/" + imageUrls.size());
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				positionText
						.setText((position + 1) + "/" + imageUrls.size());
				ShowBigImageActivity2.this.position=position;
				// urlMap is filled by getView, so the key for a position exists only once that
				// page's view has been built.
				Map<Integer, String>map=((GalleryAdapter)gallery.getAdapter()).getUrlMap();
				currentUrl=map.get(position);
				Logger2.debug("ShowBigImage", "@@...jmw....mCurUrl = " + currentUrl);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				closePage();
			}
		});
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is raised before saving, so further taps do nothing while it stays set;
				// clearing it rests on the delayed message posted to resetHandler.
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500L);
					Logger2.warn("ShowBigImage", "@@kay:BigImg:"+imageUrls.get(position)+"-"+currentUrl);
		 			// The selected page's image view is passed in because its size decides the
		 			// memory cache key of the bitmap to save.
		 			saveImage(ShowBigImageActivity2.this, (ImageView) gallery.getSelectedView().findViewById(R.id.iv), filmName, currentUrl);
				}
			}
		});
	}

	private class GalleryAdapter extends BaseAdapter {
		private Activity activity = null;
		private List<String> urls = null;
		private Map<Integer, String> urlMap = new HashMap<Integer, String>();
		private LayoutInflater inflater;
		private RelativeLayout.LayoutParams layoutParams;

		public GalleryAdapter(Activity activity, List<String> urls) {
			this.activity = activity;
			this.urls = urls;
			inflater = activity.getLayoutInflater();
			initLayoutParams();
		}

		/**
		 * Sorts the screen resolution so wh[0] is the shorter side and then scales both sides,
		 * e.g. 1920x1080 becomes 1080x1920, giving 771 by 1066 after integer truncation.
		 */
		private void initLayoutParams() {
			int[] wh = PhoneUtils.getResolution(activity);
			if (wh[0] > wh[1]) {
				int temp = wh[0];
				wh[0] = wh[1];
				wh[1] = temp;
			}
			layoutParams = new RelativeLayout.LayoutParams(
			new RelativeLayout.LayoutParams((int) (wh[0] / 1.4), (int) (wh[1] / 1.8)));
		}

		public Map<Integer, String> getUrlMap(){
			return urlMap;
		}
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.show_big_img_item, null);
				layout.setLayoutParams(itemLayoutParams);
				holder.progressBar = (LinearLayout) layout.findViewById(R.id.ll_progressBar);
				holder.image = (RemoteImageView) layout.findViewById(R.id.iv);
				holder.image.setDefaultImage(R.drawable.def_img_4_3);
				layout.setTag(holder);
				convertView = layout;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String url = urls.get(position);
			holder.image.loadImage(url,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The progress overlay shows while loading and is hidden on success, failure
					// or cancel alike.
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.progressBar.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					// Failure and cancel both toast a network error and leave the default image
					// visible.
					Toast.makeText(activity, R.string.prompt_network_error, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressBar.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					holder.progressBar.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					Toast.makeText(activity, R.string.prompt_network_error, Toast.LENGTH_SHORT).show();
				}
			});
			// Called on every bind, so the entry for a position is overwritten each time its page
			// is rebuilt.
			urlMap.put(position,holder.image.getImageKey(urls.get(position)));

			return convertView;
		}

		class ViewHolder {
			LinearLayout progressBar;
			RemoteImageView image;
		}
	}

	/**
	 * Reads a private ImageView int field by reflection and returns it only when it lies strictly
	 * between 0 and Integer.MAX_VALUE; any other value, or any reflection error, yields 0.
	 */
	private int readIntField(Object object, String name)
	{
		try {
			Field field = ImageView.class.getDeclaredField(name);
			field.setAccessible(true);
			int fieldValue = (Integer)field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				return fieldValue;
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("ShowBigImage", e.getMessage(), e);
		}
		return 0;
	}
	
	/**
	 * Works out each side in turn from the layout params, then the view's max size, then the
	 * screen size, stopping at the first positive value. It then swaps the sides to match the
	 * orientation: in portrait, 1080 by 720 becomes 720 by 1080.
	 */
	private ImageSize createImageSize(ImageView imageView){
		ImageSize targetImageSize;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int width = params.width;
		if (width <= 0) {
			width = readIntField(imageView, "mMaxWidth");
		}
		if (width <= 0) {
			width = displayMetrics.widthPixels;
		}
		int height = params.height;
		if (height <= 0) {
			height = readIntField(imageView, "mMaxHeight");
		}
		if (height <= 0) {
			height = displayMetrics.heightPixels;
		}
		int cfgOrientation=imageView.getContext().getResources().getConfiguration().orientation;
		if((cfgOrientation==Configuration.ORIENTATION_PORTRAIT&&width>height)
				||(cfgOrientation==Configuration.ORIENTATION_LANDSCAPE&&width<height)){
			int wh=width;
			width=height;
			height=wh;
		}

		targetImageSize = new ImageSize(width, height);
		return targetImageSize;
	}
	
	
	/**
	 * 显示进度对话框
	 */
	private void showLoadingDialog(String msg) {
		ensureLoadingDialog();
		// A dialog that is already showing is dismissed first, so show() always starts fresh
		// before the text is set.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(msg);
	}
	private void closePage() {
      	finish();
	}
	
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
        	loadingDialog = new LoadingDialog(this);
        }
        // Reapplied on every call, so a reused dialog keeps these settings.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
    }
	public boolean saveImage(Context context,ImageView image, String filmName, String url){
		Logger2.debug("ShowBigImage", "@@...jmw....saveBitmapImg url = " + url);
		ImageSize targetImageSize = createImageSize(image);
		// The memory cache key combines the URL with the target size, so a bitmap is found only if
		// it was cached under the same size that createImageSize computes here.
		String memoryCacheKey = MemoryCacheUtil.generateKey(url, targetImageSize);
		Bitmap curBitMap = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
		boolean isSucc = false;
		// No cached bitmap means the image has not finished loading; the user is asked to wait and
		// nothing is written.
		if(curBitMap == null){
			Toast.makeText(context, getString(R.string.load_pic_wait), Toast.LENGTH_SHORT).show();
			isSucc = false;
			return isSucc;
		}
		String fileName = "";

		String filmImageName = "";
		// The last path segment becomes the file name, query string included: "a/b.jpg?v=2" gives
		// "b.jpg?v=2".
		String[] t = url.split("/");
		fileName = t[t.length-1];
		String sdcard = getSdcardPath();
		Logger2.warn("ShowBigImage", "@@kay:sd card:"+sdcard);
		// A null path means storage is not mounted or not writable, so saving stops.
		if(sdcard==null){
			Toast.makeText(context, getString(R.string.faid_save_pic_check), Toast.LENGTH_SHORT).show();
			isSucc = false;
			return isSucc;
		}
		
		File mediaStorageDir = new File(sdcard+"/efilm"+"/image");

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		filmImageName = filmName+"_";
		filmImageName = mediaStorageDir.getPath() + "/" + filmImageName+fileName;

		// Drops the query from the full path, so the example becomes ".../efilm/image/Film_b.jpg".
		filmImageName =filmImageName.split("\\?")[0];
		Logger2.warn("ShowBigImage", "@@kay:sd card path:"+filmImageName);
		File file = new File(filmImageName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}else{
			Toast.makeText(context, getString(R.string.save_pic_success,"efilm/image"), Toast.LENGTH_SHORT).show();
			isSucc = false;
			return isSucc;
		}
		
		showLoadingDialog(getString(R.string.saving_pic));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The format is picked from fileName, which still has its query, so any ".jpg" in it
			// selects JPEG; everything else is written as PNG, which ignores the quality of 100.
			if (fileName.indexOf(".jpg") != -1) {
				isSucc = curBitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				isSucc = curBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The dialog is dismissed only while the activity is still alive.
			if (!isFinishing()) {
				dismissDialog();
			}
			if (isSucc) {
				Toast.makeText(context, getString(R.string.save_pic_success,"efilm/image"), Toast.LENGTH_SHORT).show();
			} else {
				// On any failure, including an exception while writing, the partly written or
				// empty file is deleted so a later tap does not hit the existing-file branch.
				file.delete();
				Toast.makeText(context, getString(R.string.faid_save_pic), Toast.LENGTH_SHORT).show();
			}
		}
		Logger2.warn("ShowBigImage", "@@kay:compress bitmap!"+isSucc);
		return isSucc;
	}
	/**
	 * 解除进度条
	 */
	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * Returns the external storage root only when it is mounted and writable, otherwise null.
	 */
	public String getSdcardPath() {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page through closePage; every key, back included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Logger2.warn("ShowBigImage", "key back !");
			closePage();
			break;
		}
		}
		return false;
	}
}
