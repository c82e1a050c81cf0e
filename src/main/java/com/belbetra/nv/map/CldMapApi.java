package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;

import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.Arrays;

/** The map's state as the SDK reads it. */
public class CldMapApi {
	/** The map's GL surface is created (OnGLCompletedListener). */
	public static volatile boolean isMapViewCreated;

	private static int mapAngleView;

	/** The map's view: 0 north up, 1 heading up, 2 3D. */
	public static int getMapAngleView() {
		return mapAngleView;
	}

	public static void setMapAngleView(int view) {
		mapAngleView = view;
	}

	/** The map's centre, in engine units. */
	public static HPDefine.HPWPoint getNMapCenter() {
		HPDefine.HPWPoint center = new HPDefine.HPWPoint();
		map().getCenter(0, center);
		return center;
	}

	/** Centres the map on the middle of the planned route's bounds. */
	public static void showWholeRoute() {
		HPDefine.HPWPoint center = routeCenter();
		if (center != null) {
			map().setCenter(0, center);
		}
	}

	/** The middle of the planned route's bounds; null when the route has no shape. */
	private static HPDefine.HPWPoint routeCenter() {
		HPDefine.HPWPoint[] shape = new HPDefine.HPWPoint[4096];
		int n = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getShapePoints(shape, new int[shape.length]);
		if (n == 0) {
			return null;
		}
		long minX = Long.MAX_VALUE, minY = Long.MAX_VALUE, maxX = Long.MIN_VALUE, maxY = Long.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, shape[i].x);
			maxX = Math.max(maxX, shape[i].x);
			minY = Math.min(minY, shape[i].y);
			maxY = Math.max(maxY, shape[i].y);
		}
		return new HPDefine.HPWPoint((minX + maxX) / 2, (minY + maxY) / 2);
	}

	// The map's drawing, set per frame by MapUpdateBeforeListener and by the guidance's start.

	/** The map's view parameters (HPMapView.setParams) set here; 5 is the route lines' codes, 6 the route display. */
	private static final int PARAM_MTR = 7, PARAM_BUILDING = 8, PARAM_ROADNAME_TYPE = 9, PARAM_ROADNAME_REGION = 10,
			PARAM_LAB_POI = 11, PARAM_OVERPASS_JV = 12;
	/** The last frame's screen settings. */
	public static HPMapAPI.HPMapScreenSettings curScreenSettings;
	/** The map's GL surface has been created once (OnGLCompletedListener). */
	public static volatile boolean isMapViewLoaded;
	/** How road names show in 3D; null: lying on the roads. */
	public static CldMap3DRoadDispalyType map3DRoadDispalType;
	/** The band the upright road names show in (MapUpdateBeforeListener fills it each frame). */
	public static final HPDefine.HPLRect roadNameRegion = new HPDefine.HPLRect();

	private static HPMapView map() {
		return CldNvBaseEnv.getHpSysEnv().getMapView();
	}

	/** The 3D views' look-down angle at the map's scale (MapUpdateBeforeListener's standard angles). */
	public static int getMapLookDownAngle(HPMapAPI.HPMapScreenSettings screen) {
		MapUpdateBeforeListener angles = new MapUpdateBeforeListener();
		return angles.calcLookDownAngle(map().getScaleValue(-1), angles.mAngel_Std);
	}

	/** Hands the map's view angle to the engine, which draws the next frames in that view. */
	public static void notifyOverlookAngleChange() {
		map().setViewMode(mapAngleView);
	}

	/** 0: the map follows the car; 1: the map is browsed. */
	public static void setMapCursorMode(int mode) {
		map().setCursorMode(mode);
	}

	/** The metro's network on the map: 0 plain, 2 as a network (in guidance). */
	public static void setMapMTRSerfaceShowType(int type) {
		map().setParams(PARAM_MTR, new int[] {type});
	}

	/** The buildings: 1 in guidance, 2 in 3D, 3 flat; the engine's answer (0: done). */
	public static int setBuildShowMode(int mode) {
		map().setParams(PARAM_BUILDING, new int[] {mode});
		return 0;
	}

	public static void set3DRoadnameDisplayType(CldMap3DRoadDispalyType type) {
		map3DRoadDispalType = type;
		map().setParams(PARAM_ROADNAME_TYPE, new int[] {type == CldMap3DRoadDispalyType.UPRIGHT ? 1 : 0});
	}

	public static void set3DRoadnameDisplayRegion(HPDefine.HPLRect r) {
		map().setParams(PARAM_ROADNAME_REGION, new int[] {r.left, r.top, r.right, r.bottom});
	}

	/** Junction views of overpasses on the suggested route. */
	public static void setSugRouteOverpassJVIsEnabled(boolean enabled) {
		map().setParams(PARAM_OVERPASS_JV, new int[] {enabled ? 1 : 0});
	}

	/** Hides the labels of the POI kinds (the first num of them); the others show. */
	public static void switchMapLabPoi(int[] kinds, int num) {
		map().setParams(PARAM_LAB_POI, Arrays.copyOf(kinds, Math.min(num, kinds.length)));
	}

	/**
	 * Draws the map with a symbol set (CldMapSkin) from its next frame, which it asks for; the engine's
	 * answer (0: done). The symbols live in the GL: before its surface is created they can't change.
	 */
	public static int switchMapSymbol(int skin) throws MapSymbolChangeException {
		if (!isMapViewCreated) {
			throw new MapSymbolChangeException();
		}
		int ret = map().setMapSymbol(skin);
		CldMapController.getInstatnce().updateMap(true);
		return ret;
	}

	public static class MapSymbolChangeException extends Exception {
	}

	// The guidance views' zoom, cursor and whole-route members.

	/** The map's scale index (0: closest in). */
	public static int getZoomLevel() {
		return map().getScaleIndex();
	}

	/** The map is zoomed in as far as it goes. */
	public static boolean isMaxScal() {
		return getZoomLevel() <= 0;
	}

	/** The map is zoomed out as far as it goes. */
	public static boolean isMinScal() {
		return getZoomLevel() >= map().getMaxScaleIndex();
	}

	/** 0: the map follows the car; 1: the user moved it away. */
	public static int getMapCursorMode() {
		return map().getCursorMode();
	}

	/** The map shows the whole route: it is centred where showWholeRoute puts it. */
	public static boolean isWholeRoute() {
		HPDefine.HPWPoint center = getNMapCenter(), route = routeCenter();
		return CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes() > 0
				&& (route == null || route.x == center.x && route.y == center.y);
	}

	/** The map leaves the whole route for the car's position. */
	public static void cancelWholeRoute() {
		hmi.packages.HPLocAPI.HPLocCurrentPosition car = CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition();
		if (car != null) {
			map().setCenter(0, new HPDefine.HPWPoint(car.X, car.Y));
		}
	}

	/** The engine's picture of the id (its limit signs: the kind × 100); null where the engine has none. */
	public static android.graphics.drawable.Drawable getPicDrawable(int id) {
		android.graphics.Bitmap picture = CldNvBaseEnv.getHpSysEnv().getGLAPI().getPicture(id);
		return picture == null ? null : new android.graphics.drawable.BitmapDrawable(
				CldNvBaseEnv.getAppContext().getResources(), picture);
	}
}
