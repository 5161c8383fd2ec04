/*
 * Lazily created singleton holding the logged-in user's id and nickname. Each setter writes
 * through to SPManager, and each getter reloads from it while the in-memory copy is empty. Being
 * logged in means only that the user id is non-empty.
 */
package com.green.shuwukong.entity;

import android.text.TextUtils;

import com.green.shuwukong.utils.SPManager;

public class UserInfo {
    public static UserInfo instance;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    private String userId;
    private String nickname;

    public String getUserId() {
        // An empty value counts as unloaded, so a stored empty id is read again from SPManager on
        // every call.
        if (TextUtils.isEmpty(userId)) {
            userId = SPManager.getValue(SPManager.USER_ID, "");
        }
        return userId;
    }

    public void setUserId(String id) {
        SPManager.putValue(SPManager.USER_ID, id);
        this.userId = id;
    }

    public void setNickname(String name) {
        SPManager.putValue(SPManager.NICKNAME, name);
        this.nickname = name;
    }

    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            nickname = SPManager.getValue(SPManager.NICKNAME, "");
        }
        return nickname;
    }

    public boolean isLogin() {
        // For example, after setUserId("") this returns false, while any non-empty id returns
        // true.
        return !TextUtils.isEmpty(getUserId());
    }


}
