package com.belbetra.nv.guide;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.event.GuideEventNotifier;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.guide.guider.CldRealityGuider;
import com.belbetra.nv.guide.guider.CldSimulatelGuider;

import com.belbetra.nv.hy.company.EnterpriseRealityGuider;
import com.belbetra.nv.hy.company.EnterpriseSimulateGuider;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.ctrl.CldRouteCtrl;
import com.belbetra.nv.route.type.RouteType;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;

/**
 * The guidance now running: CldGuide creates the real or simulated guider over the planned route
 * and holds it until the destination or a stop. While a real guidance runs, each second it posts
 * the refresh (2026) to the guidance view's handler (CldModeUtils.getHandler), the guidance
 * events (GuideEventNotifier), and at the destination the arrival (2024). The simulated position
 * is moved by CldSimulate.
 */
public class CldGuide {
	private static final int MSG_REFRESH = 2026, MSG_ARRIVE = 2024;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static CldGuider guider;
	private static CldGuiderLaunchListener launchListener;
	private static boolean jvShowing = true;
	private static int underBridgeStatus;
	private static boolean underBridge;
	private static boolean showPoi = true;
	private static boolean overlayShowing;
	private static final Runnable tick = new Runnable() {
		public void run() {
			if (!(guider instanceof CldRealityGuider)) {
				return;
			}
			HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
			boolean known = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getGDInfo(info) == 0;
			boolean arrived = known && info.lRemDistance <= 0;
			if (known) {
				GuideEventNotifier.getInstance().notifyGuideInfo(info);
			}
			Handler view = CldModeUtils.getHandler();
			if (view != null) {
				view.sendEmptyMessage(arrived ? MSG_ARRIVE : MSG_REFRESH);
			}
			if (arrived) {
				finish();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Starts guidance of the type over the planned route (on an enterprise task's route, the
	 * enterprise guiders); the listener hears the guider or the failure.
	 */
	public static void startGuide(CldGuiderType type, CldGuiderLaunchListener listener) {
		boolean enterprise = CldRoute.routeTrip == RouteType.WAYBILL;
		CldGuider g = type != CldGuiderType.SIMULATE ? enterprise ? new EnterpriseRealityGuider() : new CldRealityGuider()
				: enterprise ? new EnterpriseSimulateGuider() : new CldSimulatelGuider();
		int ret = g.launch();
		if (ret != 0) {
			if (listener != null) {
				listener.onFail(ret);
			}
			return;
		}
		stop();
		guider = g;
		launchListener = listener;
		GuideEventNotifier.getInstance().reset();
		refreshLocatorMode();
		if (listener != null) {
			listener.onSuccess(g);
		}
		handler.postDelayed(tick, 1000);
	}

	/** Ends the guidance without arriving. */
	public static void stop() {
		handler.removeCallbacks(tick);
		guider = null;
		launchListener = null;
		refreshLocatorMode();
	}

	/** The guidance reached its destination: it ends and its launch listener hears onFinish. */
	public static void finish() {
		CldGuiderLaunchListener l = launchListener;
		stop();
		if (l != null) {
			l.onFinish();
		}
	}

	/**
	 * The planned route's shape from its start up to maxMetres along it, in at most maxPoints points
	 * evenly picked (engine units, the last point kept); null without a route.
	 */
	public static ArrayList<LatLng> getRouteShape(int maxPoints, int maxMetres) {
		HPDefine.HPWPoint[] shape = new HPDefine.HPWPoint[4096];
		int[] distances = new int[shape.length];
		int n = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getShapePoints(shape, distances);
		int within = 0;
		while (within < n && distances[within] <= maxMetres) {
			within++;
		}
		if (within < 2) {
			return null;
		}
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int count = Math.min(maxPoints, within);
		for (int i = 0; i < count; i++) {
			HPDefine.HPWPoint p = shape[count == 1 ? 0 : (int) ((long) i * (within - 1) / (count - 1))];
			points.add(new LatLng(p.y, p.x));
		}
		return points;
	}

	public static CldGuider getGuider() {
		return guider;
	}

	/** Navigation runs along the route. */
	public static boolean isGuiding() {
		return CldRouteCtrl.isNaviActive();
	}

	/**
	 * The id of a route (index -1: the selected one; routes are numbered from 1) and of the
	 * navigation along it.
	 */
	public static void getRouteNaviId(int index, HPLongResult routeId, HPLongResult naviId) {
		routeId.setData(index < 0 ? CldRoute.getMulRouteSelected() : index);
		naviId.setData(CldRouteCtrl.getNaviId());
	}

	/** Real guidance runs. */
	public static boolean isNaviGuiding() {
		return guider instanceof CldRealityGuider;
	}

	public static boolean isNaviRunning() {
		return guider != null;
	}

	public static boolean isInSimulation() {
		return guider instanceof CldSimulatelGuider;
	}

	/** A route is planned and shown, and no guidance runs on it. */
	public static boolean isRouteBrowsing() {
		return guider == null && CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes() > 0;
	}

	/** The map left the car (cursor mode other than 0) during guidance. */
	public static boolean isMapBrowsing() {
		return guider != null && CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode() != 0;
	}

	/** Lets the engine check the located position against the route; null without a route or position. */
	public static HPGuidanceAPI.HPGDLocRefreshResult refreshLocation() {
		HPGuidanceAPI.HPGDLocRefreshResult result = new HPGuidanceAPI.HPGDLocRefreshResult();
		return CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().refreshLocation(result) == 0 ? result : null;
	}

	/** During real guidance the locator matches fixes to the route's direction first (mode 1), else 0. */
	public static void refreshLocatorMode() {
		if (CldNvBaseEnv.getHpSysEnv() != null) {
			CldNvBaseEnv.getHpSysEnv().getLocAPI().setFirstDirctLocator(isNaviGuiding() ? 1 : 0);
		}
	}

	/** Junction views (JV): shown when the engine has one for the next junction. */
	public static boolean isJvEnabled() {
		return jvShowing;
	}

	public static void setJvEnabled(boolean enabled) {
		jvShowing = enabled;
	}

	public static boolean isJvShowing() {
		return jvShowing;
	}

	public static void setJvShowing(boolean showing) {
		jvShowing = showing;
	}

	public static boolean isShowingJv() {
		return jvShowing;
	}

	public static void setShowJv(boolean show) {
		jvShowing = show;
	}

	/** The map update found the car under a bridge (status 1) or not. */
	public static void setUnderBridgeStatus(int status) {
		underBridgeStatus = status;
	}

	public static void setUnderBridge(boolean under) {
		underBridge = under;
	}

	public static void setShowPoi(boolean show) {
		showPoi = show;
	}

	/** The guidance's route display, as CldRoute.setRouteShowMode's (guidance parameter 20; 1 in guidance). */
	public static void setRouteShowMode(int mode) {
		HPLongResult v = new HPLongResult();
		v.setData(mode);
		CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().setParams(20, v);
	}

	/** Overpasses' junction views in the guidance, as CldMapApi.setSugRouteOverpassJVIsEnabled's (parameter 21). */
	public static void setOverpassJvEnabled(boolean enabled) {
		HPLongResult v = new HPLongResult();
		v.setData(enabled ? 1 : 0);
		CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().setParams(21, v);
	}

	/**
	 * On a highway with no junction view showing: the highway panel shows over the map while the
	 * engine gives service areas ahead.
	 */
	public static void processHighwayInfo(HPGuidanceAPI.HPGDInfo info) {
		overlayShowing = !jvShowing && !CldGuideUtil.getServiceList(info).isEmpty();
	}

	public static void handleHighWayGuide(HPGuidanceAPI.HPGDInfo info) {
		processHighwayInfo(info);
	}

	public static void updateJv(HPGuidanceAPI.HPGDInfo info) {
		processHighwayInfo(info);
	}

	/** The highway panel shows over the map. */
	public static boolean isOverlayShowing() {
		return overlayShowing;
	}
}
