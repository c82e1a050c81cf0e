package com.belbetra.nv.guide;

/** The trip's speeds in km/h, kept by the locator: the average and the highest valid speed. */
public class CldSpeedStatistics {
	private static CldSpeedStatistics instance;
	private float avgSpeed;
	private float maxSpeed;

	public static synchronized CldSpeedStatistics getInstance() {
		if (instance == null) {
			instance = new CldSpeedStatistics();
		}
		return instance;
	}

	public void setAvgSpeed(float speed) {
		avgSpeed = speed;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float speed) {
		maxSpeed = speed;
	}
}
