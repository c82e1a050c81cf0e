// Stand-in for the map SDK's online search server (OLS search, /kss/...): answers from the districts, POIs and
// bus lines of stubs/navi-server/search.json, in engine units ((degrees + 0.092695 E, + 0.065917 N) * 3600000):
// keyword, bound, near, journey and detail POI searches (paged by start and count; see pois), geocode (address,
// city), rgeo (x, y, level: the address down to province 1 .. street 4), district (id: the district, its centre and
// sub-districts), busline (city, keyword), buslinedetail (uid: the line and its stations) and busstation (city,
// keyword: the stations and the lines stopping there). Every answer is JSON with errcode (0 success) and errmsg.
package com.belbetra.naviserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchApi {
    static final class District {
        int id, parent;
        String name;
        long minX, minY, maxX, maxY;
    }

    static final class Poi {
        int id, category, district;
        String name, address, tel;
        long x, y;
    }

    private static final List<District> DISTRICTS = new ArrayList<>();
    private static final List<Poi> POIS = new ArrayList<>();
    /** Bus lines: [uid, name, city id, [[station, x, y], ...]]. */
    private static JSONArray lines;

    static {
        try {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "navi-server",
                    "search.json")), StandardCharsets.UTF_8));
            for (Object o : data.getJSONArray("districts")) {
                JSONArray r = (JSONArray) o;
                District d = new District();
                d.id = r.getIntValue(0);
                d.parent = r.getIntValue(1);
                d.name = r.getString(2);
                d.minX = r.getLongValue(3);
                d.minY = r.getLongValue(4);
                d.maxX = r.getLongValue(5);
                d.maxY = r.getLongValue(6);
                DISTRICTS.add(d);
            }
            for (Object o : data.getJSONArray("pois")) {
                JSONArray r = (JSONArray) o;
                Poi p = new Poi();
                p.id = r.getIntValue(0);
                p.name = r.getString(1);
                p.category = r.getIntValue(2);
                p.x = r.getLongValue(3);
                p.y = r.getLongValue(4);
                p.district = r.getIntValue(5);
                p.address = r.getString(6);
                p.tel = r.getString(7);
                POIS.add(p);
            }
            lines = data.getJSONArray("buslines");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private SearchApi() {
    }

    /** The answer to /kss/{api}. */
    static JSONObject answer(String api, Map<String, String> q) {
        switch (api) {
            case "geocode":
                return geocode(q.get("address"), q.get("city"));
            case "rgeo":
                return rgeo(Long.parseLong(q.get("x")), Long.parseLong(q.get("y")), Integer.parseInt(q.get("level")));
            case "district":
                return district(Integer.parseInt(q.get("id")));
            case "keyword":
            case "bound":
            case "near":
            case "journey":
            case "detail":
                return pois(api, q);
            case "busline":
                return buslines(q.get("city"), q.get("keyword"), null);
            case "buslinedetail":
                return buslines(null, null, q.get("uid"));
            case "busstation":
                return busstations(q.get("city"), q.get("keyword"));
            default:
                return error(404, "no such search: " + api);
        }
    }

    private static JSONObject geocode(String address, String city) {
        District in = city == null || city.isEmpty() ? null : byName(city);
        for (Poi p : POIS) {
            if ((in == null || within(p.district, in.id)) && (address.contains(p.name) || p.name.contains(address))) {
                return ok().fluentPut("address", fullName(p.district) + p.address).fluentPut("x", p.x).fluentPut("y", p.y);
            }
        }
        District d = byName(address);
        if (d != null && (in == null || within(d.id, in.id))) {
            return ok().fluentPut("address", fullName(d.id)).fluentPut("x", (d.minX + d.maxX) / 2)
                    .fluentPut("y", (d.minY + d.maxY) / 2);
        }
        return error(1, "address not found: " + address);
    }

    private static JSONObject rgeo(long x, long y, int level) {
        District at = null;
        for (District d : DISTRICTS) {
            if (x >= d.minX && x <= d.maxX && y >= d.minY && y <= d.maxY && (at == null || within(d.id, at.id))) {
                at = d;
            }
        }
        if (at == null) {
            return error(2, "no address here");
        }
        List<String> chain = new ArrayList<>();
        for (District d = at; d != null; d = get(d.parent)) {
            chain.add(0, d.name);
        }
        String province = chain.get(0), city = chain.get(chain.size() == 3 ? 1 : 0);
        String district = chain.size() > 1 ? chain.get(chain.size() - 1) : "";
        JSONObject o = ok().fluentPut("adcode", at.id).fluentPut("province", province).fluentPut("city", city)
                .fluentPut("district", district);
        StringBuilder address = new StringBuilder(province);
        if (level >= 2 && !city.equals(province)) {
            address.append(city);
        }
        if (level >= 3) {
            address.append(district);
        }
        Poi near = null;
        for (Poi p : POIS) {
            if (metres(p.x, p.y, x, y) <= 1000 && (near == null || metres(p.x, p.y, x, y) < metres(near.x, near.y, x, y))) {
                near = p;
            }
        }
        if (near != null) {
            o.put("street", near.address);
            if (level >= 4) {
                address.append(near.address);
            }
        }
        return o.fluentPut("address", address.toString());
    }

    private static JSONObject district(int id) {
        District d = get(id);
        if (id != 0 && d == null) {
            return error(3, "no such district: " + id);
        }
        JSONObject o = d == null ? ok().fluentPut("id", 0) : place(d, ok());
        JSONArray children = new JSONArray();
        for (District c : DISTRICTS) {
            if (c.parent == id) {
                children.add(place(c, new JSONObject(true)));
            }
        }
        return o.fluentPut("children", children);
    }

    /**
     * A page (start, count) of the POIs found: keyword (name or address holds keyword; or category, a list of ids)
     * in city, bound (inside the rectangle of the two points), near (within range metres of center, nearest
     * first), journey (within range metres of the route's points, in route order); detail: the POI whose uid is
     * keyword. Distances are from center when given.
     */
    private static JSONObject pois(String api, Map<String, String> q) {
        String keyword = q.getOrDefault("keyword", "");
        long[] center = point(q.get("center"));
        List<long[]> points = new ArrayList<>();
        for (String p : q.getOrDefault("points", "").split(";")) {
            if (!p.isEmpty()) {
                points.add(point(p));
            }
        }
        String city = q.get("city");
        District in = city == null || city.isEmpty() ? null : city.matches("[0-9]+") ? get(Integer.parseInt(city)) : byName(city);
        String category = q.get("category");
        int range = Integer.parseInt(q.getOrDefault("range", "0"));
        List<Poi> found = new ArrayList<>();
        List<Double> keys = new ArrayList<>();
        for (Poi p : POIS) {
            double key = p.id;
            boolean match = api.equals("detail") ? String.valueOf(p.id).equals(keyword)
                    : (keyword.isEmpty() || p.name.contains(keyword) || p.address.contains(keyword))
                    && (category == null || ("," + category + ",").contains("," + p.category + ","));
            if (api.equals("keyword")) {
                match &= in != null && within(p.district, in.id);
            } else if (api.equals("bound")) {
                match &= points.size() == 2 && p.x >= Math.min(points.get(0)[0], points.get(1)[0])
                        && p.x <= Math.max(points.get(0)[0], points.get(1)[0]) && p.y >= Math.min(points.get(0)[1], points.get(1)[1])
                        && p.y <= Math.max(points.get(0)[1], points.get(1)[1]);
            } else if (api.equals("near")) {
                key = center == null ? Double.MAX_VALUE : metres(p.x, p.y, center[0], center[1]);
                match &= key <= range;
            } else if (api.equals("journey")) {
                key = Double.MAX_VALUE;
                for (int i = 0; i < points.size(); i++) {
                    if (metres(p.x, p.y, points.get(i)[0], points.get(i)[1]) <= range) {
                        key = Math.min(key, i);
                    }
                }
                match &= key < Double.MAX_VALUE;
            }
            if (match) {
                int at = 0;
                while (at < keys.size() && keys.get(at) <= key) {
                    at++;
                }
                found.add(at, p);
                keys.add(at, key);
            }
        }
        if (api.equals("keyword") && in == null) {
            return error(6, "no such city: " + city);
        }
        if (api.equals("detail") && found.isEmpty()) {
            return error(7, "no such POI: " + keyword);
        }
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int count = Integer.parseInt(q.getOrDefault("count", "10"));
        JSONArray page = new JSONArray();
        for (int i = start; i < found.size() && i < start + count; i++) {
            Poi p = found.get(i);
            List<String> chain = new ArrayList<>();
            for (District d = get(p.district); d != null; d = get(d.parent)) {
                chain.add(0, d.name);
            }
            page.add(new JSONObject(true).fluentPut("uid", String.valueOf(p.id)).fluentPut("name", p.name)
                    .fluentPut("address", p.address).fluentPut("tel", p.tel).fluentPut("typecode", p.category)
                    .fluentPut("x", p.x).fluentPut("y", p.y).fluentPut("adcode", p.district)
                    .fluentPut("province", chain.get(0)).fluentPut("city", chain.get(chain.size() == 3 ? 1 : 0))
                    .fluentPut("district", chain.get(chain.size() - 1))
                    .fluentPut("distance", center == null ? 0 : (int) metres(p.x, p.y, center[0], center[1])));
        }
        return ok().fluentPut("searchid", api + "-" + (keyword + q).hashCode()).fluentPut("total", found.size())
                .fluentPut("pois", page);
    }

    private static long[] point(String xy) {
        if (xy == null || xy.isEmpty()) {
            return null;
        }
        String[] p = xy.split(",");
        return new long[] {Long.parseLong(p[0]), Long.parseLong(p[1])};
    }

    /** Lines of the city whose name holds keyword, without stations; or the line uid with its stations. */
    private static JSONObject buslines(String city, String keyword, String uid) {
        District in = city == null ? null : byName(city);
        JSONArray found = new JSONArray();
        for (Object o : lines) {
            JSONArray l = (JSONArray) o;
            if (uid != null ? uid.equals(l.getString(0)) : in != null && within(l.getIntValue(2), in.id)
                    && l.getString(1).contains(keyword)) {
                JSONObject line = new JSONObject(true).fluentPut("uid", l.getString(0)).fluentPut("name", l.getString(1));
                if (uid != null) {
                    JSONArray stations = new JSONArray();
                    for (Object st : l.getJSONArray(3)) {
                        JSONArray s = (JSONArray) st;
                        stations.add(new JSONObject(true).fluentPut("name", s.getString(0)).fluentPut("x", s.getLongValue(1))
                                .fluentPut("y", s.getLongValue(2)));
                    }
                    line.put("stations", stations);
                }
                found.add(line);
            }
        }
        return found.isEmpty() ? error(4, "no bus line found") : ok().fluentPut("lines", found);
    }

    /** Stations of the city whose name holds keyword, each once, with the lines stopping there. */
    private static JSONObject busstations(String city, String keyword) {
        District in = byName(city);
        Map<String, JSONObject> found = new java.util.LinkedHashMap<>();
        for (Object o : lines) {
            JSONArray l = (JSONArray) o;
            for (Object st : l.getJSONArray(3)) {
                JSONArray s = (JSONArray) st;
                if (in != null && within(l.getIntValue(2), in.id) && s.getString(0).contains(keyword)) {
                    found.computeIfAbsent(s.getString(0), n -> new JSONObject(true).fluentPut("name", n)
                            .fluentPut("x", s.getLongValue(1)).fluentPut("y", s.getLongValue(2)).fluentPut("lines", new JSONArray()))
                            .getJSONArray("lines").add(l.getString(1));
                }
            }
        }
        return found.isEmpty() ? error(5, "no bus station found")
                : ok().fluentPut("stations", new JSONArray(new ArrayList<Object>(found.values())));
    }

    private static JSONObject place(District d, JSONObject o) {
        return o.fluentPut("id", d.id).fluentPut("name", d.name).fluentPut("x", (d.minX + d.maxX) / 2)
                .fluentPut("y", (d.minY + d.maxY) / 2);
    }

    static District get(int id) {
        for (District d : DISTRICTS) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    static District byName(String name) {
        for (District d : DISTRICTS) {
            if (d.name.equals(name) || d.name.startsWith(name)) {
                return d;
            }
        }
        return null;
    }

    /** Whether district id is ancestor or the same as district of. */
    static boolean within(int id, int of) {
        for (District d = get(id); d != null; d = get(d.parent)) {
            if (d.id == of) {
                return true;
            }
        }
        return false;
    }

    /** Province, city and district names of a district, joined. */
    static String fullName(int id) {
        String s = "";
        for (District d = get(id); d != null; d = get(d.parent)) {
            s = d.name + s;
        }
        return s;
    }

    /** Metres between two points in engine units. */
    static double metres(long x1, long y1, long x2, long y2) {
        double k = 111320.0 / 3600000;
        double dx = (x1 - x2) * k * Math.cos(Math.toRadians((y1 + y2) / 7200000.0));
        double dy = (y1 - y2) * k;
        return Math.sqrt(dx * dx + dy * dy);
    }

    static JSONObject ok() {
        return new JSONObject(true).fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    static JSONObject error(int code, String msg) {
        return new JSONObject(true).fluentPut("errcode", code).fluentPut("errmsg", msg);
    }
}
