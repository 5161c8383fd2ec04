package com.green.tangsanzang.openapi;

/**
 * 支付拦截回调，由宿主实现
 */
public interface OnPayInterceptorCallback {
}
