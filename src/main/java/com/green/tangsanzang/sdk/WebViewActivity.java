/*
 * Hosts an SDK web page inside a title bar styled from OpenApi settings. onCreate registers this
 * activity with OpenApi, reads the isFinish flag, builds the title bar, prepares the WebView, may
 * ask the host to log in, and then loads getPageUrl(). Subclasses change only getPageUrl and
 * getPageTitle. onBackPressed walks back through the page history unless isFinish is set, and
 * onDestroy unregisters the activity.
 */
package com.green.tangsanzang.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dl.yyy.R;
import com.green.tangsanzang.openapi.CustomConfig;
import com.green.tangsanzang.sdk.utis.OpenApi;
import com.green.tangsanzang.sdk.utis.UIUtils;
import com.green.tangsanzang.sdk.utis.UrlUtils;

/**
 * SDK 的网页：自带标题栏（OpenApi 中设置的标题、颜色、右侧文字），地址带上公共参数和签名
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Protected, so subclasses can reach the WebView. It is assigned in onCreate after the title
     * bar has been built.
     */
    protected WebView webView;
    /**
     * When true, the back key and back icon close the page without stepping back through the web
     * history.
     */
    private boolean isFinish;

    public static void launch(Context context, String url) {
        jumpTaskDetail(context, url, false);
    }

    /**
     * @param isFinish true：返回时直接关闭页面，不回退网页历史
     */
    public static void jumpTaskDetail(Context context, String url, boolean isFinish) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isFinish", isFinish);
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_web_view_activity);
        OpenApi api = OpenApi.getInstance();
        // The newest instance replaces any earlier one in OpenApi. onDestroy clears the field only
        // if it still points at this instance.
        api.webViewActivity = this;
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        // The title bar is built before the WebView is looked up, so getPageTitle must not depend
        // on webView.
        initTitleBar(api);
        webView = findViewById(R.id.dy_web_view);
        UIUtils.setWebViewSettings(this, webView);
        webView.setWebViewClient(new WebViewClient());
        if (api.javaScriptInterfaceObj != null && !TextUtils.isEmpty(api.javaScriptInterfaceName)) {
            webView.addJavascriptInterface(api.javaScriptInterfaceObj, api.javaScriptInterfaceName);
        }
        // The host is asked to log in before the page loads, but loading still continues with
        // whatever user id is set.
        if (TextUtils.isEmpty(api.getUserId()) && api.onNeedLoginCallback != null) {
            api.onNeedLoginCallback.onNeedLoginCallback(this);
        }
        // Subclasses decide the address here. The default path adds the common parameters and the
        // signature to the "url" extra.
        webView.loadUrl(getPageUrl());
    }

    protected String getPageUrl() {
        return UrlUtils.getUrlWithParamsSign(this, getIntent().getStringExtra("url"));
    }

    protected String getPageTitle() {
        return OpenApi.getInstance().getTitle();
    }

    private void initTitleBar(OpenApi api) {
        View titleBar = findViewById(R.id.dy_title_bar);
        TextView titleTv = findViewById(R.id.dy_title_tv);
        TextView rightTv = findViewById(R.id.dy_right_tv);
        View backIv = findViewById(R.id.dy_back_iv);
        titleTv.setText(getPageTitle());
        // A resource id of 0 means not set, so the layout's own colours are kept.
        if (api.getTitleBarColorRes() > 0) {
            titleBar.setBackgroundColor(getResources().getColor(api.getTitleBarColorRes()));
        }
        if (api.getTitleColorRes() > 0) {
            titleTv.setTextColor(getResources().getColor(api.getTitleColorRes()));
            rightTv.setTextColor(getResources().getColor(api.getTitleColorRes()));
        }
        if (api.isDark()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (!TextUtils.isEmpty(api.getRightText())) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(api.getRightText());
            rightTv.setOnClickListener(api.getOnClickListener());
        }
        // CustomConfig.isHideMainBack hides the back icon on every page of this class, not just
        // the task list. The back key still works.
        backIv.setVisibility(CustomConfig.isHideMainBack ? View.GONE : View.VISIBLE);
        backIv.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // For example, after two in-page navigations with isFinish false, two presses step back
        // through the history and a third closes the activity.
        if (!isFinish && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // An instance opened later may already have registered itself, so only this instance's own
        // entry is cleared.
        if (OpenApi.getInstance().webViewActivity == this) {
            OpenApi.getInstance().webViewActivity = null;
        }
        super.onDestroy();
    }
}
