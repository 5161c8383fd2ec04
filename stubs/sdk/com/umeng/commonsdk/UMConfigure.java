// Stand-in for the analytics SDK's set-up (no registry serves it): it keeps what it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;

    /**
     * deviceType and pushSecret are ignored here, unlike the real init.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        Log.i("UMLog", "init appkey=" + appKey + " channel=" + channel);
    }
}
