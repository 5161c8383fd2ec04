/*
 * Sends HTTP requests with one shared OkHttpClient, resolving paths through the project's
 * HttpUrl.getHttpUrl. GET puts params in the query string and POST sends them as a form body.
 * Results come back on the main thread through OkHttpCallback.
 */
package com.green.shuwukong.utils.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.green.tangsanzang.sdk.http.HttpUrl;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * get 的参数放在地址上，post 的参数以表单提交；相对路径按 HttpUrl.HOST 补全
 */
public class OkRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * This handler is bound to the main looper, so OkHttp's worker-thread results reach callers on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(Map<String, String> params, String url, OkHttpCallback callback) {
        // The fully qualified okhttp3.HttpUrl is needed because the project's HttpUrl is imported
        // under the same simple name.
        okhttp3.HttpUrl.Builder builder = okhttp3.HttpUrl.get(HttpUrl.getHttpUrl(url)).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback);
    }

    public static void post(Map<String, String> params, String path, OkHttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(HttpUrl.getHttpUrl(path)).post(body.build()).build(), callback);
    }

    private static void enqueue(Request request, OkHttpCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                MAIN.post(() -> callback.onFailure("-1", String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread before the status check, so it is consumed
                // in both branches. It is discarded when the response is not successful.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    MAIN.post(() -> callback.onSuccess(body));
                } else {
                    // A non-2xx status becomes a failure carrying the status code and reason
                    // phrase, for example "404" and "Not Found".
                    MAIN.post(() -> callback.onFailure(String.valueOf(response.code()), response.message()));
                }
            }
        });
    }
}
