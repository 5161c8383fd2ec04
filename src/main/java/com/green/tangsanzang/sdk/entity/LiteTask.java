/*
 * A plain holder for a task ID and a game ID. taskId is -1 until it is set.
 */
package com.green.tangsanzang.sdk.entity;

public class LiteTask {

    /**
     * 任务ID
     */
    public int taskId = -1;
    /**
     * 游戏ID
     */
    public String gameId;
}
