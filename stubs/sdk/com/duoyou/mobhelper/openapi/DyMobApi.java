// Stand-in for the carrier login helper (no registry serves it): it turns the one-tap tokens
// that the SecVerify stand-in made from the SIM back into the phone number.
package com.duoyou.mobhelper.openapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DyMobApi {
    private static String appKey;
    private static String appSecret;

    public static void init(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public static void getPhoneNum(Activity activity, DyMobVerifyResult result, OnPhoneCallback callback) {
        String phone = "";
        try {
            if (result != null && !TextUtils.isEmpty(result.token)) {
                phone = new String(Base64.decode(result.token, Base64.NO_WRAP), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException ignored) {
        }
        if (!phone.matches("\\+?\\d{5,15}") || TextUtils.isEmpty(result.opToken)) {
            callback.onFailure(5001, "取号失败：token中没有手机号");
            return;
        }
        callback.onSuccess(phone);
    }
}
