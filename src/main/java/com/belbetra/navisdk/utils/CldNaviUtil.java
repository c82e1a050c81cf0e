package com.belbetra.navisdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;

/** Starts and stops the guidance a guidance view shows. */
public class CldNaviUtil {
	/** A map zoom animation runs: the views leave the guidance as it is until it ends. */
	public static boolean isMapAniWorking;
	private static boolean startVoicePlayed;

	/** Starts guidance of the type with the screen kept on, and plays its first prompt. */
	public static void naviStart(final Activity activity, CldGuiderType type) {
		CldGuide.startGuide(type, new CldGuiderLaunchListener() {
			public void onSuccess(CldGuider guider) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				CldGuideRecord.getInStance().setNaviStatu(true);
				startVoicePlayed = CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD() == 0;
			}

			public void onFail(int errCode) {
			}

			public void onCancle(Bundle bundle) {
			}

			public void onInterupt(Bundle bundle) {
			}

			public void onFinish() {
				CldGuideRecord.getInStance().setNaviStatu(false);
			}
		});
	}

	public static boolean hasPlayStartVoice() {
		return startVoicePlayed;
	}

	public static void naviStop() {
		CldGuide.stop();
		reset();
	}

	/** Forgets the navigation's state: not navigating, no prompt played, no animation running. */
	public static void reset() {
		CldGuideRecord.getInStance().setNaviStatu(false);
		startVoicePlayed = false;
		isMapAniWorking = false;
	}
}
