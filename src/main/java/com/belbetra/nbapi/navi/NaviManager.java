/*
 * Lazily created singleton holding one NaviListener, plus three callback adapters that forward
 * engine events to it through their manager field. Each adapter checks the listener for null
 * first, so events are dropped when none is set. A guidance launch reconfigures the map before
 * reporting onGuideStart(1), a simulation launch starts simulated driving before reporting
 * onGuideStart(2), and planning outcomes arrive as RouteResult objects.
 */
package com.belbetra.nbapi.navi;

import android.os.Bundle;

import com.belbetra.nbapi.navi.display.MapDisplayHelper;
import com.belbetra.nbapi.navi.result.RouteResult;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;

import hmi.packages.HPRoutePlanAPI;

public class NaviManager {
    private static volatile NaviManager instance;
    NaviListener listener;

    private NaviManager() {
    }

    /**
     * 导航模式
     */
    private int mode = 1;
    /**
     * 是否导航中
     */
    private boolean running = false;

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the second
     * null check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static NaviManager getInstance() {
        if (instance == null) {
            synchronized (NaviManager.class) {
                if (instance == null) {
                    instance = new NaviManager();
                }
            }
        }
        return instance;
    }

    public NaviListener getListener() {
        return listener;
    }

    /**
     * Adapter for a simulated-guidance launch; only success and finish reach the listener.
     */
    static class SimulationLaunchListener implements CldGuiderLaunchListener {
        NaviManager manager;

        @Override
        public void onCancle(Bundle bundle) {
        }

        @Override
        public void onFail(int errCode) {
        }

        @Override
        public void onFinish() {
            if (manager.listener != null) {
                manager.listener.onFinish();
            }
        }

        @Override
        public void onInterupt(Bundle bundle) {

        }

        @Override
        public void onSuccess(CldGuider guider) {
            // Simulation starts before its speed level is set to NORMAL, and the listener is told
            // only afterwards.
            CldSimulate.getInstance().start();
            CldSimulate.getInstance().setStartLevel(SimulateSpeedLevel.NORMAL);
            if (manager.listener != null) {
                manager.listener.onGuideStart(2);
            }
        }
    }

    static class GuidanceLaunchListener implements CldGuiderLaunchListener {
        NaviManager manager;

        @Override
        public void onCancle(Bundle bundle) {
        }

        @Override
        public void onFail(int errCode) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onInterupt(Bundle bundle) {
        }

        /**
         * Display settings are applied first, so onGuideStart(1) arrives with the map already in
         * navigation mode.
         */
        @Override
        public void onSuccess(CldGuider guider) {
            CldMapApi.setMapCursorMode(0);
            MapDisplayHelper.applyNaviMode(true);
            CldRoute.setRouteShowMode(1);//路线显示模式
            CldGuide.setRouteShowMode(1);
            CldMapApi.setSugRouteOverpassJVIsEnabled(false);
            CldGuide.setOverpassJvEnabled(false);
            CldMapApi.set3DRoadnameDisplayType(CldMap3DRoadDispalyType.UPRIGHT);
            if (manager.listener != null) {
                manager.listener.onGuideStart(1);
            }
        }
    }

    /**
     * routePlanParam may be unset; onRoutePlanFail reads it only when it is set.
     */
    static class RoutePlanListener implements IRoutePlanListener {
        NaviManager manager;
        private RoutePlanParam routePlanParam;

        @Override
        public void onRoutePlanSucess() {
            // The whole route is shown before the listener gets a RouteResult whose errorCode
            // keeps its default 0.
            CldMapApi.showWholeRoute();
            if (manager.listener != null) {
                manager.listener.onRoutePlanResult(new RouteResult());
            }
        }

        @Override
        public void onRoutePlanFail(int reason) {
            HPRoutePlanAPI.HPRPErrorInfo errorInfo = routePlanParam != null ? routePlanParam.errorInfo : null;
            if (manager.listener != null) {
                RouteResult routeResult = new RouteResult();
                // The engine's reason is passed on unchanged; CldRouteUtil.formateError can turn
                // it into a message.
                routeResult.errorCode = reason;
                manager.listener.onRoutePlanResult(routeResult);
            }
        }

        @Override
        public void onRoutePlanCancle() {

        }

        @Override
        public void onRoutePlanStart() {

        }
    }
}
