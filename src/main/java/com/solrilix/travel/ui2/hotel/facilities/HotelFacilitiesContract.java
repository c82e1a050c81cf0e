/*
 * Declares the facilities screen's MVP pair: a View with no methods of its own and a Presenter
 * requiring a no-argument loadHoteOrderDetail.
 */
package com.solrilix.travel.ui2.hotel.facilities;

import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

public interface HotelFacilitiesContract {
    interface View extends BaseView {


    }

    abstract class Presenter extends BasePresenter<View> {

        abstract void loadHoteOrderDetail();


    }


}
