package com.belbetra.nv.guide.simulate;

/** The simulation's speeds, in km/h. */
public enum SimulateSpeedLevel {
	SLOW(30), NORMAL(60), FAST(120);

	final int speed;

	SimulateSpeedLevel(int speed) {
		this.speed = speed;
	}
}
