/*
 * Handles the prompt that jumpToPlugin shows for a plugin that is not installed. Button 1 hands
 * plugin.downLoadAZ to whichever app can view that URI with ACTION_VIEW. Any other button does
 * nothing here.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class PluginMenuClickListener implements OnMenuClickListener {

	private final Plugin plugin;
	private final Activity activity;

	PluginMenuClickListener(final Plugin plugin, final Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void onMenuClick(final AlertDialog2 dialog, final int button) {
		switch (button) {
		case 1:
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(plugin.downLoadAZ));
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
