package com.green.tangsanzang.sdk.utis;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UIUtils {

    public static void setWebViewSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on so the H5 pages can run scripts and keep localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode scales the page to fit the WebView's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
