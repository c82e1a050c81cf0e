package com.solrilix.travel.utils;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * One-shot device location through the AMap location client. initLocation must run first
 * (MyApplication.initLocation); each getCallback() starts one fix, and the fix is sent to
 * everyone subscribed at that moment.
 */
public class LocationRxUtil {

    private static final LocationRxUtil mInstance = new LocationRxUtil();

    private AMapLocationClient mLocationClient;
    private final PublishSubject<AMapLocation> mCallback = PublishSubject.create();

    private LocationRxUtil() {
    }

    public static LocationRxUtil getInstance() {
        return mInstance;
    }

    public void initLocation(Application application) {
        mLocationClient = new AMapLocationClient(application);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        // Failed fixes (errorCode not 0) carry no usable coordinates and are not passed on.
        mLocationClient.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == 0) {
                mCallback.onNext(location);
            }
        });
    }

    /**
     * Subscribe right away: the subject does not replay, so a fix arriving before subscription is
     * lost.
     */
    public Observable<AMapLocation> getCallback() {
        mLocationClient.startLocation();
        return mCallback;
    }
}
