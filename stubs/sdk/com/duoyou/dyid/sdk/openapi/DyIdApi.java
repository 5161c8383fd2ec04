// Stand-in for the device-id and risk service (no registry serves it). The service's verdict for
// this device is the one static field deviceVerdict: 200 (pass) unless a test's or a run's own
// call sets another.
package com.duoyou.dyid.sdk.openapi;

import android.content.Context;

public class DyIdApi {
    public static int deviceVerdict = 200;

    private static final DyIdApi API = new DyIdApi();
    private String appId;
    private String apiKey;
    private String oaid;

    public static DyIdApi getApi() {
        return API;
    }

    public void init(Context context, String appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
    }

    public void setOAID(Context context, String oaid) {
        this.oaid = oaid;
    }

    public void checkRisk(OnRiskCallback callback) {
        callback.onRiskCallback(200, deviceVerdict);
    }
}
