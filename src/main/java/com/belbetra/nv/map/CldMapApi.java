package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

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
		CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(0, center);
		return center;
	}

	/** Centres the map on the middle of the planned route's bounds. */
	public static void showWholeRoute() {
		HPDefine.HPWPoint[] shape = new HPDefine.HPWPoint[4096];
		int n = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getShapePoints(shape, new int[shape.length]);
		if (n == 0) {
			return;
		}
		long minX = Long.MAX_VALUE, minY = Long.MAX_VALUE, maxX = Long.MIN_VALUE, maxY = Long.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, shape[i].x);
			maxX = Math.max(maxX, shape[i].x);
			minY = Math.min(minY, shape[i].y);
			maxY = Math.max(maxY, shape[i].y);
		}
		CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(0, new HPDefine.HPWPoint((minX + maxX) / 2, (minY + maxY) / 2));
	}

	// The guidance views' zoom, cursor and whole-route members.

	/** The map's scale index (0: closest in). */
	public static int getZoomLevel() {
		return CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
	}

	/** The map is zoomed in as far as it goes. */
	public static boolean isMaxScal() {
		return getZoomLevel() <= 0;
	}

	/** The map is zoomed out as far as it goes. */
	public static boolean isMinScal() {
		return getZoomLevel() >= CldNvBaseEnv.getHpSysEnv().getMapView().getMaxScaleIndex();
	}

	/** 0: the map follows the car; 1: the user moved it away. */
	public static int getMapCursorMode() {
		return CldNvBaseEnv.getHpSysEnv().getMapView().getCursorMode();
	}

	/** The map shows the whole route: it is centred where showWholeRoute puts it. */
	public static boolean isWholeRoute() {
		HPDefine.HPWPoint before = getNMapCenter();
		showWholeRoute();
		HPDefine.HPWPoint route = getNMapCenter();
		CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(0, before);
		return CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes() > 0 && route.x == before.x
				&& route.y == before.y;
	}

	/** The map leaves the whole route for the car's position. */
	public static void cancelWholeRoute() {
		hmi.packages.HPLocAPI.HPLocCurrentPosition car = CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition();
		if (car != null) {
			CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(0, new HPDefine.HPWPoint(car.X, car.Y));
		}
	}

	/** The engine's picture of the id (its limit signs: the kind × 100); null where the engine has none. */
	public static android.graphics.drawable.Drawable getPicDrawable(int id) {
		android.graphics.Bitmap picture = CldNvBaseEnv.getHpSysEnv().getGLAPI().getPicture(id);
		return picture == null ? null : new android.graphics.drawable.BitmapDrawable(
				CldNvBaseEnv.getAppContext().getResources(), picture);
	}
}
