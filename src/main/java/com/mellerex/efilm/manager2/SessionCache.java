/*
 * Stores login state: session tokens and keys, login account details, password, SIM subscriber id
 * (IMSI) and a short recent cinema-code list. Most of it is kept in the "sessionpreferences" file,
 * with separate small files for the last login type and the first-run mark. Session and login-user
 * objects are also held as EfilmApplication attributes; getters return those first and rebuild
 * from preferences only when they are absent. Each encrypted group of keys is written with its own
 * boolean flag, and readers check that flag to choose between decrypting through ESEasySafe and
 * reading older plain values.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellerex.easysafe.engine.ESEasySafe;
import com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.util.ByteCodecHelper;
import com.mellerex.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Token缓存
 * 
 */
public class SessionCache {

	private static final String TAG = SessionCache.class.getSimpleName();
	/**
	 * Scratch reference reassigned by most methods just before use; no method relies on the value
	 * a previous call left in it.
	 */
	private SharedPreferences preferences = null;
	private static SessionCache instance;

	private SessionCache() {
	}

	private SessionCache(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the single instance. The Context from the first call is kept for all later
	 * calls, and synchronization stops two threads from each creating one.
	 */
	public synchronized static SessionCache getInstance(Context context) {

		if (instance == null) {
			instance = new SessionCache(context);
		}
		return instance;
	}

	/**
	 * All preference files and the application object are reached through this Context.
	 */
	private Context context;

	/**
	 * 保存上一次登录的类型
	 */
	public void saveLastLoginType(String type) {
		// Kept in its own "last_login_type" file, so clearLoginInfo, which clears only
		// sessionpreferences, leaves it in place.
		SharedPreferences preferences = context.getSharedPreferences(
				"last_login_type", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("last_login_type", type);
		editor.commit();
	}

	/**
	 * 获取上次登录的类型，默认是0
	 */
	public String getLastLoginType() {
		SharedPreferences preferences = context.getSharedPreferences(
				"last_login_type", Context.MODE_PRIVATE);
		// Returns "0" when no type has been saved.
		return preferences.getString("last_login_type", "0");
	}

	/**
	 * 保存帐号和密码
	 * 
	 * @param account
	 * @param password
	 */
	public void saveAccountAndPassword(String account, String password) {
		SharedPreferences preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
				.getEncAndDecInstance(EfilmApplication.getAppContext());
		// Both values are stored as hex ciphertext. Setting key_is_upgrade_new_login_pwd makes
		// getLoginUserInfo decrypt key_password instead of treating it as the older byte-encoded
		// form. saveLoginUserInfo also writes key_account, and whichever call commits last wins.
		edit.putString("key_password",
				encAndDectInterface.encryptAESForHex("", password));
		edit.putString("key_account",
				encAndDectInterface.encryptAESForHex("", account));

		// 添加升级版本缓存密码信息
		edit.putBoolean("key_is_upgrade_new_login_pwd", true);
		edit.commit();
	}

	public void saveSessionInfo(SessionInfo sessionInfo) {

		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
		// Changes the caller's object: last_dt is set to the current local time in year-month-day
		// hour:minute:second form. getSessionInfo never reads key_date_s back, so a session
		// rebuilt from preferences has no last_dt.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sessionInfo.last_dt = format.format(new Date(System.currentTimeMillis()));

		// 添加升级版本缓存seesionid等信息
		ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
				.getEncAndDecInstance(EfilmApplication.getAppContext());
		// Only sessionId, pubKey and priKey are encrypted, in Base64 form rather than the hex used
		// for login data. The other fields are plain strings. The new-session flag goes into the
		// same commit, so readers never see encrypted values without it.
		preferences
				.edit()
				.putString("key_sessionid",
						encAndDectInterface.encryptAESForBase64("",
								sessionInfo.sessionId))
				.putString(
						"key_pubkey",
						encAndDectInterface.encryptAESForBase64("",
								sessionInfo.pubKey))
				.putString(
						"key_prikey",
						encAndDectInterface.encryptAESForBase64("",
								sessionInfo.priKey))
				.putString("key_deviceno_s", sessionInfo.deviceNo)
				.putString("key_uid_s", sessionInfo.userId)
				.putString("key_ulevel_s", sessionInfo.userLevel)
				.putString("key_uphone_s", sessionInfo.userPhone)
				.putString("key_haspwd", sessionInfo.hasPwd)
				.putString("key_provcode_s", sessionInfo.provCode)
				.putString("key_citycode_s", sessionInfo.cityCode)
				.putString("key_date_s", sessionInfo.last_dt)
				.putString("key_usertype_s", sessionInfo.userType)
				.putString("key_sendvoucher",
						sessionInfo.canSendVoucher)
				.putString("key_code_flag_s", sessionInfo.codeFlag)
				.putString("key_share_tag_s", sessionInfo.shareTag)
				//升级版本
				.putBoolean("key_is_upgrade_new_session", true).commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_session", sessionInfo);
	}

	/**
	 * Returns the in-memory session when present; otherwise it reads the preference file once and
	 * stores the result in memory. Synchronization serializes that rebuild on the singleton.
	 */
	public synchronized SessionInfo getSessionInfo() {

		EfilmApplication app = (EfilmApplication) context
				.getApplicationContext();
		SessionInfo info = (SessionInfo) app
				.getAttribute("temp_cache_key_session");
		// Runs only when nothing is in memory. The blank SessionInfo that clearLoginInfo stores is
		// not null, so it is returned as is and the file is not reread.
		if (info == null) {
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
			String sessionId = null;
			String pubKey = null;
			String priKey = null;

			// 判断是否升级了新版本解密缓存
			Boolean isUpgradeSession = preferences.getBoolean(
					"key_is_upgrade_new_session", false);
			// When the flag is absent it defaults to false, and the values are taken as plain text
			// from earlier versions of the stored data.
			if (isUpgradeSession != null && isUpgradeSession) {
				// 加密后的缓存读取
				ESEncAndDecInterface encAndDectInterface = ESEasySafe
						.getInstance().getEncAndDecInstance(
								EfilmApplication.getAppContext());
				sessionId = encAndDectInterface.decryptAESForBase64("",
						preferences.getString("key_sessionid", null));
				pubKey = encAndDectInterface.decryptAESForBase64("",
						preferences.getString("key_pubkey", ""));
				priKey = encAndDectInterface.decryptAESForBase64("",
						preferences.getString("key_prikey", ""));
			} else {

				// 修改版本前的读取
				sessionId = preferences
						.getString("key_sessionid", null);
				pubKey = preferences.getString("key_pubkey", "");
				priKey = preferences.getString("key_prikey", "");
			}

			info = new SessionInfo();
			info.sessionId = sessionId;
			info.pubKey = pubKey;
			info.priKey = priKey;

			info.deviceNo = preferences.getString("key_deviceno_s",
					"");
			info.userId = preferences.getString("key_uid_s", "");
			info.userLevel = preferences.getString("key_ulevel_s", "");
			info.userPhone = preferences.getString("key_uphone_s", "");
			info.provCode = preferences.getString("key_provcode_s", "");
			info.cityCode = preferences.getString("key_citycode_s", "");
			info.userType = preferences
					.getString("key_usertype_s", "");
			info.canSendVoucher = preferences.getString(
					"key_sendvoucher", "");
			info.codeFlag = preferences
					.getString("key_code_flag_s", "");
			info.hasPwd = preferences.getString("key_haspwd", "");
			// 共享标志
			info.shareTag = preferences.getString("key_share_tag_s",
					"");
			// Caching the rebuilt object lets later calls skip the preference reads until
			// clearLoginInfo replaces it.
			app.putAttribute("temp_cache_key_session", info);
		}

		return info;
	}

	/**
	 * 记录用户选中的地址，最多保留5条
	 * 
	 * @param cinemaCode
	 */
	public synchronized void addSearchCinemaRecord(String cinemaCode) {
		// Keeps up to five codes, newest first, in one comma-separated string. Example:
		// "A,B,C,D,E" plus "F" becomes "F,A,B,C,D"; "A,B" plus "C" becomes "C,A,B"; an empty
		// record plus "C" becomes "C".
		String orderGuids = getSearchCinemaRecords();
		if (!TextUtils.isEmpty(orderGuids)) {
			String[] guids = orderGuids.split(",");
			for (int i = 0; i < guids.length; i++) {
				// A code that is already stored ends the scan and leaves the string untouched, so
				// that code is not moved to the front.
				if (guids[i].equals(cinemaCode)) {
					break;
				} else {
					// The new code is prepended only after the last element has been checked with
					// no match.
					if (i == guids.length - 1) {

						// A full list drops its fifth entry to make room.
						if (orderGuids.split(",").length == 5) { // 只保留前4个
							orderGuids = cinemaCode + "," + guids[0] + ","
									+ guids[1] + "," + guids[2] + "," + guids[3];
						} else {
							orderGuids = cinemaCode + "," + orderGuids;
						}
					}
				}
			}
		} else {
			orderGuids = cinemaCode;
		}
		// The string is written back even when nothing changed.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("SearchCinemasRecord", orderGuids)
				.commit();
	}

	/**
	 * 获取选择的地址记录
	 */
	public synchronized String getSearchCinemaRecords() {
		return context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE)
				.getString("SearchCinemasRecord", "");
	}

	/**
	 * 删除影院地址记录
	 * 
	 * @param brandCode
	 */
	public synchronized String removeSearchCinemaRecord(String brandCode) {
		// contains is a substring test. For example, "12" passes against "123,45", the exact-match
		// loop then finds nothing, currentCode stays -1, and the same list is written back.
		String codes = getSearchCinemaRecords();
		if (codes.contains(brandCode)) {

			String[] cinmaCodes = codes.split(",");
			int currentCode = -1;
			for (int i = 0; i < cinmaCodes.length; i++) {

				if (brandCode.equals(cinmaCodes[i])) {
					currentCode = i;
					break;
				}
			}

			// The list is rebuilt without the matched index and the trailing comma is trimmed. For
			// example, removing "B" from "A,B,C" gives "A,C," and then "A,C". Removing the only
			// code gives "".
			codes = "";
			for (int i = 0; i < cinmaCodes.length; i++) {

				if (i != currentCode) {
					codes += cinmaCodes[i] + ",";
				}
			}
			if (codes.endsWith(",")) {
				codes = codes.substring(0, codes.length() - 1);
			}
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
			preferences
					.edit()
					.putString("SearchCinemasRecord",
							codes).commit();
		}
		// Returns the list after removal, or the stored list unchanged when brandCode does not
		// occur in it.
		return codes;
	}

	/**
	 * 获取登录用户信息
	 */
	public synchronized LoginUserInfo getLoginUserInfo() {
		// Profile fields come from memory when present. The password, however, is reread from
		// preferences on every call and set on whichever object is returned, including the one
		// held in memory.
		EfilmApplication app = (EfilmApplication) context
				.getApplicationContext();
		LoginUserInfo info = (LoginUserInfo) app
				.getAttribute("temp_cache_key_login_user");
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
		ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
				.getEncAndDecInstance(EfilmApplication.getAppContext());
		// The profile is built from preferences only when no login user is held in memory. It is
		// not stored back into memory here, so the next call builds it again.
		if (info == null) {

			String userId = "";
			String deviceno = "";
			String ulevel = "";
			String uphone = "";
			String provCode = "";
			String cityCode = "";
			String account = "";

			// 判断是否已经升级数据缓存
			Boolean isUpgradeUserInfo = preferences.getBoolean(
					"key_is_upgrade_new_login_userinfo", false);

			// 已经升级数据缓存，解密读取信息
			info = new LoginUserInfo();
			// The flag is set by saveLoginUserInfo. When it is absent, fields are read as plain
			// text and missing ones stay null.
			if (isUpgradeUserInfo != null && isUpgradeUserInfo) {
				userId = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_uid", null));
				deviceno = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_deviceno", null));
				ulevel = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_ulevel", null));
				uphone = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_uphone", null));

				provCode = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_provcode", null));
				cityCode = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_citycode", null));
				account = encAndDectInterface.decryptAESForHex("",
						preferences.getString("key_account", null));

			} else {
				// 未升级数据缓存，直接读取信息
				userId = preferences.getString("key_uid", null);
				deviceno = preferences.getString("key_deviceno", null);
				ulevel = preferences.getString("key_ulevel", null);
				uphone = preferences.getString("key_uphone", null);
				provCode = preferences.getString("key_provcode", null);
				cityCode = preferences.getString("key_citycode", null);
				account = preferences.getString("key_account", null);

			}

			info.userId = userId;
			info.deviceNo = deviceno;
			info.userLevel = ulevel;
			info.userPhone = uphone;
			info.provCode = provCode;
			info.cityCode = cityCode;

			// 用户登录帐号的信息
			info.account = account;
		}

		// 是否已经升级为密文方式保存密码
		String password = "";
		Boolean isUpgradePwd = preferences.getBoolean(
				"key_is_upgrade_new_login_pwd", false);
		// This flag is separate from the profile flag and is set only by saveAccountAndPassword,
		// so the profile and the password can be in different storage forms.
		if (isUpgradePwd != null && isUpgradePwd) {
			password = encAndDectInterface.decryptAESForHex("",
					preferences.getString("key_password", null));
		} else {
			// key_password保存的密码进行转为utf-8字符串
			password = preferences.getString("key_password", null);
			// Older form: the stored text is turned into bytes by ByteCodecHelper.toBytes and
			// decoded as UTF-8. If that throws, the raw stored string is kept as the password. A
			// null or empty value skips the conversion.
			if (!TextUtils.isEmpty(password)) {
				try {
					password = new String(ByteCodecHelper.toBytes(password),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 用户登录的密码
		info.password = password;
		return info;
	}

	/**
	 * 保存登录用户基本信息
	 * 
	 * @param info
	 */
	public void saveLoginUserInfo(LoginUserInfo info) {

		// 保存imsi
		saveImsi(DeviceInfo.getSubscriberId(context));
		// By this point saveImsi has already committed the current subscriber id in its own
		// commit. The password is not written here; it comes from saveAccountAndPassword.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
		// 升级版本保存为密文
		ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
				.getEncAndDecInstance(EfilmApplication.getAppContext());
		// Every profile field is hex-encrypted, and the flag goes into the same commit. The
		// in-memory object is replaced too, so the next getLoginUserInfo returns it without
		// reading these keys.
		preferences
				.edit()
				.putString("key_account",
						encAndDectInterface.encryptAESForHex("", info.account))
				.putString("key_deviceno",
						encAndDectInterface.encryptAESForHex("", info.deviceNo))
				.putString("key_uid",
						encAndDectInterface.encryptAESForHex("", info.userId))
				.putString("key_ulevel",
						encAndDectInterface.encryptAESForHex("", info.userLevel))
				.putString("key_uphone",
						encAndDectInterface.encryptAESForHex("", info.userPhone))
				.putString("key_provcode",
						encAndDectInterface.encryptAESForHex("", info.provCode))
				.putString("key_citycode",
						encAndDectInterface.encryptAESForHex("", info.cityCode))
				// 标识升级缓存
				.putBoolean("key_is_upgrade_new_login_userinfo", true).commit();

		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_login_user", info);
	}

	/**
	 * 保存IMSI值
	 * 
	 * @param imsi
	 */
	public void saveImsi(String imsi) {

		// 升级版本保存为密文
		ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
				.getEncAndDecInstance(EfilmApplication.getAppContext());
		
		// Writing key_is_upgrade_new_imsi in the same commit makes getImsi decrypt the value.
		context.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences",
						Context.MODE_PRIVATE)
				.edit()
				.putString("key_imsi",
						encAndDectInterface.encryptAESForHex("", imsi))
				//标识升级为密文方式
				.putBoolean("key_is_upgrade_new_imsi", true)
				.commit();
	}

	/**
	 * 清除登录信息
	 */
	public void clearLoginInfo() {
		// Clears every key in sessionpreferences, including the IMSI, the cinema record list, the
		// password and all upgrade flags. Blank objects rather than nothing are then put in
		// memory, so the getters return empty profiles instead of reloading from the cleared file.
		context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE).edit().clear().commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_login_user", new LoginUserInfo());
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_session", new SessionInfo());

	}

	/**
	 * 注销操作
	 */
	public void logout() {

		// Identical to clearLoginInfo; the last-login-type and first-run files are kept.
		clearLoginInfo();
	}

	/**
	 * 判断是本地缓存是否没有IMSI(例如，刚刚安装或清除数据)
	 */
	public boolean hasNoImsi() {
		// Checks only whether key_imsi exists, in either storage form. It is true after a fresh
		// install, after the app's data is cleared, or after clearLoginInfo.
		return context
				.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences",
						Context.MODE_PRIVATE)
				.getString("key_imsi", null) == null;
	}

	/**
	 * 标识第一次运行
	 */
	public void markFirstRun() {

		// Stored in its own "frist_run" file, so clearing login info does not reset it.
		SharedPreferences preferences = context.getSharedPreferences(
				"frist_run", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("frist_run", "true");
		editor.commit();
	}

	/**
	 * 判断IMSI是否改变
	 */
	public boolean checkImsiChanged() {
		
		boolean changed = false;
		String imsi = getImsi();
		// The cached IMSI is compared with the one read from the device, and any difference,
		// including a null cache, counts as changed. Clearing also deletes key_imsi, so the cached
		// value stays null until saveImsi runs again.
		String imsi2 = DeviceInfo.getSubscriberId(context);

		// 如果缓存的imsi与读取的imsi不相等，即认为更换了手机卡
		if (!imsi2.equals(imsi)) {
			changed = true;
			// 清除帐户验证信息
            clearLoginInfo();
		}

		return changed;
	}
	
	/**
	 * 获取缓存的IMSI
	 */
	public String getImsi() {
		
		String imsi = null;

		// 判断是否已升级为密文缓存
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.sessionpreferences", Context.MODE_PRIVATE);
		Boolean isUpgradeImsi = preferences.getBoolean(
				"key_is_upgrade_new_imsi", false);
		// saveImsi always sets this flag, so values it wrote are decrypted. Without the flag, the
		// stored string is returned as is.
		if (isUpgradeImsi != null && isUpgradeImsi) {

			// es加密后的缓存读取
			ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
					.getEncAndDecInstance(EfilmApplication.getAppContext());
			imsi = encAndDectInterface.decryptAESForHex("",
					preferences.getString("key_imsi", null));
		} else {
			
			//没有秘钥加密，直接读取缓存
			imsi = preferences.getString("key_imsi", null);
		}

		return imsi;
	}


	/**
	 * 是否已登录：缓存的会话带有用户ID
	 */
	public boolean isLoggedIn() {
		// Logged in means the session held in memory, or rebuilt from preferences, has a non-empty
		// userId. After clearLoginInfo, the blank SessionInfo is what gets tested.
		SessionInfo info = getSessionInfo();
		return info != null && !TextUtils.isEmpty(info.userId);
	}
}
