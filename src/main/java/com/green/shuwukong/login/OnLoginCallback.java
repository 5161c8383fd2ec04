package com.green.shuwukong.login;

/**
 * Receives the phone number the user logged in with, after LoginWithPhoneDialog has closed
 * itself.
 */
public interface OnLoginCallback {

    void onLoginSuccess(String phoneNum);

}
