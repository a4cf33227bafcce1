package forumserver;

/*
 * Stand-in for the forum's back-end (the "zCloud" API at <host>/ezzj/zCloud/<name>), which can't
 * be had. A small working server: it keeps accounts, threads, replies, likes, favourites, follows,
 * private messages, notices, coin/popularity ledgers, certification requests, feedback and
 * uploaded files in memory, starting from the seed in seed.json beside this file, and answers
 * every API the app calls in the envelope {statusCode, message, data}.
 *
 * Seeded accounts log in with their phone number and the password 123456 (stored as its MD5).
 * There is no SMS gateway: getIdentifyCode* returns the 4-digit code in its reply.
 *
 * Run on its own (port from the first argument, default 8080; prints the base URL):
 *   mvn -q test-compile exec:java -Dexec.mainClass=forumserver.ForumServer \
 *       -Dexec.classpathScope=test -Dexec.args=8080
 * and point the app at it with -Dforum.server=http://127.0.0.1:8080/ezzj/zCloud/
 * In a test: ForumServer server = ForumServer.start(0); ... server.baseUrl(); ... server.stop();
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import forumserver.Store.StoredFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP side of the stand-in server: routing, parameters (query string first, then an urlencoded
 * or multipart body), the reply envelope and the uploaded files.
 */
public final class ForumServer {

    /** Path under which every API name is served. */
    static final String API_PATH = "/ezzj/zCloud/";
    /** Path under which stored files (avatars, attachments, the update package) are served. */
    static final String FILE_PATH = "/files/";

    /** One API: reads the request, works on the store, returns the reply or throws a Refusal. */
    interface Api {
        Result call(Req r);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Api> apis = new HashMap<>();

    private ForumServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        new AccountApi(store).register(apis);
        new ThreadApi(store).register(apis);
        new PeopleApi(store).register(apis);
        new MessageApi(store).register(apis);
        new MiscApi(store).register(apis);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server with fresh state from the seed on 127.0.0.1 (port 0 = any free port). */
    public static ForumServer start(int port) throws IOException {
        ForumServer server = new ForumServer(port);
        server.http.start();
        return server;
    }

    /** The API base the app appends names to, e.g. "http://127.0.0.1:8080/ezzj/zCloud/". */
    public String baseUrl() {
        return store.host + API_PATH;
    }

    /** Sets the thresholds of seed.json's version record; the app has no API for it. */
    public void setUpgradeVersions(int upgradeVersion, int constraintUpgradeVersion) {
        synchronized (store) {
            new Json(store.upgrade).put("upgradeVersion", upgradeVersion)
                    .put("constraintUpgradeVersion", constraintUpgradeVersion);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        ForumServer server = start(port);
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILE_PATH)) {
                serveFile(ex, path.substring(FILE_PATH.length()));
                return;
            }
            Api api = path.startsWith(API_PATH) ? apis.get(path.substring(API_PATH.length())) : null;
            if (api == null) {
                send(ex, 404, envelope(1, "接口不存在：" + path, null));
                return;
            }
            Req req = Req.read(ex);
            JSONObject reply;
            try {
                Result result;
                synchronized (store) {
                    result = api.call(req);
                }
                reply = envelope(0, result.message, result.data);
            } catch (Refusal refusal) {
                reply = envelope(refusal.code, refusal.getMessage(), null);
            }
            send(ex, 200, reply);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, envelope(1, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private static JSONObject envelope(int code, String message, Object data) {
        Json reply = new Json().put("statusCode", code).put("message", message == null ? "" : message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.obj();
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(name);
        }
        if (file == null) {
            byte[] msg = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, msg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(msg);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.type);
        ex.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            // An installer package comes in two halves two seconds apart, as over a slow
            // network, so the app's download progress can be seen.
            int half = file.type.equals("application/vnd.android.package-archive") ? file.bytes.length / 2 : 0;
            if (half > 0) {
                out.write(file.bytes, 0, half);
                out.flush();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            out.write(file.bytes, half, file.bytes.length - half);
        }
    }

    // ------------------------------------------------------------------ replies

    /** A successful reply: the message shown by the app and the payload (object or array). */
    static final class Result {
        final String message;
        final Object data;

        Result(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    static Result ok(Object data) {
        return new Result("", data);
    }

    static Result ok(String message, Object data) {
        return new Result(message, data);
    }

    /** A refused request; its code and readable message go into the envelope. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** A business refusal (already liked, wrong password, not enough coins...): statusCode -1. */
    static Refusal refuse(String message) {
        return new Refusal(-1, message);
    }

    /** A hard error (missing parameter, unknown user or thread): statusCode 1. */
    static Refusal fail(String message) {
        return new Refusal(1, message);
    }

    /** Small builder over org.json, whose put methods throw a checked exception. */
    static final class Json {
        private final JSONObject obj;

        Json() {
            this(new JSONObject());
        }

        /** Adds to an existing object. */
        Json(JSONObject obj) {
            this.obj = obj;
        }

        Json put(String key, Object value) {
            try {
                obj.put(key, value == null ? "" : value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
            return this;
        }

        JSONObject obj() {
            return obj;
        }
    }

    /**
     * Cuts one page out of a list with the request's offset/limit and puts count (all items),
     * page (offset/limit, 0-based) and perpage (limit) into the reply.
     */
    static <T> List<T> page(List<T> all, Req r, int defaultLimit, Json reply) {
        int limit = r.num("limit", defaultLimit);
        if (limit <= 0) {
            limit = defaultLimit;
        }
        int offset = Math.max(0, r.num("offset", 0));
        reply.put("count", all.size()).put("page", offset / limit).put("perpage", limit);
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    static JSONArray array(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return array;
    }

    // ------------------------------------------------------------------ requests

    /**
     * The parameters of one request: the query string, and the file parts of a multipart body
     * (the only body the app sends).
     */
    static final class Req {
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, StoredFile> uploads = new HashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req req = new Req();
            req.parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                req.parseMultipart(readAll(ex.getRequestBody()), headerParam(type, "boundary"));
            }
            return req;
        }

        /** The first of the names that has a value; "", "null" and absent all count as none. */
        String str(String... names) {
            for (String name : names) {
                String value = params.get(name);
                if (value != null && !value.isEmpty() && !value.equals("null")) {
                    return value;
                }
            }
            return null;
        }

        /** The value as text, "" when absent. */
        String text(String... names) {
            String value = str(names);
            return value == null ? "" : value;
        }

        /** A required value: refused with statusCode 1 when absent. */
        String need(String name, String what) {
            String value = str(name);
            if (value == null) {
                throw fail("缺少参数：" + what);
            }
            return value;
        }

        /** The digits of the value as a number ("3楼" reads as 3), or the default. */
        int num(String name, int def) {
            String value = str(name);
            if (value == null) {
                return def;
            }
            String digits = value.replaceAll("[^0-9]", "");
            if (digits.isEmpty() || digits.length() > 9) {
                return def;
            }
            int n = Integer.parseInt(digits);
            return value.trim().startsWith("-") ? -n : n;
        }

        /** The picture sent as the part "file"; refused with statusCode 1 when none arrived. */
        StoredFile file() {
            StoredFile file = uploads.get("file");
            if (file == null || file.bytes.length == 0) {
                throw fail("没有收到图片");
            }
            return file;
        }

        private void parseQuery(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(key, value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** Splits a multipart/form-data body at its boundary; each part is an upload. */
        private void parseMultipart(byte[] body, String boundary) {
            if (boundary == null) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start += 2; // the "\r\n" after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                readPart(body, start, Math.max(start, next - 2)); // the part ends before "\r\n--"
                pos = next;
            }
        }

        private void readPart(byte[] body, int start, int end) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                uploads.put(name, new StoredFile(type, Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end))));
            }
        }

        private static String headerParam(String line, String key) {
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1).trim();
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1
                            ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
