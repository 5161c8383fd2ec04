/*
 * Initializes the analytics, ad, mob and device-ID SDKs once when the process starts, and keeps a
 * static list of live activities through lifecycle callbacks. Every activity whose class name
 * lacks CheckActivity is added on creation and removed on destruction, so exit() can finish them
 * all while the check screen stays open. On Android 10 and above it also fetches an OAID
 * asynchronously and hands it to the device-ID SDK.
 */
package com.green.shuwukong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.duoyou.api.oaid.DeviceID;
import com.duoyou.api.oaid.IGetter;
import com.duoyou.dyid.sdk.openapi.DyIdApi;
import com.duoyou.mobhelper.openapi.DyMobApi;
import com.green.shuwukong.utils.CommonUtils;
import com.green.shuwukong.utils.umeng.UmengUtils;
import com.green.tangsanzang.openapi.DyAdApi;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

public class AdApp extends Application {
    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static AdApp app;
    /**
     * Shared by the lifecycle callbacks and exit(); it holds strong references, so an entry is
     * released only when onActivityDestroyed removes it.
     */
    private static List<Activity> activityList=new ArrayList<>();
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        UmengUtils.init(this);
        String appId = CommonUtils.getAppMetaData(this, "dy-task-appId");
        String appKey = CommonUtils.getAppMetaData(this, "dy-task-appKey");
        String channel = CommonUtils.getAppMetaData(this, "dy-task-channel");
        // A value that is empty or still contains the text dy-task- is treated as unset, and the
        // ad SDK is started with empty credentials instead.
        if (TextUtils.isEmpty(appId)||appId.contains("dy-task-")){
            DyAdApi.getDyAdApi()
                    .init(this,"","","");
        }else {
            DyAdApi.getDyAdApi()
                    .init(this, appId, appKey, channel);
        }
        Log.i("json","mobsdk = "+MobSDK.getAppkey());
        DyMobApi.init(this,MobSDK.getAppkey(),MobSDK.getAppSecret());
        DyIdApi.getApi().init(this,"YOUR_DYID_APP_ID","YOUR_DYID_API_KEY");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i("json","getname = "+activity.getClass().getName());
                // Matched by name substring, so any class whose name contains CheckActivity is
                // also left out of the list.
                if (!activity.getClass().getName().contains("CheckActivity")){
                    activityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Same filter as on creation, so adds and removes stay symmetric.
                if (!activity.getClass().getName().contains("CheckActivity")){
                    activityList.remove(activity);
                }
            }
        });
        try {
            // The OAID lookup runs only on API 29 and above; the try block keeps a failure here
            // from stopping app start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getThirdOAIDDelay(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdApp getApp(){
        return app;
    }

    /**
     * Finishes every tracked activity; the catch logs any exception thrown during the loop instead
     * of letting it propagate.
     */
    public static void exit(){
        try {
            for (Activity activity:activityList){
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取第三方OAID并设置给DyIdApi
     * @param context
     */
    public void getThirdOAIDDelay(Context context){
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                Log.i("json","oaid third = "+oaid);
                // An empty or null result leaves the SDK without an OAID; failures reaching
                // onOAIDGetError are likewise ignored.
                if (TextUtils.isEmpty(oaid)){
                    return;
                }
                DyIdApi.getApi().setOAID(getApplicationContext(),oaid);
            }

            @Override
            public void onOAIDGetError(Exception e) {

            }
        });
    }
}
