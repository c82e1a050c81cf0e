/*
 * Implements the detail presenter with the event bus switched off and an order-detail load that
 * does nothing.
 */
package com.solrilix.travel.ui2.hotel.order.detail;

public class HotelOrderDetailPresenter extends HotelOrderDetailContract.Presenter
{

    @Override
    public boolean enabledEventBus()
    {
        return false;
    }

    @Override
    void loadHoteOrderDetail()
    {

    }
}
