/*
 * Gathers phone-cell, Wi-Fi scan, GPS and system network-location data on Android and turns it
 * into location requests sent through a LocationClient, returning the parsed LocationInfo.
 * locate() builds a cache key from the serving cell, GPS validity and Wi-Fi presence, answers from
 * the previous result or the Cache when it can, and otherwise calls queryLocation, which refreshes
 * stale scans, builds the request text in buildPostXml and passes it to the client. A
 * PhoneStateListener, a Wi-Fi broadcast receiver, GPS/GNSS status callbacks and location listeners
 * update the shared cell lists, scan list, signal strength and GPS fix in the background. init
 * must run on the instance before locate or setUseGps. destroy unregisters the listeners, clears
 * the shared state and drops the singleton so that the next getInstance builds a fresh one.
 */
package com.belbetra.locationex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.location.inner.CldLocationGpsStatus;
import com.belbetra.location.inner.GpsInfo;
import com.belbetra.location.inner.SatelliteInfo;
import com.belbetra.locationex.cell.CdmaCellEntry;
import com.belbetra.locationex.cell.GsmCellEntry;
import com.belbetra.locationex.client.DefaultLocationClient;
import com.belbetra.locationex.client.LocationClient;
import com.belbetra.locationex.coord.CoordinateConverter;
import com.belbetra.locationex.log.LocationLogWriter;
import com.belbetra.locationex.log.LocationRecord;
import com.belbetra.locationex.protocol.CellInfoBean;
import com.belbetra.locationex.protocol.ClientInfo;
import com.belbetra.locationex.protocol.DataInfo;
import com.belbetra.locationex.protocol.LocationRequest;
import com.belbetra.locationex.protocol.WifiInfoBean;
import com.belbetra.locationex.util.IdentifierEncoder;
import com.belbetra.locationex.util.NetworkLocationUtils;
import com.belbetra.log.CldLog;
import com.belbetra.net.FlowStatistics;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * LocationService
 */
public class LocationService implements LocationEngine {
	
	/**
	 * Single instance returned by getInstance; destroy sets it back to null so the next
	 * getInstance call creates a new service.
	 */
	private static LocationService service = null; // 核心服务类
	
	private Context context = null; // 上下文
	
	/**
	 * Static, so the lists outlive any one instance and are also read by the static hasCachedData;
	 * index 0 holds the serving cell and later entries are neighbours added by refreshCellInfos or
	 * onGsmCellChanged, and LTE and WCDMA cells are stored here too.
	 */
	private static List<GsmCellEntry> gsmCells = new ArrayList<GsmCellEntry>();
	/**
	 * CDMA cells; onCdmaCellChanged resets it to the serving base station, and refreshCellInfos
	 * appends further base stations not already present.
	 */
	private static List<CdmaCellEntry> cdmaCells = new ArrayList<CdmaCellEntry>();
	/**
	 * Replaced by the broadcast receiver with the system scan list, then sorted strongest first by
	 * sortWifiBySignal; clearWifi empties it when Wi-Fi is off.
	 */
	private static List<ScanResult> scanResults = new ArrayList<ScanResult>();
	/**
	 * Cell mode used by the switches below: 1 selects gsmCells, 2 selects cdmaCells, 9 means
	 * unknown and leaves only Wi-Fi for the key; airplane mode resets it to 9.
	 */
	private int cellType = 9;
	private ConnectivityManager connectivityManager = null; // 网络连接管理类
	private WifiManager wifiManager = null; // Wifi管理类
	private TelephonyManager telephonyManager = null; // 移动电话管理类
	private LocationManager locationManager = null; // 位置管理类
	private LocationListener gpsListener = null; // GPS定位事件监听类
	private LocationListener networkListener = null; // 网络定位事件监听类
	private GpsStatus.Listener gpsStatusListener = null;	// gps状态监听
	/**
	 * Sum of the SNR values counted in the latest satellite-status event; reset to 0 whenever the
	 * GPS fix or status listening is reset.
	 */
	private float gpsSnr = 0;	// 保存gps卫星信号
	private Location gpsLocation = null; // GPS Provider定位的信息
	private Location networkLocation = null; // Network Provider定位的信息
	/**
	 * Time of the last GPS fix; 0 means no fix, which isGpsExpired treats as not expired.
	 */
	private long gpsLocationTime = 0; // GPS位置时间
	private IdentifierEncoder idEncoder = null;// 唯一标识编码器
	private PhoneStateListener phoneStateListener = null; // 通话状态事件监听类	
	/**
	 * Last signal strength in dBm, starting at and reset to -113; copied into serving cells built
	 * by buildGsmCell and onCdmaCellChanged.
	 */
	private int signalStrength = -113;// 信号强度	
	private MyBroadcastReceiver wifiReceiver = new MyBroadcastReceiver(); // WIFI广播接收类
	private WifiInfo wifiInfo = null; // WIFI信息
	/**
	 * Holds the value queryLocation returned last time; locate compares the next value with it and
	 * reuses lastLocationInfo when they are equal.
	 */
	private String lastPostXml = null; // 最近一次上传的XML
	/**
	 * Key of the previous locate call; a changed key lets a new server result replace the stored
	 * one.
	 */
	private String lastPostXmlKey = null; // 最近一次的XML KEY
	private LocationInfo lastLocationInfo = null; // 上一次定位结果
	/**
	 * Set at the end of each locate; drives the one-second throttle in isFrequentPost, and while
	 * it is 0 isForceRefresh returns false.
	 */
	private long lastLocateTime = 0; // 最后一次定位触发时间
	/**
	 * Read by isForceRefresh; written only by setCacheTime and by the Wi-Fi receiver, which sets
	 * 1024 so the next check sees more than five minutes elapsed.
	 */
	private long lastRefreshTime = 0; // 最后一次定位获得结果时间
	private long lastLogTime = 0; // 最后一次日志保存时间
	private boolean locating = false; // 定位过程标识
	/**
	 * Set on a cell change or a GPS fix and cleared by each shouldWriteLog call, so it decides
	 * whether the next query writes a log record.
	 */
	private boolean cellChanged = false; // 基站位置信息是否更改过标识
	private long lastCellChangeTime = 0; // 最后一次手机位置变换时间
	/**
	 * Zero until the first cell update request; needCellRefresh waits for it to be set before
	 * asking again every 30 seconds.
	 */
	private long lastCellUpdateTime = 0; // 上次请求刷新基站信息时间
	private long lastGpsEventTime = 0; // 上次接收GPS状态时间
	private long lastWifiScanTime = 0; // 最后一次wifi扫描时间戳
	/**
	 * When true, buildPostXml calls requestNetworkLocation, which blocks the calling thread for
	 * about 2.5 seconds; locate and queryWithCoordinates set it before building.
	 */
	private boolean useNetworkLocation = true; // 是否使用手机网络定位
	/**
	 * Incremented by each locate call; in the server branch network location is used only once the
	 * count passes 10.
	 */
	private int  queryCount = 0; // 定位请求次数计算，用于控制是否使用手机网络定位
	private String macAddress = null;// 当前连接的wifi AP的mac地址
	private String lastBestMac = null;	// 信号最强wifi
	private GpsStatus gpsStatus = null;
	private CldLocationGpsStatus gpsStatusInfo = null;
	/**
	 * Last coordinates used for a GPS-flagged request; buildPostXml overwrites them, otherwise the
	 * initial values are returned by the getters.
	 */
	private double longitude = 114.029828, latitude = 22.540884;
	/**
	 * Created lazily in buildPostXml; decodeResponse calls it directly, so it needs a request to
	 * have been built first.
	 */
	private LocationClient locationClient = null;
	private GnssStatus.Callback gnssStatusCallback = null;

	
	/**
	 * Private so instances come only from getInstance.
	 */
	private LocationService() {
		
	}
	
	/**
	 * 获取最近一次的纬度
	 */
	public double getLatitude() {
		// Reflects the latitude of the last request built with GPS coordinates, or the initial
		// value if none has been built.
		return latitude;
	}
	
	/**
	 * 获取最近一次的经度
	 */
	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * 获取当前service实例
	 * 
	 * @return 当前service实例
	 */
	public static LocationEngine getInstance() {
		// Locking on the class object makes the null check and creation atomic, so concurrent
		// first calls share one instance; the inner block takes the same lock again, which Java
		// allows.
		synchronized (LocationService.class) {
			synchronized (LocationService.class) {
				if (service == null) {
					service = new LocationService();
				}
			}
			return service;
		}
	}
	
	/**
	 * 初始化定位服务，在定位前必须主动调用
	 * 
	 * @param context 上下文
	 */
	@Override
	public void init(Context context) {
		// Keeping the application context lets the long-lived singleton register the receiver
		// without holding a shorter-lived component's context.
		this.context = context.getApplicationContext();
		NetworkLocationUtils.log("version ", getVersion());
		// 初始化定位信息实例
		gpsLocation = new Location(LocationManager.GPS_PROVIDER);
		networkLocation = new Location(LocationManager.NETWORK_PROVIDER);
		// Wi-Fi first, then the phone listener; both need the context set just above.
		initWifi(); // 初始化Wifi监听事件
		initCellListener(); // 初始化手机位置发生变化事件
	}
	
	/**
	 * 设置定位是否使用GPS定位方式
	 * 
	 * @param use 是否使用GPS
	 */
	@Override
	public void setUseGps(final boolean use) {
		// 不处于定位过程时，允许更改GPS定位方式状态
		if ((use != LocationConfig.useGps) && !locating) {
			// The flag keeps a nested or concurrent call from toggling GPS halfway through; the
			// change applies only when the requested state differs from LocationConfig.useGps.
			locating = true;
			// 若locationManager为空，则重新获取
			if (locationManager == null) {
				// The manager is fetched on first use here and in requestNetworkLocation; the GPS
				// helpers below need it to be non-null.
				locationManager = (LocationManager) NetworkLocationUtils.getSystemService(context,
								Context.LOCATION_SERVICE);
			}
			LocationConfig.useGps = use; // 设置是否使用GPS为指定状态
			if (use) { // 使用GPS
				startGpsListening(); // 开始监听GPS
				registerGpsStatus(); // 注册GPS状态事件
				NetworkLocationUtils.log("use gps");
			} else { // 不使用GPS
				stopGpsListening(); // 停止监听GPS
				stopGpsStatus();
				NetworkLocationUtils.log("not use gps");
			}
			locating = false;
		}
	}

	/**
	 * 设置是否启用日志输出
	 * 
	 * @param enabled 是否启用日志
	 */
	@Override
	public void setLogEnabled(boolean enabled) {
		if (enabled) {			
			// Needs init to have run, since context is read here.
			LocationLogWriter.enable(context.getApplicationContext());
		} else {
			LocationLogWriter.disable(context.getApplicationContext());
		}
	}
	
	/**
	 * 设置是否使用缓存
	 * 
	 * @param enabled 是否使用缓存
	 */
	@Override
	public void setUseCache(boolean enabled) {
		// The flag is stored globally in LocationConfig; this method only sets and logs it.
		LocationConfig.useCache = enabled;
		if (LocationConfig.useCache) {
			NetworkLocationUtils.log("set use cache");
		} else {
			NetworkLocationUtils.log("set not use cache");
		}
	}
	
	/**
	 * 获取当前定位结果
	 */
	@Override
	public synchronized LocationInfo locate() throws Exception {
		// 设置定位请求次数递增
		queryCount++;
		// Flow: the throttle returns the last result; an empty key returns null; a cache hit
		// either reuses the entry or forces a server query after five minutes; a miss uses the GPS
		// fix when the key says GPS, otherwise queries the server; the outcome is then cached
		// under the key and Wi-Fi parameters.
		String postXml = "";
		// Calls less than 1000 ms apart reuse the previous result, for example a call at 10 500 ms
		// after one at 10 000 ms; with no previous result the call proceeds normally.
		if (isFrequentPost(lastLocateTime)) {
			if (lastLocationInfo != null) {
				lastLocateTime = NetworkLocationUtils.currentTime(); // 设置最后一次定位触发时间
				return lastLocationInfo;
			}
		}
		// An empty key means no serving cell and no Wi-Fi were found, so there is nothing to
		// locate by and null is returned without touching the cache.
		String key = buildPostKey(); // 生成当前请求识别码
		StringBuilder params = null;
		NetworkLocationUtils.log("postXml key:", key);
		if (key.equals("")) {
			NetworkLocationUtils.log("no postXml key, pass");
			return null;
		}
		// Neighbour cells and scanned access points, used as the second part of the cache lookup
		// and emptied after the result is stored.
		params = buildWifiParams(); // 生成当前Wifi信息列表字符串
		LocationInfo cacheLoc = Cache.getInstance().get(key, params);
		if (cacheLoc != null) { // 如果缓存中有匹配的数据
			// Even with a cache hit, a result older than five minutes since lastRefreshTime is
			// fetched again from the server with network location enabled.
			if (isForceRefresh()) { // 如果是强制刷新类型（时间超过5分钟），则重新获取
				NetworkLocationUtils.log("force loc");
				NetworkLocationUtils.log("get loc from locationService");
				useNetworkLocation = true;
				postXml = queryLocation(false); // 返回上传的XML请求内容
				// When the client returns the same text as last time and a result exists, the
				// previous result is returned without parsing.
				if (postXml.equals(lastPostXml) && (lastLocationInfo != null)) {
					NetworkLocationUtils.log("block same postXml");
					lastLocateTime = NetworkLocationUtils.currentTime(); // 设置最后一次定位触发时间
					return lastLocationInfo;
				}
				lastPostXml = postXml;
				lastLocationInfo = parseLocation(postXml); // XML解析结果
			} else { // 否则使用缓存中的数据
				// In cache-only mode the query below skips the blocking system network-location
				// request.
				if (LocationConfig.cacheOnlyMode) {
					useNetworkLocation = false;
				}
				// The return value is discarded; the call still refreshes stale cell and Wi-Fi
				// scans and may write a log record.
				queryLocation(false); // 更新网络连接状态数据
				lastLocationInfo = cacheLoc;
			}
		} else { // 不使用缓存数据
			// The key carries "#gps" only when a serving cell exists and the GPS fix is valid,
			// e.g. "1#2#100#200#gps#cell"; a Wi-Fi-only key "#wifi" never takes this branch.
			if (key.indexOf("#gps") != -1) { // 如果设置使用GPS
				NetworkLocationUtils.log("get loc from gps");
				useNetworkLocation = false;
				queryLocation(false); // 更新网络连接状态数据
				// toLocationInfo returns null when the fix fails isValidLocation, and that null is
				// what gets cached and returned.
				lastLocationInfo = toLocationInfo(gpsLocation);
			} else {// 否则从服务器上获取位置信息
				// System network location joins the request only after more than ten locate calls.
				useNetworkLocation = (queryCount > 10);
				postXml = queryLocation(false); // 返回上传的XML请求内容
				// 如果相同，直接返回上次对应的结果
				if (postXml.equals(lastPostXml) && (lastLocationInfo != null)) {
					NetworkLocationUtils.log("block same postXml");
					lastLocateTime = NetworkLocationUtils.currentTime();
					return lastLocationInfo;
				}
				lastPostXml = postXml;
				NetworkLocationUtils.log("get loc from locationService");
				LocationInfo loc = parseLocation(postXml); // XML解析结果
			
				// 定位服务返回有效结果，或者上一次的定位请求与当前定位请求逻辑不一致才更新
				if (NetworkLocationUtils.shouldUpdate(loc, lastLocationInfo) || !key.equals(lastPostXmlKey)) {
					lastLocationInfo = loc; // 定位结果更改
				}
			}
		}
		// 更新缓存中的内容信息
		Cache.getInstance().add(key, lastLocationInfo, params);
		// The builder is emptied only after the cache has been given it.
		params.delete(0, params.length()); // 清空Wifi信息列表字符串
		lastLocateTime = NetworkLocationUtils.currentTime(); // 设置最后一次定位触发时间
		lastPostXmlKey = key;
		return lastLocationInfo;
	}
	
	/**
	 * 设置授权信息(license+clientid)
	 */
	@Override
	public void setAuth(String auth) {
		// 根据"##"分割，并设置对应项信息
		if ((auth != null) && auth.indexOf("##") != -1) {
			// Expected form is authKey##license##clientId; "a##b" splits into two parts and is
			// rejected, and so is "a##b##" because String.split drops trailing empty strings.
			String[] auths = auth.split("##");
			if (auths.length != 3) {
				NetworkLocationUtils.log("illegal auth, error 2");
				return;
			}
			LocationConfig.authKey = auths[0];
			LocationConfig.license = auths[1]; // license
			LocationConfig.clientId = auths[2]; // clientid
		} else {
			NetworkLocationUtils.log("illegal auth, error 1");
		}
	}
	
	/**
	 * 销毁调用定位相关资源和实例
	 */
	@Override
	public void destroy() {
		NetworkLocationUtils.log("destroy locationService");
		// 尝试注销wifi的广播接收类
		try {			
			// Unregistering a receiver that is not registered throws, which is caught so the rest
			// of the teardown still runs.
			context.unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			NetworkLocationUtils.log("unregister broadcast rece fail");
		} finally {
			wifiReceiver = null;
		}
		stopGpsListening(); // 停止GPS位置监听
		stopNetworkListening();
		stopGpsStatus(); // 停止GPS状态事件监听
		try {
			// LISTEN_NONE removes all callbacks of the phone listener; it throws if
			// telephonyManager was never set, which is logged and ignored.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE); // 尝试停止获取基站信息
		} catch (Exception e)  {
			NetworkLocationUtils.logException(e);
		}
		Cache.getInstance().resetCache(); // 清空所有缓存信息
		locating = false;
		lastLocateTime = 0;
		// The lists are static, so they are cleared here rather than dropped with the instance.
		gsmCells.clear();
		cdmaCells.clear();
		signalStrength = -113;
		clearWifi();
		lastPostXml = null;
		lastLocationInfo = null;
		resetGpsLocation(); // 清空GPS信息
		// 重置相关实例信息
		gpsStatus = null;
		gpsStatusInfo = null;
		context = null;
		telephonyManager = null;
		locationManager = null;
		gpsListener = null;
		gpsStatusListener = null;
		// With the singleton cleared, getInstance builds a new instance, which needs init again
		// before use.
		service = null;
		System.gc();
	}
	
	// 初始化wifi信息
	private void initWifi() {
		// 获取wifi管理类
		wifiManager = (WifiManager) NetworkLocationUtils.getSystemService(context, Context.WIFI_SERVICE);
		// The scan is asked for before the receiver is registered; its results arrive later as
		// SCAN_RESULTS_AVAILABLE_ACTION and fill scanResults.
		startWifiScan();	// 开始Wifi扫描
		IntentFilter filter = new IntentFilter();// 创建意图工厂
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // Wifi状态改变事件
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION); // 扫描到新的Wifi热点事件
		// Screen-on makes the receiver request a cell update and a new scan.
		filter.addAction(Intent.ACTION_SCREEN_ON);// 屏幕被点亮事件
		// 注册意图广播类
		context.registerReceiver(wifiReceiver, filter);
	}
	
	// 初始化手机基站位置状态变换事件
	private void initCellListener() {
		// 获取连接管理服务
		connectivityManager = (ConnectivityManager) NetworkLocationUtils.getSystemService(context, Context.CONNECTIVITY_SERVICE);
		try {
			// Asking for a cell update and stamping the time starts the 30-second cycle used by
			// needCellRefresh.
			CellLocation.requestLocationUpdate();	// 尝试请求更新基站信息
			lastCellUpdateTime = NetworkLocationUtils.currentTime();
		} catch (Exception e) {
			CldLog.e(e.toString());
		}
		telephonyManager = (TelephonyManager) NetworkLocationUtils.getSystemService(context, Context.TELEPHONY_SERVICE); // 获取通话管理类
		phoneStateListener = new PhoneStateListener() { // 电话状态监听事件
			@Override
			public void onCellLocationChanged(CellLocation location) {
				if (null == location) {
					return;
				}
				if (CldLocationManager.isGpsLogEnable()) {
					CldLocationManager.log("[cellchange]\r\n", true);
				} else {
					CldLog.d("[cellchange] " + location.toString());
				}
				// Marks that the next query should write a log record.
				cellChanged = true; // 基站状态发生变化
				// 基站改变
				// 延迟发送基站信息
				handler.removeMessages(0);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = location;
				if (isCellChangeRecent()) {
					handler.sendMessageDelayed(msg, 8000L);
				} else {
					handler.sendMessage(msg);
				}
			}

			// 判断距上次基站变化是否不足8秒
			private boolean isCellChangeRecent() {
				// Zero means no valid cell has been accepted yet; onGsmCellChanged and
				// onCdmaCellChanged stamp this time.
				if (lastCellChangeTime == 0) {
					return false;
				}
				// 获取基站位置变化时间误差
				long interval = NetworkLocationUtils.currentTime() - lastCellChangeTime;
				NetworkLocationUtils.log("cell loc change time#", interval, "");
				return (interval < 8000L);
			}

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				NetworkLocationUtils.log("cell sig stren changed");
				try {
					// Failures while updating the signal value are ignored, leaving the previous
					// value.
					updateSignalStrength(signalStrength);	// 刷新信号强度信息
				} catch (Exception e) {}
			}

			@Override
			public void onServiceStateChanged(ServiceState serviceState) {
				// Out of service empties both cell lists and resets the signal, so buildPostKey
				// falls back to Wi-Fi or returns an empty key.
				if (ServiceState.STATE_OUT_OF_SERVICE == serviceState.getState()) {
					gsmCells.clear();
					cdmaCells.clear();
					signalStrength = -113;
				}
			}
		};
		
		try {
			// 注册电话状态事件
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		} catch (Exception e)  {
			CldLog.e(e.toString());
		}
	}
	
	// 注册状态变更事件
	private void registerGpsStatus() {
		// Requires locationManager, which setUseGps fetches before calling this; any earlier
		// status listener is removed first so two are not registered.
		if (!NetworkLocationUtils.hasGpsProvider(locationManager)) {
			return;
		}
		stopGpsStatus();
		// Below API 24 the legacy GpsStatus listener is used; from 24 on the GnssStatus callback
		// is used instead.
		if (Build.VERSION.SDK_INT < 24) {
			// 创建状态事件监听器
			gpsStatusListener = new GpsStatus.Listener() {
				@Override
				public void onGpsStatusChanged(int event) {
					try {
						onGpsStatusEvent(event);
					} catch (Exception e) {
					}
				}
			};
			try {
				// 添加GPS事件监听器
				locationManager.addGpsStatusListener(gpsStatusListener);
			} catch (Exception e) {
				e.printStackTrace();
				CldLog.e(e.toString());
			}
		} else {
			gnssStatusCallback = new GnssStatusListener();
			locationManager.registerGnssStatusCallback(gnssStatusCallback);
		}
	}
	
	/**
	 * GNSS counterpart of the satellite-status branch of onGpsStatusEvent, used from API 24,
	 * sharing the same provider checks and three-second throttle.
	 */
	protected class GnssStatusListener extends GnssStatus.Callback {

		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			if (locationManager == null) { // gps管理类为空
				return;
			}
			// GPS未打开
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return;
			}
			if (isGpsEventFrequent()) {
				NetworkLocationUtils.log("gps event fren, block");
				return;
			}
		    lastGpsEventTime = NetworkLocationUtils.currentTime();
		    NetworkLocationUtils.log("gps event satellite status");
			// gpsSnr is reset and summed over the satellites of the newly created gpsStatusInfo,
			// stopping at the end of that list or once the count passes getSatelliteCount().
			gpsSnr = 0;
			gpsStatusInfo = new CldLocationGpsStatus();
			int maxSatellites = status.getSatelliteCount();
			int satellitesCount = 0;
			Iterator<SatelliteInfo> iterator = gpsStatusInfo.getSatellites().iterator();
			while (iterator.hasNext() && satellitesCount <= maxSatellites) {
				gpsSnr += iterator.next().getSnr();
				satellitesCount++;
			}
			NetworkLocationUtils.log(satellitesCount, "/", maxSatellites,
					" satellites");
			NetworkLocationUtils.log("gnss signal ", gpsSnr);
		}

		@Override
		public void onStopped() {
			// Routes the stop to the legacy handler so the GPS fix is reset the same way on both
			// API paths.
			onGpsStatusEvent(GpsStatus.GPS_EVENT_STOPPED);
		}

	}
	
	// 基站位置变化消息处理
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread whose first getInstance
			// call created the service; message 0 carries a CellLocation and is processed off that
			// thread by CldTask, with exceptions printed and dropped.
			switch (msg.what) {
			case 0:	// 手机位置变化信息
				final CellLocation location = (CellLocation) msg.obj;
				CldTask.execute(new Runnable() {
					@Override
					public void run() {
						try {
							processCellLocation(location);	// 处理手机位置变化信息
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			default:
				break;
			}
		}
	};
	
	/**
	 * 处理基站位置变化
	 * 
	 * @param location 基站位置
	 */
	private void processCellLocation(CellLocation location) {
		// Locking on the cdmaCells list object makes cell processing tasks from CldTask run one at
		// a time.
		synchronized (cdmaCells) {
		// Mode 1 is treated as GSM and mode 2 as CDMA; any other value is only logged.
		int cellMode = NetworkLocationUtils.getCellType(location, context);	// 获取手机网络类型
		switch (cellMode) {
		case 1:	// GSM网络
			NetworkLocationUtils.log("");
			if ((null != location) && (null != telephonyManager)) {
				onGsmCellChanged(location);	// GSM网络信息更改
			}
			break;
		case 2:	// CDMA网络
			NetworkLocationUtils.log("");
			if (null != location) {				
				onCdmaCellChanged(location); // CDMA网络信息更改
			}
			break;
		default:
			NetworkLocationUtils.log("cell loc type is ", cellMode);
			break;
		}
		// The first detected mode is adopted only while the type is still unknown;
		// onGsmCellChanged and onCdmaCellChanged also set it directly.
		if (cellType == 9) {	// 类型未知时采用当前类型
			cellType = cellMode;
		}
		// 刷新附近基站信息
		try {
			// After neighbours are merged, a CDMA type with only GSM-list entries and no CDMA
			// entries is switched to 1; e.g. type 2 with three LTE cells and an empty CDMA list
			// becomes GSM, so buildPostKey uses gsmCells.
			refreshCellInfos();
			if (cellType == 2) {
				if ((gsmCells != null) && (gsmCells.size() > 0)
						&& ((cdmaCells == null) || (cdmaCells.size() == 0))) {
					cellType = 1;
				}
			}
		} catch (Exception e) {
		}
		if (CldLocationManager.isGpsLogEnable()) {
			CldLocationManager.log("[cellchange] gsm: " + gsmCells.size() + ""
					+ cdmaCells.size() + ", type: " + cellType + "\r\n", true);
		} else {
			CldLog.d("[cellchange] gsm: " + gsmCells.size() + "" + cdmaCells.size() + ", type: " + cellType);
		}
		}
	}
	
	// 刷新附近的基站信息
	private void refreshCellInfos() {
		// getAllCellInfo exists from API 17; at most the first 30 entries are read, and identities
		// already in the lists are not added again.
		if (Build.VERSION.SDK_INT >= 17) {
			List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
			if ((cellInfos == null) || (cellInfos.size() < 1)) {
				return;
			}
			
			int cellMcc = 0;
			int cellMnc = 0;
			int cellCid = -1;
			int cellSignal = 0;
			GsmCellEntry neighCell = null;
			for (int index = 0; (index < cellInfos.size()) && (index <= 29); index++) {
				CellInfo cellInfo = cellInfos.get(index);
				
				// cellLac is reset to -1 for each entry while the other values carry over, so an
				// entry whose type is not filled in, such as WCDMA below API 18, fails the check
				// below and is not added.
				int cellLac = -1;
				if (cellInfo instanceof CellInfoGsm) {
					CellInfoGsm gsmInfo = (CellInfoGsm) cellInfo;
					cellSignal = gsmInfo.getCellSignalStrength().getDbm();
					CellIdentityGsm gsmInfos = gsmInfo.getCellIdentity();
					cellCid = gsmInfos.getCid();
					cellLac = gsmInfos.getLac();
					cellMcc = gsmInfos.getMcc();
					cellMnc = gsmInfos.getMnc();
				} else if (cellInfo instanceof CellInfoCdma) {
					CellInfoCdma cdmaInfo = (CellInfoCdma) cellInfo;
					cellSignal = cdmaInfo.getCellSignalStrength().getAsuLevel();
					// CDMA strength comes as an ASU level and is converted to dBm before storing.
					cellSignal = NetworkLocationUtils.asuToDbm(cellSignal);
					CellIdentityCdma cdmaCell = cdmaInfo.getCellIdentity();
					int baseStationId = cdmaCell.getBasestationId();
					int systemId = cdmaCell.getSystemId();
					// Negative values or Integer.MAX_VALUE, which the platform reports when an
					// identity is unavailable, keep the base station out of the list.
					if ((baseStationId >= 0) && (systemId >= 0)
							&& (Integer.MAX_VALUE != baseStationId)
							&& (Integer.MAX_VALUE != systemId)) {	// 基站标识合法
						if (!hasCdmaCell(baseStationId, systemId)) {	// 列表中没有相同基站
							String[] cellMccAndMnc = NetworkLocationUtils.getMccMnc(telephonyManager);
							CdmaCellEntry cdmaCellEntry = new CdmaCellEntry();
							cdmaCellEntry.setMcc(cellMccAndMnc[0]);
							cdmaCellEntry.setMnc("03");
							cdmaCellEntry.setSystemId(systemId);
							cdmaCellEntry.setBaseStationId(baseStationId);
							cdmaCellEntry.setNetworkId(cdmaCell.getNetworkId());
							cdmaCellEntry.setSignal(cellSignal);
							cdmaCellEntry.setLatitude(cdmaCell.getLatitude());
							cdmaCellEntry.setLongitude(cdmaCell.getLongitude());
							cdmaCells.add(cdmaCellEntry);
						}
					}
					// CDMA entries are finished here and skip the GSM-list insertion below.
					continue;
				} else if (cellInfo instanceof CellInfoLte) {
					CellInfoLte gsmInfo = (CellInfoLte) cellInfo;
					cellSignal = gsmInfo.getCellSignalStrength().getDbm();
					CellIdentityLte gsmInfos = gsmInfo.getCellIdentity();
					// LTE cells fill the GSM entry with CI as the cell id and TAC as the area
					// code.
					cellCid = gsmInfos.getCi();
					cellLac = gsmInfos.getTac();
					cellMcc = gsmInfos.getMcc();
					cellMnc = gsmInfos.getMnc();
				} else if (cellInfo instanceof CellInfoWcdma) {
					CellInfoWcdma gsmInfo = (CellInfoWcdma) cellInfo;
					if (Build.VERSION.SDK_INT >= 18) {
						cellSignal = gsmInfo.getCellSignalStrength().getDbm();
						CellIdentityWcdma gsmInfos = gsmInfo.getCellIdentity();
						cellCid = gsmInfos.getCid();
						cellLac = gsmInfos.getLac();
						cellMcc = gsmInfos.getMcc();
						cellMnc = gsmInfos.getMnc();
					}
				}
				
				// 更新基站信息
				if ((cellCid >= 0) && (cellLac >= 0)
						&& (cellCid != Integer.MAX_VALUE)
						&& (cellLac != Integer.MAX_VALUE)) {
					neighCell = null;
					if (!hasGsmCell(cellCid, cellLac)) {
						neighCell = new GsmCellEntry();
						neighCell.setMcc(String.valueOf(cellMcc));
						neighCell.setMnc(String.valueOf(cellMnc));
						neighCell.setLac(cellLac);
						neighCell.setCid(cellCid);
						neighCell.setSignal(cellSignal);
						gsmCells.add(neighCell);
					}
				}
			}
		}
	}
	
	/**
	 * 是否存在相应CDMA信息
	 * 
	 * @param baseStationId 基站标识
	 * @param systemId 系统标识
	 * @return
	 */
	private boolean hasCdmaCell(int baseStationId, int systemId) {
		// Linear search; a base station matches only when both identifiers are equal.
		for (int index = 0; index < cdmaCells.size(); index++) {
			CdmaCellEntry cell = cdmaCells.get(index);
			if ((cell.getBaseStationId() == baseStationId) && (cell.getSystemId() == systemId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否存在GSM cell
	 * 
	 * @param cid
	 * @param lac
	 */
	private boolean hasGsmCell(int cid, int lac) {
		// A cell with both values zero counts as already present, so such cells are never added.
		if ((cid == 0) && (lac == 0)) {
			return true;
		}
		for (int index = 0; index < gsmCells.size(); index++) {
			GsmCellEntry cell = gsmCells.get(index);
			if ((cell.getCid() == cid) && (cell.getLac() == lac)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断频繁获取定位
	 * @param ltime 上一次定位触发时间
	 * @return 判断结果
	 */
	private boolean isFrequentPost(long ltime) {
		// For example, a previous call 400 ms ago gives 400 < 1000 and returns true.
		long interval = NetworkLocationUtils.currentTime() - ltime;
		if (interval < 1000L) {
			NetworkLocationUtils.log("block frequent postXml");
			return true;
		}
		return false;
	}
	
	/**
	 * 是否需要保存日志信息
	 * 
	 * @return 保存结果
	 */
	private boolean shouldWriteLog() {
		// Writes only when a cell or GPS change was seen and at least 5 s have passed since the
		// last log; the flag is cleared either way, so a change 3 s after a log is dropped rather
		// than deferred.
		boolean needWriteLog = false; // 日志记录标识
		long timeInterval = NetworkLocationUtils.currentTime() - lastLogTime; // 距上次保存日志的时间
		if (cellChanged) { // 基站位置发生变化
			NetworkLocationUtils.log("cell or gps loc changed, write log");
			needWriteLog = true;
		}
		if (timeInterval < 5000L) { // 距上次保存不足5秒
			NetworkLocationUtils.log("block frequent write log");
			needWriteLog = false;
		}
		cellChanged = false;
		return needWriteLog;
	}
	
	/**
	 * 生成缓存Key，包括有：手机类型(gsm,cdma),基站信息，位置定位方式，网络信息 用"#"分隔
	 * 
	 * @return 获取Key
	 */
	private String buildPostKey() {
		// 获取飞行模式状态
		if (NetworkLocationUtils.isAirplaneModeOn(context)) {
			// In airplane mode the cell lists are cleared and the type becomes unknown, leaving
			// Wi-Fi as the only source for the key.
			NetworkLocationUtils.log("air plane mode on");
			cellType = 9;
			gsmCells.clear();
			cdmaCells.clear();
		}
		String postKey = "";
		String locType = LocationManager.NETWORK_PROVIDER;
		// The key marks GPS whenever the current fix is valid, which is what locate looks for with
		// "#gps".
		if (NetworkLocationUtils.isLocationValid(gpsLocation)) {
			locType = LocationManager.GPS_PROVIDER;
		}
		// Refreshes or clears the Wi-Fi connection details that the key suffix and request depend
		// on.
		boolean wifiOn = wifiManager.isWifiEnabled(); // 获取WIFI开启状态
		if (wifiOn) { // WIFI已开启
			wifiInfo = wifiManager.getConnectionInfo(); // 更新WIFI连接信息
		} else {
			clearWifi(); // 清空WIFI连接信息
		}
		switch (cellType) {
		case 1: // GSM
			// 使用GSM网络，且基站信息不为空
			if (gsmCells.size() > 0) {
				// GSM key: mcc#mnc#lac#cid#provider#suffix, e.g. "1#2#100#200#network#cellwifis";
				// the suffix is "cellwifis" with scan results, otherwise "cellwifi" when
				// connected, otherwise "cell".
				GsmCellEntry cell = gsmCells.get(0);
				postKey = cell.getMcc() + "#" + cell.getMnc() + "#" + cell.getLac()
						+ "#" + cell.getCid() +
						"#" + locType + "#"
						+ (scanResults.size() > 0 ? "cellwifis" : 
							isWifiConnected(wifiInfo) ? "cellwifi" : "cell");
			}
			break;
		case 2: // CDMA
			// 如果基站信息不为空
			if (cdmaCells.size() > 0) {
				// CDMA key: mcc#mnc#system#network#base#provider#suffix, with the same suffix rule
				// as GSM.
				CdmaCellEntry cdma = cdmaCells.get(0);
				postKey = cdma.getMcc() + "#" + cdma.getMnc() + 
						"#" + cdma.getSystemId() + 
						"#" + cdma.getNetworkId() + 
						"#" + cdma.getBaseStationId() +
						"#" + locType + 
						"#" + (scanResults.size() > 0 ? "cellwifis" : 
							isWifiConnected(wifiInfo) ? "cellwifi" : "cell");
			}
			break;
		case 9: // 未知
			// 合成 KEY
			if ((scanResults.size() > 0) || isWifiConnected(wifiInfo)) {
				postKey = "#wifi";
			}
			NetworkLocationUtils.log("cell type unknown");
			break;
		default:
			break;
		}
		// If no cell key was built but Wi-Fi data exists, "#wifi" is returned, e.g. type 1 with an
		// empty cell list and three scan results; with neither, the empty key makes locate return
		// null.
		return (postKey.equals("") && ((scanResults.size() > 0) || isWifiConnected(wifiInfo))) ? "#wifi" : postKey;
	}
	
	/**
	 * 检查是否连接指定wifi连接信息
	 * 
	 * @param info
	 * @return
	 */
	private boolean isWifiConnected(WifiInfo info) {
		// Connected means the connection info has a non-empty BSSID.
		return ((info != null) && (null != info.getBSSID()) && (!info.getBSSID().equals("")));
	}
	
	// 生成当前的附加基站及Wifi热点信息字符串
	private StringBuilder buildWifiParams() {
		// 判断是否在飞行模式，如果是的话，不需要取基站信息
		if (NetworkLocationUtils.isAirplaneModeOn(context)) {
			cellType = 9;
			gsmCells.clear();
			cdmaCells.clear();
		}
		StringBuilder postWifiParms = new StringBuilder(700);
		if (cellType == 1) {
			// 附加gsm Cell
			for (int i = 0; i < gsmCells.size(); i++) {
				if (i != 0) {
					GsmCellEntry cell = gsmCells.get(i);
					postWifiParms.append("#");
					postWifiParms.append(cell.getMnc());
					postWifiParms.append("|");
					postWifiParms.append(cell.getLac());
					postWifiParms.append("|");
					postWifiParms.append(cell.getCid());
				}
			}
		}
		// 获取wifi的mac地址信息
		if (macAddress == null || macAddress.length() < 1) {
			if (wifiInfo != null) {
				macAddress = CldPhoneNet.getMacAddress();
				if (macAddress == null || macAddress.length() < 1) {
					macAddress = null;
				}
			}
		}
		// 判断是否开启WIFI
		if (wifiManager.isWifiEnabled()) {
			boolean isWifiConnected = false;
			String currentMac = "";
			if (isWifiConnected(wifiInfo)) {
				currentMac = wifiInfo.getBSSID();
			}
			// 加入扫描到的wifi热点
			for (int i = 0; i < scanResults.size(); i++) {
				String mac = scanResults.get(i).BSSID;
				String acc = "";
				if (currentMac.equals(mac)) {							
					acc = "access";
					isWifiConnected = true;
				}
				postWifiParms.append(String.format("", mac, acc));
			}
			// 当前连接的热点不在扫描列表中时单独加入
			if (!isWifiConnected) {
				if (currentMac.length() > 0) {
					postWifiParms.append("#");
					postWifiParms.append(currentMac);
					postWifiParms.append(",access");
				}
			}
		} else {
			// 清空wifi列表
			clearWifi();
		}
		// Drops the leading "#" of the first appended item, e.g. "#2|100|201#2|100|202" becomes
		// "2|100|201#2|100|202".
		if (postWifiParms.length() > 0) {
			postWifiParms.deleteCharAt(0);
		}
		return postWifiParms;
	}

	/**
	 * 生成当前的请求字符串
	 * 
	 * @param locationRecord 当前定位记录
	 * @param simpleRequest 是否返回简单的请求信息
	 * @param locationLongitude 定位经度
	 * @param locationLatitude 定位纬度
	 * @param source 定位信息来源
	 * 
	 * @return 返回生成的请求字符
	 */
	private synchronized String buildPostXml(LocationRecord locationRecord,
			boolean simpleRequest, double locationLongitude, double locationLatitude, String source) {
		// Fills ClientInfo with device identity and GPS or supplied coordinates, and DataInfo with
		// network type, serving and neighbour cells and Wi-Fi, then serializes them through
		// locationClient; as side effects it may reset the GPS fix, block 2.5 s for network
		// location, update the stored coordinates and fill locationRecord.
		String cdmaFlag = "0"; // CDMA网络标识
		String gpsFlag = "0"; // GPS定位标识
		String longitude = "0"; // 经度信息，gps专用
		String latitude = "0"; // 纬度信息，gps专用
		String precision = "0"; // 精度信息
		String speed = "0"; // 速度信息
		// These fixed values are matched by the checks below, so when telephonyManager exists each
		// call reads IMEI, IMSI and phone number again.
		LocationConfig.imei = "888888888888888";// IMEI
		LocationConfig.imsi = "888888888888888";// IMSI
		LocationConfig.phoneNumber = "";// 手机号码
		String nettype = ""; // 网络类型
		String inftype = ""; // 网络接口类型
		// When CldLocationManager reports valid GPS, coordinates, accuracy and speed come from
		// CldLocationGps instead of the arguments.
		boolean ep = CldLocationManager.getInstance().isGpsValid();
		if (locationClient == null) {
			locationClient = new DefaultLocationClient(this, context, connectivityManager);
		}
		if (cellType == 2) {
			cdmaFlag = "1";
		}
		// isGpsExpired is also false when no fix exists, so this branch can run without a fix; GPS
		// fields are written only when ep is true or the source is the GPS provider.
		if (!isGpsExpired()) { // GPS位置有效
			// 设置位置定位日志信息
			if (locationRecord != null) {
				locationRecord.setGps(gpsLocation, gpsSnr);
			}
			if(ep || ((!TextUtils.isEmpty(source)) && source.equals(LocationManager.GPS_PROVIDER))) {
				double lonA = 0.0;
				double latA = 0.0;
				double accu = 0.0;
				double spd = 0.0;
				if (ep) {
					lonA = CldLocationGps.getLongitude();
					latA = CldLocationGps.getLatitude();
					accu = CldLocationGps.getAccuracy();
					spd = CldLocationGps.getSpeed();
				} else {
					lonA = locationLongitude;
					latA = locationLatitude;
					accu = GpsInfo.accuracy;
					spd = GpsInfo.speed;
				}	
				this.longitude = lonA;
				this.latitude = latA;
				longitude = LocationRecord.format(Double.valueOf(lonA), "");
				latitude = LocationRecord.format(Double.valueOf(latA), "");
				precision = LocationRecord.format(Double.valueOf(accu), "");
				// Speed is scaled by 3.6 before formatting, e.g. 10 becomes 36.
				speed = LocationRecord.format(Double.valueOf(spd * 3.6), "");
				gpsFlag = "2";
			}
		} else {
			NetworkLocationUtils.log("gps loc expired, reset it");
			// An expired fix is cleared, so a later buildPostKey no longer marks the key as GPS.
			resetGpsLocation();
		}
			
		if (useNetworkLocation) {
			// Blocks the calling thread for about 2.5 s while system network fixes may arrive.
			requestNetworkLocation();
		}
		String netLongitude; // 网络定位经度
		String netLatitude; // 网络定位纬度
		// Positive supplied longitude wins; otherwise the last system network fix is used, which
		// reads 0.0 for a fresh Location object.
		if (locationLongitude > 0) {
			netLongitude = LocationRecord.format(Double.valueOf(locationLongitude), "");
			netLatitude = LocationRecord.format(Double.valueOf(locationLatitude), "");
		} else {
			netLongitude = String.valueOf(networkLocation.getLongitude());
			netLatitude = String.valueOf(networkLocation.getLatitude());
		}
	
		// 设置手机设备唯一识别码
		if (telephonyManager != null) {
			// Identity reads may throw without the needed permission; those exceptions are
			// swallowed and null results become empty strings.
			if (LocationConfig.imei == null || LocationConfig.imei.equals("")
					|| LocationConfig.imei.equals("888888888888888")) {
				LocationConfig.imei = CldPhoneManager.getImei();
			}
			if (LocationConfig.imei == null) {
				LocationConfig.imei = "";
			}
			if (LocationConfig.imsi == null || LocationConfig.imsi.equals("")
					|| LocationConfig.imsi.equals("888888888888888")) {
				try {
				LocationConfig.imsi = telephonyManager.getSubscriberId();	// IMSI
				} catch (Exception e) {
					// IMSI获取异常
				}
			}
			if (LocationConfig.imsi == null) {
				LocationConfig.imsi = "";
			}
			if (LocationConfig.phoneNumber == null || LocationConfig.phoneNumber.equals("")) {
				try {
				LocationConfig.phoneNumber = telephonyManager.getLine1Number();	// 获取电话号码
				} catch (Exception e) {
				}
			}
			if (LocationConfig.phoneNumber == null) 
				LocationConfig.phoneNumber = "";
			
		}

		// A type other than -1 means a network is active; inftype is then "2" for a connected
		// Wi-Fi, "1" for Wi-Fi on but not connected, and stays empty otherwise.
		if (FlowStatistics.getNetworkType(connectivityManager.getActiveNetworkInfo()) != -1) { // 网络可用
			// 获取网络类型
			nettype = FlowStatistics.getNetworkTypeName(telephonyManager);
			if (wifiManager.isWifiEnabled()) {
				if(isWifiConnected(wifiInfo)) {
					inftype = "2";
				} else {
					inftype = "1";
				}
			} else {
				clearWifi();
			}
		} else { // 网络不可用
			// Without any active network only the Wi-Fi connection object is dropped; scan results
			// are kept.
			wifiInfo = null;
		}

		// 生成各项设备唯一识别码
		if (locationRecord != null) {
			// Identifiers are encoded only for the log record; the request below uses the raw
			// values.
			if (idEncoder == null) {
				idEncoder = new IdentifierEncoder();
			}
			locationRecord.imei = idEncoder.encode(LocationConfig.imei);
			locationRecord.imsi = idEncoder.encode(LocationConfig.imsi);
			locationRecord.mac = idEncoder.encode(macAddress);
		}
		
		// 当前用户设备信息
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.cdma = CldNumber.parseInt(cdmaFlag);
		// Without GPS, the network coordinates go in only when a positive longitude was supplied;
		// with GPS, or with source equal to the GPS provider, the GPS fields are used instead.
		if (!ep && (TextUtils.isEmpty(source) || !source.equals(LocationManager.GPS_PROVIDER))) {
			if (locationLongitude > 0) {
				clientInfo.nlng = netLongitude;
				clientInfo.nlat = netLatitude;
				clientInfo.src = source;
			}
		} else {
			clientInfo.gps = gpsFlag;
			clientInfo.glng = longitude;
			clientInfo.glat = latitude;
			clientInfo.precision = precision;
			clientInfo.speed = speed;
		}
		
		clientInfo.imei = LocationConfig.imei;
		// Simple requests leave out license, client id, IMSI and MAC, and below also the network
		// type, interface type, version and reverse-geocoding flag.
		if (!simpleRequest) {
			clientInfo.license = LocationConfig.license;
			clientInfo.clientid = LocationConfig.clientId;
			clientInfo.imsi = LocationConfig.imsi;
			clientInfo.mac = macAddress;
		}
 
		// 网络信息
		DataInfo dataInfo = new DataInfo();
		if (!simpleRequest) {
			dataInfo.setNettype(nettype);
			dataInfo.setInftype(inftype);
		}
		CellInfoBean cell = new CellInfoBean();
		List<CellInfoBean> nbs = new ArrayList<CellInfoBean>(); // 附加基站信息列表
		if (gsmCells.size() > 0 || cdmaCells.size() > 0) {
			switch (cellType) {
			case 1: // GSM
				if (gsmCells.size() > 0) {
					if (locationRecord != null) {
						locationRecord.setGsmCells(gsmCells);
					}
					// GSM: entry 0 becomes the serving cell and the remaining entries become
					// neighbours, which carry no mcc.
					GsmCellEntry cellInfo = gsmCells.get(0);
					cell.setMcc(NetworkLocationUtils.parseShort(cellInfo.getMcc(), (short) -1));
					cell.setMnc(NetworkLocationUtils.parseShort(cellInfo.getMnc(), (short) -1));
					cell.setLac(cellInfo.getLac());
					cell.setCellid(cellInfo.getCid());
					cell.setSignal((short) cellInfo.getSignal());
					for (int j = 1; j < gsmCells.size(); j++) {
						cellInfo = gsmCells.get(j);
						CellInfoBean nb = new CellInfoBean();
						nb.setLac(cellInfo.getLac());
						nb.setCellid(cellInfo.getCid());
						nb.setSignal((short) cellInfo.getSignal());
						nb.setMnc(NetworkLocationUtils.parseShort(cellInfo.getMnc(),
								(short) -1));
						nbs.add(nb);
					}
				}
				break;
			case 2: // CDMA
				if (cdmaCells.size() > 0) {
					if (locationRecord != null) {
						locationRecord.setCdmaCells(cdmaCells);
					}
					CdmaCellEntry cellInfo = cdmaCells.get(0);
					// CDMA reuses the cell slots: system id as mnc, network id as lac and base
					// station id as cell id; coordinates are set only when both are positive, and
					// every GSM-list entry is added as a neighbour.
					cell.setMcc(CldNumber.parseShort(cellInfo.getMcc()));
					cell.setMnc((short) cellInfo.getSystemId());
					cell.setLac(cellInfo.getNetworkId());
					cell.setCellid(cellInfo.getBaseStationId());
					cell.setSignal((short) cellInfo.getSignal());
					if ((cellInfo.getLongitude() > 0) && (cellInfo.getLatitude() > 0)) {
						cell.setLng(cellInfo.getLongitude());
						cell.setLat(cellInfo.getLatitude());
					}
					// 加入相邻小区
					if (gsmCells.size() > 0) {
						for (int j = 0; j < gsmCells.size(); j++) {
							GsmCellEntry neCellInfo = gsmCells.get(j);
							CellInfoBean nb = new CellInfoBean();
							nb.setLac(neCellInfo.getLac());
							nb.setCellid(neCellInfo.getCid());
							nb.setSignal((short) neCellInfo.getSignal());
							nb.setMnc(NetworkLocationUtils.parseShort(neCellInfo.getMnc(),
									(short) -1));
							nbs.add(nb);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// 附加外接Wifi Cell
		WifiInfoBean mmac = new WifiInfoBean(); // 当前连接的Wifi热点信息
		List<WifiInfoBean> macs = new ArrayList<WifiInfoBean>(); // 附近的wifi热点信息列表
		if (wifiManager.isWifiEnabled()) { // Wifi已开启
			if (locationRecord != null) {
				locationRecord.setScanResults(scanResults);
			}
			
			// The connected access point fills mmac; its BSSID is left out of the scan list in
			// full requests and kept in simple ones, and when nothing is connected every scan
			// entry is added.
			if (isWifiConnected(wifiInfo)) {
				mmac.setMac(wifiInfo.getBSSID());
				mmac.setSignal((short) wifiInfo.getRssi());
				mmac.setName(wifiInfo.getSSID());
			}
			
			for (int j = 0; j < scanResults.size(); j++) { // 加入扫描到的Wifi热点
				ScanResult sr = scanResults.get(j);
				WifiInfoBean macItem = new WifiInfoBean();
				macItem.setMac(sr.BSSID);
				macItem.setSignal((short) sr.level);
				if (!macItem.getMac().equals(mmac.getMac()) || simpleRequest)
					macs.add(macItem);
			}
		} else { // 清空当前的wifi连接列表
			clearWifi();
		}
		dataInfo.setCell(cell);
		dataInfo.setNbs(nbs);
		if ((!simpleRequest)) {
			// mmac is attached only for full requests whose signal is non-zero, which needs a
			// connection above.
			if (mmac.getSignal() != 0)
				dataInfo.setMmac(mmac);
		} 
		dataInfo.setMacs(macs);

		// 整合信息
		LocationRequest request = new LocationRequest();
		request.setDi(dataInfo);
		request.setHi(clientInfo);
		if (!simpleRequest) {
			request.setVer("1.0");
			request.setRgeo(true);
		}

		// The replacements match JSON text and drop the serialized default flag, an empty macs
		// array and zero coordinate pairs in either order, e.g. {"lat":0.0,"lng":0.0,"signal":-70}
		// becomes {"signal":-70}.
		String xml = locationClient.serialize(request)
				.replace(",\"rgeo\":false", "")				
				.replace(",\"macs\":[]", "")
				.replace("", "")
				.replace("\"lat\":0.0,\"lng\":0.0,", "")
				.replace("\"lng\":0.0,\"lat\":0.0,", "")
				.replace("", "")
				.replace("", "")
				.replace("", "");
				
		if (CldLocationManager.isGpsLogEnable()) {
			CldLocationManager
					.log("" + xml + "\r\n", true);
		} else {
			CldLog.d("" + gsmCells.size() + "" + cdmaCells.size() + ", type: "
					+ cellType);
			CldLog.d("" + xml);
		}
		return xml;
	}

	// 根据信号强度排序wifi AP
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void sortWifiBySignal(List<ScanResult> scanResults) {
		try {		
			// Sorts the list in place strongest first, dropping weak entries and reading at most
			// the first 31 scan positions; any exception leaves the list as it was at that point.
			if ((scanResults == null) || (scanResults.size() < 1)) {
				return;
			}
			NetworkLocationUtils.log("set wifi order");
			Map map = new HashMap();
			for (int index = 0; index < scanResults.size(); index++) {
				ScanResult item = scanResults.get(index);
				if (!isSignalUsable(item.level)) {
					continue;
				}
				if (item.SSID != null) {
					// '*' in an SSID becomes '.', and a null SSID becomes the text "null".
					item.SSID = item.SSID.replace("*", ".");
				} else {
					item.SSID = "null";
				}
				// 根据信号强度获取wifi (the scan index keeps hotspots of the same level apart, in scan order)
				map.put(item.level * 1000L - index, item);
				if (index > 29) {
					break;
				}
			}
			// 信号强度降序
			TreeMap sortedWifiAps = new TreeMap(Collections.reverseOrder());
			sortedWifiAps.putAll(map);
			scanResults.clear();
			for (Iterator it = sortedWifiAps.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				scanResults.add((ScanResult) sortedWifiAps.get(key));
			}
			map.clear();
			sortedWifiAps.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 比较当前信号是否可用
	 * 
	 * @param signalStrength 探测的wifi信号强度
	 */
	private boolean isSignalUsable(int signalStrength) {
		// calculateSignalLevel maps the RSSI onto 20 levels from 0 to 19; only level 0 counts as
		// unusable.
		return WifiManager.calculateSignalLevel(signalStrength, 20) >= 1;
	}

	/**
	 * 形成连接并获取网络上的位置信息
	 * 
	 * @return 返回上传的XML请求内容
	 */
	private synchronized String queryLocation(boolean simpleRequest) {
		// Returns what locationClient.request answers for the built text, not the text itself;
		// locate compares and parses that answer.
		refreshIfNeeded(); // 刷新相关信息
		String postXml = "";
		if (shouldWriteLog()) { // 需要将记录写入日志
			NetworkLocationUtils.log("write log");
			LocationRecord locRecord = new LocationRecord(); // 新建定位记录
			// The record is filled while the request is built and written afterwards, then
			// cleared; lastLogTime restarts the five-second log window.
			postXml = buildPostXml(locRecord, simpleRequest, 0, 0, null);
			// 将定位记录写入对应文件中
			LocationLogWriter.getInstance().write(locRecord, context);
			locRecord.clear(); // 初始化定位记录对应信息
			lastLogTime = NetworkLocationUtils.currentTime();
		} else {
			NetworkLocationUtils.log("not write log");
			postXml = buildPostXml(null, simpleRequest, 0, 0, null);
		}
		NetworkLocationUtils.log("pre locationService postXml:", postXml.toString());
		// 发送定位请求，并获取相应的定位结果
		return locationClient.request(postXml);
	}
		
	/**
	 * 刷新信息，如果需要的话
	 */
	private synchronized void refreshIfNeeded() {
			// A cell update is asked for once 30 s have passed since the last one, and a Wi-Fi
			// scan once 20 s have passed since the last scan.
			if (needCellRefresh()) {
				try {
					CellLocation.requestLocationUpdate();
				} catch (Exception e) {}
				lastCellUpdateTime = NetworkLocationUtils.currentTime();
				NetworkLocationUtils.log("force update cell loc");
			}
			if (needWifiScan()) {
				startWifiScan();
			}
	}
	
	/**
	 * 根据提供的坐标，生成对应的请求
	 */
	public synchronized String queryWithCoordinates(double locationLongitude, double locationLatitude, String source) {
		// Turning network location off for this call avoids the 2.5-second wait; the flag is put
		// back after the simple request is built with the supplied coordinates.
		boolean temp = useNetworkLocation;
		useNetworkLocation = false;
		refreshIfNeeded();
		String data = buildPostXml(null, true, locationLongitude, locationLatitude, source);
		useNetworkLocation = temp;		
		return data;
	}
	
	/**
	 * 根据提供的内容，生成对应的数据
	 */
	public synchronized String decodeResponse(String response) {
		// Passes the text through locationClient, which exists only after buildPostXml has run at
		// least once.
		return locationClient.request(response);
	}
	
	/**
	 * 判断是否需要刷新基站信息
	 * @return
	 */
	private boolean needCellRefresh() {
		// False in airplane mode and before the first update request; true 30 000 ms or more after
		// the last one.
		return (!NetworkLocationUtils.isAirplaneModeOn(context))
				&& (lastCellUpdateTime != 0)
				&& (NetworkLocationUtils.currentTime() - lastCellUpdateTime >= 30000L);
	}

	/**
	 * 判断是否需要重新扫描wifi热点
	 * @return
	 */
	private boolean needWifiScan() {
			// True when Wi-Fi is on, a scan has been requested before, and 20 000 ms or more have
			// passed since the last scan or its results.
			return (wifiManager.isWifiEnabled()
					&& lastWifiScanTime != 0
				&& NetworkLocationUtils.currentTime()
						- lastWifiScanTime >= 20000L);
			
	}

	/**
	 * 返回当前经纬度坐标
	 * 
	 * @return 经纬度坐标
	 */
	private LocationInfo toLocationInfo(Location location) {
		// Values go through LocationRecord.format and are parsed back, so the result carries the
		// formatted precision; the time is the current time, not the fix time.
		LocationInfo loc = new LocationInfo();
		loc.setProvider(LocationManager.GPS_PROVIDER);
		loc.setLon(Double.valueOf(LocationRecord.format(Double.valueOf(location.getLongitude()), "")));
		loc.setLat(Double.valueOf(LocationRecord.format(Double.valueOf(location.getLatitude()), "")));
		loc.setAccuracy(Float.valueOf(LocationRecord.format(Float.valueOf(location.getAccuracy()), "")));
		loc.setSpeed(Float.valueOf(LocationRecord.format(Float.valueOf(location.getSpeed()), "")));
		loc.setBearing(Float.valueOf(LocationRecord.format(Float.valueOf(location.getBearing()), "")));
		loc.setTime(NetworkLocationUtils.currentTime());
		if (!isValidLocation(loc)) {
			NetworkLocationUtils.log("gps loc not correct");
			return null;
		}
		return loc;
	}
	
	/**
	 * 解析返回信息，获取有用的数据
	 * 
	 * @param xml 待解析的内容
	 * 
	 * @throws Exception 任何一项信息出错对应抛异常，由调用处处理
	 */
	private LocationInfo parseLocation(String xml) throws Exception {
		// An entry that fails isValidLocation becomes null; exceptions from the client propagate
		// to locate.
		LocationInfo loc = locationClient.parse(xml);
		return !isValidLocation(loc) ? null : loc;
	}
	
	/**
	 * 定位信息是否有效
	 * 
	 * @param loc 定位信息实例
	 */
	public boolean isValidLocation(LocationInfo loc) {
		// Invalid when null, retype is "5" or "6", or longitude is below 1; a GPS result with
		// accuracy over 500 is also rejected while Wi-Fi is on with scan results, e.g. accuracy
		// 800 with five scan results returns false, but with Wi-Fi off returns true.
		if ((loc == null) || loc.getRetype().equals("5")
				|| loc.getRetype().equals("6") || (loc.getLon() < 1)) {
			return false;
		} else if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			if ((loc.getAccuracy() > 500.0F)) { // GPS定位精度值大于500
                // 用户使用了WiFi
				if (wifiManager.isWifiEnabled() && scanResults.size() > 0) {
					NetworkLocationUtils.log("gps accu is too low");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 判断GPS位置是否过期，目前超过20秒认为过期
	 * 
	 * @return 是否过期
	 */
	private boolean isGpsExpired() {
		// With no fix time it returns false; otherwise it is expired when the manager is missing,
		// GPS is disabled, or the fix is over 20 000 ms old, e.g. a fix at 100 000 checked at 121
		// 000.
		long interval = NetworkLocationUtils.currentTime() - gpsLocationTime;
		return (gpsLocationTime != 0)
				&& ((locationManager == null) || (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) || (interval > 20 * 1000));
	}

	/**
	 * 判断是否超过5分钟以上没有更新，返回true时强制在服务器上更新数据
	 * 
	 * @return 是否超过5分钟
	 */
	private boolean isForceRefresh() {
		// False until the first locate; otherwise true once 300 000 ms have passed since
		// lastRefreshTime, which is at once the case while that value is still 0 or has been set
		// to 1024.
		if (lastLocateTime == 0) {
			return false;
		}
		long interval = NetworkLocationUtils.currentTime() - lastRefreshTime;
		return interval > 300000L;
	}

	// 更新信号强度相关信息
	private void updateSignalStrength(SignalStrength signalStrength) {
		// The result is stored in dBm and copied into the serving entry of the matching list.
		if (telephonyManager == null) {
			return;
		}
		if (signalStrength.isGsm()) {
			if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
				try {
					// On LTE the tenth space-separated token of the SignalStrength text is used
					// when it lies within -113..-51; otherwise the ninth token is read as ASU and
					// converted, e.g. "99" falls back.
					String ssignal = signalStrength.toString();
					String[] parts = ssignal.split(" ");
					int mSignalStrength = CldNumber.parseInt(parts[9]);
					if ((mSignalStrength > -51) || (mSignalStrength < -113)) {
						mSignalStrength = CldNumber.parseInt(parts[8]);
						mSignalStrength = NetworkLocationUtils.asuToDbm(mSignalStrength);
					}
					this.signalStrength = mSignalStrength;
				} catch (Exception e) {
					// Any parse failure falls back to the GSM ASU value converted to dBm.
					this.signalStrength = signalStrength.getGsmSignalStrength();
					this.signalStrength = NetworkLocationUtils.asuToDbm(this.signalStrength);
				}
			} else {
				this.signalStrength = signalStrength.getGsmSignalStrength();
				this.signalStrength = NetworkLocationUtils.asuToDbm(this.signalStrength);
			}
			if (gsmCells.size() > 0) {
				gsmCells.get(0).setSignal(this.signalStrength);
			}
			CldLog.d("gsm signal: " + this.signalStrength);
		} else {
			int casStrength = signalStrength.getCdmaDbm();
			int evdoStrength = signalStrength.getEvdoDbm();
			// Keeps the weaker of the CDMA and EVDO values, e.g. -80 and -95 give -95.
			this.signalStrength = (casStrength >= evdoStrength) ? evdoStrength
					: casStrength;
			if (cdmaCells.size() > 0) {
				cdmaCells.get(0).setSignal(this.signalStrength);
			}
			CldLog.d("cdma signal: " + this.signalStrength);
		}
	}
	
	/**
	 * 开始GPS定位监听过程
	 */
	private void startGpsListening() {
		try {
			// Needs a GPS provider on locationManager; any earlier listener is removed first,
			// which also clears the current fix.
			if (!NetworkLocationUtils.hasGpsProvider(locationManager)) {
				NetworkLocationUtils.log("no gps provider");
				return;
			}
			
			stopGpsListening();
			gpsListener = new LocationListener() {
				/**
				 * 监听地理位置变化事件
				 */
				@Override
				public void onLocationChanged(Location location) {
					CldLog.d("gps loc changed");
					// A GPS fix also marks a change so the next query writes a log record, and the
					// fix goes through correctLocation before being stored with its arrival time.
					cellChanged = true;
					gpsLocation = correctLocation(location);
					gpsLocationTime = NetworkLocationUtils.currentTime();
				}

				/**
				 * 定位提供者被禁用
				 */
				@Override
				public void onProviderDisabled(String provider) {
					NetworkLocationUtils.log("gps provider disabled");
					resetGpsLocation();
				}

				/**
				 * 定位提供者被启用
				 */
				@Override
				public void onProviderEnabled(String provider) {
					NetworkLocationUtils.log("gps provider enabled");
				}

				/**
				 * 卫星服务状态发生变化事件
				 */
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					switch (status) {
					case LocationProvider.AVAILABLE: // 卫星服务恢复
						NetworkLocationUtils.log("gps available");
						break;
					case LocationProvider.OUT_OF_SERVICE: // 卫星服务终止
						NetworkLocationUtils.log("gps out of serv");
						resetGpsLocation();
						break;
					case LocationProvider.TEMPORARILY_UNAVAILABLE: // 卫星信号暂时不稳定
						NetworkLocationUtils.log("gps tmp unavailable");
						resetGpsLocation();
						break;
					default:
						break;
					}
				}

			};
			
			locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER,
					"force_xtra_injection", null);
			// Fixes are delivered on the main looper, at most every 900 ms and with no minimum
			// distance; exceptions here are swallowed, leaving GPS unregistered.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					900L, 0F, gpsListener, Looper.getMainLooper());
		} catch (Exception e) {	}
	}
	
	// 重置GPS信息
	private void resetGpsLocation() {
		// Needs gpsLocation from init; clears the fix, the satellite sum and the fix time, which
		// makes isGpsExpired false and isLocationValid judge the empty object.
		gpsLocation.reset();
		gpsSnr = 0;
		gpsLocationTime = 0;
	}
	
	// 停止GPS位置监听
	private void stopGpsListening() {
		// The fix is cleared before the listener is removed so no stale GPS position outlives
		// listening.
		resetGpsLocation(); // 清空定位信息
		try {
			if (null != gpsListener) {
				locationManager.removeUpdates(gpsListener);
			}
		} catch (Exception e) { 
			NetworkLocationUtils.logException(e); 
		} finally {
			gpsListener = null;
		}
	}
	
	private void stopNetworkListening() {
		// A new empty object replaces the network fix before the listener is removed.
		networkLocation = new Location(LocationManager.NETWORK_PROVIDER);
		try {
			if (null != networkListener) {
				locationManager.removeUpdates(networkListener);
			}
		} catch (Exception e) { 
			NetworkLocationUtils.logException(e); 
		} finally {
			networkListener = null;
		}
	}
	
	// 停止GPS状态
	private void stopGpsStatus() {
		gpsSnr = 0;
		try {
			// The SDK check picks which of the two registrations to undo; removal errors are
			// logged.
			if (gpsStatusListener != null || gnssStatusCallback != null) {
				if (Build.VERSION.SDK_INT < 24) {
					locationManager.removeGpsStatusListener(gpsStatusListener);
				} else {
					locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
				}
			}
		} catch (Exception e) { 
			NetworkLocationUtils.logException(e); 
		} finally {
			gpsStatusListener = null;
		}
	}
	
	/**
	 * GPS状态发生更改
	 * @param event 当前GPS事件类型
	 */
	private void onGpsStatusEvent(int event) {
		// Satellite events closer than three seconds apart are ignored; otherwise the SNR of the
		// satellites is summed, stopping once the count passes the reported maximum, and a stop
		// event clears the GPS fix.
		if (locationManager == null) { // gps管理类为空
			return;
		}
		// GPS未打开
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}

		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 卫星信息状态改变事件
			if (isGpsEventFrequent()) {
				NetworkLocationUtils.log("gps event fren, block");
				return;
			}
			lastGpsEventTime = NetworkLocationUtils.currentTime();
			NetworkLocationUtils.log("gps event satellite status");
			gpsSnr = 0;
			gpsStatus = locationManager.getGpsStatus(null);
			int maxSatellites = gpsStatus.getMaxSatellites();
			int satellitesCount = 0;
			Iterator<GpsSatellite> iters = gpsStatus
					.getSatellites().iterator();
			while (iters.hasNext() && satellitesCount <= maxSatellites) {
				GpsSatellite gs = iters.next();
				gpsSnr += gs.getSnr();
				satellitesCount++;
			}
			NetworkLocationUtils.log(satellitesCount, "/", maxSatellites,
					" satellites");
			NetworkLocationUtils.log("gps signal ", gpsSnr);
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			NetworkLocationUtils.log("gps event stopped");
			resetGpsLocation();
			break;
		default:
			break;
		}

	}

	/**
	 * 频繁获取GPS数据，返回true否则返回false
	 * 
	 * @return 是否频繁获取GPS
	 */
	private boolean isGpsEventFrequent() {
		// Zero means no event has been handled yet; events within 3000 ms of the last handled one
		// count as frequent.
		if (lastGpsEventTime == 0) {
			return false;
		}
		long interval = NetworkLocationUtils.currentTime() - lastGpsEventTime;
		if (interval < 3 * 1000) {
			return true;
		}
		return false;
	}
	
	/**
	 * 创建一个GSM小区位置实例
	 * @param location 小区位置对应系统实例
	 * @return 新建小区
	 */
	private GsmCellEntry buildGsmCell(CellLocation location) {
		// Carrier codes come from the SIM via getMccMnc, and the signal is the last value stored
		// by updateSignalStrength.
		GsmCellLocation loc = (GsmCellLocation) location;
		// 获取手机卡网络运营商信息
		String[] cellInfos = NetworkLocationUtils.getMccMnc(telephonyManager);
		GsmCellEntry cell = new GsmCellEntry();
		cell.setMcc(cellInfos[0]);
		cell.setMnc(cellInfos[1]);
		cell.setLac(loc.getLac());
		cell.setCid(loc.getCid());
		cell.setSignal(signalStrength);
		return cell;
	}

	/**
	 * 根据系统实例创建GSM相邻小区
	 * @param neighboringCell 系统GSM信息实例
	 * @return 创建小区
	 */
	private GsmCellEntry buildNeighborCell(NeighboringCellInfo neighboringCell) {
		// The neighbour RSSI is an ASU value converted to dBm.
		String[] mccAndMnc = NetworkLocationUtils.getMccMnc(telephonyManager);
		GsmCellEntry nb = new GsmCellEntry();
		nb.setMcc(mccAndMnc[0]);
		nb.setMnc(mccAndMnc[1]);
		nb.setLac(neighboringCell.getLac());
		nb.setCid(neighboringCell.getCid());
		nb.setSignal(NetworkLocationUtils.asuToDbm(neighboringCell.getRssi()));
		return nb;
	}
	
	/**
	 * 创建一个GSM小区实例
	 * @param lac GSM小区位置区域码
	 * @param cid GSM小区唯一标识id
	 * @param signalStrength 信号强度
	 * @return 创建小区实例
	 */
	private GsmCellEntry buildCell(int lac, int cid, int signalStrength) {
		// 获取手机卡网络运营商信息
		String[] cellInfos = NetworkLocationUtils.getMccMnc(telephonyManager);
		// The signal argument is passed through asuToDbm before storing.
		GsmCellEntry cell = new GsmCellEntry();
		cell.setMcc(cellInfos[0]);
		cell.setMnc(cellInfos[1]);
		cell.setLac(lac);
		cell.setCid(cid);
		cell.setSignal(NetworkLocationUtils.asuToDbm(signalStrength));
		return cell;
	}
	
	/**
	 * 当前小区基站信息更改事件
	 * @param locInfo 小区定位接口实例
	 */
	private void onGsmCellChanged(CellLocation locInfo) {
		GsmCellLocation loc = (GsmCellLocation) locInfo;
		int lac = loc.getLac();
		int cid = loc.getCid();
		// 如果位置区域码和小区标识错误，则返回
		if (((lac < 0) || (lac > 65535)) || ((lac == 0) && (cid == 0))) {
			return;
		}
		cellType = 1;
		gsmCells.clear();
		gsmCells.add(buildGsmCell(locInfo));
		lastCellChangeTime = NetworkLocationUtils.currentTime();
		// On API 17 and above the method returns here; refreshCellInfos, called next by
		// processCellLocation, adds the neighbours.
		if (Build.VERSION.SDK_INT >= 17) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 29) {
			List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
			if ((cellInfos == null) || (cellInfos.size() < 1)) {
				return;
			}
			for (CellInfo cellInfo : cellInfos) {
				CellInfoGsm gsmInfo = (CellInfoGsm) cellInfo;
				CellIdentityGsm cellIdentity = gsmInfo.getCellIdentity();
				CellSignalStrengthGsm signalStrengthGsm = gsmInfo
						.getCellSignalStrength();
				int cID = cellIdentity.getCid();
				if (gsmCells.size() > 29) {
					break;
				}
				if ((cID >= 0) && (cID <= 65535)) {
					gsmCells.add(buildCell(cellIdentity.getLac(), cID,
							signalStrengthGsm.getDbm()));
				}
			}
			return;
		}
		// On older releases neighbours come from getNeighboringCellInfo; the list stops growing at
		// 30 entries and only cell ids in 0..65535 are kept.
		List<NeighboringCellInfo> nbs = null;
		try {
			nbs = telephonyManager.getNeighboringCellInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (nbs != null) {
			// 加入相邻小区
			for (NeighboringCellInfo neighboringCell : nbs) {
				int cID = neighboringCell.getCid();
				if (gsmCells.size() > 29) {
					break;
				}
				if ((cID >= 0) && (cID <= 65535)) {
					gsmCells.add(buildNeighborCell(neighboringCell));
				}
			}
		}
	}
	
	/**
	 * 当前小区基站信息更改事件
	 * @param locInfo 小区定位接口实例
	 */
	private void onCdmaCellChanged(CellLocation locInfo) {
		CdmaCellLocation loc = (CdmaCellLocation) locInfo;
		int systemId = loc.getSystemId();
		int networkId = loc.getNetworkId();
		int baseStationId = loc.getBaseStationId();
		// The all -1 identity is rejected; a valid one replaces the CDMA list with a single
		// serving entry that carries the base station coordinates.
		if ((-1 == systemId) && (-1 == networkId) && (-1 == baseStationId)) {
			return;
		}
		cellType = 2;
		cdmaCells.clear();
		String[] mccAndMnc = NetworkLocationUtils.getMccMnc(telephonyManager);
		CdmaCellEntry cell = new CdmaCellEntry();
		cell.setMcc(mccAndMnc[0]);
		cell.setMnc(mccAndMnc[1]);
		cell.setSystemId(systemId);
		cell.setNetworkId(networkId);
		cell.setBaseStationId(baseStationId);
		cell.setSignal(signalStrength);
		cell.setLatitude(loc.getBaseStationLatitude());
		cell.setLongitude(loc.getBaseStationLongitude());
		cdmaCells.add(cell);
		lastCellChangeTime = NetworkLocationUtils.currentTime();
	}
	
	/**
	 * 清空当前wifi信息
	 */
	private void clearWifi() {
		// Empties the shared scan list in place and forgets the connection details.
		scanResults.clear();
		wifiInfo = null;
	}
	
	/**
	 * 开始一次新的Wifi热点扫描
	 */
	private void startWifiScan() {
		// Nothing happens while Wi-Fi is off; the time is stamped when the scan is asked for, and
		// the receiver stamps it again when results arrive.
		if (wifiManager.isWifiEnabled()) {
			wifiManager.startScan(); // 开始扫描Wifi热点
			lastWifiScanTime = NetworkLocationUtils.currentTime();
			CldLog.d("scan wifis ..");
		}
	}
	
	// 请求网络定位信息
	private void requestNetworkLocation() {
		// Starts from an empty network fix and returns early when the provider is missing or
		// disabled; the Wi-Fi checks only log.
		networkLocation = new Location(LocationManager.NETWORK_PROVIDER);
		if (locationManager == null) {
			locationManager = (LocationManager) NetworkLocationUtils.getSystemService(context, Context.LOCATION_SERVICE);
		}
		// 系统级网络定位路径不存在
		if (!NetworkLocationUtils.hasNetworkProvider(locationManager)) {
			NetworkLocationUtils.log("no net provider found");
			return;
		}
		// 系统级网络定位路径不可用
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			NetworkLocationUtils.log("net provider disabled");
			return;
		}
		// 系统级网络定位只能Wifi开启模式下可用
		if (!wifiManager.isWifiEnabled()) {
			NetworkLocationUtils.log("sys net loc only in wifis mode");
		} else if (scanResults.size() == 0) {
			NetworkLocationUtils.log("sys net loc only in wifis mode");
		}
		NetworkLocationUtils.log("");
		if (networkListener == null) {
			// The listener is created once and reused; fixes pass through correctLocation, and
			// provider loss or outage clears the fix.
			networkListener = new LocationListener() {

				@Override
				public void onLocationChanged(Location location) {
					NetworkLocationUtils.log("net loc changed");
					networkLocation = correctLocation(location);
				}

				@Override
				public void onProviderDisabled(String provider) {
					NetworkLocationUtils.log("net provider disabled");
					networkLocation.reset();
				}

				@Override
				public void onProviderEnabled(String provider) {
					NetworkLocationUtils.log("net provider enabled");
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					switch (status) {
					case LocationProvider.AVAILABLE: // 服务恢复
						NetworkLocationUtils.log("net available");
						break;
					case LocationProvider.OUT_OF_SERVICE: // 服务终止
						NetworkLocationUtils.log("net out of serv");
						networkLocation.reset();
						break;
					case LocationProvider.TEMPORARILY_UNAVAILABLE: // 暂时不可用
						NetworkLocationUtils.log("net tmp unavailable");
						networkLocation.reset();
						break;
					default:
						break;
					}
				}
				
			};
		}
		try {
		// Updates are asked for on the main looper, the calling thread sleeps 2500 ms, then
		// updates are removed, so only fixes delivered in that window are kept.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, networkListener, Looper.getMainLooper());
		} catch (Exception e) {}
		CldTask.sleep(2500);
		if (locationManager == null) {
			return;
		}
		locationManager.removeUpdates(networkListener);
	}
	
	/**
	 * 设置缓存时间
	 * 
	 * @param time 时间
	 */
	public void setCacheTime(long time) {
		// Sets the reference time for isForceRefresh, e.g. setCacheTime(now) stops forced
		// refreshes for the next five minutes.
		lastRefreshTime = time;
	}
	
	/**
	 * 检查缓存信息
	 * 
	 * @return
	 */
	public static boolean hasCachedData() {
		// Static check that is true when any of the shared cell or scan lists holds an entry.
		if ((gsmCells != null) && (gsmCells.size() > 0)) {
			return true;
		}
		if ((cdmaCells != null) && (cdmaCells.size() > 0)) {
			return true;
		}
		if ((scanResults != null) && (scanResults.size() > 0)) {
			return true;
		}
		return false;
	}
	
	// 纠偏事件
	private Location correctLocation(Location location) {
		// Valid fixes are converted by CoordinateConverter and shifted by fixed offsets; the
		// passed Location is changed in place and returned, and other fixes come back unchanged.
		if ((location != null) && NetworkLocationUtils.isLocationValid(location)) {
			double[] coord = new double[2];
			CoordinateConverter.convert(location.getLongitude(), location.getLatitude(), coord);
			location.setLatitude(coord[1] + 0.065917);
			location.setLongitude(coord[0] + 0.092695);
		}
		return location;
	}
	
	/**
	 * Handles scan results, Wi-Fi state changes and screen-on, the three actions registered in
	 * initWifi.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent inte) {
			if (wifiManager == null) {
				return;
			}
			if (inte == null) {
				return;
			}
			String action = inte.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				// 扫描过程完毕，获取扫描列表结果
				try {
					// A failed read keeps the previous list; a null list becomes an empty one
					// before sorting.
					scanResults = wifiManager.getScanResults();
				} catch (Exception e) {				
				}
				if (scanResults != null) {
					CldLog.d("scan wifis end! size: " + scanResults.size());
				}
				if (scanResults == null) {
					scanResults = new ArrayList<ScanResult>();
				}
				sortWifiBySignal(scanResults);
				NetworkLocationUtils.log("found ", scanResults.size(), " wifis");
				lastWifiScanTime = NetworkLocationUtils.currentTime();
				if (scanResults.size() > 0) {
					try {
					boolean found = false;
					// If the strongest access point from an earlier scan is missing now,
					// lastRefreshTime becomes 1024 so the next locate forces a server refresh, and
					// the new strongest is remembered; while it stays present it is kept even if
					// no longer strongest.
					if (!TextUtils.isEmpty(lastBestMac)) {
						for (int i = 0; i < scanResults.size(); i++) {
							String mac = scanResults.get(i).BSSID;
							if (lastBestMac.equals(mac)) {
								found = true;
								break;
							}
						}
						// 最强wifi不在列表中，强制刷新
						if (!found) {
							lastRefreshTime = 1024L;
							lastBestMac = scanResults.get(0).BSSID;
						}
					} else {
						lastBestMac = scanResults.get(0).BSSID;
					}
					CldLog.d("lastBestMac: " + lastBestMac);
					} catch (Exception e) {}
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// 获取wifi当前状态
				int state = wifiManager.getWifiState();
				// Disabling, disabled or unknown states drop the scan list and connection details;
				// enabling and enabled leave them.
				switch (state) {
				case WifiManager.WIFI_STATE_ENABLED: // 已开启
					break;
				case WifiManager.WIFI_STATE_ENABLING: // 正在开启
					break;
				case WifiManager.WIFI_STATE_DISABLING: // 正在关闭
					clearWifi();
					break;
				case WifiManager.WIFI_STATE_DISABLED: // 已关闭
					clearWifi();
					break;
				case WifiManager.WIFI_STATE_UNKNOWN: // 未知状态
					clearWifi();
					break;
				default:
					break;
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				try {
					// Screen-on asks for a fresh cell update and Wi-Fi scan and stamps the cell
					// update time.
					CellLocation.requestLocationUpdate();
					lastCellUpdateTime = NetworkLocationUtils.currentTime();
				} catch (Exception e) {}
				startWifiScan();
				NetworkLocationUtils.log("screen on");
			}
		}
		
	}
	
	public String getVersion() {
		// Logged by init at startup.
		return "";
	}
	
}
