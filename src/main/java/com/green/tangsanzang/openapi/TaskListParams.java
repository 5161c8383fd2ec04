/*
 * Plain holder for task list options. Fields left unset keep the Java defaults: null for the
 * strings and 0 for page and size.
 */
package com.green.tangsanzang.openapi;

/**
 * 任务列表请求参数，未设置的项不发送
 */
public class TaskListParams {
    public String type;
    public int page;
    public int size;
    public String extra;
}
