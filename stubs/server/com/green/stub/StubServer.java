// Stand-in for the platform's servers (the SDK host, the upgrade host, the task wall) and for
// WeChat's OAuth endpoints. One JDK HttpsServer on 127.0.0.1:443; the hosts file beside this file
// and the build's trust store point the app's fixed hosts at it. Answers are computed from the
// request and the data file stubs/server/tasks.json; the app id and key are the manifest's.
package com.green.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final List<String> COMMON = Arrays.asList("media_id", "user_id", "device_ids", "oaid", "task_type");
    private final SecureRandom random = new SecureRandom();
    private final JSONObject data;
    private final String appId;
    private final String appKey;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> weChatCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> weChatTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> playTime = new ConcurrentHashMap<>();
    private final Map<String, Integer> events = new ConcurrentHashMap<>();
    /** method, path and parameters of every request, in order */
    public final List<String> requests = new ArrayList<>();
    /** while set, every API path answers the HTML page of a server under maintenance */
    public volatile boolean maintenance;
    private HttpsServer server;

    public StubServer() throws Exception {
        data = new JSONObject(read("stubs/server/tasks.json"));
        String manifest = read("src/main/AndroidManifest.xml");
        appId = metaData(manifest, "dy-task-appId");
        appKey = metaData(manifest, "dy-task-appKey");
    }

    public StubServer start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // the JDK's TLS engine sets up its named groups once per JVM, from the first EC provider: let that be
        // the JDK's own, not the Conscrypt that Robolectric puts first (it rejects some of those curves)
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** the SMS that send_sms "sent" to this mobile: its last code */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** WeChat's part: the authorization code WeChat hands the app after the user agreed */
    public String issueWeChatCode(String appid, String openid, String nickname) {
        String code = Long.toHexString(random.nextLong());
        weChatCodes.put(code, new String[]{appid, openid, nickname});
        return code;
    }

    /** a release the upgrade server offers from now on, beside those of the data file */
    public void addRelease(String version, int force, String remark, String downloadUrl) throws Exception {
        data.getJSONArray("releases").put(new JSONObject().put("version", version).put("force", force)
                .put("remark", remark).put("download_url", downloadUrl));
    }

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + p);
            }
            if (path.startsWith("/files/")) {
                sendFile(ex, path);
                return;
            }
            if (maintenance) {
                send(ex, 200, "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
                return;
            }
            send(ex, answer(path, p));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/index.php/login/send_sms":
                if (!signed(p, "media_id")) return fail("401", "签名错误");
                if (!p.getOrDefault("mobile", "").matches("1\\d{10}")) return fail("402", "手机号码格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("mobile"), code);
                System.out.println("[stub-server] SMS to " + p.get("mobile") + ": " + code);
                return ok("验证码已发送", new JSONObject());
            case "/index.php/login/check_sms":
                if (!signed(p, "media_id")) return fail("401", "签名错误");
                String sent = smsCodes.get(p.getOrDefault("mobile", ""));
                if (sent == null || !sent.equals(p.get("check_code"))) return fail("403", "验证码错误");
                smsCodes.remove(p.get("mobile"));
                return ok("登录成功", new JSONObject().put("user_id", p.get("mobile")));
            case "/index.php/score/upgrade":
                return upgrade(p.getOrDefault("version", "0"));
            case "/api/list":
                if (!signed(p, "media_id", "user_id", "device_type")) return fail("401", "签名错误");
                return ok("success", taskList(p));
            case "/api/recommends":
                if (!signed(p, COMMON)) return fail("401", "签名错误");
                return ok("success", page(data.getJSONArray("tasks"), 1, Integer.parseInt(p.getOrDefault("size", "3"))));
            case "/index.php/index/init":
                if (!signed(p, COMMON)) return fail("401", "签名错误");
                return ok("success", new JSONObject().put("media_id", p.get("media_id")).put("user_id", p.get("user_id"))
                        .put("task_count", data.getJSONArray("tasks").length()));
            case "/index.php/tasks":
                if (!signed(p, COMMON)) return fail("401", "签名错误");
                JSONObject task = task(p.get("id"));
                return task == null ? fail("404", "任务不存在") : ok("success", new JSONObject().put("advert", task));
            case "/index.php/tasks/account":
                if (!signed(p, COMMON)) return fail("401", "签名错误");
                String user = p.get("user_id");
                return ok("success", new JSONObject().put("user_id", user).put("id", p.get("id"))
                        .put("play_time", playTime.getOrDefault(user, 0)).put("events", events.getOrDefault(user, 0)));
            case "/index.php/cpa/play":
                List<String> keys = new ArrayList<>(p.keySet());
                keys.remove("sign");
                if (!signed(p, keys)) return fail("401", "签名错误");
                int total = playTime.merge(p.get("user_id"), Integer.parseInt(p.get("count_time")), Integer::sum);
                return ok("success", new JSONObject().put("play_time", total));
            case "/index.php/click/log":
                if (!signed(p, COMMON)) return fail("401", "签名错误");
                int count = events.merge(p.get("user_id"), 1, Integer::sum);
                return ok("success", new JSONObject().put("click_type", p.get("click_type")).put("events", count));
            case "/sns/oauth2/access_token":
                // Unlike WeChat, neither the app secret nor grant_type is checked; the code is
                // removed on first use, as on WeChat, but it has no time limit here.
                String[] auth = weChatCodes.remove(p.getOrDefault("code", ""));
                if (auth == null || !auth[0].equals(p.get("appid"))) {
                    return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
                }
                String token = Long.toHexString(random.nextLong());
                weChatTokens.put(token, auth);
                // WeChat also answers with refresh_token and scope; this one carries only the
                // token, expires_in and the openid, and the token is never dropped from
                // weChatTokens, so it never expires.
                return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", auth[1]);
            case "/sns/userinfo":
                String[] owner = weChatTokens.get(p.getOrDefault("access_token", ""));
                if (owner == null || !owner[1].equals(p.get("openid"))) {
                    return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
                }
                // WeChat's userinfo also carries fields such as headimgurl and unionid; this
                // answer has only openid and nickname.
                return new JSONObject().put("openid", owner[1]).put("nickname", owner[2]);
            default:
                return fail("404", "no such path: " + path);
        }
    }

    private JSONObject upgrade(String asked) throws Exception {
        JSONArray releases = data.getJSONArray("releases");
        JSONObject latest = null;
        int force = 0;
        for (int i = 0; i < releases.length(); i++) {
            JSONObject r = releases.getJSONObject(i);
            if (compareVersions(r.getString("version"), asked) > 0) {
                force |= r.getInt("force");
                if (latest == null || compareVersions(r.getString("version"), latest.getString("version")) > 0) latest = r;
            }
        }
        if (latest == null) return ok("已是最新版本", new JSONObject().put("update", 0));
        return ok("有新版本", new JSONObject().put("update", 1).put("version", latest.getString("version"))
                .put("download_url", latest.getString("download_url")).put("remark", latest.getString("remark"))
                .put("force", force));
    }

    private JSONArray taskList(Map<String, String> p) throws Exception {
        JSONArray tasks = data.getJSONArray("tasks");
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < tasks.length(); i++) {
            if (!p.containsKey("type") || p.get("type").equals(tasks.getJSONObject(i).getString("type"))) {
                filtered.put(tasks.getJSONObject(i));
            }
        }
        return page(filtered, Integer.parseInt(p.getOrDefault("page", "1")), Integer.parseInt(p.getOrDefault("size", "10")));
    }

    private static JSONArray page(JSONArray all, int page, int size) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) out.put(all.get(i));
        return out;
    }

    private JSONObject task(String id) throws Exception {
        JSONArray tasks = data.getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            if (String.valueOf(tasks.getJSONObject(i).getInt("id")).equals(id)) return tasks.getJSONObject(i);
        }
        return null;
    }

    /** the file is named in the data: the bytes of the package archive that the build made */
    private void sendFile(HttpExchange ex, String path) throws Exception {
        if (!data.toString().replace("\\/", "/").contains(path)) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        send(ex, 200, Files.readAllBytes(Paths.get("target/resources.ap_")), "application/vnd.android.package-archive");
    }

    private boolean signed(Map<String, String> p, String... keys) throws Exception {
        return signed(p, Arrays.asList(keys));
    }

    /** the app's signature: the keys sorted, k=v joined with &, then &key=APP_KEY, MD5 in upper case */
    private boolean signed(Map<String, String> p, List<String> keys) throws Exception {
        if (!appId.equals(p.get("media_id"))) return false;
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeMap<>(p).keySet()) {
            if (keys.contains(k)) sb.append(k).append('=').append(p.get(k)).append('&');
        }
        sb.append("key=").append(appKey);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, md5)).equals(p.get("sign"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static JSONObject ok(String message, Object data) throws Exception {
        return new JSONObject().put("status_code", "200").put("message", message).put("data", data);
    }

    private static JSONObject fail(String code, String message) throws Exception {
        return new JSONObject().put("status_code", code).put("message", message);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, JSONObject json) {
        send(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) {
        ex.getResponseHeaders().set("Content-Type", type);
        try (OutputStream out = ex.getResponseBody()) {
            ex.sendResponseHeaders(status, body.length);
            out.write(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no meta-data " + name);
        return m.group(1);
    }
}
