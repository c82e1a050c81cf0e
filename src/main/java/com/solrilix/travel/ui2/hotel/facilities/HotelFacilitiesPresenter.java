/*
 * Facilities presenter whose loadHoteOrderDetail does nothing; enabledEventBus returns false.
 */
package com.solrilix.travel.ui2.hotel.facilities;

public class HotelFacilitiesPresenter extends HotelFacilitiesContract.Presenter {


    @Override
    void loadHoteOrderDetail() {


    }


    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
