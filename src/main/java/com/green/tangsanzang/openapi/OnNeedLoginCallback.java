/*
 * Lets the host start its own login. WebViewActivity calls it from onCreate, passing itself,
 * before loading the page.
 */
package com.green.tangsanzang.openapi;

import android.app.Activity;

/**
 * 页面需要登录时回调，activity 为发起登录的页面
 */
public interface OnNeedLoginCallback {
    void onNeedLoginCallback(Activity activity);
}
