/*
 * Base for the app tests, run under Robolectric. Before each test a StubServer starts. After it
 * the server stops and static state is reset by reflection and direct writes, so each test begins
 * as a fresh process would. The helpers idle the main looper, read toasts, pop started intents,
 * build the activity an intent names, and read a page's last loaded URL.
 */
package com.green.shuwukong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.dl.yyy.R;
import com.duoyou.dyid.sdk.openapi.DyIdApi;
import com.green.shuwukong.api.MiniAppApi;
import com.green.shuwukong.entity.UserInfo;
import com.green.stub.StubServer;
import com.green.tangsanzang.openapi.CustomConfig;
import com.green.tangsanzang.sdk.WebViewActivity;
import com.green.tangsanzang.sdk.download.DownloadManager;
import com.green.tangsanzang.sdk.utis.OpenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server for each test; helpers to wait on the main looper and follow started pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created in startServer and stopped in stopServer, one per test.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void stopServer() throws Exception {
        // The server stops before the reset; a renamed field makes getDeclaredField throw and
        // fails the test here.
        server.stop();
        // static state outlives a test in Robolectric's sandbox: start each test as a fresh process would
        forget(OpenApi.class);
        forget(DownloadManager.class);
        // Besides the singletons, this clears the download path, FileProvider's cached path setups
        // per authority and AdApp's page list, so nothing from one test reaches the next.
        staticField(com.green.tangsanzang.sdk.utis.PathUtils.class, "DOWNLOAD_FILE_PATH").set(null, "");
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
        ((List<?>) staticField(AdApp.class, "activityList").get(null)).clear();
        UserInfo.instance = null;
        MiniAppApi.isUpdateShow = false;
        CustomConfig.isHideMainBack = false;
        // 200 is the verdict that lets riskControl pass, as LauncherTest shows.
        DyIdApi.deviceVerdict = 200;
    }

    /** drops a singleton, as a restart of the process does */
    protected static void forget(Class<?> type) throws Exception {
        // Assumes the class keeps its singleton in a static field named instance.
        staticField(type, "instance").set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private static fields be read and written.
        field.setAccessible(true);
        return field;
    }

    /** installs a package with a launcher page */
    protected static void installApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering a MAIN/LAUNCHER activity lets getLaunchIntentForPackage return an intent for
        // the package, which CommonUtils.launchApp needs.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** idles the main looper until the condition holds (network answers come on other threads) */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds. The condition is checked after each idle, so main-thread work
        // posted from other threads runs first, with a 20 ms sleep between rounds.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        // Each call removes one intent from the started queue, so successive calls see intents in
        // the order they were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page was started", intent);
        return intent;
    }

    /** creates, as the system would, the page that the last startActivity asked for */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        // On failure the message is the class name that was actually started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        // setup drives create, start and resume, and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** an SDK page that is already open, for the jobs that start from one */
    protected static WebViewActivity openAdList() {
        // Built directly rather than through startActivity, so it leaves the started queue
        // untouched.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "home")).setup().get();
    }

    protected static String loadedUrl(Activity page) {
        WebView webView = page.findViewById(R.id.dy_web_view);
        // The page must hold a WebView with id dy_web_view.
        return shadowOf(webView).getLastLoadedUrl();
    }
}
