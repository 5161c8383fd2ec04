/*
 * Chooses one set of storage directories at startup and hands them out, creating each directory on
 * demand. initPathConfig must run before any getter: it picks the external storage root when
 * SDCardUtils reports it usable and the app's data directory otherwise, and stores every path with
 * a trailing slash.
 */
package com.green.shuwukong.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    private static String DOWNLOAD_PATH;
    private static String DOWNLOAD_FILE_PATH;
    private static String DOWNLOAD_CACHE_PATH;
    private static String WEBVIEW_CACHE;
    public static String BACK_UP_PATH;

    public static String SYSTEM_DOWNLOAD_FILEPATH;

    public static void initPathConfig(Application context) {
        if (SDCardUtils.isSDCardEnable()) {
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            DOWNLOAD_PATH = sdcardPath + "/com.duoyou.matrix/";
            DOWNLOAD_FILE_PATH = sdcardPath + "/com.duoyou.matrix/files/";
            DOWNLOAD_CACHE_PATH = sdcardPath + "/com.duoyou.matrix/cache/";
            WEBVIEW_CACHE = sdcardPath + "/com.duoyou.matrix/webcache/";
            BACK_UP_PATH = sdcardPath + "/we_game/";
        } else {
            String filePath = context.getApplicationInfo().dataDir;
            DOWNLOAD_PATH = filePath + "/";
            DOWNLOAD_FILE_PATH = filePath + "/files/";
            DOWNLOAD_CACHE_PATH = filePath + "/cache/";
            WEBVIEW_CACHE = filePath + "/web_view/";
            BACK_UP_PATH = filePath + "/we_game/";
        }
    }

    /**
     * Before initPathConfig runs the field is null, so mkDirs fails inside its try and this getter
     * returns null.
     */
    public static String getDownloadPath() {
        mkDirs(DOWNLOAD_PATH);
        return DOWNLOAD_PATH;
    }

    public static String getDownloadCachePath() {
        mkDirs(DOWNLOAD_CACHE_PATH);
        return DOWNLOAD_CACHE_PATH;
    }

    public static String getDownloadFilePath() {
        mkDirs(DOWNLOAD_FILE_PATH);
        return DOWNLOAD_FILE_PATH;
    }

    public static String getWebviewCache() {
        mkDirs(WEBVIEW_CACHE);
        return WEBVIEW_CACHE;
    }

    public static String getBackPath() {
        mkDirs(BACK_UP_PATH);
        return BACK_UP_PATH;
    }

    /**
     * Creates the directory and any missing parents; the mkdirs result is ignored, so a path that
     * could not be created is still returned by the getters.
     */
    public static void mkDirs(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
