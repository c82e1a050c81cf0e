/*
 * Manages one vehicle record and turns it into the structures the navigation engines consume.
 * Level getters convert metres and tonnes to grades through the rule objects. The build methods
 * combine those grades with plate, type, start date and holiday data into truck settings,
 * route-plan vehicles and drive conditions. applyVehicle makes the held vehicle the global
 * HyEnv.vehicles when it differs and writes it out, while loadVehicle reads the file back and
 * replaces both the held and the global vehicle. File reads and writes share the lock from
 * HyObject, and each write also pushes the vehicle to CldDisLimit and uploads it.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.hy.base.HyDefineD;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.impl.CvtVehicleRule;
import com.belbetra.nv.hy.impl.HyxComparator;
import com.belbetra.nv.hy.impl.P2DLevelRule;
import com.belbetra.nv.hy.impl.VehFileAction;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.utils.HyUtils;
import com.belbetra.ols.module.hy.CldHyAPI;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRoutePlanAPI.HPRPVehicleSetting;

import java.io.File;
import java.util.Calendar;

/**
 * 车辆管理器
 */

public class VehicleManager extends HyObject {
    /**
     * Keeps its previous value when loadVehicle finds no readable file; the level and setting builders below
     * dereference it.
     */
    private VehicleBean vehicle = null;
    /**
     * rule0 converts metres (width, height) to grades and rule1 converts tonnes (weight, axle
     * load, route-plan weights), as used below.
     */
    private ItfSets.IRuleP2DLevel p2dLevelRule = new P2DLevelRule();//宽高重量 转换规则
    private ItfSets.IHyxComparator hyxComparator = new HyxComparator();//车辆对比
    private ItfSets.IRuleCvtVehicle cvtVehicleRule = new CvtVehicleRule();//车辆类型转换
    private ItfSets.IVehFileAction vehFileAction = new VehFileAction();//车辆读取本地文件

    public VehicleManager(VehicleBean vb) {
        hyassert();
        vehicle = vb;
    }


    /**
     * 尺寸[米]-->[等级]
     */
    public int getWidthLevel() {
        //尺寸[米]-->[等级]
        return p2dLevelRule.rule0(vehicle.width);
    }

    public int getHeightLevel() {
        //尺寸[米]-->[等级]
        return p2dLevelRule.rule0(vehicle.height);
    }

    /**
     * 重量[吨]-->[等级]
     */
    public int getWeightLevel() {
        return p2dLevelRule.rule1(vehicle.weight);
    }

    /**
     * 轴重
     *
     * @return [吨]
     */
    public float getAxleWeight() {
        //总重[吨]/轴数 = [吨]
        if (vehicle.axles > 0) {
            // Average load per axle, e.g. 40 t over 5 axles gives 8 t; an axle count of zero or
            // less falls back to the total weight instead of dividing by zero.
            return vehicle.weight / vehicle.axles;
        } else {
            return vehicle.weight;
        }
    }
    /**
     * 轴重[吨]-->[等级]
     */
    public int getAxleWeightLevel() {
        return p2dLevelRule.rule1(getAxleWeight());
    }

    private String getVehParamPath() {
        // Rebuilt from the parameter dir and file name only when initPaths has not set it; this
        // needs HyEnv.settings to be non-null.
        if (TextUtils.isEmpty(HyEnv.paths.szVehParamPath)) {
            HyEnv.paths.szVehParamPath = HyEnv.paths.szParamPath + File.separator + HyEnv.settings.szTkParamFName;
        }
        return HyEnv.paths.szVehParamPath;
    }

    /**
     * 执行应用。
     *
     * @return 返回是否切换了车辆。
     */
    public boolean applyVehicle() {
        // Returns true only when the vehicle is switched and written; false when the uid already
        // matches or the comparator finds the vehicles equal.
        if (!isCurrentVehicle()) {
            // The previous global vehicle is handed to the file writer, and the global is replaced
            // before the write so readers already see the new vehicle.
            VehicleBean vbOld = HyEnv.vehicles;
            HyEnv.vehicles = vehicle;
            writeVehicle(vehicle, vbOld);//写入
            return true;
        } else {
            if (HyEnv.vehicles.equals_uid(vehicle)) {
                return false;
            } else {
                return false;
            }
        }


    }

    /**
     * 设置车辆到限行模块并写入车辆文件，然后上传车辆信息。
     *
     * @param vehicle
     * @param vbOld
     */
    private void writeVehicle(VehicleBean vehicle, VehicleBean vbOld) {
        // Under the lock shared with loadVehicle, the restrict module gets the vehicle first, then
        // the file is written and the upload is started.
        synchronized (lock) {
            /**设置车辆信息到限行模块*/
            CldDisLimit.getInstance().setVehicle(vehicle);
            //写车辆文件
            vehFileAction.write(getVehParamPath(), vehicle, vbOld);
            uploadTruckInfo();
        }
    }

    /**
     * 存储已有配置
     */
    void saveVehicle() {
        // Rewrites and re-uploads the held vehicle with null as the previous vehicle, even when
        // nothing changed.
        writeVehicle(vehicle, null);
    }

    /**
     * 上传车辆信息
     */
    private void uploadTruckInfo() {
        // Sends the held vehicle field, not writeVehicle's argument; both callers pass that same
        // field. The listener only logs, so an upload error leaves the file and HyEnv.vehicles as
        // they are.
        CldHyAPI.getInstance().addTruckInfo(vehicle, new ICldOlsResultListener() {
            @Override
            public void onGetResult(final CldErrCode cldErrCode) {
                if (cldErrCode != null) {
                    CldLog.d("hy268_log", "addTruckInfo:errCode=" + cldErrCode.errCode + ",errMsg=" + cldErrCode.errMsg);
                } else {
                    CldLog.w("hy268_log", "addTruckInfo:cldErrCode is null!");
                }
            }
        });
    }


    /***
     * 从本地车辆文件加载当前车辆。
     *
     * @return 读取到的车辆，读取失败时为null。
     **/
    public VehicleBean loadVehicle() {
        VehicleBean vb;
        synchronized (lock) {
            // The manager's own vehicle and the global vehicle change only on a successful read.
            vb = (VehicleBean) vehFileAction.read(getVehParamPath());
            if (vb != null) {
                vehicle = vb;
                HyEnv.vehicles = vehicle;
            }
        }
        return vb;
    }

    /**
     * 加载并返回车辆。
     *
     * @return 当前车辆，读取失败时为null。
     */
    public VehicleBean getVehicle() {
        // Not a cached getter: every call rereads the file and, on success, replaces the held and
        // global vehicle.
        return loadVehicle();
    }

    /**
     * 判断车辆与当前车辆是否相同。
     */
    public boolean isCurrentVehicle() {
        // A matching uid counts as current outright; otherwise the comparator decides, so a
        // different uid with equal content is also treated as current.
        if (!HyEnv.vehicles.equals_uid(vehicle))
            return compareWith(HyEnv.vehicles);

        return true;
    }

    public boolean compareWith(VehicleBean param) {
        return hyxComparator.compare(vehicle, param);
    }

    /**
     * @param vaildVehicleInfo 为true时只填写尺寸等级，载重和车辆类型置0
     * @param vaildLoadInfo    是否填写载重等级
     * @param carPlate         车牌类型
     * @return 货车设置
     */
    public HPTruckSetting buildTruckSettingFull(boolean vaildVehicleInfo, boolean vaildLoadInfo, boolean carPlate) {
        HPTruckSetting pTruckSetting = new HPTruckSetting();
        // Dimension-only mode: height and width grades are filled, while load, axle load and
        // vehicle type are zeroed, and the plate type is 4 whatever carPlate says.
        if (vaildVehicleInfo) {
            if (carPlate) {
                pTruckSetting.uiLicenseNumberType = 4;
            } else {
                pTruckSetting.uiLicenseNumberType = 4;
            }
            pTruckSetting.iHeight = (short) getHeightLevel();
            pTruckSetting.iWidth = (short) getWidthLevel();
            pTruckSetting.iWeight = (short) 0;//载重
            pTruckSetting.iAxleLoad = (short) 0;//轴重
            pTruckSetting.ulVehicleType = (short) 0;

        } else {
            pTruckSetting.uiLicenseNumberType = (short) vehicle.vehlctype;
            pTruckSetting.ulVehicleType = getHpVehicleType();
            pTruckSetting.iHeight = (short) getHeightLevel();
            pTruckSetting.iWidth = (short) getWidthLevel();

            if (vaildLoadInfo) {
                pTruckSetting.iWeight = (short) getWeightLevel();//载重
                pTruckSetting.iAxleLoad = (short) getAxleWeightLevel();//轴重
            } else {
                // Without load info this builder sends grade 1 for load and axle load, while
                // buildTruckSettingSimple sends 0 in the same case.
                pTruckSetting.iAxleLoad = (short) 1;
                pTruckSetting.iWeight = (short) 1;
            }
        }
        pTruckSetting.LicenseNumber = vehicle.vehno;//车牌
        return pTruckSetting;
    }

    public HPTruckSetting getTruckSetting() {
        // Full vehicle data with load grades; carPlate has no effect in this branch.
        return buildTruckSettingFull(false, true, false);
    }

    public HPOSALDefine.HPTruckSetting buildTruckSettingSimple(boolean vaildResraicInfo) {
        HPTruckSetting pTruckSetting = new HPTruckSetting();

        pTruckSetting.uiLicenseNumberType = (short) vehicle.vehlctype;
        pTruckSetting.ulVehicleType = getHpVehicleType();
        pTruckSetting.iHeight = (short) getHeightLevel();
        pTruckSetting.iWidth = (short) getWidthLevel();

        if (vaildResraicInfo) {
            pTruckSetting.iWeight = (short) getWeightLevel();//载重
            pTruckSetting.iAxleLoad = (short) getAxleWeightLevel();//轴重
        } else {
            pTruckSetting.iAxleLoad = (short) 0;
            pTruckSetting.iWeight = (short) 0;
        }
        pTruckSetting.LicenseNumber = vehicle.vehno;//车牌
        return pTruckSetting;
    }

    public HPRPVehicleSetting getRoutePlanVehicle() {
        HPRPVehicleSetting mHPRPVehicleSetting = new HPRPVehicleSetting();
        // Load and self weight both go through the tonnes rule; IfTruck is 0 only for carmode 0,
        // and Length is in truncated tenths of a metre, e.g. 12.57 m gives 125.
        mHPRPVehicleSetting.LoadLevel = p2dLevelRule.rule1(vehicle.aweight);
        mHPRPVehicleSetting.SelfLevel = p2dLevelRule.rule1(vehicle.vweight);
        mHPRPVehicleSetting.IfTruck = (short) (vehicle.carmode == 0 ? 0 : 1);
        mHPRPVehicleSetting.NumAxles = (short) vehicle.axles;
        mHPRPVehicleSetting.Length = (int) (vehicle.length * 10);
        return mHPRPVehicleSetting;
    }

    public int getDtVehicleType() {
        return cvtVehicleRule.getDTType(vehicle.vehtype);
    }

    public int getHpVehicleType() {
        return cvtVehicleRule.getHPType(vehicle.vehtype);
    }

    private int getStartMinute(boolean bValid) {
        // Start time in minutes after midnight, e.g. 8:30 gives 8 * 60 + 30 = 510; otherwise the
        // current minute.
        return (bValid) ? (vehicle.sthour * 60 + vehicle.stminute)
                : HyUtils.getCurrentMinute();
    }

    private Calendar getStartCalendar(boolean bValid) {
        Calendar calendar;
        if (bValid) {
            calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence stmonth - 1; the time is fixed at 08:00:00,
            // and milliseconds keep their value from getInstance.
            calendar.set(vehicle.styear, vehicle.stmonth - 1, vehicle.stday, 8, 0, 0);
        } else {
            calendar = HyUtils.getCurrentCalendar();
        }
        return calendar;
    }

    public HPRestrictDriveCondition buildDriveCondition(HPTruckSetting truckSetting, boolean bValidDate, boolean bValidMinute) {
        HPRestrictDriveCondition mHPDriveCondition = new HPRestrictDriveCondition();
        if (truckSetting == null) {
            truckSetting = getTruckSetting();//兼容无参数
        }
        mHPDriveCondition.LicenseNumber = truckSetting.LicenseNumber;

        // Only plate type 8 maps to 2; every other type, including the 4 from dimension-only
        // settings, maps to 1.
        mHPDriveCondition.BlueYellowPlate = (truckSetting.uiLicenseNumberType == 8) ? 2 : 1;// 车牌颜色,1为蓝牌,2为黄牌.
        mHPDriveCondition.VehicleType = (short) getDtVehicleType();
        mHPDriveCondition.WeightGrade = truckSetting.iWeight;//short  载重等级

        // getStartCalendar receives !bValidDate, so true here means today and false means the
        // vehicle's stored start date; FromTime below follows bValidMinute the same way.
        Calendar calendar = getStartCalendar(!bValidDate);
        mHPDriveCondition.Year = (short) calendar.get(Calendar.YEAR);
        mHPDriveCondition.Month = (short) (calendar.get(Calendar.MONTH) + 1);//1-12
        mHPDriveCondition.Date = (short) calendar.get(Calendar.DAY_OF_MONTH);//1-31
        // 年份不超过2000时按2001处理
        if (mHPDriveCondition.Year <= 2000)
        {
            // A year of 2000 or earlier is raised to 2001, so the day key and weekday below are
            // computed from that year.
            mHPDriveCondition.Year = 2001;
        }
        mHPDriveCondition.FromTime = (short) getStartMinute(!bValidMinute);//以分钟为单位
        mHPDriveCondition.TimeSpan = 0;
        mHPDriveCondition.DateSpan = 0;

        // The calendar is reset to the possibly raised date so the weekday matches the Year sent;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 and indexes WeekMapped directly.
        calendar.set(mHPDriveCondition.Year, mHPDriveCondition.Month - 1, mHPDriveCondition.Date);
        int tWeek = calendar.get(Calendar.DAY_OF_WEEK);
        mHPDriveCondition.Week = HyDefineD.ConstR.WeekMapped[tWeek];
        // Day key in yyyymmdd form, e.g. month 3 and day 9 add 309 to Year * 10000.
        int mday = mHPDriveCondition.Year * 10000 + mHPDriveCondition.Month * 100 + mHPDriveCondition.Date;
        int mholidayType = com.belbetra.nv.hy.utils.holiday.HolidayHelper.getInstance().getDayType(mday);
        // Day type 1 sets IsHoliday and 2 sets IsWorkday; any other value leaves both at 0.
        mHPDriveCondition.IsHoliday = (short) (mholidayType == 1//休息日
                ? 1 : 0);
        mHPDriveCondition.IsWorkday = (short) (mholidayType == 2//工作日
                ? 1 : 0);
        return mHPDriveCondition;
    }
}
