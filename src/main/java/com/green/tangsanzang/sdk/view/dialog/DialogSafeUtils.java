/*
 * Shows a dialog only while its Activity is alive; otherwise the call returns and the dialog is
 * never shown.
 */
package com.green.tangsanzang.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;

public class DialogSafeUtils {

    /**
     * 页面已关闭时不显示，避免 BadTokenException
     */
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }
}
