/*
 * Keeps the image and progress views of one grid item, so ImageGridAdapter can reuse an inflated
 * item through its tag without looking them up again.
 */
package com.mellerex.efilm.activity;

import android.widget.LinearLayout;

import com.mellerex.efilm.view.RemoteImageView;

final class GridItemHolder {

  RemoteImageView image;
  
  LinearLayout progressBar;

  final  ImageGridAdapter adapter;

  GridItemHolder(ImageGridAdapter imagegridadapter){
	  super();
	  adapter = imagegridadapter;
  }
}
