/*
 * Supplies the startup parameter profile and the route-calculation parameter. Feature bit 0x02 of
 * CldEngine selects the weight profile (weight layer shown, cal_mode 1); otherwise the default
 * profile has every flag off and cal_mode 0.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.base.BaseParams;
import com.belbetra.nv.hy.base.CalRParam;

public class ParamFactory {

    private static BaseParams createDefaultParams() {
        BaseParams bParam = new BaseParams();
        bParam.sLmtType = 0;
        bParam.bShowFlag = false;
        bParam.bShowWeight = false;
        bParam.bCarAvoidLimit = false;
        bParam.cal_mode = 0;
        return bParam;
    }

    private static BaseParams createWeightParams() {
        BaseParams bParam = new BaseParams();
        bParam.sLmtType = 0;
        bParam.bShowFlag = false;
        bParam.bShowWeight = true;
        bParam.cal_mode = 1;
        return bParam;
    }

    public static BaseParams getParams() {
        if ((CldEngine.getInstance().featureFlags & 0x02) == 0x02)
            return createWeightParams();
        else
            return createDefaultParams();
    }
    /**
     * Mode 1 maps to CalRParam(6); every other value, including negatives, maps to CalRParam(0).
     */
    public static CalRParam getCalRParam(int type){
        if(type == 1){
            return new CalRParam(6);
        }else{
            return new CalRParam(0);
        }
    }
}
