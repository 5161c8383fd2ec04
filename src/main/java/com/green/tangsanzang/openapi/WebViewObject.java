package com.green.tangsanzang.openapi;

/**
 * 宿主注入 WebView 的 JavaScript 对象，方法加 @JavascriptInterface
 */
public class WebViewObject {
}
