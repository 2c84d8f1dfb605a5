/*
 * Stand-in for the app's servers, which can't be had here. One process answers every host the
 * code names (see stubs/hosts; the JVM gets it as -Djdk.net.hosts.file): the API hosts, comments,
 * search, update, upload storage, reports, push reports, crash upload and the media host that
 * serves thumbnails, avatars and video bytes (all drawn here, nothing downloaded).
 * Data starts from seed.json; what the app posts (comments, replies, likes, follows, interests,
 * uploads, reports) is kept in memory so that later reads show it.
 * Encrypted POSTs (header X-Video-Crypt: 1) carry the videoutils stand-in's encoding
 * (stubs/videoutils/videoutils.c: base64url without padding of each byte XOR 0x5A); this server
 * reverses it, and answers an encrypted POST in the same encoding, marked "X-Video-Crypt: 1".
 *
 * Run (single-file source launch, gson on the class path):
 *   java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -cp gson-2.8.5.jar
 *        stubs/server/StubServer.java [--seed FILE] [--http PORT] [--https PORT] [--keystore FILE]
 * Defaults: seed stubs/server/seed.json (or seed.json in the working directory), http 80, https
 * 443 (0 turns it off), keystore stub-server.p12 in the temp directory. The https side uses a
 * self-signed key made by the JDK's keytool at the first start, which the tests' JVM trusts
 * through -Djavax.net.ssl.trustStore (surefire's argLine).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Codes that request.base.BaseResponse / ErrorCode / ErrorConstant know. */
    static final int OK = 0;
    static final int ERROR = -1;
    static final int NO_MORE = 800;

    static final String MEDIA = "http://media.example";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final JsonParser PARSER = new JsonParser();

    // ---- data, seeded then changed by what the app posts ----
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final Map<String, JsonObject> albums = new LinkedHashMap<>();
    final Map<String, String> tags = new LinkedHashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();      // token -> uid
    final Map<String, String> accounts = new ConcurrentHashMap<>();    // auth_type:auth_code -> uid
    final Map<String, Set<String>> likes = new ConcurrentHashMap<>();  // actor -> vids
    final Map<String, Set<String>> follows = new ConcurrentHashMap<>(); // actor -> uids
    final Map<String, Set<String>> albumFollows = new ConcurrentHashMap<>();
    final Map<String, Set<String>> commentLikes = new ConcurrentHashMap<>(); // cid -> actors
    final Map<String, JsonElement> interests = new ConcurrentHashMap<>(); // actor -> saved list
    final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>(); // uid -> messages
    final Map<String, byte[]> storage = new ConcurrentHashMap<>();     // storage key -> bytes
    final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    final AtomicInteger ids = new AtomicInteger(1000);
    JsonObject seed;
    /** The version code the update host offers instead of the seed's, once a test has set one. */
    volatile Integer offeredVercode;
    volatile String offeredVer;

    /** Where the self-signed key is made (once) and read; --keystore changes it. */
    static String keystore = new File(System.getProperty("java.io.tmpdir"), "stub-server.p12").getPath();

    public static void main(String[] args) throws Exception {
        String seedPath = null;
        int http = 80, https = 443;
        for (int i = 0; i < args.length - 1; i += 2) {
            switch (args[i]) {
                case "--seed": seedPath = args[i + 1]; break;
                case "--http": http = Integer.parseInt(args[i + 1]); break;
                case "--https": https = Integer.parseInt(args[i + 1]); break;
                case "--keystore": keystore = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (seedPath == null) {
            seedPath = new File("stubs/server/seed.json").exists() ? "stubs/server/seed.json" : "seed.json";
        }
        StubServer server = new StubServer(new String(Files.readAllBytes(new File(seedPath).toPath()),
                StandardCharsets.UTF_8));
        server.start(http, https);
    }

    StubServer(String seedJson) {
        seed = PARSER.parse(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "uid"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            tags.put(str(e.getAsJsonObject(), "tid"), str(e.getAsJsonObject(), "tag"));
        }
        long now = System.currentTimeMillis() / 1000;
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("pub_time")) {
                v.addProperty("pub_time", now - 3600L * ++n);
            }
            videos.put(str(v, "vid"), v);
        }
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            albums.put(str(a, "abid"), a);
            for (JsonElement vid : a.getAsJsonArray("videos")) {
                JsonObject v = videos.get(vid.getAsString());
                if (v != null) {
                    v.addProperty("abid", str(a, "abid"));
                    v.addProperty("topic", str(a, "topic"));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(str(a, "auth_type") + ":" + str(a, "auth_code"), str(a, "uid"));
            tokens.put(str(a, "token"), str(a, "uid"));
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            addComment(str(c, "vid"), str(c, "uid"), str(c, "content"), "", "");
        }
    }

    // ---------------------------------------------------------------- serving

    void start(int httpPort, int httpsPort) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 64);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        System.out.println("StubServer: http on 127.0.0.1:" + http.getAddress().getPort());
        if (httpsPort > 0) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
            System.out.println("StubServer: https on 127.0.0.1:" + https.getAddress().getPort());
        }
    }

    /**
     * A key pair and self-signed certificate made by the JDK's own keytool into a PKCS12 file
     * (password changeit), made once and reused. A JVM whose client checks certificates
     * (HttpURLConnection, as the crash uploader uses) trusts it with
     * -Djavax.net.ssl.trustStore=FILE -Djavax.net.ssl.trustStorePassword=changeit.
     */
    static SSLContext selfSignedContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        File store = new File(keystore);
        if (!store.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub-server",
                    "-ext", "SAN=dns:staging.example,dns:api.v.cmcm.com,dns:apns.push.example,dns:ws.cloud-config.example,"
                    + "dns:crash-report.example,dns:ks3-cn-beijing.ksyun.com,dns:api.weibo.com,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        System.out.println("StubServer: certificate in " + store);
        return ctx;
    }

    /** One request as the handlers see it: host, path, merged query and form parameters. */
    static class Req {
        String method, host, path, query = "";
        Map<String, String> p = new HashMap<>();
        byte[] body = new byte[0];
        boolean encrypted;
        HttpExchange ex;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply: JSON text, or raw bytes with a content type. */
    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;

        static Reply json(Object o) {
            Reply r = new Reply();
            r.bytes = (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply raw(String type, byte[] bytes) {
            Reply r = new Reply();
            r.type = type;
            r.bytes = bytes;
            return r;
        }
    }

    void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        r.path = ex.getRequestURI().getRawPath();
        r.query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        parseForm(r.query, r.p);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        r.encrypted = "1".equals(ex.getRequestHeaders().getFirst("X-Video-Crypt"));
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (r.method.equals("POST") && r.body.length > 0) {
            if (r.encrypted) {
                parseForm(new String(decode(new String(r.body, StandardCharsets.UTF_8)), StandardCharsets.UTF_8), r.p);
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
            }
        }
        Reply reply;
        try {
            reply = route(r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(fail(ERROR, "server error: " + e));
        }
        System.out.println("StubServer: " + r.method + " " + r.host + r.path + " -> " + reply.status
                + (r.encrypted ? " (encrypted)" : ""));
        byte[] out = reply.bytes;
        if (r.encrypted && reply.status == 200 && reply.type.startsWith("application/json")) {
            out = encode(out).getBytes(StandardCharsets.US_ASCII);
            markEncrypted(ex.getResponseHeaders());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (r.method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- the videoutils encoding

    /** The reverse of videoutils.c's encode: base64url (padding optional), then XOR 0x5A. */
    /**
     * Marks an encrypted answer with "X-Video-Crypt: 1" in exactly that case, which is the only one
     * the app reads; Headers.set would write "X-video-crypt". Needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.
     */
    @SuppressWarnings("unchecked")
    static void markEncrypted(Headers headers) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put("X-Video-Crypt", List.of("1"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] decode(String text) {
        String t = text.trim().replace('+', '-').replace('/', '_').replace("=", "");
        byte[] b = Base64.getUrlDecoder().decode(t);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= 0x5A;
        }
        return b;
    }

    static String encode(byte[] bytes) {
        byte[] b = bytes.clone();
        for (int i = 0; i < b.length; i++) {
            b[i] ^= 0x5A;
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---------------------------------------------------------------- routing

    Reply route(Req r) {
        String h = r.host, path = r.path;
        // media, storage and other non-API hosts first
        if (h.equals("media.example") || h.equals("videolink.example") && !path.equals("/video")) {
            return media(r);
        }
        if (h.endsWith("ksyun.com")) {
            return storage(r);
        }
        if (h.equals("videosource.example")) {
            return videoSource(r);
        }
        if (h.equals("videolink.example")) {
            String vid = stripScheme(r.get("vid"));
            return videos.containsKey(vid) ? media(pathReq(r, "/video/" + vid + ".mp4")) : notFound();
        }
        if (h.equals("crash-report.example")) {
            reports.add(obj("crash", r.query + "\n" + new String(r.body, StandardCharsets.UTF_8)));
            return Reply.raw("text/plain", "0\n".getBytes(StandardCharsets.US_ASCII));
        }
        if (h.equals("ws.cloud-config.example") && path.equals("/admin/vercode") && r.method.equals("POST")) {
            // a test's own call: offer this version code and name from now on (none: the seed's again)
            offeredVercode = r.get("vercode").isEmpty() ? null : Integer.valueOf(r.get("vercode"));
            offeredVer = r.get("ver");
            return Reply.json(ok());
        }
        if (h.equals("ws.cloud-config.example")) {
            return path.startsWith("/api/GetCloudMsgAdv") ? Reply.json(updateDetail(r))
                    : path.endsWith(".apk") ? Reply.raw("application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                    : path.equals("/plugin/videoparser.zip") ? Reply.raw("application/zip", pluginZip())
                    : path.equals("/plugin/ijkplayer.zip") && IJK_LIB.isFile() ? Reply.raw("application/zip", ijkPluginZip())
                    : notFound();
        }
        if (h.equals("apns.push.example")) {
            reports.add(obj("push", path + " " + GSON.toJson(r.p)));
            return Reply.json(ok());
        }
        if (h.startsWith("collector") && path.equals("/support/v2")) {
            for (String line : new String(r.body, StandardCharsets.UTF_8).split("\n")) {
                reports.add(obj("support", line));
            }
            return Reply.raw("text/plain", "0".getBytes(StandardCharsets.US_ASCII));
        }
        if (h.startsWith("collector") && path.equals("/reports")) {
            JsonArray all = new JsonArray();
            synchronized (reports) {
                reports.forEach(all::add);
            }
            return Reply.json(ok("data", all));
        }
        if (path.equals("/video/report")) {
            JsonObject rep = obj("report", r.get("data"));
            rep.addProperty("ac", r.get("ac"));
            rep.addProperty("pos", r.get("pos"));
            reports.add(rep);
            return Reply.json(ok());
        }
        if (h.equals("api.weibo.com")) {
            // Any non-empty access_token is accepted here, and the answer holds only id, idstr,
            // text and original_pic; the public Weibo API checks the token against its accounts
            // and rejects one it does not know.
            if (!path.equals("/2/statuses/upload_url_text.json") || r.get("access_token").isEmpty()) {
                return notFound();
            }
            JsonObject status = new JsonObject();
            status.addProperty("id", ids.incrementAndGet());
            status.addProperty("idstr", String.valueOf(ids.get()));
            status.addProperty("text", r.get("status"));
            status.addProperty("original_pic", r.get("url"));
            reports.add(obj("weibo", GSON.toJson(status)));
            return Reply.json(status);
        }
        if (h.equals("redirect.example")) {
            return Reply.raw("text/html; charset=utf-8", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if (h.startsWith("search.")) {
            return Reply.json(search(r));
        }
        if (path.startsWith("/fun/")) {
            return Reply.json(oldApi(r));
        }
        if (h.equals("staging.example") && path.equals("/channel/list")) {
            JsonArray names = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("channels")) {
                names.add(str(c.getAsJsonObject(), "title"));
            }
            return Reply.json(ok("data", names));
        }
        Function<Req, JsonObject> api = API.get(path);
        return api == null ? notFound() : Reply.json(api.apply(r));
    }

    final Map<String, Function<Req, JsonObject>> API = new HashMap<>();
    {
        API.put("/channel/list", this::channelList);
        API.put("/video/list", this::videoList);
        API.put("/video/detail", this::videoDetail);
        API.put("/video/like", this::videoLike);
        API.put("/video/add", this::videoAdd);
        API.put("/video/comment", this::videoComment);
        API.put("/comment/pub", this::commentPub);
        API.put("/comment/get", this::commentGet);
        API.put("/like/done", r -> commentLike(r, true));
        API.put("/like/undone", r -> commentLike(r, false));
        API.put("/user/info", this::userInfo);
        API.put("/user/mod", this::userMod);
        API.put("/user/follow", this::userFollow);
        API.put("/user/list", this::userList);
        API.put("/user/auth", this::userAuth);
        API.put("/user/interest", this::userInterest);
        API.put("/cmsg/status", this::messageCount);
        API.put("/cmsg/list", this::messageList);
        API.put("/utils/sword", this::checkWords);
        API.put("/utils/kss", this::kssSign);
        API.put("/tab/list", r -> ok("data", seed.get("discover_tabs")));
        API.put("/album/list", this::albumList);
        API.put("/album/follow", this::albumFollow);
        API.put("/atcard/list", this::adList);
        API.put("/upcard/list", this::upcardList);
        API.put("/user/choose", this::publisherChoose);
        API.put("/atalbum/list", r -> topicList(r, false));
        API.put("/tag/list", r -> topicList(r, true));
    }

    static Reply notFound() {
        Reply r = Reply.json(fail(ERROR, "no such endpoint"));
        r.status = 404;
        return r;
    }

    static Req pathReq(Req r, String path) {
        Req c = new Req();
        c.method = r.method;
        c.host = "media.example";
        c.path = path;
        c.p = r.p;
        return c;
    }

    // ---------------------------------------------------------------- identity

    /** The signed-in uid for the request's token, "" for none, or null for a token nobody holds. */
    String uidOf(Req r) {
        String token = r.get("token");
        return token.isEmpty() ? "" : tokens.get(token);
    }

    /** Who did an action: the signed-in uid, else the device. */
    String actor(Req r) {
        String uid = uidOf(r);
        return uid == null || uid.isEmpty() ? "aid:" + r.get("aid") : uid;
    }

    static JsonObject badToken() {
        return fail(ERROR, "invalid token, please sign in again");
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", String.valueOf(OK));
        o.addProperty("msg", "ok");
        o.addProperty("stime", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    static JsonObject ok(String key, JsonElement data) {
        JsonObject o = ok();
        o.add(key, data);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", String.valueOf(code));
        o.addProperty("msg", msg);
        o.addProperty("stime", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonArray images(String url) {
        JsonArray a = new JsonArray();
        a.add(url);
        return a;
    }

    static String stripScheme(String vid) {
        return vid.startsWith("toupai://") ? vid.substring(9) : vid.startsWith("toupai:") ? vid.substring(7) : vid;
    }

    // ---------------------------------------------------------------- models as the app reads them

    JsonObject userJson(String uid, String viewer) {
        JsonObject u = users.get(uid);
        JsonObject o = new JsonObject();
        if (u == null) {
            return o;
        }
        o.addProperty("uid", uid);
        o.addProperty("name", str(u, "name"));
        o.addProperty("sign", str(u, "sign"));
        o.addProperty("avatar", u.has("avatar") ? str(u, "avatar") : MEDIA + "/avatar/" + uid + ".png");
        int followers = 0;
        for (Set<String> s : follows.values()) {
            followers += s.contains(uid) ? 1 : 0;
        }
        // As the app reads them: "follows" the users this one follows, "following" its followers.
        o.addProperty("follows", follows.getOrDefault(uid, Set.of()).size());
        o.addProperty("following", followers);
        int videoCount = 0, likeCount = 0;
        long last = 0;
        for (JsonObject v : videos.values()) {
            if (uid.equals(str(v, "uid")) && !v.has("deleted")) {
                videoCount++;
                likeCount += likeCount(v);
                last = Math.max(last, v.get("pub_time").getAsLong());
            }
        }
        o.addProperty("videos", videoCount);
        o.addProperty("likes", likeCount);
        o.addProperty("pub_time", last);
        o.addProperty("is_follow", follows.getOrDefault(viewer, Set.of()).contains(uid) ? "1" : "0");
        o.addProperty("is_following", follows.getOrDefault(uid, Set.of()).contains(viewer) ? "1" : "0");
        o.addProperty("is_verified", String.valueOf(integer(u, "verified")));
        o.addProperty("shared_url", MEDIA + "/share/user/" + uid + ".html");
        o.addProperty("upack", "u-" + uid);
        o.add("medal", new JsonArray());
        return o;
    }

    int likeCount(JsonObject v) {
        int n = integer(v, "likes");
        for (Set<String> s : likes.values()) {
            n += s.contains(str(v, "vid")) ? 1 : 0;
        }
        return n;
    }

    JsonObject videoJson(JsonObject v, String viewer) {
        String vid = str(v, "vid"), uid = str(v, "uid");
        JsonObject u = users.getOrDefault(uid, new JsonObject());
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.addProperty("vuuid", vid);
        o.addProperty("vtype", "1");
        o.addProperty("display", "1");
        o.addProperty("title", str(v, "title"));
        o.addProperty("desc", str(v, "desc"));
        o.add("image", images(v.has("image") ? str(v, "image") : MEDIA + "/thumb/" + vid + ".png"));
        o.addProperty("url", v.has("url") ? str(v, "url") : "toupai://" + vid);
        o.addProperty("source", "stub");
        o.addProperty("publisher", str(u, "name"));
        o.addProperty("video_uid", uid);
        o.addProperty("user_avatar", MEDIA + "/avatar/" + uid + ".png");
        o.addProperty("likes", likeCount(v));
        o.addProperty("views", integer(v, "views"));
        o.addProperty("comments", commentsOf(vid).size());
        o.addProperty("duration", integer(v, "duration"));
        o.addProperty("size", v.has("size") ? integer(v, "size") : integer(v, "duration") * 50000);
        o.addProperty("pub_time", v.get("pub_time").getAsLong());
        o.addProperty("user_is_follow", follows.getOrDefault(viewer, Set.of()).contains(uid) ? 1 : 0);
        o.addProperty("user_is_following", follows.getOrDefault(uid, Set.of()).contains(viewer) ? 1 : 0);
        o.addProperty("user_is_verified", integer(u, "verified"));
        o.addProperty("user_is_like", likes.getOrDefault(viewer, Set.of()).contains(vid) ? 1 : 0);
        o.addProperty("shared_url", MEDIA + "/share/" + vid + ".html");
        o.addProperty("cpack", "c-" + vid);
        o.addProperty("upack", "u-list");
        if (v.has("abid")) {
            o.addProperty("abid", str(v, "abid"));
            o.addProperty("topic", str(v, "topic"));
        }
        JsonArray tagList = new JsonArray();
        if (v.has("tags")) {
            for (JsonElement t : v.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tid", t.getAsString());
                tag.addProperty("tag", tags.getOrDefault(t.getAsString(), t.getAsString()));
                tagList.add(tag);
            }
        }
        o.add("tags", tagList);
        return o;
    }

    JsonObject albumJson(JsonObject a, String viewer) {
        String abid = str(a, "abid");
        JsonObject o = new JsonObject();
        o.addProperty("abid", abid);
        o.addProperty("vtype", "2");
        o.addProperty("abtype", "1");
        o.addProperty("sver", "1");
        o.addProperty("display", "2");
        o.addProperty("title", str(a, "title"));
        o.addProperty("desc", str(a, "desc"));
        o.addProperty("topic", str(a, "topic"));
        o.add("image", images(MEDIA + "/thumb/" + abid + ".png"));
        o.addProperty("cpack", "c-" + abid);
        o.addProperty("shared_url", MEDIA + "/share/album/" + abid + ".html");
        o.addProperty("user_is_follow", albumFollows.getOrDefault(viewer, Set.of()).contains(abid) ? 1 : 0);
        JsonArray data = new JsonArray();
        int views = 0;
        for (JsonObject v : albumVideos(abid)) {
            data.add(videoJson(v, viewer));
            views += integer(v, "views");
        }
        o.addProperty("views", views);
        o.add("vdata", data);
        return o;
    }

    List<JsonObject> albumVideos(String abid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (abid.equals(str(v, "abid")) && !v.has("deleted")) {
                list.add(v);
            }
        }
        return list;
    }

    /**
     * One page of a list. offset is the index of the first item as text; more is 1 while items
     * remain. A page past the end answers NO_MORE (800), which the list screens show as "no more".
     */
    JsonObject page(List<JsonElement> all, Req r, int defCount) {
        int count = Math.max(1, r.num("count", defCount));
        String act = r.get("act");
        int offset = act.equals("1") || act.equals("3") || act.isEmpty() && r.get("offset").isEmpty() ? 0 : r.num("offset", 0);
        if (offset > 0 && offset >= all.size()) {
            return fail(NO_MORE, "no more data");
        }
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            data.add(all.get(i));
        }
        int next = offset + data.size();
        JsonObject o = ok("data", data);
        o.addProperty("offset", String.valueOf(next));
        o.addProperty("more", next < all.size() ? 1 : 0);
        o.addProperty("upack", "u-list");
        o.addProperty("ttl", 7200);
        o.addProperty("tips", data.size() > 0 ? "为你推荐了" + data.size() + "条内容" : "");
        return o;
    }

    // ---------------------------------------------------------------- API hosts

    /** The seed's channels; those named by the actor's saved interests follow the default one. */
    List<JsonObject> channelsFor(String actor) {
        List<String> chosen = new ArrayList<>();
        for (JsonElement e : interests.getOrDefault(actor, new JsonArray()).getAsJsonArray()) {
            chosen.add(str(e.getAsJsonObject(), "name"));
        }
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.has("default")) {
                c.addProperty("default", "0");
            }
            c.addProperty("reddot_flag", "0");
            channels.add(c);
        }
        channels.sort(Comparator.comparingInt(c -> "1".equals(str(c, "default")) ? -1
                : chosen.contains(str(c, "title")) ? chosen.indexOf(str(c, "title")) : chosen.size()));
        return channels;
    }

    JsonObject channelList(Req r) {
        JsonArray list = new JsonArray();
        channelsFor(actor(r)).forEach(list::add);
        JsonObject o = ok("data", list);
        o.addProperty("ttl", 7200);
        return o;
    }

    JsonObject videoList(Req r) {
        String viewer = actor(r);
        String pos = r.get("pos"), cid = r.get("cid"), tid = r.get("tid"), vid = r.get("vid");
        String abid = r.get("abid"), uid = r.get("video_uid");
        // a topic page opened by a tag's name sends the name as tid
        for (Map.Entry<String, String> t : tags.entrySet()) {
            tid = t.getValue().equals(tid) ? t.getKey() : tid;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (v.has("deleted")) {
                continue;
            }
            if (!abid.isEmpty() && !abid.equals(str(v, "abid")) && !hasTag(v, abid)) continue;
            if (!uid.isEmpty() && !uid.equals(str(v, "uid"))) continue;
            if (!tid.isEmpty() && !hasTag(v, tid)) continue;
            if (!vid.isEmpty() && vid.equals(str(v, "vid"))) continue;
            if (!cid.isEmpty() && !cid.equals("1") && !cid.equals(str(v, "cid"))) continue;
            if (pos.equals("25") && uid.isEmpty() && !likes.getOrDefault(viewer, Set.of()).contains(str(v, "vid"))) continue;
            if (pos.equals("26") && uid.isEmpty() && !follows.getOrDefault(viewer, Set.of()).contains(str(v, "uid"))) continue;
            list.add(v);
        }
        if (!vid.isEmpty() && videos.containsKey(vid)) {
            String sameChannel = str(videos.get(vid), "cid");
            list.sort(Comparator.comparing(v -> sameChannel.equals(str(v, "cid")) ? 0 : 1));
        }
        String order = r.get("order");
        if (order.equals("21") || order.equals("22") || order.isEmpty() && !uid.isEmpty()) {
            list.sort(Comparator.comparingLong(v -> v.get("pub_time").getAsLong()));
            if (!order.equals("22")) {
                Collections.reverse(list);
            }
        } else if (order.equals("31") || order.equals("32") || pos.equals("24")) {
            list.sort(Comparator.comparingInt(this::likeCount));
            if (!order.equals("32")) {
                Collections.reverse(list);
            }
        }
        List<JsonElement> cards = new ArrayList<>();
        int type = parseHex(r.get("vtype"), 1);
        if ((type & 2) != 0 && abid.isEmpty() && uid.isEmpty() && vid.isEmpty() && (cid.isEmpty() || cid.equals("1") || cid.equals("100"))) {
            for (JsonObject a : albums.values()) {
                cards.add(albumJson(a, viewer));
            }
        }
        for (JsonObject v : list) {
            cards.add(videoJson(v, viewer));
        }
        return page(cards, r, 10);
    }

    static int parseHex(String s, int def) {
        try {
            return Integer.parseInt(s, 16);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonObject videoDetail(Req r) {
        String viewer = actor(r);
        String vid = stripScheme(r.get("vid")), abid = r.get("abid");
        JsonArray data = new JsonArray();
        if (!vid.isEmpty()) {
            JsonObject v = videos.get(vid);
            if (v == null || v.has("deleted")) {
                return fail(ERROR, "video not found: " + vid);
            }
            v.addProperty("views", integer(v, "views") + 1);
            data.add(videoJson(v, viewer));
        } else if (tags.containsKey(abid)) {
            data.add(tagJson(abid, viewer));
        } else {
            JsonObject a = albums.get(abid);
            for (JsonObject each : albums.values()) {
                if (a == null && !r.get("topic").isEmpty() && r.get("topic").equals(str(each, "topic"))) {
                    a = each;
                }
            }
            for (String tid : tags.keySet()) {
                if (a == null && abid.isEmpty() && tags.get(tid).equals(r.get("topic"))) {
                    // a tag's page opened by its name
                    data.add(tagJson(tid, viewer));
                    return ok("data", data);
                }
            }
            if (a == null) {
                return fail(ERROR, "album not found: " + abid);
            }
            data.add(albumJson(a, viewer));
        }
        return ok("data", data);
    }

    JsonObject videoLike(Req r) {
        String vid = r.get("vid");
        if (!videos.containsKey(vid)) {
            return fail(ERROR, "video not found: " + vid);
        }
        if (uidOf(r) == null) {
            return badToken();
        }
        String actor = actor(r);
        Set<String> mine = likes.computeIfAbsent(actor, k -> ConcurrentHashMap.newKeySet());
        String ac = r.get("ac");
        if (ac.equals("11")) {
            if (mine.add(vid) && !actor.startsWith("aid:")) {
                notify(str(videos.get(vid), "uid"), 102, actor, vid, "", "");
            }
        } else if (ac.equals("10")) {
            mine.remove(vid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("vid", vid);
        data.addProperty("likes", likeCount(videos.get(vid)));
        data.addProperty("user_is_like", mine.contains(vid) ? 1 : 0);
        return ok("data", data);
    }

    /** ac=1 adds an uploaded video (its files already in storage), ac=3 deletes one. */
    JsonObject videoAdd(Req r) {
        String uid = uidOf(r);
        if (uid == null || uid.isEmpty()) {
            return badToken();
        }
        if (r.get("ac").equals("3")) {
            JsonObject v = videos.get(r.get("vid"));
            if (v == null || !uid.equals(str(v, "uid"))) {
                return fail(ERROR, "video not found: " + r.get("vid"));
            }
            v.addProperty("deleted", true);
            return ok("data", new JsonArray());
        }
        String vid = "v" + ids.incrementAndGet();
        JsonObject v = new JsonObject();
        v.addProperty("vid", vid);
        v.addProperty("uid", uid);
        v.addProperty("cid", "1");
        v.addProperty("title", r.get("video_title"));
        v.addProperty("desc", "");
        v.addProperty("duration", r.num("video_duration", 0));
        v.addProperty("size", r.num("video_size", 0));
        v.addProperty("url", MEDIA + "/" + r.get("video_path"));
        if (!r.get("video_image").isEmpty()) {
            v.addProperty("image", MEDIA + "/" + r.get("video_image"));
        }
        v.addProperty("pub_time", System.currentTimeMillis() / 1000);
        v.add("tags", new JsonArray());
        synchronized (videos) {
            videos.put(vid, v);
        }
        JsonArray data = new JsonArray();
        data.add(videoJson(v, uid));
        return ok("data", data);
    }

    // ---------------------------------------------------------------- comments

    /** Stores a comment; pcid is the top-level comment it answers ("" for a top-level one). */
    JsonObject addComment(String vid, String uid, String content, String pcid, String ext) {
        String cid = "c" + ids.incrementAndGet();
        JsonObject c = new JsonObject();
        c.addProperty("cid", cid);
        c.addProperty("vid", vid);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("pcid", pcid);
        c.addProperty("ext", ext);
        c.addProperty("time", System.currentTimeMillis());
        synchronized (comments) {
            comments.put(cid, c);
        }
        return c;
    }

    List<JsonObject> commentsOf(String vid) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (comments) {
            for (JsonObject c : comments.values()) {
                if (vid.equals(str(c, "vid")) && !c.has("deleted")) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** A comment as CommentItemResponse / CommentReply read it; replies only on top-level ones. */
    JsonObject commentJson(JsonObject c, String viewer, boolean withReplies) {
        String uid = str(c, "uid"), cid = str(c, "cid");
        JsonObject o = new JsonObject();
        o.addProperty("cid", cid);
        o.addProperty("pcid", str(c, "pcid"));
        o.addProperty("user_uid", uid);
        o.addProperty("user_name", str(users.getOrDefault(uid, new JsonObject()), "name"));
        o.addProperty("user_avatar", MEDIA + "/avatar/" + uid + ".png");
        o.addProperty("content", str(c, "content"));
        Set<String> likers = commentLikes.getOrDefault(cid, Set.of());
        o.addProperty("likes", likers.size());
        o.addProperty("is_liked", likers.contains(viewer) ? 1 : 0);
        o.addProperty("pub_ctime", String.valueOf(c.get("time").getAsLong() / 1000));
        o.addProperty("ext", str(c, "ext"));
        if (withReplies) {
            JsonArray replies = new JsonArray();
            synchronized (comments) {
                for (JsonObject reply : comments.values()) {
                    if (cid.equals(str(reply, "pcid")) && !reply.has("deleted")) {
                        replies.add(commentJson(reply, viewer, false));
                    }
                }
            }
            o.add("reply", replies);
        }
        return o;
    }

    /** The API host's /video/comment: ac 1 comment, 2 delete, 4 list by vid, 5 counts by vids. */
    JsonObject videoComment(Req r) {
        switch (r.get("ac")) {
            case "1": return commentPub(r);
            case "2": {
                String uid = uidOf(r);
                JsonObject c = comments.get(r.get("cid"));
                if (uid == null || uid.isEmpty()) return badToken();
                if (c == null || !uid.equals(str(c, "uid"))) return fail(ERROR, "comment not found");
                c.addProperty("deleted", true);
                return ok();
            }
            case "5": {
                JsonArray data = new JsonArray();
                for (String vid : r.get("vid").split(",")) {
                    if (vid.isEmpty()) continue;
                    JsonObject n = new JsonObject();
                    n.addProperty("vid", vid);
                    n.addProperty("comments", commentsOf(vid).size());
                    data.add(n);
                }
                return ok("data", data);
            }
            default: return commentGet(r);
        }
    }

    /** COMMENT_HOST /comment/pub: vid, pcid (the comment answered), content, ext; answers data.cid. */
    JsonObject commentPub(Req r) {
        String uid = uidOf(r);
        if (uid == null || uid.isEmpty()) {
            return badToken();
        }
        String vid = r.get("vid");
        if (!videos.containsKey(vid)) {
            return fail(ERROR, "video not found: " + vid);
        }
        String content = r.get("content");
        if (content.trim().isEmpty()) {
            return fail(ERROR, "empty comment");
        }
        JsonObject parent = comments.get(r.get("pcid"));
        if (!r.get("pcid").isEmpty() && parent == null) {
            return fail(ERROR, "comment not found: " + r.get("pcid"));
        }
        // a reply to a reply is kept under the same top-level comment
        String pcid = parent == null ? "" : str(parent, "pcid").isEmpty() ? str(parent, "cid") : str(parent, "pcid");
        JsonObject c = addComment(vid, uid, content, pcid, r.get("ext"));
        if (parent != null) {
            notify(str(parent, "uid"), 105, uid, vid, str(c, "cid"), content);
        }
        notify(str(videos.get(vid), "uid"), 104, uid, vid, str(c, "cid"), content);
        JsonObject data = new JsonObject();
        data.addProperty("cid", str(c, "cid"));
        return ok("data", data);
    }

    /** COMMENT_HOST /comment/get: newest top-level comments of vid from offset, with replies. */
    JsonObject commentGet(Req r) {
        String vid = r.get("vid");
        if (!videos.containsKey(vid)) {
            return fail(ERROR, "video not found: " + vid);
        }
        String viewer = actor(r);
        List<JsonObject> all = commentsOf(vid);
        Collections.reverse(all);
        JsonArray data = new JsonArray();
        int offset = Math.max(0, r.num("offset", 0)), count = Math.max(1, r.num("count", 15)), index = 0;
        for (JsonObject c : all) {
            if (str(c, "pcid").isEmpty() && index++ >= offset && data.size() < count) {
                data.add(commentJson(c, viewer, true));
            }
        }
        JsonObject o = ok("data", data);
        o.addProperty("offset", String.valueOf(offset + data.size()));
        return o;
    }

    JsonObject commentLike(Req r, boolean like) {
        String cid = r.get("cid");
        JsonObject c = comments.get(cid);
        if (c == null) {
            return fail(ERROR, "comment not found: " + cid);
        }
        if (uidOf(r) == null) {
            return badToken();
        }
        String actor = actor(r);
        Set<String> likers = commentLikes.computeIfAbsent(cid, k -> ConcurrentHashMap.newKeySet());
        if (like) {
            if (likers.add(actor) && !actor.startsWith("aid:")) {
                notify(str(c, "uid"), 103, actor, str(c, "vid"), cid, str(c, "content"));
            }
        } else {
            likers.remove(actor);
        }
        return ok();
    }

    // ---------------------------------------------------------------- users

    JsonObject userInfo(Req r) {
        String viewer = actor(r);
        String ids = r.get("user_uid");
        if (ids.isEmpty()) {
            // no uid asks for the signed-in user
            ids = uidOf(r);
            if (ids == null || ids.isEmpty()) {
                return badToken();
            }
        }
        JsonArray data = new JsonArray();
        for (String uid : ids.split(",")) {
            if (users.containsKey(uid)) {
                data.add(userJson(uid, viewer));
            }
        }
        if (data.size() == 0) {
            return fail(ERROR, "user not found: " + ids);
        }
        return ok("data", data);
    }

    JsonObject userMod(Req r) {
        String uid = uidOf(r);
        if (uid == null || uid.isEmpty()) {
            return badToken();
        }
        JsonObject u = users.get(uid);
        if (!r.get("user_name").isEmpty()) u.addProperty("name", r.get("user_name"));
        if (r.p.containsKey("user_sign")) u.addProperty("sign", r.get("user_sign"));
        return ok("data", userJson(uid, uid));
    }

    JsonObject userFollow(Req r) {
        String uid = uidOf(r);
        if (uid == null || uid.isEmpty()) {
            return badToken();
        }
        Set<String> mine = follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        JsonArray data = new JsonArray();
        for (String target : r.get("follow_uid").split(",")) {
            if (!users.containsKey(target)) {
                return fail(ERROR, "user not found: " + target);
            }
            if (r.get("ac").equals("2")) {
                mine.remove(target);
            } else if (mine.add(target)) {
                notify(target, 101, uid, "", "", "");
            }
            data.add(userJson(target, uid));
        }
        return ok("data", data);
    }

    /**
     * pos 41 lists whom the viewer follows, pos 44 who follows the viewer (the fans list); every
     * other pos lists the users to discover.
     */
    JsonObject userList(Req r) {
        String viewer = actor(r);
        List<String> uids = new ArrayList<>();
        if (r.get("pos").equals("41")) {
            uids.addAll(follows.getOrDefault(viewer, Set.of()));
        } else if (r.get("pos").equals("44")) {
            follows.forEach((fan, followed) -> {
                if (followed.contains(viewer) && users.containsKey(fan)) {
                    uids.add(fan);
                }
            });
        } else {
            uids.addAll(users.keySet());
            uids.remove(viewer);
            uids.removeIf(u -> !videos.values().stream().anyMatch(v -> u.equals(str(v, "uid"))));
        }
        boolean withVideos = r.get("vtype").equals("10");
        List<JsonElement> list = new ArrayList<>();
        for (String uid : uids) {
            JsonObject u = userJson(uid, viewer);
            if (withVideos) {
                u.addProperty("vtype", "10");
                JsonArray vdata = new JsonArray();
                for (JsonObject v : videos.values()) {
                    if (uid.equals(str(v, "uid")) && !v.has("deleted") && vdata.size() < 3) {
                        vdata.add(videoJson(v, viewer));
                    }
                }
                u.add("vdata", vdata);
            }
            list.add(u);
        }
        return page(list, r, 10);
    }

    /**
     * Sign-in with a third party's code: a known code gives its account, any other non-empty code
     * makes a new account, as a real server registers a first sign-in. Each sign-in gets a new
     * token.
     */
    JsonObject userAuth(Req r) {
        String type = r.get("auth_type"), code = r.get("auth_code");
        if (code.isEmpty()) {
            return fail(ERROR, "empty auth code");
        }
        String uid = accounts.computeIfAbsent(type + ":" + code, k -> {
            String id = "u" + ids.incrementAndGet();
            JsonObject u = new JsonObject();
            u.addProperty("uid", id);
            u.addProperty("name", "用户" + id);
            u.addProperty("sign", "");
            u.addProperty("verified", 0);
            synchronized (users) {
                users.put(id, u);
            }
            return id;
        });
        String token = "token-" + uid + "-" + ids.incrementAndGet();
        tokens.put(token, uid);
        JsonObject u = users.get(uid);
        JsonObject data = new JsonObject();
        data.addProperty("auth_token", token);
        data.addProperty("user_uid", uid);
        data.addProperty("user_name", str(u, "name"));
        data.addProperty("user_sign", str(u, "sign"));
        data.addProperty("user_avatar", MEDIA + "/avatar/" + uid + ".png");
        return ok("data", data);
    }

    /**
     * /user/interest: ac 1 reads the saved interests ([{tid, name}]), ac 2 saves the list in data,
     * ac 3 lists every interest with is_save set for the saved ones.
     */
    JsonObject userInterest(Req r) {
        if (uidOf(r) == null) {
            return badToken();
        }
        String actor = actor(r);
        switch (r.get("ac")) {
            case "2": {
                JsonElement list;
                try {
                    list = PARSER.parse(r.get("data"));
                } catch (RuntimeException e) {
                    return fail(ERROR, "bad interest data");
                }
                if (!list.isJsonArray()) {
                    return fail(ERROR, "bad interest data");
                }
                interests.put(actor, list);
                return ok();
            }
            case "3": {
                Set<String> saved = new HashSet<>();
                for (JsonElement e : interests.getOrDefault(actor, new JsonArray()).getAsJsonArray()) {
                    saved.add(str(e.getAsJsonObject(), "tid"));
                }
                JsonArray data = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("interests")) {
                    JsonObject i = e.getAsJsonObject().deepCopy();
                    i.addProperty("is_save", saved.contains(str(i, "tid")) ? 1 : 0);
                    data.add(i);
                }
                return ok("data", data);
            }
            default:
                return ok("data", interests.getOrDefault(actor, new JsonArray()));
        }
    }

    /**
     * /user/choose: one group per channel, in the viewer's channel order, with the authors who post
     * in it. page is the way the user came (2 after choosing interests, 1 after skipping them).
     */
    JsonObject publisherChoose(Req r) {
        String viewer = actor(r);
        JsonArray data = new JsonArray();
        for (JsonObject channel : channelsFor(viewer)) {
            String cid = str(channel, "cid");
            JsonArray group = new JsonArray();
            for (String uid : users.keySet()) {
                if (videos.values().stream().anyMatch(v -> uid.equals(str(v, "uid")) && cid.equals(str(v, "cid")))) {
                    group.add(userJson(uid, viewer));
                }
            }
            if (group.size() > 0) {
                JsonObject g = new JsonObject();
                g.addProperty("title", str(channel, "title"));
                g.add("vdata", group);
                data.add(g);
            }
        }
        return ok("data", data);
    }

    /** /atalbum/list (topic albums, abtype 2) and /tag/list (tags, abtype 3) as cards. */
    JsonObject topicList(Req r, boolean tagsOnly) {
        String viewer = actor(r);
        List<JsonElement> cards = new ArrayList<>();
        if (tagsOnly) {
            for (String tid : tags.keySet()) {
                cards.add(tagJson(tid, viewer));
            }
        } else {
            for (JsonObject a : albums.values()) {
                JsonObject card = albumJson(a, viewer);
                card.addProperty("abtype", "2");
                cards.add(card);
            }
        }
        return page(cards, r, 20);
    }

    JsonObject tagJson(String tid, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("abid", tid);
        o.addProperty("abtype", "3");
        o.addProperty("vtype", "2");
        o.addProperty("title", tags.get(tid));
        o.addProperty("topic", tags.get(tid));
        o.add("image", images(MEDIA + "/thumb/" + tid + ".png"));
        o.addProperty("cpack", "c-" + tid);
        o.addProperty("user_is_follow", albumFollows.getOrDefault(viewer, Set.of()).contains(tid) ? 1 : 0);
        JsonArray data = new JsonArray();
        int views = 0;
        for (JsonObject v : videos.values()) {
            if (!v.has("deleted") && hasTag(v, tid)) {
                data.add(videoJson(v, viewer));
                views += integer(v, "views");
            }
        }
        o.addProperty("views", views);
        o.add("vdata", data);
        return o;
    }

    static boolean hasTag(JsonObject v, String tid) {
        return v.has("tags") && v.getAsJsonArray("tags").toString().contains("\"" + tid + "\"");
    }

    // ---------------------------------------------------------------- messages

    /** What each message type says its sender did, after the sender's name. */
    static final Map<Integer, String> MESSAGE_ACTIONS = Map.of(101, " 关注了你", 102, " 赞了你的视频",
            103, " 赞了你的评论", 104, " 评论了你的视频", 105, " 回复了你的评论");

    void notify(String toUid, int type, String fromUid, String vid, String cid, String content) {
        if (toUid.isEmpty() || toUid.equals(fromUid)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgid", "m" + ids.incrementAndGet());
        m.addProperty("mtype", type);
        m.addProperty("mtime", System.currentTimeMillis() / 1000);
        m.addProperty("cpack", "c-msg");
        m.addProperty("user_uid", fromUid);
        // The app bolds the title's first user_name.length() characters, so it starts with the name.
        String name = str(users.getOrDefault(fromUid, new JsonObject()), "name");
        m.addProperty("user_name", name);
        m.addProperty("title", name + MESSAGE_ACTIONS.getOrDefault(type, ""));
        m.addProperty("user_avatar", MEDIA + "/avatar/" + fromUid + ".png");
        m.addProperty("icon", MEDIA + "/UGC/res/message_3x_" + type + ".png");
        m.addProperty("user_is_follow", follows.getOrDefault(toUid, Set.of()).contains(fromUid) ? 1 : 0);
        m.addProperty("user_is_following", follows.getOrDefault(fromUid, Set.of()).contains(toUid) ? 1 : 0);
        if (!vid.isEmpty()) {
            m.addProperty("video_vid", vid);
            m.addProperty("video_image", MEDIA + "/thumb/" + vid + ".png");
        }
        if (!cid.isEmpty()) {
            m.addProperty("comment_cid", cid);
            m.addProperty("comment_pcid", str(comments.getOrDefault(cid, new JsonObject()), "pcid"));
            m.addProperty("comment_content", content);
        }
        m.addProperty("read", false);
        messages.computeIfAbsent(toUid, k -> Collections.synchronizedList(new ArrayList<>())).add(0, m);
    }

    JsonObject messageCount(Req r) {
        String uid = uidOf(r);
        if (uid == null) {
            return badToken();
        }
        int unread = 0;
        for (JsonObject m : messages.getOrDefault(uid, List.of())) {
            unread += m.get("read").getAsBoolean() ? 0 : 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("new_count", unread);
        return ok("data", data);
    }

    /** Reading the list marks its messages read; rpack carries the next offset. */
    JsonObject messageList(Req r) {
        String uid = uidOf(r);
        if (uid == null) {
            return badToken();
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject m : new ArrayList<>(messages.getOrDefault(uid, List.of()))) {
            m.addProperty("read", true);
            JsonObject copy = m.deepCopy();
            copy.remove("read");
            list.add(copy);
        }
        if (!r.get("act").equals("1") && !r.get("rpack").isEmpty()) {
            r.p.put("offset", r.get("rpack"));
        }
        JsonObject page = page(list, r, 20);
        if (page.has("offset")) {
            page.addProperty("rpack", page.get("offset").getAsString());
        }
        return page;
    }

    // ---------------------------------------------------------------- utilities, discover

    /** /utils/sword: data.pass is 1 when content holds none of the seed's sensitive words. */
    JsonObject checkWords(Req r) {
        String content = r.get("content");
        boolean pass = true;
        for (JsonElement w : seed.getAsJsonArray("sensitive_words")) {
            pass &= !content.contains(w.getAsString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("pass", pass ? 1 : 0);
        return ok("data", data);
    }

    /** The storage signature: any non-empty text, kept so that storage PUTs can be checked. */
    final Set<String> signatures = ConcurrentHashMap.newKeySet();

    JsonObject kssSign(Req r) {
        String uid = uidOf(r);
        if (uid == null || uid.isEmpty()) {
            return badToken();
        }
        String toSign = r.get("kss_method") + "\n" + r.get("kss_content_md5") + "\n" + r.get("kss_content_type")
                + "\n" + r.get("kss_date") + "\n" + r.get("kss_headers_raw") + r.get("kss_resource");
        String sign = "KSS stub:" + encode(toSign.getBytes(StandardCharsets.UTF_8));
        signatures.add(sign);
        JsonObject o = ok();
        o.addProperty("kss_sign", sign);
        return o;
    }

    JsonObject albumList(Req r) {
        String viewer = actor(r);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject a : albums.values()) {
            list.add(albumJson(a, viewer));
        }
        return page(list, r, 10);
    }

    JsonObject albumFollow(Req r) {
        String uid = uidOf(r);
        if (uid == null || uid.isEmpty()) {
            return badToken();
        }
        String abid = r.get("follow_abid");
        if (!albums.containsKey(abid) && !tags.containsKey(abid)) {
            return fail(ERROR, "album not found: " + abid);
        }
        Set<String> mine = albumFollows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        if (r.get("ac").equals("2")) {
            mine.remove(abid);
        } else {
            mine.add(abid);
        }
        return ok();
    }

    JsonObject adList(Req r) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.add("image", images(MEDIA + "/thumb/" + str(a, "atcard_id") + ".png"));
            a.addProperty("cpack", "c-" + str(a, "atcard_id"));
            a.addProperty("begin_time", now - 86400);
            a.addProperty("end_time", now + 86400 * 30);
            data.add(a);
        }
        return ok("data", data);
    }

    JsonObject upcardList(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("upcards")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.add("image", images(MEDIA + "/thumb/" + str(a, "upcard_id") + ".png"));
            a.addProperty("cpack", "c-" + str(a, "upcard_id"));
            data.add(a);
        }
        return ok("data", data);
    }

    // ---------------------------------------------------------------- search host: /api/wd su sp sv

    JsonObject search(Req r) {
        String type = r.path.substring(r.path.lastIndexOf('/') + 1);
        String wd = r.get("wd");
        String viewer = actor(r);
        switch (type) {
            case "wd": {
                JsonArray data = new JsonArray();
                int i = 0;
                for (JsonElement w : seed.getAsJsonArray("hot_words")) {
                    JsonObject k = new JsonObject();
                    k.addProperty("id", String.valueOf(++i));
                    k.addProperty("word", w.getAsString());
                    k.addProperty("color", i <= 2 ? "#ff5a5a" : "#666666");
                    data.add(k);
                }
                JsonObject o = ok("data", data);
                o.addProperty("tips", "大家都在搜");
                o.addProperty("offset", "0");
                return o;
            }
            case "su": {
                JsonArray data = new JsonArray();
                for (JsonObject v : videos.values()) {
                    if (!wd.isEmpty() && str(v, "title").contains(wd)) data.add(str(v, "title"));
                }
                return ok("data", data);
            }
            case "sp": {
                JsonArray data = new JsonArray();
                for (String uid : users.keySet()) {
                    if (!wd.isEmpty() && str(users.get(uid), "name").contains(wd)) data.add(userJson(uid, viewer));
                }
                return ok("data", data);
            }
            case "sv": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonObject v : videos.values()) {
                    if (v.has("deleted") || wd.isEmpty()) continue;
                    String text = str(v, "title") + " " + str(v, "desc") + " " + str(users.getOrDefault(str(v, "uid"), new JsonObject()), "name");
                    for (JsonElement t : v.getAsJsonArray("tags")) text += " " + tags.get(t.getAsString());
                    if (text.contains(wd)) list.add(videoJson(v, viewer));
                }
                return page(list, r, 10);
            }
            default:
                return fail(ERROR, "no such search type: " + type);
        }
    }

    // ---------------------------------------------------------------- the older /fun API (staging.example)

    /** The older API's HomeModel: one item with its content. */
    JsonObject homeModel(JsonObject v) {
        String vid = str(v, "vid");
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(vid.replaceAll("\\D", "0")));
        o.addProperty("title", str(v, "title"));
        o.addProperty("h5_url", MEDIA + "/share/" + vid + ".html");
        o.addProperty("digg_count", likeCount(v));
        o.addProperty("bury_count", 0);
        o.addProperty("comment_count", commentsOf(vid).size());
        JsonObject content = new JsonObject();
        content.addProperty("cover_img", MEDIA + "/thumb/" + vid + ".png");
        content.addProperty("video_url", MEDIA + "/video/" + vid + ".mp4");
        content.addProperty("duration", integer(v, "duration"));
        o.add("content", content);
        return o;
    }

    JsonObject oldApi(Req r) {
        String p = r.path.substring("/fun".length());
        switch (p) {
            case "/fresh": case "/hot": case "/recommend": case "/category": {
                JsonArray data = new JsonArray();
                for (JsonObject v : videos.values()) {
                    if (!v.has("deleted")) data.add(homeModel(v));
                }
                return ok("data", data);
            }
            case "/checkVideo": {
                JsonArray data = new JsonArray();
                for (String id : r.get("ids").split(",")) {
                    if (!id.isEmpty() && !videos.containsKey("v" + id) && !videos.containsKey(id)) data.add(id);
                }
                return ok("data", data);
            }
            case "/Special": {
                JsonArray data = new JsonArray();
                for (JsonObject a : albums.values()) {
                    JsonObject s = new JsonObject();
                    s.addProperty("id", str(a, "abid"));
                    s.addProperty("title", str(a, "title"));
                    s.addProperty("desc", str(a, "desc"));
                    s.addProperty("cover_img", MEDIA + "/thumb/" + str(a, "abid") + ".png");
                    data.add(s);
                }
                return ok("data", data);
            }
            case "/Account/login": {
                String uid = tokens.get(r.get("sso_token"));
                if (uid == null) return badToken();
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                data.addProperty("token", r.get("sso_token"));
                data.addProperty("nickname", str(users.get(uid), "name"));
                data.addProperty("avatar", MEDIA + "/avatar/" + uid + ".png");
                return ok("data", data);
            }
            case "/user/info": {
                String uid = uidOf(r);
                if (uid == null || uid.isEmpty()) return badToken();
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                data.addProperty("nickname", str(users.get(uid), "name"));
                data.addProperty("avatar", MEDIA + "/avatar/" + uid + ".png");
                return ok("data", data);
            }
            case "/user/like": {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                for (String vid : likes.getOrDefault(actor(r), Set.of())) {
                    list.add(videoJson(videos.get(vid), actor(r)));
                }
                data.addProperty("total", list.size());
                data.addProperty("total_page", 1);
                data.addProperty("next_page", 0);
                data.addProperty("size", list.size());
                data.addProperty("page", 1);
                data.add("list", list);
                return ok("data", data);
            }
            case "/version": {
                JsonObject u = seed.getAsJsonObject("update");
                JsonObject data = new JsonObject();
                data.addProperty("isUpdate", 0);
                data.addProperty("desc", str(u, "comment"));
                data.addProperty("url", "http://ws.cloud-config.example/apk/toupai.apk");
                data.addProperty("versionCode", str(u, "vercode"));
                return ok("data", data);
            }
            case "/Account/logout": {
                tokens.remove(r.get("token"));
                return ok();
            }
            case "/user/digg": case "/user/bury": case "/user/view": case "/user/complain": case "/user/report": {
                JsonObject rep = obj("fun" + p, GSON.toJson(r.p));
                reports.add(rep);
                return ok();
            }
            default:
                return fail(ERROR, "no such endpoint");
        }
    }

    // ---------------------------------------------------------------- update host

    JsonObject updateDetail(Req r) {
        JsonObject u = seed.getAsJsonObject("update").deepCopy();
        u.addProperty("dl_url", "http://ws.cloud-config.example/apk/toupai.apk");
        if (offeredVercode != null) {
            u.addProperty("vercode", offeredVercode);
            u.addProperty("ver", offeredVer);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", 1);
        item.addProperty("func_type", 2);
        item.addProperty("key_value", GSON.toJson(u));
        item.addProperty("section", "apk");
        item.addProperty("priority", "1");
        JsonArray data = new JsonArray();
        if (r.get("ft").isEmpty() || r.get("ft").equals("2")) {
            data.add(item);
        } else if (r.get("ft").equals("3")) {
            // the plugin list: the video parser, in the zip that pluginZip() makes
            JsonObject zip = new JsonObject();
            zip.addProperty("ver", "1");
            zip.addProperty("dl_url", "http://ws.cloud-config.example/plugin/videoparser.zip");
            JsonObject plugin = item.deepCopy();
            plugin.addProperty("id", 2);
            plugin.addProperty("func_type", 3);
            plugin.addProperty("key_value", GSON.toJson(zip));
            plugin.addProperty("section", "videoparser");
            data.add(plugin);
            // the player plugin, once the build has made its library
            if (IJK_LIB.isFile()) {
                JsonObject ijkZip = zip.deepCopy();
                ijkZip.addProperty("dl_url", "http://ws.cloud-config.example/plugin/ijkplayer.zip");
                JsonObject ijk = plugin.deepCopy();
                ijk.addProperty("id", 3);
                ijk.addProperty("key_value", GSON.toJson(ijkZip));
                ijk.addProperty("section", "ijkplayer");
                data.add(ijk);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        o.addProperty("count", data.size());
        o.addProperty("lan", r.get("lan"));
        o.addProperty("aid", r.get("aid"));
        o.addProperty("mcc", r.get("mcc"));
        o.addProperty("channel", r.get("channelid"));
        o.addProperty("pkg", r.get("pkg"));
        o.addProperty("version", r.get("version"));
        o.add("data", data);
        return o;
    }

    /** The video parser plugin: its library, which the app only looks for, as a placeholder. */
    static byte[] pluginZip() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("libvideoparser.so"));
            zip.write("video parser stand-in\n".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The player plugin's library: the build's stand-in of stubs/ijkplayer (stubs/build-native.sh). */
    static final File IJK_LIB = new File("target/native/libijkplayer.so");

    /**
     * The player plugin: libijkplayer.so, which the app loads, and the three other libraries that
     * it only looks for, as placeholders.
     */
    static byte[] ijkPluginZip() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("libijkplayer.so"));
            zip.write(Files.readAllBytes(IJK_LIB.toPath()));
            zip.closeEntry();
            for (String name : new String[]{"libijkffmpeg.so", "libijkutil.so", "libijksdl.so"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write("player plugin stand-in\n".getBytes(StandardCharsets.US_ASCII));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- video source (signed query)

    /**
     * The query is UrlParam.getParams: fields, then &sign= the encoding of everything before it.
     * A sign that does not decode to that text, or an unknown vid, answers ret -1.
     */
    Reply videoSource(Req r) {
        int at = r.query.lastIndexOf("&sign=");
        if (at < 0) {
            return Reply.json(fail(ERROR, "unsigned"));
        }
        String signed = r.query.substring(0, at);
        String sign = URLDecoder.decode(r.query.substring(at + 6), StandardCharsets.UTF_8);
        boolean valid;
        try {
            valid = new String(decode(sign), StandardCharsets.UTF_8).equals(signed);
        } catch (IllegalArgumentException e) {
            valid = false;
        }
        if (!valid) {
            return Reply.json(fail(ERROR, "bad sign"));
        }
        String vid = stripScheme(r.get("vid"));
        JsonObject v = videos.get(vid);
        if (v == null) {
            return Reply.json(fail(ERROR, "video not found: " + vid));
        }
        JsonObject data = new JsonObject();
        String url = v.has("url") && str(v, "url").startsWith("http") ? str(v, "url") : MEDIA + "/video/" + vid + ".mp4";
        data.addProperty("play_url", url);
        data.addProperty("duration", integer(v, "duration"));
        JsonObject o = ok("data", data);
        o.addProperty("ret", 0);
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- storage and media

    /**
     * Upload storage: PUT stores an object (path style /bucket/key or bucket.host/key) when its
     * Authorization header is a signature from /utils/kss (else 403), GET reads it; media.example
     * serves the same objects under /KEY.
     */
    Reply storage(Req r) {
        String key = r.path.substring(1);
        if (!r.host.startsWith("ks3-")) {
            key = r.host.substring(0, r.host.indexOf('.')) + "/" + key;
        }
        String objectKey = key.substring(key.indexOf('/') + 1);
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            // the client signs each upload with a signature that /utils/kss handed out
            String auth = String.valueOf(r.ex.getRequestHeaders().getFirst("Authorization"));
            // The Authorization header only has to equal a string that /utils/kss handed out
            // earlier, unlike KS3, which works out the expected signature from the request and the
            // account's secret key and rejects any header that does not match it.
            if (!signatures.contains(auth)) {
                Reply denied = Reply.raw("application/xml", ("<Error><Code>SignatureDoesNotMatch</Code><Key>" + objectKey
                        + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
                denied.status = 403;
                return denied;
            }
            storage.put(objectKey, r.body);
            Reply reply = Reply.raw("text/plain", new byte[0]);
            r.ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(r.body)) + "\"");
            return reply;
        }
        byte[] b = storage.get(objectKey);
        return b == null ? notFound() : Reply.raw("application/octet-stream", b);
    }

    Reply media(Req r) {
        String path = r.path;
        byte[] stored = storage.get(path.substring(1));
        if (stored != null) {
            return Reply.raw(path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg", stored);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (path.startsWith("/thumb/")) {
            return Reply.raw("image/png", png(320, 180, id, true));
        }
        if (path.startsWith("/avatar/")) {
            return Reply.raw("image/png", png(96, 96, id, false));
        }
        if (path.startsWith("/UGC/res/")) {
            return Reply.raw("image/png", png(48, 48, id, false));
        }
        if (path.startsWith("/video/") && videos.containsKey(id)) {
            return Reply.raw("video/mp4", mp4(integer(videos.get(id), "duration")));
        }
        if (path.startsWith("/share/") || path.startsWith("/page/")) {
            String title = videos.containsKey(id) ? str(videos.get(id), "title") : id;
            return Reply.raw("text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return notFound();
    }

    /** A solid image in a colour taken from the id, with a lighter band so thumbnails differ. */
    static byte[] png(int w, int h, String id, boolean band) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (id.hashCode() & 0xFFFF) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
        g.fillRect(0, 0, w, h);
        if (band) {
            g.setColor(Color.getHSBColor(hue, 0.3f, 0.95f));
            g.fillRect(0, h * 2 / 3, w, h / 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The smallest MP4 header that states a duration: ftyp, then moov with mvhd (1000 units/s). */
    static byte[] mp4(int seconds) {
        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0); // size, type, version+flags
        mvhd.putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);             // times, timescale, duration
        mvhd.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);         // rate, volume, reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            mvhd.putInt(m);
        }
        mvhd.put(new byte[24]).putInt(2);                                             // pre-defined, next track
        ByteBuffer out = ByteBuffer.allocate(24 + 8 + 108);
        out.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        out.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array());
        return out.array();
    }
}
