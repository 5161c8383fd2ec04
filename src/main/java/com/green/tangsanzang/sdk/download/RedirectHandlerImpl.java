/*
 * Follows HTTP redirects for downloads by pointing the existing request params at the Location
 * target.
 */
package com.green.tangsanzang.sdk.download;

import android.text.TextUtils;

import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;

public class RedirectHandlerImpl implements RedirectHandler {


    @Override
    public RequestParams getRedirectParams(UriRequest request) {
        RequestParams oldParams = request.getParams();
        // Both header spellings are tried, and with neither present the params come back
        // unchanged. Reusing the old object keeps its save path, executor and other settings on
        // the redirected request.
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
