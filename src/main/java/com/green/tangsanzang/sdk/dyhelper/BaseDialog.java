/*
 * A Dialog base that keeps its owning Activity and resolves view, layout and drawable ids by
 * resource name through RUtils, so subclasses can look up resources by string. Both constructors
 * turn off dismissal on touches outside the window.
 */
package com.green.tangsanzang.sdk.dyhelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import com.green.tangsanzang.sdk.utis.RUtils;

public class BaseDialog extends Dialog {
    private Activity activity;

    public BaseDialog(Activity context) {
        // This constructor has no theme argument, so it resolves the theme from the style named
        // dyDialogStyle.
        super(context, RUtils.getStyleId(context, "dyDialogStyle"));
        this.activity = context;
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        setCanceledOnTouchOutside(false);
    }

    public <T extends View> T findViewById(String id) {
        return findViewById(RUtils.getId(getContext(), id));
    }

    public int findDrawableId(String drawableName) {
        return RUtils.getDrawableId(getContext(), drawableName);
    }

    public int findLayoutId(String layoutName) {
        return RUtils.getLayoutId(getContext(), layoutName);
    }

    public Activity getActivity() {
        return activity;
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}
