/*
 * Pairs the order list view, which gets one page of orders through setData, with the presenter
 * that fetches a page by number, size and type.
 */
package com.solrilix.travel.ui2.hotel.order.my;

import com.solrilix.travel.module.OrderListInfoBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

public interface MyOrderContract {

    interface View extends BaseView{
        void setData(List<OrderListInfoBean.OrderListBean> list);
    }

    abstract class Presenter extends BasePresenter<MyOrderContract.View> {
        public abstract void getOrderData(int page, int limit, int type);
        abstract void loadHoteOrderDetail();
    }

}
