/*
 * Shows the task list page inside a fragment: a WebView is built in code, set up, and loaded with
 * a signed URL whose query starts from the SDK's common parameters and is then overridden by the
 * fragment's arguments. requireArguments throws when the fragment was created without arguments.
 */
package com.green.tangsanzang.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.green.tangsanzang.sdk.http.HttpUrl;
import com.green.tangsanzang.sdk.utis.UIUtils;
import com.green.tangsanzang.sdk.utis.UrlUtils;

import java.util.Map;

/**
 * 任务列表页面的 Fragment 形式，参数 userId（可无）和 taskType
 */
public class WebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireActivity());
        UIUtils.setWebViewSettings(requireActivity(), webView);
        webView.setWebViewClient(new WebViewClient());
        Bundle args = requireArguments();
        Map<String, String> params = UrlUtils.getParamsMap(requireContext());
        // The common user_id is replaced only when the argument is present; otherwise the value
        // from OpenApi stays.
        if (args.containsKey("userId")) {
            params.put("user_id", args.getString("userId"));
        }
        // A missing taskType reads as 0, so task_type=0 is sent.
        params.put("task_type", String.valueOf(args.getInt("taskType")));
        // Signing runs after both overrides, so the sign covers the values actually sent.
        webView.loadUrl(UrlUtils.getUrlWithSign(HttpUrl.AD_LIST_URL, params));
        return webView;
    }
}
