/*
 * Pairs the ticket list presenter, which fetches one page at a time, with the view that takes back
 * the resulting rows and exposes its activity.
 */
package com.solrilix.travel.ui2.ticket;

import androidx.appcompat.app.AppCompatActivity;

import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

public interface TicketListContract {

    abstract class Presenter extends BasePresenter<View> {

        abstract void loadTickerList(final int page, int pageSize);
    }

    interface View extends BaseView {

        AppCompatActivity getActivity();

        /**
         * 设置数据
         *
         * @param data 数据
         */
        void setData(List<TicketBean.RecordsBean> data);
                
    }

}
