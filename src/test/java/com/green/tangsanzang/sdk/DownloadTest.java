/*
 * Exercises the SDK's APK download path against the test server. It covers the public download
 * call with its listener, and the DownloadManager directly with its per-task callbacks. It also
 * covers the notifications a download posts and the intents they fire, the cleanup after the
 * package is installed, and the update dialog whose download ends in the same installer intent.
 * Each test starts a download and waits for a final success or failure. It then checks what
 * reached the listener, the number of server requests, the installer intent and the notifications.
 * DownloadManager.getInstance keeps a task's file and callback across calls within a test, which
 * lets a later start skip the network.
 */
package com.green.tangsanzang.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dl.yyy.R;
import com.green.shuwukong.AppTestBase;
import com.green.shuwukong.api.MiniAppApi;
import com.green.shuwukong.update.UpdateDialog;
import com.green.tangsanzang.openapi.DyAdApi;
import com.green.tangsanzang.openapi.OnDownloadListener;
import com.green.tangsanzang.sdk.download.DownloadManager;
import com.green.tangsanzang.sdk.download.DownloadTask;
import com.green.tangsanzang.sdk.download.OnDownloadCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTest extends AppTestBase {
    /**
     * Served by the test server as a real package file; gone.apk answers 404, and broken.apk
     * answers with something that is not a package.
     */
    private static final String APK = "https://api.sdk-host.example/files/match.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read through its Robolectric shadow to count and inspect the posted download notifications.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** downloads through OpenApi.download, returns what reached the listener */
    private List<String> download(String url) throws Exception {
        // Events are stored as short strings such as "progress 100", "success 2048" or "failure
        // 404", so a whole run can be compared as one list.
        List<String> events = new ArrayList<>();
        // The package name ties the download to the app it installs; the installed-package
        // broadcast later finds the file by it.
        DyAdApi.getDyAdApi().download(app, url, "com.example.match", new OnDownloadListener() {
            @Override
            public void onWaiting() {
                events.add("waiting");
            }

            @Override
            public void onSuccess(File file) {
                events.add("success " + file.length());
            }

            @Override
            public void onFailure(String code, String message) {
                events.add("failure " + code);
            }

            @Override
            public void onProgress(int progress, long speed, long currentLength, long totalLength) {
                events.add("progress " + progress);
            }
        });
        // String.matches needs the whole string to match, so only a final success or failure event
        // ends the wait; waiting and progress events don't.
        waitFor("download end", () -> !events.isEmpty() && events.get(events.size() - 1).matches("success.*|failure.*"));
        return events;
    }

    private void assertInstallerOpened() {
        // Consumes the next started activity, so every download that installs must be followed by
        // this or by nextStarted to keep later checks aligned.
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file name is taken from the intent itself, so only the provider authority and the
        // dy_download/Download prefix are really checked.
        assertEquals("content://com.dl.yyy.fileprovider/dy_download/Download/" + Uri.parse(installer.getData().toString()).getLastPathSegment(),
                installer.getData().toString());
    }

    @Test
    public void downloadReportsProgressThenInstalls() throws Exception {
        List<String> events = download(APK);
        // The downloaded file must be exactly as long as target/resources.ap_, which is what the
        // server sends for APK.
        long size = new File("target/resources.ap_").length();
        assertTrue(events.toString(), events.contains("progress 100"));
        assertEquals("success " + size, events.get(events.size() - 1));
        assertInstallerOpened();
        // One notification is posted per finished download.
        assertEquals(1, shadowOf(notifications).size());

        // A missing file gives a single failure event with the HTTP status as its code; no waiting
        // or progress events come before it.
        assertEquals("[failure 404]", download("https://api.sdk-host.example/files/gone.apk").toString());
        // the server answers, but not with a package archive
        events = download("https://api.sdk-host.example/broken.apk");
        // A body that isn't a package ends in code -100, and exactly one final event is reported
        // even though the transfer itself went through.
        assertEquals("failure -100", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter(e -> e.startsWith("failure") || e.startsWith("success")).count());
    }

    @Test
    public void startDownloadLaunchesInstalledAppsAndInstallsFilesAlreadyThere() throws Exception {
        download(APK);
        // Discards the installer intent from the first download.
        nextStarted();
        DownloadTask task = DownloadTask.builder(APK, "com.example.match");
        List<String> events = new ArrayList<>();
        OnDownloadCallback callback = new OnDownloadCallback() {
            @Override
            public void onSuccess(File file) {
                events.add("success");
            }
        };
        // The file is already on disk from the first download, so the manager opens the installer
        // at once and reports success without a new request.
        DownloadManager.getInstance().startDownload(app, task, callback);
        assertInstallerOpened();
        installApp("com.example.match");
        // Once the package is installed, the same call launches its main activity instead.
        DownloadManager.getInstance().startDownload(app, task, callback);
        assertEquals("com.example.match.Main", nextStarted().getComponent().getClassName());
        assertEquals("[success, success]", events.toString());
        // Only the first download ever reached the server.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void secondStartOfARunningDownloadTakesOverItsCallback() throws Exception {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        DownloadTask task = DownloadTask.builder(APK, "com.example.match");
        DownloadManager.getInstance().startDownload(app, task, new OnDownloadCallback() {
            @Override
            public void onSuccess(File file) {
                first.add("success");
            }
        });
        // Starting the same task while it runs doesn't begin a second transfer: it shows a toast
        // and hands the running download to the new callback, so the first callback never hears
        // success.
        DownloadManager.getInstance().startDownload(app, task, new OnDownloadCallback() {
            @Override
            public void onSuccess(File file) {
                second.add("success");
            }
        });
        assertEquals("当前任务正在下载", lastToast());
        waitFor("download end", () -> !second.isEmpty());
        assertTrue(first.isEmpty());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void installedPackageCleansUpAndNotificationClicksAct() throws Exception {
        String gone = "https://api.sdk-host.example/files/gone.apk";
        // Clicking the failed download's notification starts it again; the wait ends when the
        // server has seen the second request and the task no longer has a callback registered.
        download(gone);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        waitFor("download again", () -> server.requests.size() == 2
                && DownloadManager.getInstance().getCallbackFromMap(DownloadTask.builder(gone, null)) == null);

        download(APK);
        nextStarted();
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        // The pending intent's work is posted to the main thread, and idling runs it before the
        // installer check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertInstallerOpened();

        // The package map gives the downloaded file's path by package name.
        File apk = new File(DownloadManager.getInstance().getPackageMap().get("com.example.match"));
        assertTrue(apk.exists());
        installApp("com.example.match");
        // the system's broadcast, to the receiver that the manifest registers
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.match"));
        // Delivers the broadcast straight to the receiver registered in the manifest instead of
        // sending it.
        shadowOf(app).getReceiversForIntent(added).get(0).onReceive(app, added);
        // The receiver deletes the file, says so in a toast, removes every notification and drops
        // the package from the id map.
        assertFalse(apk.exists());
        assertEquals("安装包已删除", lastToast());
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(DownloadManager.getInstance().getMapIds().containsKey("com.example.match"));
    }

    @Test
    public void eachNotificationActsOnItsOwnDownload() throws Exception {
        String ledger = "https://api.sdk-host.example/files/ledger.apk";
        download(APK);
        // A null listener is accepted.
        DyAdApi.getDyAdApi().download(app, ledger, "com.example.ledger", null);
        waitFor("second download", () -> shadowOf(notifications).size() == 2
                && DownloadManager.getInstance().getCallbackFromMap(DownloadTask.builder(ledger, null)) == null);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            Intent click = shadowOf(notification.contentIntent).getSavedIntent();
            // Each notification's ticker text is its package name, and its click intent carries
            // that same package name, so a click acts only on its own download.
            assertEquals(notification.tickerText.toString(), click.getStringExtra("packageName"));
        }
    }

    /**
     * Counts the logged server answers (tag json, messages starting with "result = "); checkUpdate
     * uses a rise in this count to know that the update request has been answered.
     */
    private static long answers() {
        return ShadowLog.getLogsForTag("json").stream().filter(log -> log.msg.startsWith("result = ")).count();
    }

    private UpdateDialog checkUpdate() throws Exception {
        long before = answers();
        MiniAppApi.update(openAdList());
        waitFor("update answer", () -> answers() > before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the newest dialog is not an update dialog.
        return dialog instanceof UpdateDialog ? (UpdateDialog) dialog : null;
    }

    @Test
    public void updateCheck() throws Exception {
        // With no release on the server, no update dialog appears.
        assertEquals(null, checkUpdate());
        // A second argument of 0 leaves the skip button shown; release 4.2 below uses 1, which
        // hides it.
        server.addRelease("4.1", 0, "修复已知问题", "https://api.upgrade-host.example/files/app-4.1.apk");
        UpdateDialog dialog = checkUpdate();
        assertEquals("4.1", ((TextView) dialog.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pass_tv).getVisibility());
        dialog.findViewById(R.id.pass_tv).performClick();
        assertFalse(dialog.isShowing());

        // The static flag outlives the dismissed dialog, so it is cleared by hand before the next
        // check.
        MiniAppApi.isUpdateShow = false;
        server.addRelease("4.2", 1, "必须更新", "https://api.upgrade-host.example/files/app-4.2.apk");
        dialog = checkUpdate();
        assertEquals("4.2", ((TextView) dialog.findViewById(R.id.version_tv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.pass_tv).getVisibility());
        // Starting the update swaps the buttons for the progress bar; the dialog closes once the
        // file is complete and the installer opens.
        dialog.findViewById(R.id.update_tv).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar_layout).getVisibility());
        UpdateDialog updating = dialog;
        waitFor("installer", () -> !updating.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        assertInstallerOpened();
    }

    @Test
    public void failedUpdateDownloadShowsItsStatus() throws Exception {
        server.addRelease("4.1", 0, "修复已知问题", "https://api.upgrade-host.example/files/app-4.1.apk");
        UpdateDialog dialog = checkUpdate();
        // Stopping the server makes the update download fail.
        server.stop();
        dialog.findViewById(R.id.update_tv).performClick();
        TextView status = dialog.findViewById(R.id.status_tv);
        waitFor("failure", () -> status.getText().length() > 0);
        // The status text starts with the failure label and code -100; the buttons come back and
        // the progress bar hides, so the user can try again.
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("下载失败-100"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_button_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar_layout).getVisibility());
        assertNotNull(dialog);
    }
}
