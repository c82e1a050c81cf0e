/*
 * Switches the map between navigation and normal browsing looks: skin, metro network display and
 * building display mode.
 */
package com.belbetra.nbapi.navi.display;

import com.belbetra.log.CldLog;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.assist.CldMapSkin;
import com.belbetra.nv.setting.CldKclanSetting;

public class MapDisplayHelper {

    public static void applyNaviMode(boolean isInNavi) {
        if (isInNavi) {
            // A failed skin switch is only printed, so the metro display and building mode below
            // still apply.
            try {
                CldMapApi.switchMapSymbol(CldMapSkin.SKIN_IN_NAVI);
            } catch (CldMapApi.MapSymbolChangeException e) {
                e.printStackTrace();
            }
            CldMapApi.setMapMTRSerfaceShowType(2);// 地铁路网态
        } else {
            try {
                CldLog.e("MAP", "setMapRenderMode ret:" + CldMapApi.switchMapSymbol(CldKclanSetting.isViewTmcOpen() ? CldMapSkin.SKIN_NORMAL : CldMapSkin.SKIN_NORMAL));
            } catch (CldMapApi.MapSymbolChangeException e) {
                e.printStackTrace();
            }
            CldMapApi.setMapMTRSerfaceShowType(0);
        }

        applyBuildShow(isInNavi);
    }

    /**
     * Seventeen scale texts in ascending order, 10m to 1000km.
     */
    private static String[] scaleLabels = {"10m", "25m", "50m", "100m",
            "200m", "500m", "1km", "2km", "3km", "5km", "10km", "20km", "50km",
            "100km", "200km", "500km", "1000km"};

    /**
     * 导航中使用建筑显示模式1；否则按地图视角设置建筑显示模式。
     */
    public static int applyBuildShow(boolean isNavi) {
        // In navigation the setBuildShowMode result is dropped and 0 returned; otherwise its
        // result is returned, with angle 0 or 1 choosing mode 3 and any other angle mode 2.
        if (isNavi) {
            CldMapApi.setBuildShowMode(1);
            return 0;
        } else {
            int mapAngleView = CldMapApi.getMapAngleView();
            if (mapAngleView == 0 || mapAngleView == 1) {
                return CldMapApi.setBuildShowMode(3);
            } else {
                return CldMapApi.setBuildShowMode(2);
            }
        }
    }
}
