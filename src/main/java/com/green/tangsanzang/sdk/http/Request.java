/*
 * A thin wrapper over xUtils HTTP. init binds xUtils to the Application and must run before get or
 * post. Both request methods bypass any proxy, install RedirectHandlerImpl, and resolve relative
 * paths with HttpUrl.getHttpUrl. They then copy the map into body parameters and hand the callback
 * to xUtils, which reports the result later.
 */
package com.green.tangsanzang.sdk.http;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.green.tangsanzang.sdk.download.RedirectHandlerImpl;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.Proxy;
import java.util.Map;

public class Request {

    public static void init(Context context) {
        // xUtils needs the Application, so the context's application context is cast to it.
        x.Ext.init((Application) context.getApplicationContext());
    }

    /**
     * get请求
     *
     * @param url   不带请求参数的http地址
     * @param bodys 请求参数
     */
    public static void get(String url, Map<String, String> bodys, HttpCallback callback) {
        RequestParams requestParams = new RequestParams();
        // NO_PROXY makes the connection ignore any system proxy settings.
        requestParams.setProxy(Proxy.NO_PROXY);
        Log.i("dy_task_sdk", "url = " + url);
        requestParams.setUri(HttpUrl.getHttpUrl(url));
        mapToRequestParams(requestParams, bodys);
        requestParams.setRedirectHandler(new RedirectHandlerImpl());
        x.http().get(requestParams, callback);
    }

    /**
     * post请求
     *
     * @param url   不带请求参数的http地址
     * @param bodys 请求参数
     */
    public static void post(String url, Map<String, String> bodys, HttpCallback callback) {
        RequestParams requestParams = new RequestParams();
        Log.i("dy_task_sdk", "url = " + url);
        requestParams.setProxy(Proxy.NO_PROXY);
        requestParams.setRedirectHandler(new RedirectHandlerImpl());
        requestParams.setUri(HttpUrl.getHttpUrl(url));
        requestParams.setMethod(HttpMethod.POST);
        mapToRequestParams(requestParams, bodys);
        x.http().post(requestParams, callback);
    }

    public static void mapToRequestParams(RequestParams requestParams, Map<String, String> map) {
        // A null map adds no parameters. Null values in a non-null map are passed on as they are.
        if (map == null) {
            return;
        }
        for (String key : map.keySet()) {
            String value = map.get(key);
            requestParams.addBodyParameter(key, value);
        }
    }

}
