package com.green.shuwukong.utils;

public class LocalStorageUtils {

    public static void saveAccessToken(String value) {
        FileUtil.writeString(PathUtils.getDownloadPath() + "dy", value, "UTF-8");
    }

    public static String getAccessToken() {
        return FileUtil.readString(PathUtils.getDownloadPath() + "dy", "UTF-8");
    }
}
