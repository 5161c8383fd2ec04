/*
 * Alert dialog with a message and up to two buttons, set up through the nested Builder. The
 * Builder collects texts and listeners, and its show method constructs the dialog. The dialog
 * keeps the Builder and reads its fields in onCreate, which runs on first show. Each click runs
 * the listener, if any, and then dismisses.
 */
package com.green.tangsanzang.sdk.view.dialog;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dl.yyy.R;

/**
 * 提示框：一条消息，确定和取消按钮；按钮先执行监听（如有），再关闭弹窗
 */
public class MyAlertDialog extends Dialog {
    /**
     * Read once in onCreate, so Builder changes made after show do not reach this dialog.
     */
    private final Builder builder;

    private MyAlertDialog(Builder builder) {
        super(builder.context, R.style.DyDialogStyle);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_alert_dialog);
        // Back presses and outside touches cannot close it; only the buttons dismiss it.
        setCancelable(false);
        ((TextView) findViewById(R.id.dy_message_tv)).setText(builder.message);
        initButton(findViewById(R.id.dy_positive_tv), builder.positiveText, builder.positiveListener);
        initButton(findViewById(R.id.dy_negative_tv), builder.negativeText, builder.negativeListener);
    }

    private void initButton(TextView button, String text, View.OnClickListener listener) {
        // With null text the button keeps the visibility the layout gives it and gets no click
        // handler.
        if (text == null) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismissing after the listener lets the listener run while the dialog is still
            // showing.
            dismiss();
        });
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Null text leaves this button unset, even when a listener is given.
         */
        public Builder setOnPositiveListener(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setOnNegativeListener(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public MyAlertDialog show() {
            MyAlertDialog dialog = new MyAlertDialog(this);
            // Shown directly, without the alive-Activity check in DialogSafeUtils, so the context
            // must be a running Activity.
            dialog.show();
            return dialog;
        }
    }
}
