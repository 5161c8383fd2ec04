/*
 * Reports whether external storage is currently mounted and readable.
 */
package com.green.shuwukong.utils;

import android.os.Environment;

public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
