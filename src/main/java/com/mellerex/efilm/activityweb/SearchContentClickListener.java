/*
 * Closes the search popup, after hiding the keyboard, when the results container is tapped.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;

final class SearchContentClickListener implements View.OnClickListener {

    final CinemaListFragment fragment;

    SearchContentClickListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 点其余部分，关闭PopupWindow
        fragment.hideKeyboard();
        fragment.searchPopup.dismiss();
    }
}
