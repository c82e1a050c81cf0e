package com.belbetra.nv.map.config;

/** One scale's settings of the map experience config (MapExpConfigLoader). */
public class MapExpControlParam {
	/** How many points a POI's label box takes (density; -1: the map's own). */
	public static class PoiDensityControlBean {
		public int density = -1;
	}

	/** The density of one POI kind's labels. */
	public static class SamePoiControlBean {
		public int kindCode;
		public int density;
	}

	/** The 3D buildings' floor height, in cm (0: keep the last). */
	public static class FloorControlBean {
		public int floorHeight;
	}
}
