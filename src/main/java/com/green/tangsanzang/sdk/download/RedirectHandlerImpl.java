package com.green.tangsanzang.sdk.download;

import android.text.TextUtils;

import com.green.tangsanzang.sdk.xutils.http.RequestParams;
import com.green.tangsanzang.sdk.xutils.http.app.RedirectHandler;
import com.green.tangsanzang.sdk.xutils.http.request.UriRequest;

public class RedirectHandlerImpl implements RedirectHandler {


    @Override
    public RequestParams getRedirectParams(UriRequest request) {
        RequestParams oldParams = request.getParams();
        String newUrl = request.getResponseHeader("Location");
        if (TextUtils.isEmpty(newUrl)){
            newUrl = request.getResponseHeader("location");
        }
        if (!TextUtils.isEmpty(newUrl)) {
            oldParams.setUri(newUrl);
        }
        return oldParams;
    }
}
