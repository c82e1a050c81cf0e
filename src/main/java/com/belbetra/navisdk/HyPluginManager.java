package com.belbetra.navisdk;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetra.mapapi.util.ReflectResource;

import hmi.packages.HPGuidanceAPI;

/**
 * The truck (hy) plugin that fills the guidance views' restriction tips on truck and waybill
 * routes; none is installed with the SDK itself, so getHyPlugins() gives null and the views
 * leave the tips as they are.
 */
public class HyPluginManager {
	public interface IHyPlugins {
		/** Shows the next restriction ahead in the tips panel (icon and distance). */
		void updateLimitData(HPGuidanceAPI.HPGDInfo info, ReflectResource resources, LinearLayout tipsLayout,
				ImageView limitImage, TextView limitDistance);

		/** Fetches the restrictions of the route anew. */
		void requestLimitData();
	}

	private static IHyPlugins hyPlugins;

	public static IHyPlugins getHyPlugins() {
		return hyPlugins;
	}
}
