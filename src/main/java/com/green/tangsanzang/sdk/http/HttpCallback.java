/*
 * Adapts the xUtils string callback. Success only logs the body unless a subclass overrides it.
 * Errors become a code and message through HttpExceptionUtils and go to the abstract onFailure.
 * Cancel and finish do nothing.
 */
package com.green.tangsanzang.sdk.http;

import android.util.Log;

import org.xutils.common.Callback;

public abstract class HttpCallback implements Callback.CommonCallback<String> {

    @Override
    public void onSuccess(String result) {
        Log.i("dy_task_sdk", "请求地址返回 = " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onFailure(HttpExceptionUtils.getExCode(ex), HttpExceptionUtils.getExMessage(ex));
    }

    /**
     * 失败的回调
     */
    public abstract void onFailure(String errorCode, String errorMessage);

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
