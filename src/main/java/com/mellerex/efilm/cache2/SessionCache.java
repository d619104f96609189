/*
 * Keeps the login user and the session in two layers: attributes on the application object for
 * fast reads, and one private preferences file that persists them. Saves write the preferences
 * with commit and then replace the attribute. Reads check the attribute first and rebuild an
 * object from preferences only on a miss. Login fields and session fields use separate key sets in
 * the same file, and the session keys end in _s. Both logout and a detected IMSI change clear the
 * whole file and reset the attributes.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.util.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionCache
{
    private static final String TAG = SessionCache.class.getSimpleName();
    private static SessionCache instance = null;
    private SharedPreferences prefs = null;
    private Context context;

    private SessionCache()
    {
    }

    private SessionCache(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored, and later arguments are ignored.
     */
    public static synchronized SessionCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SessionCache(context);
        }
        return instance;
    }

    /**
     * 清除会话信息
     */
    private void clearSession()
    {
        // Clearing the whole file also drops the saved account, password and IMSI, not only the
        // session keys.
        context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE).edit()
                .clear().commit();

        // An empty LoginUserInfo is stored rather than null, so getLoginUser skips reloading and
        // returns this blank object. The null session makes the next getSession rebuild from the
        // cleared file.
        LoginUserInfo loginUserInfo = new LoginUserInfo();
        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        app.setAttribute("temp_cache_key_login_user", loginUserInfo);
        app.setAttribute("temp_cache_key_session", null);
    }

    /**
     * 获取会话信息
     */
    public final synchronized SessionInfo getSession()
    {
        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        SessionInfo sessionInfo = (SessionInfo) app.getAttribute("temp_cache_key_session");
        // On a miss, sessionId defaults to null while every other field defaults to an empty
        // string, so a missing session shows up as a null sessionId. The rebuilt object is cached,
        // and later calls return that same instance until saveSession or clearSession replaces it.
        if (sessionInfo == null)
        {
            prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
            String sessionId = prefs.getString("key_sessionid", null);
            sessionInfo = new SessionInfo();
            sessionInfo.sessionId = sessionId;
            sessionInfo.pubKey = prefs.getString("key_pubkey", "");
            sessionInfo.priKey = prefs.getString("key_prikey", "");
            sessionInfo.deviceNo = prefs.getString("key_deviceno_s", "");
            sessionInfo.userId = prefs.getString("key_uid_s", "");
            sessionInfo.userLevel = prefs.getString("key_ulevel_s", "");
            sessionInfo.userPhone = prefs.getString("key_uphone_s", "");
            sessionInfo.provCode = prefs.getString("key_provcode_s", "");
            sessionInfo.cityCode = prefs.getString("key_citycode_s", "");
            sessionInfo.userType = prefs.getString("key_usertype_s", "");
            sessionInfo.codeFlag = prefs.getString("key_code_flag_s", "");
            app.setAttribute("temp_cache_key_session", sessionInfo);
        }
        return sessionInfo;
    }

    /**
     * 保存登录用户信息
     */
    public final void saveLoginUser(LoginUserInfo loginUser)
    {
        // The current IMSI is recorded at login so that isImsiChanged has a value to compare
        // against.
        String imsi = DeviceInfo.getSubscriber(context);
        context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE).edit()
                .putString("key_imsi", imsi).commit();

        prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
        // These unsuffixed keys are the ones getLoginUser reads on a miss; the password is not
        // written here but by saveAccount.
        prefs.edit().putString("key_account", loginUser.account)
                .putString("key_deviceno", loginUser.deviceNo).putString("key_uid", loginUser.userId)
                .putString("key_ulevel", loginUser.userLevel).putString("key_uphone", loginUser.userPhone)
                .putString("key_provcode", loginUser.provCode).putString("key_citycode", loginUser.cityCode)
                .commit();

        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        app.setAttribute("temp_cache_key_login_user", loginUser);
    }

    /**
     * 保存会话信息
     */
    public final void saveSession(SessionInfo sessionInfo)
    {
        prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
        // Stamps the caller's object with the current local time in this pattern before it is
        // written.
        sessionInfo.last_dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        prefs.edit().putString("key_sessionid", sessionInfo.sessionId)
                .putString("key_pubkey", sessionInfo.pubKey).putString("key_prikey", sessionInfo.priKey)
                .putString("key_deviceno_s", sessionInfo.deviceNo)
                .putString("key_uid_s", sessionInfo.userId).putString("key_ulevel_s", sessionInfo.userLevel)
                .putString("key_uphone_s", sessionInfo.userPhone)
                .putString("key_provcode_s", sessionInfo.provCode)
                .putString("key_citycode_s", sessionInfo.cityCode).putString("key_date_s", sessionInfo.last_dt)
                .putString("key_usertype_s", sessionInfo.userType)
                .putString("key_code_flag_s", sessionInfo.codeFlag).commit();

        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        // The caller's object becomes the cached session, so later getSession calls return it
        // directly.
        app.setAttribute("temp_cache_key_session", sessionInfo);
    }

    /**
     * 保存用户帐号
     * 
     * @param account
     * @param password
     */
    public final void saveAccount(String account, String password)
    {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE).edit();
        // Shares key_account with saveLoginUser, so whichever of the two runs later decides the
        // stored account.
        editor.putString("key_account", account);

        // pwd starts as the given value, so a null or empty password goes to putString without
        // passing through CryptoUtil.
        String pwd = password;
        if (!TextUtils.isEmpty(password))
        {
            try
            {
                pwd = CryptoUtil.encrypt(password.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        editor.putString("key_password", pwd);
        editor.commit();
    }

    /**
     * 获取登录用户信息
     */
    public final synchronized LoginUserInfo getLoginUser()
    {
        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        LoginUserInfo loginUserInfo = (LoginUserInfo) app.getAttribute("temp_cache_key_login_user");
        // Preferences are loaded even when the attribute is cached, because the password is always
        // read from them below.
        prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
        if (loginUserInfo == null)
        {
            String userId = prefs.getString("key_uid", null);
            loginUserInfo = new LoginUserInfo();
            loginUserInfo.userId = userId;
            loginUserInfo.deviceNo = prefs.getString("key_deviceno", null);
            loginUserInfo.userLevel = prefs.getString("key_ulevel", null);
            loginUserInfo.userPhone = prefs.getString("key_uphone", null);
            loginUserInfo.provCode = prefs.getString("key_provcode", null);
            loginUserInfo.cityCode = prefs.getString("key_citycode", null);
            loginUserInfo.account = prefs.getString("key_account", null);
        }

        // The password is re-read and decrypted on every call and set on the returned object,
        // which may be the cached attribute. If decryption throws, the trace is printed and the
        // stored text is kept as the password.
        String password = prefs.getString("key_password", null);
        if (!TextUtils.isEmpty(password))
        {
            try
            {
                byte[] pwd = CryptoUtil.decrypt(password);
                password = new String(pwd, "UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        loginUserInfo.password = password;

        return loginUserInfo;
    }

    /**
     * 注销
     */
    public final void logout()
    {
        clearSession();
    }

    /**
     * 判断IMSI是否发生变化
     */
    public final boolean isImsiChanged()
    {
        String oldImsi = context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences",
                Context.MODE_PRIVATE).getString("key_imsi", null);
        // A stored IMSI of null, as before any login or after a clear, counts as changed when the
        // current one is non-null, and that clears the session again.
        String newImsi = DeviceInfo.getSubscriber(context);
        // 如果IMSI发生变化，清除会话
        boolean imsiChanged = !newImsi.equals(oldImsi);
        if (imsiChanged)
        {
            clearSession();
        }
        return imsiChanged;
    }
}
