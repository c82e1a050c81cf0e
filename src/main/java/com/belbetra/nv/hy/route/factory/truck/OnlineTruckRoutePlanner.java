/*
 * Online planner for trucks that extends OnlineRoutePlanner with the same truck stages as the
 * offline variant: a licence check, a required truckSetting, company truck rules in prepare, and
 * clearing of CldRouteLimit in clear. Truck parameters are pushed to routeCalc twice, once in
 * planRoute before the parent's planning starts and again at the start of calcRoute. Unlike the
 * offline variant, planRoute here does not clear the current route before its checks.
 */
package com.belbetra.nv.hy.route.factory.truck;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.company.CompanyTruckRule;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.OnlineRoutePlanner;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;

import hmi.packages.HPOSALDefine;

/**
 * 卡车在线算路
 *
 */
public class OnlineTruckRoutePlanner extends OnlineRoutePlanner {

    public OnlineTruckRoutePlanner(RoutePlanParam routePlanParam) {
        super(routePlanParam);
    }

    @Override
    protected int checkParam() {
        int error = super.checkParam();
        // A missing truckSetting overrides the parent's result with -1200, even when the parent
        // reported success.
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
    public int planRoute() {
        // 授权验证
        if ((CldEngine.getInstance().authFlags & 4) == 4) {
            if (CldKAuthcheckAPI.getInstance().getAkeyType() != 2) {
                return 24007;
            }
        }
        applyTruckSettings();
        return super.planRoute();
    }

    @Override
    protected int calcRoute() {
        applyTruckSettings();
        return super.calcRoute();
    }

    /**
     * Sends the truck setting to routeCalc through setParams and setTruckParams. Each call can see
     * weight 1 instead of the real value: setParams when neither useTruckWeight nor
     * useWeightInRule is set, setTruckParams when useTruckWeight is not set. The original iWeight
     * is then restored on the shared planParam object. With a null truckSetting nothing is sent.
     */
    private void applyTruckSettings() {
        HPOSALDefine.HPTruckSetting params = planParam.truckSetting;
        if (params != null) {
            // 暂存原重量，设置完参数后恢复
            short FPwCatchType = params.iWeight;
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
            params.iWeight = FPwCatchType;
        }
    }

    // 清空限行数据
    @Override
    protected void clear() {
        // Route-limit data is cleared before the parent's cleanup.
        CldRouteLimit.getInstance().clear();
        super.clear();
    }

}
