/*
 * Thin static wrapper over one private SharedPreferences file reached through the application
 * object, with typed put and get pairs and the key names used with them. Every put calls commit,
 * which writes to disk before returning and whose success result is discarded.
 */
package com.green.shuwukong.utils;

import android.content.Context;

import com.green.shuwukong.AdApp;

public class SPManager {

    /**
     * Not final: reassigning it sends every later read and write to a different preferences file.
     */
    public static String PREFERENCES_NAME = "box_config";

    /**
     * Key names shared by callers; each key should always be stored and read with the same type.
     */
    public static final String AGREE_USER_PROTOCOL = "agree_user_protocol";
    public static final String WEI_XIN_JSON_STRING = "wei_xin_json_string";
    public static final String USER_ID = "user_id";
    public static final String NICKNAME = "nickname";
    public static final String PLAY_TIMES = "play_times";
    public static final String LAST_LOGIN_TIME = "last_login_time";

    public static final String SETTING_MOBILE_DATA_WARN = "setting_mobile_data_warn";
    public static final String SETTING_DOWNLOAD_MAX_NUM = "setting_download_max_num";
    public static final String SETTING_INSTALL_SUCCESS_DEL_APK = "setting_install_success_del_apk";

    public static void putValue(String key, String value) {
        AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getValue(String key, String defaultValue) {
        return AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putValue(String key, int value) {
        AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * A key stored under another type, such as a string read here as an int, makes
     * SharedPreferences throw ClassCastException; the default is returned only when the key is
     * missing.
     */
    public static int getValue(String key, int defaultValue) {
        return AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putValue(String key, boolean value) {
        AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getValue(String key, boolean defaultValue) {
        return AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void saveValueLong(String key, long value) {
        AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static long getValueLong(String key, long defaultValue) {
        return AdApp.getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

}
