/*
 * Runs the login choice: a bottom sheet that cannot be cancelled offers WeChat or phone login.
 * Phone login runs one-tap carrier verification, and its tokens are traded for the phone number.
 * On success, either path stores the id and nickname in UserInfo, launches MainActivity and
 * finishes the calling activity. Phone-path failures call showBottomSheetDialog again, so the user
 * goes back to choosing a method. If the user cancels verification or picks another login, nothing
 * here reopens the sheet.
 */
package com.green.shuwukong.login;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dl.yyy.R;
import com.duoyou.mobhelper.openapi.DyMobApi;
import com.duoyou.mobhelper.openapi.DyMobVerifyResult;
import com.duoyou.mobhelper.openapi.OnPhoneCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.green.shuwukong.MainActivity;
import com.green.shuwukong.entity.UserInfo;
import com.green.shuwukong.utils.ToastUtils;
import com.green.shuwukong.utils.wechat.WXUserInfo;
import com.green.shuwukong.utils.wechat.WeChatApi;
import com.mob.MobSDK;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

public class LoginHelper {

    public static void showBottomSheetDialog(Activity activity) {
        // Reports privacy-policy consent as granted to the SDK before the verification calls that
        // verify makes.
        MobSDK.submitPolicyGrantResult(true, null);
        //初始化BottomSheetDialog
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        //设置布局
        View view = LayoutInflater.from(activity).inflate(R.layout.login_bottom_sheet_dialog, null);
        // The views are found in the inflated layout, because the sheet's content is not set until
        // further down.
        TextView wxLoginTv = view.findViewById(R.id.wx_login_tv);
        TextView phoneLoginTv = view.findViewById(R.id.phone_login_tv);

        wxLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatApi.newInstance().getWeChatInfo(activity, new WeChatApi.OnWeiXinCallback() {
                    @Override
                    public void onWeiXinSuccess(WXUserInfo userInfo) {
                        // The sheet closes only on WeChat success; on failure it stays open so the
                        // user can try again.
                        bottomSheetDialog.dismiss();
                        String openId = userInfo.getOpenid();
                        ToastUtils.showShort("登录成功");
                        // The WeChat openid becomes the stored user id, which is enough for
                        // isLogin to return true.
                        UserInfo.getInstance().setUserId(userInfo.getOpenid());
                        UserInfo.getInstance().setNickname(userInfo.getNickname());
                        Log.i("json", "openId = " + openId);
                        MainActivity.launch(activity);
                        activity.finish();
                    }

                    @Override
                    public void onWeiXinFailure(int code, String msg) {
                        ToastUtils.showShort(code, msg);
                    }
                });
            }
        });
        phoneLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before verification starts; the failure paths in verify
                // show a new one.
                bottomSheetDialog.dismiss();
                verify(activity);
            }
        });
        bottomSheetDialog.setContentView(view);
        // With both outside touches and back presses blocked, the sheet can only close through one
        // of the two login paths.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }

    public static void verify(Activity activity) {
        // Shows the authorization page as a bottom-aligned dialog of 280 by 300, in whatever units
        // the SDK uses for these sizes, with its close icon hidden.
        UiSettings.Builder builder = new UiSettings.Builder()
                .setNavCloseImgHidden(true)
                .setDialogTheme(true)
                .setDialogAlignBottom(true)
                .setDialogWidth(280)
                .setDialogHeight(300);
        UiSettings settings = builder.build();
        SecVerify.setUiSettings(settings);
        // Makes the SDK close its authorization page by itself when the user picks another login
        // method.
        SecVerify.otherLoginAutoFinishOAuthPage(true);

        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {

            }

            @Override
            public void onUserCanceled() {

            }

            @Override
            public void onComplete(VerifyResult data) {
                // 将运营商代码与token交给取号接口换取手机号
                DyMobVerifyResult info = new DyMobVerifyResult();
                // The operator, opToken and token from verification are all copied, because the
                // phone-number lookup needs them together.
                info.setOperator(data.getOperator());
                info.setOpToken(data.getOpToken());
                info.setToken(data.getToken());
                Log.i("json", "operator = " + data.getOperator());

                DyMobApi.getPhoneNum(activity, info, new OnPhoneCallback() {
                    @Override
                    public void onSuccess(String phone) {
                        ToastUtils.showShort("登录成功");
                        // The phone number serves as both the user id and the nickname.
                        UserInfo.getInstance().setUserId(phone);
                        UserInfo.getInstance().setNickname(phone);
                        MainActivity.launch(activity);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtils.showShort(code, message);
                        // If the number lookup fails, the user returns to the choice sheet after
                        // the error toast.
                        showBottomSheetDialog(activity);
                    }
                });

            }

            @Override
            public void onFailure(VerifyException e) {
                int code = e.getCode();
                String msg = e.getMessage();
                Throwable cause = e.getCause();
                // A cause message, when present, is shown in a long toast; otherwise the SDK code
                // and message go to a short toast.
                if (cause != null) {
                    ToastUtils.showLong(cause.getMessage());
                } else {
                    ToastUtils.showShort(code, msg);
                }
                // Every verification failure reopens the choice sheet, whichever toast was shown.
                showBottomSheetDialog(activity);
            }
        });
    }
}
