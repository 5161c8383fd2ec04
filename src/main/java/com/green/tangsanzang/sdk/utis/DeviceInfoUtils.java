/*
 * Collects the phone identifiers the telephony service exposes and packs the distinct ones into a
 * JSON string. The slot-indexed getDeviceId and the getImei variants are called through
 * reflection, so a device lacking them, or a caller without permission, makes that call return an
 * empty string instead of failing. getDeviceIds queries slots 0 and 1 plus the plain variants and
 * merges all results.
 */
package com.green.tangsanzang.sdk.utis;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashSet;

import org.json.JSONObject;

public class DeviceInfoUtils {

    public static String getDeviceId(Context context, int cardId) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> managerClass = manager.getClass();
            Method getDeviceIdMethod = managerClass.getMethod("getDeviceId", int.class);
            return (String) getDeviceIdMethod.invoke(manager, cardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getImei(Context context, int cardId) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> managerClass = manager.getClass();
            Method getImei = managerClass.getMethod("getImei", int.class);
            return (String) getImei.invoke(manager, cardId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> managerClass = manager.getClass();
            Method getImei = managerClass.getMethod("getImei");
            return (String) getImei.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceIds(Context context) {
        try {
            String deviceId1 = getDeviceId(context, 0);
            String deviceId2 = getDeviceId(context, 1);
            String imei1 = getImei(context, 0);
            String imei2 = getImei(context, 1);
            String deviceId3 = getDeviceId(context);
            String imei3 = getImei(context);
            // A HashSet drops duplicates, so a single-SIM phone whose slot-0 device ID and IMEI
            // are equal contributes one entry; empty and null results are skipped.
            HashSet<String> ids = new HashSet<>();
            if (!TextUtils.isEmpty(deviceId1)) ids.add(deviceId1);
            if (!TextUtils.isEmpty(deviceId2)) ids.add(deviceId2);
            if (!TextUtils.isEmpty(imei1)) ids.add(imei1);
            if (!TextUtils.isEmpty(imei2)) ids.add(imei2);
            if (!TextUtils.isEmpty(deviceId3)) ids.add(deviceId3);
            if (!TextUtils.isEmpty(imei3)) ids.add(imei3);
            JSONObject jsonObject = new JSONObject();
            // Keys run "1" upward in the set's iteration order, not the order the IDs were
            // queried, so numbering can vary between calls; an empty set produces "{}".
            int i = 0;
            for (String id : ids) {
                i++;
                jsonObject.put(String.valueOf(i), id);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
