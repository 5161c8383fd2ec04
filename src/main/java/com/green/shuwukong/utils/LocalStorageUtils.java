/*
 * Saves and reads one token string at a fixed path under the app's files directory, both using
 * UTF-8.
 */
package com.green.shuwukong.utils;

import com.green.shuwukong.AdApp;

public class LocalStorageUtils {

    public static void saveAccessToken(String value) {
        FileUtil.writeString(AdApp.getApp().getFilesDir() + "/dy", value, "UTF-8");
    }

    public static String getAccessToken() {
        return FileUtil.readString(AdApp.getApp().getFilesDir() + "/dy", "UTF-8");
    }
}
