// Stand-in for the native navigation engine's HPMapView: the map's state, drawing nothing. It keeps the centre,
// cursor mode, scale index, display mode (1 day, 2 night colours) and view parameters the SDK sets, and computes
// scale values, map units per pixel, the visible world rectangle (from the screen size HPOSEXAPI was given) and the
// car heading (from HPLocAPI). Each frame
// (update, from HPGLRenderer) first, in cursor mode 0 (following the car), takes the located position (HPLocAPI) as
// the centre; a drag or setCenter moves the centre while the cursor mode is free. It then hands its current settings
// (scale, view mode), screen settings, display control (with the scale table) and theme (the map symbol set) to the
// before-update listener, which fills them in place.
package hmi.mapctrls;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import java.util.HashMap;
import java.util.Map;

public class HPMapView {
    /** Metres shown by 100 screen pixels at each scale index. */
    private static final int[] SCALES = {10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000,
            200000, 500000, 1000000, 2000000};
    private final HPDefine.HPWPoint center = new HPDefine.HPWPoint(411273702L, 81381301L);
    private int cursorMode, scaleIndex = 7;
    private short fovHeight, lookDownRotation;
    private final Map<Integer, int[]> params = new HashMap<Integer, int[]>();
    private HPOSALDefine.HPMdPoiExpandedPoint[] expandedPoints = new HPOSALDefine.HPMdPoiExpandedPoint[0];
    private HPMapListener.HPOnBeforeUpdateInterface beforeUpdate;
    private final HPMapAPI.HPMapCurrentSettings current = new HPMapAPI.HPMapCurrentSettings();
    private final HPMapAPI.HPMapScreenSettings screen = new HPMapAPI.HPMapScreenSettings();
    private final HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
    private int viewMode, symbol, displayMode;

    public synchronized void setCenter(int mode, HPDefine.HPWPoint p) { center.x = p.x; center.y = p.y; }

    public synchronized void getCenter(int mode, HPDefine.HPWPoint out) { out.x = center.x; out.y = center.y; }

    public synchronized int getCursorMode() { return cursorMode; }

    public synchronized void setCursorMode(int mode) { cursorMode = mode; }

    public synchronized int getScaleIndex() { return scaleIndex; }

    /** Out-of-range indexes stop at the nearest scale. */
    public synchronized void setScaleIndex(int index) { scaleIndex = Math.max(0, Math.min(SCALES.length - 1, index)); }

    public int getMaxScaleIndex() { return SCALES.length - 1; }

    /** The scale value at an index; -1 (or an index out of range) gives the current one. */
    public int getScaleValue(int index) { return SCALES[index < 0 || index >= SCALES.length ? scaleIndex : index]; }

    /** Engine units per screen pixel across (x) and up (y) at the current scale and centre. */
    public synchronized void getMapUnitsPerVSNPixel(int mode, HPDefine.HPLongResult x, HPDefine.HPLongResult y) {
        double unitsPerMetre = 3.6e6 / 111320.0, metresPerPixel = getScaleValue(-1) / 100.0;
        double cos = Math.max(0.01, Math.cos(Math.toRadians(center.y / 3.6e6)));
        x.setData((int) Math.max(1, Math.round(metresPerPixel * unitsPerMetre / cos)));
        y.setData((int) Math.max(1, Math.round(metresPerPixel * unitsPerMetre)));
    }

    /** The world rectangle the screen shows around the centre. */
    public synchronized void getWorldClip(HPDefine.HPLRect rect) {
        HPDefine.HPLongResult ux = new HPDefine.HPLongResult(), uy = new HPDefine.HPLongResult();
        getMapUnitsPerVSNPixel(1, ux, uy);
        HPOSEXAPI os = HPAppEnv.getSysEnv().getOSEXAPI();
        long w = (long) ux.getData() * os.getScreenWidth() / 2, h = (long) uy.getData() * os.getScreenHeight() / 2;
        rect.left = (int) (center.x - w); rect.right = (int) (center.x + w);
        rect.top = (int) (center.y + h); rect.bottom = (int) (center.y - h);
    }

    /** The height of the sky band, in pixels, that a look-down angle (degrees) leaves above the map. */
    public int getSkyHeightByLookdownAngle(int scaleValue, int angle) {
        return angle <= 0 ? 0 : (int) (HPAppEnv.getSysEnv().getOSEXAPI().getScreenHeight() * Math.min(90, angle) / 90.0 / 3);
    }

    public synchronized void getCarIconInfo(boolean a, boolean b, HPMapAPI.HPMapCarIconInfo info) {
        HPLocAPI.HPLocCurrentPosition p = HPAppEnv.getSysEnv().getLocAPI().getCurrentPosition();
        info.iCarDir = p == null ? 0 : p.Direction;
        info.x = p == null ? center.x : p.X;
        info.y = p == null ? center.y : p.Y;
    }

    public synchronized void setParams(int id, int[] values) { params.put(id, values == null ? null : values.clone()); }

    public synchronized void setPoiExpandedPoint(HPOSALDefine.HPMdPoiExpandedPoint[] points, int count) {
        expandedPoints = java.util.Arrays.copyOf(points, Math.max(0, Math.min(count, points.length)));
    }

    public synchronized void setFovHeight(short h) { fovHeight = h; }

    public synchronized void setRotationYAxisOfLookDown(short r) { lookDownRotation = r; }

    public synchronized void setOnBeforeUpdateListener(HPMapListener.HPOnBeforeUpdateInterface l) { beforeUpdate = l; }

    public synchronized void setViewMode(int mode) { viewMode = mode; }

    /** The map's colours: 1 day, 2 night. */
    public synchronized void setDisplayMode(int mode) { displayMode = mode; }

    public synchronized int getDisplayMode() { return displayMode; }

    /** Sets the map's symbol set (skin); the next frames are drawn with it. */
    public synchronized int setMapSymbol(int s) { symbol = s; return 0; }

    /** One frame: following the car (cursor mode 0), centred on the located position; its settings go to the listener. */
    public synchronized void update() {
        HPLocAPI.HPLocCurrentPosition car = cursorMode == 0 ? HPAppEnv.getSysEnv().getLocAPI().getCurrentPosition() : null;
        if (car != null) { center.x = car.X; center.y = car.Y; }
        current.b5ScaleIndex = scaleIndex;
        current.lScaleValue = getScaleValue(-1);
        current.eViewMode = viewMode;
        disCtrl.lpMapScaleTable = SCALES.clone();
        disCtrl.ucNumOfSacleTable = SCALES.length;
        if (beforeUpdate != null) beforeUpdate.OnBeforeUpdate(current, screen, disCtrl, symbol);
    }
}
