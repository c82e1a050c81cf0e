/*
 * Contract for creating or editing a trip. The presenter resolves a starting location, keeps a day
 * count and submits the trip; the view shows the location label, the day count and the submission
 * outcome.
 */
package com.solrilix.travel.ui2.trip.add;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.services.core.PoiItem;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.ui2.BasePresenter;
import com.solrilix.travel.ui2.BaseView;

import java.util.List;

public interface AddTripContract {
    interface View extends BaseView {
        AppCompatActivity getActivity();

        /**
         * Gets the success flag, the trip id, the day count and the start time from the server
         * reply, plus the coordinates sent in the request.
         */
        void createTripResult(boolean b,String id,int days, long startTimes, double latitude, double longitude);

        void setData(List<TripBean> data);

        void setLocation(String name);

        void setDays(int days);

    }

    public abstract class Presenter extends BasePresenter<View> {

        abstract void getMyTripData(int current,int pageSize);

        public abstract void getLocation(TripBean tripBean);

        public abstract void addDay();

        public abstract void subDay();

        public abstract void createTrip( String days,long startTimes,String id,PoiItem poiItem);

        public abstract boolean isHasMyLocation();

        public abstract void jumpToMap();
    }

}
