/*
 * Holds the state behind the add-trip screen and turns it into a create or modify request.
 * getLocation must run first: it copies days and origin from an existing trip, or it fetches the
 * device location asynchronously. createTrip later uses whichever of these was set as its fallback
 * coordinates.
 */
package com.solrilix.travel.ui2.trip.add;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.common.lib.util.systemutil.Log;
import com.solrilix.travel.module.BaseResponse;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.module.v2.request.JoinInTripRequest;
import com.solrilix.travel.net.HttpFactory;
import com.solrilix.travel.net.responses.NetSingleObserver;
import com.solrilix.travel.utils.LocationUtils;
import com.solrilix.travel.utils.MySingleObserver;
import com.solrilix.travel.utils.RxHelper;
import com.solrilix.travel.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class AddTripPresenter extends AddTripContract.Presenter {
    /**
     * Trip being edited; null when a new trip is made, which switches getLocation and createTrip
     * to the device location.
     */
    TripBean tripBean;
    AMapLocation aMapLocation;
    /**
     * Day counter shown by the view. addDay never raises it past 2 and subDay never lowers it
     * below 1, and each change is pushed to the view.
     */
    int days = 1;
    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }





    @Override
    void getMyTripData(int current,int pageSize) {


    }

    @Override
    public void getLocation(TripBean tripBean) {
        this.tripBean = tripBean;
        if (tripBean==null){
            // The location is fetched off the main thread and delivered on it, so the view can be
            // updated in the callback; until it arrives, aMapLocation stays null.
            LocationUtils.getInstance().getLocation().compose(RxHelper.io2mainObservable()).subscribe(new MySingleObserver<AMapLocation>(){
                @Override
                public void onSingleNext(AMapLocation aMapLocation) {
                    AddTripPresenter.this.aMapLocation = aMapLocation;
                    mView.setLocation("当前位置");
                    Log.lifecycle("AMapLocation:"+aMapLocation.getAddress()+"---"+aMapLocation.getLongitude());
                }
            });
        }else {
            days =  tripBean.getDays();
            mView.setLocation(tripBean.getPlaceOfOrigin());
        }
    }

    @Override
    public void addDay() {
        if (days>=2)
            return;
        days++;
        mView.setDays(days);
    }

    @Override
    public void subDay() {
        if (days==1)
            return;
        days--;
        mView.setDays(days);
    }
    @Override
    public void jumpToMap() {
    }
    @Override
    public void createTrip( String days,long startTimes, String id,PoiItem poiItem) {
        JoinInTripRequest request = new JoinInTripRequest();
        final double lat, longt;
        final String name;
        Observable<BaseResponse> response ;
        // When StringUtils.isNotNull accepts id, the request is tagged as a modify event with that
        // root id; otherwise it is tagged as a create event.
        if (StringUtils.isNotNull(id)){
            request.set$type("com.ec.distance.event.ModifyDistanceEvent");
            request.setRootId(id);
        }else {
            request.set$type("com.ec.distance.event.CreateDistanceEvent");
        }
        // Location precedence: a picked POI first, then the edited trip's origin, then the device
        // fix under the fixed current-location label. The values are final so the response
        // callback reports the same coordinates.
        if (poiItem!=null){
            name = poiItem.getTitle();
            lat = poiItem.getLatLonPoint().getLatitude();
            longt =  poiItem.getLatLonPoint().getLongitude();
        }else {
            if (tripBean !=null) {
                name = tripBean.getPlaceOfOrigin();
                lat = tripBean.getLatitude();
                longt = tripBean.getLongitude();
            }else {
                lat = aMapLocation.getLatitude();
                longt = aMapLocation.getLongitude();
                name = "当前位置";
            }
        }
        request.setPlaceOfOrigin(name);
        request.setLatitude(lat);
        request.setLongitude(longt);
        // The days argument is sent here, not the days field, and it must be an integer string or
        // parseInt throws.
        request.days = Integer.parseInt(days);
        request.setStartDate(startTimes);
        response = StringUtils.isNotNull(id) ? HttpFactory.INSTANCE.getInstanceV2().modifyTrip(id,request)
                : HttpFactory.INSTANCE.getInstanceV2().createTrip(request);
        // The progress dialog opens on subscribe and closes on both success and error, before the
        // result reaches the view.
        response.compose(RxHelper.io2mainObservable())
                .subscribe(new NetSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        mView.canDialog();
                        mView.createTripResult(true,baseResponse.getId(),baseResponse.getDays(),baseResponse.getStartDate(),lat,longt);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mView.showDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mView.canDialog();
                    }
                });

    }

    @Override
    public boolean isHasMyLocation() {
        // Editing an existing trip always counts as having a location; otherwise a fix with
        // latitude exactly 0 is treated as no fix.
        if (tripBean!=null)
            return true;
        return aMapLocation!=null&&aMapLocation.getLatitude()!=0;
    }

    @Override
    public boolean enabledEventBus() {
        return false;
    }
}
