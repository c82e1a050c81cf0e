package com.solrilix.travel.ui2.coupon.list;

import com.solrilix.travel.module.v2.CouponBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

/**
 * Ties CouponListActivity to CouponListPresenter.
 */
public interface CouponListContract
{

    interface View extends BaseView
    {
        /**
         * One page of the user's coupons, or null when the page could not be loaded.
         */
        void setData(List<CouponBean> list);
    }

    abstract class Presenter extends BasePresenter<View>
    {
        /**
         * page counts from 1; the answer comes back through setData.
         */
        abstract void getCouponList(int page, int limit);
    }
}
