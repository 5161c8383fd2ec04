/*
 * Wraps the SDK's backend calls. Each method builds a parameter map and hands it to Request.get,
 * together with an endpoint URL and a callback. The read calls (recommend list, config, account,
 * task detail) take their URL from UrlUtils.getUrlWithParamsSign and pass the caller's callback
 * straight through, so results reach the caller asynchronously. uploadCountTime instead signs its
 * own fields with SignUtil and the app key from OpenApi, sends them to the plain endpoint, and
 * only logs the reply. OpenApi.getInstance() values are read at call time, so they must already be
 * set when these methods run.
 */
package com.green.tangsanzang.sdk.api;

import android.content.Context;
import android.util.Log;

import com.green.tangsanzang.sdk.http.HttpCallback;
import com.green.tangsanzang.sdk.http.HttpUrl;
import com.green.tangsanzang.sdk.http.Request;
import com.green.tangsanzang.sdk.utis.CommonUtils;
import com.green.tangsanzang.sdk.utis.DeviceInfoUtils;
import com.green.tangsanzang.sdk.utis.OpenApi;
import com.green.tangsanzang.sdk.utis.SignUtil;
import com.green.tangsanzang.sdk.utis.ToastUtils;
import com.green.tangsanzang.sdk.utis.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class Api {
    /**
     * 获取推荐列表
     *
     * @param size 分页大小
     */
    public static void getRecommendList(Context context, int size, HttpCallback callback) {
        String requestUrl = UrlUtils.getUrlWithParamsSign(context, HttpUrl.RECOMMEND_LIST_URL);
        Map<String, String> map = new HashMap<>();
        // Only the first page is ever requested; size is sent as a decimal string, e.g. 20 becomes
        // "20".
        map.put("page", "1");
        map.put("size", size + "");
        Request.get(requestUrl, map, callback);
    }

    /**
     * 获取配置
     */
    public static void getInitConfig(Context context, HttpCallback callback) {
        String requestUrl = UrlUtils.getUrlWithParamsSign(context, HttpUrl.INIT_URL);
        Map<String, String> map = new HashMap<>();
        // No extra parameters are sent, but Request.get still takes a map, so an empty one is
        // passed.
        Request.get(requestUrl, map, callback);
    }

    /**
     * 获取账户信息
     */
    public static void getAccount(Context context, HttpCallback callback) {
        String requestUrl = UrlUtils.getUrlWithParamsSign(context, HttpUrl.GET_ACCOUNT_URL);
        Map<String, String> map = new HashMap<>();
        // The account lookup is keyed by the task id held in OpenApi, not by the user id.
        map.put("id", OpenApi.getInstance().getTaskId());
        Request.get(requestUrl, map, callback);
    }

    /**
     * 获取任务详情
     *
     * @param id 任务 id
     */
    public static void getTaskDetailInfo(Context context, String id, HttpCallback callback) {
        String requestUrl = UrlUtils.getUrlWithParamsSign(context, HttpUrl.API_TASK_DETAIL);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Request.get(requestUrl, map, callback);
    }

    /**
     * 游戏试玩时长上报
     */
    public static void uploadCountTime(final Context context, String id, int type, int countTime) {
        // Device ids below are read through the context, so a null context ends the call with
        // nothing sent.
        if (context == null)
            return;
        Map<String, String> map = new HashMap<>();
        String mediaId = OpenApi.getInstance().getAppId();
        String userId = OpenApi.getInstance().getUserId();
        String deviceIds = DeviceInfoUtils.getDeviceIds(context);
        map.put("media_id", mediaId);
        map.put("user_id", userId);
        map.put("device_ids", deviceIds);
        map.put("id", id);
        map.put("type", type + "");
        map.put("uuid", CommonUtils.getUUID());
        map.put("count_time", countTime + "");
        map.put("current_time", CommonUtils.getCurrentTimeString());
        try {
            // The signature covers every field put so far and is added last, so "sign" itself is
            // not part of what is signed.
            String sign = SignUtil.generateSignature(map, OpenApi.getInstance().getAppKey());
            map.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            // A signing failure surfaces only as a toast, and the upload is skipped rather than
            // retried.
            ToastUtils.showShort(context, e.getMessage());
            return;
        }
        // Unlike the other calls, the endpoint is used as is because the signature travels in the
        // map; the reply is only logged and the caller never learns the outcome.
        Request.get(HttpUrl.UPLOAD_COUNT_TIME_URL, map, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Log.i("json", "upload count time onSuccess = " + json);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.i("json", "upload count time onFailure = " + message);
            }
        });
    }

}
