/*
 * Base download callback that gives every xUtils callback an empty body and adds two simpler
 * hooks. Library errors arriving in onError are turned into a code and message by
 * HttpExceptionUtils and passed to onFailure. onProgress is only called by subclasses, as
 * DownloadManager's internal callback does from onLoading.
 */
package com.green.tangsanzang.sdk.download;

import com.green.tangsanzang.sdk.http.HttpExceptionUtils;
import org.xutils.common.Callback;

import java.io.File;

public abstract class OnDownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onSuccess(File result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // isOnCallback is ignored, so every error takes the same path to onFailure.
        String code = HttpExceptionUtils.getExCode(ex);
        String message = HttpExceptionUtils.getExMessage(ex);
        onFailure(code, message);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    /**
     * 下载失败的回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public void onFailure(String code, String message) {

    }

    /**
     * 下载进度回调
     *
     * @param speed         下载速度
     * @param progress      进度
     * @param currentLength 当前下载长度
     * @param totalLength   总长度
     */
    public void onProgress(int progress, long speed, long currentLength, long totalLength) {

    }
}
