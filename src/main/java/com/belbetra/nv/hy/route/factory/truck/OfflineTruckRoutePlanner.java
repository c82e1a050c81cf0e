/*
 * Offline planner for trucks that hooks into OfflineRoutePlanner's stages. planRoute clears the
 * current route and may reject the request with 24007 before the parent's planning runs.
 * checkParam requires a truckSetting, and prepare applies company truck rules first. calcRoute
 * hands the truck setting to routeCalc before the parent's route calculation, and clear also
 * empties CldRouteLimit data.
 */
package com.belbetra.nv.hy.route.factory.truck;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.company.CompanyTruckRule;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.OfflineRoutePlanner;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;

import hmi.packages.HPOSALDefine;

/**
 * 卡车离线算路
 *
 */
public class OfflineTruckRoutePlanner extends OfflineRoutePlanner {

    public OfflineTruckRoutePlanner(RoutePlanParam routePlanParam) {
        super(routePlanParam);
    }

    @Override
    public int planRoute() {
        // The route is cleared before the authorization check, so even a request rejected with
        // 24007 drops the existing route.
        CldRoute.clearRoute();
        // 授权验证
        if ((CldEngine.getInstance().authFlags & 4) == 4) {
            if (CldKAuthcheckAPI.getInstance().getAkeyType() != 2) {
                return 24007;
            }
        }
        return super.planRoute();

    }

    @Override
    protected int checkParam() {
        int error = super.checkParam();
        // -1200 replaces whatever the parent returned, including a success code, whenever
        // truckSetting is missing.
        if (planParam.truckSetting == null) {
            error = -1200;
        }
        return error;
    }

    @Override
    protected boolean isTruckPlanner() {
        return true;
    }

    @Override
    protected void prepare() {
        // 设定卡车规则
        CompanyTruckRule.apply();
        // Company truck rules are applied before the parent's preparation runs.
        super.prepare();
    }

    @Override
    protected int calcRoute() {
        HPOSALDefine.HPTruckSetting params = planParam.truckSetting;
        if (params != null) {
            // 暂存原重量，设置完参数后恢复
            short FPwCatchType = params.iWeight;
            // setParams receives weight 1 unless useTruckWeight or useWeightInRule is set, while
            // setTruckParams receives 1 unless useTruckWeight is set. For example, with iWeight
            // 30, useTruckWeight false and useWeightInRule true, setParams sees 30, setTruckParams
            // sees 1, and 30 is restored afterwards.
            if (!planParam.useTruckWeight && !planParam.useWeightInRule) {
                params.iWeight = 1;
            }
            routeCalc.setParams(3, params);
            routeCalc.setTruckCalcRouteRule(0);
            if (!planParam.useTruckWeight) {
                params.iWeight = 1;
            } else {
                params.iWeight = FPwCatchType;
            }
            routeCalc.setTruckParams(params);
            // truckSetting belongs to planParam and is changed in place, so the original weight is
            // put back so that later calls see it.
            params.iWeight = FPwCatchType;
        }
        return super.calcRoute();
    }

    // 清空限行数据
    @Override
    protected void clear() {
        // Route-limit data is emptied before the parent's own cleanup.
        CldRouteLimit.getInstance().clear();
        super.clear();
    }

}
