/*
 * Holds the API host and its relative endpoint paths, and builds full URLs from them. getHttpUrl
 * puts the host in front of a relative path, and Request uses it for every call. getUrlWithMap
 * appends percent-encoded query parameters to a base URL.
 */
package com.green.tangsanzang.sdk.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class HttpUrl {

    public static final String HOST = "https://api.sdk-host.example/";

    /**
     * 任务列表
     */
    public static final String AD_LIST_URL = "home";

    /**
     * 任务明细
     */
    public static final String AD_DETAIL_URL = "tasks/%s";

    /**
     * 任务玩法
     */
    public static final String AD_PLAY_URL = "51/play.html";

    /**
     * 我参与的广告列表
     */
    public static final String AD_MINE_URL = "participates";

    /**
     * 绑定手机号第一步，发送短信验证码
     */
    public static final String MOBILE_SEND_SMS = "index.php/login/send_sms";

    /**
     * 绑定手机号第二步，验证短信验证码
     */
    public static final String MOBILE_CHECK_CODE = "index.php/login/check_sms";

    /**
     * 监听点击事件URL
     */
    public static final String EVENT_URL = "index.php/click/log";

    /**
     * 有激活行为的CPA广告，监听应用切后台的URL
     */
    public static final String UPLOAD_COUNT_TIME_URL = "index.php/cpa/play";

    public static final String FLOAT_BALL_URL = "ball";

    public static final String RECOMMEND_LIST_URL = "api/recommends";

    /**
     * 任务详情详情接口
     */
    public static final String API_TASK_DETAIL = "index.php/tasks";

    /**
     * 获取当前账号信息
     */
    public static final String GET_ACCOUNT_URL = "index.php/tasks/account";

    /**
     * 用于初始化
     */
    public static final String INIT_URL = "index.php/index/init";

    public static String getHttpUrl(String path) {
        // A null or empty path is returned unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Absolute http or https URLs pass through. A relative path such as "home" becomes HOST +
        // "home". HOST ends in '/', so a path that starts with '/' would produce a double slash.
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return HttpUrl.HOST + path;
        }
        return path;
    }

    /**
     * 如果baseUrl后面有"?"，又没有“&”结尾的话，需要自己加上
     */
    public static String getUrlWithMap(String baseUrl, Map<String, String> params) {
        // baseUrl must not be null, because the StringBuilder constructor rejects null.
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (!baseUrl.contains("?")) {
            urlBuilder.append("?");
        } else if (!baseUrl.endsWith("&")) {
            urlBuilder.append("&");
        }
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Entries with an empty key or a null value are skipped. Each kept pair ends with
                // '&', and the steps below trim it.
                if (!TextUtils.isEmpty(key) && value != null) {
                    urlBuilder.append(Uri.encode(key, "UTF-8"))
                            .append("=")
                            .append(Uri.encode(value, "UTF-8"))
                            .append("&");
                }
            }
        }
        // The trailing '&' is removed first, then a trailing '?'. For example, "ball" with {a=1}
        // goes from "ball?a=1&" to "ball?a=1". With no params, "ball?" becomes "ball".
        if (urlBuilder.charAt(urlBuilder.length() - 1) == '&') {
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        if (urlBuilder.charAt(urlBuilder.length() - 1) == '?') {
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        return urlBuilder.toString();
    }

}
