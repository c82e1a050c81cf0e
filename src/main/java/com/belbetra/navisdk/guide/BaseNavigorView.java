package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbetra.navisdk.listener.CldNaviListener;

/**
 * The guidance views' base: a full-screen layout the host adds to its Activity, with the listener
 * the views tell of stops, re-plans and arrivals (under the names each view reads it by).
 */
public abstract class BaseNavigorView extends RelativeLayout {
	protected CldNaviListener naviListener, naviStopListener, stopListener, guideListener, navigatorListener;
	/** The guidance ended; the panels hide. */
	protected boolean guideStopped;
	/** The host hid the guidance panels. */
	protected boolean guideUiHidden;
	/** The satellite panel shows even with a valid GPS fix. */
	protected boolean satelliteMode;
	/** Whether stopping navigation also finishes the host Activity. */
	private static boolean finishInvoker;
	/** Parts of the guidance panel the host forbids: 1 turn icon, 2 distance, 4 road name, 8 junction progress. */
	private int forbiddenParts;

	public BaseNavigorView(Activity activity) {
		super(activity);
	}

	/** The host's listener of the guidance: its stops, arrivals, re-plans and speeding. */
	public void setNaviListener(CldNaviListener listener) {
		naviListener = naviStopListener = stopListener = guideListener = navigatorListener = listener;
	}

	protected static boolean IsFinishInvoker() {
		return finishInvoker;
	}

	protected boolean isGuiderForbidden(int part) {
		return (forbiddenParts & part) != 0;
	}

	/** The view of the layout's id of that name, null before the layout is built. */
	public abstract View findWidgetByName(String name);

	public abstract void stopNavi();
}
