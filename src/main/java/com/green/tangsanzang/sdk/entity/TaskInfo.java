package com.green.tangsanzang.sdk.entity;

/**
 * 推荐任务
 */
public class TaskInfo {
}
