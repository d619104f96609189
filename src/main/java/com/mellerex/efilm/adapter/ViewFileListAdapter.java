/*
 * Binds ViewFile entries to rows showing a thumbnail, a play icon, a title and a duration, reusing
 * each row's looked-up views through a FileViewHolder stored as the view tag. The list passed in
 * is held as given, so changes the caller makes to it appear after a refresh.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

public class ViewFileListAdapter extends BaseAdapter {
    /**
     * Reassigned on each getView call, so it refers only to the row being bound.
     */
    private FileViewHolder holder = null;
    private LayoutInflater inflater;

    List<ViewFile>	files;
    
    public ViewFileListAdapter(Context context, List<ViewFile> files){
    	inflater =  LayoutInflater.from(context);
    	this.files = files;
    }
    
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.item_file_video, null);
			holder.thumbnail = (RemoteImageView)convertView.findViewById(R.id.riv_url);
			holder.playIcon = (ImageView)convertView.findViewById(R.id.iv_film_video_play);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_film_video_name);
			holder.durationView = (TextView)convertView.findViewById(R.id.tv_film_during);
			convertView.setTag(holder);
		}else{
			holder = (FileViewHolder)convertView.getTag();
		}
		
		ViewFile f = files.get(position);
		holder.nameView.setText(f.title);
		String d = f.duration;
		// An empty duration clears the text, so a recycled row does not keep the previous file's
		// 片长 label.
		if (!TextUtils.isEmpty(d)) {
			holder.durationView.setText("片长:"+d);
		}else{
			holder.durationView.setText("");
		}
		
		// The placeholder is set on every bind, and loadImage is only called when viewPic is
		// non-empty.
		holder.thumbnail.setDefaultImage(R.drawable.def_img_1_1);
		String s = f.viewPic;
		if (!TextUtils.isEmpty(s)) {
			holder.thumbnail.loadImage(s, 1, 3);
		}
		return convertView;
	}

	class FileViewHolder {
		RemoteImageView thumbnail;
		ImageView playIcon;
		TextView nameView, durationView;
	}
}
