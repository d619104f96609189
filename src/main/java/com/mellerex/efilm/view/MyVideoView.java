package com.mellerex.efilm.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that remembers the URI it plays.
 */
public class MyVideoView extends VideoView {

	private Uri videoUri;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setVideoURI(Uri uri) {
		videoUri = uri;
		super.setVideoURI(uri);
	}

	public Uri getVideoUri() {
		return videoUri;
	}

	/**
	 * Stops the playback and lets the player go.
	 */
	public void stopVideo() {
		stopPlayback();
	}
}
