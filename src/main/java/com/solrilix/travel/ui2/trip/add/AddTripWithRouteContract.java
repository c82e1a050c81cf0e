/*
 * Pairs a view that shows ticket records and a join-trip result with a presenter that loads
 * records by category, page, keyword and coordinates.
 */
package com.solrilix.travel.ui2.trip.add;

import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

public interface AddTripWithRouteContract {
    interface View extends BaseView {

        void setData(List<TicketBean.RecordsBean> data);

        void joinInTripResult(boolean b);

    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void getMyTripData(int categoryType, int current, int pageSize, String keyworld, double latitude, double longitude);
    }

}
