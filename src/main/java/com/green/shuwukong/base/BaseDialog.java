/*
 * Dialog base that keeps the Activity that opened it and offers Activity-style helpers (finish,
 * getResources, getApplicationContext), so screen code can run inside a dialog. Both constructors
 * stop touches outside the dialog from cancelling it. The helpers find views, drawables and
 * layouts by resource name at runtime through RUtils.
 */
package com.green.shuwukong.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.dl.yyy.R;
import com.green.tangsanzang.sdk.utis.RUtils;

public class BaseDialog extends Dialog {
    /**
     * 90 * 1000 ms is a 90-second span, paired with a one-second tick in COUNT_DOWN_INTERVAL.
     */
    public static final long MILLIS_IN_FUTURE = 90 * 1000L;
    public static final long COUNT_DOWN_INTERVAL = 1000L;

    private Activity activity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.DyDialogStyle);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }

    /**
     * The result is cast to whatever T the caller assigns it to, so a wrong view type throws
     * ClassCastException at the call site.
     */
    public <T extends View> T findId(String id) {
        return findViewById(RUtils.getId(getContext(), id));
    }

    public int findDrawableId(String name) {
        return RUtils.getDrawableId(getContext(), name);
    }

    public int findLayoutId(String name) {
        return RUtils.getLayoutId(getContext(), name);
    }

    public Activity getActivity() {
        return activity;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Returns the dialog's own context, not the application context.
     */
    public Context getApplicationContext() {
        return getContext();
    }

    /**
     * Only dismisses the dialog; the stored activity is left running.
     */
    public void finish() {
        dismiss();
    }
}
