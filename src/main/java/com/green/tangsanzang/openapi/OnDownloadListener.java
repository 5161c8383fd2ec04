/*
 * Reports the stages of a download: waiting, progress with speed and byte counts, and then either
 * the finished file or an error code and message.
 */
package com.green.tangsanzang.openapi;

import java.io.File;

public interface OnDownloadListener {
    void onWaiting();

    void onSuccess(File file);

    void onFailure(String code, String message);

    void onProgress(int progress, long speed, long currentLength, long totalLength);
}
