/*
 * Keeps the login phone-number field of EIndexMain to at most 11 characters by cutting it back
 * after every edit.
 */
package com.mellerex.efilm.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 限制手机号输入的字数
 */
final class EIndexMain$1 implements TextWatcher {
    final EIndexMain main;

    EIndexMain$1(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only text longer than 11 is cut: a 13-character paste keeps its first 11 and puts the
        // cursor at 11, the end. The setText call runs this watcher again, but the new length of
        // 11 ends it there.
        if (editable.length() > 11) {
            String phone = editable.toString();
            main.phoneNumEdit.setText(phone.substring(0, 11));
            main.phoneNumEdit.setSelection(11);
        }
    } 

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
 

	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
    
}
