package com.mellerex.efilm.view.dialog;

/**
 * 菜单点击事件的监听器
 * 
 */
public interface OnMenuClickListener {
    /**
     * 菜单被按下时调用
     * 
     * @param v
     * @param menuid
     *            按下菜单的id <br/>
     *            确定按钮 -- 1<br/>
     *            取消按钮 -- 0
     */
    public void onMenuClick(final AlertDialog2 v, int menuid);
}
