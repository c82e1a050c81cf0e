package com.belbetra.nv.guide.event;

import android.os.Bundle;
import android.os.Handler;

import com.belbetra.navisdk.utils.CldModeUtils;

/**
 * Tells the guidance view (through its handler, CldModeUtils.getHandler) of a re-plan after the
 * position left the route: 2021 started, 2022 succeeded, 2023 failed (arg1 the error).
 */
public class GuideEventNotifier {
	private static GuideEventNotifier instance;

	public static synchronized GuideEventNotifier getInstance() {
		if (instance == null) {
			instance = new GuideEventNotifier();
		}
		return instance;
	}

	private static void send(int what, int arg1, Object obj) {
		Handler handler = CldModeUtils.getHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
		}
	}

	public void notifyYawingStart() {
		send(2021, 0, null);
	}

	/** bundle (in obj) may tell more of the new route, e.g. that an enterprise route could not be used. */
	public void notifyYawingSuccess(Bundle bundle) {
		send(2022, 0, bundle);
	}

	public void notifyYawingFailed(int errCode) {
		send(2023, errCode, null);
	}
}
