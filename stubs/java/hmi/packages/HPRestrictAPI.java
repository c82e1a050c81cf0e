// Stand-in for the native navigation engine's HPRestrictAPI: truck restriction rules from restrict.tsv (road UID,
// kind, vehicle type, weight or height grade, minutes of the day, weekdays, plate colour) checked against a drive
// condition; the user settings and parameters the SDK sets; restrictions on the route ahead; and, when the route
// changes, the registered recall's OnRouteRestrictUpdated(number of restricted roads, metres to the first).
package hmi.packages;

import hmi.packages.HPDefine.HPLongResult;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HPRestrictAPI {
    public static class HPRestrictDriveCondition {
        public short Year, Month, Date, FromTime, IsHoliday, IsWorkday, VehicleType;
        public int BlueYellowPlate, DateSpan, TimeSpan, Week, WeightGrade;
        public String LicenseNumber;

        void copyTo(HPRestrictDriveCondition o) {
            o.Year = Year; o.Month = Month; o.Date = Date; o.FromTime = FromTime; o.IsHoliday = IsHoliday;
            o.IsWorkday = IsWorkday; o.VehicleType = VehicleType; o.BlueYellowPlate = BlueYellowPlate;
            o.DateSpan = DateSpan; o.TimeSpan = TimeSpan; o.Week = Week; o.WeightGrade = WeightGrade;
            o.LicenseNumber = LicenseNumber;
        }
    }
    public static class HPRestrictUserSetting { public boolean b1AvoidRestrict; public int blSugRouteRestrict; }
    public interface HPRestrictQueryValueInterface { int OnRouteRestrictQueryValue(int type, int param); }
    public interface HPRestrictRouteRestrictUpdatedInterface { int OnRouteRestrictUpdated(int impactNums, int frontDistance); }
    public static class HPRestrictRecallApi {
        HPRestrictRouteRestrictUpdatedInterface updated;
        HPRestrictQueryValueInterface query;
        public void setmOnRouteRestrictUpdated(HPRestrictRouteRestrictUpdatedInterface l) { updated = l; }
        public void setmOnRouteRestrictQueryValue(HPRestrictQueryValueInterface l) { query = l; }
    }

    private static final class Rule { int road, kind, vehicle, limit, from, to, plate; String days; }
    private static final List<Rule> RULES = new ArrayList<Rule>();
    static {
        for (String[] c : HPPOISearchAPI.table("restrict.tsv")) {
            Rule r = new Rule();
            r.road = Integer.parseInt(c[1]); r.kind = Integer.parseInt(c[2]); r.vehicle = Integer.parseInt(c[3]);
            r.limit = Integer.parseInt(c[4]); r.from = Integer.parseInt(c[5]); r.to = Integer.parseInt(c[6]);
            r.days = c[7]; r.plate = Integer.parseInt(c[8]);
            RULES.add(r);
        }
    }

    private final HPSysEnv env;
    private final HPRestrictDriveCondition condition = new HPRestrictDriveCondition();
    private final HPRestrictUserSetting user = new HPRestrictUserSetting();
    private final Map<Integer, Integer> params = new HashMap<Integer, Integer>();
    private volatile HPRestrictRecallApi recall;

    HPRestrictAPI(HPSysEnv env) { this.env = env; }

    /** The first rule of the kind (0: any) on the road that holds for the condition at minute (or -1: any time). */
    private Rule rule(int kind, int road, HPRestrictDriveCondition c, int minute) {
        HPOSALDefine.HPTruckSetting truck = env.getRoutePlanAPI().truck();
        int day = 0;
        if (c.Year > 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(c.Year, c.Month - 1, c.Date);
            day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        }
        for (Rule r : RULES) {
            if (r.road != road || (kind != 0 && r.kind != kind) || (r.vehicle != 0 && r.vehicle != c.VehicleType)
                    || (r.plate != 0 && r.plate != c.BlueYellowPlate) || (day != 0 && r.days.indexOf('0' + day) < 0)) continue;
            if (r.kind == 2 && r.limit > 0 && c.WeightGrade < r.limit) continue;
            if (r.kind == 3 && r.limit > 0 && (truck == null || truck.iHeight < r.limit)) continue;
            int m = minute >= 0 ? minute : c.FromTime;
            if (r.kind == 1 && (m + Math.max(0, c.TimeSpan) < r.from || m >= r.to)) continue;
            return r;
        }
        return null;
    }

    /** 1 when a rule of the kind on the road (linkId: its UID) holds for the condition, its kind in type; else 0. */
    public int checkLimitRuleByUID(int kind, int cellId, int linkId, int startTime, HPRestrictDriveCondition c, HPLongResult type) {
        Rule r = rule(kind, linkId, c == null ? condition : c, -1);
        if (type != null) type.set(r == null ? 0 : r.kind, 0);
        return r == null ? 0 : 1;
    }

    private int currentMinute() {
        HPRestrictRecallApi rc = recall;
        if (rc != null && rc.query != null) return rc.query.OnRouteRestrictQueryValue(0, 0);
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Roads ahead on the route restricted for the set condition: {count, metres to the first (-1: none)}. */
    private int[] ahead(int kind, int withinMinutes) {
        double t = env.getGuidanceAPI().travelled();
        int now = currentMinute(), n = 0, first = -1;
        List<Integer> seen = new ArrayList<Integer>();
        for (HPRoutePlanAPI.Link l : env.getRoutePlanAPI().links()) {
            if (l.start + l.length < t || l.roadUid == 0 || seen.contains(l.roadUid)) continue;
            seen.add(l.roadUid);
            HPRestrictDriveCondition c = new HPRestrictDriveCondition();
            condition.copyTo(c);
            c.TimeSpan = Math.max(0, withinMinutes);
            if (rule(kind, l.roadUid, c, now) == null) continue;
            n++;
            if (first < 0) first = (int) Math.round(Math.max(0, l.start - t));
        }
        return new int[]{n, first};
    }

    /** How many roads ahead on the route are restricted now or within range minutes. */
    public int checkTimeRestrict(int kind, int phase, int range) { return ahead(kind == 0 ? 1 : kind, range)[0]; }

    void routeChanged() {
        final HPRestrictRecallApi rc = recall;
        if (rc == null || rc.updated == null) return;
        final int[] a = ahead(0, 0);
        HPSysEnv.post(new Runnable() { public void run() { rc.updated.OnRouteRestrictUpdated(a[0], a[1]); } });
    }

    /** Kind 1: the drive condition; other kinds: an int in an HPLongResult. */
    public synchronized int setParams(int kind, Object value) {
        if (value instanceof HPRestrictDriveCondition) ((HPRestrictDriveCondition) value).copyTo(condition);
        else if (value instanceof HPLongResult) params.put(kind, ((HPLongResult) value).getData());
        else return -1;
        return 0;
    }

    public synchronized int getParams(int kind, Object out) {
        if (out instanceof HPRestrictDriveCondition) condition.copyTo((HPRestrictDriveCondition) out);
        else if (out instanceof HPLongResult && params.containsKey(kind)) ((HPLongResult) out).set(params.get(kind), 0);
        else return -1;
        return 0;
    }

    public synchronized void getUserSetting(HPRestrictUserSetting out) {
        out.b1AvoidRestrict = user.b1AvoidRestrict;
        out.blSugRouteRestrict = user.blSugRouteRestrict;
    }

    public synchronized void setUserSetting(HPRestrictUserSetting in) {
        user.b1AvoidRestrict = in.b1AvoidRestrict;
        user.blSugRouteRestrict = in.blSugRouteRestrict;
    }

    public void setRecallApi(HPRestrictRecallApi api) { recall = api; }
}
