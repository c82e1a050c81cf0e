package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.map.CldMapController;

/** The map of a MapView: its listeners, the car's location icon and the traffic layer. */
public class CldMap {
	/** A tap on the map (the tapped screen point: x as longitude, y as latitude) or on a map POI. */
	public interface OnMapClickListener {
		void OnMapClick(LatLng point);

		boolean OnMapPoiClick(MapPoi poi);
	}

	/** The map is dragged, and the drag ends. */
	public interface OnMapMovingListener {
		void onMapMoving();

		void onMapMoveStoped();
	}

	/** The map's scale changed by a zoom. */
	public interface OnMapDoubleFingerZoomListener {
		void onMapDoubleFingerZoom();
	}

	private static OnMapDoubleFingerZoomListener doubleFingerZoomListener;
	OnMapClickListener clickListener;
	OnMapMovingListener movingListener;
	private boolean locationIconEnabled, trafficEnabled;

	public static OnMapDoubleFingerZoomListener getMapDoubleFingerZoomListener() {
		return doubleFingerZoomListener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapMovingListener(OnMapMovingListener listener) {
		movingListener = listener;
	}

	/** Shows the car's location icon on the map. */
	public void setLocationIconEnabled(boolean enabled) {
		locationIconEnabled = enabled;
		CldMapController.getInstatnce().updateMap(true);
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	/** Shows the real-time traffic on the map (CldKNvTmc). */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		CldKNvTmc.getInstance().enableTmc(enabled);
	}
}
