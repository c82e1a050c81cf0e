/*
 * Pairs the detail view, which adds nothing to BaseView, with a presenter whose one operation
 * loads the order detail.
 */
package com.solrilix.travel.ui2.hotel.order.detail;

import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

public interface HotelOrderDetailContract
{
    interface View extends BaseView
    {
    }

    abstract class Presenter extends BasePresenter<View>
    {
        /**
         * 加载订单详情
         */
        abstract void loadHoteOrderDetail();
    }
}
