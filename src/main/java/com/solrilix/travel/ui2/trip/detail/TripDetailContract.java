/*
 * Defines how the trip detail screen and its presenter talk. View receives list items, day headers
 * and reload requests, and exposes its activity and trip id. Presenter declares loading, day
 * switching, deletion, joining, map navigation, coordinates and time updates. Presenter is an
 * abstract class on BasePresenter, so members without public, such as getTripData, are reachable
 * only within this package.
 */
package com.solrilix.travel.ui2.trip.detail;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.amap.api.maps.model.LatLng;
import com.solrilix.travel.module.BaseResponse;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.HashMap;
import java.util.List;

public interface TripDetailContract {

    interface View extends BaseView {
        void setData(List<Object> objects);

        void refreshData();

        void setHead(List<TripBean.DetailBean> beans);

        AppCompatActivity getActivity();

        String getRootId();

    }


    abstract class Presenter extends BasePresenter<View> {
        public abstract void deleteSpot(String cardId, TripBean.ListBean listBean);

        /**
         * 获取行程路书
         *
         * @param position
         */
        abstract void getTripData(int position, String cardId, long startDateTime);

        abstract void getOtherSpot(int position, BaseResponse tripDetailResult);

        public abstract BaseResponse getTripDetailInfo();

        public abstract void jumpToMap();

        public abstract void joinInTrip(String card, TicketBean.RecordsBean recordsBean, int position);

        public abstract void changeDays(int position, long startDateTime);


        public abstract LatLng getLatLnt(int position);

        /**
         * Package-private; the activity passes this map unchanged to AddTripWithRouteActivity.
         */
        abstract HashMap<String, String> getSelectRecord();


        public  abstract void  updateSuggestTime(TripBean.ListBean listBean, AppCompatEditText temp,float least);
    }

}
