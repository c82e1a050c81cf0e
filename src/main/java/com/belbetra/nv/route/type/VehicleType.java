package com.belbetra.nv.route.type;

/**
 * The vehicle the route was planned for (CldRoute.vehicleType): a car is 0.
 */
public class VehicleType {
	public static final int FREIGHT = 1;
}
