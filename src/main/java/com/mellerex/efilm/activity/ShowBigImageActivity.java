/*
 * Full-screen gallery of still images passed in through the intent ("stillsList", "position",
 * "filmName"), with a toggled title bar, a page counter and a save button. ImageAdapter loads each
 * URL into a RemoteImageView and records in urlMap the image key for each position. The selection
 * listener copies the selected position's entry into currentUrl. The save button hands that value
 * and the selected ImageView to saveImage. saveImage rebuilds the memory-cache key with
 * computeImageSize, looks up the cached Bitmap and writes it under efilm/image on external
 * storage. When that Bitmap is not in the memory cache, saving stops with a "please wait" toast.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.push.util.PhoneUtils;
import com.mellerex.util.Logger2;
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

public class ShowBigImageActivity extends BaseActivity {
	private LoadingDialog progressDialog;

	private SlowGallery gallery = null;
	private android.widget.Gallery.LayoutParams galleryParams = null;
	/**
	 * Read from the intent; the adapter uses the same list, and its size is the denominator of the
	 * page counter.
	 */
	private List<String> stillUrls = null;
	private int position = 0;
	/**
	 * Holds the urlMap entry for the selected position, not the raw URL, and stays null until a
	 * selection event has fired.
	 */
	private String currentUrl;
	private String filmName;
	
	private RelativeLayout titleBarLayout;
	private TextView pageIndexText;
	private class ImageAdapter extends BaseAdapter {
		private RelativeLayout.LayoutParams itemParams;
		
		private List<String> urls = null;
		/**
		 * Filled in getView, so a position has an entry only after its item view has been built at
		 * least once.
		 */
		private Map<Integer,String> urlMap =new HashMap<Integer ,String>(); 
		private LayoutInflater inflater;
		private Activity activity;

		public ImageAdapter(Activity act, List<String> urls) {
			this.activity = act;
			this.urls = urls;
			this.inflater = act.getLayoutInflater();
			initItemSize();
		}
		 
		/**
		 * Swaps the resolution so index 0 is the short side; e.g. 1920x1080 becomes 1080x1920,
		 * giving 1080/1.4 = 771 by 1920/1.8 = 1066 after int truncation.
		 */
		private void initItemSize() {
			int[] screenSize = PhoneUtils.getResolution(activity);
			if(screenSize[0] > screenSize[1]){
				int tmp = screenSize[0];
				screenSize[0] = screenSize[1];
				screenSize[1] = tmp;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(screenSize[0]/1.4), (int)(screenSize[1]/1.8));
			this.itemParams =new RelativeLayout.LayoutParams(lp);
		}
		
		public Map<Integer,String> getUrlMap() {
			return urlMap;
		}

		@Override
		public int getCount() {
			return this.urls.size();
		}

		@Override
		public Object getItem(int position) {
			return this.urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rtn = null;
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				rtn = (RelativeLayout) inflater.inflate(R.layout.show_big_img_item, null);
				// Each item gets the gallery-wide FILL_PARENT params created in onCreate.
				rtn.setLayoutParams(galleryParams);
				holder.progressBar = (LinearLayout) rtn.findViewById(R.id.ll_progressBar);
				holder.imageView =  (RemoteImageView) rtn.findViewById(R.id.iv);
				holder.imageView.setDefaultImage(R.drawable.def_img_4_3);
				rtn.setTag(holder);
			} else {
				rtn = convertView;
				holder = (ViewHolder) rtn.getTag();
			}
			// Final copy so the anonymous loading listener can reach this item's progress bar and
			// image view.
			final ViewHolder holderRef = holder;
			String url = urls.get(position);
			holder.imageView.loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, final View view) { 
					holderRef.progressBar.setVisibility(View.VISIBLE); 
				} 

				@Override
				public void onLoadingFailed(String imageUri, final View view, final FailReason failReason) {
					holderRef.progressBar.setVisibility(View.GONE); 
					holderRef.imageView.setVisibility(View.VISIBLE); 
					Toast.makeText(activity, R.string.prompt_network_error, Toast.LENGTH_SHORT).show(); 
				}

				@Override
				public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) { 
					holderRef.progressBar.setVisibility(View.GONE); 
					holderRef.imageView.setVisibility(View.VISIBLE);
					holderRef.imageView.setImageBitmap(loadedImage); 
				}

				@Override
				public void onLoadingCancelled(String imageUri, final View view) {
					holderRef.progressBar.setVisibility(View.GONE); 
					holderRef.imageView.setVisibility(View.VISIBLE); 
					Toast.makeText(activity, R.string.prompt_network_error, Toast.LENGTH_SHORT).show(); 
				}
			});
			// Stored on every getView call, replacing any earlier key for the same position.
			urlMap.put(position, holder.imageView.getImageKey(urls.get(position)));
			return rtn;
		}

		class ViewHolder {
			LinearLayout progressBar;
			RemoteImageView imageView; 
		}
	}
	
	// Reads a private size limit of ImageView by reflection.
	private int getViewLimitField(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Zero, negative values and Integer.MAX_VALUE count as no limit and give 0, as does
			// any reflection failure, which is only logged; callers treat 0 as the cue to fall
			// back.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("ShowBigImage",e.getMessage(), e);
		}
		return value;
	}
	
	
/**
 * Derives the size used in the cache key: layout width/height first, then ImageView's max field,
 * then the screen size, swapping so the longer side matches the orientation. E.g. a FILL_PARENT
 * (-1) width with no max limit on a 720-pixel-wide screen becomes 720.
 */
private ImageSize computeImageSize(ImageView imageView) {
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int width = params.width ;
		if (width <= 0){
			width = getViewLimitField(imageView, "mMaxWidth");
		}
		if (width <= 0){
			width = displayMetrics.widthPixels;
		}
		int height = params.height;
		if (height <= 0){
			height = getViewLimitField(imageView, "mMaxHeight");
		}
		if (height <= 0){
			height = displayMetrics.heightPixels;
		}
		int orientation = imageView.getContext().getResources().getConfiguration().orientation;
		// Example: portrait with width 1280 and height 720 is swapped to 720x1280; in landscape a
		// taller-than-wide result is swapped the other way.
		if (orientation == Configuration.ORIENTATION_PORTRAIT && width > height
				|| orientation == Configuration.ORIENTATION_LANDSCAPE && width < height) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		return new ImageSize(width, height);
	}
	
	/**
	 * Any dialog already showing is dismissed and shown again, and the message is set after show.
	 */
	private void showLoadingDialog(String message) {
		ensureLoadingDialog();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		progressDialog.show();
		progressDialog.setProgressText(message); 
	}
    
	private void closePage() {
		this.finish();
	}
    
    private void ensureLoadingDialog() {
    	if(null == progressDialog){
    		progressDialog = new LoadingDialog(this);
    	}
		// Applied on every call, not only on creation: the dialog can be cancelled with back but
		// not by touching outside.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}	
    
    /**
     * Returns true only when the bitmap was compressed into a new file; a cache miss, unwritable
     * storage, an existing file or a failed compress all show a toast and return false.
     */
    public boolean saveImage(Context context , ImageView imageview,String filmName, String msgUrl) {
   	 ImageSize imageSize = computeImageSize(imageview);
   	 
   	 // The key has to be built from the same size the loader used, otherwise the lookup misses and
   	 // the user is told to wait.
   	 String mapKey = MemoryCacheUtil.generateKey(msgUrl, imageSize);
   	 Bitmap bmp= ImageLoader.getInstance().getMemoryCache().get(mapKey);
   	 
   	 if(null == bmp){ 
			 Toast.makeText(context, getString(R.string.load_pic_wait), Toast.LENGTH_SHORT).show();
			 return false;
		 }
   	 
   	// The last "/" segment becomes the name; e.g. ".../still.jpg?w=2" gives "still.jpg?w=2", and
   	// with filmName "F" the path ends in "efilm/image/F_still.jpg" once the query is cut below,
   	// while a name without "?" is kept whole.
   	String[] nameStr = msgUrl.split("/");
   	String lastName=nameStr[nameStr.length - 1];
   	
	   String sdcardName = getSdcardPath();
	   Logger2.warn("ShowBigImage", "@@zhai:sd card:"+ sdcardName);
	   if(sdcardName == null){
	    	Toast.makeText(context, getString(R.string.faid_save_pic_check), Toast.LENGTH_SHORT).show();
	    	return false;
	   }
	   File path = new File(sdcardName + "/efilm/image");
	   if (!path.exists()) {
		    path.mkdirs();
	   }
	   String fileName = path.getPath() + "/" + filmName+"_"+lastName ;
	   // Drop any query string from the file name.
	   String[] imageNames = fileName.split("\\?");
	   Logger2.warn("ShowBigImage", "@@zhai:sd card path:"+ imageNames[0]);
	   File file = new File(imageNames[0]);
	   // An existing file is not overwritten: the success toast is shown but false is returned. A
	   // createNewFile failure is only printed, and the stream below still tries to open the path.
	   if (!file.exists()) {
	    try {
		    file.createNewFile();
	    } catch (IOException e) {
		    e.printStackTrace();
	    }
	   }else{
		   Toast.makeText(context, getString(R.string.save_pic_success,"efilm/image"), Toast.LENGTH_SHORT).show();
		   return false;
	   }
	   boolean isCompressOK = false;

	   showLoadingDialog(getString(R.string.saving_pic));
	   FileOutputStream out = null;
	   try {
	    out = new FileOutputStream(file);
	    // Format is chosen by substring: any name containing ".jpg" is written as JPEG and every
	    // other name as PNG, both at quality 100.
	    if (lastName.contains(".jpg")) {
	    	isCompressOK = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    } else {
	    	isCompressOK = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	    }
	    out.flush();
	    out.close();
	   } catch (Exception e) {
	    e.printStackTrace();
	   }finally{
		   // Runs on every path: closes the stream, hides the dialog unless the activity is
		   // finishing, and deletes the file when compression did not succeed.
		   if (out != null) {
			   try {
				   out.close();
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
		   }
		   if (!this.isFinishing())
		    	dismissDialog();
			if (isCompressOK) {
				Toast.makeText(context, getString(R.string.save_pic_success,"efilm/image"), Toast.LENGTH_SHORT).show(); 
			} else {
				file.delete();
				Toast.makeText(context, getString(R.string.faid_save_pic), Toast.LENGTH_SHORT).show(); 
			}
	   }
	   Logger2.warn("ShowBigImage", "@@zhai:compress bitmap!"+isCompressOK);
			return isCompressOK;
   	 }
    
    @Override
    public void dismissDialog() {
	    if (progressDialog != null && progressDialog.isShowing()) 
	    	progressDialog.dismiss();
    }
    
   /**
    * Returns null unless external storage is mounted and its root is writable.
    */
   public String getSdcardPath() {
	   if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&  
		    Environment.getExternalStorageDirectory().canWrite()){  
		    return  Environment.getExternalStorageDirectory().getPath();  
	   }  
	   return null;
   }
   @Override
	protected void onCreate(Bundle savedInstanceState) {
	   // The window feature and fullscreen flag are applied before setContentView, since
	   // requestWindowFeature has to precede adding content.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);  
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.big_image_act);
		super.onCreate(savedInstanceState);
		
	   
		this.galleryParams = new android.widget.Gallery.LayoutParams(
				android.widget.Gallery.LayoutParams.FILL_PARENT, android.widget.Gallery.LayoutParams.FILL_PARENT);
		
		titleBarLayout = (RelativeLayout)findViewById(R.id.rl_titleBar);
		titleBarLayout.setVisibility(View.GONE);
		pageIndexText = (TextView)this.findViewById(R.id.no_tv);
		gallery = (SlowGallery) this.findViewById(R.id.still_gallery); 
		
		
		// rightIcon, leftIcon and titleView are inherited from BaseActivity; the title bar holding
		// them starts hidden and is toggled by tapping an image.
		rightIcon.setImageResource(R.drawable.btn_save);
		rightIcon.setVisibility(View.VISIBLE);
		
		Intent intent =getIntent();
		position=intent.getIntExtra("position", 0);
		stillUrls = intent.getStringArrayListExtra("stillsList");
		filmName = intent.getStringExtra("filmName");
		
		titleView.setText(getString(R.string.film_pic));
		Logger2.warn("ShowBigImage", "the position is ...."+position+"-"+filmName);
		
		this.gallery.setAdapter(new ImageAdapter(this, this.stillUrls));
		this.gallery.setSelection(position);
		// The counter is 1-based; position 2 of 5 stills prints "3/5" because position+1 is added
		// as ints before the string join.
		pageIndexText.setText(position+1+"/"+stillUrls.size());
		   
		this.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (titleBarLayout.getVisibility() == View.VISIBLE)
						titleBarLayout.setVisibility(View.GONE);
					else
						titleBarLayout.setVisibility(View.VISIBLE);
				}
		});

		// Keeps position and currentUrl in step with the gallery, so the save button refers to the
		// item currently selected.
		this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,
						View v, int position, long id) {
					pageIndexText.setText(position+1+"/"+stillUrls.size());
					ShowBigImageActivity.this.position = position;
					ImageAdapter imageAdapter = (ImageAdapter) gallery.getAdapter();
					Map<Integer, String> urlmap = imageAdapter.getUrlMap();
					currentUrl=urlmap.get(position);
				}
				
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		
		rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same secureMode guard as the other screens: the flag is set and a message with
				// what 1000 goes to resetHandler after 500 ms, and taps while the flag is set do
				// nothing.
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					Logger2.warn("ShowBigImage","@@zhai:BigImg:"+stillUrls.get(position)+"-"+currentUrl);
					// The selected item's own ImageView is passed so computeImageSize reads that
					// view's layout params.
					saveImage(ShowBigImageActivity.this, (ImageView) gallery.getSelectedView().findViewById(R.id.iv), filmName,currentUrl);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page; every key, back included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Logger2.warn("ShowBigImage", "key back !");
			closePage();
			break;
		}
		default:
			break;
		}
		return false;
	}

}
