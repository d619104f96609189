package com.mellerex.efilm.sharesdk;

import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.sharesdk.ui.ShareGridAdapter;
import com.mellerex.efilm.sharesdk.model.ShareItem;

final class SharePopup$1 implements AdapterView.OnItemClickListener {
	final SharePopup popup;

	SharePopup$1(SharePopup sharePopup) {
		popup = sharePopup;
	}
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		ShareGridAdapter adapter = (ShareGridAdapter) adapterView.getAdapter();
		ShareItem item = adapter.getShareItem(position);
		popup.handleShareSelected(item.id);
	}
}
