/*
 * Covers the SDK's web pages under Robolectric. These include the ad list with the title bar
 * settings held by the API, the login callback for pages opened without a user, and back
 * navigation. They also include the rules and URL building for task details and the user's tasks,
 * the ad-list fragment, and the little-program launch that picks either the game page or the
 * detail page. The last is the floating helper panel with its script interface. Each test starts a
 * page through the IDyAdApi facade, opens the started WebViewActivity and checks its views or the
 * URL its WebView loaded. script calls the panel's interface the way the page's JavaScript would,
 * by reflection on String parameters.
 */
package com.green.tangsanzang.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dl.yyy.R;
import com.green.shuwukong.AppTestBase;
import com.green.tangsanzang.openapi.CustomConfig;
import com.green.tangsanzang.openapi.DyAdApi;
import com.green.tangsanzang.openapi.IDyAdApi;
import com.green.tangsanzang.openapi.WebViewObject;
import com.green.tangsanzang.sdk.dyhelper.FloatPanelDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SdkPagesTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The facade's setters chain, and their settings apply to pages opened afterwards.
     */
    private final IDyAdApi api = DyAdApi.getDyAdApi();

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void adListShowsTheTitleBarThatOpenApiKeeps() {
        AtomicReference<View> clicked = new AtomicReference<>();
        WebViewObject js = new WebViewObject();
        // The final true asks for a light status bar, which is checked below through
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        api.setTitleBarColor(R.color.colorYellow, R.color.dy_theme_blue, true).setTitle("任务大厅")
                .setRightText("分享好友", clicked::set).addWebViewJavascriptInterface(js, "dyHost");
        // A static switch read when the page is built; here it hides the back icon.
        CustomConfig.isHideMainBack = true;
        api.jumpAdList(app, "u1", 2);
        WebViewActivity page = open(WebViewActivity.class);

        assertEquals("任务大厅", text(page, R.id.dy_title_tv));
        assertEquals(app.getColor(R.color.colorYellow), ((ColorDrawable) page.findViewById(R.id.dy_title_bar).getBackground()).getColor());
        assertEquals(app.getColor(R.color.dy_theme_blue), ((TextView) page.findViewById(R.id.dy_title_tv)).getCurrentTextColor());
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(View.GONE, page.findViewById(R.id.dy_back_iv).getVisibility());
        page.findViewById(R.id.dy_right_tv).performClick();
        // The right-side listener receives the clicked view itself.
        assertSame(page.findViewById(R.id.dy_right_tv), clicked.get());
        assertEquals("分享好友", text(page, R.id.dy_right_tv));
        WebView webView = page.findViewById(R.id.dy_web_view);
        // The registered object is attached to the page's WebView under the given name.
        assertSame(js, shadowOf(webView).getJavascriptInterface("dyHost"));
        Uri url = Uri.parse(loadedUrl(page));
        // The list URL carries the user id and task type that were passed to jumpAdList.
        assertEquals("/home", url.getPath());
        assertEquals("u1", url.getQueryParameter("user_id"));
        assertEquals("2", url.getQueryParameter("task_type"));
    }

    @Test
    public void pageWithoutUserAsksForLogin() {
        AtomicReference<Activity> asked = new AtomicReference<>();
        api.setOnNeedLoginCallback(asked::set);
        // Without a user id, the page calls the login callback with itself as the activity.
        api.jumpAdList(app, 0);
        WebViewActivity page = open(WebViewActivity.class);
        assertSame(page, asked.get());

        asked.set(null);
        api.jumpAdList(app, "u2", 0);
        open(WebViewActivity.class);
        // With a user id, the callback isn't called.
        assertNull(asked.get());
    }

    @Test
    public void backWalksTheHistoryUnlessTheDetailClosesAtOnce() {
        api.startWebViewActivity(app, "https://pages.example/a");
        WebViewActivity page = open(WebViewActivity.class);
        // The page appends its own query to the given URL.
        assertTrue(loadedUrl(page).startsWith("https://pages.example/a?"));
        WebView webView = page.findViewById(R.id.dy_web_view);
        // Two history entries let the WebView go back exactly once.
        shadowOf(webView).pushEntryToHistory(loadedUrl(page));
        shadowOf(webView).pushEntryToHistory("https://pages.example/b");
        // While there is history, the back icon steps back instead of closing; the next back
        // press, with no history left, finishes the page.
        page.findViewById(R.id.dy_back_iv).performClick();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        api.jumpAdDetail(app, "u1", "101");
        page = open(WebViewActivity.class);
        webView = page.findViewById(R.id.dy_web_view);
        shadowOf(webView).pushEntryToHistory(loadedUrl(page));
        shadowOf(webView).pushEntryToHistory("https://pages.example/b");
        // A detail page closes on the first back press even when it has history.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Cuts the loaded URL just before user_id and drops the separator as well:
     * "…/tasks/101?from=app&user_id=u1" becomes "…/tasks/101?from=app". If user_id is missing,
     * indexOf gives -1 and substring throws.
     */
    private String detailUrl() {
        String url = loadedUrl(open(WebViewActivity.class));
        return url.substring(0, url.indexOf("user_id=") - 1);
    }

    @Test
    public void taskDetailRules() {
        api.jumpAdDetail(app, "", "101");
        assertEquals("缺少用户ID", lastToast());
        api.jumpAdDetail(app, "null", "101");
        assertEquals("用户ID不能为null或者NULL", lastToast());
        api.jumpAdDetail(app, "u1", "");
        assertEquals("缺少广告ID", lastToast());
        // None of the three refusals starts a page.
        assertNull(shadowOf(app).getNextStartedActivity());

        Map<String, String> extra = new HashMap<>();
        extra.put("from", "app");
        api.jumpAdDetail(app, "u1", "101", extra);
        // Extra parameters go into the query ahead of user_id.
        assertEquals("https://api.sdk-host.example/tasks/101?from=app", detailUrl());
        api.changeTaskDetailHost("https://detail.example/task?a=1");
        api.jumpAdDetail(app, "u1", "101");
        // A custom host that already has a query gets isHideTitle=1 joined with &, and one without
        // a query gets it with ?; the default host gets no isHideTitle at all.
        assertEquals("https://detail.example/task?a=1&isHideTitle=1", detailUrl());
        api.changeTaskDetailHost("https://detail.example/task");
        api.jumpAdDetail(app, "u1", "101");
        assertEquals("https://detail.example/task?isHideTitle=1", detailUrl());
    }

    @Test
    public void myTasksNeedAUser() {
        // "NULL" is refused just like "null", here for the user's task page.
        api.jumpMine(app, "NULL");
        assertEquals("用户ID不能为null或者NULL", lastToast());
        api.jumpMine(app, "u5");
        Uri url = Uri.parse(loadedUrl(open(WebViewActivity.class)));
        assertEquals("/participates", url.getPath());
        assertEquals("u5", url.getQueryParameter("user_id"));
    }

    @Test
    public void adListFragmentLoadsTheListForItsArguments() {
        WebViewActivity host = openAdList();
        // commitNow attaches the fragment synchronously, so its view exists right away.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, api.getAdListFragment("u3", 4)).commitNow();
        // The fragment's root view is the WebView itself.
        WebView list = (WebView) host.getSupportFragmentManager().getFragments().get(0).getView();
        Uri url = Uri.parse(shadowOf(list).getLastLoadedUrl());
        assertEquals("/home", url.getPath());
        assertEquals("u3", url.getQueryParameter("user_id"));
        assertEquals("4", url.getQueryParameter("task_type"));
    }

    /**
     * The page is started asynchronously after the launch call, so the helper waits for a started
     * activity and returns its intent.
     */
    private Intent littleProgram(Activity activity, String taskId) throws Exception {
        api.launchLittleProgram(activity, "u1", taskId);
        waitFor("a page", () -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    @Test
    public void littleProgramOpensTheGameOrTheDetail() throws Exception {
        WebViewActivity from = openAdList();
        Intent game = littleProgram(from, "101");
        PlayGameActivity page = Robolectric.buildActivity(PlayGameActivity.class, game).setup().get();
        // Task 101 opens the game page, titled with the task's product name.
        assertEquals("消除达人", text(page, R.id.dy_title_tv));
        Uri url = Uri.parse(loadedUrl(page));
        assertEquals("https://api.sdk-host.example/h5/match.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("g101", url.getQueryParameter("game_id"));
        // task_params is a 32-character value.
        assertEquals(32, url.getQueryParameter("task_params").length());

        // Task 102 and the unknown 999 both go to the detail page, whose address is passed as the
        // url extra.
        assertTrue(littleProgram(from, "102").getStringExtra("url").startsWith("https://api.sdk-host.example/tasks/102"));
        assertTrue(littleProgram(from, "999").getStringExtra("url").startsWith("https://api.sdk-host.example/tasks/999"));
        api.launchLittleProgram(from, "u1", "");
        assertEquals("任务Id为空", lastToast());
    }

    @Test
    public void helperPanelOpensItsPageAndAnswersItsScript() throws Exception {
        WebViewActivity from = openAdList();
        Dialog panel = FloatPanelDialog.show(from);
        assertTrue(panel.isShowing());
        WebView webView = panel.findViewById(R.id.dy_web_view);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The panel loads the /ball page tagged with from_source=dy_task_sdk.
        assertEquals("/ball", url.getPath());
        assertEquals("dy_task_sdk", url.getQueryParameter("from_source"));
        Object js = shadowOf(webView).getJavascriptInterface("dyhelper");
        // the platform's pages stay in the panel, an outside link opens in the browser, away from the script interface
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://api.sdk-host.example/ball/help"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outside.example/page"));
        // The outside link is opened in a VIEW intent.
        assertEquals(Uri.parse("https://outside.example/page"), nextStarted().getData());

        script(js, "download", "not json");
        // Malformed JSON passed to download is answered with a parse-failure toast.
        assertEquals("JSON格式解析失败", lastToast());
        installApp("com.example.match");
        script(js, "launchApp", "com.example.match");
        assertEquals("com.example.match.Main", nextStarted().getComponent().getClassName());

        // close dismisses the panel; launchApp with an empty package then finishes the activity
        // the panel was opened from.
        script(js, "close");
        assertFalse(panel.isShowing());
        script(js, "launchApp", "");
        assertTrue(from.isFinishing());
    }

    /** calls the page's script interface as the page's JavaScript would */
    static void script(Object js, String method, String... args) throws Exception {
        // Script methods take only String parameters, so the signature is built from that many
        // String types; getMethod finds public methods only.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        // Idles the main looper so that anything the method posted to the main thread has run
        // before the test checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
