package com.belbetra.nv.guide.guider;

/** Guidance along the located position (REAL) or along a simulated one (SIMULATE). */
public enum CldGuiderType {
	REAL, SIMULATE
}
