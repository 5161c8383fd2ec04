/*
 * Shows a blocking device-check screen with an error code and message, and exits the app from it.
 * riskControl asks the device-ID SDK for a risk verdict and, on a rejected state, finishes the
 * caller and opens this screen. Because AdApp does not track this class, AdApp.exit() in onCreate
 * closes every other activity while this one stays.
 */
package com.green.shuwukong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dl.yyy.R;
import com.duoyou.dyid.sdk.openapi.DyIdApi;
import com.duoyou.dyid.sdk.openapi.OnRiskCallback;
import com.green.shuwukong.utils.CommonUtils;

public class CheckActivity extends AppCompatActivity {
    private TextView kefuTv;
    private TextView deviceProblemTv;
    private String errorCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_layout);
        initView();
        initData();
        AdApp.exit();
    }

    public void initView(){
        kefuTv = findViewById(R.id.kefu_tv);
        deviceProblemTv = findViewById(R.id.device_problem_tv);
        // Both extras may be absent; a missing code is printed as (null).
        errorCode = getIntent().getStringExtra("errorCode");
        String message = getIntent().getStringExtra("message");
        if (TextUtils.isEmpty(message)){
            message = "设备异常";
        }
        deviceProblemTv.setText("("+errorCode+")"+message);
    }

    public void initData(){
        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startQQKeFuCRM(CheckActivity.this);
            }
        });
    }

    public static void riskControl(Activity context) {
        DyIdApi.getApi().checkRisk(new OnRiskCallback() {
            @Override
            public void onRiskCallback(int viewType, int appState) {
                // Only a viewType of 200 is acted on; appState 200 or 100 passes, while any other
                // state, e.g. 403, finishes the caller and launches this screen with code "403"
                // and no message.
                if (viewType == 200){
                    if (appState != 200 && appState != 100) {
                        if (!TextUtils.isEmpty("")&&appState == 503){
                            return;
                        }
                        context.finish();
                        CheckActivity.launch(context,appState+"",null);
                    }
                }
            }
        });
    }

    public static void launch(Context context,String code,String message) {
        Intent intent = new Intent(context,CheckActivity.class);
        intent.putExtra("errorCode",code);
        intent.putExtra("message",message);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 屏蔽返回键并退出APP
     */
    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen cannot be dismissed normally; it exits the
        // tracked activities and then itself.
        killAppProcess();
    }

    /**
     * 关闭所有页面并退出应用
     */
    public void killAppProcess() {
        AdApp.exit();
        finish();
    }
}
