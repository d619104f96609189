/*
 * Advert gallery selection listener: unless secureMode is set, it sets it, queues message 1000
 * after 500 ms, and copies the selected view's Integer tag into adIndex before refreshing the
 * indicator.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.EfilmApplication;

final class MainActivity$13 implements AdapterView.OnItemSelectedListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$13(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				activity.resetHandler.sendEmptyMessageDelayed(1000, 500L);
				if (view != null) {
					// A missing or non-Integer tag throws, which the empty catch swallows, leaving
					// adIndex unchanged.
					activity.adIndex = ((Integer) view.getTag()).intValue();
					activity.updateIndicator();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
