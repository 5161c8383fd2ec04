// Stand-in for the OAID helper library (no registry serves it): the OAID is derived from the
// device's ANDROID_ID, the pseudo id from android.os.Build fields.
package com.duoyou.api.oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            getter.onOAIDGetError(new IllegalStateException("device has no ANDROID_ID"));
            return;
        }
        getter.onOAIDGetComplete(uuidOf("oaid:" + androidId));
    }

    public static String getPseudoID() {
        return uuidOf(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT);
    }

    private static String uuidOf(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
