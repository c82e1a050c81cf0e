/*
 * Pairs the coupon-detail view, which only adds setData, with a presenter base whose one extra
 * duty is fetching by code.
 */
package com.solrilix.travel.ui2.coupon.detail;

import com.solrilix.travel.module.v2.CouponBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

public interface CouponDetailContract
{

    interface View extends BaseView
    {

         void setData(CouponBean couponBean);
    }


    abstract class Presenter extends BasePresenter<View>
    {
        abstract void getCoupon(String code);
    }
}
