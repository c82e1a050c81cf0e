package com.belbetra.nv.guide.simulate;

import android.os.Handler;
import android.os.Looper;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.event.GuideEventNotifier;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

/**
 * Runs the engine's simulation of the planned route: start, speed levels, pause (the position
 * stays where it is) and resume. Each second, on the main looper, it tells its listener to renew
 * the guidance and the view of the guidance events (GuideEventNotifier); at the destination the
 * view hears the arrival, then the simulation stops and tells the listener to stop navigation.
 */
public class CldSimulate {
	private static CldSimulate instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SimulateListener listener;
	private SimulateStatus status = SimulateStatus.STOP;
	private SimulateSpeedLevel level = SimulateSpeedLevel.NORMAL;
	private final Runnable tick = new Runnable() {
		public void run() {
			HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
			boolean known = guidance().getGDInfo(info) == 0, arrived = !known || info.lRemDistance <= 0;
			final SimulateListener l = listener;
			if (l != null) {
				l.onNeedRenewGuide();
			}
			if (known) {
				GuideEventNotifier.getInstance().notifyGuideInfo(info);
			}
			if (arrived) {
				// The view hears the arrival (and what came before it) before the simulation stops it.
				if (known) {
					GuideEventNotifier.getInstance().notifyArriveDest();
				}
				handler.post(new Runnable() {
					public void run() {
						stop();
						CldGuide.finish();
						if (l != null) {
							l.stopNavi();
						}
					}
				});
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized CldSimulate getInstance() {
		if (instance == null) {
			instance = new CldSimulate();
		}
		return instance;
	}

	private static HPGuidanceAPI guidance() {
		return CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
	}

	/** Starts from the route's start at the current level. */
	public void start() {
		if (guidance().startSimulation(level.speed) != 0) {
			return;
		}
		status = SimulateStatus.WORKING;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	public void stop() {
		handler.removeCallbacks(tick);
		guidance().stopSimulation();
		status = SimulateStatus.STOP;
	}

	public void pause() {
		if (status == SimulateStatus.WORKING) {
			guidance().setSimulationSpeed(0);
			status = SimulateStatus.PAUSE;
		}
	}

	public void resume() {
		if (status == SimulateStatus.PAUSE) {
			guidance().setSimulationSpeed(level.speed);
			status = SimulateStatus.WORKING;
		}
	}

	/** The level a simulation starts at, and runs at now. */
	public void setStartLevel(SimulateSpeedLevel level) {
		setSpeedLevel(level);
	}

	public void setSpeedLevel(SimulateSpeedLevel level) {
		this.level = level;
		if (status == SimulateStatus.WORKING) {
			guidance().setSimulationSpeed(level.speed);
		}
	}

	public SimulateSpeedLevel getSpeedLevel() {
		return level;
	}

	public SimulateStatus getSimulateStatus() {
		return status;
	}

	public void setSimulateListener(SimulateListener listener) {
		this.listener = listener;
	}

	/** The district of the simulated position, 0 when unknown. */
	public int getSimulateDistrictId() {
		HPLocAPI.HPLocCurrentPosition pos = CldNvBaseEnv.getHpSysEnv().getLocAPI().getCurrentPosition();
		if (pos == null) {
			return 0;
		}
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.x = pos.X;
		point.y = pos.Y;
		HPDefine.HPLongResult district = new HPDefine.HPLongResult();
		CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictIDByCoord(point, 0, district);
		return district.getData();
	}
}
