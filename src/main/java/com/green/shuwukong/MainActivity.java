/*
 * Entry screen that checks three runtime permissions, then picks a user ID and opens the ad SDK's
 * task list before finishing itself. Control runs from onCreate to requestPermissions; if all are
 * already granted initDataAfterPermissions runs at once, otherwise it runs from
 * onRequestPermissionsResult unless a denial dialog was shown. Without a stored or usable device
 * ID the list opens anonymously, and the SDK's need-login callback drives a phone login that
 * stores the new ID and recreates the list activity.
 */
package com.green.shuwukong;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dl.yyy.R;
import com.green.shuwukong.api.MiniAppApi;
import com.green.shuwukong.login.LoginWithPhoneDialog;
import com.green.shuwukong.login.OnLoginCallback;
import com.green.shuwukong.utils.CommonUtils;
import com.green.shuwukong.utils.LocalStorageUtils;
import com.green.shuwukong.utils.PathUtils;
import com.green.shuwukong.utils.SPManager;
import com.green.shuwukong.utils.ToastUtils;
import com.green.shuwukong.utils.umeng.EventUtils;
import com.green.shuwukong.utils.wechat.WXUserInfo;
import com.green.shuwukong.utils.wechat.WeChatApi;
import com.green.tangsanzang.openapi.CustomConfig;
import com.green.tangsanzang.openapi.DyAdApi;
import com.green.tangsanzang.openapi.OnNeedLoginCallback;
import com.green.tangsanzang.sdk.view.dialog.MyAlertDialog;

public class MainActivity extends AppCompatActivity {

    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title bar colour and title are set on the shared SDK instance before any list is opened,
        // so they apply to the list launched later.
        DyAdApi.getDyAdApi()
                .setTitleBarColor(R.color.colorYellow)
                .setTitle(getResources().getString(R.string.app_name));
        // Static SDK flags; they stay set for the rest of the process.
        CustomConfig.isHideMainBack = false;
        CustomConfig.isApp = true;
        requestPermissions();
        if (!TextUtils.isEmpty("")){
            DyAdApi.getDyAdApi().setRightText("分享好友", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object appIdPkg = v.getTag();
                    if (appIdPkg!=null){
                        ShareActivity.launch(MainActivity.this,appIdPkg.toString());
                    }
                    EventUtils.onEvent(getApplicationContext(),"share_to_friend");
                }
            });
        }
    }

    private void requestPermissions() {
        try {
            boolean needReq = false;
            // One missing permission is enough for the whole array to be requested.
            for (String pm : permissions) {
                if (ActivityCompat.checkSelfPermission(this, pm) != PackageManager.PERMISSION_GRANTED) {
                    needReq = true;
                    break;
                }
            }
            if (needReq) {
                // Request code 0; onRequestPermissionsResult does not check the code, so any
                // permission result in this activity reaches it.
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                initDataAfterPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Tracks whether any denial dialog is up; if so, initialisation is skipped here and
            // the dialog's button ends the flow instead.
            boolean deniedDialogShown = false;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    // Permissions are matched by name, not position, so a denied
                    // READ_EXTERNAL_STORAGE alone shows no dialog and initialisation still runs.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                            builder.setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励");
                            builder.setOnPositiveListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A denied storage write finishes every tracked activity via
                                    // AdApp.exit().
                                    AdApp.exit();
                                }
                            });
                            builder.show();
                            deniedDialogShown = true;
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                            builder.setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励");
                            builder.setOnPositiveListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A denied phone-state permission only finishes this activity;
                                    // if both are denied, two dialogs are shown.
                                    finish();
                                }
                            });
                            builder.show();
                            deniedDialogShown = true;
                        }
                    }
                }
            }
            if (!deniedDialogShown){
                initDataAfterPermissions();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 当授予APP所需权限后，执行初始化和聚合广告SDK方法
     */
    private void initDataAfterPermissions() {
        // Called on each path that reaches here, so paths are configured before the list opens.
        PathUtils.initPathConfig(getApplication());
        MiniAppApi.isUpdateShow = false;
        // The stored ID wins; the Android ID is only a fallback when nothing is saved.
        String userId = SPManager.getValue(SPManager.USER_ID,"");
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtils.getAndroidId(this);
        }
        // An ID starting with six zeros, e.g. 0000000000000000, is treated as unusable and takes
        // the anonymous branch; otherwise it is saved so later starts reuse it.
        if (!TextUtils.isEmpty(userId)&& !userId.startsWith("000000")){
            SPManager.putValue(SPManager.USER_ID,userId);
            DyAdApi.getDyAdApi().jumpAdList(this, userId,0);
            // This screen only routes, so it finishes right after handing off to the list.
            finish();
        }else {
            // Opened with an empty user ID; the callback registered next is what supplies a user
            // ID later.
            DyAdApi.getDyAdApi().jumpAdList(this, "",0);
            /**
             * 建议在此设置登录回调监听
             */
            DyAdApi.getDyAdApi().setOnNeedLoginCallback(new OnNeedLoginCallback() {
                @Override
                public void onNeedLoginCallback(Activity activity) {
                    LoginWithPhoneDialog.launch(activity, new OnLoginCallback() {
                        @Override
                        public void onLoginSuccess(String userId) {
                            SPManager.putValue(SPManager.USER_ID,userId);
                            DyAdApi.getDyAdApi().setUserId(userId);
                            // The activity the SDK passed in is rebuilt after the ID has been
                            // stored and set on the SDK.
                            activity.recreate();
                        }
                    });
                }
            });
            finish();
        }
    }

    /**
     * 如果用户没有进去广告列表，就使用微信登录方式跳转广告列表
     */
    private void jumpAdList() {

        String userId = LocalStorageUtils.getAccessToken();

        if (!TextUtils.isEmpty(userId)) {
            if (TextUtils.isEmpty("")) {
                DyAdApi.getDyAdApi().jumpAdList(MainActivity.this, userId,0);
            } else {
                DyAdApi.getDyAdApi().jumpAdList(MainActivity.this, userId,1);
            }
        } else {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            builder.setMessage("您当前还没有登录？请先登录");
            builder.setOnPositiveListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeChatApi.newInstance().getWeChatInfo(getApplicationContext(), new WeChatApi.OnWeiXinCallback() {
                                @Override
                                public void onWeiXinSuccess(WXUserInfo wxUserInfo) {
                                    LocalStorageUtils.saveAccessToken(wxUserInfo.getOpenid());
                                    DyAdApi.getDyAdApi().jumpAdList(MainActivity.this, wxUserInfo.getOpenid(),0);
                                    finish();
                                }
                                @Override
                                public void onWeiXinFailure(int code, String msg) {
                                    ToastUtils.showShort(code, msg);
                                }
                            });
                        }
                    })
                    .setOnNegativeListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets this be started from a non-activity context such as the Application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
