/*
 * Public interface of the task SDK, reached through DyAdApi.getDyAdApi. Setters that return
 * IDyAdApi can be chained during setup, while the jump and launch methods open pages. Callbacks
 * such as OnNeedLoginCallback and OnHttpCallback report back to the host.
 */
package com.green.tangsanzang.openapi;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.green.tangsanzang.sdk.WebViewFragment;

import java.util.Map;

/**
 * 任务SDK对外接口
 */
public interface IDyAdApi {

    IDyAdApi init(Context context, String appId, String appKey, String channel);

    /**
     * This differs from the four-argument init only by the isAutoGetOAID flag.
     */
    IDyAdApi init(Context context, String appId, String appKey, String channel, boolean isAutoGetOAID);

    IDyAdApi setUserId(String userId);

    void jumpAdList(Context context, String userId, int taskType);

    /**
     * This overload takes no userId, unlike the one above.
     */
    void jumpAdList(Context context, int taskType);

    void jumpAdDetail(Context context, String userId, String taskId);

    void jumpAdDetail(Context context, String userId, String taskId, Map<String, String> params);

    void jumpMine(Context context, String userId);

    WebViewFragment getAdListFragment(String userId, int taskType);

    /**
     * This returns a fragment for embedding, rather than opening a page itself as jumpAdList does.
     */
    WebViewFragment getAdListFragment(int taskType);

    IDyAdApi setTitleBarColor(int colorRes);

    /**
     * WebViewActivity applies the title bar and text colours only when their resource ids are
     * above 0, and switches to a light status bar when isDark() is true.
     */
    IDyAdApi setTitleBarColor(int bgColorRes, int textColorRes, boolean isDark);

    IDyAdApi setTitle(String title);

    void startWebViewActivity(Context context, String url);

    IDyAdApi setOAID(String oaid);

    /**
     * putOAID takes a Context, while setOAID does not.
     */
    IDyAdApi putOAID(Context context, String oaid);

    IDyAdApi setSplashPortraitImageResource(int portraitImageResource);

    IDyAdApi setSplashLandscapeImageResource(int landScapeImageResource);

    IDyAdApi setIsLikeLittleProgram(boolean isLikeLittleProgram);

    /**
     * WebViewActivity shows the right-hand text only when it is non-empty, and gives it the click
     * listener that OpenApi returns.
     */
    IDyAdApi setRightText(String text, View.OnClickListener clickListener);

    /**
     * The task list is returned as a JSONArray through OnHttpCallback.
     */
    IDyAdApi getTaskList(String userId, TaskListParams params, OnHttpCallback onHttpCallback);

    IDyAdApi changeTaskDetailHost(String host);

    void launchLittleProgram(Activity activity, String userId, String taskId);

    /**
     * WebViewActivity calls the callback stored in OpenApi during onCreate whenever OpenApi has no
     * user id.
     */
    void setOnNeedLoginCallback(OnNeedLoginCallback onNeedLoginCallback);

    /**
     * WebViewActivity adds a JavaScript interface only when OpenApi holds both an object and a
     * non-empty name.
     */
    IDyAdApi addWebViewJavascriptInterface(WebViewObject obj, String interfaceName);

    IDyAdApi setExtra(String extra);

    void setOnPayInterceptorCallback(OnPayInterceptorCallback onPayInterceptorCallback);

    String getSdkVersion();

    void download(Context context, String url, String target, OnDownloadListener onDownloadListener);

    void startApp(Context context, String packageName);

    int checkAppInstalled(Context context, String packageName);
}
