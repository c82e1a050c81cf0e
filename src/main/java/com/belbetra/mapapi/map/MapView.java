package com.belbetra.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapController;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

/**
 * The SDK's map view, which a host puts in its layout. The engine keeps the map's state (centre,
 * scale, cursor) and renders it; this view takes the touches: a drag moves the engine's map centre
 * and leaves the car (cursor mode 1), telling the map's moving listener, and a tap tells the click
 * listener the tapped screen point (x as longitude, y as latitude). It places the map's controls
 * where the guidance views put them.
 */
public class MapView extends View {
	private final CldMap map = new CldMap();
	private Point compassPosition, logoPosition, scaleControlPosition;
	private boolean zoomControlsShown = true;
	private float downX, downY, lastX, lastY;
	private boolean moving;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CldMap getMap() {
		return map;
	}

	/** The map is on screen (its window is visible). */
	public boolean isResume() {
		return getWindowVisibility() == VISIBLE;
	}

	public void setCompassPosition(Point point) {
		compassPosition = point;
	}

	public void setMapLogoPosition(Point point) {
		logoPosition = point;
	}

	public void setScaleControlPosition(Point point) {
		scaleControlPosition = point;
	}

	/** The compass, logo and scale control go back to their default places. */
	public void restoreMaControlDefaultLayout() {
		compassPosition = null;
		logoPosition = null;
		scaleControlPosition = null;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moving = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!moving && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
				moving = true;
			}
			if (moving) {
				moveCenter(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				if (map.movingListener != null) {
					map.movingListener.onMapMoving();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (moving) {
				if (map.movingListener != null) {
					map.movingListener.onMapMoveStoped();
				}
			} else if (map.clickListener != null) {
				map.clickListener.OnMapClick(new LatLng(event.getY(), event.getX()));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Drags the map by the pixels moved: the centre goes the other way (world y grows upwards). */
	private void moveCenter(float dx, float dy) {
		HPMapView engineMap = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPDefine.HPLongResult ux = new HPDefine.HPLongResult(), uy = new HPDefine.HPLongResult();
		engineMap.getMapUnitsPerVSNPixel(1, ux, uy);
		HPDefine.HPWPoint center = new HPDefine.HPWPoint();
		engineMap.getCenter(0, center);
		center.x -= (long) (dx * ux.getData());
		center.y += (long) (dy * uy.getData());
		engineMap.setCenter(0, center);
		engineMap.setCursorMode(1);
		CldMapController.getInstatnce().updateMap(true);
	}
}
