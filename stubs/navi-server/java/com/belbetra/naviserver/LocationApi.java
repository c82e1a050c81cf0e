// Stand-in for the SDK's network positioning server (LocationService's DefaultLocationClient posts its
// JSON request to PATH): it places the request from the Wi-Fi access points it knows (the mean of
// those heard, weighted by signal), else from the cells it knows (serving cell and neighbours), else
// from the GPS fix sent, over stubs/navi-server/location.json, and with "rgeo" adds the address of the
// nearest place. Answer types (retype): 1 GPS, 2 cells, 3 Wi-Fi, 5 nothing known, 6 no request.
package com.belbetra.naviserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

final class LocationApi {
    static final String PATH = "/locationex/locate";
    private static JSONObject data;

    private LocationApi() {
    }

    static synchronized byte[] answer(String body) throws java.io.IOException {
        if (data == null) {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "navi-server", "location.json")),
                    StandardCharsets.UTF_8));
        }
        JSONObject req;
        try {
            req = JSON.parseObject(body);
        } catch (RuntimeException e) {
            req = null;
        }
        JSONObject di = req == null ? null : req.getJSONObject("di");
        JSONObject hi = req == null ? null : req.getJSONObject("hi");
        if (di == null && hi == null) {
            return result("6", 0, 0, 0, null);
        }
        double[] sum = new double[3];
        JSONArray heard = new JSONArray();
        if (di != null && di.getJSONObject("mmac") != null) {
            heard.add(di.getJSONObject("mmac"));
        }
        if (di != null && di.getJSONArray("macs") != null) {
            heard.addAll(di.getJSONArray("macs"));
        }
        for (Object o : heard) {
            JSONObject ap = (JSONObject) o;
            JSONObject known = find("wifis", "mac", String.valueOf(ap.getString("mac")).toLowerCase());
            if (known != null) {
                add(sum, known, Math.max(1, 100 + ap.getIntValue("signal")));
            }
        }
        if (sum[2] > 0) {
            return result("3", sum[0] / sum[2], sum[1] / sum[2], 30, req);
        }
        JSONObject cell = di == null ? null : di.getJSONObject("cell");
        float radius = 0;
        if (cell != null) {
            JSONArray cells = new JSONArray();
            cells.add(cell);
            if (di.getJSONArray("nbs") != null) {
                cells.addAll(di.getJSONArray("nbs"));
            }
            for (Object o : cells) {
                JSONObject c = (JSONObject) o;
                for (Object k : data.getJSONArray("cells")) {
                    JSONObject known = (JSONObject) k;
                    if (known.getIntValue("mcc") == cell.getIntValue("mcc") && known.getIntValue("mnc") == c.getIntValue("mnc")
                            && known.getIntValue("lac") == c.getIntValue("lac") && known.getIntValue("cid") == c.getIntValue("cellid")) {
                        add(sum, known, 1);
                        radius = Math.max(radius, known.getFloatValue("radius"));
                    }
                }
            }
        }
        if (sum[2] > 0) {
            return result("2", sum[0] / sum[2], sum[1] / sum[2], radius, req);
        }
        if (hi != null && "2".equals(hi.getString("gps"))) {
            return result("1", hi.getDoubleValue("glng"), hi.getDoubleValue("glat"), hi.getFloatValue("precision"), req);
        }
        return result("5", 0, 0, 0, null);
    }

    private static JSONObject find(String list, String key, String value) {
        for (Object o : data.getJSONArray(list)) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static void add(double[] sum, JSONObject p, double weight) {
        sum[0] += p.getDoubleValue("lng") * weight;
        sum[1] += p.getDoubleValue("lat") * weight;
        sum[2] += weight;
    }

    private static byte[] result(String retype, double lng, double lat, float accuracy, JSONObject req) {
        JSONObject o = new JSONObject(true);
        o.put("retype", retype);
        if (req != null) {
            o.put("lng", lng);
            o.put("lat", lat);
            o.put("accuracy", accuracy);
        }
        if (req != null && req.getBooleanValue("rgeo")) {
            JSONObject best = null;
            double bestD = Double.MAX_VALUE;
            for (Object p : data.getJSONArray("places")) {
                JSONObject place = (JSONObject) p;
                double d = Math.hypot(place.getDoubleValue("lng") - lng, place.getDoubleValue("lat") - lat);
                if (d < bestD) {
                    best = place;
                    bestD = d;
                }
            }
            for (String k : new String[] {"province", "city", "district", "address", "adcode"}) {
                o.put(k, best.getString(k));
            }
        }
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }
}
