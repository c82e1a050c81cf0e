package com.belbetra.navisdk.utils;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.MapDisplaySetting;

import hmi.mapctrls.HPMapView;

import java.util.Calendar;

/** The guidance views' shared helpers: the running view's handler, screen, animations and zoom buttons. */
public class CldModeUtils {
	private static Handler handler;

	/** The handler of the guidance view on screen; guidance messages (20xx) go to it. */
	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	/** Announces the guidance on a new route (after a re-plan), unless muted. */
	public static void playWarningVoice() {
		if (!CldNvSetting.isMute()) {
			CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
		}
	}

	/** auto: the map shows day (6:00 to 18:00) or night colours by the clock (display mode 1 or 2). */
	public static void checkDayNight(boolean auto) {
		if (auto) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			MapDisplaySetting.setDisplayMode(hour >= 6 && hour < 18 ? 1 : 2);
		}
	}

	public static boolean isPortraitScreen() {
		return CldNvBaseEnv.getAppContext().getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
	}

	public static int dip2px(int dip) {
		return (int) (dip * CldNvBaseEnv.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private static Animation fade(float from, float to, Animation.AnimationListener listener) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		return animation;
	}

	/** Fades a panel in (the views attach it when a hidden panel comes back). */
	public static Animation getHiddenAnimation(Animation.AnimationListener listener) {
		return fade(0f, 1f, listener);
	}

	/** Fades a panel out. */
	public static Animation getShowAnimation(Animation.AnimationListener listener) {
		return fade(1f, 0f, listener);
	}

	/** Zoom in works above the smallest scale, zoom out below the largest. */
	public static void updateZoomBtnStatus(Button zoomIn, Button zoomOut, ImageView zoomInImage, ImageView zoomOutImage) {
		HPMapView map = CldNvBaseEnv.getHpSysEnv().getMapView();
		boolean in = map.getScaleIndex() > 0, out = map.getScaleIndex() < map.getMaxScaleIndex();
		zoomIn.setEnabled(in);
		zoomInImage.setEnabled(in);
		zoomOut.setEnabled(out);
		zoomOutImage.setEnabled(out);
	}

	/** A guidance view takes the map (on): the map follows the car again (cursor mode 0) and redraws. */
	public static void switchMapShowCtrl(boolean on) {
		if (on) {
			CldMapApi.setMapCursorMode(0);
		}
		CldMapController.getInstatnce().updateMap(true);
	}
}
