package com.belbetra.navisdk.routeplan;

/** A start, pass or destination of a route to plan: a position, its name and address. */
public class RoutePlanNode {
	/** The coordinates' kind: CLD the engine's (degrees × 3,600,000, shifted). */
	public enum CoordinateType {
		CLD
	}

	public double latitude;
	public double longitude;
	public String name;
	public String address;
	public CoordinateType coordinateType;

	public RoutePlanNode(double latitude, double longitude, String name, String address) {
		this(latitude, longitude, name, address, CoordinateType.CLD);
	}

	public RoutePlanNode(double latitude, double longitude, String name, String address, CoordinateType type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.address = address;
		this.coordinateType = type;
	}
}
