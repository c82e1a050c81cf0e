// Stand-in for the native navigation engine's HPCommonAPI: WGS84 fixes to engine coordinates (the engine's
// offset of 0.092695 E, 0.065917 N, in degrees * 3,600,000), date-time to a UTC time stamp in seconds, and the
// cloud sync (KCloud) status per category: updateKCloud starts a sync (status 41 while it runs); on the main
// Looper it then gives history items their cloud keys, sets both statuses to 0 and posts engine message 1036
// (category, 32).
package hmi.packages;

import hmi.packages.HPDefine.HPLong64Result;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPSysTime;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HPCommonAPI {
    static final int OFFSET_X = 333702, OFFSET_Y = 237301;
    private final HPSysEnv env;
    private final Map<Integer, int[]> cloudStatus = new HashMap<Integer, int[]>();

    HPCommonAPI(HPSysEnv env) { this.env = env; }

    public void convertWGS84Coords(HPLocAPI.HPLocGpsData data) {
        data.X = data.OriginX + OFFSET_X;
        data.Y = data.OriginY + OFFSET_Y;
    }

    public int dateTimeToUTCTimesStamp(HPSysTime t, HPLong64Result out) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.Year, t.Month - 1, t.Day, t.Hour, t.Minute, t.Second);
        out.setData(c.getTimeInMillis() / 1000);
        return 0;
    }

    public synchronized void getKCloudUpdatingStatus(int category, HPLongResult download, HPLongResult upload) {
        int[] s = cloudStatus.get(category);
        download.set(s == null ? 0 : s[0], 0);
        upload.set(s == null ? 0 : s[1], 0);
    }

    /** Starts a sync of the category; returns 0, or 41 while one already runs. */
    public synchronized int updateKCloud(final int category) {
        int[] s = cloudStatus.get(category);
        if (s != null && s[0] == 41) return 41;
        cloudStatus.put(category, new int[]{41, 41});
        HPSysEnv.post(new Runnable() {
            public void run() {
                if (category == 4) env.getHistoryPositionAPI().assignCloudKeys();
                synchronized (HPCommonAPI.this) { cloudStatus.put(category, new int[]{0, 0}); }
                HPSysEnv.postMessage(1036, category, 32);
            }
        });
        return 0;
    }
}
