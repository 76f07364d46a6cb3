// Stand-in for the PaaS server that the client in cn.jalletec.paas talks to (licence, users, files).
package stubs.paas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, over its own store, what the PaaS client asks: GET or POST
 * /app/Module/Action?query (Paas-User header: the client's name) answered with JSON
 * {code, message, data}, and /Resource/DownloadUrl?fildid=ID with the stored file's bytes.
 * The licence request is always refused.
 * <p>
 * The store is a folder: files/ holds finished files by FileID (a file copied in there is served
 * under its own name), parts/ the uploads under way, paas.json the users and the files' index.
 * Every start copies in the files that ship with the server (the folder files/ beside this class,
 * or the system property mayi.paas.seed): those that the API stand-in's seed names by FileID.
 * An uploaded file's FileID is its MD5. Sessions and SMS codes live in memory; an SMS code is
 * written to the log instead of being sent.
 * <p>
 * Run: java stubs.paas.PaasServer [port] [store]; the port defaults to the system property
 * mayi.paas.port or 13232, the address to mayi.paas.host or 127.0.0.1, the store to a new temporary folder.
 */
public class PaasServer {
    private final File store;
    private final File filesDir;
    private final File partsDir;
    private JSONObject users = new JSONObject();
    private JSONObject files = new JSONObject();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> authCodes = new HashMap<String, String>();
    private final Set<String> uploading = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    public PaasServer(File store) throws IOException {
        this.store = store;
        filesDir = new File(store, "files");
        partsDir = new File(store, "parts");
        filesDir.mkdirs();
        partsDir.mkdirs();
        File index = new File(store, "paas.json");
        if (index.exists()) {
            JSONObject saved = JSON.parseObject(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
            users = saved.getJSONObject("users");
            files = saved.getJSONObject("files");
        }
        File[] seeds = new File(System.getProperty("mayi.paas.seed", "stubs/server/stubs/paas/files")).listFiles();
        for (File f : seeds == null ? new File[0] : seeds) {
            File to = new File(filesDir, f.getName());
            if (!to.exists()) {
                Files.copy(f.toPath(), to.toPath());
            }
        }
        File[] present = filesDir.listFiles();
        for (File f : present == null ? new File[0] : present) {
            if (!files.containsKey(f.getName())) {
                JSONObject entry = new JSONObject();
                entry.put("FileID", f.getName());
                entry.put("FileName", f.getName());
                entry.put("MD5", md5(f));
                entry.put("Owner", "");
                entry.put("Finished", true);
                files.put(f.getName(), entry);
            }
        }
        save();
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(System.getProperty("mayi.paas.host", "127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(ex, 500, "server error: " + e, null);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        log("listening on " + server.getAddress() + ", store " + store);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mayi.paas.port", 13232);
        File store = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("paas-store").toFile();
        new PaasServer(store).start(port);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        String user = ex.getRequestHeaders().getFirst("Paas-User");
        user = user == null ? "" : user;
        String[] segs = path.replaceAll("^/+|/+$", "").split("/+");
        if (segs.length == 2 && "Resource".equals(segs[0]) && "DownloadUrl".equals(segs[1])) {
            download(ex, p.get("fildid"));
            return;
        }
        if (segs.length < 2) {
            reply(ex, 404, "unknown path " + path, null);
            return;
        }
        String app = segs.length > 2 ? segs[segs.length - 3] : "";
        String action = segs[segs.length - 2] + "/" + segs[segs.length - 1];
        log(ex.getRequestMethod() + " " + path + " user=" + user + " " + p.keySet());
        if ("License/License".equals(action)) {
            reply(ex, 403, "no licence for app " + app, null);
        } else if ("Resource/Upload".equals(action)) {
            upload(ex, p);
        } else if (action.startsWith("Resource/")) {
            resource(ex, action.substring(9), p, user);
        } else if (action.startsWith("user/")) {
            user(ex, action.substring(5), p, user);
        } else {
            reply(ex, 404, "unknown action " + action, null);
        }
    }

    // ---------------------------------------------------------------- resources

    private void resource(HttpExchange ex, String action, Map<String, String> p, String user) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        synchronized (this) {
            if ("GetUploadState".equals(action) || "ResourceVerify".equals(action)) {
                String md5 = p.get("md5");
                if (md5 == null || !md5.matches("[0-9a-fA-F]{32}")) {
                    reply(ex, 400, "md5 missing", null);
                    return;
                }
                JSONObject entry = uploadEntry(md5.toLowerCase(), p, owner(user));
                String id = entry.getString("FileID");
                JSONObject data = new JSONObject();
                data.put("FileID", id);
                boolean finished = entry.getBooleanValue("Finished");
                if ("ResourceVerify".equals(action)) {
                    data.put("ExecuteCode", finished ? 1 : 0);
                } else if (finished) {
                    data.put("AllowUpload", 2);
                    data.put("UploadLength", received(entry));
                    data.put("TotalFileLenth", received(entry));
                } else {
                    // The server learns the length only when the MD5 of what came in matches.
                    data.put("AllowUpload", uploading.contains(id) ? 0 : 1);
                    data.put("UploadLength", received(entry));
                    data.put("TotalFileLenth", 0);
                    if (!uploading.contains(id)) {
                        data.put("UUrl", base + "/Resource/Resource/Upload?FileID=" + id);
                    }
                }
                reply(ex, 200, "OK", data);
                return;
            }
            if ("GetUserFiles".equals(action)) {
                JSONArray list = new JSONArray();
                for (Object o : files.values()) {
                    JSONObject entry = (JSONObject) o;
                    if (owner(user).equals(entry.getString("Owner"))) list.add(info(entry));
                }
                reply(ex, 200, "OK", list);
                return;
            }
            String id = "GetFileInfo".equals(action) || "Convert".equals(action) ? p.get("fileid") : p.get("FID");
            JSONObject entry = id == null ? null : files.getJSONObject(id);
            if (entry == null) {
                reply(ex, 404, "no file " + id, null);
            } else if ("GetFileInfo".equals(action)) {
                reply(ex, 200, "OK", info(entry));
            } else if (!entry.getBooleanValue("Finished")) {
                reply(ex, 409, "file " + id + " is not uploaded yet", null);
            } else if ("GetOnlinePlayUrl".equals(action) || "GetDownloadUrl".equals(action)) {
                reply(ex, 200, "OK", downloadUrl(base, id));
            } else if ("Convert".equals(action)) {
                // No transcoding here: every conversion of a file is the stored file itself.
                JSONObject data = new JSONObject();
                data.put("FileID", id);
                data.put("ConverType", p.get("ConverType"));
                data.put("Level", p.get("Level"));
                data.put("Url", downloadUrl(base, id));
                reply(ex, 200, "OK", data);
            } else {
                reply(ex, 404, "unknown action Resource/" + action, null);
            }
        }
    }

    private JSONObject uploadEntry(String md5, Map<String, String> p, String owner) throws IOException {
        JSONObject entry = files.getJSONObject(md5);
        if (entry == null) {
            entry = new JSONObject();
            entry.put("FileID", md5);
            entry.put("FileName", p.get("filename"));
            entry.put("Directory", p.get("directory"));
            entry.put("MD5", md5);
            entry.put("Owner", owner);
            entry.put("Finished", false);
            files.put(md5, entry);
            new File(partsDir, md5).createNewFile();
            save();
        }
        return entry;
    }

    /** Appends the body at offset to the part file; the file is finished when its MD5 matches. */
    private void upload(HttpExchange ex, Map<String, String> p) throws IOException {
        String id = p.get("FileID");
        long offset;
        try {
            offset = Long.parseLong(p.get("offset"));
        } catch (NumberFormatException e) {
            reply(ex, 400, "offset missing", null);
            return;
        }
        File part = new File(partsDir, String.valueOf(id));
        synchronized (this) {
            JSONObject entry = id == null ? null : files.getJSONObject(id);
            if (entry == null) {
                reply(ex, 404, "no file " + id, null);
                return;
            }
            if (entry.getBooleanValue("Finished")) {
                reply(ex, 200, "OK", uploadResult(entry));
                return;
            }
            if (uploading.contains(id)) {
                reply(ex, 409, "file " + id + " is being uploaded", null);
                return;
            }
            if (offset > part.length()) {
                reply(ex, 400, "offset " + offset + " is beyond the " + part.length() + " bytes received", null);
                return;
            }
            uploading.add(id);
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(part, "rw");
            try {
                raf.setLength(offset);
                raf.seek(offset);
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) raf.write(buf, 0, n);
            } finally {
                raf.close();
            }
        } finally {
            synchronized (this) {
                uploading.remove(id);
                JSONObject entry = files.getJSONObject(id);
                if (entry.getString("MD5").equals(md5(part))) {
                    File done = new File(filesDir, id);
                    Files.move(part.toPath(), done.toPath());
                    entry.put("Finished", true);
                    save();
                    log("file " + id + " (" + entry.getString("FileName") + ", " + done.length() + " bytes) uploaded");
                }
            }
        }
        synchronized (this) {
            reply(ex, 200, "OK", uploadResult(files.getJSONObject(id)));
        }
    }

    private JSONObject uploadResult(JSONObject entry) {
        JSONObject data = new JSONObject();
        data.put("FileID", entry.getString("FileID"));
        data.put("ExecuteCode", entry.getBooleanValue("Finished") ? 1 : 0);
        data.put("UploadLength", received(entry));
        return data;
    }

    private void download(HttpExchange ex, String id) throws IOException {
        JSONObject entry;
        synchronized (this) {
            entry = id == null ? null : files.getJSONObject(id);
        }
        if (entry == null || !entry.getBooleanValue("Finished")) {
            reply(ex, 404, "no file " + id, null);
            return;
        }
        File f = new File(filesDir, id);
        String type = URLConnection.guessContentTypeFromName(String.valueOf(entry.getString("FileName")));
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, f.length());
        OutputStream out = ex.getResponseBody();
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            in.close();
        }
    }

    private String downloadUrl(String base, String id) {
        try {
            return base + "/Resource/DownloadUrl?fildid=" + URLEncoder.encode(id, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private long received(JSONObject entry) {
        String id = entry.getString("FileID");
        return entry.getBooleanValue("Finished") ? new File(filesDir, id).length() : new File(partsDir, id).length();
    }

    private JSONObject info(JSONObject entry) {
        JSONObject data = new JSONObject();
        data.put("FileID", entry.getString("FileID"));
        data.put("FileName", entry.getString("FileName"));
        data.put("Directory", entry.getString("Directory"));
        data.put("MD5", entry.getString("MD5"));
        data.put("Finished", entry.getBooleanValue("Finished") ? 1 : 0);
        data.put("UploadLength", received(entry));
        data.put("TotalFileLenth", entry.getBooleanValue("Finished") ? received(entry) : 0);
        return data;
    }

    /** Files belong to the account the client is logged in to, else to the client itself. */
    private String owner(String user) {
        String account = sessions.get(user);
        return account != null ? account : user;
    }

    // ---------------------------------------------------------------- users

    private synchronized void user(HttpExchange ex, String action, Map<String, String> p, String client) throws IOException {
        String name = p.get("userName");
        JSONObject account = name == null ? null : users.getJSONObject(name);
        if ("UserRegister".equals(action)) {
            if (name == null || name.length() == 0 || empty(p.get("userPassword"))) {
                reply(ex, 400, "user name and password are needed", null);
            } else if (account != null) {
                reply(ex, 400, "user " + name + " exists", null);
            } else {
                account = new JSONObject();
                account.put("userName", name);
                account.put("userPassword", p.get("userPassword"));
                account.put("email", p.get("email"));
                account.put("phone", p.get("phone"));
                account.put("type", p.get("type"));
                account.put("appids", new JSONObject());
                users.put(name, account);
                save();
                reply(ex, 200, "OK", profile(account));
            }
        } else if ("UserLogin".equals(action) || "UserQuery".equals(action)) {
            if (account == null || !account.getString("userPassword").equals(p.get("userPassword"))) {
                reply(ex, 400, "wrong user name or password", null);
            } else if ("UserLogin".equals(action)) {
                sessions.put(client, name);
                reply(ex, 200, "OK", profile(account));
            } else {
                JSONObject data = profile(account);
                data.put("appids", account.getJSONObject("appids").values());
                reply(ex, 200, "OK", data);
            }
        } else if ("GetAuthCode".equals(action)) {
            String phone = p.get("phone");
            if (byPhone(phone) == null) {
                reply(ex, 404, "no user with phone " + phone, null);
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                authCodes.put(phone, code);
                log("SMS to " + phone + ": auth code " + code);
                JSONObject data = new JSONObject();
                data.put("phone", phone);
                reply(ex, 200, "OK", data);
            }
        } else if ("ForgotPwd".equals(action)) {
            String code = account == null ? null : authCodes.get(account.getString("phone"));
            if (code == null || !code.equals(p.get("authcode")) || empty(p.get("password"))) {
                reply(ex, 400, "wrong user name or auth code", null);
            } else {
                authCodes.remove(account.getString("phone"));
                account.put("userPassword", p.get("password"));
                save();
                reply(ex, 200, "OK", profile(account));
            }
        } else {
            // The rest act on the account this client is logged in to.
            account = sessions.containsKey(client) ? users.getJSONObject(sessions.get(client)) : null;
            if (account == null) {
                reply(ex, 401, "not logged in", null);
            } else if ("UserExit".equals(action)) {
                sessions.remove(client);
                reply(ex, 200, "OK", profile(account));
            } else if ("UserUpdatePassword".equals(action)) {
                if (!account.getString("userPassword").equals(p.get("oldPassword")) || empty(p.get("newPassword"))) {
                    reply(ex, 400, "wrong password", null);
                } else {
                    account.put("userPassword", p.get("newPassword"));
                    save();
                    reply(ex, 200, "OK", profile(account));
                }
            } else if ("UserCreateAPPID".equals(action)) {
                JSONObject appid = new JSONObject();
                appid.put("APPID", String.format("%016x", random.nextLong()));
                appid.put("APPName", p.get("APPName"));
                appid.put("PackageName", p.get("PackageName"));
                account.getJSONObject("appids").put(appid.getString("APPID"), appid);
                save();
                reply(ex, 200, "OK", appid);
            } else if ("UserDelAppid".equals(action)) {
                Object removed = account.getJSONObject("appids").remove(p.get("appid"));
                if (removed == null) {
                    reply(ex, 404, "no appid " + p.get("appid"), null);
                } else {
                    save();
                    reply(ex, 200, "OK", removed);
                }
            } else {
                reply(ex, 404, "unknown action user/" + action, null);
            }
        }
    }

    private JSONObject byPhone(String phone) {
        for (Object o : users.values()) {
            JSONObject account = (JSONObject) o;
            if (phone != null && phone.equals(account.getString("phone"))) return account;
        }
        return null;
    }

    private static JSONObject profile(JSONObject account) {
        JSONObject data = new JSONObject();
        data.put("userName", account.getString("userName"));
        data.put("email", account.getString("email"));
        data.put("phone", account.getString("phone"));
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private void save() throws IOException {
        JSONObject all = new JSONObject();
        all.put("users", users);
        all.put("files", files);
        Files.write(new File(store, "paas.json").toPath(), all.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        if (data != null) answer.put("data", data);
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.length() == 0) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(File f) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static void log(String line) {
        System.out.println("[paas] " + line);
    }
}
