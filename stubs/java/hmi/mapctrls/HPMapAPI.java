// Stand-in for the native navigation engine's HPMapAPI: the map's settings holders that the engine hands to the
// before-update listener each frame (with whether the HD map's lane layers are drawn), and the flag saying a map
// view is contained. Draws nothing.
package hmi.mapctrls;

import hmi.packages.HPDefine;

public class HPMapAPI {
    static volatile boolean containMapView;

    public static void setContainMapView(boolean contain) { containMapView = contain; }

    public static class HPMapCarIconInfo { public int iCarDir; public long x, y; }

    public static class HPMapCurrentSettings {
        public int b5ScaleIndex, eUnderBrigeStatus, eViewMode, lScaleValue;
        public boolean blRevisedOK;
    }

    public static class HPMapDisCtrl {
        public boolean blDynamicRoadName, blShowGuidePost, blOffenUsed, blDisplayHADLayer;
        public int blOGLIconSametoLabel, eAddrBDisMode, floorHeightCM, iNumOfNoDisplayBGLayer, iNumOfNoDisplayRoadLayer,
                lBuildingMaxScaleValue, lTilePngMinScaleValue, ucNumOfSacleTable;
        public byte eDisplayPinIcon, eDrawOneWayRoadArrow, exPoiRectPoints;
        public float fIconHeightScales, fIconWidthScales;
        public int[] lpMapScaleTable = new int[0], lpNoDisplayBGLayer, lpNoDisplayRoadLayer;
    }

    public static class HPMapScreenSettings {
        public int iFieldOfView, iLookDownAngle, lSkyHeight;
        private final HPDefine.HPLRect master = new HPDefine.HPLRect();
        private final HPDefine.HPPoint msCenter = new HPDefine.HPPoint();
        public HPDefine.HPLRect getMaster() { return master; }
        public HPDefine.HPPoint getMsCenter() { return msCenter; }
    }
}
