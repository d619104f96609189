/*
 * Closes the search popup when its cancel text is tapped, hiding the soft keyboard first.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;

final class SearchCancelClickListener implements View.OnClickListener {

    final CinemaListFragment fragment;

    SearchCancelClickListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 点击取消，关闭PopupWindow
        fragment.hideKeyboard();
        fragment.searchPopup.dismiss();
    }
}
