package com.belbetra.nv.hy.impl;

import com.belbetra.nv.hy.listener.ItfSets;

/**
 * Sizes and weights to the engine's grades: the grade is the first bound not below the value, plus 1.
 */
public class P2DLevelRule implements ItfSets.IRuleP2DLevel {
	private static final float[] METRES = {2f, 2.5f, 3f, 3.5f, 4f, 4.5f};
	private static final float[] TONNES = {2f, 4.5f, 8f, 14f, 20f, 30f, 40f};

	private static int grade(float[] bounds, float v) {
		int i = 0;
		while (i < bounds.length && v > bounds[i]) {
			i++;
		}
		return i + 1;
	}

	@Override
	public int rule0(float metres) {
		return grade(METRES, metres);
	}

	@Override
	public int rule1(float tonnes) {
		return grade(TONNES, tonnes);
	}
}
