/*
 * Handles a tap on a download notification. It rebuilds the task from the intent's URL and package
 * name, then installs on status 2 or restarts the download on status 3. Any other status,
 * including a missing extra read as 0, does nothing.
 */
package com.green.tangsanzang.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载通知的点击：下载完成时安装，下载失败时重新下载
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadTask task = DownloadTask.builder(intent.getStringExtra("downloadUrl"), intent.getStringExtra("packageName"));
        int status = intent.getIntExtra("downloadStatus", 0);
        if (status == 2) {
            DownloadManager.getInstance().installApk(context, task);
        } else if (status == 3) {
            // The callback overrides nothing, so the receiver does not follow the restarted
            // download.
            DownloadManager.getInstance().startDownload(context, task, new OnDownloadCallback() {
            });
        }
    }
}
