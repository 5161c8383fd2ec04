package com.green.tangsanzang.openapi;

/**
 * 进程内的页面配置
 */
public class CustomConfig {
    /**
     * true：隐藏任务列表页的返回按钮
     */
    public static boolean isHideMainBack;
    /**
     * true：由宿主APP接入
     */
    public static boolean isApp;
}
