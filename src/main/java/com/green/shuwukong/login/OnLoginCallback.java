package com.green.shuwukong.login;

/**
 * Receives the phone number the user logged in with, after LPA has closed itself.
 */
public interface OnLoginCallback {

    void onLoginSuccess(String phoneNum);

}
