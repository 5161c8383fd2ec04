/*
 * Static helpers used across the app: reading manifest meta-data, opening system and chat screens,
 * building a hashed device identifier, checking SIM state and copying to the clipboard. The
 * methods share no state, and most catch every exception, log it and fall back to a default rather
 * than throw.
 */
package com.green.shuwukong.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.duoyou.api.oaid.DeviceID;
import com.duoyou.ut.device.UTDevice;

import java.security.MessageDigest;

public class CommonUtils {

    /**
     * Returns null for a null context, an empty key, a missing meta-data bundle or an absent key;
     * a present value is turned into text with toString, so an integer value 5 comes back as "5".
     */
    public static String getAppMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        if (applicationInfo.metaData.get(key) != null) {
                            resultData = applicationInfo.metaData.get(key).toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    public static void launchAppDetailsSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK lets this start from a non-activity context, and a failure to launch, such
            // as no matching activity, is logged and ignored.
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback order: an Android ID containing six zeros in a row is replaced by the pseudo ID,
     * and an empty result by the utdid, before hashing into 32 uppercase hex characters.
     */
    public static String getUniqueId(Context context) {
        String aid = getAndroidId(context);
        if (!TextUtils.isEmpty(aid) && aid.contains("000000")) {
            aid = DeviceID.getPseudoID();
        }
        if (TextUtils.isEmpty(aid)) {
            aid = UTDevice.getUtdid(context);
        }
        return MD5(aid);
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is masked to 0..255 and ORed with 0x100 so its hex form always has
                // three digits, and the leading 1 is dropped: 0x05 gives "105" then "05", 0xFF
                // gives "1ff" then "ff".
                String temp = Integer.toHexString(b & 0XFF | 0X100);
                sb.append(temp.substring(1, 3));
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when hashing throws; a null input fails inside the try, so null comes back
        // instead of a hash.
        return str;
    }

    public static void startQQKeFu(Context context, String qq) {
        try {
            // An empty argument falls back to a fixed number; a value already starting with the
            // chat scheme is used as a full URI, otherwise it is wrapped into one.
            if (TextUtils.isEmpty(qq)) {
                qq = "123456789";
            }
            if (!qq.startsWith("mqqwpa://")){
                qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startQQKeFuCRM(Context context) {
        try {
            String url = "mqqwpa://im/chat?chat_type=crm&version=1&src_type=web&web_src=1&wpaType=1&uin=123456789";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasSimCard(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephony.getSimState();
            boolean result = true;
            // Only the absent and unknown states count as no SIM; every other state, and any
            // exception, reports true.
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    result = false;
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    result = false;
                    break;
            }
            Log.d("try", result ? "有SIM卡" : "无SIM卡");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

}
