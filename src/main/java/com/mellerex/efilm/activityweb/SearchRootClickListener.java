/*
 * Closes the search popup, after hiding the keyboard, when the popup's root layout is tapped.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;

final class SearchRootClickListener implements View.OnClickListener {

    final CinemaListFragment fragment;

    SearchRootClickListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 点击空白区域，关闭PopupWindow
        fragment.hideKeyboard();
        fragment.searchPopup.dismiss();
    }
}
