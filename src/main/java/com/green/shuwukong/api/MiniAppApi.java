/*
 * Sends three HTTP requests through OkRequest: an upgrade check that can show an UpdateDialog, a
 * request for an SMS code, and a login with that code. Responses arrive asynchronously through
 * OkHttpCallback. update parses its own response, while the two SMS methods pass the caller's
 * callback straight to OkRequest. The static isUpdateShow flag makes update return without any
 * request once a dialog has been shown in this process. Both SMS methods add a sign built from
 * media_id and the OpenApi app key.
 */
package com.green.shuwukong.api;

import android.app.Activity;
import android.util.Log;

import com.green.shuwukong.update.UpdateDialog;
import com.green.shuwukong.update.UpdateInfo;
import com.green.shuwukong.utils.http.okhttp.OkHttpCallback;
import com.green.shuwukong.utils.http.okhttp.OkRequest;
import com.green.tangsanzang.sdk.http.HttpUrl;
import com.green.tangsanzang.sdk.utis.JSONUtils;
import com.green.tangsanzang.sdk.utis.OpenApi;
import com.green.tangsanzang.sdk.utis.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiniAppApi {

    /**
     * Only set to true, when the update dialog is shown; this class never clears it, so every
     * later update call returns at once.
     */
    public static boolean isUpdateShow;

    public static void update(Activity activity) {
        if (isUpdateShow) return;
        // Sent as the version parameter.
        final String version = "4.0";
        Map<String, String> params = new HashMap<>();
        params.put("media_id", "");
        params.put("version", version);
        String urlPath = "https://api.upgrade-host.example/index.php/score/upgrade";
        OkRequest.get(params, urlPath, new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("json", "result = " + result);
                // A response that fails isResponseOK is ignored: no dialog, no log beyond the line
                // above, and the flag stays false.
                if (JSONUtils.isResponseOK(result)) {
                    JSONObject data = JSONUtils.formatJSONObjectWithData(result);
                    UpdateInfo updateInfo = new UpdateInfo();
                    // optInt gives 0 when "update" is missing, so a reply without it shows
                    // nothing.
                    updateInfo.update = data.optInt("update");
                    updateInfo.downloadUrl = data.optString("download_url");
                    updateInfo.force = data.optInt("force");
                    updateInfo.remark = data.optString("remark");
                    updateInfo.version = data.optString("version");
                    // For example, update = 1 sets the flag and shows the dialog; update = 0
                    // leaves the flag false, so the next call checks again.
                    if (updateInfo.update == 1) {
                        isUpdateShow = true;
                        UpdateDialog updateDialog = new UpdateDialog(activity, updateInfo);
                        updateDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // A failure is only logged, so the flag stays false and a later call retries.
                Log.i("json", "update code = " + errCode + errMsg);
            }
        });
    }

    /**
     * 请求短信,获取验证码
     */
    public static void reqPhoneCode(String phoneNum, OkHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("media_id", OpenApi.getInstance().getAppId());
        // If signing throws, the stack trace is printed and the request is still posted without a
        // sign parameter.
        try {
            Map<String, String> signParams = new HashMap<>();
            // The signature covers media_id alone, not the mobile number.
            signParams.put("media_id", OpenApi.getInstance().getAppId());
            String sign = SignUtil.generateSignature(signParams, OpenApi.getInstance().getAppKey());
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's callback gets the raw response; nothing here stores the result.
        OkRequest.post(params, HttpUrl.MOBILE_SEND_SMS, callback);

    }

    /**
     * 短信登录
     */
    public static void loginWithPhone(String phoneNum, String verifyCode, OkHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("check_code", verifyCode);
        params.put("media_id", OpenApi.getInstance().getAppId());
        // Same as in reqPhoneCode: the sign covers only media_id, and a signing failure still
        // posts without sign.
        try {
            Map<String, String> signParams = new HashMap<>();
            signParams.put("media_id", OpenApi.getInstance().getAppId());
            String sign = SignUtil.generateSignature(signParams, OpenApi.getInstance().getAppKey());
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server's reply to the code check goes untouched to the caller.
        OkRequest.post(params, HttpUrl.MOBILE_CHECK_CODE, callback);
    }

}
