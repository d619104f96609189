package com.mellerex.easysafe.engine.keyboard;

import android.widget.EditText;

/**
 * Registered through ESKeyboardInterface.setInputOverListener and receives the field being edited.
 */
public interface ESInputFinishListener {

    /**
     * 输入返回的数据
     * @param resultType 输入结果的类型
     * @param et 当前输入的输入框
     */
    public void inputHasOver(int resultType, EditText et);
}
