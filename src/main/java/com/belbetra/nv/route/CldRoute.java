package com.belbetra.nv.route;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.planner.BaseRoutePlannerFactory;
import com.belbetra.nv.route.planner.RoutePlanner;
import com.belbetra.nv.route.type.RouteType;
import com.belbetra.nv.route.type.VehicleType;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.ArrayList;
import java.util.List;

/**
 * The route in use: plans it through the registered planner factory (SDKInitializer registers
 * RoutePlannerFactory), keeps the planning state and the cache of the routes a plan gave (numbered
 * from 1, one selected), and answers about the planned route.
 */
public class CldRoute {
	public static final String TAG = "CldRoute";
	/** The planned route's type: RouteType.FREIGHT, RouteType.WAYBILL, or 0 for an ordinary route. */
	public static int routeTrip;
	/** The vehicle the route was planned for: VehicleType.FREIGHT, or 0 for a car. */
	public static int vehicleType;

	private static BaseRoutePlannerFactory plannerFactory;
	private static volatile boolean planning, yawingReplanning, online;
	private static HPRPPosition start, destination;
	private static int planMode, mulRouteCount, mulRouteSelected;

	private static HPRoutePlanAPI api() {
		return CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
	}

	public static void setRoutePlannerFactory(BaseRoutePlannerFactory factory) {
		plannerFactory = factory;
	}

	/**
	 * Plans in the background with the planner the factory picks; the listener hears of the start,
	 * then of the success or the planner's error code, on the main thread.
	 */
	public static void planRoute(final RoutePlanParam param, final IRoutePlanListener listener) {
		planning = true;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				listener.onRoutePlanStart();
			}
		});
		CldTask.execute(new Runnable() {
			public void run() {
				final int ret;
				try {
					ret = plannerFactory.createRoutePlanner(param).planRoute();
				} finally {
					planning = false;
				}
				main.post(new Runnable() {
					public void run() {
						if (ret == 0) {
							listener.onRoutePlanSucess();
						} else {
							listener.onRoutePlanFail(ret);
						}
					}
				});
			}
		});
	}

	/**
	 * Called by the planners when a plan succeeded: the route's points, type and routes (truck: a
	 * truck planner, or a corporation's task in truckMode, planned it for the request's truck).
	 */
	public static void onRoutePlanned(RoutePlanParam param, boolean onlineRoute, boolean truck) {
		start = param.start;
		destination = param.destination;
		online = onlineRoute;
		planMode = param.condition;
		routeTrip = param.corpRouteInfo != null ? RouteType.WAYBILL : truck ? RouteType.FREIGHT : 0;
		vehicleType = truck ? VehicleType.FREIGHT : 0;
		RoutePlanner.lastPlanParam = param;
		mulRouteSelected = 1;
		mulRouteCachePlanSync();
	}

	/** Drops the route in use and what is known of it. */
	public static void clearRoute() {
		api().clearRoute();
		CldRouteLimit.getInstance().clear();
		start = destination = null;
		online = false;
		routeTrip = vehicleType = 0;
		mulRouteCachePlanSync();
	}

	public static boolean isPlannedRoute() {
		return api().getNumOfRoutes() > 0;
	}

	public static boolean isPlanningRoute() {
		return planning;
	}

	public static boolean isOnlineRoute() {
		return online && isPlannedRoute();
	}

	public static boolean isYawingReplanningRoute() {
		return yawingReplanning;
	}

	public static void setYawingReplanningRoute(boolean replanning) {
		yawingReplanning = replanning;
	}

	public static HPRPPosition getStart() {
		return start;
	}

	public static HPRPPosition getDestination() {
		return destination;
	}

	/** The plan condition of the route in use. */
	public static int getRoutePlanMode() {
		return planMode;
	}

	/** The guided position as a route position, or null while there is none. */
	public static HPRPPosition getCurNaviPos() {
		HPLocCurrentPosition cur = CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition();
		if (cur == null) {
			return null;
		}
		HPRPPosition pos = new HPRPPosition();
		pos.setPoint(new HPWPoint(cur.X, cur.Y));
		return pos;
	}

	/** Syncs the route cache with the routes the engine holds; the selection stays when it still exists. */
	public static void mulRouteCachePlanSync() {
		mulRouteCount = api().getNumOfRoutes();
		if (mulRouteSelected > mulRouteCount) {
			mulRouteSelected = mulRouteCount;
		}
	}

	/** Selects the cached route index (from 1); an index not in the cache is ignored. */
	public static void selectMulRoute(int index) {
		if (index >= 1 && index <= mulRouteCount) {
			mulRouteSelected = index;
		}
	}

	/** The selected route's index (from 1), 0 without a route. */
	public static int getMulRouteSelected() {
		return mulRouteSelected;
	}

	/** The UIDs of the roads of a cached route still ahead (mask: the guidance's road kinds). */
	public static ArrayList<HPRoadUID> getRoadUids(int mask, int routeId) {
		ArrayList<HPRoadUID> uids = new ArrayList<HPRoadUID>();
		if (routeId < 1 || routeId > mulRouteCount) {
			return uids;
		}
		HPRoadUID[] buffer = new HPRoadUID[400];
		HPLongResult count = new HPLongResult();
		count.setData(buffer.length);
		CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getRDUIDs(mask, buffer, count);
		for (int i = 0; count.getErrorCode() == 0 && i < count.getData(); i++) {
			uids.add(buffer[i]);
		}
		return uids;
	}

	/** The road nearest the point within radius metres, or null. */
	public static HPRoadUID getNearestRoadUIDByPoint(HPWPoint point, int radius) {
		HPRoadUID uid = new HPRoadUID();
		return CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getNearestRoadUID(point, radius, uid) == 0 ? uid : null;
	}

	/** The roads the route in use was planned to avoid: the nearest road of each of its avoid points. */
	public static ArrayList<HPRoadUID> getAvoidRoadUIDs() {
		ArrayList<HPRoadUID> uids = new ArrayList<HPRoadUID>();
		RoutePlanParam param = RoutePlanner.lastPlanParam;
		for (int i = 0; param != null && param.avoidList != null && i < param.avoidList.size(); i++) {
			HPRoadUID uid = getNearestRoadUIDByPoint(param.avoidList.get(i).getPoint(), 100);
			if (uid != null) {
				uids.add(uid);
			}
		}
		return uids;
	}

	/** How the map draws the planned routes (map parameter 6): 0 every route, 1 the selected one only (guidance). */
	public static void setRouteShowMode(int mode) {
		CldNvBaseEnv.getHpSysEnv().getMapView().setParams(6, new int[] {mode});
	}

	/** Told how a plan round given roads ended. */
	public interface IAvoidRoadListner {
		void onAvoidSucess();

		void onAvoidFail(int errCode);
	}

	/**
	 * Plans the route in use again round the roads: an avoid point in the middle of each road's
	 * first stretch on the route. The listener hears the result (-1: no route to plan again).
	 */
	public static void avoidRoadByUIDs(List<HPRoadUID> uids, final IAvoidRoadListner listener) {
		RoutePlanParam param = RoutePlanner.lastPlanParam == null ? null : RoutePlanner.lastPlanParam.copy();
		if (param == null) {
			listener.onAvoidFail(-1);
			return;
		}
		HPWPoint[] shape = new HPWPoint[4096];
		int[] distances = new int[shape.length];
		int n = api().getShapePoints(shape, distances);
		if (param.avoidList == null) {
			param.avoidList = new ArrayList<HPRPPosition>();
		}
		HPLongResult routes = new HPLongResult(), segments = new HPLongResult();
		api().getNumOfItems(routes, segments);
		List<Integer> done = new ArrayList<Integer>();
		int at = 0;
		HPRPSegment segment = new HPRPSegment();
		HPRPLink link = new HPRPLink();
		for (short s = 0; s < segments.getData() && api().getSegmentByIndex(s, segment) == 0; s++) {
			for (short l = 0; l < segment.NumOfLinks && api().getLinkByIndex(s, l, link) == 0; l++) {
				for (HPRoadUID uid : uids) {
					if (uid.UID == link.RoadUID && !done.contains(uid.UID)) {
						done.add(uid.UID);
						int i = 0;
						while (i < n - 1 && distances[i] < at + link.Length / 2) {
							i++;
						}
						HPRPPosition avoid = new HPRPPosition();
						avoid.setPoint(shape[i]);
						param.avoidList.add(avoid);
					}
				}
				at += link.Length;
			}
		}
		planRoute(param, new IRoutePlanListener() {
			public void onRoutePlanStart() {
			}

			public void onRoutePlanSucess() {
				listener.onAvoidSucess();
			}

			public void onRoutePlanFail(int errCode) {
				listener.onAvoidFail(errCode);
			}

			public void onRoutePlanCancle() {
				listener.onAvoidFail(-1);
			}
		});
	}
}
