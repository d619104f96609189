/*
 * An abstract RelativeLayout that a gesture-lock view extends, so callers can place it in a layout
 * and configure it through these abstract setters. Results come back through the listener passed
 * to setOnSoftLockListener.
 */
package com.mellerex.easysafe.engine.softlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ESSoftLockLayout extends RelativeLayout {

    /**
     * The one- and two-argument constructors chain to the three-argument one with null attributes
     * and style 0, so only that constructor reaches the superclass.
     */
    public ESSoftLockLayout(Context context) {
        this(context, null);
    }

    public ESSoftLockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ESSoftLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置监听器
     * @param listener 得到密码回调及密码匹配结果回调
     */
    public abstract void setOnSoftLockListener(ESOnSoftLockInterface listener);

    /**
     * 子元素是否响应触摸事件
     * @param show 是否接受
     */
    public abstract void setTouchable(boolean show);

    /**
     * 设置正确的手势密码
     * @param lock 密码
     */
    public abstract void setCorrectLock(String lock);

    /**
     * 多次匹配错误的临界值
     * @param count 错误次数
     */
    public abstract void setManyMatchErrorCount(int count);

    /**
     * 重置多次匹配错误的次数统计
     */
    public abstract void rewindManyMatchCount();

    /**
     * 设置手势密码的工作模式
     * @param mode 模式
     */
    public abstract void setMode(int mode);
}
