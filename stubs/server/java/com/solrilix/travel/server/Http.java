// Backend stand-in (the app's server can't be had): request parsing, routing, the answer envelope
// and the small JSON, paging, money, time and image helpers the stand-in's areas share.
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Http {

    private Http() {
    }

    /** One route's work: returns the envelope's data, or a {@link Raw} answer sent as it is. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** One request: query and form fields merged in params, a JSON body, multipart parts. */
    static final class Req {
        String method;
        String path;
        /** The path after a prefix route's prefix, e.g. the id in /distance/dst/{id}. */
        String rest = "";
        String token;
        final Map<String, String> params = new LinkedHashMap<>();
        JSONObject json;
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** A field the call can't do without; missing or empty answers code 400. */
        String need(String name) {
            String value = get(name);
            if (value.isEmpty()) {
                throw new ApiError("400", "参数不对：缺少" + name);
            }
            return value;
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double getDouble(String name, double fallback) {
            try {
                return Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer sent without the envelope: trip JSON, images, pages. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(Object value) {
            return new Raw(200, "application/json; charset=utf-8", Http.json(value).getBytes(StandardCharsets.UTF_8));
        }

        static Raw text(String value) {
            return new Raw(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
        }

        static Raw html(String value) {
            return new Raw(200, "text/html; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A refused call: answered as the envelope with this code and message (and HTTP status). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final int status;

        ApiError(String code, String message) {
            this(code, message, 200);
        }

        ApiError(String code, String message, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    static ApiError fail(String message) {
        return new ApiError("402", message);
    }

    static ApiError notFound(String message) {
        return new ApiError("404", message);
    }

    /** JSON text of value; an object met twice is written out twice (no "$ref"). */
    static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONObject envelope(String code, String message, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", message);
        if (!"200".equals(code)) {
            answer.put("errorMessage", message);
        }
        answer.put("data", data);
        return answer;
    }

    /** Routes by method and path: exact paths first, then the longest matching prefix. */
    static final class Router {
        private final Map<String, Handler> exact = new HashMap<>();
        private final Map<String, Handler> prefixes = new LinkedHashMap<>();

        void on(String method, String path, Handler handler) {
            exact.put(method + " " + path, handler);
        }

        /** Both GET and POST: the app sends some calls either way. */
        void any(String path, Handler handler) {
            on("GET", path, handler);
            on("POST", path, handler);
        }

        void prefix(String method, String prefix, Handler handler) {
            prefixes.put(method + " " + prefix, handler);
        }

        Handler find(Req req) {
            Handler handler = exact.get(req.method + " " + req.path);
            if (handler != null) {
                return handler;
            }
            String best = null;
            for (String key : prefixes.keySet()) {
                String prefix = key.substring(key.indexOf(' ') + 1);
                if (key.startsWith(req.method + " ") && req.path.startsWith(prefix)
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            if (best == null) {
                return null;
            }
            req.rest = req.path.substring(best.length() - req.method.length() - 1);
            return prefixes.get(best);
        }
    }

    // ---- request bodies ----

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(name, value);
            }
        }
    }

    /** multipart/form-data: text parts go to params, file parts (with a filename) to files. */
    static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0 || headersStart > body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2);
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParam(headers, "name");
            if (name != null) {
                if (headerParam(headers, "filename") != null) {
                    req.files.put(name, content);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerParam(String headers, String name) {
        String marker = " " + name + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + name + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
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

    // ---- paging ----

    /** CMS paging: current/size -> records, total, size, current, pages. */
    static JSONObject records(List<?> all, int current, int size) {
        JSONObject page = new JSONObject(true);
        page.put("records", slice(all, current, size));
        page.put("total", all.size());
        page.put("size", size);
        page.put("current", Math.max(current, 1));
        page.put("pages", pages(all.size(), size));
        return page;
    }

    /** Mall paging: page/limit (or size) -> list, total, page, limit, pages. */
    static JSONObject list(List<?> all, Req req) {
        int limit = req.getInt("limit", req.getInt("size", 10));
        int page = req.getInt("page", 1);
        JSONObject answer = new JSONObject(true);
        answer.put("list", slice(all, page, limit));
        answer.put("total", all.size());
        answer.put("page", Math.max(page, 1));
        answer.put("limit", limit);
        answer.put("pages", pages(all.size(), limit));
        return answer;
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        if (size <= 0) {
            return new ArrayList<>(all);
        }
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int total, int size) {
        return size <= 0 ? 1 : (total + size - 1) / size;
    }

    // ---- values ----

    static BigDecimal money(Object value) {
        if (value == null || value.toString().trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        return new BigDecimal(value.toString().trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    /** A deep copy, so answers never hand out the live state. */
    static JSONObject copy(JSONObject value) {
        return value == null ? null : JSON.parseObject(json(value), Feature.OrderedField);
    }

    static JSONArray strings(String commaList) {
        JSONArray out = new JSONArray();
        for (String item : commaList.split(",")) {
            if (!item.trim().isEmpty()) {
                out.add(item.trim());
            }
        }
        return out;
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject out = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    /** Metres between two points (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- PNG ----

    /** An RGB PNG; pixel(x, y) gives 0xRRGGBB. */
    interface Pixels {
        int at(int x, int y);
    }

    static byte[] png(int width, int height, Pixels pixels) {
        try {
            byte[] raw = new byte[height * (1 + width * 3)];
            int i = 0;
            for (int y = 0; y < height; y++) {
                raw[i++] = 0;
                for (int x = 0; x < width; x++) {
                    int rgb = pixels.at(x, y);
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                packed.write(buffer, 0, deflater.deflate(buffer));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
