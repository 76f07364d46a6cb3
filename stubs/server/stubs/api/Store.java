// Stand-in for the app's API server: its data, tables of JSON rows seeded from seed-*.json.
package stubs.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory: each seed file seed-*.json holds {"table": [rows...]}; the folder is the
 * system property mayi.api.seed (default stubs/server/stubs/api), else the seeds are read from the class
 * path under stubs/api/. Seeded media files lie in the folder files/ beside the seeds, uploads in the
 * store folder; both are served by path. Sessions (token to user) and SMS codes (phone to code) live
 * here too. Callers synchronize on the store (ApiServer runs one request at a time).
 */
public class Store {
    public final File dir;
    public final File seedDir;
    public final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
    private final SecureRandom random = new SecureRandom();

    public Store(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        seedDir = new File(System.getProperty("mayi.api.seed", "stubs/server/stubs/api"));
        File[] seeds = seedDir.listFiles();
        if (seeds != null) {
            Arrays.sort(seeds);
            for (File f : seeds) {
                if (f.getName().startsWith("seed-") && f.getName().endsWith(".json")) {
                    load(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String name : new String[]{"seed-account.json", "seed-course.json"}) {
                InputStream in = Store.class.getResourceAsStream(name);
                if (in != null) {
                    load(new String(readAll(in), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private void load(String text) {
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (String name : seed.keySet()) {
            JSONArray rows = seed.getJSONArray(name);
            for (int k = 0; k < rows.size(); k++) {
                table(name).add(rows.getJSONObject(k));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The rows of a table, created empty when unknown. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JSONObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** One more than the largest "id" of the table. */
    public synchronized int nextId(String table) {
        int max = 0;
        for (JSONObject row : table(table)) {
            max = Math.max(max, row.getIntValue("id"));
        }
        return max + 1;
    }

    /** The first row whose field, as text, equals value; null if none (or value is null). */
    public synchronized JSONObject find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field, as text, equals value, in table order. */
    public synchronized List<JSONObject> filter(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A row by id, or an ordinary refusal with the message when there is none. */
    public synchronized JSONObject require(String table, Object id, String message) throws ApiException {
        JSONObject row = find(table, "id", id);
        if (row == null) {
            throw new ApiException(message);
        }
        return row;
    }

    public synchronized String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    /** A new six-digit SMS code for the phone, kept until it is used. */
    public synchronized String newCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** Checks the SMS code sent for the phone, and drops it when it matches and use is true. */
    public synchronized void checkCode(String phone, String code, boolean use) throws ApiException {
        String sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiException("验证码错误");
        }
        if (use) {
            smsCodes.remove(phone);
        }
    }

    /**
     * The user the request is from: the session of its loginId, else the user of its userId, uid or
     * username (a phone or user name); null when none is known.
     */
    public synchronized JSONObject user(Req req) {
        String token = req.p("loginId", null);
        if (token != null && sessions.containsKey(token)) {
            return sessions.get(token);
        }
        JSONObject u = find("users", "id", req.p("userId", req.p("uid")));
        if (u == null && req.p("username") != null) {
            u = find("users", "phone", req.p("username"));
            if (u == null) {
                u = find("users", "username", req.p("username"));
            }
        }
        return u;
    }

    /**
     * As user, but refuses a request without a known user, one whose loginId is not the user's
     * current token (a log-in elsewhere since) with errorCode 10003, and one of a disabled user (status
     * 1) with errorCode 10009.
     */
    public synchronized JSONObject requireUser(Req req) throws ApiException {
        JSONObject u = find("users", "id", req.p("userId", req.p("uid")));
        String token = req.p("loginId", null);
        if (u == null && token != null) {
            u = sessions.get(token);
        }
        if (u == null) {
            u = user(req);
        }
        if (u == null) {
            throw new ApiException("请先登录");
        }
        if (token != null && !token.equals(u.getString("token"))) {
            throw new ApiException(10003, "您的账号已在其他设备登录");
        }
        if (u.getIntValue("status") == 1) {
            throw new ApiException(10009, "账号已被禁用");
        }
        return u;
    }

    /** Gives the user a new token (ending the former session) and returns it. */
    public synchronized String login(JSONObject user) {
        String old = user.getString("token");
        if (old != null) {
            sessions.remove(old);
        }
        String token = newToken();
        user.put("token", token);
        sessions.put(token, user);
        return token;
    }

    /** Stores an upload under upload/ in the store folder and returns its served path. */
    public synchronized String save(Req.Upload upload) throws IOException {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : ".jpg";
        String path = "/upload/" + newToken() + ext;
        File f = new File(dir, path.substring(1));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), upload.bytes);
        return path;
    }

    /** The file served at the path: an upload in the store folder, else a seeded file; null if none. */
    public File file(String path) {
        if (path.contains("..")) {
            return null;
        }
        File f = new File(dir, path);
        if (f.isFile()) {
            return f;
        }
        f = new File(new File(seedDir, "files"), path);
        return f.isFile() ? f : null;
    }
}
