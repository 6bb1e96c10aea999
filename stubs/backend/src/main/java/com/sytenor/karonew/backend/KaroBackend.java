/*
 * Stand-in for the app's backend: the REST server behind Const.karo_URL cannot be had here, so
 * this module replaces it for runs and tests.
 *
 * KaroBackend listens on 127.0.0.1 (port: system property "karo.port", else 8765) under /api/,
 * the app's base URL. Every request is answered {"status": 1|0, "message": ..., "data": ...}.
 * Sign-in (main/authentication/authenticate) checks mobile_number and password against the
 * seeded users and issues a token; every other request must carry it as
 * "Authorization: Bearer <token>", or it is answered HTTP 401. The endpoints are the table of
 * Endpoints, run by Engine over the records of Store; the few custom ones are below.
 * Tests: KaroBackend.start(port), reset(), stop(); records(collection) and requests() show what
 * the server holds and what reached it. Standalone: main().
 */
package com.sytenor.karonew.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KaroBackend {
    public static final String PREFIX = "/api/";
    /** Session length given at sign-in, in seconds (20 hours). */
    static final int EXPIRES_IN = 72000;

    private static final Store STORE = new Store();
    private static final Engine ENGINE = new Engine(STORE);
    private static final Map<String, Engine.Endpoint> ENDPOINTS = Endpoints.table();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<JSONObject> REQUESTS = new ArrayList<>();

    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    private KaroBackend() {
    }

    /** Starts the server on the "karo.port" property (8765 when unset). */
    public static void start() {
        start(defaultPort());
    }

    /** Starts the server on a port; a second call on the same port does nothing. */
    public static synchronized void start(int port) {
        if (sServer != null) {
            if (sServer.getAddress().getPort() == port) {
                return;
            }
            stop();
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            sExecutor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "karo-backend");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(sExecutor);
            server.createContext("/", KaroBackend::handle);
            server.start();
            sServer = server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sExecutor = null;
        }
    }

    /** Reloads the seed data (every change and upload is dropped) and forgets the request log. */
    public static void reset() {
        synchronized (STORE) {
            STORE.reset();
            REQUESTS.clear();
        }
    }

    /** The port the server listens on, or -1. */
    public static synchronized int port() {
        return sServer == null ? -1 : sServer.getAddress().getPort();
    }

    /** A copy of the records of a collection (the name of its seed file). */
    public static JSONArray records(String collection) {
        synchronized (STORE) {
            return copies(STORE.all(collection));
        }
    }

    /** The requests received since start or reset, oldest first: {"path", "params"}. */
    public static JSONArray requests() {
        synchronized (STORE) {
            return copies(REQUESTS);
        }
    }

    /** Deep copies of the objects, as an array. */
    private static JSONArray copies(List<JSONObject> objects) {
        JSONArray arr = new JSONArray();
        for (JSONObject o : objects) {
            arr.put(new JSONObject(o.toString()));
        }
        return arr;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort();
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + PREFIX);
        Thread.currentThread().join();
    }

    private static int defaultPort() {
        return Integer.parseInt(System.getProperty("karo.port", "8765"));
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (!path.startsWith(PREFIX)) {
                send(ex, 404, envelope(Engine.Result.fail("Not found: " + path)));
                return;
            }
            String sub = path.substring(PREFIX.length());
            while (sub.endsWith("/")) {
                sub = sub.substring(0, sub.length() - 1);
            }
            for (String files : new String[]{"files/", "main/file/view/", "main/file/download/"}) {
                if (sub.startsWith(files)) {
                    sendFile(ex, sub.substring(files.length()));
                    return;
                }
            }
            Engine.Endpoint e = ENDPOINTS.get(sub);
            if (e == null) {
                send(ex, 404, envelope(Engine.Result.fail("Unknown endpoint: " + sub)));
                return;
            }
            List<JSONObject> uploads = new ArrayList<>();
            JSONObject params = params(ex, uploads);
            Engine.Result result;
            synchronized (STORE) {
                JSONObject log = new JSONObject();
                log.put("path", sub);
                log.put("params", params);
                REQUESTS.add(log);
                JSONObject user = null;
                if (!Endpoints.OPEN.contains(sub)) {
                    user = sessionUser(ex.getRequestHeaders().getFirst("Authorization"));
                    if (user == null) {
                        send(ex, 401, envelope(Engine.Result.fail("Session expired")));
                        return;
                    }
                }
                result = "custom".equals(e.op) ? custom(e, params, user, uploads) : ENGINE.run(e, params, user);
            }
            send(ex, 200, envelope(result));
        } catch (RuntimeException e) {
            send(ex, 500, envelope(Engine.Result.fail("Server error: " + e)));
        }
    }

    private static JSONObject envelope(Engine.Result r) {
        JSONObject out = new JSONObject();
        out.put("status", r.status);
        out.put("message", r.message);
        out.put("data", r.data == null ? JSONObject.NULL : r.data);
        return out;
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves an uploaded file (or a seeded file's "content" text) at /api/files/<file_id>. */
    private static void sendFile(HttpExchange ex, String fileId) throws IOException {
        byte[] bytes;
        String name;
        synchronized (STORE) {
            JSONObject rec = STORE.find("files", "file_id", fileId);
            bytes = STORE.blob(fileId);
            if (bytes == null && rec != null) {
                bytes = rec.optString("content", "").getBytes(StandardCharsets.UTF_8);
            }
            name = rec == null ? "" : rec.optString("file_original_name", "");
        }
        if (bytes == null) {
            send(ex, 404, envelope(Engine.Result.fail("No file " + fileId)));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "text/plain; charset=utf-8";
        send(ex, 200, type, bytes);
    }

    /** The request's parameters: its query, then its body (JSON object, form or multipart). */
    private static JSONObject params(HttpExchange ex, List<JSONObject> uploads) throws IOException {
        JSONObject params = new JSONObject();
        form(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""),
                    params, uploads);
            return params;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            Engine.copy(new JSONObject(text), params);
        } else if (!text.isEmpty()) {
            form(text, params);
        }
        return params;
    }

    private static void form(String query, JSONObject params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(k, v);
        }
    }

    /** Text parts become parameters; file parts become {"name", "file_name", "bytes"} uploads. */
    private static void multipart(byte[] body, String boundary, JSONObject params, List<JSONObject> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (fileName == null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                JSONObject up = new JSONObject();
                up.put("name", name);
                up.put("file_name", fileName);
                up.put("bytes", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
                uploads.add(up);
            }
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- sessions -----------------------------------------------------------------------------

    private static JSONObject sessionUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String userId = TOKENS.get(authorization.substring("Bearer ".length()).trim());
        return userId == null ? null : STORE.find("users", "user_id", userId);
    }

    /** The user_id sent, or else the signed-in user's. */
    private static String userId(JSONObject sent, JSONObject user) {
        return sent.optString("user_id", "").isEmpty() ? user.optString("user_id") : sent.optString("user_id");
    }

    /** The user as the app sees it: no password, with its entity's name and type. */
    private static JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(user.toString());
        view.remove("password");
        JSONObject entity = STORE.find("entities", "entity_id", user.optString("entity_id"));
        if (entity != null) {
            view.put("entity_name", entity.optString("entity_name"));
            view.put("entity_type", entity.optString("entity_type"));
        }
        return view;
    }

    // ---- custom endpoints ---------------------------------------------------------------------

    private static Engine.Result custom(Engine.Endpoint e, JSONObject params, JSONObject user, List<JSONObject> uploads) {
        JSONObject sent = Engine.record(params);
        switch (e.coll) {
            case "authenticate":
                return authenticate(sent);
            case "object_access": {
                JSONObject role = STORE.find("roles", "role", user.optString("role"));
                return Engine.Result.ok(role == null ? new JSONArray() : new JSONArray(role.optJSONArray("access").toString()));
            }
            case "change_password":
                return changePassword(sent, user);
            case "forgot_password": {
                JSONObject u = STORE.find("users", "mobile_number", sent.optString("mobile_number"));
                if (u == null) {
                    return Engine.Result.fail("Mobile number is not registered");
                }
                JSONObject data = new JSONObject();
                data.put("mobile_number", u.optString("mobile_number"));
                return new Engine.Result(1, "Password reset request received", data);
            }
            case "entity_for_user": {
                JSONObject u = STORE.find("users", "user_id", userId(sent, user));
                return Engine.Result.ok(u == null ? null : STORE.find("entities", "entity_id", u.optString("entity_id")));
            }
            case "upload":
                return upload(sent, user, uploads, e.set);
            case "commit_files":
                return commitFiles(sent);
            case "favourite":
                return favourite(sent, user, true);
            case "unfavourite":
                return favourite(sent, user, false);
            default:
                throw new IllegalArgumentException("Unknown custom endpoint " + e.coll);
        }
    }

    private static Engine.Result authenticate(JSONObject sent) {
        JSONObject user = STORE.find("users", "mobile_number", sent.optString("mobile_number").trim());
        if (user == null || !user.optString("password").equals(sent.optString("password"))) {
            return Engine.Result.fail("Invalid mobile number or password");
        }
        if ("0".equals(user.optString("status"))) {
            return Engine.Result.fail("This user is not active");
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user.optString("user_id"));
        JSONObject view = userView(user);
        // The financial year in force: its start year (the "fy" the lists filter by) and its name.
        view.put("current_fy", Store.resolve("{{fy_start}}"));
        view.put("current_fy_display", Store.resolve("{{fy}}"));
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("expires_in", EXPIRES_IN);
        data.put("user", view);
        return Engine.Result.ok(data);
    }

    /**
     * The app sends {"update_json": {"user_id", "old_pwd", "new_pwd"}}; a user changing their own
     * password must send the stored one as old_pwd; the next sign-in needs new_pwd.
     */
    private static Engine.Result changePassword(JSONObject sent, JSONObject user) {
        String userId = userId(sent, user);
        String pwd = sent.optString("new_pwd", sent.optString("password", ""));
        JSONObject target = STORE.find("users", "user_id", userId);
        if (target == null) {
            return Engine.Result.fail("No user " + userId);
        }
        if (pwd.isEmpty()) {
            return Engine.Result.fail("New password is empty");
        }
        if (!userId.equals(user.optString("user_id")) && user.optInt("is_admin", 0) != 1) {
            return Engine.Result.fail("Only an administrator can change another user's password");
        }
        if (userId.equals(user.optString("user_id")) && !target.optString("password").equals(sent.optString("old_pwd"))) {
            return Engine.Result.fail("Current password is wrong");
        }
        target.put("password", pwd);
        return Engine.Result.ok(userView(target));
    }

    /**
     * Stores the files of a multipart request, or one sent in JSON as base64 ("file_data", with
     * "file_name"), as records of "files" served at /api/files/<file_id>.
     */
    private static Engine.Result upload(JSONObject sent, JSONObject user, List<JSONObject> uploads, JSONObject defaults) {
        List<JSONObject> parts = new ArrayList<>(uploads);
        String b64 = sent.optString("file_data", sent.optString("file_content", sent.optString("file", "")));
        if (parts.isEmpty() && !b64.isEmpty()) {
            JSONObject up = new JSONObject();
            up.put("file_name", sent.optString("file_original_name", sent.optString("file_name", "file")));
            up.put("bytes", b64);
            parts.add(up);
        }
        if (parts.isEmpty()) {
            return Engine.Result.fail("No file in the request");
        }
        JSONArray saved = new JSONArray();
        for (JSONObject part : parts) {
            int id = STORE.nextId("files", "file_id");
            JSONObject rec = new JSONObject();
            Engine.copy(defaults, rec);
            Engine.copy(sent, rec);
            rec.remove("file");
            rec.remove("file_content");
            rec.remove("file_data");
            rec.remove("file_name");
            rec.put("file_id", id);
            rec.put("file_original_name", part.optString("file_name"));
            rec.put("file_path", "http://127.0.0.1:" + port() + PREFIX + "files/" + id);
            rec.put("is_committed", 0);
            rec.put("created_by", user.opt("user_id"));
            rec.put("created_on", java.time.LocalDateTime.now().format(Engine.DATE_TIME));
            if (rec.optString("transaction_id", "").isEmpty() && "USER".equals(rec.optString("object_type"))) {
                rec.put("transaction_id", user.opt("user_id"));
            }
            byte[] bytes = Base64.getDecoder().decode(part.optString("bytes"));
            rec.put("file_size", bytes.length);
            STORE.putBlob(String.valueOf(id), bytes);
            STORE.all("files").add(rec);
            saved.put(rec);
        }
        return Engine.Result.ok(saved.length() == 1 ? saved.optJSONObject(0) : saved);
    }

    /**
     * Commits uploaded files to their transaction: {"created_by", "file_detail": [{"transaction_id",
     * "data_object", "files": [{"file_id", ...}]}]}. Answers the committed file records.
     */
    private static Engine.Result commitFiles(JSONObject sent) {
        JSONArray details = sent.optJSONArray("file_detail");
        JSONArray done = new JSONArray();
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject detail = details.optJSONObject(i);
            JSONArray files = detail == null ? null : detail.optJSONArray("files");
            for (int j = 0; files != null && j < files.length(); j++) {
                JSONObject f = files.optJSONObject(j);
                JSONObject rec = f == null ? null : STORE.find("files", "file_id", f.optString("file_id"));
                if (rec == null) {
                    continue;
                }
                rec.put("is_committed", 1);
                if (!detail.optString("transaction_id", "").isEmpty()) {
                    rec.put("transaction_id", detail.opt("transaction_id"));
                }
                done.put(rec);
            }
        }
        if (done.length() == 0) {
            return Engine.Result.fail("No uploaded file to commit");
        }
        return Engine.Result.ok(done);
    }

    /** Marks a vault entry the user's favourite (or not): vault_favorite_json {"vault_id", ...}. */
    private static Engine.Result favourite(JSONObject sent, JSONObject user, boolean on) {
        JSONObject vault = STORE.find("vaults", "vault_id", sent.optString("vault_id"));
        if (vault == null) {
            return Engine.Result.fail("No vault entry " + sent.optString("vault_id"));
        }
        List<JSONObject> favs = STORE.all("vault_favorites");
        favs.removeIf(f -> Engine.same(f.opt("vault_id"), vault.optString("vault_id"))
                && Engine.same(f.opt("user_id"), user.optString("user_id")));
        if (on) {
            JSONObject fav = new JSONObject();
            fav.put("vault_favorite_id", STORE.nextId("vault_favorites", "vault_favorite_id"));
            fav.put("vault_id", vault.opt("vault_id"));
            fav.put("user_id", user.opt("user_id"));
            fav.put("created_on", java.time.LocalDateTime.now().format(Engine.DATE_TIME));
            favs.add(fav);
        }
        return Engine.Result.ok(vault);
    }
}
