/*
 * Wraps the Android LocationManager to deliver GPS fixes, satellite tables and raw NMEA sentences
 * to one ICldLocationChangeListener, and falls back to network positioning when GPS goes quiet.
 * start() picks a provider and registers the fix listener, the NMEA and status listeners unless
 * they are suspended, and a repeating check timer. Each timer tick re-emits the last position,
 * expires stale satellite data and, after several ticks without a fix, triggers the network
 * fallback by posting messages to the handler. Satellite status is sampled briefly: every fifth
 * changed fix registers a status callback, which removes itself on its first event or after two
 * seconds and fills fixed 32-slot arrays under syncLock. The last position, accuracy and speed
 * live in static fields shared by all instances, and stop() and setUpdatePeriod() undo start() or
 * restart it.
 */
package com.belbetra.location.inner;

import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.locationex.coord.CoordinateConverter;
import com.belbetra.locationex.util.NetworkLocationUtils;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.mapapi.search.geocode.GeoCodeResult;
import com.belbetra.mapapi.search.geocode.GeoCoder;
import com.belbetra.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeOption;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class CldLocationGps {

    /**
     * Static, so every instance shares them and the static getters read them. They start at a
     * fixed default point. Latitude, longitude and speed are overwritten only by GPS fixes inside
     * the accepted range, while accuracy is overwritten by any fix.
     */
    private static double lastLatitude = 22.540884;
    private static double lastLongitude = 114.029828;
    private static float lastAccuracy = 15;
    private static float lastSpeed = 0;
    /**
     * Built without a looper argument, so messages run on the looper of the thread that constructs
     * this object. The timer thread posts codes 0, 1 and 4 here, so those LocationManager calls
     * happen on the handler's thread. Code 0 starts framework network updates, 1 re-requests them,
     * 3 is the 5-second timeout posted by requestNetworkUpdates, and 4 starts nlp.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { // 开启网络定位
                    networkRequesting = true;
                    requestNetworkUpdates();
                    break;
                }
                case 1: { //reset network location
                    CldLog.i("net work location reset!");
                    try {
                        // Unregisters the network listener before requesting again. A failure here
                        // is only logged, and the new request is still made.
                        locationManager.removeUpdates(networkListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    requestNetworkUpdates();
                    break;
                }
                case 3: { //超时提供位置
                    CldLog.i("net work location delay!");
                    if (networkListener != null) {
                        try {
                            // No network fix arrived within 5 seconds of the request, so the
                            // provider's last known location goes through the same network
                            // listener, which filters it like a live fix. A null result is ignored
                            // there, and a null networkProvider ends in the caught exception.
                            Location location = locationManager.getLastKnownLocation(networkProvider);
                            networkListener.onLocationChanged(location);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 4: { // check nlp
                    nlp.start();
                    break;
                }
            }
        }
    };
    private ICldLocationChangeListener listener = null;
    private LocationManager locationManager;
    private String provider;
    private CldNmeaListener nmeaListener;
    private CldNmeaListenerNew nmeaListenerNew;
    private CldGPSStatusListener gpsStatusListener;
    private CldGnssStatusListener gnssStatusListener;
    private CldLocationListener locationListener;
    private CldNetworkListener networkListener;
    /**
     * Also serves as the check timer's period, so timer tick counts only equal seconds at the
     * default 1000.
     */
    private int minIntervalMs = 1000;    // 最小的gps改变间隔，单位为毫秒
    /**
     * Used both as the request interval for the framework network provider and, divided by 1000,
     * as the number of timer ticks to wait before re-requesting network updates (30 by default).
     */
    private int networkIntervalMs = 30000;    // 网络位置间隔
    /**
     * The check task marks satellite data stale when no status update has arrived for longer than
     * this.
     */
    private int gpsStatusTimeoutMs = 5 * 1000;    // gps状态有效时间
    /**
     * Used both as the timer's initial delay and as how long since the last fix the check task
     * waits before pushing satellite status on its own.
     */
    private int gpsCheckDelayMs = 5 * 1000;    // 启动检测延迟时间
    private float minDistance = 0;        // 最小的gps距离改变，单位为米
    /**
     * Guards listener callbacks, gpsInfo updates and the satellite arrays, shared between the
     * timer thread and the location and status callbacks.
     */
    private String syncLock = "location_Synchronized";

    private double altitude = 0.0;
    private float bearing = 0.0f;
    /**
     * Time of the last fix. The check task advances it by 1000 on each re-emitted position, and
     * each new fix compares its time against it to set locationTimeChanged.
     */
    private long lastFixTime = 0;
    private int satelliteCount = 0;
    /**
     * Fixed capacity of the four parallel satellite arrays below, which share indices. The first
     * satelliteCount entries are the selected satellites, any further non-zero PRNs are the others
     * appended after them, and a PRN of 0 marks an empty slot.
     */
    private final int maxSatellites = 32;
    private int[] satellitePrns = null;
    private float[] satelliteSnr = null;
    private float[] satelliteElevation = null;
    private float[] satelliteAzimuth = null;
    /**
     * Set after each satellite update and cleared by the check task once gpsStatusTimeoutMs passes
     * without one. Satellite status is forwarded only while it is true.
     */
    private boolean satelliteDataValid = false;
    private boolean locationTimeChanged = false;
    private long lastLocationMillis = 0;
    private long lastGpsStatusMillis = 0;
    private long lastNmeaMillis = 0;
    /**
     * True after an in-range GPS fix. The provider being disabled, stop(), or four timer ticks
     * without a fix clear it, and while it is false the check task re-emits positions and the
     * network listener accepts fixes.
     */
    private boolean located = false;
    private boolean networkLocated = false;
    private boolean networkRequesting = false;
    private Timer checkTimer = null; //用来检查gps、定位状态
    private int checkCount = 0; //检查次数
    /**
     * Counts timer ticks while network updates are requested. A network fix resets it to 0, and
     * when it passes networkIntervalMs/1000 the request is restarted.
     */
    private int networkWaitCount = 0; //使用网络位置时候，等待次数
    private CldLocationManager.CldGPSInfo gpsInfo = new CldLocationManager.CldGPSInfo();
    private Context context = null;
    private String province = null;
    private String city = null;
    private String networkProvider = null;
    private CldLocationNlp nlp = null; //网络定位

    /**
     * Cleared by the first NMEA sentence written to the log file, whichever NMEA listener receives
     * it.
     */
    private boolean nmeaLogHeaderWritten = true; // 日志文件头部信息是否待写入
    private boolean positionUnset = true; //判断是否已经开始定位
    //首次定位位置，用于区分当前是否是固定位置
    private double firstLatitude = 0;
    /**
     * A firstLatitude above 1 tells the check task that a reference point exists. Both values are
     * taken at the first in-range fix after located was false.
     */
    private double firstLongitude = 0;
    //记录当前位置到第一次记录位置的距离
    private float driftDistance = 0; //单位米
    /**
     * Number of positions the check task has re-emitted since the reference point was set. Once it
     * reaches 3, re-emission stops unless the drift exceeds 100 metres.
     */
    private int stableCount = 0;

    /**
     * listener的常量标志
     */
    private final int nmeaFlag = 1;
    /**
     * These bit values are used in both listenerFlags and suspendedFlags. Because they are
     * private, callers of setListenerFlags pass the raw values 1 and 2. suspendedFlags starts at
     * 3, with both bits set, so start() holds both listeners back until the matching bit is
     * cleared.
     */
    private final int gpsStatusFlag = 2;
    /**
     * listener当前的使用
     */
    private int listenerFlags = 0;
    /**
     * listener当前的暂停
     */
    private int suspendedFlags = 3;
    /**
     * Serialises add/removeGpsStatusListener, which run from the fix callback, the status
     * callbacks and the delayed removal runnable.
     */
    private Object statusLock = new Object();
    private long gpsStatusAddTime = 0;
    /**
     * Listener objects are created once here and reused across start/stop cycles. On API 24 and
     * above only the GNSS status callback and OnNmeaMessageListener variants are created, and
     * below it only the legacy ones, so exactly one of each pair is non-null. nlp exists only if
     * coarse permission was already granted at construction.
     */
    public CldLocationGps(Context context, ICldLocationChangeListener listener) {
        CldLog.i("create!");
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        this.satellitePrns = new int[maxSatellites];
        this.satelliteSnr = new float[maxSatellites];
        this.satelliteElevation = new float[maxSatellites];
        this.satelliteAzimuth = new float[maxSatellites];

        this.locationListener = new CldLocationListener();
        this.networkListener = new CldNetworkListener();
        if (Build.VERSION.SDK_INT >= 24) {
            this.gnssStatusListener = new CldGnssStatusListener();
            this.nmeaListenerNew = new CldNmeaListenerNew();
        } else {
            this.gpsStatusListener = new CldGPSStatusListener();
            this.nmeaListener = new CldNmeaListener();
        }
        if (this.hasCoarsePermission()) {
            this.nlp = new CldLocationNlp(context, listener);
        }
    }

    public void start() {
        try {
            // Acts only when no provider is set. provider stays set until stop(), so repeated
            // calls do nothing. If selection yields null, provider stays null and a later start()
            // tries again.
            if (null == provider) {
                CldLog.i("startLocation! MIN_LOCAL_INTERVAL: " + minIntervalMs);
                provider = this.selectProvider();
                String checkGps = null;
                if (provider == null) {
                    CldLog.e("gps provider null!");
                } else {
                    checkGps = provider.toLowerCase();
                    CldLog.i("mLocationProvider=" + provider);
                }
                // 添加网络定位，定位不成功下再开
                if (checkGps == null || checkGps.contains("gps")) {
                    if (this.hasCoarsePermission()) {
                        if (this.nlp != null) {
                            CldLog.i("Network Location start!");
                            nlp.start();
                        } else {
                            // Without nlp, falls back to the framework network provider, then to
                            // the passive one. networkProvider stays null if neither exists, and
                            // the timer's isEmpty check then skips the network fallback.
                            networkProvider = LocationManager.NETWORK_PROVIDER;
                            LocationProvider networkPro = locationManager.getProvider(networkProvider);
                            if (networkPro == null) {
                                networkProvider = LocationManager.PASSIVE_PROVIDER;
                                networkPro = locationManager.getProvider(networkProvider);
                                if (networkPro == null) {
                                    networkProvider = null;
                                }
                            }
                            if (networkPro != null) {
                                this.networkRequesting = true;
                                this.requestNetworkUpdates();
                            }
                        }
                    } else {
                        CldLog.e("android.permission.ACCESS_COARSE_LOCATION is denied!");
                    }
                    try {
                        // Sends the extra command only when that permission is granted. provider
                        // may be null at this point, and any exception is swallowed.
                        if (CldPackage.checkPermission("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")) {
                            locationManager.sendExtraCommand(provider, "force_xtra_injection", null);
                        }
                    } catch (Exception e) {
                    }
                    // GPS updates and the optional listeners are registered only when a provider
                    // was chosen. A null provider still leaves the network fallback and the timer
                    // running.
                    if (checkGps != null) {
                        locationManager.requestLocationUpdates(provider, minIntervalMs, minDistance, locationListener);

                        // A bit set in suspendedFlags keeps that listener off here. listenerFlags
                        // records what was actually attached, so stop() and setListenerFlags know
                        // what to remove.
                        if ((suspendedFlags & nmeaFlag) == 0) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                if (nmeaListenerNew != null) {
                                    locationManager.addNmeaListener(nmeaListenerNew);
                                    listenerFlags |= nmeaFlag;
                                }
                            } else {
                                if (nmeaListener != null) {
                                    locationManager.addNmeaListener(nmeaListener);
                                    listenerFlags |= nmeaFlag;
                                }
                            }
                        }
                        if ((suspendedFlags & gpsStatusFlag) == 0
                                && (gpsStatusListener != null || gnssStatusListener != null)) {
                            if (Build.VERSION.SDK_INT < 24) {
                                locationManager.addGpsStatusListener(gpsStatusListener);
                            } else {
                                locationManager.registerGnssStatusCallback(gnssStatusListener);
                            }
                            listenerFlags |= gpsStatusFlag;
                        }
                    }
                } else {
                    // 非gps提供者，使用较长的更新间隔
                    locationManager.requestLocationUpdates(provider, 15000L, minDistance, locationListener);
                }
                // Replaces any earlier timer. With defaults the first tick runs after 5000 ms and
                // then every 1000 ms. setUpdatePeriod(2000) gives a 10000 ms delay and a 2000 ms
                // period.
                if (checkTimer != null) {
                    checkTimer.cancel();
                }
                checkTimer = new Timer("cld-gps-check-timer");
                checkTimer.schedule(createCheckTask(), gpsCheckDelayMs, minIntervalMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停了一段时间重新、再次启动，处理权限问题；如果没有权限则不启动
     */
    public void restart() {
        if (hasLocationPermission()) {
            start();
        }
    }

    /**
     * GPS listeners are torn down only if start() chose a provider. The timer, network updates
     * and nlp are stopped either way.
     */
    public void stop() {
        try {
            if (provider != null) {
                CldLog.i("stopLocation!");

                if (Build.VERSION.SDK_INT >= 24) {
                    if (nmeaListenerNew != null) {
                        locationManager.removeNmeaListener(nmeaListenerNew);
                        listenerFlags &= ~nmeaFlag;
                    }
                } else {
                    if (nmeaListener != null) {
                        locationManager.removeNmeaListener(nmeaListener);
                        listenerFlags &= ~nmeaFlag;
                    }
                }

                if (gpsStatusListener != null || gnssStatusListener != null) {
                    if (Build.VERSION.SDK_INT < 24) {
                        locationManager.removeGpsStatusListener(gpsStatusListener);
                    } else {
                        locationManager.unregisterGnssStatusCallback(gnssStatusListener);
                    }
                    listenerFlags &= ~gpsStatusFlag;
                }
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                // Clearing provider lets the next start() select a provider again. Clearing
                // located makes isLocated() report false until a new in-range fix.
                provider = null;
                located = false;
            }
            if (checkTimer != null) {
                checkTimer.cancel();
                checkTimer = null;
            }
            // Network updates are removed only if they were requested, whether they came from
            // start(), the handler or the timer fallback.
            if (networkRequesting) {
                networkRequesting = false;
                locationManager.removeUpdates(networkListener);
            }
            if (nlp != null) {
                nlp.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdatePeriod(int millis) {
        CldLog.i("setUpdatePeriod: " + millis);
        // Ignores a repeat of the current value. Values of 1000 or less are also ignored, so the
        // interval can never go below the default.
        if (minIntervalMs == millis) {
            return;
        }
        if (millis > 1000) {
            stop();
            // Caps the GPS interval at 3000 ms, and derives the check delay and status timeout as
            // five times that interval. For example, 2000 gives 2000 and 10000; 60000 gives 3000
            // and 15000, and because it exceeds 30000 it also sets the network interval to 60000.
            minIntervalMs = millis <= 3000 ? millis : 3000;
            gpsCheckDelayMs = gpsStatusTimeoutMs = minIntervalMs * 5;
            if (millis > 30 * 1000) {
                networkIntervalMs = millis;
            }
            restart();
        }
    }

    public boolean isLocated() {
        return located;
    }

    /**
     * 手机设置中gps有没有打开
     */
    public boolean isGpsEnabled() {
        boolean isGpsEnabled = false;
        try {
            if (locationManager != null) {
                // Before start() has chosen a provider this reports the GPS provider's setting,
                // and afterwards the chosen provider's. Any exception yields false.
                if (provider == null) {
                    isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } else {
                    isGpsEnabled = locationManager.isProviderEnabled(provider);
                }
            }
        } catch (Exception e) {
        }
        return isGpsEnabled;
    }

    /**
     * 是否允许了精确的(gps)位置权限
     */
    public boolean hasFinePermission() {
        return CldPackage.checkPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * 是否允许了模糊的(网络)位置权限
     */
    public boolean hasCoarsePermission() {
        return CldPackage.checkPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 是否同时允许了精确和模糊位置权限
     */
    public boolean hasLocationPermission() {
        return hasFinePermission() && hasCoarsePermission();
    }

    public CldLocationManager.CldGPSInfo getGpsInfo() {
        // Returns the live shared object, not a copy. The fix callback updates its time, speed and
        // satellite count under syncLock, and the timer zeroes them after four missed ticks.
        return gpsInfo;
    }

    private boolean isPositionChanged(Location location) {
        // Reports no change until the first in-range fix. After that it compares exact coordinates
        // with the static last position, which the caller updates only afterwards.
        if (positionUnset) {
            return false;
        } else {
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            if (lastLatitude != lat || lastLongitude != lon) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Rebuilds the satellite arrays from a legacy GpsStatus snapshot. The first pass selects
     * satellites according to whether a GSA fix has been seen. If fewer than three qualify while
     * fixes are fresh, all satellites with a signal are taken instead. The count is then trimmed,
     * and the remaining slots are filled with the other satellites. Callers hold syncLock.
     */
    private void updateGpsStatus(boolean bGsaValid, boolean bFromStatusCB) {
        if (CldLocationManager.isGpsLogEnable()) {
            CldLocationManager.log("updateGpsStatus:" + "mbGsaValid=" + bGsaValid + ", bFromStatusCB=" + bFromStatusCB + "\r\n", true);
        } else {
            CldLog.d("updateGpsStatus:" + "mbGsaValid=" + bGsaValid + ", bFromStatusCB=" + bFromStatusCB);
        }
        if (locationManager == null) {
            return;
        }
        GpsStatus gpsStatus = null;
        try {
            gpsStatus = locationManager.getGpsStatus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gpsStatus == null) {
            return;
        }

        int i = 0;
        int j = 0;
        int iTotalSatNum = 0;
        int iSatType = 0;  // 0: 无卫星, 1: GSA有效, 2: 使用定位的卫星, 3: 所有有信号的卫星

        // Starts from the reported maximum, clamped to 32. This value only serves as an upper
        // bound for the final count taken at the end.
        this.satelliteCount = gpsStatus.getMaxSatellites();
        if (CldLocationManager.isGpsLogEnable()) {
            CldLocationManager.log("updateGpsStatus:mSvCount_ori=" + this.satelliteCount + "\r\n", true);
        } else {
            CldLog.d("updateGpsStatus:mSvCount_ori=" + this.satelliteCount);
        }
        this.satelliteCount = this.satelliteCount >= maxSatellites ? maxSatellites : this.satelliteCount;

        if (this.satelliteCount > 0) {
            Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
            if (iterator != null) {
                // When a GSA fix has been seen, any satellite with a positive PRN and signal
                // qualifies. Otherwise only satellites used in the fix with a signal qualify. Both
                // loops stop once 32 slots are filled.
                if (bGsaValid) {
                    iSatType = 1;
                    while (iterator.hasNext()) {
                        iTotalSatNum++;
                        if (i >= maxSatellites) {
                            break;
                        }
                        GpsSatellite satellite = iterator.next();
                        if (satellite.getPrn() > 0 && satellite.getSnr() > 0.0f) {
                            this.satellitePrns[i] = satellite.getPrn();
                            this.satelliteSnr[i] = satellite.getSnr();
                            this.satelliteElevation[i] = satellite.getElevation();
                            this.satelliteAzimuth[i] = satellite.getAzimuth();
                            i++;
                        }
                    }
                } else {
                    iSatType = 2;
                    while (iterator.hasNext()) {
                        iTotalSatNum++;
                        if (i >= maxSatellites) {
                            break;
                        }
                        GpsSatellite satellite = iterator.next();
                        if (satellite.usedInFix() && satellite.getSnr() > 0.0f) {
                            this.satellitePrns[i] = satellite.getPrn();
                            this.satelliteSnr[i] = satellite.getSnr();
                            this.satelliteElevation[i] = satellite.getElevation();
                            this.satelliteAzimuth[i] = satellite.getAzimuth();
                            i++;
                        }
                    }
                }
            } else {
                iSatType = 0;
            }

            iterator = gpsStatus.getSatellites().iterator();
            // Fallback pass. For example, if only 2 satellites qualified, the last fix arrived 1.5
            // s ago and its time had changed, the arrays are refilled from the start with every
            // satellite whose SNR is positive.
            if (iterator != null && i < 3 && (System.currentTimeMillis() - this.lastLocationMillis) < 3000 && this.locationTimeChanged) {
                iSatType = 3;
                i = 0;
                iTotalSatNum = 0;
                while (iterator.hasNext()) {
                    iTotalSatNum++;
                    if (i >= maxSatellites) {
                        break;
                    }
                    GpsSatellite satellite = iterator.next();
                    if (satellite.getSnr() > 0.0f) {
                        this.satellitePrns[i] = satellite.getPrn();
                        this.satelliteSnr[i] = satellite.getSnr();
                        this.satelliteElevation[i] = satellite.getElevation();
                        this.satelliteAzimuth[i] = satellite.getAzimuth();
                        i++;
                    }
                }
            }
        } else {
            iSatType = 0;
        }
        // Final count is the smaller of the collected and clamped counts. For example, 7 collected
        // with a maximum of 32 gives 7.
        this.satelliteCount = i < this.satelliteCount ? i : this.satelliteCount;
        // Zeroes PRNs left over from the previous update so they cannot be mistaken for current
        // entries. SNR, elevation and azimuth in those slots are overwritten only if a satellite
        // is appended below.
        for (j = i; j < maxSatellites; j++) {
            satellitePrns[j] = 0;
        }
        // Appends the satellites not already among the first satelliteCount entries. hasSatellite
        // rejects PRNs of 0 or less, so those are never appended. The listener gets
        // satelliteCount, and the appended tail sits after it in the same arrays.
        Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
        if (iterator != null) {
            while (iterator.hasNext() && i < maxSatellites) {
                GpsSatellite satellite = iterator.next();
                if (!hasSatellite(satellite.getPrn())) {
                    satellitePrns[i] = satellite.getPrn();
                    satelliteSnr[i] = satellite.getSnr();
                    satelliteElevation[i] = satellite.getElevation();
                    satelliteAzimuth[i] = satellite.getAzimuth();
                    i++;
                }
            }
        }

        // Marks the data fresh for the check task and the fix callback. The timestamp is what the
        // gpsStatusTimeoutMs expiry is measured against.
        satelliteDataValid = true;
        lastGpsStatusMillis = System.currentTimeMillis();

        if (CldLocationManager.isGpsLogEnable()) {
            CldLocationManager.log("[onGpsStatusChanged] iTotalSatNum: " + iTotalSatNum + ", mSvCount: " + this.satelliteCount + ", iSatType: " + iSatType + "\r\n", true);
            // Keeps the check task's idle-logging check quiet while status updates keep arriving.
            lastNmeaMillis = System.currentTimeMillis();
        } else {
            CldLog.d("[onGpsStatusChanged] iTotalSatNum: " + iTotalSatNum + ", mSvCount: " + this.satelliteCount + ", iSatType: " + iSatType);
        }
    }

    /**
     * Same selection and fill as updateGpsStatus, but it reads the GnssStatus passed to the
     * callback through a CldLocationGpsStatus wrapper instead of querying LocationManager. Callers
     * hold syncLock.
     */
    private void updateGnssStatus(boolean bGsaValid, boolean bFromStatusCB, GnssStatus gnssStatus) {
        if (CldLocationManager.isGpsLogEnable()) {
            CldLocationManager.log("updateGnssStatus:" + "mbGsaValid=" + bGsaValid + ", bFromStatusCB=" + bFromStatusCB + "\r\n", true);
        } else {
            CldLog.d("updateGnssStatus:mbGsaValid=" + bGsaValid + ", bFromStatusCB=" + bFromStatusCB);
        }
        if (locationManager == null) {
            return;
        }

        int i = 0;
        int j = 0;
        int iTotalSatNum = 0;
        int iSatType = 0;  // 0: 无卫星, 1: GSA有效, 2: 使用定位的卫星, 3: 所有有信号的卫星

        CldLocationGpsStatus gpsStatusInfo = new CldLocationGpsStatus();
        gpsStatusInfo.update(gnssStatus);

        this.satelliteCount = gpsStatusInfo.getCount();
        if (CldLocationManager.isGpsLogEnable()) {
            CldLocationManager.log("updateGpsStatus:mSvCount_ori=" + this.satelliteCount + "\r\n", true);
        } else {
            CldLog.d("updateGpsStatus:mSvCount_ori=" + this.satelliteCount);
        }
        this.satelliteCount = this.satelliteCount >= maxSatellites ? maxSatellites : this.satelliteCount;

        if (this.satelliteCount > 0) {
            // Same two first-pass criteria as the legacy path: positive PRN and signal when a GSA
            // fix was seen, otherwise used-in-fix with a signal.
            Iterator<SatelliteInfo> iterator = gpsStatusInfo.getSatellites().iterator();
            if (iterator != null) {
                if (bGsaValid) {
                    iSatType = 1;
                    while (iterator.hasNext()) {
                        iTotalSatNum++;
                        if (i >= maxSatellites) {
                            break;
                        }
                        SatelliteInfo satellite = iterator.next();
                        if (satellite.getPrn() > 0 && satellite.getSnr() > 0.0f) {
                            this.satellitePrns[i] = satellite.getPrn();
                            this.satelliteSnr[i] = satellite.getSnr();
                            this.satelliteElevation[i] = satellite.getElevation();
                            this.satelliteAzimuth[i] = satellite.getAzimuth();
                            i++;
                        }
                    }
                } else {
                    iSatType = 2;
                    while (iterator.hasNext()) {
                        iTotalSatNum++;
                        if (i >= maxSatellites) {
                            break;
                        }
                        SatelliteInfo satellite = iterator.next();
                        if (satellite.isUsedInFix() && satellite.getSnr() > 0.0f) {
                            this.satellitePrns[i] = satellite.getPrn();
                            this.satelliteSnr[i] = satellite.getSnr();
                            this.satelliteElevation[i] = satellite.getElevation();
                            this.satelliteAzimuth[i] = satellite.getAzimuth();
                            i++;
                        }
                    }
                }
            } else {
                iSatType = 0;
            }

            iterator = gpsStatusInfo.getSatellites().iterator();
            // Same fallback as the legacy path: fewer than three satellites, a fix under 3 s old
            // and a changed fix time cause a refill with every satellite that has a positive SNR.
            if (iterator != null && i < 3 && (System.currentTimeMillis() - this.lastLocationMillis) < 3000 && this.locationTimeChanged) {
                iSatType = 3;
                i = 0;
                iTotalSatNum = 0;
                while (iterator.hasNext()) {
                    iTotalSatNum++;
                    if (i >= maxSatellites) {
                        break;
                    }
                    SatelliteInfo satellite = iterator.next();
                    if (satellite.getSnr() > 0.0f) {
                        this.satellitePrns[i] = satellite.getPrn();
                        this.satelliteSnr[i] = satellite.getSnr();
                        this.satelliteElevation[i] = satellite.getElevation();
                        this.satelliteAzimuth[i] = satellite.getAzimuth();
                        i++;
                    }
                }
            }
        } else {
            iSatType = 0;
        }
        this.satelliteCount = i < this.satelliteCount ? i : this.satelliteCount;
        for (j = i; j < maxSatellites; j++) {
            satellitePrns[j] = 0;
        }
        // Appends the non-selected satellites after the first satelliteCount entries until all 32
        // slots are used.
        Iterator<SatelliteInfo> iterator = gpsStatusInfo.getSatellites().iterator();
        if (iterator != null) {
            while (iterator.hasNext() && i < maxSatellites) {
                SatelliteInfo satellite = iterator.next();
                if (!hasSatellite(satellite.getPrn())) {
                    satellitePrns[i] = satellite.getPrn();
                    satelliteSnr[i] = satellite.getSnr();
                    satelliteElevation[i] = satellite.getElevation();
                    satelliteAzimuth[i] = satellite.getAzimuth();
                    i++;
                }
            }
        }

        satelliteDataValid = true;
        lastGpsStatusMillis = System.currentTimeMillis();

        if (CldLocationManager.isGpsLogEnable()) {
            CldLocationManager.log("[onGnssStatusChanged] iTotalSatNum: " + iTotalSatNum + ", mSvCount: " + this.satelliteCount + ", iSatType: " + iSatType + "\r\n", true);
            lastNmeaMillis = System.currentTimeMillis();
        } else {
            CldLog.d("[onGnssStatusChanged] iTotalSatNum: " + iTotalSatNum + ", mSvCount: " + this.satelliteCount + ", iSatType: " + iSatType);
        }
    }

    /**
     * Treats a PRN of 0 or less as already present, so the append loops skip it. Only the first
     * satelliteCount slots are searched.
     */
    private boolean hasSatellite(int satellite) {
        if (satellite <= 0)
            return true;
        for (int i = 0; i < satelliteCount; i++) {
            if (satellite == satellitePrns[i])
                return true;
        }
        return false;
    }

    /**
     * Each tick runs on the timer thread. While no fix is held, it pushes satellite status and
     * expires it when stale, then re-emits the last position. It also escalates to network
     * positioning after repeated ticks without a fix and counts ticks spent waiting on the
     * network.
     */
    protected TimerTask createCheckTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (!located) {
                    // Satellite status is pushed from here only once gpsCheckDelayMs has passed
                    // since the last fix. Until then the fix callback itself forwards it.
                    if ((System.currentTimeMillis() - lastLocationMillis) > gpsCheckDelayMs) {

                        synchronized (syncLock) {
                            // 发送搜星信息
                            if (satelliteDataValid) {
                                if (listener != null) {
                                    listener.onSatelliteStatusChange(satelliteCount, satellitePrns, satelliteSnr, satelliteElevation, satelliteAzimuth);
                                }
                            }
                            //长时间无gpsStatus更新，则不发送gps状态了，gps状态过期。
                            if (System.currentTimeMillis() - lastGpsStatusMillis > gpsStatusTimeoutMs) {
                                satelliteDataValid = false;
                                resetSatellites();
                            }
                        }
                    }
                    // 将定位点发出
                    if (CldLocationManager.isUpdatePerSec()) {
                        synchronized (syncLock) {
                            if (listener != null) {
                                // Each re-emitted position advances the fix time by exactly 1000,
                                // whatever the timer period, so listeners see times that keep
                                // increasing.
                                lastFixTime += 1000;
                                listener.onLocationChange(1, lastLatitude, lastLongitude, (int) lastAccuracy, altitude, bearing,
                                        lastFixTime, lastSpeed);
                            }
                        }
                    } else {
                        // Computes the drift from the reference point once a reference exists and
                        // the drift is still under 1 metre. After that, it is not recomputed until
                        // the periodic reset below sets it to 0.
                        if (firstLatitude > 1 && driftDistance < 1) {
                            double[] value = new double[4];
                            value[0] = firstLatitude;
                            value[1] = firstLongitude;
                            value[2] = lastLatitude;
                            value[3] = lastLongitude;
                            driftDistance = NetworkLocationUtils.calculateDistance(value);
                        }
                        // 大于100米或前几次检查时才继续发出位置
                        if ((driftDistance > 100) || (stableCount < 3)) {
                            synchronized (syncLock) {
                                if (listener != null) {
                                    stableCount++;
                                    // After 1200 emissions the reference point and drift are
                                    // cleared. The next fix taken while located is false then sets
                                    // a new reference point.
                                    if (stableCount > 1200) { //定期清理首次定位信息
                                        stableCount = 0;
                                        firstLatitude = 0;
                                        driftDistance = 0;
                                    }
                                    lastFixTime += 1000;
                                    listener.onLocationChange(1, lastLatitude, lastLongitude, (int) lastAccuracy, altitude,
                                            bearing, lastFixTime, lastSpeed);
                                }
                            }
                        }
                    }
                }
                // checkCount rises by one per tick and is reset to 0 by each in-range fix. From
                // the fifth missed tick onward, located and gpsInfo are cleared. Once checkCount
                // reaches 7 it stops increasing, and every later tick tries the network fallback.
                if (checkCount > 3) {
                    located = false;
                    gpsInfo.time = 0;
                    gpsInfo.speed = 0;
                    gpsInfo.satelliteCount = 0;
                    if (checkCount > 6) { //尝试启用网络定位
                        if (nlp != null) {
                            // Asks the handler to start nlp whenever nlp reports no valid
                            // position, so this repeats on each tick until it does.
                            if (!nlp.isValid()) {
                                handler.sendEmptyMessage(4);
                            }
                        } else {
                            if (!TextUtils.isEmpty(networkProvider)) {
                                if (!networkRequesting) {
                                    handler.sendEmptyMessage(0);
                                } else if (networkWaitCount > (networkIntervalMs / 1000)) {
                                    networkWaitCount = 0;
                                    networkLocated = false;
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    } else {
                        checkCount++;
                    }
                } else {
                    checkCount++;
                }
                if (networkRequesting) {
                    networkWaitCount++;
                }
                // With GPS logging on, writes a zero-satellite line whenever no fix or status has
                // been logged for more than 1100 ms. lastNmeaMillis is only set while logging is
                // on.
                if (CldLocationManager.isGpsLogEnable() && 0 != lastNmeaMillis && (System.currentTimeMillis()
                        - lastNmeaMillis) > (1000 + 100)) {

                    CldLocationManager.log("[onGpsStatusChanged] iTotalSatNum: 0", true);

                }
            }
        };
    }

    // 请求网络更新，开启网络定位超时提供定位功能
    private void requestNetworkUpdates() {
        // A null networkProvider makes the request throw, which is caught and logged. In that case
        // the timeout message is not posted, because it follows the request in the same try block.
        try {
            locationManager.requestLocationUpdates(networkProvider, networkIntervalMs, minDistance, networkListener);
            handler.sendEmptyMessageDelayed(3, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In GPS-first mode, picks the GPS provider if fine permission is granted and it exists.
     * Otherwise it picks the best enabled provider for coarse, low-power criteria, or null without
     * coarse permission. In the other mode it picks the best enabled provider that gives fine
     * accuracy, altitude, bearing and speed, and keeps the GPS name if none matches.
     */
    protected String selectProvider() {
        String providerString = LocationManager.GPS_PROVIDER;
        if (CldLocationManager.isGpsFirst()) {
            LocationProvider lp = null;
            if (CldPackage.checkPermission("android.permission.ACCESS_FINE_LOCATION")) {
                lp = locationManager.getProvider(providerString);
            } else {
                providerString = null;
            }

            if (lp == null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                if (CldPackage.checkPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                    providerString = locationManager.getBestProvider(criteria, true);
                } else {
                    providerString = null;
                }
            }
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(true);
            criteria.setBearingRequired(true);
            criteria.setSpeedRequired(true);
            String str = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(str)) {
                providerString = str;
            }
        }

        CldLog.i("getLocProvider: " + providerString);
        return providerString;
    }

    public String getProvince() {
        // Prefers nlp's address. Without nlp, the value comes from the reverse geocoding done
        // after a network fix and stays null until that succeeds.
        if (nlp != null) {
            return nlp.getProvince();
        }
        return this.province;
    }

    public String getCity() {
        if (nlp != null) {
            return nlp.getCity();
        }
        return this.city;
    }

    public boolean isLocationValid() {
        // Without nlp, a position counts as valid only while framework network updates are
        // requested and one of them has produced an accepted fix.
        if (nlp != null) {
            return nlp.isValid();
        }
        return networkRequesting && networkLocated;
    }

    public void startNlp() {
        if (nlp != null) {
            nlp.start();
        }
    }

    public void stopNlp() {
        if (nlp != null) {
            nlp.stop();
        }
    }

    public static double getLatitude() {
        return lastLatitude;
    }

    public static double getLongitude() {
        return lastLongitude;
    }

    public static float getAccuracy() {
        return lastAccuracy;
    }

    public static float getSpeed() {
        return lastSpeed;
    }

    // 清空卫星信息
    private void resetSatellites() {
        // Clears all slots, not just the first satelliteCount, so the arrays shared with the
        // listener hold no old readings.
        satelliteCount = 0;
        for (int i = 0; i < maxSatellites; i++) {
            satellitePrns[i] = 0;
            satelliteSnr[i] = 0.0f;
            satelliteElevation[i] = 0.0f;
            satelliteAzimuth[i] = 0.0f;
        }
    }

    /**
     * Receives GPS fixes. Each fix stops framework network updates, validates and stores the
     * position, reports it, and forwards satellite status. It also periodically re-arms the
     * one-shot status listener.
     */
    protected class CldLocationListener implements LocationListener {
        /**
         * Counts only fixes whose position changed. It is used to re-register the status listener
         * on every fifth such fix, starting with the first.
         */
        private int intervalCount = 0;

        @Override
        public void onLocationChanged(Location location) {
            if (location == null)
                return;
            // A GPS fix ends framework network updates. nlp is stopped further down, and only if
            // the fix is in range.
            if (networkRequesting) { // 收到gps位置后停止网络定位
                networkRequesting = false;
                locationManager.removeUpdates(networkListener);
            }

            boolean bPositionChanged = true;
            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("onLocationChanged:mIntervalCnt=" + intervalCount, true);
            } else {
                CldLog.d("onLocationChanged:mIntervalCnt=" + intervalCount);
            }

            bPositionChanged = isPositionChanged(location);

            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("[onLocationChanged]" + " Lat:" + String.valueOf(location.getLatitude()) + ",Lon:"
                        + String.valueOf(location.getLongitude()) + ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:"
                        + String.valueOf(location.getAltitude()) + ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:"
                        + String.valueOf(location.getBearing()) + ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:"
                        + String.valueOf(location.getSpeed()) + ",Acc:" + String.valueOf(location.getAccuracy()) + ",Time:"
                        + String.valueOf(location.getTime()) + ",Duration:" + String.valueOf(minIntervalMs) + "\r\n", true);
                lastNmeaMillis = System.currentTimeMillis();
            } else {
                CldLog.d("[onLocationChanged]" + " Lat:" + String.valueOf(location.getLatitude()) + ",Lon:"
                        + String.valueOf(location.getLongitude()) + ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:"
                        + String.valueOf(location.getAltitude()) + ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:"
                        + String.valueOf(location.getBearing()) + ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:"
                        + String.valueOf(location.getSpeed()) + ",Acc:" + String.valueOf(location.getAccuracy()) + ",Time:"
                        + String.valueOf(location.getTime()) + ",Duration:" + String.valueOf(minIntervalMs));
            }

            // Compared before lastFixTime is overwritten below. The satellite fallback pass only
            // runs when the fix time differs from the previous one.
            if (lastFixTime != location.getTime()) {
                locationTimeChanged = true;
            } else {
                locationTimeChanged = false;
            }

            double dLon = location.getLongitude();
            double dLat = location.getLatitude();
            float fSpeed = 0.0f;
            if (location.hasSpeed()) {
                fSpeed = location.getSpeed();
            }
            // Fixes outside longitude 70–140 or latitude 5–75 leave the stored position unchanged
            // and zero the satellite count. The listener still receives the previously stored
            // position, with this fix's time and accuracy.
            if (dLon < 70 || dLon > 140 || dLat < 5 || dLat > 75) {
                satelliteCount = 0;
                dLon = 0;
                dLat = 0;

            } else {
                lastLatitude = dLat;
                lastLongitude = dLon;
                lastSpeed = fSpeed;
                // The first in-range fix after located was false becomes the drift reference
                // point, and the stationary counters restart.
                if (!located) {
                    firstLatitude = lastLatitude;
                    firstLongitude = lastLongitude;
                    driftDistance = 0;
                    stableCount = 0;
                    positionUnset = false;
                }
            }
            // Only the zeroed out-of-range case fails this test, so any accepted fix sets located,
            // resets the missed-tick count and stops nlp.
            if (dLat > 0 && dLon > 0) {
                located = true;
                checkCount = 0;
                if (nlp != null) {
                    nlp.stop();
                }
            }
            lastFixTime = location.getTime();
            // Missing accuracy, altitude or bearing are stored as 0. Accuracy is truncated to
            // whole metres when reported.
            lastAccuracy = location.hasAccuracy() ? location.getAccuracy() : 0;
            altitude = location.hasAltitude() ? location.getAltitude() : 0.0;
            bearing = location.hasBearing() ? location.getBearing() : 0f;

            synchronized (syncLock) {
                if (listener != null) {
                    listener.onLocationChange(1, lastLatitude, lastLongitude, (int) lastAccuracy, altitude, bearing,
                            lastFixTime, lastSpeed);
                }
                gpsInfo.time = lastFixTime;
                gpsInfo.speed = lastSpeed;
            }

            synchronized (syncLock) {
                // Satellite status is forwarded only while it is fresh and located is true.
                // gpsInfo then reports at least 3 satellites even if fewer were recorded, and
                // satelliteCount itself is raised to 3.
                if (satelliteDataValid && located) {
                    if (listener != null) {
                        listener.onSatelliteStatusChange(satelliteCount, satellitePrns, satelliteSnr, satelliteElevation, satelliteAzimuth);
                    }
                    if (satelliteCount < 3) {
                        satelliteCount = 3;
                    }
                    gpsInfo.satelliteCount = satelliteCount;
                }
            }
            // The timer's gpsCheckDelayMs check and the satellite fallback pass's 3-second window
            // are both measured from this time.
            lastLocationMillis = System.currentTimeMillis();

            if (bPositionChanged) {
                // Post-increment, so values 0, 5, 10 and so on trigger a registration. The
                // listener removes itself after one event or two seconds.
                if ((intervalCount++ % 5) == 0) {
                    addGpsStatusListener();
                    // Wraps the counter back to 0 once bit 24 is set, which is only tested on
                    // every fifth increment, so it cannot grow without bound.
                    if ((intervalCount & 0x01000000) > 0) {
                        intervalCount = 0;
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // The timer sees located false and starts re-emitting the last position, and after
            // more missed ticks it escalates to network positioning.
            located = false;
            CldLog.i("onProviderDisabled! provider: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            CldLog.i("onProviderEnabled! provider: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            CldLog.i("onStatusChanged! provider: " + provider + ", status: " + status);
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    CldLog.e("LocationProvider.OUT_OF_SERVICE!! provider: " + provider);
                    break;
            }
        }
    }

    /**
     * Legacy NMEA listener for API levels below 24. It forwards each sentence to the listener,
     * appends it to the .nmea log file when GPS logging is on, and flags a GSA fix on whichever
     * status listener exists.
     */
    protected class CldNmeaListener implements GpsStatus.NmeaListener {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            try {
                if (listener != null) {
                    listener.onOutputNmeaData(timestamp, nmea);
                }

                if (CldLocationManager.isGpsLogEnable()) {
                    String sDebugFile = CldLocationManager.getGpsLogFile();
                    sDebugFile += ".nmea";
                    if (nmeaLogHeaderWritten) {
                        nmeaLogHeaderWritten = false;
                        CldLog.logToFileNoSizeLimit(sDebugFile, CldLog.getLogHeader("[gps nmea]"), false);
                    }
                    CldLog.logToFileNoSizeLimit(sDebugFile, nmea, false);
                }

                if (gpsStatusListener != null) {
                    // Matches GSA sentences in automatic mode reporting a 2D or 3D fix. Once set,
                    // gsaValid stays set for that listener object, because nothing here clears it.
                    if (nmea.contains("GSA,A,2") || nmea.contains("GSA,A,3")) {
                        gpsStatusListener.setGsaValid();
                    }
                } else if (gnssStatusListener != null) {
                    if (nmea.contains("GSA,A,2") || nmea.contains("GSA,A,3")) {
                        gnssStatusListener.setGsaValid();
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * API 24 and above counterpart of CldNmeaListener with the same steps. Only the callback's
     * argument order differs.
     */
    protected class CldNmeaListenerNew implements OnNmeaMessageListener {
        @Override
        public void onNmeaMessage(String nmea, long timestamp) {
            try {
                if (listener != null) {
                    listener.onOutputNmeaData(timestamp, nmea);
                }

                if (CldLocationManager.isGpsLogEnable()) {
                    String sDebugFile = CldLocationManager.getGpsLogFile();
                    sDebugFile += ".nmea";
                    if (nmeaLogHeaderWritten) {
                        nmeaLogHeaderWritten = false;
                        CldLog.logToFileNoSizeLimit(sDebugFile, CldLog.getLogHeader("[gps nmea]"), false);
                    }
                    CldLog.logToFileNoSizeLimit(sDebugFile, nmea, false);
                }

                if (gpsStatusListener != null) {
                    if (nmea.contains("GSA,A,2") || nmea.contains("GSA,A,3")) {
                        gpsStatusListener.setGsaValid();
                    }
                } else if (gnssStatusListener != null) {
                    if (nmea.contains("GSA,A,2") || nmea.contains("GSA,A,3")) {
                        gnssStatusListener.setGsaValid();
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Legacy status listener. It reacts only to satellite-status events, and removes itself before
     * reading the satellites so that each registration yields at most one update.
     */
    protected class CldGPSStatusListener implements GpsStatus.Listener {
        private boolean gsaValid = false;

        public void setGsaValid() {
            gsaValid = true;
        }

        @Override
        public void onGpsStatusChanged(int event) {
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                removeGpsStatusListener();

                synchronized (syncLock) {
                    updateGpsStatus(gsaValid, true);
                }
            }
        }
    }

    /**
     * API 24 and above status callback. Like the legacy one, it unregisters itself first, then
     * rebuilds the arrays from the GnssStatus it was given under syncLock.
     */
    protected class CldGnssStatusListener extends GnssStatus.Callback {
        private boolean gsaValid = false;

        public void setGsaValid() {
            gsaValid = true;
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
            removeGpsStatusListener();

            synchronized (syncLock) {
                updateGnssStatus(gsaValid, true, gnssStatus);
            }
        }
    }

    /**
     * Receives framework network fixes. It accepts them only while GPS is not located, converts
     * and reports them as type 2, marks the network fix for the timer and isLocationValid, then
     * reverse geocodes the result in the background.
     */
    protected class CldNetworkListener implements LocationListener {
        double longitude = 0;
        double latitude = 0;

        @Override
        public void onLocationChanged(final Location location) {
            if (location == null)
                return;
            if (isLocated()) {
                return;
            }
            // Any fix arriving while GPS is not located cancels all pending 5-second timeouts,
            // even one that the filter below then rejects.
            handler.removeMessages(3);

            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("[onLocationChanged Network]" + "\r\n", true);
                CldLocationManager.log("Lat:" + String.valueOf(location.getLatitude()) + ",Lon:"
                        + String.valueOf(location.getLongitude()) + ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:"
                        + String.valueOf(location.getAltitude()) + ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:"
                        + String.valueOf(location.getBearing()) + ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:"
                        + String.valueOf(location.getSpeed()) + ",Acc:" + String.valueOf(location.getAccuracy()) + ",Time:"
                        + String.valueOf(location.getTime()) + "\r\n", true);
            } else {
                CldLog.i("Network Lat:" + String.valueOf(location.getLatitude()) + ",Lon:"
                        + String.valueOf(location.getLongitude()) + ",hasA:" + String.valueOf(location.hasAltitude()) + ",Alt:"
                        + String.valueOf(location.getAltitude()) + ",hasB:" + String.valueOf(location.hasBearing()) + ",Bea:"
                        + String.valueOf(location.getBearing()) + ",hasS:" + String.valueOf(location.hasSpeed()) + ",Speed:"
                        + String.valueOf(location.getSpeed()) + ",Acc:" + String.valueOf(location.getAccuracy()) + ",Time:"
                        + String.valueOf(location.getTime()) + "\r\n");
            }
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            int acc = ((int) location.getAccuracy());
            // Rejects fixes outside the same longitude/latitude range as GPS, and fixes with
            // accuracy of 2000 metres or more. A rejected fix leaves networkLocated and
            // networkWaitCount unchanged.
            if (longitude < 70 || longitude > 140 || latitude < 5 || latitude > 75 || acc >= 2000)
                return;

            if (listener != null) {
                double[] transf = new double[2];
                // Converts the raw position into transf, with longitude at index 0 and latitude at
                // index 1, then shifts both by fixed offsets. The result is reported with zero
                // altitude, bearing, time and speed.
                CoordinateConverter.convert(longitude, latitude, transf);
                // 坐标转换后的偏差修正
                double deltaLongitude = 0.092695;
                double deltaLatitude = 0.065917;
                longitude = transf[0] + deltaLongitude;
                latitude = transf[1] + deltaLatitude;
                listener.onLocationChange(2, latitude, longitude, acc, 0, 0, 0, 0);
            }
            // Resets the timer's wait count so a working network source is not re-requested, and
            // makes isLocationValid true while the request stays active.
            networkWaitCount = 0;
            networkLocated = true;
            // The geocoding runnable reads this listener's latitude and longitude fields when it
            // runs, not the values captured at this call.
            CldTask.execute(new Runnable() {
                @Override
                public void run() {
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location.latitude = latitude;
                    reverseGeoCodeOption.location.longitude = longitude;
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            // Only a successful result with error code 0 updates province and
                            // city. The geocoding result is ignored.
                            if (result != null && result.errorCode == 0) {
                                province = result.addressDetail.province;
                                city = result.addressDetail.city;
                                if (CldLocationManager.isGpsLogEnable()) {
                                    CldLocationManager.log("address: " + result.addressDetail.province + result.addressDetail.city + result.addressDetail.district +result.addressDetail.street, true);
                                } else {
                                    CldLog.i("address: " + result.addressDetail.province + result.addressDetail.city + result.addressDetail.district +result.addressDetail.street);
                                }
                            }
                        }
                    });
                    try {
                        geoCoder.reverseGeoCode(reverseGeoCodeOption);
                    } catch (IllegalSearchArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onProviderDisabled(String provider) {
            CldLog.i("Network onProviderDisabled! provider: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            CldLog.i("Network onProviderEnabled! provider: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            CldLog.i("Network onStatusChanged! provider: " + provider + ", status: " + status);
        }
    }

    /**
     * 设置位置模式
     */
    public void setLocationMode(int mode) {
        if (nlp != null) {
            nlp.setLocationMode(mode);
        }

    }

    /**
     * GPS原始nmea语句监听器是否在使用
     */
    public boolean isNmeaActive() {
        // Reflects actual registration, not suspension. start(), stop(), setListenerFlags and the
        // status add/remove paths keep the bits current.
        return ((listenerFlags & nmeaFlag) > 0);
    }

    /**
     * gps状态监听器是否在使用
     */
    public boolean isGpsStatusActive() {
        return ((listenerFlags & gpsStatusFlag) > 0);
    }

    /**
     * @param flags 要暂停的listener(nmeaFlag、gpsStatusFlag)，未置位的listener则恢复
     * @return int 状态发生切换的listener个数
     */
    public int setListenerFlags(int flags) {
        // count starts at 1 for the NMEA part. It becomes 0 when the NMEA state does not change,
        // and it is incremented once more if the status listener changes state. For example, flags
        // 3 with both listeners attached removes both and returns 2; flags 0 with both attached
        // changes nothing and returns 0.
        int count = 1;
        if ((flags & nmeaFlag) > 0) {
            if ((listenerFlags & nmeaFlag) > 0) {
                if (locationManager != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (nmeaListenerNew != null) {
                            locationManager.removeNmeaListener(nmeaListenerNew);
                        }
                    } else {
                        if (nmeaListener != null) {
                            locationManager.removeNmeaListener(nmeaListener);
                        }
                    }
                }
                listenerFlags &= ~nmeaFlag;
                suspendedFlags |= nmeaFlag;
            } else {
                count = 0;
            }
        } else if ((listenerFlags & nmeaFlag) == 0) {
            if (locationManager != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    if (nmeaListenerNew != null) {
                        locationManager.addNmeaListener(nmeaListenerNew);
                        listenerFlags |= nmeaFlag;
                    } else {
                        count = 0;
                    }
                } else {
                    if (nmeaListener != null) {
                        locationManager.addNmeaListener(nmeaListener);
                        listenerFlags |= nmeaFlag;
                    } else {
                        count = 0;
                    }
                }
            } else {
                count = 0;
            }
            // Clearing the NMEA bit lets a later start() attach NMEA again. The status branch
            // below changes only listenerFlags, never suspendedFlags.
            suspendedFlags &= ~nmeaFlag;
        } else {
            count = 0;
        }
        if ((flags & gpsStatusFlag) > 0) {
            // Returns early, keeping the NMEA count, when there is nothing to remove or no status
            // listener exists.
            if ((listenerFlags & gpsStatusFlag) <= 0 || locationManager == null
                    || gpsStatusListener == null && gnssStatusListener == null) {
                return count;
            }
            if (Build.VERSION.SDK_INT < 24) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            } else {
                locationManager.unregisterGnssStatusCallback(gnssStatusListener);
            }
            listenerFlags &= ~gpsStatusFlag;
        } else {
            if ((listenerFlags & gpsStatusFlag) != 0 || locationManager == null
                    || gpsStatusListener == null && gnssStatusListener == null) {
                return count;
            }
            if (Build.VERSION.SDK_INT < 24) {
                locationManager.addGpsStatusListener(gpsStatusListener);
            } else {
                locationManager.registerGnssStatusCallback(gnssStatusListener);
            }
            listenerFlags |= gpsStatusFlag;
        }
        count++;
        return count;
    }

    /**
     * gpsStatus修改改为单次监听
     */
    private void removeGpsStatusListener() {

        synchronized (statusLock) {
            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("removeGpsStatusListener:" + "uLocalFlags=" + listenerFlags
                        + ",thread_id=" + Thread.currentThread().getId(), true);
            } else {
                CldLog.d("removeGpsStatusListener:" + "uLocalFlags=" + listenerFlags + ",thread_id="
                        + Thread.currentThread().getId());
            }
            // Unregisters whether or not the flag shows it attached. This path runs from the
            // status callbacks and from the two-second delayed runnable, so it may run again after
            // the listener is already gone.
            if (locationManager != null
                    && (gpsStatusListener != null || gnssStatusListener != null)) {

                if (Build.VERSION.SDK_INT < 24) {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                } else {
                    locationManager.unregisterGnssStatusCallback(gnssStatusListener);
                }
                listenerFlags &= ~gpsStatusFlag;
            }
        }

    }

    /**
     * gpsStatus修改改为单次监听
     */
    private boolean addGpsStatusListener() {

        synchronized (statusLock) {
            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log("addGpsStatusListener:" + "uLocalFlags=" + listenerFlags
                        + ",thread_id=" + Thread.currentThread().getId(), true);
            } else {
                CldLog.d("addGpsStatusListener:" + "uLocalFlags=" + listenerFlags + ",thread_id="
                        + Thread.currentThread().getId());
            }
            boolean bOk = false;
            if (locationManager != null
                    && (gpsStatusListener != null || gnssStatusListener != null)) {
                // Registers only when not already attached, so a re-arm while attached does
                // nothing and returns false.
                if ((listenerFlags & gpsStatusFlag) == 0) {
                    if (Build.VERSION.SDK_INT < 24) {
                        bOk = locationManager.addGpsStatusListener(gpsStatusListener);
                    } else {
                        bOk = locationManager.registerGnssStatusCallback(gnssStatusListener);
                    }
                    if (bOk) {
                        listenerFlags |= gpsStatusFlag;
                        gpsStatusAddTime = elapsedRealtime();
                        // Detaches the listener two seconds after registration even if no status
                        // event arrived. A registration therefore lasts at most that long unless
                        // the callback removes it earlier.
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeGpsStatusListener();
                            }
                        }, 2 * 1000);
                    }
                }
            }
            return bOk;
        }

    }

    /**
     * Created at construction, so the delayed removals run on the constructing thread's looper,
     * like the main handler's messages.
     */
    private Handler delayHandler = new Handler();

    private long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
