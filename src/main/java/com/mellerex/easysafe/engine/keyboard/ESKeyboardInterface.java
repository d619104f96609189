package com.mellerex.easysafe.engine.keyboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Obtained through ESReflectTool.getKeyboardInstance, which returns null when no implementation is
 * bundled. The first initKeyboard overload takes the input field directly. The other takes none,
 * and showKeyboard names the field to show the keyboard for.
 */
public interface ESKeyboardInterface {

    /**
     * 自定义键盘类初始化
     * @param editText 输入框
     * @param fatherView 父布局
     * @param scrollView 滚动布局
     * @param keyboardWidth 键盘宽度
     * @param keyboardHeight 键盘高度
     */
    public void initKeyboard(View editText,LinearLayout fatherView,ScrollView scrollView,int keyboardWidth,int keyboardHeight,boolean disense);

    /**
     * 自定义键盘类初始化
     * @param fatherView 父布局
     * @param scrollView 滚动布局
     * @param keyboardWidth 键盘宽度
     * @param keyboardHeight 键盘高度
     */
    public void initKeyboard(LinearLayout fatherView,ScrollView scrollView,int keyboardWidth,int keyboardHeight,boolean disense);

    /**
     * 自定义键盘显示函数
     * @param editText 输入框
     */
    public void showKeyboard(View editText);

    /**
     * 隐藏键盘
     */
    public void hideKeyboard();

    /**
     * 键盘状态的改变监听接口
     * @param listener 监听键盘状态的监听器
     */
    public void setKeyboardStateChangeListener(ESKeyboardStateChangeListener listener);

    /**
     * 设置键盘默认显示的提示信息
     * @param keyboardTips 默认提示信息
     */
    public void setKeyboardTips(String keyboardTips);

    /**
     * 软输入结果监听器，定义用户具体操作类型
     * @param listener 监听输入结果的监听器
     */
    public void setInputOverListener(ESInputFinishListener listener);

    /**
     * 移除所有的消息处理器
     */
    public void removeAllHandler();

    /**
     * 键盘是否显示
     * @return 是否显示
     */
    public boolean isShow();
}
