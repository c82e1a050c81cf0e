// Stand-in for the native navigation engine's HPGuidanceAPI: guidance along the route HPRoutePlanAPI holds, from
// the position the SDK feeds HPLocAPI (projected onto the route) or, while simulating, from a simulated position
// that HPTimerFactory's timer advances along the route each second. It computes total and remaining distance and
// time, the next manoeuvre (eNextTurn: 0 straight on, 1 left, 2 right, 3 U-turn, 4 pass point, 5 destination) and
// its distance, the current and next road and the current road's speed limit (roads.tsv), the route's roads
// (RD items: runs of links on one road) and their UIDs.
// It keeps the guidance voice settings, which HPVoiceAPI's prompts follow (muted; voice mode 0 concise, else
// detailed, at first 1).
// roads.tsv has no lanes, signs or junction views, so getJv() is a junction view of type 0 (none) and there
// are no lanes. Draws nothing.
package hmi.packages;

import hmi.packages.HPDefine.HPLongResult;
import java.util.ArrayList;
import java.util.List;

public class HPGuidanceAPI {
    public static class HPGDJV { public int eType, ucNumber; }
    /** A service area or other pin along the route. */
    public static class HPGDPinInfo { public String uiName; public int eType, lDistance; }
    public static class HPGDRDInfo { public String uiName; public int lRoadUID, lLength; }
    /** What a location refresh found: the guided position is more than 50 m off the route. */
    public static class HPGDLocRefreshResult { public boolean blNeedToReplan; }
    public static class HPGDVoiceSettings { public boolean blRestrict, blTkSpeedLimitTip, blMute; public int eVoiceMode; }
    public static class HPGDInfo {
        public int lTotalDistance, lRemDistance, lRemTime, eNextTurn, lNextTurnDistance, lSpeed;
        /** The current road's speed limit (km/h), 0 off the roads. */
        public int lSpeedLimit;
        public String szCurRoadName = "", szNextRoadName = "";
        private HPGDJV jv;
        public HPGDJV getJv() { return jv; }
    }

    private static final int SIM_TIMER = 0x5157;
    private final HPSysEnv env;
    private final HPGDVoiceSettings voice = new HPGDVoiceSettings();
    private final java.util.Map<Integer, Integer> params = new java.util.HashMap<Integer, Integer>();
    private volatile boolean simulating;
    private volatile double simOffset;
    private volatile int simSpeed;

    HPGuidanceAPI(HPSysEnv env) { this.env = env; voice.eVoiceMode = 1; }

    void routeChanged() { simOffset = 0; }

    /** {x, y, heading, speed km/h} of the simulated position, or null when not simulating. */
    long[] simulatedPosition() {
        if (!simulating) return null;
        long[] p = env.getRoutePlanAPI().pointAt(simOffset);
        return p == null ? null : new long[]{p[0], p[1], p[2], simSpeed};
    }

    /** Metres of the route behind the guided position. */
    double travelled() {
        if (simulating) return simOffset;
        HPLocAPI.HPLocCurrentPosition pos = env.getLocAPI().getCurrentPosition();
        double[] p = pos == null ? null : env.getRoutePlanAPI().project(pos.X, pos.Y);
        return p == null ? 0 : p[1];
    }

    /** Starts moving a simulated position from the route's start at speedKmh; -1 without a route. */
    public int startSimulation(int speedKmh) {
        if (env.getRoutePlanAPI().getNumOfRoutes() == 0) return -1;
        simOffset = 0;
        simSpeed = Math.max(1, speedKmh);
        simulating = true;
        hmi.packages.HPTimerFactory.setTimer(0, SIM_TIMER, 1000, new HPTimerFactory.HPOnTimerProcListener() {
            public int onTimerProc(long threadId, int msgId, int timerId, int timeout) {
                simOffset = Math.min(env.getRoutePlanAPI().length(), simOffset + simSpeed / 3.6 * timeout / 1000.0);
                if (simOffset >= env.getRoutePlanAPI().length()) HPTimerFactory.killTimer(0, SIM_TIMER); // stays at the destination
                return 0;
            }
        });
        return 0;
    }

    /** 0 holds the simulated position where it is. */
    public void setSimulationSpeed(int speedKmh) { simSpeed = Math.max(0, speedKmh); }

    public void stopSimulation() {
        simulating = false;
        HPTimerFactory.killTimer(0, SIM_TIMER);
    }

    private double seconds(double from) {
        double s = 0;
        for (HPRoutePlanAPI.Link l : env.getRoutePlanAPI().links())
            s += l.seconds * Math.max(0, Math.min(1, (l.start + l.length - from) / Math.max(1, l.length)));
        return s;
    }

    public void getTotalDistanceAndTime(int mode, HPLongResult distance, HPLongResult time) {
        boolean none = env.getRoutePlanAPI().getNumOfRoutes() == 0;
        distance.set((int) Math.round(env.getRoutePlanAPI().length()), none ? -1 : 0);
        time.set((int) Math.round(seconds(0)), none ? -1 : 0);
    }

    public void getRemDistanceAndTime(int index, int mode, HPLongResult distance, HPLongResult time) {
        double t = travelled();
        boolean none = env.getRoutePlanAPI().getNumOfRoutes() == 0;
        distance.set((int) Math.round(Math.max(0, env.getRoutePlanAPI().length() - t)), none ? -1 : 0);
        time.set((int) Math.round(seconds(t)), none ? -1 : 0);
    }

    private static HPPOISearchAPI.Road road(int uid) {
        for (HPPOISearchAPI.Road r : HPPOISearchAPI.ROADS) if (r.uid == uid) return r;
        return null;
    }

    private static String roadName(int uid) {
        return road(uid) == null ? "" : road(uid).name;
    }

    /** The route's roads in order: runs of links on one road. */
    private List<HPGDRDInfo> items() {
        List<HPGDRDInfo> items = new ArrayList<HPGDRDInfo>();
        HPGDRDInfo cur = null;
        for (HPRoutePlanAPI.Link l : env.getRoutePlanAPI().links()) {
            if (cur == null || cur.lRoadUID != l.roadUid) {
                cur = new HPGDRDInfo();
                cur.lRoadUID = l.roadUid;
                cur.uiName = roadName(l.roadUid);
                items.add(cur);
            }
            cur.lLength += l.length;
        }
        return items;
    }

    public int getRDCount() { return items().size(); }

    public int getRDItem(int index, HPGDRDInfo out) {
        List<HPGDRDInfo> items = items();
        if (index < 0 || index >= items.size()) return -1;
        out.uiName = items.get(index).uiName; out.lRoadUID = items.get(index).lRoadUID; out.lLength = items.get(index).lLength;
        return 0;
    }

    /** UIDs of the roads still ahead on the route; count holds the buffer size in and the number written out. */
    public void getRDUIDs(int mask, HPRoutePlanAPI.HPRoadUID[] buffer, HPLongResult count) {
        double t = travelled();
        int max = Math.min(count.getData() > 0 ? count.getData() : buffer.length, buffer.length), n = 0;
        List<Integer> seen = new ArrayList<Integer>();
        for (HPRoutePlanAPI.Link l : env.getRoutePlanAPI().links()) {
            if (l.start + l.length < t || l.roadUid == 0 || seen.contains(l.roadUid) || n >= max) continue;
            seen.add(l.roadUid);
            if (buffer[n] == null) buffer[n] = new HPRoutePlanAPI.HPRoadUID();
            buffer[n].UID = l.roadUid; buffer[n].CellID = l.cellId; buffer[n].DistrictOrder = l.districtOrder;
            n++;
        }
        count.set(n, env.getRoutePlanAPI().getNumOfRoutes() == 0 ? -1 : 0);
    }

    /** Checks the located position against the route; -1 without a route or a position. */
    public int refreshLocation(HPGDLocRefreshResult out) {
        HPLocAPI.HPLocCurrentPosition pos = simulating ? null : env.getLocAPI().getCurrentPosition();
        double[] p = pos == null ? null : env.getRoutePlanAPI().project(pos.X, pos.Y);
        out.blNeedToReplan = p != null && p[0] > 50;
        return p == null ? -1 : 0;
    }

    /** Guidance information at the guided position; -1 without a route. */
    public int getGDInfo(HPGDInfo info) {
        HPRoutePlanAPI rp = env.getRoutePlanAPI();
        List<HPRoutePlanAPI.Link> links = rp.links();
        if (links.isEmpty()) return -1;
        double t = travelled(), total = rp.length();
        int i = Math.max(0, rp.linkAt(t));
        HPRoutePlanAPI.Link cur = links.get(i);
        info.lTotalDistance = (int) Math.round(total);
        info.lRemDistance = (int) Math.round(Math.max(0, total - t));
        info.lRemTime = (int) Math.round(seconds(t));
        long[] sim = simulatedPosition();
        HPLocAPI.HPLocCurrentPosition pos = sim == null ? env.getLocAPI().getCurrentPosition() : null;
        info.lSpeed = sim != null ? (int) sim[3] : pos == null ? 0 : pos.Speed;
        info.szCurRoadName = roadName(cur.roadUid);
        info.lSpeedLimit = road(cur.roadUid) == null ? 0 : road(cur.roadUid).limit;
        int j = i + 1;
        while (j < links.size() && links.get(j).roadUid == cur.roadUid && links.get(j).segment == cur.segment) j++;
        if (j >= links.size()) {
            info.eNextTurn = 5;
            info.lNextTurnDistance = info.lRemDistance;
            info.szNextRoadName = "";
        } else {
            HPRoutePlanAPI.Link next = links.get(j), before = links.get(j - 1);
            long a = rp.pointAt(next.start + next.length / 2.0)[2] - rp.pointAt(before.start + before.length / 2.0)[2];
            a = (a + 540) % 360 - 180;
            info.eNextTurn = next.segment != before.segment ? 4 : Math.abs(a) < 30 ? 0 : Math.abs(a) > 150 ? 3 : a > 0 ? 2 : 1;
            info.lNextTurnDistance = (int) Math.round(Math.max(0, next.start - t));
            info.szNextRoadName = roadName(next.roadUid);
        }
        info.jv = new HPGDJV(); // eType 0: no junction view at this junction
        return 0;
    }

    public void getVoiceSettings(HPGDVoiceSettings out) {
        out.blRestrict = voice.blRestrict; out.blTkSpeedLimitTip = voice.blTkSpeedLimitTip;
        out.blMute = voice.blMute; out.eVoiceMode = voice.eVoiceMode;
    }

    public void setVoiceSettings(HPGDVoiceSettings in) {
        voice.blRestrict = in.blRestrict; voice.blTkSpeedLimitTip = in.blTkSpeedLimitTip;
        voice.blMute = in.blMute; voice.eVoiceMode = in.eVoiceMode;
    }

    public synchronized int setParams(int kind, HPLongResult value) {
        params.put(kind, value == null ? 0 : value.getData());
        return 0;
    }
}
