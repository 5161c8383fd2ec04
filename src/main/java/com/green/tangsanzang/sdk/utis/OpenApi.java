/*
 * Lazily created singleton that implements the IDyAdApi facade. It keeps app credentials, user,
 * task and title-bar settings in fields and also writes most of them through SPManager. Caller
 * requests become WebViewActivity launches, WebViewFragment instances, signed HTTP requests or
 * downloads. The string getters fall back to the SPManager value whenever their field is empty, so
 * values written by init or the setters can still be read when the field was never set. init
 * should run first: it sets the context that every setter and getter passes to SPManager, and it
 * initialises Request; setContext fills the context only while none is held.
 */
package com.green.tangsanzang.sdk.utis;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.duoyou.api.oaid.DeviceID;
import com.duoyou.api.oaid.IGetter;
import com.green.tangsanzang.openapi.IDyAdApi;
import com.green.tangsanzang.openapi.OnDownloadListener;
import com.green.tangsanzang.openapi.OnHttpCallback;
import com.green.tangsanzang.openapi.OnNeedLoginCallback;
import com.green.tangsanzang.openapi.OnPayInterceptorCallback;
import com.green.tangsanzang.openapi.TaskListParams;
import com.green.tangsanzang.openapi.WebViewObject;
import com.green.tangsanzang.sdk.PlayGameActivity;
import com.green.tangsanzang.sdk.WebViewActivity;
import com.green.tangsanzang.sdk.WebViewFragment;
import com.green.tangsanzang.sdk.api.Api;
import com.green.tangsanzang.sdk.download.DownloadManager;
import com.green.tangsanzang.sdk.download.DownloadTask;
import com.green.tangsanzang.sdk.download.OnDownloadCallback;
import com.green.tangsanzang.sdk.entity.GameInfo;
import com.green.tangsanzang.sdk.entity.LiteTask;
import com.green.tangsanzang.sdk.entity.TaskInfo;
import com.green.tangsanzang.sdk.http.HttpCallback;
import com.green.tangsanzang.sdk.http.HttpUrl;
import com.green.tangsanzang.sdk.http.Request;
import com.green.tangsanzang.sdk.view.dialog.LoadingUtils;
import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OpenApi implements IDyAdApi {
    /**
     * 应用Id
     */
    private String appId;
    /**
     * appKey
     */
    private String appKey;
    /**
     * channel
     */
    private String channel;
    /**
     * 用户Id
     */
    private String userId;
    /**
     * 标题
     */
    private String title;
    /**
     * 广告ID
     */
    private String taskId;
    /**
     * 广告详情页地址
     */
    private String taskDetailHost;
    /**
     * 广告一级分类
     */
    private int taskType = -1;
    /**
     * 主题栏背景颜色
     */
    private int titleBarColorRes = -1;
    /**
     * 主题栏文字颜色
     */
    private int titleColorRes = -1;
    /**
     * true：主题栏文字为深色
     */
    private boolean isDark = false;
    /**
     * 闪屏竖屏图片
     */
    private int splashPortraitImageResource = -1;
    /**
     * 闪屏横屏图片
     */
    private int splashLandScapeImageResource = -1;
    /**
     * Only stored and returned here; defaults to true.
     */
    private boolean isLikeLittleProgram = true;
    /**
     * 默认自动获取oaid；false：不自动获取，需要自己获取后调用方法传递给SDK进行保存
     */
    private boolean isAutoGetOAID = true;
    /**
     * Context handed to every SPManager call that takes no context parameter (setters, getters,
     * getAdListFragment); it is null until init or setContext runs.
     */
    private Context context;
    /**
     * Extra query parameters for the next detail page only: jumpAdDetail appends each entry and
     * then clears the map.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * 退出时推荐广告列表
     */
    private List<TaskInfo> recommendList = new ArrayList<>();
    /**
     * 是否显示退出推荐弹窗
     */
    private int isShowExitRecommend = -1;
    /**
     * 标题栏右侧文字
     */
    private String rightText;
    public Activity webViewActivity;
    private View.OnClickListener onClickListener;
    private List<LiteTask> liteTaskList;
    public OnNeedLoginCallback onNeedLoginCallback;
    public int currentPlayIndex = -1;
    public int webViewTaskId = -1;
    public String javaScriptInterfaceName;
    public WebViewObject javaScriptInterfaceObj;
    private OnPayInterceptorCallback onPayInterceptorCallback;
    private String extra;

    private OpenApi() {
    }

    private static OpenApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OpenApi getInstance() {
        if (instance == null) {
            instance = new OpenApi();
        }
        return instance;
    }

    @Override
    public IDyAdApi init(Context context, String appId, String appKey, String channel) {
        // Same as the five-argument init with automatic OAID lookup turned on.
        init(context, appId, appKey, channel, true);
        return this;
    }

    @Override
    public IDyAdApi init(Context context, String appId, String appKey, String channel, boolean isAutoGetOAID) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
        this.isAutoGetOAID = isAutoGetOAID;
        // Request is set up before any Request.get issued by getTaskList.
        Request.init(context);

        // Passing true as showLoading makes getOAID run a fresh lookup even when an OAID is
        // already stored.
        getOAID(context, true);

        // The channel is only persisted, never assigned to the field, so getChannel reads it back
        // from this key.
        SPManager.putValue(context, "media_id", appId);
        SPManager.putValue(context, "app_key", appKey);
        SPManager.putValue(context, "channel", channel);
        return this;
    }

    @Override
    public IDyAdApi setUserId(String userId) {
        this.userId = userId;
        SPManager.putValue(context, "user_id", userId);
        return this;
    }

    @Override
    public void jumpAdList(Context context, String userId, int taskType) {
        this.userId = userId;
        this.taskType = taskType;
        getOAID(context, false);
        SPManager.putValue(context, "user_id", userId);
        SPManager.putValue(context, "task_type", taskType);
        WebViewActivity.launch(context, HttpUrl.getHttpUrl(HttpUrl.AD_LIST_URL));
    }

    @Override
    public void jumpAdList(Context context, int taskType) {
        this.taskType = taskType;
        getOAID(context, false);
        SPManager.putValue(context, "task_type", taskType);
        WebViewActivity.launch(context, HttpUrl.getHttpUrl(HttpUrl.AD_LIST_URL));
    }

    @Override
    public void jumpAdDetail(Context context, String userId, String taskId) {
        // Defaults isFinish to true.
        jumpAdDetail(context, userId, taskId, true);
    }

    @Override
    public void jumpAdDetail(Context context, String userId, String taskId, Map<String, String> params) {
        // The caller's map becomes the field, so jumpAdDetail clears the caller's own map after
        // appending its entries.
        this.paramsMap = params;
        jumpAdDetail(context, userId, taskId);
    }

    /**
     * Builds the task detail URL and opens it. userId and taskId are assigned before validation,
     * so even a rejected call replaces both fields. Each rejection shows a toast and opens
     * nothing.
     */
    public void jumpAdDetail(Context context, String userId, String taskId, boolean isFinish) {
        this.userId = userId;
        this.taskId = taskId;
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShort(context, "缺少用户ID");
            return;
        }
        // The literal strings "null" and "NULL" are rejected as well as empty input.
        if (TextUtils.equals(userId, "null") || TextUtils.equals(userId, "NULL")) {
            ToastUtils.showShort(context, "用户ID不能为null或者NULL");
            return;
        }
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showShort(context, "缺少广告ID");
            return;
        }
        getOAID(context, false);
        SPManager.putValue(context, "user_id", userId);
        SPManager.putValue(context, "task_id", taskId);
        SPManager.getValue(context, "en", 1);
        String url = "";
        if (TextUtils.isEmpty(getTaskDetailHost())) {
            url = String.format(HttpUrl.AD_DETAIL_URL, taskId);
        } else {
            url = taskDetailHost;
            if (url.contains("?")) {
                url = url + "&isHideTitle=1";
            } else {
                url = url + "?isHideTitle=1";
            }
        }
        // Both branches go through getHttpUrl before the extra parameters are added.
        url = HttpUrl.getHttpUrl(url);

        // Joins entries as key=value& in HashMap iteration order, with no URL encoding. For
        // example {a=1, b=2} gives "a=1&b=2&"; the trailing & is cut, and the result joins with &
        // or ? depending on whether the URL already has a query.
        StringBuffer stringBuffer = new StringBuffer();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Iterator<String> keys = paramsMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                stringBuffer.append(key).append("=").append(paramsMap.get(key));
                stringBuffer.append("&");
            }
            // Clearing here makes the parameters apply to this one launch only.
            paramsMap.clear();
        }
        if (stringBuffer.length() > 0) {
            String params = stringBuffer.toString();
            if (params.endsWith("&")) {
                params = params.substring(0, params.length() - 1);
            }
            if (url.contains("?")) {
                url = url + "&" + params;
            } else {
                url = url + "?" + params;
            }
        }
        // isFinish is passed on unchanged to the activity launcher.
        WebViewActivity.jumpTaskDetail(context, url, isFinish);
    }

    @Override
    public void jumpMine(Context context, String userId) {
        this.userId = userId;
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShort(context, "缺少用户ID");
            return;
        }
        if (TextUtils.equals(userId, "null") || TextUtils.equals(userId, "NULL")) {
            ToastUtils.showShort(context, "用户ID不能为null或者NULL");
            return;
        }
        SPManager.putValue(context, "user_id", userId);
        getOAID(context, false);
        SPManager.getValue(context, "en", 1);
        WebViewActivity.launch(context, HttpUrl.getHttpUrl(HttpUrl.AD_MINE_URL));
    }

    @Override
    public WebViewFragment getAdListFragment(String userId, int taskType) {
        this.userId = userId;
        this.taskType = taskType;
        SPManager.putValue(context, "user_id", userId);
        SPManager.putValue(context, "task_type", taskType);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("taskType", taskType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public WebViewFragment getAdListFragment(int taskType) {
        this.taskType = taskType;
        SPManager.putValue(context, "task_type", taskType);
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", taskType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public IDyAdApi setTitleBarColor(int colorRes) {
        this.titleBarColorRes = colorRes;
        SPManager.putValue(context, "title_bar_color", colorRes);
        return this;
    }

    @Override
    public IDyAdApi setTitleBarColor(int bgColorRes, int textColorRes, boolean isDark) {
        this.titleBarColorRes = bgColorRes;
        this.titleColorRes = textColorRes;
        this.isDark = isDark;
        SPManager.putValue(context, "title_bar_color", bgColorRes);
        SPManager.putValue(context, "title_color", textColorRes);
        SPManager.putValue(context, "is_dark", isDark);
        return this;
    }

    @Override
    public IDyAdApi setTitle(String title) {
        this.title = title;
        SPManager.putValue(context, "title", title);
        return this;
    }

    @Override
    public void startWebViewActivity(Context context, String url) {
        WebViewActivity.launch(context, url);
    }

    /**
     * Once the field holds a non-empty value it is returned without another SPManager read.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = SPManager.getValue(context, "media_id", "");
        }
        return appId;
    }

    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = SPManager.getValue(context, "app_key", "");
        }
        return appKey;
    }

    public String getTaskId() {
        if (TextUtils.isEmpty(taskId)) {
            taskId = SPManager.getValue(context, "task_id", "");
        }
        return taskId;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = SPManager.getValue(context, "user_id", "");
        }
        return userId;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = SPManager.getValue(context, "title", "");
        }
        return title;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = SPManager.getValue(context, "channel", "");
        }
        return channel;
    }

    /**
     * Adopts the given context only when none is held yet, then stores the task ID through the
     * caller's context.
     */
    public void setTaskId(Context context, String taskId) {
        setContext(context);
        this.taskId = taskId;
        SPManager.putValue(context, "task_id", taskId);
    }

    public int getTitleBarColorRes() {
        // Values of zero or below count as unset and trigger a fresh read each time; a stored 0 is
        // therefore reread on every call.
        if (titleBarColorRes <= 0) {
            titleBarColorRes = SPManager.getValue(context, "title_bar_color", 0);
        }
        return titleBarColorRes;
    }

    public int getTaskType() {
        // Uses -1 as the unset marker, so a stored 0 is cached after the first read, unlike the
        // colour getters.
        if (taskType == -1) {
            taskType = SPManager.getValue(context, "task_type", 0);
        }
        return taskType;
    }

    public int getTitleColorRes() {
        if (titleColorRes > 0) {
            return titleColorRes;
        }
        titleColorRes = SPManager.getValue(context, "title_color", 0);
        return titleColorRes;
    }

    public boolean isDark() {
        // Always reads storage, ignoring the isDark field.
        return SPManager.getValue(context, "is_dark", false);
    }

    @Override
    public IDyAdApi setOAID(String oaid) {
        // Empty or null input is ignored, so a stored OAID can never be cleared through this
        // method.
        if (!TextUtils.isEmpty(oaid)) {
            SPManager.putValue(context, "oaid", oaid);
        }
        return this;
    }

    @Override
    public IDyAdApi putOAID(Context context, String oaid) {
        return setOAID(oaid);
    }

    @Override
    public IDyAdApi setSplashPortraitImageResource(int portraitImageResource) {
        // Splash images, the little-program flag and the right-hand text are kept only in memory
        // and not written to SPManager.
        this.splashPortraitImageResource = portraitImageResource;
        return this;
    }

    @Override
    public IDyAdApi setSplashLandscapeImageResource(int landScapeImageResource) {
        this.splashLandScapeImageResource = landScapeImageResource;
        return this;
    }

    @Override
    public IDyAdApi setIsLikeLittleProgram(boolean isLikeLittleProgram) {
        this.isLikeLittleProgram = isLikeLittleProgram;
        return this;
    }

    @Override
    public IDyAdApi setRightText(String text, View.OnClickListener clickListener) {
        this.rightText = text;
        this.onClickListener = clickListener;
        return this;
    }

    public int getSplashLandScapeImageResource() {
        return splashLandScapeImageResource;
    }

    public int getSplashPortraitImageResource() {
        return splashPortraitImageResource;
    }

    public boolean isLikeLittleProgram() {
        return isLikeLittleProgram;
    }

    /**
     * An empty result makes jumpAdDetail use the default detail URL.
     */
    public String getTaskDetailHost() {
        if (TextUtils.isEmpty(taskDetailHost)) {
            taskDetailHost = SPManager.getValue(context, "task_detail_host", "");
        }
        return taskDetailHost;
    }

    @Override
    public IDyAdApi getTaskList(String userId, TaskListParams params, OnHttpCallback onHttpCallback) {
        String mediaId = getAppId();
        String appKey = getAppKey();
        String sign = "";
        try {
            Map<String, String> map = new HashMap<>();
            map.put("media_id", mediaId);
            map.put("user_id", userId);
            map.put("device_type", "2");
            sign = SignUtil.generateSignature(map, appKey);
        } catch (Exception e) {
            e.printStackTrace();
            if (onHttpCallback != null) {
                onHttpCallback.onFailure("-1", "签名失败");
            }
            return this;
        }

        String url = "https://api.taskwall.example/api/list";
        Map<String, String> map = new HashMap<>();
        map.put("media_id", mediaId);
        map.put("user_id", userId);
        map.put("device_type", "2");
        map.put("sign", sign);
        if (params != null) {
            if (!TextUtils.isEmpty(params.type)) {
                map.put("type", params.type);
            }
            // page and size are added only when positive, so zero or negative values leave them
            // out of the request.
            if (params.page > 0) {
                map.put("page", "" + params.page);
            }
            if (params.size > 0) {
                map.put("size", "" + params.size);
            }
            if (!TextUtils.isEmpty(params.extra)) {
                map.put("extra", params.extra);
            }
        }
        Request.get(url, map, new HttpCallback() {
            @Override
            public void onFailure(String code, String message) {
                if (onHttpCallback != null) {
                    onHttpCallback.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Success needs status_code to be the string "200". A missing data array is
                // replaced by an empty one, so {"status_code":"200"} reports an empty array. Other
                // codes forward code and message. A parse error reports "-1" with the exception
                // message.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status_code");
                    String message = jsonObject.optString("message");
                    if ("200".equals(code)) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        if (onHttpCallback != null) {
                            onHttpCallback.onSuccess(jsonArray);
                        }

                    } else {
                        if (onHttpCallback != null) {
                            onHttpCallback.onFailure(code, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onHttpCallback != null) {
                        onHttpCallback.onFailure("-1", e.getMessage());
                    }
                }
            }
        });
        return this;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getRightText() {
        return rightText;
    }

    public void getOAID(Context context, boolean showLoading) {
        // Works only on API level 29 and above with automatic lookup enabled. With showLoading
        // false, an already stored OAID skips the lookup; with true, the lookup always runs. An
        // empty result and lookup errors change nothing.
        if (Build.VERSION.SDK_INT >= 29) {
            if (isAutoGetOAID) {
                String oaid = SPManager.getValue(context, "oaid", "");
                if (!TextUtils.isEmpty(oaid) && !showLoading) {
                    return;
                }

                try {
                    DeviceID.getOAID(context, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String oaidObj) {
                            Log.i("json", "oaid third = " + oaidObj);
                            if (TextUtils.isEmpty(oaidObj)) {
                                return;
                            }
                            setOAID(oaidObj);
                        }

                        @Override
                        public void onOAIDGetError(Exception exception) {
                            //获取oaid失败
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRecommendList(List<TaskInfo> recommendList) {
        // Null or empty input is ignored, so the previous list stays in place.
        if (recommendList == null || recommendList.size() == 0) {
            return;
        }
        this.recommendList = recommendList;
    }

    public List<TaskInfo> getRecommendList() {
        return recommendList;
    }

    public void setIsShowExitRecommend(int isShowExitRecommend) {
        this.isShowExitRecommend = isShowExitRecommend;
    }

    public int getIsShowExitRecommend() {
        return isShowExitRecommend;
    }

    @Override
    public IDyAdApi changeTaskDetailHost(String host) {
        // An empty host makes getTaskDetailHost fall back to the stored key, which now holds that
        // same empty value, so detail pages return to the default URL.
        this.taskDetailHost = host;
        SPManager.putValue(context, "task_detail_host", host);
        return this;
    }

    @Override
    public void launchLittleProgram(Activity activity, String userId, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showLong(activity, "任务Id为空");
            return;
        }
        setTaskId(activity, taskId);
        LoadingUtils.showLoading(activity);
        Api.getTaskDetailInfo(activity, taskId, new HttpCallback() {
            @Override
            public void onFailure(String code, String message) {
                LoadingUtils.hideLoading();
                jumpAdDetail(activity, userId, taskId);
            }

            @Override
            public void onSuccess(String response) {
                LoadingUtils.hideLoading();
                if (!JSONUtils.isResponseOK(response)) {
                    jumpAdDetail(activity, userId, taskId);
                    return;
                }
                try {
                    JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(response);
                    JSONObject advert = jsonObject.optJSONObject("advert");

                    String h5GameUrl = advert.optString("h5_game_url");
                    String productName = advert.optString("product_name");
                    String packageUrl = advert.optString("package_url");
                    String productIcon = advert.optString("product_icon");

                    // The signature covers the common URL parameters plus id=taskId, signed with
                    // the app key, and is passed to the game as taskParams.
                    Map<String, String> params = UrlUtils.getParamsMap(activity);
                    params.put("id", taskId);
                    String sign = UrlUtils.getSignWithParams(params, OpenApi.getInstance().getAppKey());
                    if (TextUtils.isEmpty(h5GameUrl)) {
                        jumpAdDetail(activity, userId, taskId);
                        return;
                    }
                    GameInfo gameInfo = new GameInfo();
                    // The game ID comes from the game_id query parameter of the play URL and is
                    // null if that parameter is absent.
                    gameInfo.gameId = Uri.parse(h5GameUrl).getQueryParameter("game_id");
                    gameInfo.playUrl = h5GameUrl;
                    gameInfo.gameIcon = productIcon;
                    gameInfo.gameName = productName;
                    gameInfo.downloadUrl = packageUrl;
                    gameInfo.taskParams = sign;
                    PlayGameActivity.launch(activity, gameInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    jumpAdDetail(activity, userId, taskId);
                }
            }
        });
    }

    @Override
    public void setOnNeedLoginCallback(OnNeedLoginCallback onNeedLoginCallback) {
        this.onNeedLoginCallback = onNeedLoginCallback;
    }

    @Override
    public IDyAdApi addWebViewJavascriptInterface(WebViewObject obj, String interfaceName) {
        this.javaScriptInterfaceObj = obj;
        this.javaScriptInterfaceName = interfaceName;
        return this;
    }

    public void setContext(Context context) {
        // Only the first context is kept, so Request.init runs once through this path.
        if (this.context == null) {
            this.context = context;
            Request.init(context);
        }
    }

    public List<LiteTask> getLiteTaskList() {
        // Creates three empty LiteTask entries whenever the list is empty, so the list holds at
        // least three entries.
        if (liteTaskList == null) {
            liteTaskList = new ArrayList<>();
        }
        if (liteTaskList.size() == 0) {
            LiteTask liteTask1 = new LiteTask();
            liteTaskList.add(liteTask1);
            LiteTask liteTask2 = new LiteTask();
            liteTaskList.add(liteTask2);
            LiteTask liteTask3 = new LiteTask();
            liteTaskList.add(liteTask3);
        }
        return liteTaskList;
    }

    public void setListTaskInfo(int index, String gameId, int taskId) {
        try {
            // Indexes 0 to 2 always exist; an out-of-range index is caught and printed, leaving
            // the list unchanged.
            LiteTask liteTask = getLiteTaskList().get(index);
            liteTask.gameId = gameId;
            liteTask.taskId = taskId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiteTask getLiteTaskByGameId(String gameId) {
        // gameId must not be null, since equals is called on it; entries whose gameId was never
        // set never match, and no match returns null.
        for (LiteTask liteTask : getLiteTaskList()) {
            if (gameId.equals(liteTask.gameId)) {
                return liteTask;
            }
        }
        return null;
    }

    @Override
    public IDyAdApi setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public void setOnPayInterceptorCallback(OnPayInterceptorCallback onPayInterceptorCallback) {
        this.onPayInterceptorCallback = onPayInterceptorCallback;
    }

    public OnPayInterceptorCallback getOnPayInterceptorCallback() {
        return onPayInterceptorCallback;
    }

    @Override
    public String getSdkVersion() {
        return "4.0";
    }

    @Override
    public void download(Context context, String url, String target, OnDownloadListener onDownloadListener) {
        // Forwards waiting, success, failure and progress events to the listener when one is
        // given; cancellation is not forwarded.
        DownloadTask downloadTask = DownloadTask.builder(url, target);
        DownloadManager.getInstance().startDownload(context, downloadTask, new OnDownloadCallback() {
            @Override
            public void onWaiting() {
                if (onDownloadListener != null) {
                    onDownloadListener.onWaiting();
                }
            }

            @Override
            public void onSuccess(File file) {
                if (onDownloadListener != null) {
                    onDownloadListener.onSuccess(file);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (onDownloadListener != null) {
                    onDownloadListener.onFailure(code, message);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelException) {

            }

            @Override
            public void onProgress(int progress, long speed, long currentLength, long totalLength) {
                if (onDownloadListener != null) {
                    onDownloadListener.onProgress(progress, speed, currentLength, totalLength);
                }
            }
        });
    }

    @Override
    public void startApp(Context context, String packageName) {
        // Shows a toast before launching and another one if launchApp returns false.
        if (TextUtils.isEmpty(packageName)) {
            ToastUtils.showShort(context, "包名为空");
            return;
        }
        ToastUtils.showShort(context, "即将打开应用...");
        boolean result = DownloadManager.getInstance().launchApp(context, packageName);
        if (!result) {
            ToastUtils.showShort(context, "该应用不存在！请稍后再试");
        }
    }

    @Override
    public int checkAppInstalled(Context context, String packageName) {
        // Maps the installed check to 1 for installed and 0 otherwise.
        return CommonUtils.isAppInstalled(context, packageName) ? 1 : 0;
    }
}
