package com.belbetra.nbapi.navi;

import android.os.Bundle;

import com.belbetra.nbapi.navi.display.MapDisplayHelper;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.route.CldRoute;

/**
 * Launch listener for real guidance. manager must be set before onSuccess, which uses it without a
 * null check.
 */
class NaviManager$2 implements CldGuiderLaunchListener {
    NaviManager manager;

    @Override
    public void onCancle(Bundle bundle) {
    }

    @Override
    public void onFail(int i) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onInterupt(Bundle bundle) {
    }

    @Override
    public void onSuccess(CldGuider i) {
        // Map cursor, navigation skin, route display and road-name style are all set before the
        // listener is told, so its onGuideStart(1) sees the map already in navigation state.
        CldMapApi.setMapCursorMode(0);
        MapDisplayHelper.applyNaviMode(true);
        CldRoute.setRouteShowMode(1);//路线显示模式
        CldGuide.e(1);
        CldMapApi.setSugRouteOverpassJVIsEnabled(false);
        CldGuide.f(false);
        CldMapApi.set3DRoadnameDisplayType(CldMap3DRoadDispalyType.UPRIGHT);
        if (manager.listener != null) {
            manager.listener.onGuideStart(1);
        }
    }
}
