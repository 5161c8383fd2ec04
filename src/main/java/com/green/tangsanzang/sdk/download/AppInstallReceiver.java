/*
 * Reacts to the system package-added broadcast for apps fetched by DownloadManager. It deletes the
 * saved installer and clears the download notification, using the file path and notification id
 * that DownloadManager recorded under the package name.
 */
package com.green.tangsanzang.sdk.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i("json", "getAction = " + intent.getAction());
            //系统的应用安装广播。
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // 获取应用的包名
                String packageName = intent.getDataString() + "";
                // The data string has the form "package:com.example.app", so stripping the prefix
                // leaves the package name used as the key in DownloadManager's maps.
                packageName = packageName.replace("package:", "");
                DownloadManager.getInstance().deleteApk(context, packageName);
                // 取消通知
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // This is the id that notification() assigned to the package; it is removed after
                // reading so mapIds stops tracking an installed package.
                int id = DownloadManager.getInstance().getMapIds().get(packageName);
                DownloadManager.getInstance().getMapIds().remove(packageName);
                notificationManager.cancel(id);
            }
        } catch (Exception e) {
            // Any exception in the handler is logged, and the broadcast is otherwise ignored.
            e.printStackTrace();
        }
    }

}
