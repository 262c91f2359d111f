/*
 * Stand-in for the app's remote API server (the backend the presenters call), for runs and tests on
 * this machine only. It listens on 127.0.0.1 and answers {"code","msg","data"} like the real one:
 * sign-in by WeChat unionid (a new token each time; an older token of the same user then answers
 * "-3", an unknown or empty token "-1", no unionid "-2"), users kept in memory, uploads kept in a
 * temporary folder and served at GET files/<name>, and the version, help catalog, support lists,
 * applets config, goods classes, activity, index images, a new stall's sample fields and the
 * agreement pages read from the data folder (stubs/server/data; "{base}" in a data file becomes
 * this server's base URL).
 * Run: java -cp <gson.jar>:<classes> apiserver.ApiServer [port] [dataDir]
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One lock guards all mutable state. Each request runs on the pool, `handle` parses it outside the
 * lock, and only `api` (with `login` and `userById` under it) runs inside `synchronized (this)`.
 * That is the only code that reads or writes the maps and counters.
 */
public class ApiServer {
    /**
     * ISO-8859-1 maps each byte to one char and back, so a multipart body can be split as text and
     * the file bytes recovered unchanged with `getBytes(ISO)`.
     */
    private static final String ISO = "ISO-8859-1";
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File data;
    /**
     * A fresh temporary folder per server; uploaded files are written here and removed again by
     * `stop()`.
     */
    private final File uploads;
    /** Users by unionid, stall profiles by user id, token to user id, user id to newest token. */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> stalls = new HashMap<>();
    /**
     * Issued tokens are never removed here, so an old token still finds its user id. The mismatch
     * with `current` is what gives "-3" rather than "-1".
     */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> current = new HashMap<>();
    /**
     * User ids are handed out as strings 10001, 10002, and so on. `nextFile` numbers every upload
     * across all users, so file names never repeat within one run.
     */
    private int nextId = 10001;
    private int nextFile = 1;

    private ApiServer(int port, File dataDir) throws IOException {
        data = dataDir;
        uploads = Files.createTempDirectory("apiserver-uploads").toFile();
        // Bound to loopback only. Port 0 lets the system choose, and a backlog of 0 means the
        // system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context for "/" receives every path; `handle` does all the routing.
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on port (0 = a free port) serving the given data folder. */
    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    public int port() {
        // Reads the port actually bound, which differs from the argument when 0 was given.
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop() {
        // Stops at once without waiting for open exchanges, then ends the worker threads.
        http.stop(0);
        pool.shutdownNow();
        // The files go first because `File.delete` cannot remove a folder that still has entries;
        // `listFiles` gives null if the folder cannot be read.
        File[] files = uploads.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        uploads.delete();
    }

    public static void main(String[] args) throws IOException {
        // Defaults are port 8080 and a data folder relative to the working directory.
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        // The hook runs `stop()` when the JVM exits, so uploads are cleared on a normal exit or
        // Ctrl-C.
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("API stand-in at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Drops the leading slash, so "/api/login" becomes "api/login".
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = new HashMap<>();
            // Query fields go in first; body fields with the same name later overwrite them.
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (path.startsWith("files/")) {
                String name = path.substring(6);
                // An upload wins over a data file of the same name. For example,
                // "files/avatar.png" comes from data/files unless an upload carries that name.
                File f = new File(uploads, name).isFile() ? new File(uploads, name) : new File(data, "files/" + name);
                // A name with "/" or ".." is passed as null, which `sendFile` answers with 404.
                sendFile(ex, name.contains("/") || name.contains("..") ? null : f, type(name));
            } else if (path.equals("agreement")) {
                // The type parameter picks the page, e.g. type=2 reads agreement_2.html. With no
                // type the name becomes agreement_null.html, which gives 404 unless such a file
                // exists.
                sendFile(ex, new File(data, "agreement_" + params.get("type") + ".html"), "text/html; charset=utf-8");
            } else if (path.startsWith("api/")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                // `String.valueOf` turns a missing header into "null", which fails the multipart
                // test, so the body is read as a form.
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                byte[] file = ct.startsWith("multipart/form-data")
                        ? parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), params)
                        : parseForm(new String(body, StandardCharsets.UTF_8), params);
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring(4), params, file);
                }
                // An unknown API name gives null, sent as 404 with the text "null".
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException | IOException e) {
            // Any runtime or I/O failure during routing is logged and answered as 500 with the
            // exception text.
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one API call, or null for an unknown path. */
    private JsonObject api(String name, Map<String, String> p, byte[] file) throws IOException {
        // Names that return here need no token. The five that break fall through to the token
        // checks below, and anything else is unknown.
        switch (name) {
            case "login":
                return login(p);
            case "version":
                return ok(read("version.json"));
            case "catalog":
                // catalog.json is an object keyed by type. A missing type looks up "null", and an
                // absent key answers an empty array.
                JsonElement list = read("catalog.json").getAsJsonObject().get(String.valueOf(p.get("type")));
                return ok(list == null ? JsonParser.parseString("[]") : list);
            case "support":
            case "dk_support":
            case "applets":
            case "goods_class":
            case "activity":
                return ok(read(name + ".json"));
            case "index_imgs":
            case "dk_detail":
            case "upload_head":
            case "upload_dk_head":
            case "upload_dk_code":
                break;
            default:
                return null;
        }
        // A missing token becomes "null", which is never issued, so the answer is "-1".
        String userId = tokens.get(String.valueOf(p.get("token")));
        if (userId == null) {
            return answer("-1", "登录已过期，请重新登录", null);
        }
        // The token is known but is not the user's newest one, so another sign-in has replaced it.
        if (!p.get("token").equals(current.get(userId))) {
            return answer("-3", "您的账号已在其他设备登录", null);
        }
        if (name.equals("index_imgs")) {
            return ok(read("index_imgs.json"));
        }
        if (name.equals("dk_detail")) {
            // With user_id the caller reads another user's stall; without it, their own.
            JsonObject stall = stalls.get(p.getOrDefault("user_id", userId));
            return stall == null ? answer("0", "用户不存在", null) : ok(stall);
        }
        if (file == null || file.length == 0) {
            return answer("0", "请选择要上传的图片", null);
        }
        // `substring(7)` drops "upload_". For example, the third upload overall, an
        // `upload_dk_code` by user 10001, is stored as "10001_dk_code_3.jpg".
        String fileName = userId + "_" + name.substring(7) + "_" + (nextFile++) + ".jpg";
        Files.write(new File(uploads, fileName).toPath(), file);
        String url = baseUrl() + "files/" + fileName;
        JsonObject user = userById(userId);
        JsonObject result = new JsonObject();
        // `upload_head` changes only the user record. The two dk uploads also write the stall
        // profile, and the else branch can only be `upload_dk_code`.
        if (name.equals("upload_head")) {
            user.addProperty("merchant_head_img", url);
            result.addProperty("head", url);
        } else if (name.equals("upload_dk_head")) {
            user.addProperty("dk_head_img", url);
            stalls.get(userId).addProperty("head_img", url);
            result.addProperty("head", url);
        } else {
            user.addProperty("photo_code", url);
            stalls.get(userId).addProperty("photo_code", url);
            result.addProperty("photo_code", url);
        }
        return answer("1", "上传成功", result);
    }

    /**
     * Signs a user in by unionid, making the user on the first visit (with a stall profile whose
     * sample fields come from new_stall.json); each sign-in gets a new token.
     */
    private JsonObject login(Map<String, String> p) throws IOException {
        String unionid = p.get("unionid");
        // The literal text "null" counts as no unionid, the same as an absent or empty value.
        if (unionid == null || unionid.isEmpty() || unionid.equals("null")) {
            return answer("-2", "登录失败：没有获取到微信账号信息", null);
        }
        String nickname = p.getOrDefault("nickname", "");
        String head = p.getOrDefault("head_img", "");
        if (head.isEmpty() || head.equals("null")) {
            // A missing head image falls back to avatar.png, served through the files route from
            // the data folder.
            head = baseUrl() + "files/avatar.png";
        }
        JsonObject user = users.get(unionid);
        // Only the first sign-in creates the user and stall. Later sign-ins keep their fields and
        // the user's `merchant_nickname`.
        if (user == null) {
            String id = String.valueOf(nextId++);
            user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("is_vip", 0);
            user.addProperty("is_member", 0);
            for (String k : new String[]{"merchant_tel", "merchant_wx", "merchant_qq", "merchant_sign", "photo_code",
                    "dk_head_img"}) {
                user.addProperty(k, "");
            }
            user.addProperty("merchant_nickname", nickname);
            user.addProperty("merchant_head_img", head);
            users.put(unionid, user);
            // The file is read again for each new user, so every stall gets its own object to
            // change.
            JsonObject stall = read("new_stall.json").getAsJsonObject();
            stall.addProperty("nickname", nickname);
            stalls.put(id, stall);
        }
        // These two fields and the token are refreshed on every sign-in.
        user.addProperty("nickName", nickname);
        user.addProperty("headImg", head);
        // A random UUID with the dashes removed gives a 32-character hex token.
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        // The new token becomes valid and the newest for this user; earlier tokens stay in
        // `tokens` and are then answered "-3".
        tokens.put(token, user.get("userId").getAsString());
        current.put(user.get("userId").getAsString(), token);
        return answer("1", "登录成功", user);
    }

    private JsonObject userById(String id) {
        // Users are keyed by unionid, so finding one by id is a linear scan.
        for (JsonObject u : users.values()) {
            if (u.get("userId").getAsString().equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JsonElement read(String file) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        // "{base}" is replaced before parsing, so URLs in the data files point at this server's
        // actual port.
        return JsonParser.parseString(text.replace("{base}", baseUrl()));
    }

    private static JsonObject ok(JsonElement data) {
        return answer("1", "成功", data);
    }

    private static JsonObject answer(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** Adds the fields of a URL-encoded form or query to params; returns null (no file). */
    private static byte[] parseForm(String form, Map<String, String> params) throws IOException {
        // Pairs split on "&"; a pair without "=" keeps its name with an empty value, e.g. "a=1&b"
        // gives a="1" and b="".
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return null;
    }

    /** Adds the text parts of a multipart body to params; returns the bytes of the part "file". */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
        String all = new String(body, ISO);
        byte[] file = null;
        // Splitting on "--boundary" also yields the preamble and the closing "--" piece. These
        // have no headers and are skipped by the check below.
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            // A part is used only if a `name="` appears in its headers, before the blank line.
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            // The value runs from after the blank line to two chars before the part's end,
            // dropping the CRLF that precedes the next boundary. `Math.max` keeps a short part
            // from giving a negative range.
            byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(ISO);
            // If several parts are named "file", the last one is kept.
            if (name.equals("file")) {
                file = value;
            } else {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        boolean ok = f != null && f.isFile();
        send(ex, ok ? 200 : 404, type, ok ? Files.readAllBytes(f.toPath()) : new byte[0]);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // In `HttpServer`, a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }
}
