// Stand-in for the carrier one-tap login SDK, a sign-in service (no registry serves it). It reads
// the device's SIM through TelephonyManager: with a ready SIM it completes with the SIM's operator
// and tokens that carry the line number; without one it fails.
package com.mob.secverify;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SecVerify {
    private static UiSettings uiSettings;
    private static boolean autoFinishOAuthPage;

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void otherLoginAutoFinishOAuthPage(boolean autoFinish) {
        autoFinishOAuthPage = autoFinish;
    }

    /**
     * No authorization page is ever shown, so onOtherLogin and onUserCanceled are never called,
     * unlike the real SDK, where the user can cancel or choose another login.
     */
    public static void verify(VerifyCallback callback) {
        String number;
        String operator;
        try {
            // The app's own Application, as SDKs that start themselves without an init call find it.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                callback.onFailure(new VerifyException(6119140, "未检测到可用的SIM卡"));
                return;
            }
            operator = tm.getSimOperator();
            number = tm.getLine1Number();
        } catch (Exception e) {
            callback.onFailure(new VerifyException(6119150, "无法读取SIM卡信息：" + e));
            return;
        }
        String token = number == null ? "" : Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        callback.onComplete(new VerifyResult(operator, UUID.randomUUID().toString(), token));
    }
}
