// Stand-in for the native navigation engine's HPDefine: the plain value holders (points, rectangles, times and
// out-parameters) that engine calls fill. Engine coordinates are degrees * 3,600,000.
package hmi.packages;

public class HPDefine {
    public static class HPWPoint {
        public long x, y;
        public HPWPoint() {}
        public HPWPoint(long x, long y) { this.x = x; this.y = y; }
    }
    public static class HPPoint { public short x, y; }
    public static class HPLPoint { public long x, y; }
    public static class HPLRect { public int left, top, right, bottom; }

    public static class HPSysTime {
        public int Year, Month, Day, Hour, Minute, Second, Milliseconds;
    }

    /** An int out-parameter; errorCode is 0 when the engine filled it. */
    public static class HPLongResult {
        int data, errorCode;
        public int getData() { return data; }
        public void setData(int data) { this.data = data; }
        public int getErrorCode() { return errorCode; }
        void set(int data, int errorCode) { this.data = data; this.errorCode = errorCode; }
    }
    public static class HPIntResult {
        int data;
        public int getData() { return data; }
        public void setData(int data) { this.data = data; }
    }
    public static class HPLong64Result {
        long data;
        public long getData() { return data; }
        public void setData(long data) { this.data = data; }
    }
    public static class HPLongArrayResult {
        int[] list = new int[0];
        public void setArrayList(int[] list) { this.list = list == null ? new int[0] : list; }
    }
    public static class HPString {
        String data;
        public String getData() { return data; }
        public void setData(String data) { this.data = data; }
    }
}
