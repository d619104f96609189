/*
 * Runs app self-checks: hashing signing certificates, killing the process when the app is
 * debuggable or when its certificate hash differs from a fixed value, and showing a toast when the
 * app is not in the foreground. verifySignature builds on getSignatureHash, which yields lowercase
 * hex that is then upper-cased before comparison.
 */
package com.mellerex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.widget.Toast;

import com.mellerex.efilm.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppSecurity {

    /**
     * 获得当前数字签名的哈希值（由应用开发公钥，哈希算法得到）
     * @param signature
     * @param algorithmName
     * @return 十六进制哈希值，算法不存在时为"error!"
     */
    public static String getSignatureHash(Signature signature, String algorithmName ) {
        byte[] sig = signature.toByteArray();
        String hash = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithmName);
            if (digest != null) {
                byte[] digested = digest.digest(sig) ;
                // convert the bytes to two-digit hex
                StringBuilder digestString = new StringBuilder();
                for (byte b: digested) {
                    // OR-ing with 0x100 forces three hex digits, so the substring always keeps two
                    // digits with any leading zero. For example, 0x0A becomes 0x10A, "10a", then
                    // "0a", and byte -1 becomes 0x1FF, then "ff".
                    digestString.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1,3));
                }

                hash = digestString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
        }

        return hash;
    }

    /**
     * Kills the process if the app is debuggable.
     */
    public static void killIfDebuggable(Context context) {
        // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable; killing its own pid
        // ends the app at once.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Shows a warning toast if this app is not in the foreground.
     * @param context
     */
    public static void warnIfFakeApp(Context context) {
        boolean isNotForegroundApp = true;

        // From Lollipop onward, any foreground-importance process that lists this package clears
        // the warning. On older releases, only the package of the top activity in the frontmost
        // task is compared.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for(String pkg : processInfo.pkgList) {
                        if(pkg.equals(context.getPackageName())) {
                            isNotForegroundApp = false;
                        }
                    }
                }
            }
        } else {
            // getRunningTasks(1) returns at most one task, the most recent one.
            List<ActivityManager.RunningTaskInfo> foregroundTaskInfo = activityManager.getRunningTasks(1);
            String foregroundTaskPackageName = foregroundTaskInfo.get(0).topActivity.getPackageName();

            isNotForegroundApp = !foregroundTaskPackageName.equals(context.getPackageName());
        }

        if (isNotForegroundApp) {
            Toast.makeText(context, context.getString(R.string.toast_avoid_fake_app), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Kills the process if the SHA1 of the signing certificates doesn't match the expected value.
     * @param context
     */
    public static void verifySignature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        StringBuilder signatureBuilder = new StringBuilder();
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            // The hashes of all signatures are concatenated, so with more than one signer the
            // string is longer than the constant and the check fails.
            for (Signature signature : signatures) {
                signatureBuilder.append(getSignatureHash(signature, "SHA1" ));
            }
        } catch (PackageManager.NameNotFoundException e) {
                // When the lookup fails, nothing is appended, the comparison below fails, and the
                // process is killed.
                e.printStackTrace();
        }

        // Upper-casing is needed because getSignatureHash emits lowercase hex and the constant is
        // uppercase.
        String signatureString = signatureBuilder.toString().toUpperCase();
        // Any mismatch, including an "error!" hash, kills the process.
        if (!"A5CAFED44D003DAE3F2FFAD9299DAB2FE6453D2D".equals(signatureString)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
