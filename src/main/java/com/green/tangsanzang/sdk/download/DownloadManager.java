/*
 * Runs APK downloads through xUtils and drives their notifications. startDownload first
 * short-circuits: it launches an already installed app or installs an already valid file.
 * Otherwise it registers the caller's callback in processMap under the URL and starts a request.
 * That request's OnDownloadCallbackImpl turns library events into task updates, notifications and
 * forwarded calls. Four maps, keyed by URL or package name, hold the shared state: caller
 * callbacks, cancel handles for pause, notification ids, and saved file paths that deleteApk uses
 * after install. download() is a separate plain helper that touches none of these maps.
 */
package com.green.tangsanzang.sdk.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dl.yyy.R;
import com.green.tangsanzang.sdk.utis.CommonUtils;
import com.green.tangsanzang.sdk.utis.PathUtils;
import com.green.tangsanzang.sdk.utis.SignUtil;
import com.green.tangsanzang.sdk.utis.ToastUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {
    /**
     * Single shared instance; every map below is shared by all downloads that go through it.
     */
    private static DownloadManager instance;
    private Executor downloadExecutor;
    /**
     * Maps a URL to the current caller callback. OnDownloadCallbackImpl looks it up on every
     * event, so replacing an entry reroutes a running download's events.
     */
    private Map<String, OnDownloadCallback> processMap = new HashMap<>();
    /**
     * Maps a URL to the handle that pause() uses to cancel the request.
     */
    private Map<String, Callback.Cancelable> cancelMap = new HashMap<>();
    /**
     * Maps a package name to a notification id. Ids are assigned in notification() and read by
     * AppInstallReceiver to cancel the notification.
     */
    private Map<String, Integer> mapIds = new HashMap<>();
    /**
     * Maps a package name to the saved APK path. Entries are set in startDownload and consumed by
     * deleteApk.
     */
    private Map<String, String> packageMap = new HashMap<>();

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }


    /**
     * 开始下载
     */
    public void startDownload(Context context, DownloadTask downloadInfo, OnDownloadCallback callback) {
        String downloadUrl = downloadInfo.getDownloadUrl();
        String filePath = getDefaultDownloadPath(context, downloadInfo);
        try {
            // The path is recorded before the checks below, so deleteApk can find the file even
            // when no download happens.
            packageMap.put(downloadInfo.getPackageName(), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An installed app is launched instead, which also deletes its saved APK. The caller still
        // gets onSuccess with the expected path even if no file is there.
        if (CommonUtils.isAppInstalled(context, downloadInfo.getPackageName())) {
            launchApp(context, downloadInfo.getPackageName());
            callback.onSuccess(new File(filePath));
            return;
        }
        // A valid file already at the URL-derived path is installed without downloading again.
        if (CommonUtils.isApkOk(context, filePath)) {
            installApk(context, filePath);
            callback.onSuccess(new File(filePath));
            return;
        }
        // A running download for the same URL is not restarted. The new callback replaces the old
        // one, so only the latest caller receives further progress and the result.
        if (processMap.containsKey(downloadUrl)) {
            processMap.remove(downloadUrl);
            processMap.put(downloadUrl, callback);
            callback.onStarted();
            ToastUtils.showShort(context, "当前任务正在下载");
            return;
        }
        // The callback is registered before the request starts, so the first progress event can
        // already find it.
        processMap.put(downloadUrl, callback);

        RequestParams params = new RequestParams(downloadUrl);
        // Turning off auto-rename keeps the file at the path getDefaultDownloadPath computes,
        // which the checks above depend on.
        params.setAutoRename(false);
        params.setSaveFilePath(filePath);

        // The pool is created lazily and shared by all downloads, allowing up to 20 at once.
        if (downloadExecutor == null) {
            downloadExecutor = Executors.newFixedThreadPool(20);
        }
        params.setExecutor(downloadExecutor);
        params.setCancelFast(true);
        params.setRedirectHandler(new RedirectHandlerImpl());
        // The library gets the internal callback, not the caller's; it forwards each event to
        // whatever processMap holds for this URL.
        Callback.Cancelable cancelHandler = x.http().get(params,
                new OnDownloadCallbackImpl(context, downloadInfo));
        if (cancelHandler != null)
            cancelMap.put(downloadInfo.getDownloadUrl(), cancelHandler);
    }

    /**
     * 暂停
     */
    public void pause(DownloadTask downloadInfo) {
        if (cancelMap.containsKey(downloadInfo.getDownloadUrl())) {
            Callback.Cancelable cancelHandler = cancelMap.get(downloadInfo.getDownloadUrl());
            if (cancelHandler != null) {
                // Only the cancel handle is dropped here; processMap is cleared by onCancelled if
                // the library reports the cancellation.
                cancelHandler.cancel();
                cancelMap.remove(downloadInfo.getDownloadUrl());
            }
        }
    }

    public void deleteApk(Context context, String packageName) {
        try {
            String filePath = getInstance().getPackageMap().get(packageName);
            // Nothing happens for packages this manager never recorded a path for.
            if (TextUtils.isEmpty(filePath))
                return;
            // The file is kept while the package is not installed, so a pending install can still
            // use it; the path entry is dropped only once the package is installed.
            if (CommonUtils.isAppInstalled(context, packageName)) {
                getInstance().getPackageMap().remove(packageName);
                // 删除apk文件
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                    // The toast shows only when a file was actually removed.
                    ToastUtils.showShort(context, "安装包已删除");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载完成后安装apk
     *
     * @param downloadInfo 任务信息
     */
    public boolean installApk(Context context, DownloadTask downloadInfo) {
        String filePath = getDefaultDownloadPath(context, downloadInfo);
        // The path is derived from the URL as in startDownload, so this finds the file a finished
        // download saved. A missing or invalid file gives false.
        boolean isApkOk = CommonUtils.isApkOk(context, filePath);
        if (isApkOk)
            return installApk(context, filePath);
        else
            return false;
    }

    public boolean installApk(Context context, String filePath) {
        return CommonUtils.installApk(context, filePath);
    }

    public boolean launchApp(Context context, String packageName) {
        // The saved APK is deleted before launching; deleteApk itself checks that the package is
        // installed.
        getInstance().deleteApk(context, packageName);
        return CommonUtils.launchApp(context, packageName);
    }


    public OnDownloadCallback getCallbackFromMap(DownloadTask downloadInfo) {
        if (processMap.containsKey(downloadInfo.getDownloadUrl())) {
            return processMap.get(downloadInfo.getDownloadUrl());
        }
        return null;
    }

    public String getDefaultDownloadPath(Context context, DownloadTask downloadInfo) {
        // The MD5 of the URL makes the name stable: the same URL always maps to the same <download
        // dir><md5>.apk file, which is how existing files are found again.
        return PathUtils.getDownloadFilePath(context) + SignUtil.MD5(downloadInfo.getDownloadUrl()) + ".apk";
    }

    public Map<String, Integer> getMapIds() {
        return mapIds;
    }

    public Map<String, String> getPackageMap() {
        return packageMap;
    }


    /**
     * Bridges library events for one task to the task object, its notification and whichever
     * caller callback is currently in processMap. lastTime and lastLength hold the previous sample
     * used for the speed calculation.
     */
    class OnDownloadCallbackImpl extends OnDownloadCallback {
        private Context context;
        private DownloadTask downloadInfo;
        private long lastTime;
        private long lastLength;

        public OnDownloadCallbackImpl(Context context, DownloadTask downloadInfo) {
            super();
            this.context = context;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onSuccess(File file) {
            // A file that does not parse as an APK is deleted and reported as failure code -100
            // through onFailure below, which also updates the notification.
            if (CommonUtils.isApkOk(context, file.getAbsolutePath())) {
                CommonUtils.installApk(context, file.getAbsolutePath());
            } else {
                file.delete();
                onFailure("-100", "安装包解析失败");
                return;
            }
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onSuccess(file);
            }
            // Status 2 makes notification() show the install prompt instead of progress.
            downloadInfo.setDownloadStatus(2);
            notification(context, downloadInfo);
            // Removing the callback lets a later startDownload for this URL start a fresh request
            // instead of joining this one.
            processMap.remove(downloadInfo.getDownloadUrl());
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            Log.i("json", "download onLoading = " + current);
            // The first sample only sets the baseline, so its speed comes out as 0.
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
                lastLength = current;
            }
            long speed = 0;
            long time = System.currentTimeMillis();
            if (time - lastTime > 0) {
                // Speed is bytes per second since the previous sample, e.g. 2,000,000 more bytes
                // over 500 ms gives 2,000,000 * 1000 / 500 = 4,000,000.
                speed = (current - lastLength) * 1000 / (time - lastTime);
                lastTime = time;
                lastLength = current;
            }
            int progress = 0;
            // An unknown total (zero or negative) leaves progress at 0; otherwise, e.g., 512 of
            // 2048 bytes gives 25.
            if (total > 0) {
                progress = (int) ((current * 100.0) / total);
            }
            // This calls the class's own onProgress, which updates the task and the notification
            // before forwarding.
            onProgress(progress, speed, current, total);
        }

        /**
         * Reached directly from onSuccess and, through OnDownloadCallback.onError, from library
         * errors.
         */
        @Override
        public void onFailure(String errorCode, String message) {
            Log.i("json", "download onLoading = " + message + errorCode);
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onFailure(errorCode, message);
            }
            // Status 3 makes the notification show the retry text.
            downloadInfo.setDownloadStatus(3);
            notification(context, downloadInfo);
            processMap.remove(downloadInfo.getDownloadUrl());
            // Both maps are cleared, so a retry through startDownload begins a new request.
            cancelMap.remove(downloadInfo.getDownloadUrl());

        }

        @Override
        public void onProgress(int progress, long speed, long currentLength, long totalLength) {
            downloadInfo.setProgress(progress);
            downloadInfo.setSpeed(CommonUtils.formatFileSize(speed));
            downloadInfo.setCurrentLength(currentLength);
            downloadInfo.setTotalLength(totalLength);
            // Every progress event sets status 1 and re-posts the notification with the new speed
            // and sizes.
            downloadInfo.setDownloadStatus(1);
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            notification(context, downloadInfo);
            if (callback != null) {
                callback.onProgress(progress, speed, currentLength, totalLength);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            Log.i("json", "download onCancelled = ");
            OnDownloadCallback callback = getCallbackFromMap(downloadInfo);
            if (callback != null) {
                callback.onCancelled(cex);
            }
            // A cancellation is shown the same way as a failure, with the retry text.
            downloadInfo.setDownloadStatus(3);
            notification(context, downloadInfo);
            processMap.remove(downloadInfo.getDownloadUrl());
        }
    }

    /**
     * Builds and posts the custom-layout notification for a task, choosing which views to show
     * from its status.
     */
    private void notification(Context context, DownloadTask downloadInfo) {
        try {
            // 创建通知
            Intent buttonIntent = new Intent(context, DownloadReceiver.class);
            buttonIntent.setAction("com.duoyou.action.NOTIFICATION_CLICK");
            buttonIntent.putExtra("downloadUrl", downloadInfo.getDownloadUrl());
            buttonIntent.putExtra("packageName", downloadInfo.getPackageName());
            buttonIntent.putExtra("downloadStatus", downloadInfo.getDownloadStatus());
            // The request code is the URL's hash, so each download gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras with the latest status on every call.
            PendingIntent notifyIntent = PendingIntent.getBroadcast(context, downloadInfo.getDownloadUrl().hashCode(), buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.dy_notification_layout);
            Bitmap icon = CommonUtils.getBitmap(context);
            notificationView.setTextViewText(R.id.name_tv, downloadInfo.getPackageName());
            notificationView.setImageViewBitmap(R.id.dy_icon_iv, icon);
            // Statuses 2 and 3 hide the progress bar and show a tap text; any other status shows
            // the speed and the current/total sizes.
            if (downloadInfo.getDownloadStatus() == 2) {
                notificationView.setViewVisibility(R.id.dy_progress_bar_layout, View.GONE);
                notificationView.setViewVisibility(R.id.dy_status_tv, View.VISIBLE);
                notificationView.setTextViewText(R.id.dy_status_tv, "点击安装");
            } else if (downloadInfo.getDownloadStatus() == 3) {
                notificationView.setViewVisibility(R.id.dy_progress_bar_layout, View.GONE);
                notificationView.setViewVisibility(R.id.dy_status_tv, View.VISIBLE);
                notificationView.setTextViewText(R.id.dy_status_tv, "下载失败，点击重试");
            } else {
                notificationView.setViewVisibility(R.id.dy_status_tv, View.GONE);
                notificationView.setViewVisibility(R.id.dy_progress_bar_layout, View.VISIBLE);
                notificationView.setTextViewText(R.id.dy_speed_tv, downloadInfo.getSpeed());
                String size = CommonUtils.formatFileSize(downloadInfo.getCurrentLength()) + "/" + CommonUtils.formatFileSize(downloadInfo.getTotalLength());
                notificationView.setTextViewText(R.id.dy_current_length_tv, size);
            }

            // The bar's maximum is 100, matching the percent computed in onLoading.
            notificationView.setProgressBar(R.id.dy_progress_bar, 100, downloadInfo.getProgress(), false);

            // 创建通知
            Notification notification = new NotificationCompat.Builder(context, "douyou")
                    .setSmallIcon(R.drawable.dy_small_icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setTicker(downloadInfo.getPackageName())
                    .setDefaults(8)
                    .setContentIntent(notifyIntent)
                    .setContent(notificationView).build();

            // Channels exist only from Android O on. Creating one with an existing id does not add
            // a new channel, so repeat calls reuse the same one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("douyou", downloadInfo.getPackageName(), NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);
            }
            // Ids are per package and assigned in order of first notification, e.g. the first
            // package gets 1 and the second gets 2. Reusing the id makes each update replace the
            // previous notification.
            int id = 0;
            if (mapIds.containsKey(downloadInfo.getPackageName())) {
                id = mapIds.get(downloadInfo.getPackageName());
            } else {
                id = mapIds.size() + 1;
                mapIds.put(downloadInfo.getPackageName(), id);
            }
            nm.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A standalone download with resume on and a 15-second connect timeout. It uses neither the
     * shared executor nor the maps, and the caller keeps the returned handle to cancel it.
     */
    public Callback.Cancelable download(String downloadUrl, String filePath,
                                        Callback.CommonCallback callback) {
        RequestParams params = new RequestParams(downloadUrl);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setConnectTimeout(15000);
        params.setSaveFilePath(filePath);
        params.setCancelFast(true);
        params.setRedirectHandler(new RedirectHandlerImpl());
        return x.http().get(params, callback);
    }

}
