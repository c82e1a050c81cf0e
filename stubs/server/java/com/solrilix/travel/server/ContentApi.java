// Backend stand-in (the app's server can't be had): the content calls (solrilix-data/capi/...: info
// list and detail by category code, the weather) and what the content points at on this server -
// generated images (/img/...), audio (/media/...) and small H5 pages (/, /notice, /h5/...).
package com.solrilix.travel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

final class ContentApi {

    /** The distance the app reads as "unknown". */
    private static final long NO_DISTANCE = 999999999L;

    private final Store store;

    ContentApi(Store store) {
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("GET", "/solrilix-data/capi/info/list", this::infoList);
        r.on("GET", "/solrilix-data/capi/info/detail", this::infoDetail);
        r.on("GET", "/solrilix-data/capi/weather", this::weather);
        r.prefix("GET", "/img/", this::image);
        r.prefix("GET", "/media/", this::media);
        r.on("GET", "/", this::page);
        r.on("GET", "/notice", this::page);
        r.prefix("GET", "/h5/", this::page);
    }

    /**
     * Records filtered by categoryIds_likemultiple (any of the codes), areaIds, infoId, status,
     * title_like, lat_gt/lng_gt; ordered by ascs (sort, or distance from lat/lng); paged by
     * current/size. With associationWithCategoryId each record also names the record of that
     * category written about it (associationData) and its lowest ticket price (lowPrice).
     */
    private Object infoList(Http.Req req) {
        List<String> codes = Http.strings(req.get("categoryIds_likemultiple")).toJavaList(String.class);
        List<String> areas = Http.strings(req.get("areaIds")).toJavaList(String.class);
        String titleLike = req.get("title_like").toLowerCase();
        double lat = req.getDouble("lat", Double.NaN);
        double lng = req.getDouble("lng", Double.NaN);
        String association = req.get("associationWithCategoryId");
        List<JSONObject> found = new ArrayList<>();
        JSONArray infos = store.seedList("infos");
        for (int i = 0; i < infos.size(); i++) {
            JSONObject info = infos.getJSONObject(i);
            if (!codes.isEmpty() && !anyIn(codes, info.getString("categoryIds"))
                    || anyIn(store.withheld, info.getString("categoryIds"))
                    || !areas.isEmpty() && !anyIn(areas, info.getString("areaIds"))
                    || !req.get("infoId").isEmpty() && !req.get("infoId").equals(info.getString("infoId"))
                    || !req.get("status").isEmpty() && !req.get("status").equals(info.getString("status"))
                    || !titleLike.isEmpty() && !(text(info, "title").toLowerCase().contains(titleLike)
                    || text(info, "titleEn").toLowerCase().contains(titleLike))
                    || !req.get("lat_gt").isEmpty() && info.getDoubleValue("lat") <= req.getDouble("lat_gt", 0)
                    || !req.get("lng_gt").isEmpty() && info.getDoubleValue("lng") <= req.getDouble("lng_gt", 0)) {
                continue;
            }
            JSONObject record = Http.copy(info);
            record.remove("fullTxt");
            record.remove("fullTxtEn");
            boolean located = !Double.isNaN(lat) && !Double.isNaN(lng) && info.containsKey("lat");
            record.put("distance", located ? Math.round(Http.metres(lat, lng, info.getDoubleValue("lat"), info.getDoubleValue("lng"))) : NO_DISTANCE);
            if (!association.isEmpty()) {
                JSONObject linked = about(association, info.getString("id"));
                if (linked != null) {
                    record.put("associationData", Http.obj("goodId", linked.getString("goodId"), "id", linked.getString("id")));
                }
                record.put("lowPrice", lowPrice(info.getString("goodId")));
            }
            found.add(record);
        }
        Comparator<JSONObject> order = "distance".equals(req.get("ascs"))
                ? Comparator.comparingLong(o -> o.getLongValue("distance"))
                : Comparator.comparingInt(o -> o.getIntValue("sort"));
        found.sort(order.thenComparing(o -> o.getString("id")));
        return Http.records(found, req.getInt("current", 1), req.getInt("size", 10));
    }

    private Object infoDetail(Http.Req req) {
        JSONObject info = store.info(req.need("id"));
        if (info == null || !req.get("status").isEmpty() && !req.get("status").equals(info.getString("status"))) {
            throw Http.notFound("内容不存在");
        }
        return Http.copy(info);
    }

    /** The day's weather from the seed's week: data.data {wendu, img, type}. */
    private Object weather(Http.Req req) {
        JSONArray week = store.seedList("weather");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        return Http.obj("city", "金山区", "date", Http.today(0), "data", week.getJSONObject(day % week.size()));
    }

    /** The record of category code whose infoId is the given record id. */
    private JSONObject about(String code, String id) {
        JSONArray infos = store.seedList("infos");
        for (int i = 0; i < infos.size(); i++) {
            JSONObject info = infos.getJSONObject(i);
            if (anyIn(Arrays.asList(code), info.getString("categoryIds")) && id.equals(info.getString("infoId"))) {
                return info;
            }
        }
        return null;
    }

    /** The lowest base price of the brand's ticket types, 0 when it sells none. */
    private int lowPrice(String brandId) {
        double low = 0;
        JSONArray tickets = store.seedList("tickets");
        for (int i = 0; i < tickets.size(); i++) {
            JSONObject ticket = tickets.getJSONObject(i);
            if (ticket.getString("brandId").equals(brandId) && (low == 0 || ticket.getDoubleValue("price") < low)) {
                low = ticket.getDoubleValue("price");
            }
        }
        return (int) Math.ceil(low);
    }

    private static boolean anyIn(List<String> wanted, String commaList) {
        if (commaList == null) {
            return false;
        }
        List<String> have = Arrays.asList(commaList.split(","));
        for (String code : wanted) {
            if (have.contains(code)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JSONObject info, String key) {
        String value = info.getString(key);
        return value == null ? "" : value;
    }

    /**
     * /img/NAME.png: an uploaded file kept under that name, else a generated PNG - a QR-like
     * pattern for qr-*, otherwise a solid colour picked by the name.
     */
    private Object image(Http.Req req) {
        String name = req.rest;
        byte[] uploaded = store.uploads.get(name);
        if (uploaded != null) {
            boolean jpeg = uploaded.length > 1 && (uploaded[0] & 0xff) == 0xff && (uploaded[1] & 0xff) == 0xd8;
            return new Http.Raw(200, jpeg ? "image/jpeg" : "image/png", uploaded);
        }
        if (!name.endsWith(".png") || name.contains("/")) {
            throw new Http.ApiError("404", "图片不存在", 404);
        }
        int hash = name.hashCode();
        if (name.startsWith("qr-")) {
            return new Http.Raw(200, "image/png", Http.png(200, 200, (x, y) -> {
                int mx = x / 8;
                int my = y / 8;
                boolean corner = (mx < 7 || mx > 17) && my < 7 || mx < 7 && my > 17;
                boolean dark = corner ? (Math.max(Math.abs(mx % 18 - 3), Math.abs(my % 18 - 3)) != 2)
                        : (Integer.rotateLeft(hash, mx) ^ (my * 0x9E3779B1)) % 3 == 0;
                return dark ? 0x000000 : 0xffffff;
            }));
        }
        int colour = 0x808080 | (hash & 0x7f7f7f);
        return new Http.Raw(200, "image/png", Http.png(160, 100, (x, y) -> colour));
    }

    /** /media/NAME.wav: one second of a tone picked by the name (8 kHz, 8-bit mono). */
    private Object media(Http.Req req) {
        if (!req.rest.endsWith(".wav")) {
            throw new Http.ApiError("404", "媒体不存在", 404);
        }
        int rate = 8000;
        double pitch = 300 + Math.abs(req.rest.hashCode() % 500);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R');
        out.write('I');
        out.write('F');
        out.write('F');
        writeLe(out, 36 + rate, 4);
        for (char c : "WAVEfmt ".toCharArray()) {
            out.write(c);
        }
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate, 4);
        writeLe(out, 1, 2);
        writeLe(out, 8, 2);
        for (char c : "data".toCharArray()) {
            out.write(c);
        }
        writeLe(out, rate, 4);
        for (int i = 0; i < rate; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return new Http.Raw(200, "audio/wav", out.toByteArray());
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    /**
     * The H5 site's pages: with ?id= the content record (an article, a VR view, a booking page),
     * /notice the booking notice.
     */
    private Object page(Http.Req req) {
        String title;
        String body;
        JSONObject info = req.get("id").isEmpty() ? null : store.info(req.get("id"));
        if (info != null) {
            title = info.getString("title") + (req.path.startsWith("/h5/vr") ? " VR" : req.path.startsWith("/h5/book") ? " 预订" : "");
            body = info.containsKey("fullTxt") ? text(info, "fullTxt") : "<p>" + text(info, "description") + "</p>";
        } else if (req.path.equals("/notice")) {
            title = "预订须知";
            body = "<p>门票当日有效，请携带身份证入园。</p><p>未使用的门票可在订单中申请退款。</p>";
        } else if (req.path.equals("/")) {
            title = "金山旅游";
            body = "<p>欢迎来到金山。</p>";
        } else {
            throw new Http.ApiError("404", "页面不存在", 404);
        }
        return Http.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }
}
