/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur into a new ARGB_8888 bitmap of the
 * same size. A RenderScript context is created and destroyed on every call, and the input bitmap
 * is recycled, so callers must not use it afterwards.
 */
package com.mellerex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊工具类
 */
public class BlurUtil {
    /**
     * @param context 上下文
     * @param bitmap  需要模糊的图片
     * @return 模糊处理后的图片
     */
    public static Bitmap blur(Context context,Bitmap bitmap){
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript,Element.U8_4(renderScript));
        Allocation allocationIn = Allocation.createFromBitmap(renderScript,bitmap);
        // Both allocations are bound to this call's RenderScript context and are released with it
        // when destroy runs.
        Allocation allocationOut = Allocation.createFromBitmap(renderScript,outputBitmap);
        //以下两步分别设置：模糊半径和模糊图片源
        scriptIntrinsicBlur.setRadius(25.0F);
        scriptIntrinsicBlur.setInput(allocationIn);
        //以下方法无返回值，因此执行完毕后，outputBitmap才被添加了数据
        scriptIntrinsicBlur.forEach(allocationOut);
        allocationOut.copyTo(outputBitmap);
        // The input is recycled only after copyTo finishes, because allocationIn was created from
        // it.
        bitmap.recycle(); //销毁输入
        renderScript.destroy();
        return outputBitmap;
    }

}
