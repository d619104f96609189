/*
 * Runs 500 ms after the search popup opens. It stores the input method manager in the fragment,
 * where hideKeyboard needs it, asks it to show the keyboard for the search field, then toggles it
 * with SHOW_FORCED.
 */
package com.mellerex.efilm.activityweb;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

    final CinemaListFragment fragment;

    ShowKeyboardRunnable(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.inputMethodManager = (InputMethodManager) fragment.hostActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        fragment.inputMethodManager.showSoftInput(fragment.searchEdit,
                InputMethodManager.SHOW_FORCED);
        fragment.inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
