// Stand-in for the device-id and risk service's callback (no registry serves it).
package com.duoyou.dyid.sdk.openapi;

public interface OnRiskCallback {
    void onRiskCallback(int viewType, int appState);
}
