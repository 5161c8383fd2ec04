/*
 * Builds the query that SDK pages and requests carry. getParamsMap gathers the common parameters,
 * and getSignWithParams signs them with the app key from OpenApi. getUrlWithSign adds that sign
 * and joins everything onto the address HttpUrl gives for a path. Callers may change the map in
 * between, as long as they do so before signing.
 */
package com.green.tangsanzang.sdk.utis;

import android.content.Context;

import com.green.tangsanzang.sdk.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 页面和接口的公共参数与签名
 */
public class UrlUtils {

    public static Map<String, String> getParamsMap(Context context) {
        OpenApi api = OpenApi.getInstance();
        // A fresh mutable map on each call, so callers can add or override entries without
        // affecting other calls.
        Map<String, String> map = new HashMap<>();
        map.put("media_id", api.getAppId());
        map.put("user_id", api.getUserId());
        map.put("device_ids", DeviceInfoUtils.getDeviceIds(context));
        // Empty until something stores a value under the oaid key.
        map.put("oaid", SPManager.getValue(context, "oaid", ""));
        map.put("task_type", String.valueOf(api.getTaskType()));
        return map;
    }

    public static String getSignWithParams(Map<String, String> params, String key) {
        try {
            return SignUtil.generateSignature(params, key);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the sign is empty, but the URL is still built.
            return "";
        }
    }

    public static String getUrlWithParamsSign(Context context, String path) {
        return getUrlWithSign(path, getParamsMap(context));
    }

    /**
     * params 加上签名后拼到 path 对应的地址上
     */
    public static String getUrlWithSign(String path, Map<String, String> params) {
        // The sign is computed before it is put into the map, so it never covers itself; the
        // caller's map is changed in place.
        params.put("sign", getSignWithParams(params, OpenApi.getInstance().getAppKey()));
        return HttpUrl.getUrlWithMap(HttpUrl.getHttpUrl(path), params);
    }
}
