/*
 * Runs WeChat login in two stages. getWeChatInfo asks the WeChat app for authorisation and parks
 * the caller's callback in a static field. WXEntryActivity later passes the result to onAuthResp,
 * which takes that callback and chains two GET requests through OkRequest: the code is exchanged
 * for a token, then the token and openid are exchanged for user info. JsonCallback turns WeChat
 * error bodies, parse errors and HTTP failures into onWeiXinFailure.
 */
package com.green.shuwukong.utils.wechat;

import android.content.Context;

import com.green.shuwukong.utils.http.okhttp.OkHttpCallback;
import com.green.shuwukong.utils.http.okhttp.OkRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权登录：向微信申请授权，WXEntryActivity 收到授权码后换取 openid 和昵称
 */
public class WeChatApi {
    public static final String APP_ID = "wx8d1c5a7e3b2f6094";
    private static final String APP_SECRET = "6c64a8c8b47e480a602f27a6e95881c0";
    private static final String OAUTH_URL = "https://api.weixin.qq.com/sns/";

    /**
     * Only one login can be in flight at a time. A second getWeChatInfo call replaces the earlier
     * callback, and the earlier one is never answered.
     */
    private static OnWeiXinCallback pendingCallback;

    public interface OnWeiXinCallback {
        void onWeiXinSuccess(WXUserInfo userInfo);

        void onWeiXinFailure(int code, String msg);
    }

    public static WeChatApi newInstance() {
        return new WeChatApi();
    }

    public void getWeChatInfo(Context context, OnWeiXinCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        // The check happens before registering or storing anything, so a failure here leaves
        // pendingCallback unchanged.
        if (!api.isWXAppInstalled()) {
            callback.onWeiXinFailure(-1, "您还没有安装微信");
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds. It is not compared against the response
        // anywhere in this code.
        req.state = String.valueOf(System.currentTimeMillis());
        // This is set before sendReq because the response arrives later through WXEntryActivity,
        // not as the result of this call.
        pendingCallback = callback;
        if (!api.sendReq(req)) {
            // It is cleared on failure so that a stray response cannot reach a caller that has
            // already been told about the failure.
            pendingCallback = null;
            callback.onWeiXinFailure(-2, "无法打开微信");
        }
    }

    /**
     * WXEntryActivity 把微信的授权结果交到这里
     */
    public static void onAuthResp(BaseResp resp) {
        // The callback is read and cleared before anything else, so each stored callback gets at
        // most one answer, even if WeChat delivers more than one response.
        OnWeiXinCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        // A cancelled or denied authorisation, or any response that is not a SendAuth.Resp, ends
        // here. If errStr is null, a default cancel message is used instead.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            callback.onWeiXinFailure(resp.errCode, resp.errStr == null ? "授权已取消" : resp.errStr);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", ((SendAuth.Resp) resp).code);
        params.put("grant_type", "authorization_code");
        // The code from the response is exchanged for a token. JsonCallback sends WeChat errors
        // and transport errors straight to the same callback.
        OkRequest.get(params, OAUTH_URL + "oauth2/access_token", new JsonCallback(callback) {
            @Override
            void onJson(JSONObject token) {
                Map<String, String> userParams = new HashMap<>();
                userParams.put("access_token", token.optString("access_token"));
                userParams.put("openid", token.optString("openid"));
                // The second request uses the token and openid from the first. Only its success
                // produces a WXUserInfo.
                OkRequest.get(userParams, OAUTH_URL + "userinfo", new JsonCallback(callback) {
                    @Override
                    void onJson(JSONObject user) {
                        callback.onWeiXinSuccess(new WXUserInfo(user));
                    }
                });
            }
        });
    }

    /**
     * 微信接口出错时返回 errcode 和 errmsg
     */
    private abstract static class JsonCallback implements OkHttpCallback {
        private final OnWeiXinCallback callback;

        JsonCallback(OnWeiXinCallback callback) {
            this.callback = callback;
        }

        abstract void onJson(JSONObject json);

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing errcode reads as 0, so a normal token or user body goes to onJson. For
                // example, errcode 123 with errmsg "bad" is reported as failure(123, "bad").
                if (json.optInt("errcode") != 0) {
                    callback.onWeiXinFailure(json.optInt("errcode"), json.optString("errmsg"));
                } else {
                    onJson(json);
                }
            } catch (Exception e) {
                // Bodies that are not valid JSON object text, and exceptions thrown inside onJson,
                // are reported with code -3.
                callback.onWeiXinFailure(-3, "微信返回无法解析");
            }
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            int code;
            try {
                // Codes from OkRequest are parsed back to numbers: "-1" becomes -1 and an HTTP
                // "502" becomes 502. Anything that is not numeric falls back to -1.
                code = Integer.parseInt(errCode);
            } catch (NumberFormatException e) {
                code = -1;
            }
            callback.onWeiXinFailure(code, errMsg);
        }
    }
}
