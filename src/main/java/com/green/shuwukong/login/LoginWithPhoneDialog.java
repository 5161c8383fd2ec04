/*
 * Runs the phone login flow in a dialog that cannot be cancelled. It has a phone field and an SMS
 * code field, a button that requests a code and then shows a countdown, and a play button that
 * validates both fields, checks the agreement box and sends the login. Both requests go through
 * MiniAppApi and keep a loading overlay up until their OkHttpCallback answers. The TimeCount timer
 * is shared with the dismiss() override, so every way of closing the dialog stops the countdown.
 * Focus listeners and text watchers together decide when each clear icon and the blue focus
 * styling show.
 */
package com.green.shuwukong.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.green.shuwukong.api.MiniAppApi;
import com.green.shuwukong.base.BaseDialog;
import com.green.tangsanzang.sdk.view.dialog.LoadingUtils;
import com.green.tangsanzang.sdk.utis.RUtils;
import com.green.shuwukong.utils.ToastUtils;
import com.green.shuwukong.utils.http.okhttp.OkHttpCallback;
import com.green.tangsanzang.sdk.WebViewActivity;
import com.green.tangsanzang.sdk.utis.JSONUtils;
import com.green.tangsanzang.sdk.view.dialog.MyAlertDialog;

/**
 * Phone number plus SMS code login dialog. On success it closes and hands the phone number to
 * OnLoginCallback.
 */
public class LoginWithPhoneDialog extends BaseDialog {
    private static final String TAG = "LoginWithPhoneActivity";
    private TextView quickRegisterTv, timeCountTv, getVerifyCodeTv, protocolTv, passwordLoginTv, playGameTv;
    private ImageView backIv, arrowDownIv;
    private EditText telephoneEt, verifyCodeEt;
    private View line, accountLineV, pwdLineV, quickPlayGameLayout;
    private ImageView clearPhoneNumIv, clearVerifyCodeIv, accountIconIv, pwdIconIv;
    private CheckBox agreeCk;
    private ListView listView;

    /**
     * This is created in initView, which onCreate calls. onSuccess of the code request starts it,
     * and dismiss() cancels it.
     */
    private TimeCount timeCount;

    /**
     * This may be null. login() checks it before reporting success.
     */
    private OnLoginCallback onLoginCallback;

    public LoginWithPhoneDialog(Activity activity, OnLoginCallback onLoginCallback) {
        super(activity);
        this.onLoginCallback = onLoginCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view in initView are looked up by resource name, not through R, so
        // these strings must match the names in the layout.
        setContentView(findLayoutId("dy_login_with_telephone_activity"));
        // The back key cannot close it either, and BaseDialog blocks outside touches. Only
        // dismiss() closes it.
        setCancelable(false);
        initView();
    }

    private void initView() {
        quickRegisterTv = findId("quick_register_tv");
        telephoneEt = findId("telephone_et");
        verifyCodeEt = findId("verify_code_et");
        timeCountTv = findId("time_count_tv");
        getVerifyCodeTv = findId("get_tel_verify_code_tv");
        playGameTv = findId("play_game_tv");
        passwordLoginTv = findId("account_login_tv");
        clearPhoneNumIv = findId("clear_telephone_iv");
        clearVerifyCodeIv = findId("clear_verify_code_iv");
        quickPlayGameLayout = findId("quick_play_game_layout");
        accountIconIv = findId("account_iv");
        accountLineV = findId("account_bottom_line");
        pwdIconIv = findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");
        protocolTv = findId("protocal_tv");
        agreeCk = findId("agreen_protrocal_ck");
        arrowDownIv = findId("arrow_down_iv");
        line = findId("vertical_line");
        listView = findId("list_view");
        backIv = findId("back_iv");

        // One timer per dialog. It is started only after a successful code request.
        timeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);

        // This validates the raw text and, only if it passes, sends the code request. The
        // countdown itself starts later, in reqMobileVerifyCode's success branch.
        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed here, unlike in reqLoginWithPhone, so surrounding spaces make the
                // length check fail.
                final String tel = telephoneEt.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtils.showShort("请输入手机号码！");
                    return;
                }
                // Only the leading "1" and a length of exactly 11 are checked. The other
                // characters are not.
                if (tel.startsWith("1") && tel.length() == 11) {
                    // For example, "1" followed by ten more characters passes. A number written
                    // with a country prefix fails on the first character.
                    reqMobileVerifyCode(tel);
                } else {
                    ToastUtils.showShort("请输入正确的手机号码！");
                }
            }
        });

        // All checks for login happen in reqLoginWithPhone, so this listener only forwards the
        // click.
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqLoginWithPhone();
            }
        });

        clearVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the code field's watcher with length 0, which hides
                // this clear icon again.
                verifyCodeEt.setText("");
            }
        });
        clearPhoneNumIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the code field, the empty text makes the phone watcher hide this icon.
                telephoneEt.setText("");
            }
        });

        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity.launch opens the page through jumpTaskDetail with isFinish
                // false. That page adds the common parameters and the signature to the address
                // before loading it.
                WebViewActivity.launch(getActivity(),
                        "https://protocol-host.example/html/xieyi/");

            }
        });
        telephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field is focused and non-empty. The text
                // watcher below applies the same rule while typing.
                if (!hasFocus) {
                    clearPhoneNumIv.setVisibility(View.GONE);
                } else {
                    if (telephoneEt.getText().length() > 0) {
                        clearPhoneNumIv.setVisibility(View.VISIBLE);
                    }
                }
                // While focused, the icon switches to its selected drawable and the underline
                // turns theme blue. Otherwise both return to grey.
                if (hasFocus) {
                    // The drawable and colour ids are resolved by name through RUtils, the same
                    // way the layout is.
                    accountIconIv.setImageResource(RUtils.getDrawableId(getActivity(), "dy_sdk_phone_sel"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIconIv.setImageResource(RUtils.getDrawableId(getActivity(), "dy_sdk_phone_nor"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });
        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This follows the same clear-icon rule as the phone field's focus listener.
                if (!hasFocus) {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                } else {
                    if (verifyCodeEt.getText().length() > 0) {
                        clearVerifyCodeIv.setVisibility(View.VISIBLE);
                    }
                }

                // This follows the same icon and underline styling as the phone field, using the
                // verify-code drawables.
                if (hasFocus) {
                    pwdIconIv.setImageResource(RUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIconIv.setImageResource(RUtils.getDrawableId(getActivity(), "dy_sdk_verify_code_nor"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });
        telephoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hidden on empty text or lost focus, so the button never appears for an unfocused
                // field.
                if (s == null || s.length() <= 0 || !telephoneEt.hasFocus()) {
                    // Hiding it here also covers the clear-icon click, because setText("")
                    // triggers this watcher with empty text.
                    clearPhoneNumIv.setVisibility(View.GONE);
                } else {
                    clearPhoneNumIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as for the phone field, written as the positive case.
                if (s != null && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    // Because hasFocus() is checked, text that is set while the field is unfocused
                    // never shows the icon.
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Builds and shows a new dialog on every call. Nothing checks for one already showing.
     */
    public static void launch(Activity activity, OnLoginCallback callback) {
        // Each call has its own timer and callback, because both belong to the new instance.
        LoginWithPhoneDialog dialog = new LoginWithPhoneDialog(activity, callback);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Cancelling first stops onTick and onFinish from updating the views after the dialog has
        // closed. login() reaches this on success.
        timeCount.cancel();
        super.dismiss();
    }

    private void reqMobileVerifyCode(String telephone) {
        // The overlay is hidden in both callbacks. OkHttpCallback is documented to run on the main
        // thread, so the views and toasts can be used there directly.
        LoadingUtils.showLoading(getActivity());
        MiniAppApi.reqPhoneCode(telephone, new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.hideLoading();
                // The countdown starts only on an OK response. The server message is toasted
                // either way.
                if (JSONUtils.isResponseOK(result)) {
                    // Only a response that JSONUtils treats as OK hides the button. On any other
                    // answer, the user can ask for a new code at once.
                    timeCount.start();
                }
                ToastUtils.showShort(JSONUtils.getMessage(result));
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                LoadingUtils.hideLoading();
                // The transport error code and message are shown together, and the countdown is
                // not started.
                ToastUtils.showShort(errCode, errMsg);
            }
        });
    }

    /**
     * While ticking, it hides the get-code button and shows the remaining seconds. On finish it
     * restores the button, so no new code can be requested until then.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // The null check guards ticks that arrive before initView has assigned the views.
            if (getVerifyCodeTv != null) {
                // l is the remaining time in milliseconds. Integer division truncates, so 89 400
                // ms shows "89秒".
                String time = (l / 1000) + "秒";
                getVerifyCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(time);
            }
        }

        @Override
        public void onFinish() {
            if (getVerifyCodeTv != null) {
                // The label is reset to its default text each time the countdown ends, so it
                // always reads the same when it reappears.
                getVerifyCodeTv.setText("获取验证码");
                getVerifyCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails toasts its message and stops:
     * empty phone, then phone format, then empty code, then the agreement box.
     */
    private void reqLoginWithPhone() {
        // Trimmed, so stray spaces around the number are ignored here but not when requesting a
        // code.
        final String phoneNum = telephoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("请输入手机号码！");
            return;
        }
        // Same phone rule as the get-code button: it must start with "1" and be 11 characters
        // long.
        if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号码！");
            return;
        }
        // The code is only checked to be non-empty. Its length and characters are left for the
        // server to judge.
        final String verifyCode = verifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort("请输入短信验证码！");
            return;
        }
        // If the agreement is unchecked, confirming the alert ticks the box and continues with the
        // same phone and code. Cancelling does nothing.
        if (!agreeCk.isChecked()) {
            new MyAlertDialog.Builder(getActivity())
                    .setMessage("您尚未同意示例平台用户服务协议")
                    .setOnPositiveListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            agreeCk.setChecked(true);
                            login(phoneNum, verifyCode);
                        }
                    })
                    .setOnNegativeListener("取消", null)
                    .show();
        } else {
            // With the box already ticked, login starts directly and no alert is shown.
            login(phoneNum, verifyCode);
        }
    }

    /**
     * Only phoneNum is final, because the callback needs it to report success. verifyCode is only
     * sent.
     */
    private void login(final String phoneNum, String verifyCode) {
        LoadingUtils.showLoading(getActivity());
        MiniAppApi.loginWithPhone(phoneNum, verifyCode,
                new OkHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The overlay is hidden first on every outcome, so a failed login leaves
                        // the dialog usable for another try.
                        LoadingUtils.hideLoading();
                        if (JSONUtils.isResponseOK(result)) {
                            // Closes the dialog before reporting success. On a non-OK response the
                            // dialog stays open and shows the server message.
                            dismiss();
                            if (onLoginCallback != null) {
                                onLoginCallback.onLoginSuccess(phoneNum);
                            }
                        } else {
                            ToastUtils.showShort(JSONUtils.getMessage(result));
                        }
                        Log.i("json", "result 1111 =" + result);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        LoadingUtils.hideLoading();
                        // Network or HTTP failures keep the dialog open and show the code and
                        // message pair.
                        ToastUtils.showShort(errCode, errMsg);
                        Log.i("json", "result 1111 message =" + errMsg);
                    }
                });
    }

}
