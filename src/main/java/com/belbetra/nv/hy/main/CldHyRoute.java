package com.belbetra.nv.hy.main;

/**
 * The truck module's route settings.
 */
public class CldHyRoute {
	private static boolean defaultCalMode = true;

	/** Whether routes are calculated in the default (car) mode, not the truck weight mode. */
	public static void setDefaultCalMode(boolean isDefault) {
		defaultCalMode = isDefault;
	}
}
