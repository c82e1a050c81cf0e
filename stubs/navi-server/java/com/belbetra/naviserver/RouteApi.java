// Stand-in for the map SDK's route servers: the online route server (/cgi/rns_getroute.ums), the delivery
// server's corporate routes (/kdelivery/corp_route_plan.php), the truck service (/khy/add_truck_info.php) and the
// licence server (/kauth/akey_check.php). Routes are planned as the engine plans them: through start, passes and
// destination in order, a leg passing within 300 m of an avoid point bending round it 600 m to the side, and
// answered as a route package (text: a header "HPRP1 routeid=R naviid=N points=P" in fixed width, then P points
// "x,y,f" a line in engine units, f=1 on the route's positions). Each plan gets the next navigation id.
// A corporation's task (stubs/navi-server/route.json) has its route's id and via points, passed between the
// request's start and destination. Uploaded trucks are kept by
// plate. The licence server knows no key, so it refuses every check (akeytype 0).
package com.belbetra.naviserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RouteApi {
    private static final JSONObject CORPS;
    /** The trucks uploaded, by plate. */
    public static final Map<String, JSONObject> TRUCKS = new HashMap<>();
    private static long naviId;

    static {
        try {
            CORPS = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "navi-server", "route.json")),
                    StandardCharsets.UTF_8)).getJSONObject("corps");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private RouteApi() {
    }

    static boolean handles(String path) {
        return path.matches("/(cgi|kdelivery|khy|kauth)/.*");
    }

    static synchronized byte[] answer(String path, Map<String, String> q, byte[] body) {
        if (path.endsWith("/rns_getroute.ums")) {
            String route = plan(q, null, 0);
            return (route == null ? "errcode=-1000" : route).getBytes(StandardCharsets.UTF_8);
        }
        JSONObject a = new JSONObject(true);
        if (path.endsWith("/corp_route_plan.php")) {
            JSONObject corp = CORPS.getJSONObject(q.get("corpid"));
            JSONObject task = corp == null ? null : corp.getJSONObject("tasks").getJSONObject(q.get("taskid"));
            String route = task == null ? null : plan(q, task.getJSONArray("via"), task.getLongValue("routeid"));
            if (route == null) {
                return a.fluentPut("errcode", 1201).fluentPut("errmsg", "no such task or no route: " + q.get("taskid"))
                        .toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            a.fluentPut("errcode", 0).fluentPut("errmsg", "ok").fluentPut("isroute", 1)
                    .fluentPut("routeid", task.getLongValue("routeid")).fluentPut("naviid", naviId)
                    .fluentPut("rpdata", Base64.getEncoder().encodeToString(route.getBytes(StandardCharsets.UTF_8)));
        } else if (path.endsWith("/add_truck_info.php")) {
            JSONObject truck = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            TRUCKS.put(truck.getString("vehno"), truck);
            a.fluentPut("errcode", 0).fluentPut("errmsg", "ok").fluentPut("count", TRUCKS.size());
        } else if (path.endsWith("/akey_check.php")) {
            a.fluentPut("errcode", 1).fluentPut("errmsg", "no licence key for " + q.get("appid")).fluentPut("akeytype", 0);
        } else {
            a.fluentPut("errcode", 404).fluentPut("errmsg", "no such service: " + path);
        }
        return a.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static long[] point(String xy) {
        String[] c = xy.split(",");
        return new long[]{Long.parseLong(c[0].trim()), Long.parseLong(c[1].trim())};
    }

    private static List<long[]> points(String list) {
        List<long[]> ps = new ArrayList<>();
        for (String xy : list == null ? new String[0] : list.split(";")) {
            if (!xy.isEmpty()) {
                ps.add(point(xy));
            }
        }
        return ps;
    }

    /**
     * The route package (with the route's id and the next navigation id) through start, the request's passes, the
     * via points and destination; null without start and destination.
     */
    private static String plan(Map<String, String> q, JSONArray via, long routeId) {
        if (q.get("start") == null || q.get("dest") == null) {
            return null;
        }
        List<long[]> at = new ArrayList<>();
        at.add(point(q.get("start")));
        at.addAll(points(q.get("pass")));
        for (int i = 0; via != null && i < via.size(); i++) {
            at.add(point(via.getString(i)));
        }
        at.add(point(q.get("dest")));
        List<long[]> avoid = points(q.get("avoid"));
        StringBuilder b = new StringBuilder();
        int points = 0;
        for (int i = 0; i < at.size(); i++) {
            long[] p = at.get(i);
            if (i > 0) {
                long[] o = at.get(i - 1);
                for (long[] v : avoid) {
                    double k = Math.cos(Math.toRadians(v[1] / 3.6e6)), dx = (p[0] - o[0]) * k, dy = p[1] - o[1];
                    double t = Math.max(0, Math.min(1, ((v[0] - o[0]) * k * dx + (v[1] - o[1]) * dy) / Math.max(1, dx * dx + dy * dy)));
                    double ex = (o[0] + t * (p[0] - o[0]) - v[0]) * k, ey = o[1] + t * dy - v[1];
                    if (Math.hypot(ex, ey) * 111320 / 3.6e6 > 300) {
                        continue;
                    }
                    double len = Math.max(1, Math.hypot(p[0] - o[0], dy)), side = 600 * 3.6e6 / 111320;
                    b.append(Math.round(v[0] - dy / len * side)).append(',').append(Math.round(v[1] + (p[0] - o[0]) / len * side)).append(",0\n");
                    points++;
                }
            }
            b.append(p[0]).append(',').append(p[1]).append(",1\n");
            points++;
        }
        return String.format("HPRP1 routeid=%010d naviid=%010d points=%05d\n", routeId, ++naviId, points) + b;
    }
}
