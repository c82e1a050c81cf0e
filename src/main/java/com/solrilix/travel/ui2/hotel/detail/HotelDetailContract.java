/*
 * Pairs a view that receives the loaded hotel bean with a presenter that loads it by brand id.
 */
package com.solrilix.travel.ui2.hotel.detail;

import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

public interface HotelDetailContract {
    interface View extends BaseView {
        void setData(HotelInfoBean hotelInfoVO);
    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void  loadHoteOrderDetail(String brandId);
    }
}
