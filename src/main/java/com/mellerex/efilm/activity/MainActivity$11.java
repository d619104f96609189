/*
 * Advert click listener: unless secureMode is set, it sets it, queues message 1000 on resetHandler
 * after 500 ms, and passes the clicked Advert to handleAdvertClick with code 1.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.util.EfilmUtils;

final class MainActivity$11 implements AdapterView.OnItemClickListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$11(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While the flag stays true, further clicks do nothing.
		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			activity.resetHandler.sendEmptyMessageDelayed(1000, 500L);
			Advert ad = (Advert) parent.getAdapter().getItem(position);
			EfilmUtils.handleAdvertClick(activity.activity, 1, ad);
		}
	}
}
