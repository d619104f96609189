/*
 * Caches user-related data with a write-through scheme: user info, account info, modules, orders,
 * hot lines and goods orders. Each setter serializes its object to JSON in the private
 * myinfopreferences file and stores the object itself as an attribute on EfilmApplication. Each
 * getter checks the attribute first, and on a miss, such as after a process restart, parses the
 * JSON from the file. A separate module-fetched flag lives only in memory. One lazily created
 * instance keeps the first Context passed to getInstance.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.ServicesInfoResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.serial.JsonUtil;

public class UserInfoCache {
	private static final String TAG = UserInfoCache.class.getSimpleName();
	/**
	 * Each setter and each file fallback reassigns this before use, so no call depends on what
	 * another left here.
	 */
	private SharedPreferences preferences = null;
	private Context context;
	private static UserInfoCache instance;

	private UserInfoCache() {
	}

	private UserInfoCache(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; context arguments after the
	 * first are ignored.
	 */
	public synchronized static UserInfoCache getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoCache(context);
		}
		return instance;
	}
	
    public void setUserInfo(UserInfo userInfo) {
        // The JSON copy lets getUserInfo recover the object once the in-memory attribute is gone.
        // If only one copy were updated, memory and file would disagree until a restart.
        String userInfoJson = JsonUtil.toJson(userInfo);
        preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
        preferences.edit().putString("key_user_info", userInfoJson).commit();

        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        application.putAttribute("temp_cache_key_user_info", userInfo);
    }
	
	public void setAccountInfo(AccountInfo accountInfo) {
		String accountInfoJson = JsonUtil.toJson(accountInfo);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_user_account_info", accountInfoJson).commit();

		EfilmApplication application = (EfilmApplication) context.getApplicationContext();
		application.putAttribute("temp_cache_key_user_account_info", accountInfo);
	}
	
	public void setModules(ModuleResult moduleResult) {
		String moduleJson = JsonUtil.toJson(moduleResult);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_modules", moduleJson).commit();

		EfilmApplication application = (EfilmApplication) context.getApplicationContext();
		application.putAttribute("temp_cache_key_modules", moduleResult);
	}
	
	public void markModuleFetched() {
		EfilmApplication application=(EfilmApplication) context.getApplicationContext();
		// Not persisted: after a process restart the attribute is gone and isModuleFetched reports
		// false again.
		application.putAttribute("temp_cache_key_have_get_module", true);
	}
	
	public void clearModuleFetched() {
		EfilmApplication application=(EfilmApplication) context.getApplicationContext();
		// Stores false rather than removing the attribute; isModuleFetched treats false and
		// missing alike.
		application.putAttribute("temp_cache_key_have_get_module", false);
	}
	
	public void setOrders(OrderDtoResult orderDtoResult) {
		// Same write-through pattern as setUserInfo, under key_my_orders; getOrders reads it back.
		String orderDtoResultJson = JsonUtil.toJson(orderDtoResult);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_my_orders", orderDtoResultJson).commit();

		EfilmApplication application = (EfilmApplication) context.getApplicationContext();
		application.putAttribute("temp_cache_key_my_orders", orderDtoResult);
	}
	
	public void setHotLines(ServicesInfoResult servicesInfoResult) {
		String servicesInfoResultJson = JsonUtil.toJson(servicesInfoResult);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_hot_lines", servicesInfoResultJson).commit();

		EfilmApplication application = (EfilmApplication) context.getApplicationContext();
		application.putAttribute("temp_cache_key_hot_lines", servicesInfoResult);
	}
	
	public void setGoodsOrderInfos(GoodsOrderInfosResult goodsOrderInfosResult) {
		String goodsOrderInfosResultJson = JsonUtil.toJson(goodsOrderInfosResult);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_my_goodsorder", goodsOrderInfosResultJson).commit();

		EfilmApplication application = (EfilmApplication) context.getApplicationContext();
		application.putAttribute("temp_cache_key_my_goodsorder", goodsOrderInfosResult);
	}
	
    public UserInfo getUserInfo() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        UserInfo userInfo = (UserInfo) application.getAttribute("temp_cache_key_user_info");
        // On a memory miss the parsed object is returned but not stored back as an attribute, so
        // each such call parses the JSON again.
        if (userInfo == null) {
            preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
            String userInfoJson = preferences.getString("key_user_info", null);
            userInfo = JsonUtil.fromJson(userInfoJson, UserInfo.class);
        }
        return userInfo;
    }
	
    public AccountInfo getAccountInfo() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        AccountInfo accountInfo = (AccountInfo) application.getAttribute("temp_cache_key_user_account_info");
        if (accountInfo == null) {
            preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
            String accountInfoJson = preferences.getString("key_user_account_info", null);
            // Same fallback as getUserInfo, reading key_user_account_info.
            accountInfo = JsonUtil.fromJson(accountInfoJson, AccountInfo.class);
        }
        return accountInfo;
    }
    
    public boolean isModuleFetched() {
    	EfilmApplication application=(EfilmApplication) context.getApplicationContext();
    	Object isFetched =application.getAttribute("temp_cache_key_have_get_module");
    	// A missing attribute counts as not fetched. The cast relies on the attribute, when
    	// present, being a Boolean, which is what both flag setters store.
    	return isFetched == null ? false : (Boolean)isFetched;
    }
	
    public ModuleResult getModules() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        ModuleResult moduleResult = (ModuleResult) application.getAttribute("temp_cache_key_modules");
        if (moduleResult == null) {
            // On a miss the modules come from the JSON saved by setModules, and the result is not
            // stored back in memory.
            preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
            String moduleJson = preferences.getString("key_modules", null);
            moduleResult = JsonUtil.fromJson(moduleJson, ModuleResult.class);
        }
        return moduleResult;
    }
    
    public OrderDtoResult getOrders() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        OrderDtoResult orderDtoResult = (OrderDtoResult) application.getAttribute("temp_cache_key_my_orders");
        if (orderDtoResult == null) {
            // Fallback reads key_my_orders, the key setOrders writes.
            preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
            String orderDtoResultJson = preferences.getString("key_my_orders", null);
            orderDtoResult = JsonUtil.fromJson(orderDtoResultJson, OrderDtoResult.class);
        }
        return orderDtoResult;
    }
    
    public GoodsOrderInfosResult getGoodsOrderInfos() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        GoodsOrderInfosResult goodsOrderInfosResult = (GoodsOrderInfosResult) application.getAttribute("temp_cache_key_my_goodsorder");
        if (goodsOrderInfosResult == null) {
            // Fallback reads key_my_goodsorder, the key setGoodsOrderInfos writes; the parsed
            // result is not stored back in memory.
            preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
            String goodsOrderInfosResultJson = preferences.getString("key_my_goodsorder", null);
            goodsOrderInfosResult = JsonUtil.fromJson(goodsOrderInfosResultJson, GoodsOrderInfosResult.class);
        }
        return goodsOrderInfosResult;
    }

}
