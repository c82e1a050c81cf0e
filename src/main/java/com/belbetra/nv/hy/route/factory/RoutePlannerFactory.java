/*
 * Selects the RoutePlanner that will handle one route request, based on fields of RoutePlanParam,
 * and as a side effect sets the global JV visibility flag in CldNvSetting before returning. The
 * checks run in a fixed order: planType 32 first, then a non-null corpRouteInfo, which yields an
 * EnterpriseRoutePlanTask, and otherwise calcType. For calcType, RoutePlanUtil.shouldPlanOffline
 * or the current network state decides between offline and online planning for the modes that are
 * not fixed. Within each offline or online choice, the truck variant is picked only when truckMode
 * is true and truckSetting is non-null. Every path returns a new planner, and a null parameter
 * throws.
 */
package com.belbetra.nv.hy.route.factory;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.hy.company.EnterpriseRoutePlanTask;
import com.belbetra.nv.hy.route.factory.truck.OfflineTruckRoutePlanner;
import com.belbetra.nv.hy.route.factory.truck.OnlineTruckRoutePlanner;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.BaseRoutePlannerFactory;
import com.belbetra.nv.route.planner.RoutePlanner;
import com.belbetra.nv.route.planner.impl.JvHiddenRoutePlanner;
import com.belbetra.nv.route.planner.impl.OfflineRoutePlanner;
import com.belbetra.nv.route.planner.impl.OnlineRoutePlanner;
import com.belbetra.nv.route.util.RoutePlanUtil;
import com.belbetra.nv.setting.CldNvSetting;

/**
 * 
 * 路径规划对象工厂
 * 
 */
public class RoutePlannerFactory extends BaseRoutePlannerFactory {
    @Override
    public RoutePlanner createRoutePlanner(RoutePlanParam routePlanParam) {
        // The null check comes before any setting is touched, so a rejected call leaves JV
        // visibility as it was.
        if (routePlanParam == null) {
            throw new IllegalArgumentException("createRoutePlanner error,routePlanParam is null");
        }
        // planType 32 is tested first, so it wins even when corpRouteInfo is set. It is the only
        // path that turns JV visibility off.
        if (routePlanParam.planType == 32) {
            CldNvSetting.setJVVisible(false);
            return new JvHiddenRoutePlanner(routePlanParam);
        } else if (routePlanParam.corpRouteInfo != null) {
            // Visibility is set back to true here and in the calcType branch, so a hidden state
            // left by an earlier planType 32 request does not carry over.
            CldNvSetting.setJVVisible(true);
            return new EnterpriseRoutePlanTask(routePlanParam);
        } else {
            CldNvSetting.setJVVisible(true);
            // calcType 0 is always offline and 1 always online. For 2, RoutePlanUtil decides, and
            // 3 and any other value go by the network. For example, calcType 3 with no network,
            // truckMode true and a truckSetting set gives an OfflineTruckRoutePlanner.
            switch (routePlanParam.calcType) {
                case 0:
                    // 离线规划
                    if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                        if (routePlanParam.truckSetting == null) {
                            return new OfflineRoutePlanner(routePlanParam);
                        } else {
                            return new OfflineTruckRoutePlanner(routePlanParam);
                        }
                    } else {
                        return new OfflineRoutePlanner(routePlanParam);
                    }

                case 2:
                    // Only the offline-or-online decision is delegated. The truck-or-plain choice
                    // below follows the same rule as cases 0 and 1.
                    if (RoutePlanUtil.shouldPlanOffline(routePlanParam)) {
                        if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                            if (routePlanParam.truckSetting == null) {
                                return new OfflineRoutePlanner(routePlanParam);
                            } else {
                                return new OfflineTruckRoutePlanner(routePlanParam);
                            }
                        } else {
                            return new OfflineRoutePlanner(routePlanParam);
                        }
                    } else {
                        if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                            if (routePlanParam.truckSetting == null) {
                                return new OnlineRoutePlanner(routePlanParam);
                            } else {
                                return new OnlineTruckRoutePlanner(routePlanParam);
                            }
                        } else {
                            return new OnlineRoutePlanner(routePlanParam);
                        }
                    }
                case 3:
                    // 无网络时离线规划，否则在线规划
                    if (!CldPhoneNet.isNetConnected()) {
                        if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                            if (routePlanParam.truckSetting == null) {
                                return new OfflineRoutePlanner(routePlanParam);
                            } else {
                                return new OfflineTruckRoutePlanner(routePlanParam);
                            }
                        } else {
                            return new OfflineRoutePlanner(routePlanParam);
                        }
                    } else {
                        if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                            if (routePlanParam.truckSetting == null) {
                                return new OnlineRoutePlanner(routePlanParam);
                            } else {
                                return new OnlineTruckRoutePlanner(routePlanParam);
                            }
                        } else {
                            return new OnlineRoutePlanner(routePlanParam);
                        }
                    }

                // default sits before case 1, but Java matches case labels regardless of their
                // position, so calcType 1 still reaches its own branch. Because every branch
                // returns, nothing falls through.
                default:
                    // 默认：无网络时离线规划，否则在线规划
                    if (!CldPhoneNet.isNetConnected()) {
                        if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                            if (routePlanParam.truckSetting == null) {
                                return new OfflineRoutePlanner(routePlanParam);
                            } else {
                                return new OfflineTruckRoutePlanner(routePlanParam);
                            }
                        } else {
                            return new OfflineRoutePlanner(routePlanParam);
                        }
                    } else {
                        if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                            if (routePlanParam.truckSetting == null) {
                                return new OnlineRoutePlanner(routePlanParam);
                            } else {
                                return new OnlineTruckRoutePlanner(routePlanParam);
                            }
                        } else {
                            return new OnlineRoutePlanner(routePlanParam);
                        }
                    }
                case 1:
                    // 在线规划
                    if (routePlanParam.truckMode && routePlanParam.truckSetting != null) {
                        if (routePlanParam.truckSetting == null) {
                            return new OnlineRoutePlanner(routePlanParam);
                        } else {
                            return new OnlineTruckRoutePlanner(routePlanParam);
                        }
                    } else {
                        return new OnlineRoutePlanner(routePlanParam);
                    }
            }
        }
    }
}
