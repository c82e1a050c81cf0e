/*
 * Turns platform location fixes and externally supplied positions into the navigation engine's
 * locator input. It also serves the resulting position, speed, satellite and district data to the
 * rest of the app. start registers a CldLocationChangeListener whose constructor builds the shared
 * static locData, locGpsSatellite, locAPI and sysEnv, and each setLocation overload returns early
 * until that has happened. Fixes go through fillGpsData, which converts degrees to integer units
 * of 3,600,000 per degree, then through pushGpsData, which queues the record with locAPI; a
 * map-update callback and listener notification follow. A setLocation call with a LatLng opens a
 * window of customLocationTimeout milliseconds during which platform callbacks are ignored, and
 * district ids are resolved from the current position, cached in districtId and persisted through
 * CldSetting.
 */
package com.belbetra.nv.location;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.geo.CldGeoUtil;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldSpeedStatistics;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLong64Result;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;
import hmi.packages.HPLocAPI.HPLocData;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;
import hmi.packages.HPLocAPI.HPLocGpsSatelliteItem;
import hmi.packages.HPLocAPI.HPLocUploadPosition;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * All members are static, so every caller shares one position, one speed history and one locator
 * record.
 */
public class CldLocator{
    
    /**
     * Receives onLocChange after each position the class applies, and the district changes posted
     * through postLocDistrictChange; null disables both.
     */
    private static ILocatorListener locatorListener = null;
    
    
    
    public static void setLocatorListener(ILocatorListener listener){
        locatorListener = listener;
    }
    
    public static ILocatorListener getLocatorListener(){
        return locatorListener;
    }

    public static void postLocDistrictChange(int district, String districtName){
        // Reads the field once so the null check and the call use the same listener even if
        // setLocatorListener runs in between.
        ILocatorListener listener = locatorListener;
        if (listener != null){
            listener.onLocDistrictChange(district, districtName);
        }
    }

    /**
     * Told through onLocationReady after each fix handled by the non-network branch of
     * onLocationChange; custom setLocation calls don't notify it.
     */
    private static ILocationListener locationListener = null;
    
    public static void setLocationListener(ILocationListener listener){
        locationListener = listener;
    }
    
    public static ILocationListener getLocationListener(){
        return locationListener;
    }
    
    /**
     * Time of the latest setLocation(LatLng, ...) or refreshUseCustomLocTime call;
     * isUseCustomLocation compares the current time against it.
     */
    private static long lastCustomLocTime=0;
    /**
     * Length in milliseconds of the window after lastCustomLocTime in which platform fixes and
     * satellite updates are dropped; 10000 by default and changed by setCustomLocation.
     */
    private static long customLocationTimeout=10000;
    /**
     * Updated by setLocationPosition for every applied position from any source, so
     * setLocation(LatLng, ...) measures its time span from the latest of them.
     */
    private static long lastSetLocationTime=0;
    /**
     * Speed fed to the locator for custom positions, in CldGeoUtil.getDistance units per second as
     * computed in setLocation; raised to at least 3 before use.
     */
    private static long lastLightSpeed=0;
    /**
     * Bearing of the previous custom position in degrees, truncated to a long; the base for turn
     * smoothing in setLocation.
     */
    private static long lastBearing=0;

    /**
     * False while the locator is in the drift mode set by setLocation with hasDrift, and the first
     * platform fix afterwards switches it back. It also decides whether fillGpsData writes its log
     * line.
     */
    private static boolean useNormalLocate = true;
    /**
     * Last network (locType 2) fix in 3,600,000-per-degree units; getGPSOrNetPosition returns it
     * when a location is valid but GPS is not.
     */
    private static HPDefine.HPWPoint nlpPosition = new HPDefine.HPWPoint();

    /**
     * The single locator record reused for every fix: fillGpsData overwrites its GPS fields and
     * pushGpsData queues it. It is null until a CldLocationChangeListener is constructed.
     */
    private static HPLocAPI.HPLocData locData = null;
    private static HPLocAPI.HPLocGpsMsgParams locMsgParams = null;
    /**
     * Satellite snapshot filled by inflateGpsSatellite and queued together with locData.
     */
    private static HPLocAPI.HPLocGpsSatellite locGpsSatellite = null;
    
    /**
     * locAPI and sysEnv are taken from CldNvBaseEnv in the listener constructor; residentailLocate
     * returns -3 while locAPI is still null.
     */
    private static HPLocAPI locAPI = null; 
    private static HPSysEnv sysEnv = null; 
    /**
     * Layer id sent as the altitude (Z) of custom LatLng positions; set through setFloorId.
     */
    private static int floorId = 0; 
    /**
     * Set by the first valid GPS fix, or by a network fix while a route is planned. Together with
     * forbidNLPAfterGpsValid it stops further network fixes.
     */
    private static boolean hasLocatedOnce = false; 
    private static boolean forbidNLPAfterGpsValid = false; //GPS有效后，是否禁用WIFI定位
    
    /**
     * Takes effect on the next network fix: once hasLocatedOnce is set, true makes
     * onLocationChange drop network fixes.
     */
    public static void setForbidNLPAfterGpsValid(boolean isForbidNLPAfterGpsValid){
        forbidNLPAfterGpsValid = isForbidNLPAfterGpsValid;
    }

    public static void setLoadPassengers(boolean isLoadPassengers){
    }
    
    private static void setLocatingMode(boolean fromCustom){
    }
    
    /**
     * When true, onLocationChange and onSatelliteStatusChange return at once.
     */
    private static boolean gpsIdle = false;
    private static ISatelliteStatusChangeListener satelliteStatusListener = null;
    /**
     * Empty until getGpsLogFileName builds a name; after that the same file is reused for the rest
     * of the process.
     */
    private static String logFilePath = "";
    
    public static void setGpsIdle(boolean isGpsIdle){
        gpsIdle = isGpsIdle;
    }
    
    public static boolean isGpsIdle(){
        return gpsIdle;
    }
    
    /**
     * Builds the name once from the local time of the first call, in the pattern
     * custom_loc_YYYYMMDDhhmmss.log under CldNvBaseEnv.getAppLogFilePath(). Calendar months are
     * 0-based, hence the +1.
     */
    protected static String getGpsLogFileName(){
        if (TextUtils.isEmpty(logFilePath)){
            Calendar c = new GregorianCalendar();
            String fileName = String.format("custom_loc_%04d%02d%02d%02d%02d%02d.log",
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH)+1, 
                    c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND));
            logFilePath = CldNvBaseEnv.getAppLogFilePath() + "/" + fileName;
        }
        return logFilePath;
    }
    
    /**
     * Writes only when CldLocationManager reports GPS logging enabled, appending through
     * CldLog.logToFile to the file chosen by getGpsLogFileName.
     */
    protected static void writeGpsLog(String logContent){
        if (!CldLocationManager.isGpsLogEnable()){
            return;
        }
        String logPath = getGpsLogFileName();
        if (TextUtils.isEmpty(logPath)){
            return;
        }
        CldLog.logToFile(logPath, logContent);
    }
    
    /**
     * Precondition: the locator's SatelliteNum must already be set for this fix, by
     * inflateGpsSatellite or by setLocation writing 6, because it decides the validity status.
     * validSatelliteNum goes into blGPRMC; callers pass 1 for a usable fix and 0 when GPS is
     * invalid.
     */
    protected static void pushGpsData(int validSatelliteNum, HPLocAPI.HPLocData loc, HPLocGpsSatellite satObj){
        loc.blGPRMC = validSatelliteNum;
        int validStatus = 1; 
        if(locData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum < 3){
            validStatus = 9; //3颗以下设为无效定位
        }
        locData.getMsgParams().getGpsMsgParam().getLocator().ValidateDataStatus = validStatus;
        // iValidSatellites takes the in-view count from the satellite snapshot, which can differ
        // from the 0 or 1 put in blGPRMC.
        loc.iValidSatellites = satObj.iSatellitesInView;
        // Nothing else in this class hands GPS fixes to the engine queue.
        locAPI.addDataToQueue(loc, satObj);
    }
    
    /**
     * Writes one fix into the locator record in the engine's integer formats. Degrees become
     * thousandths of an arc-second (×3,600,000), so 22.5° becomes 81,000,000. Speed in m/s becomes
     * knots ×3600: 10 m/s gives 10×3.6×3600/1.852 ≈ 69,978, which getGpsPosInfo turns back into
     * about 36 km/h. The Origin fields get the same raw values as X, Y and Z.
     */
    protected static void fillGpsData(double latitude, double longitude, int accuracy, double altitude, float bearing,
            long time, float speed, HPLocAPI.HPLocData loc){
        HPLocGpsData gpsData = locData.getMsgParams().getGpsMsgParam().getLocator();
        int x = (int)(longitude * 3600.0 * 1000.0); // 经度转为毫角秒
        int y = (int)(latitude * 3600.0 * 1000.0); // 纬度转为毫角秒
        // The altitude argument becomes Z; the custom setLocation passes floorId here.
        int z = (int)altitude;
        // GPS time as an HHMMSS integer from toHhmmssInt; the record's local date-time gets the
        // full timestamp below.
        int gpsTime = toHhmmssInt(time);
        
        gpsData.X = x; 
        gpsData.Y = y; 
        gpsData.Z = z;
        gpsData.OriginX = x;
        gpsData.OriginY = y;
        gpsData.OriginZ = z;
        gpsData.GPSTime = gpsTime;
        
        // Bearing is truncated to whole degrees.
        gpsData.GPSCourse = (short)bearing; 
        gpsData.GPSSpeed = (int)(float)(speed * 3.6 * 3600.0 / 1.852); 
        // Zeroing the drive and gyro speeds leaves the GPS speed as the only speed value set.
        gpsData.DriveSpeed = 0;
        gpsData.GyroSpeed = 0;
        fillSysTime(time, loc.getLocalDateTime());
        // The detailed log line is written only in drift (custom) mode.
        if (!useNormalLocate){
            writeGpsLog("gpsData[x:" + x + ",y:" + y + ",z:" + z 
                    + ",OriginX:" + gpsData.OriginX 
                    + ",OriginY:" + gpsData.OriginY
                    + ",OriginZ:" + gpsData.OriginZ 
                    + ",GPSTime:" + gpsData.GPSTime 
                    + ",GPSCourse:" + gpsData.GPSCourse 
                    + ",GPSSpeed:" + gpsData.GPSSpeed
                    + ",DriveSpeed:" + gpsData.DriveSpeed 
                    + ",GyroSpeed:" + gpsData.GyroSpeed
                    + "]");
        }
    }
    
    /**
     * Packs hour, minute and second into one integer: 14:05:09 gives 14×10000 + 5×100 + 9 =
     * 140509.
     */
    protected static int toHhmmssInt(long time){
        HPSysTime sysTime = new HPSysTime();
        fillSysTime(time, sysTime);
        return sysTime.Hour * 10000 + sysTime.Minute * 100 + sysTime.Second;
    }
    
    /**
     * A time of 0 or less leaves the Calendar at the current moment; otherwise time is epoch
     * milliseconds, read in the device time zone. Month is shifted to 1–12.
     */
    protected static void fillSysTime(long time, HPSysTime sysTime){
        Calendar calendar = Calendar.getInstance();
        if (time > 0){
            calendar.setTimeInMillis(time);
        }
        sysTime.Year = calendar.get(Calendar.YEAR);
        sysTime.Month = calendar.get(Calendar.MONTH) + 1;
        sysTime.Day = calendar.get(Calendar.DAY_OF_MONTH);
        sysTime.Hour = calendar.get(Calendar.HOUR_OF_DAY);
        sysTime.Minute = calendar.get(Calendar.MINUTE);
        sysTime.Second = calendar.get(Calendar.SECOND);
        sysTime.Milliseconds = calendar.get(Calendar.MILLISECOND);
    }
    
    /**
     * Receives the platform callbacks. Its constructor builds the shared static record objects and
     * sets up the engine's raw GPS position, so constructing a second instance replaces the
     * objects held in the static fields.
     */
    public static class CldLocationChangeListener implements ICldLocationChangeListener{
        
        public CldLocationChangeListener(){
            locData = new HPLocAPI.HPLocData();
            locMsgParams = new HPLocAPI.HPLocGpsMsgParams();
            locData.getMsgParams().setLocSignal(locMsgParams);
            
            locGpsSatellite = new HPLocAPI.HPLocGpsSatellite();

            locData.getMsgParams().setMsgQueueType(0);
            sysEnv = CldNvBaseEnv.getHpSysEnv();
            locAPI = sysEnv.getLocAPI();
            locAPI.initGpsRawPosition(locData.getMsgParams().getGpsMsgParam().getLocator());
        }
        
        @Override
        public void onOutputNmeaData(long ts, String nmea) {
        }
        
        @Override
        public void onLocationChange(int locType, double latitude, double longitude, int accuracy, double altitude, float bearing,
                long time, float speed){
            // Custom positions take priority: inside the custom window the platform fix is dropped
            // entirely, including any network data.
            if (isUseCustomLocation()){
                return;
            }

            if (isGpsIdle()){
                return;
            }

            
            // The first platform fix after drift mode restores the normal locator settings, the
            // same ones setLocation applies when hasDrift is false.
            if (!useNormalLocate){
                locAPI.setFirstDirctLocator(0); //切换为正常定位
                locAPI.singleLocateSwitch((short) 0);
                locAPI.setGRPDistance((short) 75, (short) 50);
                CldGuide.refreshLocatorMode();
                useNormalLocate = true;
                setLocatingMode(false);
                writeGpsLog("setFirstDirctLocator 0");
            }
            
            try{
    
                // Fixes are dropped while the core isn't ready, while the GPS emulator is on, or
                // while a route is being planned or replanned after yawing.
                if (!CldEngine.getInstance().isCoreInitOK()){
                    //内核初始化未完成
                    return;
                }
                if (CldGpsEmulator.isGpsEmu()){
                    return;
                }
                if (CldRoute.isPlanningRoute()){
                    return;
                }
                if (CldRoute.isYawingReplanningRoute()){
                    return;
                }
                // Runs before the source split, so both network and GPS fixes can trigger a
                // throttled district lookup. The lookup uses the position stored so far, not this
                // fix.
                CldLocator.recordLoc4RegionMsg();
                
                if (sysEnv == null) {
                    return;
                }
                
                HPCommonAPI commonAPI = sysEnv.getCommonAPI();
    
                // Type 2 is handled as a network fix: it moves the map directly and is not queued
                // to the locator.
                if (locType == 2){
                    boolean needSetNLP = (!forbidNLPAfterGpsValid || !hasLocatedOnce);
                    if (!needSetNLP){
                        //如果指定了 定位有效后取消网络定位 则在GPS有效后不在执行网络定位
                        return;
                    }
                    HPWPoint pos = new HPWPoint();
                    // Same 3,600,000-per-degree units as fillGpsData, so 113.9° becomes
                    // 410,040,000.
                    pos.x = (long) (longitude * 3.6E06);
                    pos.y = (long) (latitude * 3.6E06);
                    nlpPosition.x = pos.x;
                    nlpPosition.y = pos.y;
                    int svrSwitch = CldKConfigAPI.getInstance().getSvrSwitch(1021);  // 开关未开启时不上传轨迹点
                    if(locAPI != null && 1 == svrSwitch){
                        HPLocUploadPosition upLoadPosition = locAPI.new HPLocUploadPosition();
                        upLoadPosition.lX = (int) pos.x;
                        upLoadPosition.lY = (int) pos.y;
                        upLoadPosition.lZ = 0; 
                        upLoadPosition.lSpeed = 0; 
                        // Server UTC is in seconds; multiplying by 1000 gives the milliseconds
                        // fillSysTime expects, and commonAPI then turns that date back into a
                        // timestamp.
                        long utc = CldKclanEnv.getInstanc().getSvrUTC();
                        utc = 1000 * utc;
                        HPSysTime hpsystem = new HPSysTime();
                        fillSysTime(utc, hpsystem);
                        HPLong64Result longOBJ = new HPLong64Result();
                        commonAPI.dateTimeToUTCTimesStamp(hpsystem, longOBJ);
                        upLoadPosition.lTime = longOBJ.getData(); 
                        // Looks for the nearest road within a radius of 100; 0 is sent when none
                        // is found.
                        HPRoutePlanAPI.HPRoadUID roaduid = CldRoute.getNearestRoadUIDByPoint(pos,100);
                        upLoadPosition.lRoadUID = (roaduid != null) ? roaduid.UID  : 0; 
                        int retValue = locAPI.addUpLoadPosition(upLoadPosition);
                        CldLog.i("addUpLoadPosition retValue:" + retValue);
                    }
                    
                    // Without a planned route the network fix moves the map and the current
                    // position; with a planned route it only marks hasLocatedOnce.
                    if (!CldRoute.isPlannedRoute()){
                        // enableAGps(false) makes the next network fix be skipped once and re-arms
                        // the flag, so the fixes after it are used.
                        if (!aGpsEnabled){
                            aGpsEnabled = true;
                            return; 
                        }
                        
                        // A coordinate type of 0 from CldCoordUtil ends handling before the map is
                        // moved.
                        int coordType = CldCoordUtil.getCoordType(pos.y, pos.x);
                        if(coordType == 0) {
                            return ;
                        }
                        HPMapView mapView = sysEnv.getMapView();
                        if (mapView == null){
                            return;
                        }
                        int speed1 = 0;
                        
                        mapView.setCenter(speed1, pos);
                        setLocationPosition(pos);
                        
                        isLocationSuccess = true;
                        if (CldLocationManager.isGpsLogEnable()){
                            CldLocationManager.log("[use nlp] x:" + pos.x + ", y: " + pos.y + "\r\n", true);
                        }
                        CldMapUpdater.postLocUpdateCallBack();
                        if (locatorListener != null){
                            locatorListener.onLocChange(accuracy, time, speed);
                        }
                    }else{
                        hasLocatedOnce = true;
                    }
                }else{
                    // In the GPS branch, 0 marks the fix invalid through pushGpsData's blGPRMC and
                    // 1 marks it valid.
                    int validSatelliteNum;
                    boolean gpsValid = CldLocationManager.getInstance().isGpsValid();
                    
                    if (!gpsValid){
                        // With no usable fix the satellite count becomes 0; the null arrays are
                        // never read because the loop runs zero times. The 0 count also makes
                        // pushGpsData set status 9.
                        this.inflateGpsSatellite(0, null, null, null, null, locGpsSatellite);
                        validSatelliteNum = 0;
                    }else{
                        HPWPoint pos = new HPWPoint();
                        // X and Y here are what the record holds from the previous fill and
                        // conversion; this fix is written later, in fillGpsData.
                        pos.x = locData.getMsgParams().getGpsMsgParam().getLocator().X;
                        pos.y = locData.getMsgParams().getGpsMsgParam().getLocator().Y;
                        setLocationPosition(pos);
                        if (!hasLocatedOnce){
                            hasLocatedOnce = true;
                        }
                        isLocationSuccess = true;
                        
                        if (speed < 3){    //速度过小时按位移判断
                            // CldLocator.latitude and longitude still hold the previous valid fix
                            // at this point. A reported 1 m/s with a move of 8 m since that fix
                            // makes speed 3, while a 5 m move leaves it at 1.
                            int x = (int)(CldLocator.longitude * 3.6E06); 
                            int y = (int)(CldLocator.latitude * 3.6E06);
                            double lengthByMeter = sysEnv.getMathAPI().getLengthByMeterEx(x,  y, 
                                    (int)(longitude * 3.6E06), (int)(latitude * 3.6E06));
                            if (lengthByMeter > 6)  speed = 3;
                        }
                        
                        // Because of the post-increment, the check first passes on the 32nd valid
                        // fix and then on every 32nd fix after each reset.
                        if (utcCounter++ > 30){
                            long utc = time;
                            // Values above 4,000,000,000 are taken as milliseconds and divided
                            // down, so 5,000,000,000 becomes 5,000,000; smaller values are passed
                            // on as seconds.
                            if (time > 4000000000L){
                                utc = time / 1000;
                            }
                            // 对外以秒数为单位
                            CldKclanEnv.getInstanc().setCurUTC(utc);
                            utcCounter = 0;
                        }
                        
                        // These are stored only after the displacement check above, which needs
                        // the previous values.
                        CldLocator.latitude = latitude;
                        CldLocator.longitude = longitude;
                        CldLocator.bearing = bearing;
                        
                        // m/s to km/h.
                        double speedKm = speed * 3.6; 

                        // 平均速度
                        if (speedCount < GPS_SPEED_COUNT){
                            speedSum += speedKm;
                            speedCount++;
                        }else{
                            speedSum += (speedKm - gpsAvgSpeed);
                        }
                        gpsAvgSpeed = speedSum / speedCount;
                        
                        CldSpeedStatistics.getInstance().setAvgSpeed((float)gpsAvgSpeed); 
                        
                        // Keeps the peak: the stored maximum is replaced only when this speed
                        // exceeds it by more than 0.0001 km/h.
                        float validSpeed = CldSpeedStatistics.getInstance().getMaxSpeed();
                        if (speedKm - validSpeed > 0.0001){
                            validSpeed = (float)speedKm;
                        }
                        CldSpeedStatistics.getInstance().setMaxSpeed(validSpeed);
                        validSatelliteNum = 1;
                    }
                    
                    fillGpsData(latitude, longitude, accuracy, altitude, bearing, time, speed, locData);
                    commonAPI.convertWGS84Coords(locData.getMsgParams().getGpsMsgParam().getLocator()); 
                    pushGpsData(validSatelliteNum, locData, locGpsSatellite);
                    
                    // Bit 4 of hasBeenDrawed gates the map-update callback, so no callback is
                    // posted until that bit is set.
                    if ((CldEngine.getInstance().hasBeenDrawed & 4) > 0){
                        CldMapUpdater.postLocUpdateCallBack();
                    }
                    
                    // Listeners get 15 as the accuracy for a valid GPS fix and -1 otherwise, never
                    // the platform's own accuracy value.
                    if (locatorListener != null){
                        if (gpsValid){
                            locatorListener.onLocChange(15, time, speed);
                        }else{
                            locatorListener.onLocChange(-1, time, speed);
                        }
                    }
                    
                    if (locationListener != null) {
                        locationListener.onLocationReady();
                    }
                }
            }catch (Exception e){
                // An exception is printed and the rest of this fix is dropped; nothing is rethrown
                // to the location manager.
                e.printStackTrace();
            }
        }
        
        @Override
        public void onSatelliteStatusChange(int satNum, int[] svids, float[] snrs,
                float[] elevations, float[] azimuths) {
            if (isUseCustomLocation()){
                return;
            }
            
            if (isGpsIdle()){
                return;
            }
           
            // This also writes the clamped count into the locator record, so the next pushGpsData
            // uses it for the validity status.
            inflateGpsSatellite(satNum, svids, snrs, elevations, azimuths, locGpsSatellite);
            if (satelliteStatusListener != null){
                satelliteStatusListener.onSatelliteStatusChangeListener(locGpsSatellite);
            }
        }
        
        /**
         * Clamps the count to 0–12 and copies that many satellites, replacing negative ids, SNRs,
         * elevations and azimuths with 0. Each array, and satObj's items, must hold at least the
         * clamped count. Entries beyond the count keep their old values; only iSatellitesInView
         * tells how many are current.
         */
        protected void inflateGpsSatellite(int satNum, int[] svids, float[] snrs,
                float[] elevations, float[] azimuths,
                HPLocGpsSatellite satObj){
            if (satNum < 0){
                satNum = 0;
            }
            if (satNum >= 12){
                satNum = 12;
            }
            locData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = satNum;
            
            satObj.iSatellitesInView = (short)satNum;
            HPLocGpsSatelliteItem[] items = satObj.getItems();
            for (int i = 0; i < satNum; i++){
                items[i].ucSatelliteID = (byte)(svids[i] < 0 ? 0 : svids[i]);
                items[i].iNSRate = (short)(snrs[i] < 0 ? 0 : snrs[i]);
                items[i].iAngleOfElevation = (short)(elevations[i] < 0 ? 0 : elevations[i]);
                items[i].iAzimuth = (short)(azimuths[i] < 0 ? 0 : azimuths[i]);
            }
        }
        
    }
    
    
    /**
     * Set true when a network or valid GPS position is applied; nothing in this class sets it back
     * to false.
     */
    public static boolean isLocationSuccess=false;
    
    public static boolean ismNeedCheckGpsSwitch() {
        return mNeedCheckGpsSwitch;
    }

    /**
     * Only stored and returned here; enableCheckGpsSwitch changes it.
     */
    private static boolean mNeedCheckGpsSwitch = true;
    
    /**
     * Read by the network branch of onLocationChange: false skips one network fix, after which the
     * flag becomes true again.
     */
    private static boolean aGpsEnabled = true;

    public static void enableAGps(boolean enable){
        aGpsEnabled = enable;
    }

    public static void enableCheckGpsSwitch(boolean enable){
        mNeedCheckGpsSwitch = enable;
    }

    private static boolean clickGpsTips = false;
    
    // 当前位置
    private static double latitude = 0;
    /**
     * Last valid GPS fix in WGS84 degrees, written together with latitude and bearing.
     * getLocationPos and getLocationPosition fall back to these values, and the displacement check
     * compares against them.
     */
    private static double longitude = 0;
    private static double bearing = 0;
    
    // 配置文件中的城市区域
    public static boolean firstGetDistrictIDSucess = true; //是否是第一次获取District了
    /**
     * Fallback district id until start loads the persisted one; successful lookups replace it.
     */
    private static int districtId = 440300;//回退临时设置
    /**
     * Position of the last successful async district lookup; used to skip lookups after short
     * moves.
     */
    private static HPDefine.HPWPoint lastRegionPos = new HPDefine.HPWPoint();
    private static long lastRegionMsgTime = 0;
    
    // 当前位置
    private static HPWPoint locationPosition = new HPWPoint();
    /**
     * Cached engine position that getCurrentPosition returns while a route is being planned.
     */
    private static HPLocCurrentPosition currentPosition = new HPLocCurrentPosition();
    
    // GPS信息
    private static double gpsAvgSpeed = 0;
    /**
     * speedSum and speedCount back gpsAvgSpeed; speedCount stops growing at GPS_SPEED_COUNT.
     */
    private static double speedSum = 0;
    private static int speedCount = 0;
    private static final int GPS_SPEED_COUNT = 10;
    
    // UTC同步计数
    private static int utcCounter = 0;

    /**
     * Previous position passed to a setLocation overload, in 3,600,000-per-degree units; 0 before
     * the first one.
     */
    private static HPDefine.HPWPoint lastPos = new HPDefine.HPWPoint();
    /**
     * Scratch point for the distance calculation in setLocation; it copies lastPos after each
     * update.
     */
    private static HPDefine.HPWPoint lastPosCopy = new HPDefine.HPWPoint();
    private static boolean nearDestLight = false;  //是否接近终点
    /**
     * Truncated bearing of the previous setLocation(x, y, ...) call; -1 before the first call.
     */
    private static int lastGpsAngle = -1;
    
    public static boolean isNearDestLight() {
        return nearDestLight;
    }
    
    /**
     * The stored id becomes the Z field of later custom LatLng positions; nothing is pushed
     * immediately.
     */
    public static void setFloorId(int layerId){
        if (layerId != floorId){
            floorId = layerId;
        }
    }
    
    /**
     * latlng holds coordinates already in 3,600,000-per-degree units, not degrees: they are cast
     * to long for lastPos and divided by 3.6E06 before fillGpsData. Zero in either field, or no
     * record yet, returns without effect, though nearDestLight has already been updated. A
     * negative angle means the bearing is derived from movement.
     */
    public static void setLocation(final LatLng latlng, boolean isNearDestLightId, boolean hasDrift, int angle){
        nearDestLight = isNearDestLightId;
        writeGpsLog("setLocation isNearDestLightId:" + isNearDestLightId);
        if (latlng == null){
            return;
        }
        if ((latlng.latitude == 0) || (latlng.longitude == 0)){
            return;
        }
        if ((locData == null) || (locGpsSatellite == null)){
            return;
        }
        // The locator mode calls run on every drift call; only the flag change, setLocatingMode
        // and the log line are limited to the switch itself.
        if (hasDrift){
            //飞线
            locAPI.setFirstDirctLocator(2);//设置为飞线定位
            locAPI.setGRPDistance((short) 10, (short) 10);
            locAPI.singleLocateSwitch((short) 1);
            if (useNormalLocate){
                useNormalLocate = false;
                setLocatingMode(true);
                writeGpsLog("setFirstDirctLocator 2");
            }
        }else if (!useNormalLocate){
            useNormalLocate = true;
            locAPI.setFirstDirctLocator(0);
            locAPI.setGRPDistance((short) 75, (short) 50);
            locAPI.singleLocateSwitch((short) 0);
            setLocatingMode(false);
            writeGpsLog("setFirstDirctLocator 0");
        }
        // Refreshed on every call, whichever branch ran.
        CldGuide.refreshLocatorMode();
        double distance = 0;
        // A speed is measured only when a previous point exists both in lastPos and in
        // setLocationPosition's timestamp. For example, 50 units in 5000 ms gives 50/5000×1000 =
        // 10 per second.
        if (lastSetLocationTime > 0 && lastPos.x > 0 && lastPos.y > 0){
            long timeSpan = (System.currentTimeMillis() - lastSetLocationTime);
            lastPosCopy.x = (long)latlng.longitude;
            lastPosCopy.y = (long)latlng.latitude;
            if (timeSpan > 0){
                distance = CldGeoUtil.getDistance(lastPos, lastPosCopy);
                long ls = (long)(distance / timeSpan * 1000);
                // ls is a long, so values up to 16 pass; a faster value keeps the previous
                // lastLightSpeed.
                if (ls <= 16.7){   //速度限制在60km/h
                    lastLightSpeed = ls;        
                }
            }
        }
        // Starts the custom window: platform fixes are ignored for customLocationTimeout ms from
        // now.
        lastCustomLocTime = System.currentTimeMillis();
        double bearingTemp = 0;
        double newBearing;
        // The bearing is measured clockwise from north. acos of dy over the length gives 0–180,
        // and a westward dx mirrors it: dx=100, dy=100 gives 45, while dx=-100, dy=0 gives 270.
        if (angle < 0){
            long x = (long)latlng.longitude - lastPos.x;
            long y = (long)latlng.latitude - lastPos.y;
            if (distance != 0){
                if (x == 0 && y == 0){
                    newBearing = lastBearing;
                }else{
                    bearingTemp = Math.acos(y / Math.sqrt(x * x + y * y));
                    bearingTemp = Math.toDegrees(bearingTemp);
                    if(x < 0){
                        bearingTemp = 360 - bearingTemp;
                    }
                    boolean toLeft = false;
                    if (bearingTemp > lastBearing){
                        toLeft = true;
                    }
                    // A change sharper than 70 degrees is halved toward the previous bearing,
                    // taking wrap-around into account. Last 0 and new 90 gives 45; last 350 and
                    // new 80 is a 90-degree change across north, giving 80 − 45 = 35.
                    double offectAngle = Math.abs(bearingTemp - lastBearing);
                    if (offectAngle > 180){
                        offectAngle = 360 - offectAngle;
                        toLeft =! toLeft;
                    }
                    newBearing = bearingTemp;
                    if (offectAngle > 70){
                        if (toLeft){
                            newBearing = bearingTemp - offectAngle / 2;
                        }else{
                            newBearing = bearingTemp + offectAngle / 2;
                        }
                    }
                    // Brings results such as -10 back to 350.
                    newBearing = (newBearing + 360) % 360;
                }
            }else{
                // With no measured distance (first call, zero time span or no previous point) the
                // previous bearing is kept.
                newBearing = lastBearing;
            }
            
        }else{
            bearingTemp = angle;
            newBearing = bearingTemp;
        }
        lastPos.x = (long)latlng.longitude;
        lastPos.y = (long)latlng.latitude;
        lastPosCopy.x = lastPos.x;
        lastPosCopy.y = lastPos.y;
        setLocationPosition(lastPos);
        // The floor of 3 is applied after the speed update.
        lastLightSpeed = lastLightSpeed < 3 ? 3 : lastLightSpeed;
        writeGpsLog("distance:" + distance + ",lastLightSpeed:" + lastLightSpeed + ",lastBearing:" + lastBearing + ",bearingTemp:" + bearingTemp + ",location:[" + (long)latlng.longitude + "," + (long)latlng.latitude + "],time:" + System.currentTimeMillis() / 1000);
        // Six satellites makes pushGpsData mark the record valid.
        locData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = 6;
        // Passes accuracy 10 and floorId as Z; the bearing is cast to int before being passed as a
        // float.
        fillGpsData(latlng.latitude / 3.6E06, latlng.longitude / 3.6E06, 10, floorId, (int)newBearing, System.currentTimeMillis(), lastLightSpeed, locData);
        pushGpsData(1,locData, locGpsSatellite);   
        // Stored truncated, so fractional degrees are lost for the next comparison.
        lastBearing = (long)newBearing;
        if ((CldEngine.getInstance().hasBeenDrawed & 4) > 0){
            CldMapUpdater.postLocUpdateCallBack();
        }
        if (locatorListener != null){
            // Reports accuracy 15 and the time of this call.
            locatorListener.onLocChange(15, lastCustomLocTime, lastLightSpeed);
        }
        CldMapController.getInstatnce().updateMap(true);
    }

    /**
     * Feeds a position already in 3,600,000-per-degree units (x longitude, y latitude) with
     * bearing, time and speed from the caller. Unlike the LatLng form it doesn't change the
     * locator mode, open the custom window or compute a speed, and it sends altitude 0.
     */
    public static void setLocation(long x, long y, float bearing, long time, float speed){
        if ((x == 0) || (y == 0)){
            return;
        }
        if ((locData == null) || (locGpsSatellite == null)){
            return;
        }
        // Repeated calls with the same point and the same whole-degree bearing are dropped.
        if (lastPos.x == x && lastPos.y == y && lastGpsAngle == (int)bearing){
            return;
        }
        lastGpsAngle = (int)bearing;
        lastPos.x = x;
        lastPos.y = y;
        lastPosCopy.x = lastPos.x;
        lastPosCopy.y = lastPos.y;
        setLocationPosition(lastPos);
        locData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = 6;
        fillGpsData(y / 3.6E06, x / 3.6E06, 10, 0, (int)bearing, time, speed, locData);
        pushGpsData(1,locData, locGpsSatellite);   
        if ((CldEngine.getInstance().hasBeenDrawed & 4) > 0){
            CldMapUpdater.postLocUpdateCallBack();
        }
        if (locatorListener != null){
            locatorListener.onLocChange(15, time, speed);
        }
        CldMapController.getInstatnce().updateMap(true);
    }

    /**
     * Forwards with hasDrift fixed to true and angle -1, so this form always uses drift mode and
     * derives the bearing from movement; its own hasDrift argument is not read.
     */
    public static void setLocation(final LatLng latlng, boolean isNearDestLightId, boolean hasDrift){
        setLocation(latlng, isNearDestLightId, true, -1);
    }
    
    
    /**
     * Behaves like the three-argument form: drift mode, with the bearing derived from movement.
     */
    public static void setLocation(final LatLng latlng, boolean isNearDestLightId){
        setLocation(latlng, isNearDestLightId, true);
    }
    
    /**
     * True for customLocationTimeout ms after the last custom position or refreshUseCustomLocTime
     * call.
     */
    public static boolean isUseCustomLocation(){
        return (System.currentTimeMillis() - lastCustomLocTime) < customLocationTimeout;
    }
    
    //设定多少时间内使用自定义的定位
    public static void setCustomLocation(long timeout){
        customLocationTimeout = timeout;
    }
    
    /**
     * Extends the custom window without pushing a position.
     */
    public static void refreshUseCustomLocTime(){
        lastCustomLocTime = System.currentTimeMillis();
    }

    /**
     * Prefers GPS. A valid GPS returns the stored position, a valid location without GPS returns
     * the last network fix (zeros before any), and otherwise the stored position is returned,
     * which may be null.
     */
    public static HPDefine.HPWPoint getGPSOrNetPosition(){
        if (isLocationValid()){
            if (isGpsValid()){
                return getLocationPosition();
            }
            return nlpPosition;
        }
        return getLocationPosition();
    }

    public static int getNaviDistrictId(){
        // During simulation the simulator's district is used instead of the located one.
        return CldGuide.isInSimulation() ? CldSimulate.getInstance().getSimulateDistrictId() : getLocationDistrictID();
    }
    
    /**
     * When the district file exists, this looks up the district synchronously at the current
     * position with radius 200 and overwrites the cache; otherwise it returns the cached id.
     */
    public static int getLocationDistrictID(){
        if (CldMapMgrUtil.isDistrictFileExist()){
            HPPOISearchAPI poiSearchAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
            HPWPoint curPt = getLocationPosition();
            HPLongResult outID = new HPLongResult();
            poiSearchAPI.getDistrictIDByCoord(curPt, 200, outID);
            districtId =  (int)outID.getData();
        } 
        return districtId;
    }
    
    /**
     * Cached id only, with no engine call: the value comes from start, from recordLoc4RegionMsg's
     * callback or from the last getLocationDistrictID lookup.
     */
    public static int getLocationDistrictID4NoLogic(){
        return districtId;
    }
    
    /**
     * Returns {longitude, latitude, bearing} in degrees from the last valid GPS fix, or null while
     * latitude is still 0.
     */
    public static double[] getLocationPos(){
        double[] locationPoint = null;
        
        if(0 == latitude){
            return locationPoint;
        }
        
        locationPoint = new double[3];
        locationPoint[0] = longitude;  // x 坐标
        locationPoint[1] = latitude;
        locationPoint[2] = bearing;
        
        return locationPoint;
    }
    
    /**
     * Returns the shared instance that setLocationPosition updates in place, so callers see later
     * moves through it. When x is 0 it converts the last GPS degrees and replaces the instance;
     * with neither source it returns null.
     */
    public static HPWPoint getLocationPosition(){
        
        if(locationPosition.x > 0){
            return locationPosition;
        }
        
        if(latitude > 0){
            locationPosition = CldCoordUtil.wgs84ToCLD(latitude, longitude, 50);
            return locationPosition;
        }
        
        return null;
    }
    
    /**
     * Copies the values rather than keeping locPoint, and stamps lastSetLocationTime; null is
     * ignored.
     */
    public static void setLocationPosition(HPWPoint locPoint){
        if (locPoint != null){
            locationPosition.x = locPoint.x;
            locationPosition.y = locPoint.y;
            lastSetLocationTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Throttles async district lookups: none within 10 s of the last request, and within 60 s none
     * unless the position has moved at least 33000 units on an axis since the last successful
     * lookup. For example, 15 s later after a move of 20000 by 5000 the lookup is skipped, while
     * 15 s later after a 40000 move it runs.
     */
    public static void recordLoc4RegionMsg(){
        HPWPoint pos = getLocationPosition();
        if (pos == null){
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastRegionMsgTime < 10000){
            return;
        }
        boolean shortDistance = false;
        if (Math.abs(lastRegionPos.x - pos.x) < 33000 && Math.abs(lastRegionPos.y - pos.y) < 33000){
            shortDistance = true;
        }
        if (now - lastRegionMsgTime < 60000 && shortDistance){
            return;
        }
        // Stamped before the request, so a failed lookup still blocks the next one for 10 s;
        // lastRegionPos moves only on success.
        lastRegionMsgTime = now;
        CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetDistrictIDByCoord(pos, 20, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
            @Override
            public void OnGetNearestInfo(int iError, int iCount, String strInfoName, int districtID) {
                // On success the result is persisted for start to restore. A new id updates the
                // cache and notifies with false; an unchanged id notifies with true only on the
                // first success.
                if (iError >= 0) {
                    CldSetting.put("regmsg_x", pos.x);
                    CldSetting.put("regmsg_y", pos.y);
                    CldSetting.put("regmsg_id", districtID);
                    if (districtId != districtID) {
                        districtId = districtID;
                        CldEngine.notifyCityChange(false);
                    } else {
                        if (firstGetDistrictIDSucess) {
                            firstGetDistrictIDSucess = false;
                            CldEngine.notifyCityChange(true);
                        }
                    }
                    lastRegionPos.x = pos.x;
                    lastRegionPos.y = pos.y;
                }
            }
        }, 1010);
    }
    
    /**
     * Builds the table lazily on first use, or again if it is empty. The province id comes from
     * districtId only when a location is valid; otherwise, or when the id is missing from the
     * table, the string stored under 10000 is returned.
     */
    public static String getLocationProvinceShortName(){
        if(provinceShortNames == null || provinceShortNames.size() == 0){
            provinceShortNames = new HashMap<Integer, String>();
            provinceShortNames.put(10000, "\u6d5c\ufffd");
            provinceShortNames.put(20000, "\u5a32\ufffd");
            provinceShortNames.put(30000, "\u5a0c\ufffd");
            provinceShortNames.put(40000, "\u5a13\ufffd");
            provinceShortNames.put(130000, "\u9350\ufffd");
            provinceShortNames.put(140000, "\u93c5\ufffd");
            provinceShortNames.put(150000, "\u9482\ufffd");
            provinceShortNames.put(210000, "\u6748\ufffd");
            provinceShortNames.put(220000, "\u935a\ufffd");
            provinceShortNames.put(230000, "\u699b\ufffd");
            provinceShortNames.put(320000, "\u947b\ufffd");
            provinceShortNames.put(330000, "\u5a34\ufffd");
            provinceShortNames.put(340000, "\u9428\ufffd");
            provinceShortNames.put(350000, "\u95c2\ufffd");
            provinceShortNames.put(360000, "\u74a7\ufffd");
            provinceShortNames.put(370000, "\u6934\ufffd");
            provinceShortNames.put(410000, "\u749e\ufffd");
            provinceShortNames.put(420000, "\u95af\ufffd");
            provinceShortNames.put(430000, "\u5a40\ufffd");
            provinceShortNames.put(440000, "\u7eee\ufffd");
            provinceShortNames.put(450000, "\u5997\ufffd");
            provinceShortNames.put(460000, "\u941e\ufffd");
            provinceShortNames.put(510000, "\u5bb8\ufffd");
            provinceShortNames.put(520000, "\u7490\ufffd");
            provinceShortNames.put(530000, "\u6d5c\ufffd");
            provinceShortNames.put(540000, "\u9498\ufffd");
            provinceShortNames.put(610000, "\u95c4\ufffd");
            provinceShortNames.put(620000, "\u9422\ufffd");
            provinceShortNames.put(630000, "\u95c8\ufffd");
            provinceShortNames.put(640000, "\u7039\ufffd");
            provinceShortNames.put(650000, "\u93c2\ufffd");
        }
        
        int provinceId = 10000;
        if (isLocationValid()){
            provinceId = (int)CldSearchUtils.getProvinceId(CldNvBaseEnv.getHpSysEnv(), districtId);
        }
        
        String shortName = "\u6d5c\ufffd";
        if (provinceShortNames.containsKey(provinceId)){
            shortName = provinceShortNames.get(provinceId);
        }
        return shortName;
    }
    
    private static HashMap<Integer, String> provinceShortNames=null;
    

    /**
     * The listener is constructed before startLocation, so the shared record exists before any
     * callback arrives. districtId is restored from the value recordLoc4RegionMsg persisted.
     */
    public static void start(Context context){

        CldLocationManager locationManager = CldLocationManager.getInstance();
        locationManager.setLocationListener(new CldLocationChangeListener());
        locationManager.setContext(context);
        locationManager.startLocation();
        districtId = CldSetting.getInt("regmsg_id", 440300);
    }

    /**
     * Stops platform updates only; the cached position, record and listeners remain.
     */
    public static void stop(){
        
        CldLocationManager locationManager = CldLocationManager.getInstance();
        locationManager.stopLocation();
    }
    
    /**
     * Falls back to the engine's last info when the location manager says no. GPS counts as valid
     * when the second output, the slot getGpsPosInfo reads as bGPRMC, equals 1. pushGpsData sets
     * blGPRMC to 1 for valid GPS fixes and for custom fixes.
     */
    public static boolean isGpsValid() {
        boolean bRet = CldLocationManager.getInstance().isGpsValid();
        if (bRet){
            return true;
        }
        
        HPLocGpsSatellite mHPLocGpsSatellite = new HPLocGpsSatellite();
        HPLocAPI mHPLocAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPDefine.HPIntResult mHPIntResult = new HPDefine.HPIntResult();
        HPDefine.HPIntResult mHPIntResult2 = new HPDefine.HPIntResult();
        mHPLocAPI.getLastInfo(mHPIntResult, mHPIntResult2, null, mHPLocGpsSatellite, null, null);
        return mHPIntResult2.getData()==1;
        
    }

    
    /**
     * Valid when the manager reports a valid location of any kind, or when GPS passes isGpsValid.
     */
    public static boolean isLocationValid(){
        if (CldLocationManager.getInstance().isLocationValid()){
            return true;
        }
        return isGpsValid();
    }

    /**
     * Null when the engine's last info holds no valid fix.
     */
    public static GPSInfo getGpsInfo(){
        GPSInfo gpsInfo = null;
        GPSPosInfo posInfo = getGpsPosInfo();
        if (posInfo != null){
            gpsInfo = posInfo.gpsInfo;
        }
        return gpsInfo;
    }
    
    /**
     * Result of getGpsPosInfo, which fills only gpsInfo, x, y and z, the last three in the
     * locator's integer units.
     */
    public static class GPSPosInfo{
        
        public GPSInfo gpsInfo; 
        
        public int x; 
        public int y; 
        public int z; 
        public short nDirection; 
        
        /**
         * 道路ID
         */
        public long lRoadUId; 
        
        /**
         * 基站ID
         */
        public long lCellId; 
        
    }
    
    /**
     * Reads the engine's last info rather than this class's fields, and returns null unless its
     * second output is 1. Speed is converted back to km/h, so 69,978/3600×1.852 ≈ 36.0, and the
     * satellite count is capped at 12.
     */
    public static GPSPosInfo getGpsPosInfo(){
        
        HPLocAPI locapi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        GPSPosInfo posInfo = null;

        HPIntResult dataValid = new HPIntResult();
        HPIntResult bGPRMC = new HPIntResult();
        HPSysTime hpSysTime = new HPSysTime();
        HPLocGpsSatellite hpLocGpsSatellite = new HPLocGpsSatellite();
        HPLocGpsMsgParams gpsMsgParams = new HPLocGpsMsgParams();
        locapi.getLastInfo(dataValid, bGPRMC, hpSysTime, hpLocGpsSatellite, gpsMsgParams, null);
        if (bGPRMC.getData() == 1){
            posInfo = new GPSPosInfo();
            posInfo.gpsInfo = new GPSInfo();
            HPLocGpsData locator = gpsMsgParams.getLocator();
            posInfo.gpsInfo.dSpeed = (locator.GPSSpeed / 3600.0 * 1.852);
            posInfo.gpsInfo.iSatNum = locator.SatelliteNum;
            posInfo.gpsInfo.iSatNum = (posInfo.gpsInfo.iSatNum < 12 ? posInfo.gpsInfo.iSatNum : 12);
            // Under emulation the emulator's clock is used, and the average equals the current
            // speed.
            if (CldGpsEmulator.isGpsEmu()){
                posInfo.gpsInfo.time = CldGpsEmulator.getGpsTime();
                posInfo.gpsInfo.dAvgSpeed = posInfo.gpsInfo.dSpeed;
            }else{
                posInfo.gpsInfo.time = hpSysTime;
                posInfo.gpsInfo.dAvgSpeed = gpsAvgSpeed;
            }
            
            // Strength is a percentage in three bands by satellite count; in the lowest band 0
            // satellites gives 1 and 5 gives 500/6+1 = 84.
            if (posInfo.gpsInfo.iSatNum < 6){
                // 最小1%，最大84%，单调线性递增
                posInfo.gpsInfo.iSigStrn = posInfo.gpsInfo.iSatNum * 100 / 6 + 1;
            }else if (posInfo.gpsInfo.iSatNum <= 9){
                // 最小84%，最大100%，满分按信号总和240为参考
                
                HPLocGpsSatelliteItem[] items = hpLocGpsSatellite.getItems();
                // Each SNR is capped at 80 and summed. Six satellites at 30 give 180, so the
                // result is 180×16/240+84 = 96, while a sum of 240 or more gives 100. items must
                // hold at least iSatNum entries.
                int maxSingleSignalStrength = 80;
                int threshold = 240;
                int signalSum = 0;
                int signal = 0;
                for (int i = 0; i < posInfo.gpsInfo.iSatNum; i++){
                    signal = items[i].iNSRate;
                    if (signal >= maxSingleSignalStrength){
                        signal = maxSingleSignalStrength;
                    }
                    signalSum += signal;
                }
                if (signalSum >= threshold){
                    posInfo.gpsInfo.iSigStrn = 100;
                }else{
                    posInfo.gpsInfo.iSigStrn = signalSum * 16 / threshold + 84;
                }
            }else{
                // 固定100%
                posInfo.gpsInfo.iSigStrn = 100;
            }
            
            posInfo.x = locator.X;
            posInfo.y = locator.Y;
            posInfo.z = locator.Z;
            
        } 
        return posInfo;
    }

    /**
     * While no route is being planned or replanned, asks the engine and caches a non-null answer,
     * but returns the engine's value even when it is null. During planning it returns the cached
     * one, which is an empty object before any answer.
     */
    public static HPLocAPI.HPLocCurrentPosition getCurrentPosition(){
        if (!CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()){
            HPLocCurrentPosition curPos = CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition();
            if (curPos != null){
                currentPosition = curPos;
            }
            return curPos;
        }
        return currentPosition;
    }

    /**
     * Returns the map centre from CldMapApi, not the locator's position.
     */
    public static HPDefine.HPWPoint getCurrentPositionEx(){
        return CldMapApi.getNMapCenter();
    }
    
    
    /**
     * Average speed in km/h, maintained by the GPS branch of onLocationChange.
     */
    public static double getGpsAvgSpeed() {
        return gpsAvgSpeed;
    }
    
    public static boolean isClickGpsTips() {
        return clickGpsTips;
    }
    

    public static void setClickGpsTips(boolean isClickGpsTip) {
        clickGpsTips = isClickGpsTip;
    }
    
    /**
     * Copies the lists into arrays for the engine. Returns -3 before locAPI is set and -2 when the
     * not-ordered list is null or empty; an empty ordered list is passed on as null.
     */
    public static int residentailLocate(ArrayList<HPLocAPI.HPRESILocation> knowOrderXYList,ArrayList<HPLocAPI.HPRESILocation> knowNotOrderXYList,HPLocAPI.HPRESIPosition position){
        int orderListSize=0;
        int notOrderListSize=0;
        HPLocAPI.HPRESILocation[] orderLocationList = null;
        HPLocAPI.HPRESILocation[] notrderLocationList = null;
        
        if(locAPI!=null){
            if(knowOrderXYList!=null && knowOrderXYList.size()>0){
                orderLocationList = new HPLocAPI.HPRESILocation[knowOrderXYList.size()];
                orderListSize= knowOrderXYList.size();
                for(int  i=0;i<orderListSize;i++){
                    orderLocationList[i] = knowOrderXYList.get(i);
                }
            }
        
            if(knowNotOrderXYList!=null && knowNotOrderXYList.size()>0){
                notOrderListSize = knowNotOrderXYList.size();
                notrderLocationList = new HPLocAPI.HPRESILocation[knowNotOrderXYList.size()];
                for(int  i=0;i<notOrderListSize;i++){
                    notrderLocationList[i] = knowNotOrderXYList.get(i);
                }
            }
            int retCode = -2;
            if(notrderLocationList!=null) retCode=locAPI.residentailLocate(orderLocationList, notrderLocationList, position);
            return retCode ;
        }else{
            return -3 ;
        }
    }

    /**
     * Summary built by getGpsPosInfo: speeds are in km/h, iSatNum is 0–12, iSigStrn is a
     * percentage from 1 to 100, and time is the engine's or the emulator's clock.
     */
    public static class GPSInfo{

        @Override
        public String toString()
        {
            return "GPSInfo [time=" + time + ", dSpeed=" + dSpeed + ", dAvgSpeed="
                    + dAvgSpeed + ", iSatNum=" + iSatNum + ", iSigStrn=" + iSigStrn
                    + "]";
        }

        public HPDefine.HPSysTime time = null;
        public double dSpeed = 0;
        public double dAvgSpeed = 0;
        public int iSatNum = 0;
        public int iSigStrn = 0;
        
    }
    
    /**
     * The live shared record, null before the listener is constructed; each fix overwrites it.
     */
    public static HPLocData getLocData() {
        return locData;
    }

    public static HPLocGpsSatellite getLocGpsSatellite() {
        return locGpsSatellite;
    }


    /**
     * The parameter shares its name with the static locatorListener but sets
     * satelliteStatusListener, which onSatelliteStatusChange notifies after each snapshot.
     */
    public static void setSatelliteStatusChangeListener(ISatelliteStatusChangeListener locatorListener){
        satelliteStatusListener = locatorListener;
    }
    
    public static ISatelliteStatusChangeListener getStatelliteStatusChangeListener(){
        return satelliteStatusListener;
    }
    
}
