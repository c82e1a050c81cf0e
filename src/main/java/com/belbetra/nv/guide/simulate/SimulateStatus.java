/*
 * The three states of a simulation: stopped, working or paused.
 */
package com.belbetra.nv.guide.simulate;

public enum SimulateStatus {
	STOP, WORKING, PAUSE
}
