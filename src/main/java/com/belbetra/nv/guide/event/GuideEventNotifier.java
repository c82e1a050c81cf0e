package com.belbetra.nv.guide.event;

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

	private static void send(int what, int arg1) {
		Handler handler = CldModeUtils.getHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0));
		}
	}

	public void notifyYawingStart() {
		send(2021, 0);
	}

	public void notifyYawingSuccess() {
		send(2022, 0);
	}

	public void notifyYawingFailed(int errCode) {
		send(2023, errCode);
	}
}
