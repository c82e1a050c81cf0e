package com.belbetra.nv.hy.base;

import com.belbetra.nv.hy.main.VehicleManager;

import java.util.UUID;

/**
 * A truck's profile: sizes in metres, weights in tonnes, plate, type and the trip's start date.
 */
public class VehicleBean implements Cloneable {
	/** Names this vehicle among the user's; a new profile gets a new one. */
	public String uid = UUID.randomUUID().toString();
	/** 0 a car, otherwise a truck. */
	public int carmode;
	public int vehtype;
	/** Plate type (8: yellow). */
	public int vehlctype;
	public String vehno;
	public float height, width, length;
	/** Total, load and own weight. */
	public float weight, aweight, vweight;
	public int axles;
	public int styear, stmonth, stday, sthour, stminute;

	/** The manager that applies, saves and converts this vehicle. */
	public VehicleManager assistor() {
		return new VehicleManager(this);
	}

	public boolean equals_uid(VehicleBean other) {
		return other != null && uid.equals(other.uid);
	}

	@Override
	public VehicleBean clone() {
		try {
			return (VehicleBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
