package com.belbetra.location.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.locationex.LocationEngine;
import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.LocationService;
import com.belbetra.locationex.coord.CoordinateConverter;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.util.concurrent.ScheduledFuture;

/**
 * Network positioning for CldLocationGps. Started (and not in mode 1, GPS only), it asks LocationService
 * (cells and Wi-Fi through the positioning server) for a position a second after start, when the radio
 * scan it starts has come in, and every INTERVAL ms after, and hands
 * each one to the listener on the main thread as a network fix (type 2) in the map's degrees: GCJ-02
 * plus the engine's offset, as CldLocationGps does with the platform's network fixes.
 */
public class CldLocationNlp {
	private static final int INTERVAL = 10000;
	private static LocationEngine engine;
	private final Context context;
	private final ICldLocationChangeListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int mode = 2;
	private ScheduledFuture<Object> task;
	private boolean valid;
	private String province;
	private String city;

	public CldLocationNlp(Context context, ICldLocationChangeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Called on the main thread, where LocationService is set up. Does nothing while running. */
	public synchronized void start() {
		if (task != null || mode == 1) {
			return;
		}
		synchronized (CldLocationNlp.class) {
			// A new instance after LocationService.destroy() is set up again.
			LocationEngine current = LocationService.getInstance();
			if (current != engine) {
				engine = current;
				engine.init(context);
			}
		}
		task = CldTask.schedule(new Runnable() {
			@Override
			public void run() {
				locate();
			}
		}, 1000, INTERVAL);
	}

	public synchronized void stop() {
		if (task != null) {
			task.cancel(false);
			task = null;
		}
		valid = false;
	}

	/** Whether a position came since the last start. */
	public synchronized boolean isValid() {
		return valid;
	}

	/** 1: GPS only (no network positioning); otherwise network positioning while started. */
	public void setLocationMode(int mode) {
		this.mode = mode;
		if (mode == 1) {
			stop();
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	private void locate() {
		final LocationInfo info;
		try {
			info = engine.locate();
		} catch (Exception e) {
			CldLog.e("nlp locate fail: " + e);
			return;
		}
		synchronized (this) {
			if (info == null || task == null) {
				return;
			}
			valid = true;
			province = info.getProvince();
			city = info.getCity();
		}
		final double[] map = new double[2];
		CoordinateConverter.convert(info.getLon(), info.getLat(), map);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChange(2, map[1] + SDKInitializer.BASE_Y, map[0] + SDKInitializer.BASE_X, (int) info.getAccuracy(), 0, 0,
						info.getTime(), 0);
			}
		});
	}
}
