/*
 * Stores SDK settings as strings, ints and booleans in one private preferences file under its own
 * name, apart from the host app's preferences. The overloads choose the type by the Java type of
 * the value.
 */
package com.green.tangsanzang.sdk.utis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自己的配置存储，与宿主APP的配置分开
 */
public class SPManager {
    private static final String PREFERENCES_NAME = "dy_task_sdk_config";

    private static SharedPreferences sp(Context context) {
        // Fetched on every call; the framework keeps one instance per name, so all methods share
        // the same data.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its success result is ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static int getValue(Context context, String key, int defaultValue) {
        // A key must be read with the type it was written with; reading a String key through this
        // int overload throws ClassCastException.
        return sp(context).getInt(key, defaultValue);
    }

    public static void putValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }
}
