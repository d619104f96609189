/*
 * Creates each optional tool by loading a fixed class name through reflection and casting it to
 * the matching engine interface or abstract layout, so callers only depend on those types. Every
 * factory follows the same path: construct the class (with a Context for most tools, with no
 * arguments for the custom file and verification code tools), cast it, and on any exception print
 * the stack trace, null both locals, show a short Toast naming the tool and return null. Callers
 * must null-check the result and call from a thread that can show a Toast. Nothing is cached, so
 * each call builds a new object.
 */
package com.mellerex.easysafe.engine.tools;

import android.content.Context;
import android.widget.Toast;

import com.mellerex.easysafe.engine.antidebug.ESAntiDebugInterface;
import com.mellerex.easysafe.engine.antiscreenshot.ESAntiScreenShotInterface;
import com.mellerex.easysafe.engine.antitwopackage.ESAntiTwoPackageInterface;
import com.mellerex.easysafe.engine.customfileoperate.ESCustomFileInterface;
import com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface;
import com.mellerex.easysafe.engine.keyboard.ESKeyboardInterface;
import com.mellerex.easysafe.engine.scanad.ESScanAdInterface;
import com.mellerex.easysafe.engine.softlock.ESSoftLockLayout;
import com.mellerex.easysafe.engine.verificationcode.ESVerificationCodeInterface;

/**
 * All members are static and the class keeps no state between calls.
 */
public class ESReflectTool {

    /**
     * 通过反射机制创建加解密工具包
     *
     * @param context 上下文
     * @return 数据加解密包接口
     */
    public static ESEncAndDecInterface getEncAndDecInstance(Context context) {
        // Both locals are needed because the catch block resets them. The check below reads the
        // raw object, which is also nulled when the cast fails, so a loaded class of the wrong
        // type still shows the notice.
        Object esEncAndDec;
        ESEncAndDecInterface esEad;
        try {
            // 反射生成加解密Jar包
            esEncAndDec = Class
                    .forName("com.mellerex.easysafe.encanddec.ESEncAndDecTool")
                    .getDeclaredConstructor(Context.class).newInstance(context);
            // A ClassCastException here is inside the try, so it takes the same catch path and
            // yields null instead of propagating.
            esEad = (ESEncAndDecInterface) esEncAndDec;
        } catch (Exception e) {
            // Failures reach the caller only as a null return, a printed stack trace and the
            // Toast; no exception escapes.
            e.printStackTrace();
            esEncAndDec = null;
            esEad = null;
        }
        // The object is null only after the catch ran, because newInstance never returns null, so
        // a successful load shows no notice.
        if (esEncAndDec == null) {
            showNotice(context, "您还没有集成加解密工具");
        }
        return esEad;
    }

    /**
     * 通过反射机制创建包检测工具包
     *
     * @param context 上下文
     * @return 包检测工具包接口
     */
    public static ESAntiTwoPackageInterface getAntiTwoPackageInstance(Context context) {
        // Same reflection pattern as the encryption factory; the loaded class needs an accessible
        // constructor that takes exactly one Context.
        Object esAntiTwoPackage;
        ESAntiTwoPackageInterface esAtpi;
        try {
            // 反射生成防二次打包包
            esAntiTwoPackage = Class
                    .forName("com.mellerex.easysafe.antitwopackage.ESAntiTwoPackageTool")
                    .getDeclaredConstructor(Context.class).newInstance(context);
            esAtpi = (ESAntiTwoPackageInterface) esAntiTwoPackage;
        } catch (Exception e) {
            e.printStackTrace();
            esAntiTwoPackage = null;
            esAtpi = null;
        }
        if (esAntiTwoPackage == null) {
            showNotice(context, "您还没有集成防二次打包工具");
        }
        return esAtpi;
    }

    /**
     * 通过反射机制创建调试工具包
     *
     * @param context 上下文
     * @return 调试工具包接口
     */
    public static ESAntiDebugInterface getAntiDebugInstance(Context context) {
        // Returns null rather than a DebugStatus when the tool cannot be created, so callers must
        // check before calling isDebug or syncIsDebug.
        Object esAntiDebug;
        ESAntiDebugInterface esAdi;
        try {
            // 反射生成调试工具包
            esAntiDebug = Class
                    .forName("com.mellerex.easysafe.antidebug.ESAntiDebugTool").getDeclaredConstructor(Context.class)
                    .newInstance(context);
            esAdi = (ESAntiDebugInterface) esAntiDebug;
        } catch (Exception e) {
            e.printStackTrace();
            esAntiDebug = null;
            esAdi = null;
        }
        if (esAntiDebug == null) {
            showNotice(context, "您还没有集成防调试工具");
        }
        return esAdi;
    }

    /**
     * 通过反射机制创建防截屏工具包
     *
     * @param context 上下文
     * @return 防截屏工具接口
     */
    public static ESAntiScreenShotInterface getAntiScreenShotInstance(Context context) {
        // The same Context is handed to the tool's constructor and, on failure, to the Toast.
        Object esAntiScreenShot;
        ESAntiScreenShotInterface esAssi;
        try {
            // 反射生成防截屏工具包
            esAntiScreenShot = Class
                    .forName("com.mellerex.easysafe.antiscreenshot.ESAntiScreenShotTool")
                    .getDeclaredConstructor(Context.class).newInstance(context);
            esAssi = (ESAntiScreenShotInterface) esAntiScreenShot;
        }  catch (Exception e) {
            e.printStackTrace();
            esAntiScreenShot = null;
            esAssi = null;
        }
        if (esAntiScreenShot == null) {
            showNotice(context, "您还没有集成防截屏工具");
        }
        return esAssi;
    }

    /**
     * 通过反射机制创建自定义键盘工具包
     *
     * @param context 上下文
     * @return 自定义键盘工具接口
     */
    public static ESKeyboardInterface getKeyboardInstance(Context context) {
        // Each call constructs a new instance; nothing here caches or reuses it.
        Object esKeyboard;
        ESKeyboardInterface esKi;
        try {
            // 反射生成自定义键盘工具包
            esKeyboard = Class
                    .forName("com.mellerex.easysafe.keyboard.ESKeyboardTool")
                    .getDeclaredConstructor(Context.class).newInstance(context);
            esKi = (ESKeyboardInterface) esKeyboard;
        }  catch (Exception e) {
            e.printStackTrace();
            esKeyboard = null;
            esKi = null;
        }
        if (esKeyboard == null) {
            showNotice(context, "您还没有集成自定义键盘工具");
        }
        return esKi;
    }

    /**
     * 通过反射机制创建手势密码工具包
     *
     * @param context 上下文
     * @return 手势密码工具接口
     */
    public static ESSoftLockLayout getSoftLockInstance(Context context) {
        // The cast target is an abstract layout class, not an interface, so the loaded class must
        // extend ESSoftLockLayout or creation ends on the null path.
        Object esSoftLock;
        ESSoftLockLayout esSL;
        try {
            // 反射生成手势密码工具包
            esSoftLock = Class
                    .forName("com.mellerex.easysafe.softlock.ESSoftLockTool")
                    .getDeclaredConstructor(Context.class).newInstance(context);
            esSL = (ESSoftLockLayout) esSoftLock;
        }  catch (Exception e) {
            e.printStackTrace();
            esSoftLock = null;
            esSL = null;
        }
        if (esSoftLock == null) {
            showNotice(context, "您还没有集成软件锁工具");
        }
        return esSL;
    }

    /**
     * 通过反射机制创建广告扫描工具包
     *
     * @param context 上下文
     * @return 广告扫描工具接口
     */
    public static ESScanAdInterface getScanAdInstance(Context context) {
        // On failure the caller receives null, not an empty ESAdApkEntity.
        Object esScanAd;
        ESScanAdInterface esSAI;
        try {
            // 反射生成广告扫描工具包
            esScanAd = Class
                    .forName("com.mellerex.easysafe.scanad.ESScanAdTool")
                    .getDeclaredConstructor(Context.class).newInstance(context);
            esSAI = (ESScanAdInterface) esScanAd;
        }  catch (Exception e) {
            e.printStackTrace();
            esScanAd = null;
            esSAI = null;
        }
        if (esScanAd == null) {
            showNotice(context, "您还没有集成广告扫描工具");
        }
        return esSAI;
    }

    /**
     * 通过反射机制创建自定义文件操作工具包
     *
     * @param context 上下文，仅用于提示信息
     * @return 自定义文件操作工具接口
     */
    public static ESCustomFileInterface getCustomFileInstance(Context context) {
        // Unlike the Context-taking factories, this lookup requires a no-argument constructor; a
        // class that only offers a Context constructor ends in NoSuchMethodException and the null
        // path.
        Object esCustomFileOperate;
        ESCustomFileInterface esCFI;
        try {
            // 反射生成自定义文件操作工具包（无参构造）
            esCustomFileOperate = Class
                    .forName("com.mellerex.easysafe.customfileoperate.ESCustomFileTool")
                    .getDeclaredConstructor().newInstance();
            esCFI = (ESCustomFileInterface) esCustomFileOperate;
        }  catch (Exception e) {
            e.printStackTrace();
            esCustomFileOperate = null;
            esCFI = null;
        }
        if (esCustomFileOperate == null) {
            showNotice(context, "您还没有集成数据安全文件工具");
        }
        return esCFI;
    }

    /**
     * 通过反射机制创建验证码工具包
     *
     * @param context 上下文
     * @return 验证码工具接口
     */
    public static ESVerificationCodeInterface getVerificationCodeInstance(Context context) {
        // This tool is also built without arguments, so the context is used only when creation
        // fails.
        Object esVerificationCode;
        ESVerificationCodeInterface esVCI;
        try {
            // 反射生成验证码工具包
            esVerificationCode = Class.forName("com.mellerex.easysafe.verificationcode.ESVerificationCodeTool")
                    .getDeclaredConstructor().newInstance();
            esVCI = (ESVerificationCodeInterface) esVerificationCode;
        }  catch (Exception e) {
            e.printStackTrace();
            esVerificationCode = null;
            esVCI = null;
        }
        if (esVerificationCode == null) {
            showNotice(context, "您还没有集成图案验证码工具");
        }
        return esVCI;
    }


    /**
     * 显示提示信息的Toast方法
     *
     * @param context 上下文
     * @param message 提示信息
     */
    private static void showNotice(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, so the factories should be called from the
        // UI thread; the message is shown for the short duration.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
