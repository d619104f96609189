/*
 * Keeps the app's small persistent settings as key/value pairs in private SharedPreferences files,
 * through one process-wide instance. These include login and dialog flags, city choices, guide
 * flags, Weixin pay hand-off data, list dates and countdown state. Every method opens its file by
 * name from the stored Context. It then either reads one key with a fixed default, or writes
 * through an editor whose commit() runs synchronously and whose boolean result is ignored. Objects
 * such as adverts, level change info and orders are stored as JSON strings via JsonUtil. Adverts
 * are also kept as an in-memory attribute on EfilmApplication, and that copy is read first.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.config.AppConfig;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.BaseDataResult.CurPlace;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.util.DeviceIdUtils;
import com.mellerex.serial.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存cache
 */
public class EfilmPreferences {
    private static final String TAG = EfilmPreferences.class.getSimpleName();

    /**
     * Methods declare a local of the same name instead of assigning this field, so nothing is
     * shared between calls. Values are split across three files: efilmpreference, myinfopreferences and
     * FilmsPrefrence.
     */
    private SharedPreferences preferences = null;
    /**
     * Set once from the Context given to the first getInstance call; every read and write goes
     * through it. setAdverts and getAdverts cast its application context to EfilmApplication, so
     * it must belong to that application.
     */
    private Context context;
    private static EfilmPreferences instance;

    private EfilmPreferences() {
    }

    private EfilmPreferences(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both see a null instance and create two. The context
     * argument is used only by the call that creates the instance; later arguments are ignored.
     */
    public synchronized static EfilmPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new EfilmPreferences(context);
        }
        return instance;
    }

    /**
     * getIdentification reads the same key string and calls this to save its fallback value, so
     * the two must keep the key identical.
     */
    public void setIdentification(String identification) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        preferences.edit().putString("key_indentification", identification).commit();
    }

    public void setPictureUri(String pictureUri) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        preferences.edit().putString("key_picture_uri", pictureUri).commit();
    }

    /**
     * 设置当前城市
     */
    public void setCurrCity(City city) {
        // city must be non-null because its fields are read directly. Name and code go into one
        // commit so they stay paired. These keys differ from the key_last_city pair that
        // getLastCity reads.
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        preferences.edit().putString("key_curr_city", city.cityName).putString("key_curr_city_code", city.cityCode).commit();
    }

    public void setFirstIntent(boolean firstIntent) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("first_intent", firstIntent).commit();
    }

    /**
     * Writes the list twice: as JSON in myinfopreferences so it survives a restart, and as an
     * in-memory list attribute that getAdverts checks first.
     */
    public void setAdverts(List<Advert> adverts) {
        String advertsJson = JsonUtil.toJson(adverts);
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
        preferences.edit().putString("key_adverts", advertsJson).commit();

        // Without this step getAdverts would keep returning an older in-memory list, because it
        // reads the file only when memory holds none.
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        application.putListAttribute("temp_cache_key_adverts", adverts);
    }

    public void setTeml(String teml) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_teml", teml).commit();
    }

    public void setShowType(int showtype) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_showtype", showtype).commit();
    }

    /**
     * Province and city names and codes go into one commit. getLastCity later rebuilds a City from
     * the two city keys only.
     */
    public void saveLastPlace(CurPlace curPlace) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
                Context.MODE_PRIVATE);
        preferences.edit().putString("key_last_province", curPlace.provName).putString("key_last_province_code", curPlace.provCode)
                .putString("key_last_city", curPlace.cityName).putString("key_last_city_code", curPlace.cityCode).commit();
    }

    public void clearSessionId() {
        // Putting a null string through the editor removes the key, so any later read falls back
        // to its default.
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_sessionid", null).commit();
    }

    public void clearNewFriendNum() {
        // Writing 0 rather than removing the key gives readers an explicit zero count.
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_new_friend_num", 0).commit();
    }

    public void clearNewDatingNum() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_new_dating_num", 0).commit();
    }

    public void setGuideFlag(String guideFlag) {
        Log.d("UserUtils", "@@...dev... setGuideFlag(), version=" + guideFlag);
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_guide_flag", guideFlag).commit();

    }

    public void setGuideFlagForFirst(String guideFlag) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_guide_flag_for_first", guideFlag).commit();
    }

    public void setSoftLength(int length) {
        Log.d("UserUtils", "@@...dev... setSoftLength(), length=" + length);
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putInt(
                "key_soft_length", length).commit();
    }

    public void setCurTime(long time) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putLong("key_cur_time",
                time).commit();
    }

    /**
     * Returns 0 when no time has been stored, which cannot be told apart from a stored 0.
     */
    public long getCurTime() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getLong(
                "key_cur_time", 0L);
    }

    public void setCountDownLeftTime(int time) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putInt(
                "key_count_down_left_time", time).commit();
    }

    /**
     * Defaults to 0. clearCountDownLeftTime writes that same 0, so after a clear this returns what
     * it would if nothing had ever been set.
     */
    public int getCountDownLeftTime() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getInt(
                "key_count_down_left_time", 0);
    }

    public void clearCountDownLeftTime() {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putInt(
                "key_count_down_left_time", 0).commit();
    }

    public void setWapMovieUrl(String url) {
        SharedPreferences p = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        p.edit().putString("key_wap_movie_url", url).commit();
    }

    public void setLevelChangeInfo(LevelChangeInfo changeInfo) {
        // A null argument is skipped and leaves the previously stored JSON in place; it does not
        // clear the key.
        if (changeInfo != null) {
            String info = JsonUtil.toJson(changeInfo);
            SharedPreferences p = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
            p.edit().putString("key_level_change_info", info).commit();
        }
    }

    public void setDate(String date) {
        // Date values live in FilmsPrefrence, not efilmpreference. Their getters read the same
        // file and return an empty string when unset.
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);
        preferences.edit().putString("key_date", date).commit();
    }

    public void setCinemaDate(String date) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);
        preferences.edit().putString("key_cinema_date", date).commit();
    }

    public void setActivityDate(String date) {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);
        preferences.edit().putString("key_activity_date", date).commit();
    }

    public void setDialogVisible(boolean visible) {
        Log.d("UserUtils", "@@...dev... setDialogVisible, visible=" + visible);
        // Persisted, so the flag outlives a restart; isDialogVisible reads it with a default of
        // false.
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putBoolean(
                "key_is_login_out_place_dialog_visible", visible).commit();

    }

    public void setWeixinPayAppId(String appId) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_weixin_pay_app_id", appId).commit();
    }

    public void setWeixinBusiType(String busiType) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_weixin_busitype", busiType).commit();
    }

    public void setWeixinPayOrder(Order order) {
        // Like setLevelChangeInfo, a null order is skipped rather than cleared. The app id,
        // business type and discount value sit in separate keys, set and read on their own.
        if (order != null) {
            String orderJson = JsonUtil.toJson(order);
            SharedPreferences p = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
            p.edit().putString("key_weixin_pay_order", orderJson).commit();
        }
    }

    public void setWeixinDiscountValue(String discountValue) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putString(
                "key_weixin_discount_value", discountValue).commit();
    }

    /**
     * 保存是否已经通讯录上传到服务器
     */
    public void clearHasContact() {
        Log.d("UserUtils", "@@...dev... setHasContact(), HasContact=false");
        // Writes false rather than removing the key, so readers see an explicit false.
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putBoolean(
                "key_have_upload_contact", false).commit();
    }

    public void setSaveAccount(boolean isSaveAccount) {
        // Persisted under key_save_account; isSaveAccount returns false until this has stored
        // true.
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putBoolean(
                "key_save_account", isSaveAccount).commit();

    }

    public void setAutoLogin(boolean isAutoLogin) {
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putBoolean(
                "key_auto_login", isAutoLogin).commit();
    }

    public void setVideoPosition(int position) {
        // getVideoPosition returns 0 when nothing has been stored.
        context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).edit().putInt(
                "key_video_position", position).commit();
    }

    /** 获取数据 */
    public String getIdentification() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        String identification = preferences.getString("key_indentification", "");
        // A null or empty stored value both count as missing. The fallback from
        // DeviceIdUtils.readChannelName is saved, so later calls read it from the file. If that
        // fallback is empty too, the lookup repeats on the next call.
        if (TextUtils.isEmpty(identification)) {
            identification = DeviceIdUtils.readChannelName(context);
            setIdentification(identification);
        }
        return identification;
    }

    public String getPictureUri() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        return preferences.getString("key_picture_uri", "");

    }

    public List<Advert> getAdverts() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        // The in-memory list set by setAdverts takes precedence; the JSON in myinfopreferences is
        // parsed only when the application holds none.
        List<Advert> adverts = (List<Advert>) application.getListAttribute("temp_cache_key_adverts");
        if (adverts == null) {
            // Starting from an empty list means this method never returns null. Missing JSON or an
            // empty array yields an empty list, and a stored array of two adverts yields a
            // two-element list.
            adverts = new ArrayList<Advert>();
            Advert[] advertArr = null;
            SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
            String advertsJson = preferences.getString("key_adverts", null);
            if (!TextUtils.isEmpty(advertsJson)) {
                advertArr = JsonUtil.fromJson(advertsJson, Advert[].class);
            }
            if (advertArr != null && advertArr.length > 0) {
                for (int i = 0; i < advertArr.length; i++) {
                    // The parsed list is returned but not put back into memory, so each call after
                    // a restart parses the file again until setAdverts runs.
                    adverts.add(advertArr[i]);
                }
            }
        }
        return adverts;
    }

    public String getTeml() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString("key_teml",
                null);
    }

    public int getShowType() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        return preferences.getInt("key_showtype", 0);
    }

    public boolean isFirstIntent() {
        // Reads myinfopreferences, the same file setFirstIntent writes; defaults to false.
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
        return preferences.getBoolean("first_intent", false);
    }

    /**
     * 获取上次保存的城市
     */
    public City getLastCity() {
        // Stays null unless both the name and the code saved by saveLastPlace are non-empty, so
        // callers never get a City with one field missing.
        City lastCity = null;
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        String lastCityName = preferences.getString("key_last_city", null);
        String lastCityCode = preferences.getString("key_last_city_code", null);
        if (!TextUtils.isEmpty(lastCityName) && !TextUtils.isEmpty(lastCityCode)) {
            lastCity = new City();
            lastCity.cityName = lastCityName;
            lastCity.cityCode = lastCityCode;
        }
        return lastCity;
    }

    public String getGuideFlag() {
        // Returns an empty string when unset. The flag for first use is kept under its own key and
        // does not affect this one.
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString(
                "key_guide_flag", "");
    }

    public String getGuideFlagForFirst() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString(
                "key_guide_flag_for_first", "");
    }

    public int getSoftLength() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getInt(
                "key_soft_length", 0);
    }

    public String getWapMovieUrl() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString(
                "key_wap_movie_url", "");
    }

    public String getBaseUrl() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        // Falls back to AppConfig.movieUrl when key_base_url is absent from this file.
        return preferences.getString("key_base_url", AppConfig.movieUrl);
    }

    public String getGreyFlag() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        return preferences.getString("key_grey_flag", "");
    }

    public String getDate() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);
        return preferences.getString("key_date", "");
    }

    public String getCinemaDate() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);
        return preferences.getString("key_cinema_date", "");
    }

    public String getActivityDate() {
        SharedPreferences preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);
        return preferences.getString("key_activity_date", "");
    }

    public LevelChangeInfo getLevelChangeInfo() {
        SharedPreferences p = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE);
        // Parses the JSON written by setLevelChangeInfo back into a LevelChangeInfo.
        String levelInfo = p.getString("key_level_change_info", "");
        return JsonUtil.fromJson(levelInfo, LevelChangeInfo.class);
    }

    public boolean isDialogVisible() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getBoolean(
                "key_is_login_out_place_dialog_visible", false);

    }

    public String getWeixinPayAppId() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString(
                "key_weixin_pay_app_id", "");
    }

    public String getWeixinBusiType() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString(
                "key_weixin_busitype", "");
    }

    public Order getWeixinPayOrder() {
        // Reads the JSON written by setWeixinPayOrder and parses it back into an Order.
        String orderJson = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .getString("key_weixin_pay_order", "");
        return JsonUtil.fromJson(orderJson, Order.class);
    }

    public String getWeixinDiscountValue() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getString(
                "key_weixin_discount_value", "");
    }

    public boolean isSaveAccount() {
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getBoolean(
                "key_save_account", false);

    }

    public int getVideoPosition() {
        // Reads the value written by setVideoPosition.
        return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE).getInt(
                "key_video_position", 0);
    }

}
