/*
 * Shows short or long toasts through the application context, swallowing any exception, such as
 * one raised when called from a thread without a Looper.
 */
package com.green.shuwukong.utils;

import android.widget.Toast;

import com.green.shuwukong.AdApp;

/**
 * Toast 工具类
 */

public class ToastUtils {

    public static void showShort(String msg) {
        try {
            Toast.makeText(AdApp.getApp().getApplicationContext(), msg, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShort(int code, String msg) {
        try {
            // Prefixes the code in parentheses: code 404 with message "Not found" shows "(404)Not
            // found".
            String showMsg = String.format("(%d)%s", code, msg);
            Toast.makeText(AdApp.getApp().getApplicationContext(), showMsg, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showShort(String code, String msg) {
        try {
            // Same layout with a string code; a null code prints as "(null)".
            String showMsg = String.format("(%s)%s", code, msg);
            Toast.makeText(AdApp.getApp().getApplicationContext(), showMsg, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to showShort apart from LENGTH_LONG keeping the message on screen longer.
     */
    public static void showLong(String msg) {
        try {
            Toast.makeText(AdApp.getApp().getApplicationContext(), msg, Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
