// Stand-in for the native navigation engine's HPMathAPI: great-circle (haversine) distance in metres between two
// points in engine units (degrees * 3,600,000).
package hmi.packages;

public class HPMathAPI {
    static final double UNITS = 3600000.0;

    static double metres(long x1, long y1, long x2, long y2) {
        double la1 = Math.toRadians(y1 / UNITS), la2 = Math.toRadians(y2 / UNITS);
        double dLa = la2 - la1, dLo = Math.toRadians((x2 - x1) / UNITS);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Metres from point p to the segment a-b (flat approximation, good for short segments). */
    static double toSegment(long px, long py, long ax, long ay, long bx, long by) {
        double k = Math.cos(Math.toRadians(py / UNITS));
        double dx = (bx - ax) * k, dy = by - ay, t = 0, len = dx * dx + dy * dy;
        if (len > 0) t = Math.max(0, Math.min(1, ((px - ax) * k * dx + (py - ay) * dy) / len));
        return metres(px, py, Math.round(ax + t * (bx - ax)), Math.round(ay + t * (by - ay)));
    }

    public int getLengthByMeter(int x1, int y1, int x2, int y2) { return (int) Math.round(metres(x1, y1, x2, y2)); }

    public double getLengthByMeterEx(int x1, int y1, int x2, int y2) { return metres(x1, y1, x2, y2); }
}
