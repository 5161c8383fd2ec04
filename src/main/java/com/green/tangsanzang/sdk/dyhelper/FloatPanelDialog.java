/*
 * Shows a full-screen dialog with a transparent background that hosts a WebView. The WebView loads
 * the signed float-ball page inside a panel sized by screen orientation. onCreate runs a fixed
 * order: inflate the layout, stretch the window to the screen, find the views, lay out the panel,
 * load the URL, then attach listeners. A JavaScript bridge registered as dyhelper lets the page
 * close the dialog, start downloads and open apps or URIs. Download progress goes back to the page
 * as onProgress calls through evaluateJavascript. A click on the root layout dismisses the dialog.
 */
package com.green.tangsanzang.sdk.dyhelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.green.tangsanzang.sdk.download.DownloadManager;
import com.green.tangsanzang.sdk.download.DownloadTask;
import com.green.tangsanzang.sdk.download.OnDownloadCallback;
import com.green.tangsanzang.sdk.http.HttpUrl;
import com.green.tangsanzang.sdk.utis.CommonUtils;
import com.green.tangsanzang.sdk.utis.ToastUtils;
import com.green.tangsanzang.sdk.utis.UIUtils;
import com.green.tangsanzang.sdk.utis.UrlUtils;
import com.green.tangsanzang.sdk.view.dialog.DialogSafeUtils;

import java.io.File;

public class FloatPanelDialog extends BaseDialog {

    private WebView webView;
    private View rootLayout;
    private View parentLayout;
    private ProgressBar progressBar;
    private ImageView loadingIv;
    /**
     * Holds the same Activity that BaseDialog keeps. The bridge uses it to move its work onto the
     * UI thread.
     */
    private Activity activity;

    public FloatPanelDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_float_panel_layout"));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window takes the full screen width and height. The visible panel inside it is then
        // placed by initParentLayoutParams.
        attributes.width = CommonUtils.getScreenWidth(getContext());
        attributes.height = CommonUtils.getScreenHeight(getContext());
        getWindow().setAttributes(attributes);
        // 显示 dialog 后，设置背景透明色。
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // initView must run first, because the later steps read webView, parentLayout, progressBar
        // and loadingIv.
        initView();
        initParentLayoutParams();
        initData();
        initListener();
    }

    private void initView() {
        webView = findViewById("dy_web_view");
        rootLayout = findViewById("dy_root_layout");
        parentLayout = findViewById("dy_parent_layout");
        progressBar = findViewById("dy_progress_bar");
        loadingIv = findViewById("dy_helper_loading_iv");
        UIUtils.setWebViewSettings(activity, webView);
        // WebView exposes this object to page scripts as a global named dyhelper. Only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyhelper");
        // A solid color is clipped horizontally from the left, so the progress bar fills left to
        // right as progress rises.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(0xffffaa00), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(drawable);
    }

    private void initData() {
        // The extra parameter is appended with a leading '&', which assumes the signed URL already
        // carries a query part.
        String url = UrlUtils.getUrlWithParamsSign(getContext(), HttpUrl.FLOAT_BALL_URL)
                .concat("&from_source=dy_task_sdk");
        webView.loadUrl(url);
    }

    /**
     * 根据横竖屏调整面板的大小和位置
     */
    protected void initParentLayoutParams() {
        // If the layout has no panel view, the panel keeps whatever size the XML gives it.
        if (parentLayout == null) {
            return;
        }
        try {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            // The cast requires the panel's parent to be a RelativeLayout. A mismatch throws, is
            // caught below, and leaves the panel unchanged.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            int margin = CommonUtils.dip2px(getContext(), 14.0F);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the panel is pinned left at full height, with a width of four
                // sevenths of the screen width. For example, a 1920 px wide screen gives 1920*4/7
                // = 1097 px after integer division.
                params.width = CommonUtils.getScreenWidth(getContext()) * 4 / 7;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.topMargin = margin;
                params.bottomMargin = margin;
                params.leftMargin = margin;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                webView.getSettings().setTextZoom(120);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // In portrait the panel is pinned to the bottom at four sevenths of the screen
                // height. For example, 2340 px gives 1337 px. The bottom margin adds the status
                // bar height to the 14 dp margin.
                params.height = CommonUtils.getScreenHeight(getContext()) * 4 / 7;
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin + CommonUtils.getStatusBarHeight(getContext());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView.getSettings().setTextZoom(120);
            }
            // Orientations other than landscape and portrait leave the params unchanged, but they
            // are still applied.
            parentLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100, which matches the bar's range.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 平台以外的地址交给系统打开，不在带 dyhelper 接口的 WebView 里加载
                if (!url.startsWith(HttpUrl.HOST) && url.contains("://")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading image and progress bar are shown on every page start and hidden on
                // finish or error. Each navigation therefore toggles them.
                loadingIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingIv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * WebView calls these methods on a background thread. That is why download and launchApp post
     * their work to the activity's UI thread.
     */
    class JavascriptInterfaceImpl {
        /**
         * H5 调用关闭当前页面
         */
        @JavascriptInterface
        public void close() {
            dismiss();
        }

        /**
         * H5 调用下载
         */
        @JavascriptInterface
        public void download(final String jsonString) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page passes the download as a JSON string. A null result from
                    // DownloadTask.builder means it could not be parsed, so a toast is shown and
                    // nothing starts.
                    final DownloadTask downloadInfo = DownloadTask.builder(jsonString);
                    if (downloadInfo == null) {
                        ToastUtils.showShort(getContext(), "JSON格式解析失败");
                        return;
                    }
                    DownloadManager.getInstance().startDownload(getContext(), downloadInfo, new OnDownloadCallback() {
                        @Override
                        public void onProgress(int progress, long speed, long currentLength, long totalLength) {
                            // The page must define a global onProgress(url, percent). The URL is
                            // inserted between single quotes as it is.
                            String format = String.format("onProgress('%s', %d)", downloadInfo.getDownloadUrl(), progress);
                            FloatPanelDialog.this.evaluateJavascript(format);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            // A failure is only shown as a toast, and the page receives no call.
                            ToastUtils.showShort(FloatPanelDialog.this.getContext(), message);
                        }

                        @Override
                        public void onSuccess(File result) {
                            super.onSuccess(result);
                            // Success always sends 100, so the page sees completion even if the
                            // last progress report was below 100.
                            String format = String.format("onProgress('%s', %d)", downloadInfo.getDownloadUrl(), 100);
                            FloatPanelDialog.this.evaluateJavascript(format);
                        }
                    });
                }
            });
        }

        /**
         * H5 调用打开应用
         */
        @JavascriptInterface
        public void launchApp(final String packageName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null argument dismisses the dialog and also finishes the host
                    // activity.
                    if (TextUtils.isEmpty(packageName)) {
                        dismiss();
                        getActivity().finish();
                        return;
                    }
                    try {
                        // Any value containing "://" is opened as a URI with ACTION_VIEW. Anything
                        // else is treated as a package name for CommonUtils.launchApp. Failures
                        // are only printed.
                        if (packageName.contains("://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                            getActivity().startActivity(intent);
                        } else {
                            CommonUtils.launchApp(getActivity(), packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }

    public void evaluateJavascript(String format) {
        // From API 19 on, the script runs through evaluateJavascript, and its result is ignored.
        // Older versions run it by loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + format, null);
        } else {
            webView.loadUrl("javascript:" + format);
        }
    }

    /**
     * 显示弹窗
     */
    public static Dialog show(Activity activity) {
        // The dialog is returned so the caller can dismiss it later.
        FloatPanelDialog dialog = new FloatPanelDialog(activity);
        DialogSafeUtils.showDialogSafely(activity, dialog);
        return dialog;
    }
}
