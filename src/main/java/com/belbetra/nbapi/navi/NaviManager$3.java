package com.belbetra.nbapi.navi;

import com.belbetra.nbapi.navi.result.RouteResult;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;

import hmi.packages.HPRoutePlanAPI;

/**
 * routePlanParam may be unset; onRoutePlanFail reads it only when it is set.
 */
class NaviManager$3 implements IRoutePlanListener {
    NaviManager manager;
    private RoutePlanParam routePlanParam;

    @Override
    public void onRoutePlanSucess() {
        CldMapApi.showWholeRoute();
        if (manager.listener != null) {
            // A success result keeps the defaults: errorCode 0 and routeCount 0.
            manager.listener.onRoutePlanResult(new RouteResult());
        }
    }

    @Override
    public void onRoutePlanFail(int reason) {
        HPRoutePlanAPI.HPRPErrorInfo errorInfo = routePlanParam != null ? routePlanParam.errorInfo : null;
        if (manager.listener != null) {
            RouteResult routeResult = new RouteResult();
            // The raw reason is passed on. formateError can turn it into text.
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
