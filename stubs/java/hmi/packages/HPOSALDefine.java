// Stand-in for the native navigation engine's HPOSALDefine: value holders for the truck setting, POI expansion
// points on the map and the GL layers not drawn.
package hmi.packages;

public class HPOSALDefine {
    /** Truck: weight, height, width (grades), axle load, vehicle type, plate number and plate type (8: yellow). */
    public static class HPTruckSetting {
        public short iWeight, iHeight, iWidth, iAxleLoad;
        public int ulVehicleType, uiLicenseNumberType;
        public String LicenseNumber;

        HPTruckSetting copy() {
            HPTruckSetting t = new HPTruckSetting();
            t.iWeight = iWeight; t.iHeight = iHeight; t.iWidth = iWidth; t.iAxleLoad = iAxleLoad;
            t.ulVehicleType = ulVehicleType; t.uiLicenseNumberType = uiLicenseNumberType; t.LicenseNumber = LicenseNumber;
            return t;
        }
    }

    public static class HPMdPoiExpandedPoint { public int typeCode; public short points; }

    public static class CNV_GL_NODISLAYERID {
        public short numOfLayerId;
        private final int[] layerId = new int[32];
        public int[] getLayerId() { return layerId; }
    }
}
