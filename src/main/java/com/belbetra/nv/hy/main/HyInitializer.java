/*
 * Brings up the truck-restriction layer at startup and holds a few of its runtime toggles. init
 * runs fixed steps in order, timing and logging each one. Paths and default parameters go into
 * HyEnv, then a LimitDataMgr is created, then keyed values from HyUtils are loaded over the
 * defaults. Next the guidance and restrict engines are configured with callbacks, the show flag,
 * vehicle and default calc mode are pushed to CldDisLimit and CldHyRoute, and the vehicle's
 * carmode is synced. All state is shared through static HyEnv fields, so later steps read what
 * earlier ones wrote.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.main.mgr.LimitDataMgr;
import com.belbetra.nv.hy.utils.HyLog;
import com.belbetra.nv.hy.utils.HyState;
import com.belbetra.nv.hy.utils.HyUtils;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;
import hmi.packages.HPRestrictAPI.HPRestrictQueryValueInterface;
import hmi.packages.HPRestrictAPI.HPRestrictRecallApi;
import hmi.packages.HPRestrictAPI.HPRestrictRouteRestrictUpdatedInterface;
import hmi.packages.HPRestrictAPI.HPRestrictUserSetting;

import java.io.File;

public class HyInitializer extends HyObject {

    public HyInitializer() {
        hyassert();
    }

    /**
     * Order matters: loadEnvParam reads recoverVar set by initPaths, initLimitRelate reads
     * bShowFlag and cal_mode set by loadEnvParam, and syncCarMode runs after any preset vehicle
     * has been applied.
     */
    void init() {
        //初始化重要数据
        long t = System.currentTimeMillis();
        initPaths();
        HyLog.log("hy268_module", "init initBase kill=" + (System.currentTimeMillis() - t));
        long t4 = System.currentTimeMillis();
        initLimitMgr();// 限行数据访问器
        HyLog.log("hy268_module", "init initLimitMgr kill=" + (System.currentTimeMillis() - t4));

        long t6 = System.currentTimeMillis();
        loadEnvParam();
        HyLog.log("hy268_module", "init loadEnvParam kill=" + (System.currentTimeMillis() - t6));
        //初始化HP设置
        long t3 = System.currentTimeMillis();
        initHpSettings();
        HyLog.log("hy268_module", "init initHpSettings kill=" + (System.currentTimeMillis() - t3));

        //初始化限行相关参数
        long t2 = System.currentTimeMillis();
        initLimitRelate();
        HyLog.log("hy268_module", "init initLimitRelate kill=" + (System.currentTimeMillis() - t2));

        long t7 = System.currentTimeMillis();
        initSearchType();
        HyLog.log("hy268_module", "init initSearchType kill=" + (System.currentTimeMillis() - t7));
        //同步车辆类型
        long t5 = System.currentTimeMillis();
        syncCarMode();
        HyLog.log("hy268_module", "init initBase kill =" + (System.currentTimeMillis() - t5));
        long t1 = System.currentTimeMillis();
        initDebugLog();
        HyLog.log("hy268_module", "init initDebugLog kill=" + (System.currentTimeMillis() - t1));
    }



    private void initPaths() {
        HyEnv.paths.szNaviPath = CldNvBaseEnv.getAppPath();
        HyEnv.paths.szParamPath = CldNvBaseEnv.getAppParamFilePath();
        HyEnv.paths.szLogPath = CldNvBaseEnv.getAppLogFilePath();
        HyEnv.paths.szUserParamPath = CldNvBaseEnv.getUserParamFilePath();

        // HyEnv.settings must already exist, since it is dereferenced here; a null or empty truck
        // parameter file name falls back to NaviTruckParams.cld.
        if (TextUtils.isEmpty(HyEnv.settings.szTkParamFName)) {
            HyEnv.settings.szTkParamFName = "NaviTruckParams.cld";
        }
        // The vehicle file path is the parameter directory, a separator, then the file name, e.g.
        // parameter dir P with the default name gives P/NaviTruckParams.cld.
        HyEnv.paths.szVehParamPath = HyEnv.paths.szParamPath + File.separator + HyEnv.settings.szTkParamFName;
        HyEnv.recoverVar = ParamFactory.getParams();
        // calpara follows the default mode: ParamFactory maps cal_mode 1 to CalRParam(6) and any
        // other mode to CalRParam(0).
        HyEnv.calpara = ParamFactory.getCalRParam(HyEnv.recoverVar.cal_mode);
    }

    private void loadEnvParam() {
        // Each value is read by key, with the recoverVar default used when nothing is stored;
        // bHideNotImpact has no key and always takes the default.
        HyEnv.bShowFlag = HyUtils.getBoolean("navi_layer_limit_state", HyEnv.recoverVar.bShowFlag);
        HyEnv.bShowWeight = HyUtils.getBoolean("navi_layer_limit_weight", HyEnv.recoverVar.bShowWeight);
        HyEnv.bCalForbiddenHw = HyUtils.getBoolean("navi_forbid_hw_flag", HyEnv.recoverVar.bCalForbiddenHw);
        HyEnv.bHideNotImpact = HyEnv.recoverVar.bHideNotImpact;
        // getVehicle rereads the vehicle file; when that yields nothing and a preset vehicle is
        // configured, the preset is applied, which writes it out and makes it HyEnv.vehicles if it
        // differs.
        if (HyEnv.vehicles.assistor().getVehicle() == null && HyEnv.settings.presetVeh != null) {
            HyEnv.settings.presetVeh.assistor().applyVehicle();  // 保存在文件
        }
        HyEnv.bSDateValid = HyUtils.getBoolean("navi_truck_start_date", HyEnv.recoverVar.bSDateValid);
        HyEnv.bSTimeValid = HyUtils.getBoolean("navi_truck_start_time", HyEnv.recoverVar.bSDateValid);
        HyEnv.cal_mode = HyUtils.getInt("navi_current_route_mode", HyEnv.recoverVar.cal_mode);
        HyEnv.bAlwayPopWDlg = HyUtils.getBoolean("navi_alway_pop_weight_dlg", HyEnv.recoverVar.bAlwayPopWDlg);
        HyEnv.bCarAvoidLimit = HyUtils.getBoolean("navi_car_type_avoid_limit", HyEnv.recoverVar.bCarAvoidLimit);
        HyEnv.sLmtType = HyUtils.getInt("navi_default_limit_geo_type", HyEnv.recoverVar.sLmtType);
    }

    private void syncCarMode() {
        boolean isDriving = HyState.isDriving();
        if (isDriving) {//驾驶中不写入
            return;
        }

        // The target is recoverVar.cal_mode, the profile default, not the stored HyEnv.cal_mode
        // read in loadEnvParam; the vehicle is only rewritten when the mode actually differs.
        if (HyEnv.vehicles.carmode != HyEnv.recoverVar.cal_mode) {
            HyEnv.vehicles.carmode = HyEnv.recoverVar.cal_mode;
            HyEnv.vehicles.assistor().saveVehicle();
        }
    }

    private void initLimitMgr() {
        HyEnv.lmtMgr = new LimitDataMgr();
    }

    /**
     * Called from the route-restrict callback; a missing settings object or update listener just
     * skips the notification, and the listener is always given (0, 0).
     */
    private void notifyLimitUpdated() {
        if (HyEnv.settings == null || HyEnv.settings.pUpdateLimit == null)
            return;
        HyEnv.settings.pUpdateLimit.update(0, 0);
    }

    private void initHpSettings() {
        /*新引导服务*/
        HPGDVoiceSettings pVoiceSettings = new HPGDVoiceSettings();
        // Read-modify-write: the current voice settings are fetched first so only the restriction
        // switch and, when feature bit 2 is set, the truck speed-limit tip change.
        GuidanceApi.getVoiceSettings(pVoiceSettings);
        pVoiceSettings.blRestrict = true;//打开限行服务
        if((CldEngine.getInstance().featureFlags & 2)==2){
            pVoiceSettings.blTkSpeedLimitTip = true;
        }
        GuidanceApi.setVoiceSettings(pVoiceSettings);
        HPLongResult Longresult = new HPLongResult();
        Longresult.setData(0);
        GuidanceApi.setParams(15, Longresult);
        HPRestrictUserSetting setting = new HPRestrictUserSetting();
        // Same read-modify-write pattern for the restrict user setting; setAvoidRestrict at the
        // end reads it back again, so blSugRouteRestrict = 0 is kept.
        RestrictApi.getUserSetting(setting);
        setting.blSugRouteRestrict = 0;
        RestrictApi.setUserSetting(setting);


        //注册路线影响回调
        HyEnv.in_pReCallApi = new HPRestrictRecallApi();
        // Runs when the engine reports restriction impact on the route: it stores the count and
        // front distance in HyEnv, marks an update with the current time, then notifies the
        // listener.
        HPRestrictRouteRestrictUpdatedInterface mOnRouteRestrictUpdated = new HPRestrictRouteRestrictUpdatedInterface() {
            @Override
            public int OnRouteRestrictUpdated(int impactNums, int frontDis) {
                HyEnv.numOfImpact = impactNums;
                HyEnv.frontDis = frontDis;
                HyEnv.bUpdateFlag = true;
                HyEnv.tickUpdate = System.currentTimeMillis();
                notifyLimitUpdated();
                HyLog.log("hy268_log", "Hp:OnRouteRestrictUpdated:mHyEnv.tickUpdate=" + HyEnv.tickUpdate + ",mHyEnv.numOfImpact=" + HyEnv.numOfImpact + ",impactNums=" + impactNums);
                return 0;
            }
        };
        HyEnv.in_pReCallApi.setmOnRouteRestrictUpdated(mOnRouteRestrictUpdated);
        HPRestrictQueryValueInterface mOnRouteRestrictQueryValue = new HPRestrictQueryValueInterface() {
            @Override
            public int OnRouteRestrictQueryValue(int type, int param) {
                // The engine asks for values by type: 0 gets the current minute from HyUtils, 1
                // gets 0, and any other type gets -1.
                if (type == 0) {
                    return HyUtils.getCurrentMinute();
                } else if (type == 1) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };
        HyEnv.in_pReCallApi.setmOnRouteRestrictQueryValue(mOnRouteRestrictQueryValue);
        RestrictApi.setRecallApi(HyEnv.in_pReCallApi);
        CldDisLimit.getInstance().setLimitState(0);
        HPLongResult lmtstep = new HPLongResult();
        lmtstep.setData(HyEnv.settings.intervalsForRLimit);//限行分段间隔
        RestrictApi.setParams(5, lmtstep);

        HPLongResult maxDistance = new HPLongResult();
        maxDistance.setData(HyEnv.settings.maxDisScaned);//限行数据最大扫描距离
        RestrictApi.setParams(4, maxDistance);

        // Runs last, so it reads back the user setting written above and only flips
        // b1AvoidRestrict.
        setAvoidRestrict(true);//开启规避
    }

    private void initLimitRelate() {
        CldDisLimit.getInstance().setShowFlag(HyEnv.bShowFlag);
        CldDisLimit.getInstance().setVehicle(HyEnv.vehicles);

        // The default calc mode is on only for cal_mode 0; e.g. the weight profile's mode 1 gives
        // false.
        CldHyRoute.setDefaultCalMode(HyEnv.cal_mode == 0);
    }

    private void initSearchType() {
    }

    VehicleBean getVehicleCopy() {
        return HyEnv.vehicles.clone();
    }

    /**
     * Writes only on change, under the same key loadEnvParam reads, so the toggle survives a
     * restart; setSTimeValid does the same for the start-time key.
     */
    void setSDateValid(boolean bValid) {
        if (HyEnv.bSDateValid != bValid) {
            HyEnv.bSDateValid = bValid;
            HyUtils.putBoolean("navi_truck_start_date", bValid);
        }
    }

    void setSTimeValid(boolean bValid) {
        if (HyEnv.bSTimeValid != bValid) {
            HyEnv.bSTimeValid = bValid;
            HyUtils.putBoolean("navi_truck_start_time", bValid);
        }
    }

    /**
     * A null setting is ignored here, while getUserSetting passes its argument straight to the
     * engine.
     */
    void setUserSetting(HPRestrictUserSetting userSetting) {
        if (userSetting != null) {
            RestrictApi.setUserSetting(userSetting);
        }
    }

    void getUserSetting(HPRestrictUserSetting userSetting) {
        RestrictApi.getUserSetting(userSetting);
    }

    // 设置规避限行的开关状态
    void setAvoidRestrict(boolean bAvoid) {
        // Starts from the engine's current setting, so every other field keeps its value.
        HPRestrictUserSetting pUserSetting = new HPRestrictUserSetting();
        getUserSetting(pUserSetting);
        pUserSetting.b1AvoidRestrict = bAvoid;
        setUserSetting(pUserSetting);
    }

    void initDebugLog() {

    }

}
