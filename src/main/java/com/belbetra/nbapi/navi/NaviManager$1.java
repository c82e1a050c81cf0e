package com.belbetra.nbapi.navi;

import android.os.Bundle;

import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;

/**
 * Launch listener for simulated guidance. manager must be set before any callback, since it is
 * used without a null check.
 */
class NaviManager$1 implements CldGuiderLaunchListener {
    NaviManager manager;

    @Override
    public void onCancle(Bundle bundle) {
    }

    @Override
    public void onFail(int i) {
    }

    @Override
    public void onFinish() {
        if (manager.listener != null) {
            manager.listener.onFinish();
        }
    }

    @Override
    public void onInterupt(Bundle bundle) {

    }

    @Override
    public void onSuccess(CldGuider i) {
        // Simulation starts at normal speed before the listener hears of it, with mode 2.
        CldSimulate.getInstance().start();
        CldSimulate.getInstance().setStartLevel(SimulateSpeedLevel.NORMAL);
        if (manager.listener != null) {
            manager.listener.onGuideStart(2);
        }
    }
}
