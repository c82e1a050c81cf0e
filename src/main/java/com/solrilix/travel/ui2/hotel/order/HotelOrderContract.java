/*
 * Pairs the hotel order screen with its presenter. The presenter loads order details, recalculates
 * the total and submits the order, and it reports back only through the three View callbacks.
 */
package com.solrilix.travel.ui2.hotel.order;

import com.solrilix.travel.module.OrderInfoBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

public interface HotelOrderContract {

    interface View extends BaseView {

        /**
         * 设置订单信息
         */
        void setData(OrderInfoBean list);

        /**
         * 订单创建完成
         */
        void orderCreated(String  s,String price);

        /**
         * 设置合计价格
         */
        void setPrice(float price);

    }


    /**
     * Implementations keep their own room count and price, since creatOrder takes neither.
     */
    abstract class Presenter extends BasePresenter<View> {

        /**
         * 获取订单页面信息
         */
        public abstract void getOrderInfo(String productId, String checkInTime,
                                          String checkOutTime, String count);

        /**
         * 计算合计价格
         */
        public abstract void calculatePrice(int roomCounts);

        /**
         * 创建预订单
         */
        public abstract void creatOrder(String productId, String checkInTime,
                                          String checkOutTime, String infoId, String contact
        ,String mobile);
    }
}
