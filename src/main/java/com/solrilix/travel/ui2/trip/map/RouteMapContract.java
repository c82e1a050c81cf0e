/*
 * Pairs the route map screen with its presenter: the view receives loaded data and exposes its
 * activity, and the presenter loads trip details for the given time values.
 */
package com.solrilix.travel.ui2.trip.map;

import androidx.appcompat.app.AppCompatActivity;

import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

public interface RouteMapContract {

    interface View extends BaseView {


        void setData(List<Object> data);

        AppCompatActivity getActivity();

    }


    abstract class Presenter extends BasePresenter<View> {
        /**
         * 加载旅程详情
         */
        abstract void getTripDataByTime(int date, int bt);


    }
}
