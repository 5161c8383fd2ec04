/*
 * Checks the SDK's configuration and HTTP calls against the test server. It confirms that a fresh
 * OpenApi instance reads back the stored settings, and that task-list paging sends only the
 * parameters that are set. It also checks how failures are coded, that the other API calls answer
 * with status 200 and feed the account totals, and the installed-app check and launch.
 * Asynchronous answers are caught in an AtomicReference, and each helper waits until it is filled,
 * so a helper returns only after the server has answered.
 */
package com.green.tangsanzang.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.green.shuwukong.AppTestBase;
import com.green.tangsanzang.openapi.DyAdApi;
import com.green.tangsanzang.openapi.OnHttpCallback;
import com.green.tangsanzang.openapi.TaskListParams;
import com.green.tangsanzang.sdk.api.Api;
import com.green.tangsanzang.sdk.api.EventApi;
import com.green.tangsanzang.sdk.http.HttpCallback;
import com.green.tangsanzang.sdk.utis.OpenApi;
import com.green.tangsanzang.sdk.utis.SPManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class SdkApiTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsSurviveARestart() throws Exception {
        // An empty OAID doesn't overwrite the stored one; "oaid-1" is still read back below.
        DyAdApi.getDyAdApi().setUserId("u7").setOAID("oaid-1").setOAID("");
        // After forget, getInstance gives an instance that must recover the app id, key, channel
        // and user id through the context set on it, as it would after a restart.
        forget(OpenApi.class);
        OpenApi api = OpenApi.getInstance();
        api.setContext(app);
        assertEquals("demo_media_1001", api.getAppId());
        assertEquals("demo_key_7f3a9c2e", api.getAppKey());
        assertEquals("demo", api.getChannel());
        assertEquals("u7", api.getUserId());
        assertEquals("oaid-1", SPManager.getValue(app, "oaid", ""));
        // putOAID writes straight through to the preferences.
        api.putOAID(app, "oaid-2");
        assertEquals("oaid-2", SPManager.getValue(app, "oaid", ""));
    }

    /**
     * Returns the array's JSON on success or "code message" on failure, so either outcome can be
     * compared as one string.
     */
    private String taskList(TaskListParams params) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        DyAdApi.getDyAdApi().getTaskList("u7", params, new OnHttpCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                result.set(jsonArray.toString());
            }

            @Override
            public void onFailure(String code, String message) {
                result.set(code + " " + message);
            }
        });
        waitFor("task list", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void taskListSendsOnlyTheParamsThatAreSet() throws Exception {
        TaskListParams params = new TaskListParams();
        params.type = "game";
        params.page = 2;
        params.size = 2;
        // With size 2, page 2 holds only the third game task, whose id is 105.
        JSONArray page2 = new JSONArray(taskList(params));
        assertEquals(1, page2.length());
        assertEquals(105, page2.getJSONObject(0).getInt("id"));
        String request = server.requests.get(0);
        // The server records each parameter followed by a comma, so "page=2," can't be matched by
        // page=20, and the same goes for size.
        assertTrue(request, request.contains("page=2,") && request.contains("size=2,") && request.contains("type=game,"));

        assertEquals(5, new JSONArray(taskList(new TaskListParams())).length());
        // Page, size and type are left out of the request when unset, and the server then returns
        // all 5 tasks.
        assertFalse(server.requests.get(1), server.requests.get(1).contains("page="));
    }

    @Test
    public void taskListFailuresCarryTheServersCodeOrMinusOne() throws Exception {
        // A wrong key makes the server reject the signature with its own code 401 and message; the
        // correct key is restored before the next call.
        OpenApi.getInstance().init(app, "demo_media_1001", "wrong-key", "demo");
        assertEquals("401 签名错误", taskList(null));
        OpenApi.getInstance().init(app, "demo_media_1001", "demo_key_7f3a9c2e", "demo");
        server.maintenance = true;
        // During maintenance the failure code is -1 rather than a server code.
        assertTrue(taskList(null).startsWith("-1 "));
    }

    /**
     * Runs one request and returns its JSON; a failure is rebuilt into the same shape, so the
     * status_code assertion shows the failure's code and message.
     */
    private static JSONObject call(Consumer<HttpCallback> request) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        request.accept(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                result.set(response);
            }

            @Override
            public void onFailure(String code, String message) {
                result.set("{\"status_code\":\"" + code + "\",\"message\":\"" + message + "\"}");
            }
        });
        waitFor("server answer", () -> result.get() != null);
        JSONObject json = new JSONObject(result.get());
        assertEquals(json.toString(), "200", json.getString("status_code"));
        return json;
    }

    @Test
    public void apiCallsReachTheServerSigned() throws Exception {
        OpenApi.getInstance().setUserId("u9");
        assertEquals(2, call(cb -> Api.getRecommendList(app, 2, cb)).getJSONArray("data").length());
        assertEquals("u9", call(cb -> Api.getInitConfig(app, cb)).getJSONObject("data").getString("user_id"));
        assertEquals("消除达人", call(cb -> Api.getTaskDetailInfo(app, "101", cb)).getJSONObject("data")
                .getJSONObject("advert").getString("product_name"));

        // These two calls take no callback, so the test waits for the server's request count to
        // reach 5: the three calls above plus these two.
        Api.uploadCountTime(app, "101", 1, 30);
        EventApi.onEvent(app, EventApi.EXIT_GAME_POPUP);
        waitFor("play time and event", () -> server.requests.size() == 5);
        // The account query uses this task id and reports the 30 seconds and the one event just
        // sent.
        OpenApi.getInstance().setTaskId(app, "101");
        JSONObject account = call(cb -> Api.getAccount(app, cb)).getJSONObject("data");
        assertEquals(30, account.getInt("play_time"));
        assertEquals(1, account.getInt("events"));
        assertEquals("101", account.getString("id"));
    }

    @Test
    public void startAppAndInstalledCheck() {
        installApp("com.example.match");
        // Returns 1 for an installed package and 0 otherwise.
        assertEquals(1, DyAdApi.getDyAdApi().checkAppInstalled(app, "com.example.match"));
        assertEquals(0, DyAdApi.getDyAdApi().checkAppInstalled(app, "com.example.none"));
        DyAdApi.getDyAdApi().startApp(app, "com.example.match");
        Intent started = nextStarted();
        assertEquals("com.example.match.Main", started.getComponent().getClassName());
        // Launching a package that isn't installed starts nothing and shows a toast.
        DyAdApi.getDyAdApi().startApp(app, "com.example.none");
        assertEquals("该应用不存在！请稍后再试", lastToast());
    }
}
