/*
 * Shows a game page by inheriting WebViewActivity's title bar, back handling and login check. It
 * overrides only the page address and the title, both of which come from the GameInfo stored as an
 * intent extra.
 */
package com.green.tangsanzang.sdk;

import android.app.Activity;
import android.content.Intent;

import com.green.tangsanzang.sdk.entity.GameInfo;
import com.green.tangsanzang.sdk.http.HttpUrl;

import java.util.Collections;

/**
 * 小程序式试玩：游戏页面，标题为游戏名，任务参数签名随地址传给页面
 */
public class PlayGameActivity extends WebViewActivity {

    public static void launch(Activity activity, GameInfo gameInfo) {
        Intent intent = new Intent(activity, PlayGameActivity.class);
        intent.putExtra("gameInfo", gameInfo);
        activity.startActivity(intent);
    }

    private GameInfo getGameInfo() {
        // Both overrides read this during the parent's onCreate. The activity must therefore be
        // started through launch(), which stores the extra.
        return (GameInfo) getIntent().getSerializableExtra("gameInfo");
    }

    @Override
    protected String getPageUrl() {
        GameInfo gameInfo = getGameInfo();
        // Unlike the parent's getPageUrl, this skips UrlUtils.getUrlWithParamsSign. Only
        // taskParams, under the key task_params, is added to playUrl.
        return HttpUrl.getUrlWithMap(gameInfo.playUrl, Collections.singletonMap("task_params", gameInfo.taskParams));
    }

    @Override
    protected String getPageTitle() {
        return getGameInfo().gameName;
    }
}
