/*
 * Callback for OkRequest. Both methods are posted to the main looper, and errCode is "-1" for I/O
 * errors or otherwise the HTTP status as text.
 */
package com.green.shuwukong.utils.http.okhttp;

/**
 * 在主线程回调
 */
public interface OkHttpCallback {
    void onSuccess(String result);

    void onFailure(String errCode, String errMsg);
}
