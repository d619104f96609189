package com.mellerex.easysafe.engine.keyboard;

import android.widget.EditText;

/**
 * Registered through ESKeyboardInterface.setKeyboardStateChangeListener, and displayType holds the
 * keyboard state.
 */
public interface ESKeyboardStateChangeListener {
    /**
     * 键盘状态的改变监听
     * @param displayType 键盘的状态
     * @param editText 当前输入框
     */
    public void keyboardStateChange(int displayType, EditText editText);
}
