// Stand-in for the native navigation engine's HPHistoryPositionAPI: the history of positions (destinations and
// places), newest first, kept in memory; save() keeps a copy that reInit() goes back to. Cloud sync
// (HPCommonAPI.updateKCloud) gives items their cloud keys.
package hmi.packages;

import hmi.packages.HPDefine.HPWPoint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HPHistoryPositionAPI {
    public static class HPHistoryPositionItem {
        public int eType, eSourceType;
        public String uiName, sLocalModifyDateTime;
        public long ulKey;
        private final HPWPoint point = new HPWPoint();
        public HPWPoint getPoint() { return point; }
        public void setPoint(HPWPoint p) { point.x = p == null ? 0 : p.x; point.y = p == null ? 0 : p.y; }

        void copyTo(HPHistoryPositionItem o) {
            o.eType = eType; o.eSourceType = eSourceType; o.uiName = uiName;
            o.sLocalModifyDateTime = sLocalModifyDateTime; o.ulKey = ulKey; o.setPoint(point);
        }
        HPHistoryPositionItem copy() { HPHistoryPositionItem o = new HPHistoryPositionItem(); copyTo(o); return o; }
        boolean same(HPHistoryPositionItem o) {
            return eType == o.eType && point.x == o.point.x && point.y == o.point.y
                    && (uiName == null ? o.uiName == null : uiName.equals(o.uiName));
        }
    }

    private static final int MAX = 100;
    private final List<HPHistoryPositionItem> items = new ArrayList<HPHistoryPositionItem>();
    private final List<HPHistoryPositionItem> saved = new ArrayList<HPHistoryPositionItem>();
    private boolean sameItemTopmost = true;
    private long nextKey = 1;

    public synchronized int getCount() { return items.size(); }

    public synchronized int getItem(int index, HPHistoryPositionItem out) {
        if (index < 0 || index >= items.size() || out == null) return -1;
        items.get(index).copyTo(out);
        return 0;
    }

    /** A new item goes first; an item equal to a kept one (type, name, point) replaces it, moved first if set so. */
    public synchronized int addItem(HPHistoryPositionItem item) {
        HPHistoryPositionItem copy = item.copy();
        copy.sLocalModifyDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).same(copy)) continue;
            copy.ulKey = items.get(i).ulKey;
            if (sameItemTopmost) { items.remove(i); break; }
            items.set(i, copy);
            return 0;
        }
        items.add(0, copy);
        while (items.size() > MAX) items.remove(items.size() - 1);
        return 0;
    }

    public synchronized int delete(int index) {
        if (index < 0 || index >= items.size()) return -1;
        items.remove(index);
        return 0;
    }

    public synchronized void setSameItemTopmost(boolean topmost) { sameItemTopmost = topmost; }

    public synchronized int save() {
        saved.clear();
        for (HPHistoryPositionItem i : items) saved.add(i.copy());
        return 0;
    }

    public synchronized int reInit() {
        items.clear();
        for (HPHistoryPositionItem i : saved) items.add(i.copy());
        return 0;
    }

    /** Gives every item without a cloud key one; returns how many got one. */
    synchronized int assignCloudKeys() {
        int n = 0;
        for (HPHistoryPositionItem i : items) if (i.ulKey == 0) { i.ulKey = nextKey++; n++; }
        return n;
    }
}
