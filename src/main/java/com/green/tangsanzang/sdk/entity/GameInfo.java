/*
 * A Serializable set of public strings describing a playable game, so it can travel as an Intent
 * extra; any field may be null.
 */
package com.green.tangsanzang.sdk.entity;

import java.io.Serializable;

/**
 * 小程序式试玩的游戏信息，随 Intent 传递
 */
public class GameInfo implements Serializable {
    public String gameId;
    public String playUrl;
    public String gameIcon;
    public String gameName;
    public String downloadUrl;
    /**
     * 任务参数签名
     */
    public String taskParams;
}
