package com.solrilix.travel.ui2.trip.map;

/**
 * Presenter of the route map screen. RouteMapActivity takes the trip from its intent and draws the
 * route itself, so there is nothing to load here.
 */
public class RouteMapPresenter extends RouteMapContract.Presenter {

    @Override
    void getTripDataByTime(int date, int bt) {

    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
