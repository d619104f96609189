/*
 * Declares one call that turns on protection against screen capture and reports whether it
 * succeeded.
 */
package com.mellerex.easysafe.engine.antiscreenshot;

public interface ESAntiScreenShotInterface {

    /**
     * 防止Activity界面截屏
     * @return 是否设置成功
     */
    public boolean antiScreenShot();
}
