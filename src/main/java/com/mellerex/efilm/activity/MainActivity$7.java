/*
 * News click listener: unless secureMode is set, it sets it, queues message 1000 after 500 ms, and
 * opens CommonWebActivity with the clicked item's title and url as extras.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.News;

final class MainActivity$7 implements AdapterView.OnItemClickListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$7(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			activity.resetHandler.sendEmptyMessageDelayed(1000, 500L);
			Intent intent = new Intent(activity.activity, CommonWebActivity.class);
			// The item comes from newsAdapter by position, so that adapter must be the one backing
			// this list, or the wrong News is opened.
			News item = (News) activity.newsAdapter.getItem(position);
			intent.putExtra("common_web_title", item.title);
			intent.putExtra("common_web_url", item.url);
			activity.activity.startActivity(intent);
		}
	}
}
