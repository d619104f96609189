package com.mellerex.efilm.sharesdk.ui;

import android.app.Activity;

import com.mellerex.efilm.sharesdk.adapter.GridAdapter;
import com.mellerex.efilm.sharesdk.model.ShareItem;

import java.util.List;

/**
 * The share grid as the other version of SharePopup names it; the same grid as GridAdapter.
 */
public class ShareGridAdapter extends GridAdapter {
	public ShareGridAdapter(Activity activity, List<ShareItem> items) {
		super(activity, items);
	}
}
