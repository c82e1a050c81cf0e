package com.belbetra.nv.hy.base;

/**
 * The plan condition the truck module calculates with (the engine's eRpCondition).
 */
public class CalRParam {
	public final int condition;

	public CalRParam(int condition) {
		this.condition = condition;
	}
}
