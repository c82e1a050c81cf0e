/*
 * Callback contract for navigation events: stop, finish, guidance start with a mode, state
 * changes, messages and route-plan results.
 */
package com.belbetra.nbapi.navi;

import com.belbetra.nbapi.navi.result.RouteResult;

public interface NaviListener {
    public void onStop();

    public void onFinish();

    public void onGuideStart(int mode);

    public void onStateChange(int oldState);

    public void onMessage(String info);

    public void onRoutePlanResult(RouteResult result);
}
