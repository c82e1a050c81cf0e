// Stand-in for the native navigation engine's HPLocAPI: the location queue the SDK feeds (addDataToQueue), the
// last fix read back (getLastInfo), the current position taken from the newest fix or a simulated guidance
// position, with the nearest road (roads.tsv) telling highway and tunnel; locator mode settings, uploaded track
// points, and a residential position as the weighted centre of the given known locations.
package hmi.packages;

import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPSysTime;
import java.util.ArrayList;
import java.util.List;

public class HPLocAPI {
    public static class HPLocGpsData {
        public int X, Y, Z, OriginX, OriginY, OriginZ, GPSTime, GPSSpeed, DriveSpeed, GyroSpeed, SatelliteNum;
        public int ValidateDataStatus;
        public short GPSCourse;

        void copyTo(HPLocGpsData d) {
            d.X = X; d.Y = Y; d.Z = Z; d.OriginX = OriginX; d.OriginY = OriginY; d.OriginZ = OriginZ;
            d.GPSTime = GPSTime; d.GPSSpeed = GPSSpeed; d.DriveSpeed = DriveSpeed; d.GyroSpeed = GyroSpeed;
            d.SatelliteNum = SatelliteNum; d.ValidateDataStatus = ValidateDataStatus; d.GPSCourse = GPSCourse;
        }
    }
    public static class HPLocGpsMsgParams {
        private final HPLocGpsData locator = new HPLocGpsData();
        public HPLocGpsData getLocator() { return locator; }
    }
    public static class HPLocMsgParams {
        private HPLocGpsMsgParams gps = new HPLocGpsMsgParams();
        private int queueType;
        public HPLocGpsMsgParams getGpsMsgParam() { return gps; }
        public void setLocSignal(HPLocGpsMsgParams gps) { if (gps != null) this.gps = gps; }
        public void setMsgQueueType(int type) { queueType = type; }
    }
    public static class HPLocData {
        public int blGPRMC, iValidSatellites;
        private final HPSysTime localDateTime = new HPSysTime();
        private final HPLocMsgParams msgParams = new HPLocMsgParams();
        public HPSysTime getLocalDateTime() { return localDateTime; }
        public HPLocMsgParams getMsgParams() { return msgParams; }
    }
    public static class HPLocGpsSatelliteItem {
        public byte ucSatelliteID;
        public short iNSRate, iAngleOfElevation, iAzimuth;
    }
    public static class HPLocGpsSatellite {
        public short iSatellitesInView;
        private final HPLocGpsSatelliteItem[] items = new HPLocGpsSatelliteItem[12];
        public HPLocGpsSatellite() { for (int i = 0; i < items.length; i++) items[i] = new HPLocGpsSatelliteItem(); }
        public HPLocGpsSatelliteItem[] getItems() { return items; }

        void copyTo(HPLocGpsSatellite s) {
            s.iSatellitesInView = iSatellitesInView;
            for (int i = 0; i < items.length; i++) {
                s.items[i].ucSatelliteID = items[i].ucSatelliteID; s.items[i].iNSRate = items[i].iNSRate;
                s.items[i].iAngleOfElevation = items[i].iAngleOfElevation; s.items[i].iAzimuth = items[i].iAzimuth;
            }
        }
    }
    /** The engine's position: engine units, heading in degrees, speed in km/h, the road it lies on (0: none). */
    public static class HPLocCurrentPosition {
        public long X, Y;
        public int Direction, Speed, RoadUID;
    }
    /** A known location for residentailLocate, weighted (0 counts as 1). */
    public static class HPRESILocation { public long X, Y; public int Weight; }
    public static class HPRESIPosition { public long X, Y; }

    /** A track point to upload; an inner class of the engine's locator. */
    public class HPLocUploadPosition {
        public int lX, lY, lZ, lSpeed, lRoadUID;
        public long lTime;
    }

    private static final int QUEUE = 32;
    private final HPSysEnv env;
    private final List<HPLocGpsData> queue = new ArrayList<HPLocGpsData>();
    private final List<HPLocUploadPosition> uploads = new ArrayList<HPLocUploadPosition>();
    private final HPLocGpsSatellite lastSatellite = new HPLocGpsSatellite();
    private final HPSysTime lastTime = new HPSysTime();
    private int lastGPRMC;
    private HPLocGpsData rawPosition;
    private int locatorMode, singleLocate;
    private short grpDistance1, grpDistance2;

    HPLocAPI(HPSysEnv env) { this.env = env; }

    public synchronized void initGpsRawPosition(HPLocGpsData raw) { rawPosition = raw; }

    public synchronized void addDataToQueue(HPLocData loc, HPLocGpsSatellite satellite) {
        HPLocGpsData d = new HPLocGpsData();
        loc.getMsgParams().getGpsMsgParam().getLocator().copyTo(d);
        queue.add(d);
        if (queue.size() > QUEUE) queue.remove(0);
        lastGPRMC = loc.blGPRMC;
        HPSysTime t = loc.getLocalDateTime();
        lastTime.Year = t.Year; lastTime.Month = t.Month; lastTime.Day = t.Day; lastTime.Hour = t.Hour;
        lastTime.Minute = t.Minute; lastTime.Second = t.Second; lastTime.Milliseconds = t.Milliseconds;
        if (satellite != null) satellite.copyTo(lastSatellite);
    }

    /** dataValid 1 once a fix is queued; bGPRMC 1 when the newest fix was valid (flag 1, status not 9). */
    public synchronized void getLastInfo(HPIntResult dataValid, HPIntResult bGPRMC, HPSysTime time,
            HPLocGpsSatellite satellite, HPLocGpsMsgParams params, Object extra) {
        HPLocGpsData last = queue.isEmpty() ? null : queue.get(queue.size() - 1);
        if (dataValid != null) dataValid.setData(last == null ? 0 : 1);
        if (bGPRMC != null) bGPRMC.setData(last != null && lastGPRMC == 1 && last.ValidateDataStatus != 9 ? 1 : 0);
        if (time != null) {
            time.Year = lastTime.Year; time.Month = lastTime.Month; time.Day = lastTime.Day; time.Hour = lastTime.Hour;
            time.Minute = lastTime.Minute; time.Second = lastTime.Second; time.Milliseconds = lastTime.Milliseconds;
        }
        if (satellite != null) lastSatellite.copyTo(satellite);
        if (params != null && last != null) last.copyTo(params.getLocator());
    }

    /** The simulated guidance position when simulating, else the newest valid fix; null before any. */
    public HPLocCurrentPosition getCurrentPosition() {
        HPLocCurrentPosition p = new HPLocCurrentPosition();
        return getCurrentPosition(p, null) == 0 ? p : null;
    }

    /** Fills pos; result holds 1 when the position lies on a bridge road (kind 3), else 0. Returns -1 before any fix. */
    public int getCurrentPosition(HPLocCurrentPosition pos, HPLongResult result) {
        long[] sim = env.getGuidanceAPI().simulatedPosition();
        HPLocGpsData last = null;
        synchronized (this) {
            for (int i = queue.size() - 1; i >= 0 && last == null; i--) if (queue.get(i).ValidateDataStatus != 9) last = queue.get(i);
        }
        if (sim == null && last == null) {
            if (result != null) result.set(0, -1);
            return -1;
        }
        pos.X = sim != null ? sim[0] : last.X;
        pos.Y = sim != null ? sim[1] : last.Y;
        pos.Direction = sim != null ? (int) sim[2] : last.GPSCourse;
        pos.Speed = sim != null ? (int) sim[3] : (int) Math.round(last.GPSSpeed / 3600.0 * 1.852);
        HPPOISearchAPI.Road road = HPPOISearchAPI.nearestRoad(pos.X, pos.Y, 50);
        pos.RoadUID = road == null ? 0 : road.uid;
        if (result != null) result.set(road != null && road.kind == 3 ? 1 : 0, 0);
        return 0;
    }

    private int roadKind() {
        HPLocCurrentPosition p = getCurrentPosition();
        HPPOISearchAPI.Road road = p == null ? null : HPPOISearchAPI.nearestRoad(p.X, p.Y, 50);
        return road == null ? -1 : road.kind;
    }

    public boolean isHighWay() { return roadKind() == 1; }

    public boolean isTunnel() { return roadKind() == 2; }

    /** Keeps the point for upload and returns how many wait (at most 100). */
    public synchronized int addUpLoadPosition(HPLocUploadPosition p) {
        uploads.add(p);
        if (uploads.size() > 100) uploads.remove(0);
        return uploads.size();
    }

    public synchronized void setFirstDirctLocator(int mode) { locatorMode = mode; }

    public synchronized void singleLocateSwitch(short on) { singleLocate = on; }

    public synchronized void setGRPDistance(short d1, short d2) { grpDistance1 = d1; grpDistance2 = d2; }

    /** The weighted centre of the known locations; -2 with none. */
    public int residentailLocate(HPRESILocation[] ordered, HPRESILocation[] unordered, HPRESIPosition out) {
        double x = 0, y = 0, w = 0;
        for (HPRESILocation[] list : new HPRESILocation[][]{ordered, unordered})
            for (int i = 0; list != null && i < list.length; i++) {
                if (list[i] == null) continue;
                int k = list[i].Weight > 0 ? list[i].Weight : 1;
                x += (double) list[i].X * k; y += (double) list[i].Y * k; w += k;
            }
        if (w == 0 || out == null) return -2;
        out.X = Math.round(x / w);
        out.Y = Math.round(y / w);
        return 0;
    }
}
