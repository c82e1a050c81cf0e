// Stand-in for the native navigation engine's HPRoutePlanAPI: holds the route in use and answers about it. A route
// runs through its positions (start, passes, destination); each leg between two of them is one segment, cut into
// links of at most 1 km, each link lying on the nearest road of roads.tsv (its road UID; 0 off-road), in the
// district (districts.tsv) of its middle. getRouteURL writes the plan request as a query string:
// start=x,y&dest=x,y&pass=x,y;..&avoid=x,y;..&cond=&dir=&multi=&tmc=&truck=weight,height,width,axle,type (the
// params' truck, else the one the engine was given with setParams/setTruckParams).
// importRoutePackage reads a route package: UTF-8 text, a header line "HPRP1 routeid=R naviid=N points=P" (ids and
// count in fixed width, see PACKAGE_HEADER), then P points "x,y,f" a line in engine units, f=1 on the route's
// positions (start, passes, destination), 0 on shape points between them. planRoute plans
// the same route locally from the params. getShapePoints gives the route's points.
package hmi.packages;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HPRoutePlanAPI {
    public static class HPRPPosition {
        public String uiName;
        private final HPWPoint point = new HPWPoint();
        public HPWPoint getPoint() { return point; }
        public void setPoint(HPWPoint p) { point.x = p.x; point.y = p.y; }
    }
    public static class HPOnLineRouteParams {
        public int direction;
        public boolean downloadTMC, isMulti, useTMC;
        public byte eRpCondition;
        public short numOfPass, numOfAvoid;
        HPRPPosition start, dest;
        HPRPPosition[] pass = new HPRPPosition[0], avoid = new HPRPPosition[0];
        HPOSALDefine.HPTruckSetting truck;
        public void setStart(HPRPPosition p) { start = p; }
        public void setDest(HPRPPosition p) { dest = p; }
        public void setPass(HPRPPosition[] p) { pass = p == null ? new HPRPPosition[0] : p; }
        public void setAvoid(HPRPPosition[] p) { avoid = p == null ? new HPRPPosition[0] : p; }
        public void setTruckSetting(HPOSALDefine.HPTruckSetting t) { truck = t == null ? null : t.copy(); }
    }
    public static class HPRPErrorInfo { public int lRpRet; }
    public static class HPRPSegment { public int NumOfLinks, Length; }
    public static class HPRPLink { public int CellID, DistrictOrder, LinkID, Length, RoadUID; }
    public static class HPRoadUID { public int UID, CellID, DistrictOrder; }
    public static class HPRPVehicleSetting { public short IfTruck, NumAxles; public int Length, LoadLevel, SelfLevel; }
    /** The avoid-congestion alternative: the stand-in has no traffic, so there is never one (lPlanResult -1). */
    public static class HPRpAcirtRouteInfo {
        public boolean bDisplayTip, bOnRoute;
        public int lETATime, lForkRemDistance, lForkTotalDistance, lPlanResult;
        public int lLastPlanTime, lSaveTime;
        public HPWPoint wPoint;
    }

    /** A route package's first line: route id, navigation id and number of points in fixed width. */
    private static final Pattern PACKAGE_HEADER = Pattern.compile("HPRP1 routeid=(\\d{10}) naviid=(\\d{10}) points=(\\d{5})");

    static final class Link {
        int cellId, districtOrder, linkId, length, roadUid, segment, from; double start, seconds;
    }

    private final HPSysEnv env;
    private long[] xs = new long[0], ys = new long[0];
    private double[] cum = new double[0];
    private final List<Link> links = new ArrayList<Link>();
    private final List<int[]> segments = new ArrayList<int[]>();   // {first link, number of links, metres}
    private HPOSALDefine.HPTruckSetting truck, truckParams;
    private int truckRule, lastResult, acirtLineType, acirtLineType2;

    HPRoutePlanAPI(HPSysEnv env) { this.env = env; }

    /** Builds the route through the points; at[i] marks the route's positions. Returns 0, or -1 under two positions. */
    int setRoute(long[] px, long[] py, boolean[] at) {
        if (buildRoute(px, py, at) != 0) return -1;
        env.getGuidanceAPI().routeChanged();
        env.getRestrictAPI().routeChanged();
        return 0;
    }

    private synchronized int buildRoute(long[] px, long[] py, boolean[] at) {
        List<Long> sx = new ArrayList<Long>(), sy = new ArrayList<Long>();
        List<Double> sc = new ArrayList<Double>();
        int positions = 0;
        for (boolean b : at) if (b) positions++;
        if (px.length < 2 || positions < 2 || !at[0] || !at[px.length - 1]) return lastResult = -1;
        links.clear(); segments.clear();
        sx.add(px[0]); sy.add(py[0]); sc.add(0.0);
        int[] seg = {0, 0, 0};
        for (int i = 1; i < px.length; i++) {
            double leg = HPMathAPI.metres(px[i - 1], py[i - 1], px[i], py[i]);
            int n = Math.max(1, (int) Math.ceil(leg / 1000));
            for (int k = 1; k <= n; k++) {
                long x = px[i - 1] + (px[i] - px[i - 1]) * k / n, y = py[i - 1] + (py[i] - py[i - 1]) * k / n;
                Link l = new Link();
                l.from = sx.size() - 1;
                l.start = sc.get(l.from);
                l.length = (int) Math.round(leg / n);
                long mx = (sx.get(l.from) + x) / 2, my = (sy.get(l.from) + y) / 2;
                HPPOISearchAPI.Road road = HPPOISearchAPI.nearestRoad(mx, my, 300);
                HPPOISearchAPI.District d = HPPOISearchAPI.districtAt(mx, my);
                l.roadUid = road == null ? 0 : road.uid;
                l.cellId = d == null ? 0 : d.id;
                l.districtOrder = d == null ? 0 : HPPOISearchAPI.DISTRICTS.indexOf(d) + 1;
                l.linkId = links.size() + 1;
                l.segment = segments.size();
                l.seconds = l.length / ((road == null ? 30 : road.kind == 1 ? 90 : 40) / 3.6);
                links.add(l);
                seg[1]++; seg[2] += l.length;
                sx.add(x); sy.add(y); sc.add(l.start + leg / n);
            }
            if (at[i]) { segments.add(seg); seg = new int[]{links.size(), 0, 0}; }
        }
        xs = new long[sx.size()]; ys = new long[sx.size()]; cum = new double[sx.size()];
        for (int i = 0; i < xs.length; i++) { xs[i] = sx.get(i); ys[i] = sy.get(i); cum[i] = sc.get(i); }
        return lastResult = 0;
    }

    synchronized double length() { return cum.length == 0 ? 0 : cum[cum.length - 1]; }

    synchronized List<Link> links() { return new ArrayList<Link>(links); }

    /** The point at a distance along the route and its heading in degrees: {x, y, heading}; null without a route. */
    synchronized long[] pointAt(double offset) {
        if (xs.length < 2) return null;
        int i = 1;
        while (i < xs.length - 1 && cum[i] < offset) i++;
        double span = cum[i] - cum[i - 1], t = span <= 0 ? 0 : Math.max(0, Math.min(1, (offset - cum[i - 1]) / span));
        double dx = (xs[i] - xs[i - 1]) * Math.cos(Math.toRadians(ys[i] / HPMathAPI.UNITS)), dy = ys[i] - ys[i - 1];
        long heading = Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
        return new long[]{Math.round(xs[i - 1] + t * (xs[i] - xs[i - 1])), Math.round(ys[i - 1] + t * (ys[i] - ys[i - 1])), heading};
    }

    /** {metres from the route, distance along the route of the nearest route point}; null without a route. */
    synchronized double[] project(long x, long y) {
        if (xs.length < 2) return null;
        double best = Double.MAX_VALUE, at = 0;
        for (int i = 1; i < xs.length; i++) {
            double d = HPMathAPI.toSegment(x, y, xs[i - 1], ys[i - 1], xs[i], ys[i]);
            if (d < best) {
                best = d;
                double a = HPMathAPI.metres(xs[i - 1], ys[i - 1], x, y);
                at = cum[i - 1] + Math.min(cum[i] - cum[i - 1], Math.sqrt(Math.max(0, a * a - d * d)));
            }
        }
        return new double[]{best, at};
    }

    /** The index of the link holding a distance along the route, or -1. */
    synchronized int linkAt(double offset) {
        for (int i = 0; i < links.size(); i++) if (offset < links.get(i).start + links.get(i).length) return i;
        return links.isEmpty() ? -1 : links.size() - 1;
    }

    /** The route's shape points with their distance (metres) from the start, as many as fit out; returns how many. */
    public synchronized int getShapePoints(HPWPoint[] out, int[] distances) {
        int n = Math.min(xs.length, out.length);
        for (int i = 0; i < n; i++) { out[i] = new HPWPoint(xs[i], ys[i]); distances[i] = (int) Math.round(cum[i]); }
        return n;
    }

    public int getNumOfRoutes() { return xs.length < 2 ? 0 : 1; }

    public synchronized void getNumOfItems(HPLongResult routes, HPLongResult segs) {
        routes.set(getNumOfRoutes(), 0);
        segs.set(segments.size(), 0);
    }

    public synchronized int getSegmentByIndex(short index, HPRPSegment out) {
        if (index < 0 || index >= segments.size()) return -1;
        out.NumOfLinks = segments.get(index)[1];
        out.Length = segments.get(index)[2];
        return 0;
    }

    public synchronized int getLinkByIndex(short segment, short index, HPRPLink out) {
        if (segment < 0 || segment >= segments.size() || index < 0 || index >= segments.get(segment)[1]) return -1;
        Link l = links.get(segments.get(segment)[0] + index);
        out.CellID = l.cellId; out.DistrictOrder = l.districtOrder; out.LinkID = l.linkId;
        out.Length = l.length; out.RoadUID = l.roadUid;
        return 0;
    }

    /** The road UIDs of a link (at most one: the road it lies on); returns how many were written. */
    public synchronized int getRoadUIDByLinkID(int cellId, short districtOrder, short linkId, short max, HPRoadUID[] out) {
        for (Link l : links)
            if (l.linkId == linkId && l.cellId == cellId && l.districtOrder == districtOrder && l.roadUid != 0
                    && max > 0 && out != null && out.length > 0) {
                if (out[0] == null) out[0] = new HPRoadUID();
                out[0].UID = l.roadUid; out[0].CellID = l.cellId; out[0].DistrictOrder = l.districtOrder;
                return 1;
            }
        return 0;
    }

    /** Where guidance is: segment, link in the segment, segment in the route, link in the route. */
    public void getCurSegIdxAndLinkIdx(HPLongResult seg, HPLongResult linkInSeg, HPLongResult segInRoute, HPLongResult linkInRoute) {
        double travelled = env.getGuidanceAPI().travelled();
        synchronized (this) {
            int i = linkAt(travelled), s = i < 0 ? 0 : links.get(i).segment, k = i < 0 ? 0 : i - segments.get(s)[0];
            int err = i < 0 ? -1 : 0;
            seg.set(s, err); linkInSeg.set(k, err); segInRoute.set(s, err); linkInRoute.set(Math.max(0, i), err);
        }
    }

    /** Distance (metres) and time (seconds) from the route's start to the route point nearest pt. */
    public synchronized int getPointToStartDistance(HPWPoint pt, int mode, HPLongResult distance, HPLongResult time) {
        double[] p = pt == null ? null : project(pt.x, pt.y);
        if (p == null) return -1;
        double secs = 0;
        for (Link l : links) secs += l.seconds * Math.max(0, Math.min(1, (p[1] - l.start) / Math.max(1, l.length)));
        distance.set((int) Math.round(p[1]), 0);
        time.set((int) Math.round(secs), 0);
        return 0;
    }

    public int getRouteURL(HPOnLineRouteParams p, HPDefine.HPString out) {
        if (p == null || p.start == null || p.dest == null) return lastResult = -1;
        StringBuilder b = new StringBuilder("start=").append(xy(p.start)).append("&dest=").append(xy(p.dest));
        b.append("&pass=").append(list(p.pass, p.numOfPass)).append("&avoid=").append(list(p.avoid, p.numOfAvoid));
        b.append("&cond=").append(p.eRpCondition).append("&dir=").append(p.direction).append("&multi=").append(p.isMulti ? 1 : 0)
                .append("&tmc=").append(p.useTMC ? 1 : 0);
        HPOSALDefine.HPTruckSetting t = p.truck != null ? p.truck : truck();
        if (t != null) b.append("&truck=").append(t.iWeight).append(',').append(t.iHeight).append(',').append(t.iWidth)
                .append(',').append(t.iAxleLoad).append(',').append(t.ulVehicleType);
        out.setData(b.toString());
        return lastResult = 0;
    }

    private static String xy(HPRPPosition p) { return p.getPoint().x + "," + p.getPoint().y; }

    private static String list(HPRPPosition[] ps, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.min(n, ps.length); i++) if (ps[i] != null) b.append(b.length() > 0 ? ";" : "").append(xy(ps[i]));
        return b.toString();
    }

    /**
     * Plans a route locally through the params' start, passes and destination. A leg passing within 300 m of an
     * avoid point bends round it, 600 m to the side. Returns 0, or -1 without start and destination.
     */
    public int planRoute(HPOnLineRouteParams p) {
        if (p == null || p.start == null || p.dest == null) return lastResult = -1;
        List<HPRPPosition> at = new ArrayList<HPRPPosition>();
        at.add(p.start);
        for (int i = 0; i < Math.min(p.numOfPass, p.pass.length); i++) if (p.pass[i] != null) at.add(p.pass[i]);
        at.add(p.dest);
        List<long[]> pts = new ArrayList<long[]>();
        for (int i = 0; i < at.size(); i++) {
            HPWPoint b = at.get(i).getPoint();
            if (i > 0) {
                HPWPoint a = at.get(i - 1).getPoint();
                for (int k = 0; k < Math.min(p.numOfAvoid, p.avoid.length); k++) {
                    HPWPoint v = p.avoid[k] == null ? null : p.avoid[k].getPoint();
                    double d = v == null ? Double.MAX_VALUE : HPMathAPI.toSegment(v.x, v.y, a.x, a.y, b.x, b.y);
                    if (d > 300) continue;
                    double dx = b.x - a.x, dy = b.y - a.y, len = Math.max(1, Math.hypot(dx, dy)), side = 600 * 3.6e6 / 111320;
                    pts.add(new long[]{Math.round(v.x - dy / len * side), Math.round(v.y + dx / len * side), 0});
                }
            }
            pts.add(new long[]{b.x, b.y, 1});
        }
        long[] x = new long[pts.size()], y = new long[x.length];
        boolean[] pos = new boolean[x.length];
        for (int i = 0; i < x.length; i++) { x[i] = pts.get(i)[0]; y[i] = pts.get(i)[1]; pos[i] = pts.get(i)[2] == 1; }
        return setRoute(x, y, pos);
    }

    /** Drops the route in use. */
    public void clearRoute() {
        synchronized (this) { xs = ys = new long[0]; cum = new double[0]; links.clear(); segments.clear(); }
        env.getGuidanceAPI().routeChanged();
        env.getRestrictAPI().routeChanged();
    }

    /** Imports a route package (see the top of this file); 0, or -1 when it holds no route. */
    public int importRoutePackage(HPOnLineRouteParams p, byte[] data, int length) {
        if (data == null) return lastResult = -1;
        String[] lines = new String(data, 0, Math.min(length, data.length), StandardCharsets.UTF_8).split("\n");
        Matcher header = PACKAGE_HEADER.matcher(lines[0].trim());
        int points = header.matches() ? Integer.parseInt(header.group(3)) : 0;
        if (points < 2 || lines.length <= points) return lastResult = -1;
        long[] x = new long[points], y = new long[x.length];
        boolean[] at = new boolean[x.length];
        try {
            for (int i = 0; i < x.length; i++) {
                String[] c = lines[i + 1].trim().split(",");
                x[i] = Long.parseLong(c[0]); y[i] = Long.parseLong(c[1]);
                at[i] = c.length > 2 && c[2].equals("1");
            }
        } catch (RuntimeException e) {
            return lastResult = -1;
        }
        return setRoute(x, y, at);
    }

    public synchronized void getErrorInfo(HPRPErrorInfo info) { info.lRpRet = lastResult; }

    public void getAcirtRouteInfo(HPRpAcirtRouteInfo info) {
        HPLocAPI.HPLocCurrentPosition pos = env.getLocAPI().getCurrentPosition();
        double[] p = pos == null ? null : project(pos.X, pos.Y);
        HPLongResult d = new HPLongResult(), t = new HPLongResult();
        env.getGuidanceAPI().getRemDistanceAndTime(-1, 0, d, t);
        info.bOnRoute = p != null && p[0] <= 50;
        info.bDisplayTip = false;
        info.lPlanResult = -1;
        info.lETATime = t.getData();
        info.lForkRemDistance = 0;
        info.lForkTotalDistance = 0;
        info.wPoint = null;
    }

    /** Hits an avoid-congestion route: there is none, so 0. */
    public int hittestAcirtRoute(HPDefine.HPLPoint pt, int tolerance, int scale, HPDefine.HPLRect clip, int mode) { return 0; }

    public int importAcirtRoute() { return -1; }

    public synchronized void setAcirtLineTypeCode(int code, int code2) { acirtLineType = code; acirtLineType2 = code2; }

    /** Kind 3 is the truck the route is planned for. */
    public synchronized int setParams(int kind, HPOSALDefine.HPTruckSetting t) {
        if (kind == 3) truck = t == null ? null : t.copy();
        return 0;
    }

    public synchronized void setTruckParams(HPOSALDefine.HPTruckSetting t) { truckParams = t == null ? null : t.copy(); }

    public synchronized void setTruckCalcRouteRule(int rule) { truckRule = rule; }

    synchronized HPOSALDefine.HPTruckSetting truck() { return truckParams != null ? truckParams : truck; }
}
