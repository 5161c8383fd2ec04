/*
 * Turns a request Throwable into the code and message that HttpCallback reports. Only an xUtils
 * HttpException supplies its own error code. Null or any other throwable gets code -100, and null
 * also gets a fixed message.
 */
package com.green.tangsanzang.sdk.http;

import org.xutils.ex.HttpException;

public class HttpExceptionUtils {

    public static String getExMessage(Throwable e) {
        if (e == null) {
            return "其他错误";
        } else if (e instanceof HttpException) {
            return e.getMessage();
        } else {
            return e.getMessage();
        }
    }

    public static String getExCode(Throwable e) {
        if (e == null) {
            return "-100";
        } else if (e instanceof HttpException) {
            return ((HttpException) e).getErrorCode();
        } else {
            return "-100";
        }
    }

}
