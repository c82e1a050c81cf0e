/*
 * Static helpers for route planning: a stored route-plan type that also drives the environment's
 * vehicle type, a mapping from numeric planning error codes to Chinese user messages, and checks
 * on strings and points. isEmpty is the shared emptiness test behind getFormatPathName and
 * checkPointIsValid, so its rule that the literal text "null" counts as empty applies to road
 * names and point names alike. The only shared state is the static route-plan type.
 */
package com.belbetra.navisdk.utils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPRoutePlanAPI;

public class CldRouteUtil {

    /**
     * Process-wide value written only by setRoutePlanType; it reads 0 until first set.
     */
    private static int RoutePlanType;


    public static int getRoutePlanType() {
        return RoutePlanType;
    }

    /**
     * Always stores the new type, then copies it into the vehicle type unless that is already 2,
     * and only for 0 and 1; e.g. with vehicle type 2, setRoutePlanType(0) stores 0 but vehicle
     * type stays 2, and with vehicle type 0, setRoutePlanType(5) stores 5 and leaves vehicle type
     * 0.
     */
    public static void setRoutePlanType(int routePlanType) {
        RoutePlanType = routePlanType;
        if (CldNvBaseEnv.getVehicleType() != 2) {
            if (routePlanType == 0) {
                CldNvBaseEnv.setVehicleType(0);
            } else if (1 == routePlanType) {
                CldNvBaseEnv.setVehicleType(1);
            }
        }
    }

    /**
     * 将算路失败问题，民意化
     */
    public static String formateError(int plan_errorCode) {
        CldLog.d("plan_errorCode: " + plan_errorCode);
        String str = "出发地与目的地太近";
        // Several codes share one message through fall-through cases, e.g. -1006, 66 and 68 all
        // give the same text.
        switch (plan_errorCode) {
            case -1206:
                str = "缺少离线地图，不能规划路线";
                break;
            case -1200:
            case -1000:
                str = "参数错误";
                break;
            case -3:
            case -2:
                str = "服务返回数据错误";
                break;
            case 59:
                str = "网络超时";
                break;
            case -1006:
            case 66:
            case 68:
                str = "经由地与目的地太近";
                break;
            case -1008:
            case -1004:
            case 8:
                str = "出发地与目的地太近";
                break;
            case -1005:
            case 7:
                str = "出发地与经由地太近";
                break;
            case 24007:
                str = "没有规划路径权限";
                break;
            case 24005:
            case 24010:
                str = "调用路径规划接口超出限制";
                break;
            case 100:
            case -1007:
            case -1003:
            case -1002:
            case -1001:
                str = "路径太长，路径规划失败";
                break;
            case 65:
                str = "经由地与出发地在同一路段上，请重新设置";
                break;
            case 67:
                str = "经由地与经由地在同一段路";
                break;
            case 69:
                str = "经由地与目的地在同一路段上，请重新设置";
                break;
            case 70:
                str = "出发地与目的地在同一路段上，请重新设置";
                break;
            case 123:
            case 4356:
                str = "前方有封闭道路，路径规划失败";
                break;
            case 73:
                str = "路线重算失败";
                break;
            case 74:
                str = "路径规划失败，地图不完整";
                break;
            case 5:
                str = "出发地离道路太远";
                break;
            case 2:
                str = "检查失败";
                break;
            case 3:
                str = "系统内存不足";
                break;
            case 4:
                str = "目的地离道路太远";
                break;
            case 1:
                str = "没有找到路径";
                break;
            case 6:
                str = "请输入出发地";
                break;
            case 9:
                str = "出发地与回避地太近";
                break;
            case 10:
                str = "经由地与回避地太近";
                break;
            case 11:
                str = "目的地与回避地太近";
                break;
            case 12:
                str = "出发地与回避地在同一段路";
                break;
            case 13:
                str = "经由地与回避地在同一段路";
                break;
            case 14:
                str = "目的地与回避地在同一段路";
                break;
            // Any code not listed, 0 included, yields the generic planning-failure message.
            default:
                str = "路径规划失败";
                break;
        }

        return str;
    }

    /**
     * True for null, zero length, or the exact text "null" (case-sensitive); a whitespace-only
     * string such as " " counts as non-empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || text.equals("null");
    }

    /**
     * 获取规范化道路名，例如：福华大街(福华大街)->福华大街
     *
     * @param uiName 待处理道路名字符串
     * @return 规范化之后的道路名
     */
    public static String getFormatPathName(String uiName) {
        if (isEmpty(uiName)) {
            return "";
        }
        String formatName = uiName;
        // Cuts at the first "(" and drops everything from it on, e.g. "Ring Rd(North)" becomes
        // "Ring Rd"; a name starting with "(" becomes "", and a name without "(" comes back
        // unchanged.
        if (uiName.contains("(")) {
            formatName = uiName.substring(0, uiName.indexOf("("));
        }
        return formatName;
    }

    public static boolean checkPointIsValid(HPRoutePlanAPI.HPRPPosition point) {
        if (point == null) {
            return false;
        }
        if (CldRouteUtil.isEmpty(point.uiName)) {
            return false;
        }
        // Valid only with a non-empty name and both coordinates non-zero, so a point at (0, 500)
        // or (300, 0) is rejected.
        return point.getPoint().x != 0 && point.getPoint().y != 0;
    }

}
