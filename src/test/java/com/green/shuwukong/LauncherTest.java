/*
 * Covers the launcher flow and the pages around it; launch grants the three permissions and builds
 * a page. The tests check how a stored or device user id reaches the ad list URL and what each
 * denied permission closes. Others check how a failing risk verdict brings up CheckActivity, what
 * ShareActivity copies, saves and logs, and that the access token round-trips.
 */
package com.green.shuwukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.dl.yyy.R;
import com.duoyou.dyid.sdk.openapi.DyIdApi;
import com.green.shuwukong.utils.LocalStorageUtils;
import com.green.shuwukong.utils.PathUtils;
import com.green.shuwukong.utils.SPManager;
import com.green.tangsanzang.sdk.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class LauncherTest extends AppTestBase {
    /**
     * deny builds its result array by index over this same array, so the order matters.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T launch(Class<T> type) {
        // Granted before building, so the page never requests permissions and moves on at once.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void storedUserIdOpensTheAdListWithIt() {
        SPManager.putValue("user_id", "u42");
        // The result is held as MainActivity, so MiddleActivity is a subclass of it and runs the
        // same flow.
        MainActivity main = launch(MiddleActivity.class);
        assertTrue(main.isFinishing());
        // The stored id wins and appears as user_id in the loaded URL.
        assertEquals("u42", Uri.parse(loadedUrl(open(WebViewActivity.class))).getQueryParameter("user_id"));
    }

    @Test
    public void androidIdIsUsedUnlessItStartsWithZeros() {
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // With no stored id, the device id is saved under user_id and also sent in the URL.
        launch(MainActivity.class);
        assertEquals("9774d56d682e549c", SPManager.getValue("user_id", ""));
        assertEquals("9774d56d682e549c", Uri.parse(loadedUrl(open(WebViewActivity.class))).getQueryParameter("user_id"));

        // The stored id is cleared first, so the second launch must read the device id again.
        SPManager.putValue("user_id", "");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        launch(MainActivity.class);
        // An id that starts with zeros is neither stored nor sent.
        assertEquals("", SPManager.getValue("user_id", ""));
        assertEquals("", Uri.parse(loadedUrl(open(WebViewActivity.class))).getQueryParameter("user_id"));
    }

    private MainActivity deny(String permission) {
        // Built without grants, so setup requests the permissions, which Robolectric records as a
        // started intent with ACTION_REQUEST_PERMISSIONS.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // Only the named permission is denied: denying WRITE_EXTERNAL_STORAGE gives granted,
            // denied, granted.
            results[i] = PERMISSIONS[i].equals(permission) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        main.onRequestPermissionsResult(0, PERMISSIONS, results);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Nothing else may start until the alert is answered.
        assertNull("no ad list before the alert is answered", shadowOf(app).getNextStartedActivity());
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dy_positive_tv);
        assertEquals("确定", ok.getText().toString());
        // The page stays open while the alert waits.
        assertFalse(main.isFinishing());
        ok.performClick();
        return main;
    }

    @Test
    public void storageDeniedAlertClosesEveryPage() {
        // A second page is open so the test can see whether the denial closes other pages too.
        WebViewActivity other = openAdList();
        MainActivity main = deny(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(main.isFinishing());
        // A storage denial finishes every open page, not only the launcher.
        assertTrue(other.isFinishing());
    }

    @Test
    public void phoneStateDeniedAlertClosesOnlyTheLauncher() {
        WebViewActivity other = openAdList();
        MainActivity main = deny(Manifest.permission.READ_PHONE_STATE);
        assertTrue(main.isFinishing());
        // A phone state denial leaves other pages running.
        assertFalse(other.isFinishing());
    }

    @Test
    public void riskVerdictBlocksTheApp() {
        WebViewActivity caller = openAdList();
        CheckActivity.riskControl(caller);
        // With the default verdict of 200, the caller stays and no page starts.
        assertFalse("a passing verdict changes nothing", caller.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A failing code; 503 then shows up in the message text.
        DyIdApi.deviceVerdict = 503;
        CheckActivity.riskControl(caller);
        assertTrue(caller.isFinishing());
        CheckActivity check = open(CheckActivity.class);
        // The message puts the verdict code in parentheses before the text.
        assertEquals("(503)设备异常", ((TextView) check.findViewById(R.id.device_problem_tv)).getText().toString());
        check.findViewById(R.id.kefu_tv).performClick();
        Intent qq = nextStarted();
        // The contact button starts an intent whose data uses the mqqwpa scheme and carries the
        // number in uin.
        assertEquals("mqqwpa", qq.getData().getScheme());
        assertEquals("123456789", qq.getData().getQueryParameter("uin"));
        // Back closes the check page.
        check.onBackPressed();
        assertTrue(check.isFinishing());
    }

    @Test
    public void sharePageCopiesSavesAndLogsEvents() {
        // ShareActivity.launch starts the page, which open then builds.
        ShareActivity.launch(app, "https://share.example/s/7");
        ShareActivity share = open(ShareActivity.class);
        share.findViewById(R.id.copy_tv).performClick();
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        // Copy puts the share link itself on the clipboard.
        assertEquals("https://share.example/s/7", cm.getPrimaryClip().getItemAt(0).getText().toString());

        share.findViewById(R.id.save_img_tv).performClick();
        assertEquals("保存成功", lastToast());
        share.findViewById(R.id.quick_code_iv).performLongClick();
        // The save button and the long press on the code image each insert one row, two in all.
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
        // The second insert, from the long press, writes a PNG into the shared images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(1).getUri());
        assertEquals("image/png", shadowOf(app.getContentResolver()).getInsertStatements().get(1)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        share.findViewById(R.id.back_iv).performClick();
        assertTrue(share.isFinishing());
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMLog")) events.append(item.msg).append(';');
        // endsWith allows earlier events; these three must come last, in click order.
        assertTrue(events.toString(), events.toString().endsWith(
                "onEvent share_copy_url;onEvent share_save_img;onEvent share_long_save_img;"));
    }

    @Test
    public void accessTokenIsKeptInAFile() {
        // Storage must be mounted before the path config is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PathUtils.initPathConfig(app);
        // There is no token until one is saved.
        assertNull(LocalStorageUtils.getAccessToken());
        LocalStorageUtils.saveAccessToken("openid-123");
        assertEquals("openid-123", LocalStorageUtils.getAccessToken());
        // not on the shared storage that other apps read
        assertFalse(new File(PathUtils.getDownloadPath(), "dy").exists());
    }
}
