package com.belbetra.nv.frame;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.event.GuideEventNotifier;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.MapUpdateBeforeListener;
import com.belbetra.nv.map.OnGLCompletedListener;

import hmi.packages.HPGLAPI;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPSysEnv;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's hold on the navigation engine: its flags, and the listeners its messages go to. init
 * takes the engine's message hook; each message then reaches every registered listener that handles
 * its id, in the order they were registered. init also hands the map its per-frame listeners.
 */
public class CldEngine {
	private static CldEngine instance;

	/** Licence flags: with bit 4 set, truck routes need a licence key of type 2 (CldKAuthcheckAPI). */
	public final int authFlags = 4;
	/** Feature flags: bit 2 selects the weight profile of truck settings. */
	public int featureFlags;
	/** Render flags: bit 4 turns on the 3D effects of the per-frame map settings. */
	public int renderFlags;
	/** Bit 4 is set once the map has been drawn; the locator moves the map only then. */
	public int hasBeenDrawed;

	private final List<ICldEngineMsgListener> listeners = new CopyOnWriteArrayList<ICldEngineMsgListener>();
	private boolean coreInitOK;
	private boolean firstPersonPerspective;

	public static synchronized CldEngine getInstance() {
		if (instance == null) {
			instance = new CldEngine();
		}
		return instance;
	}

	/** Takes the engine's message hook; from then the engine core counts as initialised. */
	public void init() {
		HPSysEnv.setEngineMsgListener(new HPSysEnv.HPEngineMsgListener() {
			@Override
			public void onEngineMessage(int msgId, int wParam, int lParam) {
				for (ICldEngineMsgListener l : listeners) {
					if (l.isNeedHandle(msgId)) {
						l.onMessageReceive(msgId, wParam, lParam);
					}
				}
			}
		});
		CldNvBaseEnv.getHpSysEnv().getMapView().setOnBeforeUpdateListener(new MapUpdateBeforeListener());
		HPGLRenderer.setOnGLCompletedListener(new OnGLCompletedListener());
		coreInitOK = true;
	}

	/** The car's-eye view of the 3D map (its angles in MapUpdateBeforeListener). */
	public boolean isFirstPersonPerspective() {
		return firstPersonPerspective;
	}

	/** The GL's 3D control parameters at their start (no layer hidden), once its surface is created. */
	public void init3DControlParam() {
		CldNvBaseEnv.getHpSysEnv().getGLAPI().setContrlParam(new HPGLAPI.HPGLControlParams(), 1);
	}

	/** The buildings' colour (map parameter 13, ARGB) back to the map's own, once the GL surface is created. */
	public void resetBuildingColor() {
		CldNvBaseEnv.getHpSysEnv().getMapView().setParams(13, new int[] {0xFFE3E1DC});
	}

	public boolean isCoreInitOK() {
		return coreInitOK;
	}

	/**
	 * The located city changed (first: the first lookup confirmed the city already held): the
	 * locator's listener hears the district's id and name, a guidance view another city entered.
	 */
	public static void notifyCityChange(boolean first) {
		CldLog.i("CldEngine", "city change, first: " + first);
		int district = CldLocator.getLocationDistrictID4NoLogic();
		CldLocator.postLocDistrictChange(district, CldSearchUtils.getDistrictName(CldNvBaseEnv.getHpSysEnv(), district));
		GuideEventNotifier.getInstance().notifyDistrictChange(district);
	}

	public void registEngineListener(ICldEngineMsgListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeEngineListener(ICldEngineMsgListener listener) {
		listeners.remove(listener);
	}
}
