// Stand-in for the app's API server: the paths of http/ZhiApi over a small store, on this machine.
package stubs.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers each registered path (GET or POST; query, urlencoded or multipart parameters) with the
 * envelope that http/model/BizResult reads: {state, excuCode, errorCode, message, data}, data being the
 * endpoint's result as JSON (the app's parsers read it as text or as an object alike); an empty list is
 * answered as data false, the server's "no items", except an empty JSONArray, which stays [].
 * Any other path is a file: an upload or a seeded file (see Store), with Range support for players and
 * downloads.
 * <p>
 * Run: java stubs.api.ApiServer [port] [store folder]; the port defaults to 8088, the store to a new
 * temporary folder; seeds are read as Store says. It listens on 127.0.0.1.
 */
public class ApiServer {
    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private HttpServer server;
    private final ThreadLocal<String> message = new ThreadLocal<String>();

    public ApiServer(File storeDir) throws IOException {
        store = new Store(storeDir);
        AccountEndpoints.register(this, store);
        CourseEndpoints.register(this, store);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("api-store").toFile();
        new ApiServer(dir).start(port);
        System.out.println("API server on http://127.0.0.1:" + port + "/, store " + dir);
    }

    public void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    /** Sets the envelope's message of the request being handled (default 成功). */
    public void setMessage(String text) {
        message.set(text);
    }

    public Store store() {
        return store;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The items of one page: pageNumber counts from 1, pageSize defaults to 10. */
    public static <T> List<T> page(List<T> all, Req req) {
        int size = Math.max(1, req.i("pageSize", 10));
        int from = (Math.max(1, req.i("pageNumber", 1)) - 1) * size;
        return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Endpoint e = routes.get(path);
        if (e == null) {
            File f = store.file(path);
            if (f == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(ex, f);
            }
            return;
        }
        Req req = parse(ex, path);
        JSONObject answer = new JSONObject(true);
        answer.put("state", 1);
        String text;
        // the answer is written out under the store's lock too, as it may hold the store's own objects
        synchronized (store) {
            try {
                message.remove();
                Object data = e.handle(req);
                answer.put("excuCode", 1);
                answer.put("errorCode", 10001);
                answer.put("message", message.get() == null ? "成功" : message.get());
                if (data instanceof List && !(data instanceof JSONArray) && ((List<?>) data).isEmpty()) {
                    answer.put("data", false);
                } else if (data != null) {
                    answer.put("data", data instanceof String ? data : JSON.toJSON(data));
                }
            } catch (ApiException a) {
                answer.put("excuCode", 0);
                answer.put("errorCode", a.errorCode);
                answer.put("message", a.getMessage());
            }
            text = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue);
        }
        System.out.println("[api] " + path + " " + req.params + " -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, Req.Upload> files = new LinkedHashMap<String, Req.Upload>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, params);
        }
        byte[] body = Store.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(body, type, params, files);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        for (String h : new String[]{"loginId", "userId"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && v.length() > 0 && !params.containsKey(h)) {
                params.put(h, v);
            }
        }
        // list parameters: id[0]=1&id[1]=2 (or id[]=...) also stand as id=1,2
        Map<String, String> lists = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> p : params.entrySet()) {
            int b = p.getKey().indexOf('[');
            if (b > 0 && p.getKey().endsWith("]")) {
                String name = p.getKey().substring(0, b);
                lists.put(name, lists.containsKey(name) ? lists.get(name) + "," + p.getValue() : p.getValue());
            }
        }
        for (Map.Entry<String, String> l : lists.entrySet()) {
            if (!params.containsKey(l.getKey())) {
                params.put(l.getKey(), l.getValue());
            }
        }
        return new Req(path, params, files);
    }

    private static void form(String text, Map<String, String> params) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            put(params, k, v);
        }
    }

    private static void put(Map<String, String> params, String k, String v) {
        params.put(k, params.containsKey(k) ? params.get(k) + "," + v : v);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, Req.Upload> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null || head.toLowerCase().contains("content-type: application/octet-stream")
                        || head.toLowerCase().contains("content-type: image/")) {
                    files.put(name, new Req.Upload(fileName, data));
                } else {
                    put(params, name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        String type = URLConnection.guessContentTypeFromName(f.getName());
        if (type == null) {
            type = f.getName().endsWith(".mp3") ? "audio/mpeg" : f.getName().endsWith(".mp4") ? "video/mp4"
                    : f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && all.length > 0) {
            String[] r = range.substring(6).split("-", 2);
            int from = r[0].isEmpty() ? 0 : Integer.parseInt(r[0].trim());
            int to = r.length < 2 || r[1].trim().isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(r[1].trim()));
            if (from < all.length && from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
                send(ex, 206, type, java.util.Arrays.copyOfRange(all, from, to + 1));
                return;
            }
        }
        send(ex, 200, type, all);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
