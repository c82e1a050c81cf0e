// Stand-in for the native navigation engine's HPPOISearchAPI: offline POI search over a small index
// (stubs/engine-data/pois.tsv, read as resource hmi/data/pois.tsv), by keyword or category in a district, near a
// point, in a rectangle's district, along the planned route's points, and in user POI files (rows of pois.tsv
// whose set names the file); nearest POI, nearest road (roads.tsv) and district (districts.tsv) of a point.
// Searches compute their whole result at once; near and along-route searches then post engine messages 1034 and
// 1037 (total, total), a keyword search 1033, through HPSysEnv's message hook. Distances are metres.
package hmi.packages;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPWPoint;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HPPOISearchAPI {
    public static class HPPOI {
        public String Name;
        public long X, Y;
        public int ID, TypeCode, DistrictID, Distance;
    }
    public static class HPPOIDescription { public String Address; }
    public static class HPPOIDetail { public String Tel; }
    public static class HPPSTypeInfo { public int ID; }
    public static class HPPSSysSettings { public int eCompatibility, lMaxNumOfChildren = 100; }
    public interface HPPSGetNearestInfoInterface {
        /** code: 0 found, -1 nothing near; tag: the caller's request tag; name; district id of the point. */
        void OnGetNearestInfo(int code, int tag, String name, int districtId);
    }

    /** One row of pois.tsv. */
    static final class Poi {
        int id, category, district; long x, y; String name, address, tel, set;
    }
    /** One row of districts.tsv. */
    static final class District {
        int id, parent; String name; long minX, minY, maxX, maxY;
        boolean contains(long x, long y) { return x >= minX && x <= maxX && y >= minY && y <= maxY; }
    }
    /** One row of roads.tsv. */
    static final class Road {
        int uid, kind, limit; String name; long[] xs, ys;
        double metresTo(long x, long y) {
            double best = Double.MAX_VALUE;
            for (int i = 0; i + 1 < xs.length; i++)
                best = Math.min(best, HPMathAPI.toSegment(x, y, xs[i], ys[i], xs[i + 1], ys[i + 1]));
            return best;
        }
    }
    private static final class Hit { final Poi poi; final double sortKey; final int dist;
        Hit(Poi p, double k, int d) { poi = p; sortKey = k; dist = d; } }

    static List<String[]> table(String file) {
        List<String[]> rows = new ArrayList<String[]>();
        try (InputStream in = HPPOISearchAPI.class.getResourceAsStream("/hmi/data/" + file)) {
            if (in == null) return rows;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null; )
                if (!line.startsWith("#") && !line.trim().isEmpty()) rows.add(line.split("\t", -1));
        } catch (Exception e) {
            throw new IllegalStateException("engine data " + file, e);
        }
        return rows;
    }

    static final List<Poi> POIS = new ArrayList<Poi>();
    static final List<District> DISTRICTS = new ArrayList<District>();
    static final List<Road> ROADS = new ArrayList<Road>();
    static {
        for (String[] c : table("pois.tsv")) {
            Poi p = new Poi();
            p.id = Integer.parseInt(c[0]); p.name = c[1]; p.category = Integer.parseInt(c[2]);
            p.x = Long.parseLong(c[3]); p.y = Long.parseLong(c[4]); p.district = Integer.parseInt(c[5]);
            p.address = c[6]; p.tel = c[7]; p.set = c[8];
            POIS.add(p);
        }
        for (String[] c : table("districts.tsv")) {
            District d = new District();
            d.id = Integer.parseInt(c[0]); d.parent = Integer.parseInt(c[1]); d.name = c[2];
            d.minX = Long.parseLong(c[3]); d.minY = Long.parseLong(c[4]);
            d.maxX = Long.parseLong(c[5]); d.maxY = Long.parseLong(c[6]);
            DISTRICTS.add(d);
        }
        for (String[] c : table("roads.tsv")) {
            Road r = new Road();
            r.uid = Integer.parseInt(c[0]); r.name = c[1]; r.kind = Integer.parseInt(c[2]); r.limit = Integer.parseInt(c[3]);
            String[] pts = c[4].trim().split(" ");
            r.xs = new long[pts.length]; r.ys = new long[pts.length];
            for (int i = 0; i < pts.length; i++) {
                String[] xy = pts[i].split(",");
                r.xs[i] = Long.parseLong(xy[0]); r.ys[i] = Long.parseLong(xy[1]);
            }
            ROADS.add(r);
        }
    }

    /** The smallest district whose rectangle holds the point, or null. */
    static District districtAt(long x, long y) {
        District best = null;
        for (District d : DISTRICTS)
            if (d.contains(x, y) && (best == null
                    || (double) (d.maxX - d.minX) * (d.maxY - d.minY) < (double) (best.maxX - best.minX) * (best.maxY - best.minY)))
                best = d;
        return best;
    }

    static boolean inDistrict(int district, int ancestor) {
        for (int guard = 0; district != 0 && guard < 10; guard++) {
            if (district == ancestor) return true;
            int parent = 0;
            for (District d : DISTRICTS) if (d.id == district) parent = d.parent;
            district = parent;
        }
        return false;
    }

    /** The nearest road within maxMetres (any distance when maxMetres <= 0), or null. */
    static Road nearestRoad(long x, long y, double maxMetres) {
        Road best = null; double bestD = Double.MAX_VALUE;
        for (Road r : ROADS) {
            double d = r.metresTo(x, y);
            if (d < bestD) { bestD = d; best = r; }
        }
        return best != null && (maxMetres <= 0 || bestD <= maxMetres) ? best : null;
    }

    private final HPSysEnv env;
    private HPPSSysSettings settings = new HPPSSysSettings();
    private List<Hit> keywordResult = new ArrayList<Hit>(), narResult = new ArrayList<Hit>(),
            userResult = new ArrayList<Hit>(), lastResult = keywordResult;
    private String userSet;
    private long lastX, lastY;

    HPPOISearchAPI(HPSysEnv env) { this.env = env; }

    private static boolean matches(Poi p, String keyword, int[] categories, int numCategories) {
        if (categories != null && numCategories > 0) {
            for (int i = 0; i < numCategories && i < categories.length; i++) if (categories[i] == p.category) return true;
            return false;
        }
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || p.address.toLowerCase(Locale.ROOT).contains(k);
    }

    private static int[] ids(HPLongResult[] list, int n) {
        int[] ids = new int[list == null ? 0 : Math.min(n, list.length)];
        for (int i = 0; i < ids.length; i++) ids[i] = list[i] == null ? 0 : list[i].getData();
        return ids;
    }

    private List<Hit> cap(List<Hit> hits) {
        int max = settings.lMaxNumOfChildren > 0 ? settings.lMaxNumOfChildren : 100;
        return hits.size() > max ? new ArrayList<Hit>(hits.subList(0, max)) : hits;
    }

    private static final Comparator<Hit> BY_KEY = new Comparator<Hit>() {
        public int compare(Hit a, Hit b) { return Double.compare(a.sortKey, b.sortKey); }
    };

    /** POIs of the map index near a point, nearest first. */
    private List<Hit> near(String set, String keyword, int[] cats, int n, HPWPoint pt, int radius) {
        List<Hit> hits = new ArrayList<Hit>();
        if (pt == null) return hits;
        for (Poi p : POIS) {
            if (!p.set.equals(set) && !(set == null && !p.set.isEmpty())) continue;
            double d = HPMathAPI.metres(pt.x, pt.y, p.x, p.y);
            if ((radius <= 0 || d <= radius) && matches(p, keyword, cats, n)) hits.add(new Hit(p, d, (int) Math.round(d)));
        }
        Collections.sort(hits, BY_KEY);
        return cap(hits);
    }

    /** POIs within radius metres of the planned route, ahead of the guided position by at most routeLength. */
    private List<Hit> alongRoute(String set, String keyword, int[] cats, int n, int radius, int routeLength) {
        List<Hit> hits = new ArrayList<Hit>();
        HPRoutePlanAPI rp = env.getRoutePlanAPI();
        double from = env.getGuidanceAPI().travelled();
        for (Poi p : POIS) {
            if (!p.set.equals(set) && !(set == null && !p.set.isEmpty())) continue;
            double[] pr = rp.project(p.x, p.y);
            if (pr == null || pr[0] > (radius > 0 ? radius : 1000) || pr[1] < from
                    || (routeLength > 0 && pr[1] > from + routeLength) || !matches(p, keyword, cats, n)) continue;
            hits.add(new Hit(p, pr[1], (int) Math.round(pr[1] - from)));
        }
        Collections.sort(hits, BY_KEY);
        return cap(hits);
    }

    private void nar(List<Hit> hits, int msgId) {
        narResult = hits;
        lastResult = hits;
        HPSysEnv.postMessage(msgId, hits.size(), hits.size());
    }

    public synchronized int search(String keyword, int online, HPWPoint point, int districtId, int[] categories, int numCategories) {
        List<Hit> hits = new ArrayList<Hit>();
        lastX = point == null ? 0 : point.x; lastY = point == null ? 0 : point.y;
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (Poi p : POIS) {
            if (!p.set.isEmpty() || (districtId > 0 && !inDistrict(p.district, districtId))
                    || !matches(p, keyword, categories, numCategories)) continue;
            String name = p.name.toLowerCase(Locale.ROOT);
            int rank = k.isEmpty() || name.equals(k) ? 0 : name.startsWith(k) ? 1 : name.contains(k) ? 2 : 3;
            int d = point == null ? 0 : (int) Math.round(HPMathAPI.metres(lastX, lastY, p.x, p.y));
            hits.add(new Hit(p, rank * 1e9 + d, d));
        }
        Collections.sort(hits, BY_KEY);
        keywordResult = cap(hits);
        lastResult = keywordResult;
        HPSysEnv.postMessage(1033, keywordResult.size(), keywordResult.size());
        return keywordResult.size();
    }

    /** Mode 4 orders the keyword result by distance from the search point; other modes by name. */
    public synchronized void sort(int mode) {
        List<Hit> sorted = new ArrayList<Hit>(keywordResult);
        Collections.sort(sorted, mode == 4 ? new Comparator<Hit>() {
            public int compare(Hit a, Hit b) { return a.dist - b.dist; }
        } : new Comparator<Hit>() {
            public int compare(Hit a, Hit b) { return a.poi.name.compareTo(b.poi.name); }
        });
        if (lastResult == keywordResult) lastResult = sorted;
        keywordResult = sorted;
    }

    public synchronized void searchNearby(HPPSTypeInfo type, String keyword, int online, HPWPoint point, int radius) {
        nar(near("", type == null ? keyword : "", type == null ? null : new int[]{type.ID}, type == null ? 0 : 1, point, radius), 1034);
    }

    public synchronized void directSearchNearby(HPLongResult[] categories, int num, String keyword, int online, HPWPoint point, int radius) {
        int[] ids = ids(categories, num);
        nar(near("", keyword, ids, ids.length, point, radius), 1034);
    }

    /** Near search in the user POI data (every row of pois.tsv with a set). */
    public synchronized void searchNearbyDS(String keyword, int online, HPWPoint point, int radius) {
        nar(near(null, keyword, null, 0, point, radius), 1034);
    }

    public synchronized void searchAlongRoute(HPPSTypeInfo type, String keyword, int online, int radius, int routeLength) {
        nar(alongRoute("", type == null ? keyword : "", type == null ? null : new int[]{type.ID}, type == null ? 0 : 1, radius, routeLength), 1037);
    }

    public synchronized void directSearchAlongRoute(HPLongResult[] categories, int num, String keyword, int online, int radius, int routeLength) {
        int[] ids = ids(categories, num);
        nar(alongRoute("", keyword, ids, ids.length, radius, routeLength), 1037);
    }

    public synchronized void searchAlongRouteDS(String keyword, int online, int radius, int routeLength) {
        nar(alongRoute(null, keyword, null, 0, radius, routeLength), 1037);
    }

    private static int fill(List<Hit> list, int index, HPPOI poi, HPPOIDescription desc) {
        if (index < 0 || index >= list.size() || poi == null) return -1;
        Hit h = list.get(index);
        poi.Name = h.poi.name; poi.X = h.poi.x; poi.Y = h.poi.y; poi.ID = h.poi.id;
        poi.TypeCode = h.poi.category; poi.DistrictID = h.poi.district; poi.Distance = h.dist;
        if (desc != null) desc.Address = h.poi.address;
        return 0;
    }

    public synchronized int getItem(int index, HPPOI poi, HPPOIDescription desc) { return fill(keywordResult, index, poi, desc); }

    /** An item of the last near or along-route search. */
    public synchronized int getNARItem(int index, int kind, HPPOI poi, HPPOIDescription desc) { return fill(narResult, index, poi, desc); }

    /** Details of item index of the result read last (keyword, near/along-route or user POI). */
    public synchronized int getDetailData(Object handle, int index, HPPOIDetail detail, Object extra) {
        if (index < 0 || index >= lastResult.size() || detail == null) return -1;
        detail.Tel = lastResult.get(index).poi.tel;
        return 0;
    }

    /** Which: 1 keyword result, 6 and 7 the near/along-route result. */
    public synchronized void cleanResult(int which) {
        if (which == 1) keywordResult = new ArrayList<Hit>();
        else narResult = new ArrayList<Hit>();
        lastResult = which == 1 ? keywordResult : narResult;
    }

    public void switchOnline(int online) {}

    public synchronized void getSysSettings(HPPSSysSettings out) {
        out.eCompatibility = settings.eCompatibility;
        out.lMaxNumOfChildren = settings.lMaxNumOfChildren;
    }

    public synchronized void setSysSettings(HPPSSysSettings in) {
        settings.eCompatibility = in.eCompatibility;
        settings.lMaxNumOfChildren = in.lMaxNumOfChildren;
    }

    /** Opens a user POI file: the rows of pois.tsv whose set is the file's base name (freight.cld: freight). */
    public synchronized int openUserPOI(String file) {
        String name = file == null ? "" : file.replaceAll("^.*/", "").replaceAll("\\.[^.]*$", "");
        userSet = name;
        userResult = new ArrayList<Hit>();
        for (Poi p : POIS) if (p.set.equals(name)) return 0;
        return -1;
    }

    public synchronized int searchUserPOI(String keyword, int a, int b, int[] districts, int c, Object d) {
        List<Hit> hits = new ArrayList<Hit>();
        for (Poi p : POIS) {
            if (userSet == null || !p.set.equals(userSet) || !matches(p, keyword, null, 0)) continue;
            boolean in = districts == null || districts.length == 0;
            for (int i = 0; districts != null && i < districts.length; i++) in |= districts[i] <= 0 || inDistrict(p.district, districts[i]);
            if (in) hits.add(new Hit(p, hits.size(), 0));
        }
        userResult = hits;
        lastResult = hits;
        return hits.size();
    }

    public synchronized int getUserPOIRecord(int index, HPPOI poi) { return fill(userResult, index, poi, null); }

    public synchronized void closeUserPOI() { userSet = null; userResult = new ArrayList<Hit>(); }

    /** The district's name (empty for an unknown id); error code -1 for an unknown id. */
    public void getDistrictName(int id, HPString out) {
        for (District d : DISTRICTS) if (d.id == id) { out.setData(d.name); return; }
        out.setData("");
    }

    /** The district's parent id (0 for a top-level or unknown district), error code -1 for an unknown id. */
    public void getParentDistrictID(int id, HPLongResult out) {
        for (District d : DISTRICTS) if (d.id == id) { out.set(d.parent, 0); return; }
        out.set(0, -1);
    }

    public void getDistrictIDByCoord(HPWPoint point, int radius, HPLongResult out) {
        District d = point == null ? null : districtAt(point.x, point.y);
        out.set(d == null ? 0 : d.id, d == null ? -1 : 0);
    }

    private static int answer(final HPPSGetNearestInfoInterface cb, final int code, final int tag, final String name, final int district) {
        if (cb == null) return -1;
        HPSysEnv.post(new Runnable() { public void run() { cb.OnGetNearestInfo(code, tag, name, district); } });
        return 0;
    }

    public int asyncGetDistrictIDByCoord(HPWPoint point, int radius, HPPSGetNearestInfoInterface cb, int tag) {
        if (point == null) return -1;
        District d = districtAt(point.x, point.y);
        return answer(cb, d == null ? -1 : 0, tag, d == null ? "" : d.name, d == null ? 0 : d.id);
    }

    public int asyncGetNearestName(HPWPoint point, int radius, HPPSGetNearestInfoInterface cb, int tag) {
        if (point == null) return -1;
        List<Hit> hits = near("", null, null, 0, point, radius);
        District d = districtAt(point.x, point.y);
        return answer(cb, hits.isEmpty() ? -1 : 0, tag, hits.isEmpty() ? "" : hits.get(0).poi.name, d == null ? 0 : d.id);
    }

    /** The road nearest the point within radius metres, as a road UID: 0, or -1 when there is none. */
    public int getNearestRoadUID(HPWPoint point, int radius, HPRoutePlanAPI.HPRoadUID out) {
        Road r = point == null ? null : nearestRoad(point.x, point.y, radius);
        if (r == null) return -1;
        District d = districtAt(point.x, point.y);
        out.UID = r.uid; out.CellID = d == null ? 0 : d.id; out.DistrictOrder = d == null ? 0 : DISTRICTS.indexOf(d) + 1;
        return 0;
    }

    public int asyncGetNearestRoadName(HPWPoint point, int radius, HPPSGetNearestInfoInterface cb, int tag) {
        if (point == null) return -1;
        Road r = nearestRoad(point.x, point.y, radius);
        District d = districtAt(point.x, point.y);
        return answer(cb, r == null ? -1 : 0, tag, r == null ? "" : r.name, d == null ? 0 : d.id);
    }
}
