/*
 * Builds presenter objects for a fixed set of thirteen presenter types, using direct constructor
 * calls chosen by simple class name. The class-based entry point first tries the name lookup and
 * only falls back to reflective construction when the name is unknown. Neither method caches, so
 * each call yields a new object.
 */
package com.lanlaza;

import com.solrilix.travel.ui2.coupon.detail.CouponDetailPresenter;
import com.solrilix.travel.ui2.coupon.list.CouponListPresenter;
import com.solrilix.travel.ui2.hotel.detail.HotelDetailPresenter;
import com.solrilix.travel.ui2.hotel.facilities.HotelFacilitiesPresenter;
import com.solrilix.travel.ui2.hotel.order.HotelOrderPresenter;
import com.solrilix.travel.ui2.hotel.order.detail.HotelOrderDetailPresenter;
import com.solrilix.travel.ui2.hotel.order.my.MyOrderPresenter;
import com.solrilix.travel.ui2.ticket.TicketListPresenter;
import com.solrilix.travel.ui2.trip.add.AddTripPresenter;
import com.solrilix.travel.ui2.trip.add.AddTripWithRoutePresenter;
import com.solrilix.travel.ui2.trip.detail.TripDetailPresenter;
import com.solrilix.travel.ui2.trip.map.RouteMapPresenter;
import com.solrilix.travel.ui2.trip.mine.MyTripPresenter;

public final class InstanceFactory {
    /**
     * Matching is by simple name only, so another class sharing one of these names gets the listed
     * presenter instead of an instance of clazz.
     */
    public static Object create(Class clazz) throws IllegalAccessException, InstantiationException {
        Object object = create(clazz.getSimpleName());
        // The fallback uses the no-argument constructor and throws the declared exceptions if it
        // is inaccessible or the class cannot be instantiated.
        return object == null ? clazz.newInstance() : object;
    }

    public static Object create(String simpleClassName) {
        // Switching on a null name throws NullPointerException, and names are case-sensitive, so
        // "routeMapPresenter" falls through to null.
        switch (simpleClassName) {
            case "CouponDetailPresenter":
                return new CouponDetailPresenter();
            case "CouponListPresenter":
                return new CouponListPresenter();
            case "HotelDetailPresenter":
                return new HotelDetailPresenter();
            case "HotelFacilitiesPresenter":
                return new HotelFacilitiesPresenter();
            case "HotelOrderDetailPresenter":
                return new HotelOrderDetailPresenter();
            case "HotelOrderPresenter":
                return new HotelOrderPresenter();
            case "MyOrderPresenter":
                return new MyOrderPresenter();
            case "TicketListPresenter":
                return new TicketListPresenter();
            case "AddTripPresenter":
                return new AddTripPresenter();
            case "AddTripWithRoutePresenter":
                return new AddTripWithRoutePresenter();
            case "TripDetailPresenter":
                return new TripDetailPresenter();
            case "RouteMapPresenter":
                return new RouteMapPresenter();
            case "MyTripPresenter":
                return new MyTripPresenter();
        }
        return null;
    }

}
