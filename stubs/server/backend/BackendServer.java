// Stand-in for the discount API server the app calls (https://api.example/discount/..., image.example,
// pay.example and https://api.discount.example). Test-only: the tests and the start run it on 127.0.0.1 and point
// the JVM's proxy settings at it, so the URLs in the code stay. Its data is backend/data.json beside it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Answers the app's HTTP traffic from one in-memory JSON document. The constructor loads data.json
 * and fills in defaults, makes or reuses a PKCS12 key and trust store, and starts a daemon thread
 * that hands each accepted socket to serve on a thread of its own. serve opens a TLS tunnel for a
 * CONNECT to the two API hosts, answers 502 to a CONNECT for any other host, and otherwise reads
 * the plain request. handle then routes by host and path to a built APK, a grey PNG, an HTML page
 * from data.pages, or the api switch. API calls are recorded and answered under the instance lock,
 * so data(), requests() and lastTaskSubmission() read the state the last answer left.
 */
public final class BackendServer {
    /** The https hosts the code names (task submission, the API): their TLS ends here; CONNECTs to other hosts are refused. */
    static final String TLS_HOST = "api.discount.example";
    static final String API_HOST = "api.example";
    private static final String PASS = "backend";
    private static BackendServer running;

    private final ServerSocket serverSocket;
    private final KeyManagerFactory keys;
    private SSLContext tls;
    private final File keyStore;
    private final JsonObject data;
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Integer> redEnvelopes = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    private final List<String> plainRequests = new ArrayList<>();
    private JsonObject lastTaskSubmission;
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the server once per class loader (Robolectric sandbox) and points the JVM's proxy and trust settings at it.
     * The proxy settings are the JVM's, shared by the sandboxes: each call points them at this sandbox's server again.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        running.route();
        return running;
    }

    private void route() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    private BackendServer() throws Exception {
        try (InputStream in = dataStream()) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String now = now();
        for (JsonElement r : data.getAsJsonArray("receives")) {
            if (!r.getAsJsonObject().has("receiveTime")) r.getAsJsonObject().addProperty("receiveTime", now);
        }
        // The sign-in reward's points go out as a setting too (the 我的 tab shows them).
        data.getAsJsonObject("config").addProperty("sign_point", data.getAsJsonObject("signIn").get("point").getAsString());
        // One certificate per JVM: the JVM reads its trust store once, and each Robolectric sandbox has its own server.
        String stored = System.getProperty("backend.keystore");
        keyStore = stored != null ? new File(stored) : new File(Files.createTempDirectory("backend").toFile(), "server.p12");
        if (stored == null) {
            run(keyStore.getParentFile(), System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + TLS_HOST,
                    "-ext", "SAN=dns:" + TLS_HOST + ",dns:" + API_HOST, "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASS, "-keypass", PASS);
            System.setProperty("backend.keystore", keyStore.getPath());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASS.toCharArray());
        }
        keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(ks, PASS.toCharArray());
        if (stored == null) trust(ks.getCertificate("backend"), new File(keyStore.getParentFile(), "trust.p12"));

        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    Thread t = new Thread(() -> serve(s), "backend-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        }, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static InputStream dataStream() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        return in != null ? in : new FileInputStream("stubs/server/backend/data.json");
    }

    /** The JVM trusts the JDK's CA certificates plus the server's own one (for https://api.discount.example and https://api.example). */
    private static void trust(Certificate own, File file) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.exists()) {
            KeyStore ca = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                ca.load(in, null);
            }
            for (String alias : Collections.list(ca.aliases())) ts.setCertificateEntry(alias, ca.getCertificate(alias));
        }
        ts.setCertificateEntry("backend", own);
        try (OutputStream out = new FileOutputStream(file)) {
            ts.store(out, PASS.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
    }

    /** TLS from the provider the client uses now (under Robolectric, Conscrypt may be put first after start). */
    private synchronized SSLContext tls() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        if (tls == null || !tls.getProvider().equals(context.getProvider())) {
            context.init(keys.getKeyManagers(), null, null);
            tls = context;
        }
        return tls;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The live data (users, tasks, config, logs ...); changes made here show in later answers. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The code last sent to the phone by verifycode/send.api, or null. */
    public synchronized String lastVerifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** The parameters of every call of the endpoint (e.g. "userwap/download.api"), oldest first. */
    public synchronized List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> r : requests) {
            if (r.getKey().equals(endpoint)) list.add(r.getValue());
        }
        return list;
    }

    /** The endpoints called over plain http, oldest first. */
    public synchronized List<String> plainRequests() {
        return new ArrayList<>(plainRequests);
    }

    /** The JSON body of the last accepted task/done.api submission, or null. */
    public synchronized JsonObject lastTaskSubmission() {
        return lastTaskSubmission;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] request = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if (request[0].equals("CONNECT")) {
                String host = request[1].substring(0, request[1].lastIndexOf(':'));
                if (host.equals(TLS_HOST) || host.equals(API_HOST)) {
                    s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, host, s.getPort(), true);
                    ssl.setUseClientMode(false);
                    String inner = readLine(ssl.getInputStream());
                    if (inner == null) return;
                    handle(inner.split(" "), readHeaders(ssl.getInputStream()), ssl.getInputStream(), ssl.getOutputStream(), host);
                    ssl.close();
                } else {
                    s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                }
            } else {
                handle(request, headers, in, s.getOutputStream(), null);
            }
        } catch (Exception e) {
            // a dropped connection ends only that exchange
        }
    }

    private void handle(String[] request, Map<String, String> headers, InputStream in, OutputStream out, String tlsHost)
            throws Exception {
        String target = request[1];
        String host = tlsHost != null ? tlsHost : headers.getOrDefault("host", "");
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            host = target.substring(7, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = host.replaceFirst(":\\d+$", "");
        byte[] body = readBody(in, headers);
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> params = new LinkedHashMap<>();
        if (target.contains("?")) parseForm(target.substring(target.indexOf('?') + 1), params);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        }

        if (path.endsWith(".apk")) {
            respond(out, 200, "application/vnd.android.package-archive", apk(path));
        } else if (host.equals("image.example") || path.endsWith(".png") || path.endsWith(".jpg")) {
            respond(out, 200, "image/png", png(path));
        } else if (path.startsWith("/discount/page/") || host.equals("pay.example")) {
            String name = host.equals("pay.example") ? "myaccount" : path.substring(15).replace(".html", "");
            JsonElement page = data.getAsJsonObject("pages").get(name);
            respond(out, page == null ? 404 : 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>"
                    + (page == null ? "not found" : page.getAsString()) + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if ((host.equals(API_HOST) || host.equals(TLS_HOST)) && path.startsWith("/discount/")) {
            String token = params.get("accessToken");
            if (token == null || token.isEmpty()) token = headers.getOrDefault("accesstoken", "");
            JsonObject answer;
            synchronized (this) {
                requests.add(new AbstractMap.SimpleEntry<>(path.substring(10), Collections.unmodifiableMap(params)));
                if (tlsHost == null) plainRequests.add(path.substring(10));
                answer = params.containsKey("sign") && !params.get("sign").equals(sign(params))
                        ? fail("SIGN_ERROR", "签名错误")
                        : api(path.substring(10), params, token, new String(body, StandardCharsets.UTF_8));
            }
            respond(out, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            respond(out, 404, "text/plain", ("no such page: " + host + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(readFully(in, size));
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] buf = new byte[size];
        for (int off = 0, n; off < size; off += n) {
            if ((n = in.read(buf, off, size - off)) == -1) throw new IOException("body cut short");
        }
        return buf;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!params.containsKey(key)) params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            if (!params.containsKey(key)) params.put(key, value);
        }
    }

    /** The app's request signature: md5(urlencode(sorted non-blank params "&key=" timestamp+"vv_jzq")). */
    private static String sign(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
            if (p.getKey().equals("sign") || p.getKey().trim().isEmpty() || p.getValue().trim().isEmpty()) continue;
            query.append(query.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
        }
        query.append("&key=").append(params.get("timestamp")).append("vv_jzq");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(query.toString(), "UTF-8").getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject api(String endpoint, Map<String, String> p, String token, String body) throws Exception {
        JsonObject user = token.isEmpty() || !data.getAsJsonObject("tokens").has(token) ? null
                : find("users", "id", data.getAsJsonObject("tokens").get(token).getAsString());
        switch (endpoint) {
            case "version/systemconfig.api": {
                JsonArray list = new JsonArray();
                int id = 1;
                for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("config").entrySet()) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("id", id);
                    bean.addProperty("scid", id++);
                    bean.addProperty("pscid", "0");
                    bean.addProperty("paramname", c.getKey());
                    bean.add("paramvalue", c.getValue());
                    list.add(bean);
                }
                return ok(list, "");
            }
            case "version/update.api":
                return ok(data.get("update"), "");
            case "channel/activate.api":
            case "sysaccesslog/savedata.api":
            case "userwap/download.api":
                return ok(null, "ok");
            case "common/advert.api":
                return ok(find("adverts", "posid", p.get("posid")), "");
            case "common/mine/menu/list.api":
                return ok(data.get("aboutMenu"), "");
            case "carousel/home.api":
                return ok(data.get("carousels"), "");
            case "user/withdraw/options.api":
                return ok(data.getAsJsonObject("withdrawOptions").get(p.getOrDefault("type", "")), "");
            case "verifycode/send.api": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) return fail("PHONE_ERROR", "手机号格式错误");
                verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(null, "验证码已发送");
            }
            case "user/exist.api":
                return find("users", "phone", p.get("phone")) != null ? fail("PHONE_IS_REGISTER", "该手机号已注册")
                        : ok(null, "该手机号未注册");
            case "user/verifycode/login.api": {
                JsonObject error = checkCode(p);
                if (error != null) return error;
                return login(userByPhone(p.get("phone"), p.get("inviteCode")), "登录成功");
            }
            case "user/weixin/userinfo.api": {
                JsonObject wx = wechat(p.get("wxcode"));
                if (wx == null) return fail("WX_CODE_ERROR", "微信授权失败");
                JsonObject info = new JsonObject();
                info.addProperty("wxcode", p.get("wxcode"));
                info.add("wxopenavatar", wx.get("avatar"));
                info.add("wxopennikename", wx.get("nickname"));
                info.addProperty("wxlogin", find("users", "wxopenid", wx.get("openid").getAsString()) != null ? "0" : "1");
                return ok(info, "");
            }
            case "user/weixin/login.api": {
                JsonObject wx = wechat(p.get("wxcode"));
                if (wx == null) return fail("WX_CODE_ERROR", "微信授权失败");
                JsonObject bound = find("users", "wxopenid", wx.get("openid").getAsString());
                if (!p.containsKey("phone")) {
                    return bound == null ? fail("WX_NOT_BIND", "该微信未绑定手机号") : login(bound, "登录成功");
                }
                JsonObject error = checkCode(p);
                if (error != null) return error;
                JsonObject phoneUser = userByPhone(p.get("phone"), p.get("inviteCode"));
                if (bound != null && bound != phoneUser) return fail("WX_IS_BIND", "该微信已绑定其他账号");
                bindWechat(phoneUser, wx);
                return login(phoneUser, "登录成功");
            }
            case "user/logout.api":
                if (user == null) return fail("NO_AUTHEN", "登录已过期");
                data.getAsJsonObject("tokens").remove(token);
                return ok(null, "退出成功");
            case "user/authen.api":
                return user == null ? fail("NO_AUTHEN", "登录已过期") : ok(user, "");
            case "game/list.api":
            case "recomment/hotgamelist.api": {
                JsonObject list = new JsonObject();
                list.add("rows", page(data.getAsJsonArray("games"), p));
                list.addProperty("pageNum", intParam(p, "pagenum", 1));
                list.addProperty("pageSize", p.getOrDefault("pagesize", data.get("pageSize").getAsString()));
                return ok(list, "");
            }
            case "game/detail.api": {
                JsonObject game = find("games", "gameid", p.get("gameid"));
                return game == null ? fail("GAME_NOT_EXIST", "游戏不存在") : ok(game, "");
            }
            case "game/combine.api": {
                JsonArray list = new JsonArray();
                for (JsonElement b : page(data.getAsJsonArray("bundles"), p)) list.add(bundle(b.getAsJsonObject()));
                return ok(list, "");
            }
            case "game/combine/detail.api": {
                JsonObject b = find("bundles", "id", p.get("subjectid"));
                return b == null ? fail("COMBINE_NOT_EXIST", "组合不存在") : ok(bundle(b), "");
            }
            case "welfare/list/v3.api":
                return ok(welfare(p.getOrDefault("imei", "")), "");
            case "welfare/done.api": {
                JsonObject done = data.has("welfareDone") ? data.getAsJsonObject("welfareDone") : new JsonObject();
                data.add("welfareDone", done);
                String imei = p.getOrDefault("imei", "");
                if (!done.has(imei)) done.add(imei, new JsonArray());
                JsonPrimitive id = new JsonPrimitive(intParam(p, "stepid", 0));
                if (!done.getAsJsonArray(imei).contains(id)) done.getAsJsonArray(imei).add(id);
                return ok(null, "ok");
            }
            case "task/list.api": {
                JsonArray list = new JsonArray();
                for (JsonElement t : page(data.getAsJsonArray("tasks"), p)) list.add(task(t.getAsJsonObject(), user, false));
                return ok(list, "");
            }
            case "task/detail.api": {
                JsonObject t = find("tasks", "taskid", p.get("taskid"));
                return t == null ? fail("TASK_NOT_EXIST", "任务不存在") : ok(task(t, user, true), "");
            }
            case "task/play.api": {
                JsonObject t = find("tasks", "taskid", p.get("taskid"));
                if (t == null) return fail("TASK_NOT_EXIST", "任务不存在");
                t.addProperty("vodcount", String.valueOf(num(t, "vodcount") + 1));
                return ok(null, "ok");
            }
            default:
                break;
        }
        // everything below needs a logged-in user
        if (user == null) return fail("NO_AUTHEN", "请先登录");
        String uid = user.get("id").getAsString();
        switch (endpoint) {
            case "user/detail.api":
                return ok(user, "");
            case "user/account.api": {
                JsonObject money = new JsonObject();
                money.addProperty("id", num(user, "id"));
                money.addProperty("memberId", num(user, "id"));
                money.add("goldCoin", user.get("goldCoin"));
                money.add("balance", user.get("balance"));
                money.add("allCoin", user.get("goldCoin"));
                money.addProperty("todayCoin", "0");
                money.add("inviteCode", user.get("userCode"));
                money.addProperty("rate", data.get("coinRate").getAsFloat());
                return ok(money, "");
            }
            case "user/weixin/bind.api": {
                JsonObject wx = wechat(p.get("wxcode"));
                if (wx == null) return fail("WX_CODE_ERROR", "微信授权失败");
                JsonObject bound = find("users", "wxopenid", wx.get("openid").getAsString());
                if (bound != null && bound != user) return fail("WX_IS_BIND", "该微信已绑定其他账号");
                bindWechat(user, wx);
                JsonObject info = new JsonObject();
                info.add("user", user);
                info.addProperty("accessToken", token);
                return ok(info, "绑定成功");
            }
            case "memberr/invite/change.api": {
                JsonObject inviter = find("users", "userCode", p.get("inviteCode"));
                if (inviter == null || inviter == user) return fail("INVITE_CODE_ERROR", "邀请码不存在");
                user.add("inviteUsername", inviter.get("username"));
                return ok(null, "邀请码已填写");
            }
            case "user/feedback.api": {
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) return fail("CONTENT_EMPTY", "请输入反馈内容");
                JsonObject feedback = new JsonObject();
                feedback.addProperty("userid", uid);
                feedback.addProperty("content", content);
                feedback.addProperty("addtime", now());
                array("feedbacks").add(feedback);
                return ok(null, "感谢您的反馈");
            }
            case "task/general/have/done.api":
                return ok(new JsonPrimitive(today().equals(str(user, "signDate"))), "");
            case "task/general/done.api": {
                if (today().equals(str(user, "signDate"))) return fail("ALREADY_SIGN", "今天已签到");
                user.addProperty("signDate", today());
                JsonObject reward = data.getAsJsonObject("signIn");
                addCoin(user, reward.get("coin").getAsInt(), "签到奖励");
                addPoint(user, reward.get("point").getAsInt(), "签到", 3);
                return ok(null, "签到成功，获得" + reward.get("coin").getAsInt() + "金币");
            }
            case "redenvelope/display.api": {
                JsonArray coins = data.getAsJsonArray("redEnvelopeCoins");
                String coin = coins.get(random.nextInt(coins.size())).getAsString();
                String key = UUID.randomUUID().toString();
                redEnvelopes.put(key, Integer.parseInt(coin));
                JsonObject gift = new JsonObject();
                gift.addProperty("key", key);
                gift.addProperty("coin", coin);
                return ok(gift, "");
            }
            case "redenvelope/countdown.api": {
                Integer coin = redEnvelopes.remove(p.getOrDefault("key", ""));
                if (coin == null) return fail("KEY_INVALID", "红包已失效");
                addCoin(user, "1".equals(p.get("doub")) ? coin * 2 : coin, "红包奖励");
                return ok(null, "领取成功");
            }
            case "member/account/coinlog.api":
                return ok(page(mine("coinlogs", "memberid", uid), p), "");
            case "member/account/cashlog.api":
                return ok(page(mine("cashlogs", "memberId", uid), p), "");
            case "member/account/pointlog.api":
                return ok(page(mine("pointlogs", "memberid", uid), p), "");
            case "user/withdraw.api": {
                JsonArray options = data.getAsJsonObject("withdrawOptions").getAsJsonArray(p.getOrDefault("rechargeType", ""));
                JsonObject option = null;
                for (JsonElement o : options == null ? new JsonArray() : options) {
                    if (String.valueOf(num(o.getAsJsonObject(), "id")).equals(p.get("rechargeId"))) option = o.getAsJsonObject();
                }
                int coin = intParam(p, "coin", 0);
                if (option == null || coin != num(option, "coin")) return fail("OPTION_ERROR", "提现金额有误");
                if (!user.get("hasWx").getAsBoolean()) return fail("WX_NOT_BIND", "请先绑定微信");
                if (coin > num(user, "goldCoin")) return fail("COIN_NOT_ENOUGH", "金币不足");
                addCoin(user, -coin, "提现：" + option.get("name").getAsString());
                JsonObject cash = new JsonObject();
                cash.addProperty("id", 8000 + array("cashlogs").size() + 1);
                cash.addProperty("memberId", uid);
                cash.add("amount", option.get("money"));
                cash.addProperty("coin", coin);
                cash.addProperty("cashDes", "微信提现");
                cash.addProperty("cashStatus", 0);
                cash.addProperty("cashRespMsg", "处理中");
                cash.addProperty("checkStatus", 0);
                cash.addProperty("addTime", now());
                array("cashlogs").add(cash);
                return ok(null, "提现申请成功");
            }
            case "task/mine.api": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("receives")) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject t = find("tasks", "taskid", r.get("taskid").getAsString());
                    if (!str(r, "memberid").equals(uid) || !str(r, "status").equals(p.get("status"))
                            || (p.containsKey("tasktype") && !str(t, "tasktype").equals(p.get("tasktype")))) continue;
                    JsonObject mine = new JsonObject();
                    mine.add("id", r.get("receiveid"));
                    mine.add("receiveid", r.get("receiveid"));
                    mine.addProperty("memberid", num(user, "id"));
                    mine.add("status", r.get("status"));
                    mine.addProperty("limittime", str(t, "limittime"));
                    mine.add("taskid", t.get("taskid"));
                    mine.add("taskname", t.get("taskname"));
                    mine.addProperty("totalcoin", totalCoin(t));
                    mine.add("taskicon", t.get("icon"));
                    mine.add("summary", t.get("summary"));
                    list.add(mine);
                }
                return ok(page(list, p), "");
            }
            case "task/receive.api": {
                JsonObject t = find("tasks", "taskid", p.get("taskid"));
                if (t == null) return fail("TASK_NOT_EXIST", "任务不存在");
                if (receive(uid, t) != null) return fail("TASK_IS_RECEIVE", "您已领取过该任务");
                if (num(t, "taskcount") > 0 && num(t, "donecount") >= num(t, "taskcount")) return fail("TASK_IS_FULL", "任务已被领完");
                JsonObject r = new JsonObject();
                r.addProperty("receiveid", 5000 + data.getAsJsonArray("receives").size() + 1);
                r.addProperty("memberid", uid);
                r.add("taskid", t.get("taskid"));
                r.addProperty("status", "0");
                r.addProperty("receiveTime", now());
                data.getAsJsonArray("receives").add(r);
                t.addProperty("donecount", num(t, "donecount") + 1);
                user.addProperty("taskCount", String.valueOf(num(user, "taskCount") + 1));
                return ok(null, "领取成功");
            }
            case "task/abandon.api": {
                JsonObject r = find("receives", "receiveid", p.get("receiveid"));
                if (r == null || !str(r, "memberid").equals(uid) || !str(r, "status").equals("0")) {
                    return fail("TASK_STATUS_ERROR", "该任务不能放弃");
                }
                data.getAsJsonArray("receives").remove(r);
                JsonObject t = find("tasks", "taskid", r.get("taskid").getAsString());
                t.addProperty("donecount", num(t, "donecount") - 1);
                user.addProperty("taskCount", String.valueOf(num(user, "taskCount") - 1));
                return ok(null, "已放弃任务");
            }
            case "task/result.api": {
                JsonObject t = find("tasks", "taskid", p.get("taskid"));
                JsonObject r = t == null ? null : receive(uid, t);
                if (r == null) return fail("TASK_NOT_RECEIVE", "请先领取任务");
                JsonObject result = new JsonObject();
                result.add("id", r.get("receiveid"));
                result.add("taskid", t.get("taskid"));
                result.addProperty("memberid", num(user, "id"));
                result.add("doneid", r.get("receiveid"));
                result.addProperty("authinfo", str(r, "authinfo"));
                result.addProperty("status", num(r, "status"));
                JsonArray items = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("examples")) {
                    JsonObject ex = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", ex.get("id"));
                    item.addProperty("itemid", str(ex, "id"));
                    item.add("exampleid", ex.get("id"));
                    item.add("exampleimage", ex.get("image"));
                    item.add("exampleaccount", ex.get("account"));
                    item.addProperty("doneid", str(r, "receiveid"));
                    for (JsonElement s : r.has("items") ? r.getAsJsonArray("items") : new JsonArray()) {
                        if (str(s.getAsJsonObject(), "exampleid").equals(str(ex, "id"))) {
                            item.add("image", s.getAsJsonObject().get("image"));
                            item.add("account", s.getAsJsonObject().get("account"));
                        }
                    }
                    items.add(item);
                }
                result.add("items", items);
                return ok(result, "");
            }
            case "task/done.api": {
                JsonObject done = new JsonParser().parse(body).getAsJsonObject();
                JsonObject t = find("tasks", "taskid", str(done, "taskid"));
                JsonObject r = t == null ? null : receive(uid, t);
                if (r == null || !(str(r, "status").equals("0") || str(r, "status").equals("3"))) {
                    return fail("TASK_STATUS_ERROR", "该任务不能提交");
                }
                JsonArray items = done.has("items") ? done.getAsJsonArray("items") : new JsonArray();
                JsonArray examples = t.getAsJsonArray("examples");
                for (int n = 0; n < examples.size(); n++) {
                    JsonObject ex = examples.get(n).getAsJsonObject();
                    JsonObject item = null;
                    for (JsonElement i : items) {
                        if (str(i.getAsJsonObject(), "exampleid").equals(str(ex, "id"))) item = i.getAsJsonObject();
                    }
                    if (item == null || str(item, str(ex, "account").isEmpty() ? "image" : "account").isEmpty()) {
                        return fail("ITEM_EMPTY", "请完成第" + (n + 1) + "项");
                    }
                }
                r.add("items", items);
                r.addProperty("status", "2");
                r.addProperty("authinfo", "");
                lastTaskSubmission = done;
                return ok(null, "提交成功");
            }
            case "task/track.api": {
                JsonObject t = find("tasks", "taskid", p.get("taskid"));
                String[] fields = {"", "downloadcoin", "installcoin", "opencoin", "usedcoin", "activecoin", "logincoin"};
                int type = intParam(p, "type", 0);
                if (t == null || num(t, "tasktype") != 1 || type < 1 || type >= fields.length) return fail("TASK_NOT_EXIST", "任务不存在");
                String key = uid + ":" + str(t, "taskid") + ":" + type;
                JsonPrimitive mark = new JsonPrimitive(key);
                if (array("tracks").contains(mark)) return fail("REWARD_IS_GET", "奖励已领取");
                array("tracks").add(mark);
                addCoin(user, num(t, fields[type]), (type == 1 ? "下载奖励：" : type == 2 ? "安装奖励：" : "任务奖励：") + str(t, "taskname"));
                return ok(null, "奖励已下发");
            }
            default:
                return fail("NOT_FOUND", "no such endpoint: " + endpoint);
        }
    }

    private JsonObject checkCode(Map<String, String> p) {
        String code = verifyCodes.get(p.getOrDefault("phone", ""));
        if (code == null || !code.equals(p.get("verifycode"))) return fail("VERIFYCODE_ERROR", "验证码错误");
        verifyCodes.remove(p.get("phone"));
        return null;
    }

    /** The user with this phone, or a new one registered with it (and the inviter's code, if any). */
    private JsonObject userByPhone(String phone, String inviteCode) {
        JsonObject user = find("users", "phone", phone);
        if (user != null) return user;
        JsonArray users = data.getAsJsonArray("users");
        String id = String.valueOf(1001 + users.size());
        JsonObject inviter = inviteCode == null || inviteCode.isEmpty() ? null : find("users", "userCode", inviteCode);
        user = new JsonParser().parse("{\"goldCoin\":\"0\",\"balance\":\"0.00\",\"couponcount\":\"0\",\"pointMonth\":\"0\","
                + "\"pointTotal\":\"0\",\"taskCount\":\"0\",\"vipLevel\":\"0\",\"hasWx\":false,\"wxavatar\":\"\",\"wxnickname\":\"\"}")
                .getAsJsonObject();
        user.addProperty("id", id);
        user.addProperty("username", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("phone", phone);
        user.addProperty("userCode", "JZ" + id);
        user.addProperty("inviteUsername", inviter == null ? "" : inviter.get("username").getAsString());
        users.add(user);
        return user;
    }

    private JsonObject login(JsonObject user, String msg) {
        String token = "token-" + UUID.randomUUID();
        data.getAsJsonObject("tokens").addProperty(token, user.get("id").getAsString());
        JsonObject info = new JsonObject();
        info.add("user", user);
        info.addProperty("accessToken", token);
        return ok(info, msg);
    }

    /** The WeChat account behind a code: a listed one, or one made for the code. */
    private JsonObject wechat(String code) {
        // Unlike WeChat's OAuth, which accepts only codes it issued and each only once, any
        // non-empty code here yields an account, and the same code can be used again.
        if (code == null || code.isEmpty()) return null;
        JsonObject wx = find("wechat", "code", code);
        if (wx == null) {
            wx = new JsonObject();
            wx.addProperty("code", code);
            wx.addProperty("openid", "wx-openid-" + code);
            wx.addProperty("nickname", "微信用户" + Math.abs(code.hashCode() % 10000));
            wx.addProperty("avatar", "http://image.example/images/avatar/wx.png");
            data.getAsJsonArray("wechat").add(wx);
        }
        return wx;
    }

    private static void bindWechat(JsonObject user, JsonObject wx) {
        user.addProperty("hasWx", true);
        user.add("wxopenid", wx.get("openid"));
        user.add("wxnickname", wx.get("nickname"));
        user.add("wxavatar", wx.get("avatar"));
    }

    private JsonObject task(JsonObject t, JsonObject user, boolean detail) throws Exception {
        JsonObject task = t.deepCopy();
        task.remove("examples");
        task.add("id", t.get("taskid"));
        JsonObject r = user == null ? null : receive(user.get("id").getAsString(), t);
        if (r != null) {
            task.add("taskstatus", r.get("status"));
            task.addProperty("receiveid", str(r, "receiveid"));
            task.add("receiveTime", r.get("receiveTime"));
        }
        task.addProperty("currentTime", now());
        if (detail && num(t, "tasktype") == 1) task.addProperty("appcrc32", signatureCrc(apk(str(t, "taskurl"))));
        return task;
    }

    private JsonObject receive(String uid, JsonObject task) {
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("receives")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "memberid").equals(uid) && str(r, "taskid").equals(str(task, "taskid"))) found = r;
        }
        return found;
    }

    private static int totalCoin(JsonObject t) {
        int sum = 0;
        for (String f : new String[]{"downloadcoin", "installcoin", "opencoin", "usedcoin", "activecoin", "logincoin", "authcoin"}) {
            sum += num(t, f);
        }
        return sum;
    }

    private JsonObject bundle(JsonObject b) {
        JsonObject bundle = b.deepCopy();
        bundle.add("games", games(b.getAsJsonArray("games")));
        return bundle;
    }

    private JsonArray games(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) list.add(find("games", "gameid", id.getAsString()));
        return list;
    }

    /** Step 1 is open; a later step is locked (0) until the step before is done, then waits (2) for its task. */
    private JsonObject welfare(String imei) {
        JsonObject welfare = data.getAsJsonObject("welfare").deepCopy();
        JsonArray done = data.has("welfareDone") && data.getAsJsonObject("welfareDone").has(imei)
                ? data.getAsJsonObject("welfareDone").getAsJsonArray(imei) : new JsonArray();
        JsonObject previous = null;
        for (JsonElement e : welfare.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject();
            JsonObject task = step.getAsJsonObject("task");
            int status = previous == null ? 1 : !done.contains(previous.get("id")) ? 0 : done.contains(task.get("id")) ? 1 : 2;
            step.addProperty("status", status);
            step.add("games", games(step.getAsJsonArray("games")));
            task.add("games", games(task.getAsJsonArray("games")));
            task.addProperty("status", status);
            previous = step;
        }
        return welfare;
    }

    private void addCoin(JsonObject user, int coin, String msg) {
        int total = num(user, "goldCoin") + coin;
        user.addProperty("goldCoin", String.valueOf(total));
        user.addProperty("balance", String.format(Locale.ROOT, "%.2f", total / data.get("coinRate").getAsDouble()));
        JsonObject log = new JsonObject();
        log.addProperty("id", 9000 + array("coinlogs").size() + 1);
        log.addProperty("memberid", num(user, "id"));
        log.addProperty("coinnum", (coin >= 0 ? "+" : "") + coin);
        log.addProperty("msg", msg);
        log.addProperty("addtime", now());
        array("coinlogs").add(log);
    }

    private void addPoint(JsonObject user, int point, String remark, int type) {
        int before = num(user, "pointTotal");
        user.addProperty("pointTotal", String.valueOf(before + point));
        user.addProperty("pointMonth", String.valueOf(num(user, "pointMonth") + point));
        JsonObject log = new JsonObject();
        log.addProperty("pointid", 7000 + array("pointlogs").size() + 1);
        log.addProperty("memberid", num(user, "id"));
        log.addProperty("point", point);
        log.addProperty("beforePoint", before);
        log.addProperty("afterPoint", before + point);
        log.addProperty("remark", remark);
        log.addProperty("type", type);
        log.addProperty("addtime", now());
        array("pointlogs").add(log);
    }

    /** The user's rows of a log, newest first. */
    private JsonArray mine(String log, String key, String uid) {
        JsonArray list = new JsonArray();
        JsonArray rows = array(log);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (str(rows.get(i).getAsJsonObject(), key).equals(uid)) list.add(rows.get(i));
        }
        return list;
    }

    /** One page of the list: pagenum from 1, pagesize or the data's page size. */
    private JsonArray page(JsonArray list, Map<String, String> p) {
        int size = intParam(p, "pagesize", data.get("pageSize").getAsInt());
        int from = (intParam(p, "pagenum", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) page.add(list.get(i));
        return page;
    }

    private JsonObject find(String array, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : array(array)) {
            if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject ok(Object data, String msg) {
        JsonObject answer = fail("success", msg);
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : null);
        return answer;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("resultMsg", msg);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    // ---------------------------------------------------------------- files

    /** A signed APK for the package a game, task or the update names under this path (aapt builds its manifest). */
    private synchronized byte[] apk(String url) throws Exception {
        String path = url.replaceFirst("^https?://[^/]+", "");
        String pkg = null;
        for (String[] source : new String[][]{{"games", "downurl", "packname"}, {"tasks", "taskurl", "apppackname"}}) {
            for (JsonElement e : array(source[0])) {
                if (str(e.getAsJsonObject(), source[1]).endsWith(path) && !str(e.getAsJsonObject(), source[2]).isEmpty()) {
                    pkg = str(e.getAsJsonObject(), source[2]);
                }
            }
        }
        if (pkg == null) pkg = path.equals("/download/jzq.apk") ? "com.melvifen.jzq"
                : "com.example." + path.substring(path.lastIndexOf('/') + 1).replace(".apk", "").replaceAll("\\W", "");
        if (!apks.containsKey(pkg)) {
            File dir = Files.createTempDirectory("backend-apk").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            File apk = new File(dir, "app.apk");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + pkg + "\" android:versionCode=\"1\" android:versionName=\"1.0\"><application android:label=\"" + pkg
                    + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
            try {
                run(dir, "aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                        "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
            } catch (Exception noAapt) {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    zip.write(Files.readAllBytes(manifest.toPath()));
                }
            }
            run(dir, System.getProperty("java.home") + "/bin/jarsigner", "-keystore", keyStore.getPath(), "-storetype",
                    "PKCS12", "-storepass", PASS, apk.getPath(), "backend");
            apks.put(pkg, Files.readAllBytes(apk.toPath()));
        }
        return apks.get(pkg);
    }

    /** What the app's ApkChecksum computes: the CRC32 of the signature file, 8 hex digits. */
    private static String signatureCrc(byte[] apk) throws IOException {
        File file = File.createTempFile("backend", ".apk");
        Files.write(file.toPath(), apk);
        try (ZipFile zip = new ZipFile(file)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.getName().endsWith(".SF")) {
                    CRC32 crc = new CRC32();
                    try (InputStream in = zip.getInputStream(entry)) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) != -1; ) crc.update(buf, 0, n);
                    }
                    return String.format("%08x", crc.getValue());
                }
            }
        } finally {
            file.delete();
        }
        return "00000000";
    }

    private static void run(File dir, String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        byte[] output = readAll(process.getInputStream());
        if (process.waitFor() != 0) throw new IOException(command[0] + " failed: " + new String(output, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 16x16 grey PNG, or as large as a name ending in -WxH.png says. */
    private static byte[] png(String path) throws IOException {
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(path);
        boolean sized = size.find();
        int w = sized ? Integer.parseInt(size.group(1)) : 16;
        int h = sized ? Integer.parseInt(size.group(2)) : 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % (1 + w * 3) == 0 ? 0 : 0xcc);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] idat = new byte[raw.length + 1024];
        idat = java.util.Arrays.copyOf(idat, deflater.deflate(idat));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typed = (type + new String(content, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typed);
        png.write(new byte[]{(byte) (content.length >>> 24), (byte) (content.length >>> 16), (byte) (content.length >>> 8), (byte) content.length});
        png.write(typed);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
