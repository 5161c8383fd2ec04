/*
 * Holds the openid and nickname taken from a userinfo JSON object. Missing keys become empty
 * strings through optString.
 */
package com.green.shuwukong.utils.wechat;

import org.json.JSONObject;

/**
 * 微信 sns/userinfo 返回的用户信息
 */
public class WXUserInfo {
    private final String openid;
    private final String nickname;

    WXUserInfo(JSONObject json) {
        openid = json.optString("openid");
        nickname = json.optString("nickname");
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }
}
