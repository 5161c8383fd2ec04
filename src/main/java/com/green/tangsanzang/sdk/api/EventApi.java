/*
 * Reports analytics events. onEvent sends one of the click-type constants below, together with the
 * current task id from OpenApi, to the event endpoint. The request is fire-and-forget: success and
 * failure are only logged, so callers get no result.
 */
package com.green.tangsanzang.sdk.api;

import android.content.Context;
import android.util.Log;

import com.green.tangsanzang.sdk.http.HttpCallback;
import com.green.tangsanzang.sdk.http.HttpUrl;
import com.green.tangsanzang.sdk.http.Request;
import com.green.tangsanzang.sdk.utis.OpenApi;
import com.green.tangsanzang.sdk.utis.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件上报
 */
public class EventApi {
    /**
     * These values are passed as clickType to onEvent and sent verbatim as click_type.
     */
    public static final String EXIT_GAME_POPUP_CLICK = "EXIT_GAME_POPUP_CLICK"; // 游戏退出弹窗点击
    public static final String EXIT_GAME_POPUP = "EXIT_GAME_POPUP"; // 游戏退出弹窗
    public static final String EXIT_GAME_POPUP_LEAVE_BUTTON = "EXIT_GAME_POPUP_LEAVE_BUTTON"; // 游戏退出弹窗-离开按钮
    public static final String EXIT_GAME_POPUP_CANCEL_BUTTON = "EXIT_GAME_POPUP_CANCEL_BUTTON"; // 游戏退出弹窗-取消按钮
    public static final String HELPER_TRY_PLAY_POPUP = "HELPER_TRY_PLAY_POPUP"; // 助手试玩弹窗

    /**
     * 事件上报接口
     */
    public static void onEvent(Context context, String clickType) {
        Map<String, String> map = new HashMap<>();
        map.put("click_type", clickType);
        // advert_id is filled from the task id read at call time, so it reflects whatever task
        // OpenApi holds when the event fires.
        map.put("advert_id", OpenApi.getInstance().getTaskId());
        String url = UrlUtils.getUrlWithParamsSign(context, HttpUrl.EVENT_URL);
        Request.get(url, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("json", "result =" + result);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.i("json", "result =" + errorCode + message);
            }
        });
    }

}
