// Stand-in for the carrier login helper's callback (no registry serves it).
package com.duoyou.mobhelper.openapi;

public interface OnPhoneCallback {
    void onSuccess(String phone);

    void onFailure(int code, String message);
}
