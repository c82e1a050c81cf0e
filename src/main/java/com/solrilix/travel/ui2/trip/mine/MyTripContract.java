/*
 * Pairs the my-trip view and presenter: the view receives pages and reload requests, and the
 * presenter loads pages, opens a trip for editing and deletes trips.
 */
package com.solrilix.travel.ui2.trip.mine;

import androidx.appcompat.app.AppCompatActivity;

import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

public interface MyTripContract {

    interface View extends BaseView {
        void setData(List<TripBean> info);

        void refreshData();

        AppCompatActivity getActivity();
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Package-private, so only classes in this package can call or implement page loading.
         */
        abstract void getMyTripData(int current, int size);
        public abstract void modifyTrip(TripBean item);

        public abstract void deleteTrip(String id);
    }
}
