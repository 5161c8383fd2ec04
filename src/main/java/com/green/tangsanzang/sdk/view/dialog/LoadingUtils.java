/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses and clears
 * the old one. hideLoading is safe to call at any time, even when nothing is shown.
 */
package com.green.tangsanzang.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.dl.yyy.R;

/**
 * 全局唯一的加载框
 */
public class LoadingUtils {
    private static Dialog loadingDialog;

    public static void showLoading(Activity activity) {
        hideLoading();
        loadingDialog = new Dialog(activity, R.style.DyDialogStyle);
        loadingDialog.setContentView(new ProgressBar(activity));
        // Not cancelable, so it stays until hideLoading runs.
        loadingDialog.setCancelable(false);
        DialogSafeUtils.showDialogSafely(activity, loadingDialog);
    }

    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // Dismiss can throw once the dialog's window is gone; the error is caught so the
                // field is still cleared.
                e.printStackTrace();
            }
        }
        // Cleared even when the dialog never showed, so the static field stops holding the
        // Activity's dialog.
        loadingDialog = null;
    }
}
