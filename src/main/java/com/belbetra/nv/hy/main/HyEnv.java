package com.belbetra.nv.hy.main;

import com.belbetra.nv.hy.base.BaseParams;
import com.belbetra.nv.hy.base.CalRParam;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.main.mgr.LimitDataMgr;

import hmi.packages.HPRestrictAPI.HPRestrictRecallApi;

/**
 * The truck (hy) module's state: its folders, settings, the current vehicle, the user's switches
 * (persisted by HyInitializer) and what the engine last said of the route's restrictions.
 */
public class HyEnv {
	/** Told when the route's restrictions changed. */
	public interface IUpdateLimit {
		void update(int type, int param);
	}

	public static class Paths {
		public String szNaviPath, szParamPath, szLogPath, szUserParamPath, szVehParamPath;
	}

	public static class Settings {
		/** The vehicle file's name in the parameter folder. */
		public String szTkParamFName;
		/** A vehicle the host presets: applied when no vehicle file exists yet. */
		public VehicleBean presetVeh;
		public IUpdateLimit pUpdateLimit;
		/** Metres between the restriction checks along the route, and the farthest checked. */
		public int intervalsForRLimit = 1000, maxDisScaned = 50000;
		/** Minutes ahead in which a time ban counts. */
		public int minsForImpact = 30;
		/** Road names from the route (synchronous) rather than asked of the engine (asynchronous). */
		public boolean bCoordToRoad;
		public boolean bAsyncRoadName = true;
	}

	/** Starts the truck module; the SDK's start (SDKInitializer.initialize) calls it. */
	public static void init() {
		new HyInitializer().init();
	}

	public static final Paths paths = new Paths();
	public static final Settings settings = new Settings();
	public static VehicleBean vehicles = new VehicleBean();
	/** The defaults of the active feature set. */
	public static BaseParams recoverVar;
	public static CalRParam calpara;
	public static LimitDataMgr lmtMgr;
	public static HPRestrictRecallApi in_pReCallApi;
	public static boolean bShowFlag, bShowWeight, bCalForbiddenHw, bHideNotImpact, bAlwayPopWDlg, bCarAvoidLimit;
	/** The vehicle's start date and time hold (otherwise now). */
	public static boolean bSDateValid, bSTimeValid;
	public static int cal_mode, sLmtType;
	/** Restricted roads on the route and metres to the first, as the engine last reported, and when. */
	public static int numOfImpact, frontDis;
	public static boolean bUpdateFlag;
	public static long tickUpdate;
}
