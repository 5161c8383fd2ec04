/*
 * Resolves two directory paths, caches them in static fields and creates each directory on every
 * request. The download path uses the app's external "Download" files directory and falls back to
 * internal app storage if that lookup throws. The public path lies under the external storage
 * root.
 */
package com.green.tangsanzang.sdk.utis;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class PathUtils {
    private static String DOWNLOAD_FILE_PATH = "";
    private static String SDK_PUBLIC_FILE_PATH;

    public static String getDownloadFilePath(Context context) {
        if (TextUtils.isEmpty(DOWNLOAD_FILE_PATH)) {
            try {
                // getExternalFilesDir returns null when external storage is unavailable, and the
                // resulting exception selects the internal files directory instead.
                DOWNLOAD_FILE_PATH = context.getExternalFilesDir("Download").getAbsolutePath() + "/";
            } catch (Exception e) {
                e.printStackTrace();
                DOWNLOAD_FILE_PATH = context.getFilesDir().getAbsolutePath() + "/";
            }
        }
        Log.i("json","download_file_path = " + DOWNLOAD_FILE_PATH);
        mkDirs(DOWNLOAD_FILE_PATH);
        return DOWNLOAD_FILE_PATH;
    }

    public static String getPublicFilePath(Context context) {
        try {
            if (TextUtils.isEmpty(SDK_PUBLIC_FILE_PATH)) {
                // If this throws before the first assignment, the method returns null, and the
                // next call tries again.
                SDK_PUBLIC_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.duoyou.gamesdk/";
            }
            mkDirs(SDK_PUBLIC_FILE_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDK_PUBLIC_FILE_PATH;
    }

    public static void mkDirs(String filePath) {
        // The mkdirs result and any exception are ignored, so callers are not told when the
        // directory is missing.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
