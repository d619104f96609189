/*
 * Feeds a film gallery on the cinema shows screen, enlarging the selected poster and sizing its
 * two neighbours from the screen width. The constructor works out the neighbour size once. getView
 * gives each item the normal dimension size and the selected one the big size with padding and the
 * white frame. The items just before and after the selection get the computed size unless they are
 * the first or last film. setSelectedPosition and setFilms both trigger a rebind, so these sizes
 * are reapplied.
 */
package com.mellerex.efilm.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/*
 * 采用gallery实现放映时间显示列表
 */
final class ShowsGalleryAdapter extends BaseAdapter {
	private List<Film> films;
	final CinemaShowsActivity activity;
	private int selectedPosition;
	private int imgWidth;
	private int imgHeight;
	private Gallery.LayoutParams imgLayoutParams;

	public ShowsGalleryAdapter(CinemaShowsActivity activity) {
		this.films = new ArrayList<Film>();
		this.activity=activity;
		int width = DeviceInfo.getScreenSize(activity.activity)[0];

		// Every branch ends with dimension equal to density times 10 pixels.
		float dimension = 10f;
		if (width == 1080) {
			dimension = DeviceInfo.getDensity(activity.activity) * dimension;
		} else {
			if (width > 1080) {
				dimension = DeviceInfo.getDensity(activity.activity) * dimension;
			} else {
				dimension = DeviceInfo.getDensity(activity.activity) * dimension;
			}
		}

		if (width == 1080) {
			// Example: width 1080 at density 3 gives dimension 30 and (1080 - 120) / 4.5 = 213.3,
			// cut to 213; narrower screens divide by 4.2 instead.
			imgWidth = (int) ((width - dimension * 4) / 4.5);
		} else {
			if (width > 1080) {
				imgWidth = (int) ((width - dimension * 4) / 4.5);
			} else {
				imgWidth = (int) ((width - dimension * 4) / 4.2);
			}
		}

		 // Integer maths: 213 * 4 = 852, and 852 / 3 = 284 for the height.
		 imgHeight = (int) (imgWidth * 4 / 3);
		imgLayoutParams = new Gallery.LayoutParams(imgWidth,
				 imgHeight);
		Log.d(CinemaShowsActivity.logTag, "@@...yxt... width=" + width + " , imgWidth=" + imgWidth + " , imgHeight=" + imgHeight);
	}

	public void setSelectedPosition(int p) {
		// Rebinds only on a real change; selectedPosition starts at 0, so selecting 0 first does
		// nothing.
		if (selectedPosition != p) {
			selectedPosition = p;
		
			
			this.notifyDataSetChanged();
		}
	}

	public void setFilms(List<Film> films) {
		this.films = films;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return films.size();
	}

	@Override
	public Object getItem(int position) {
		return films.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 ShowsGalleryHolder holder=null;
		if (null == convertView) {
			holder= new ShowsGalleryHolder(this);
		
			convertView=activity.getLayoutInflater().inflate(R.layout.flim_show_item, null);
			holder.image=(RemoteImageView) convertView.findViewById(R.id.flim_show);
			holder.whiteRect=(ImageView) convertView.findViewById(R.id.white_rect);
			holder.topLayout=(LinearLayout) convertView.findViewById(R.id.topLayout);
			holder.allLayout=(FrameLayout) convertView.findViewById(R.id.alllayout);	
			
		
			
		} 
		// Normal size is applied first so the selected and neighbour checks below can override it.
		holder.allLayout.setLayoutParams(new Gallery.LayoutParams((int)activity.getResources().getDimension(R.dimen.normal_width),(int)activity.getResources().getDimension(R.dimen.normal_height)));
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.image.setDefaultImage(Integer.valueOf(R.drawable.def_img_yingyuan));
			holder.image.loadImageUrl(films.get(position).imgUrl);
		if(selectedPosition==position){

			
			holder.allLayout.setLayoutParams(new Gallery.LayoutParams((int)activity.getResources().getDimension(R.dimen.show_big_wdith),(int)activity.getResources().getDimension(R.dimen.show_big_height)));
	
			
			holder.image.setPadding(3, 3, 3, 3);
			holder.whiteRect.setVisibility(View.VISIBLE);
			holder.topLayout.setVisibility(View.GONE);
		}else{
		
			holder.image.setPadding(0, 0, 0, 0);
			holder.whiteRect.setVisibility(View.GONE);
			holder.topLayout.setVisibility(View.VISIBLE);
			
		}
		


				

		// Example with five films and selection 2: positions 1 and 3 get imgLayoutParams; with
		// selection 3, position 4 is last and keeps the normal size.
		if (position == selectedPosition + 1 && position!=films.size()-1) {

			holder.allLayout.setLayoutParams(imgLayoutParams);
		}
		if (position == (selectedPosition - 1)&&position!=0) {
			holder.allLayout.setLayoutParams(imgLayoutParams);
		}

		return convertView;
	}
}
