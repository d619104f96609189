/*
 * Dismisses the search popup when a touch arrives as ACTION_OUTSIDE and consumes that event; other
 * touches return false so the popup handles them as usual. Unlike the click listeners, this path
 * does not hide the keyboard.
 */
package com.mellerex.efilm.activityweb;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchInterceptor implements android.view.View.OnTouchListener {

    final CinemaListFragment fragment;

    SearchTouchInterceptor(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // 点非自定义Popup区域，关闭PopupWindow
            fragment.searchPopup.dismiss();
            return true;
        }
        return false;
    }
}
