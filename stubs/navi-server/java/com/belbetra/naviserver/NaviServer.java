// Stand-in for the map SDK's servers (its download, account and report servers can't be had):
// a small working server on the JDK's HTTP server, on 127.0.0.1, with its state in memory over
// stubs/navi-server/data.json. It serves any file it holds, with "Range: bytes=N-", and for a file
// F also F.chk (block CRCs, the layout CldFileBpDownloader reads) and F.md5, computed from F; it
// registers devices (kaccount_reg_device.php), answers a user's assets (get_user_assets.php) and
// keeps the events reported (ktmc_reportevent.php), gives each online module a key (get_key.php) and
// with the metro key the metro cities of data.json (get_city_list.php). It notes each request with its Host header.
// The SDK reaches it through navi.server.url.
package com.belbetra.naviserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public final class NaviServer {
    /** Block size of the .chk files it computes. */
    public static final int BLOCK = 4096;
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject users;
    private final Map<String, Long> devices = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    /** The metro cities it lists (data.json "metro"). */
    public final JSONArray metro;
    /** Bodies of the reported events, in order. */
    public final List<byte[]> events = new ArrayList<>();
    /** "METHOD path?query" of each request, in order. */
    public final List<String> requests = new ArrayList<>();
    /** The Host header of each request, in the same order. */
    public final List<String> hosts = new ArrayList<>();

    private NaviServer(HttpServer server) throws IOException {
        this.server = server;
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "navi-server", "data.json")),
                StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : data.getJSONObject("files").entrySet()) {
            files.put(e.getKey(), e.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        users = data.getJSONObject("users");
        metro = data.getJSONArray("metro");
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "navi-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Starts it on 127.0.0.1 at port (0: a free port). */
    public static NaviServer start(int port) throws IOException {
        NaviServer s = new NaviServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts (or with null removes) the file served at path. */
    public synchronized void putFile(String path, byte[] data) {
        if (data == null) {
            files.remove(path);
        } else {
            files.put(path, data);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        hosts.add(ex.getRequestHeaders().getFirst("Host"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        int status = 200;
        byte[] answer;
        String base = path.replaceAll("\\.(chk|md5)$", "");
        if (path.endsWith("/kaccount_reg_device.php")) {
            JSONObject dev = JSON.parseObject(body.toString("UTF-8"));
            String code = dev.getString("devicecode");
            devices.putIfAbsent(code, (long) devices.size() + 1);
            answer = json("errcode", 0, "errmsg", "ok", "duid", devices.get(code));
        } else if (path.endsWith("/get_user_assets.php")) {
            Map<String, String> q = params(query);
            JSONObject user = users.getJSONObject(q.get("kuid"));
            if (user == null || !user.getString("session").equals(q.get("session"))) {
                answer = json("errcode", 1001, "errmsg", "session invalid");
            } else {
                answer = json("errcode", 0, "errmsg", "ok", "kuid", q.get("kuid"), "assets", user.get("assets"));
            }
        } else if (path.endsWith("/ktmc_reportevent.php")) {
            events.add(body.toByteArray());
            answer = json("errcode", 0, "errmsg", "ok", "count", events.size());
        } else if (path.endsWith("/get_key.php")) {
            String module = params(query).get("module");
            keys.computeIfAbsent(module, m -> m + "-" + Long.toHexString(System.nanoTime()));
            answer = json("errcode", 0, "errmsg", "ok", "key", keys.get(module));
        } else if (path.endsWith("/get_city_list.php")) {
            String key = params(query).get("key");
            answer = key != null && key.equals(keys.get("metro")) ? json("errcode", 0, "errmsg", "ok", "citys", metro)
                    : json("errcode", 1001, "errmsg", "key invalid");
        } else if (path.startsWith("/kss/")) {
            answer = SearchApi.answer(path.substring(5), params(query)).toJSONString().getBytes(StandardCharsets.UTF_8);
        } else if (RouteApi.handles(path)) {
            answer = RouteApi.answer(path, params(query), body.toByteArray());
        } else if (path.equals(LocationApi.PATH)) {
            answer = LocationApi.answer(body.toString("UTF-8"));
        } else if (files.containsKey(path)) {
            byte[] f = files.get(path);
            long from = 0;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                from = Long.parseLong(range.substring(6, range.indexOf('-')));
                status = from < f.length ? 206 : 416;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (f.length - 1) + "/" + f.length);
            }
            answer = status == 416 ? new byte[0] : java.util.Arrays.copyOfRange(f, (int) from, f.length);
        } else if (path.endsWith(".chk") && files.containsKey(base)) {
            answer = chk(base, files.get(base));
        } else if (path.endsWith(".md5") && files.containsKey(base)) {
            answer = md5(files.get(base)).getBytes(StandardCharsets.US_ASCII);
        } else {
            status = 404;
            answer = ("no such file: " + path).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The check file of a file: 64 bytes of header (the file's name), then little-endian uint32
     * file size, block size, block count and each block's CRC-32, then the CRC-32 of all before.
     */
    public static byte[] chk(String name, byte[] f) {
        int blocks = (f.length + BLOCK - 1) / BLOCK;
        ByteBuffer b = ByteBuffer.allocate(76 + 4 * blocks + 4).order(ByteOrder.LITTLE_ENDIAN);
        byte[] head = name.getBytes(StandardCharsets.UTF_8);
        b.put(head, Math.max(0, head.length - 64), Math.min(64, head.length)).position(64);
        b.putInt(f.length).putInt(BLOCK).putInt(blocks);
        for (int i = 0; i < blocks; i++) {
            b.putInt((int) crc(f, i * BLOCK, Math.min(BLOCK, f.length - i * BLOCK)));
        }
        b.putInt((int) crc(b.array(), 0, b.position()));
        return b.array();
    }

    private static long crc(byte[] data, int off, int len) {
        CRC32 c = new CRC32();
        c.update(data, off, len);
        return c.getValue();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] json(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }
}
