/*
 * Receives the intents the WeChat SDK sends back, on first launch and again through onNewIntent,
 * and hands each one to handleIntent with this activity as the handler. Requests are ignored, and
 * responses are passed to WeChatApi.onAuthResp. Every path ends in finish().
 */
package com.dl.yyy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.green.shuwukong.utils.wechat.WeChatApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面，微信要求位于 <manifest package>.wxapi
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An IWXAPI is built for each intent with WeChatApi.APP_ID. If the SDK cannot handle the
        // intent, neither onReq nor onResp will run, so the activity closes at once instead of
        // staying open.
        if (!WXAPIFactory.createWXAPI(this, WeChatApi.APP_ID, false).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // This runs before finish(), so any pending WeChatApi callback has already been taken when
        // the activity goes away.
        WeChatApi.onAuthResp(resp);
        finish();
    }
}
