/*
 * Holds one process-wide AMap location client and geofence receiver, and republishes location
 * fixes through a PublishSubject. init must run before getLocation, getLastKnownLocation or
 * destroy, because those use the client init creates. getLocation starts locating and returns the
 * subject. The listener stops the client after the first fix with error code 0, stores that fix
 * and emits it. Fence broadcasts also overwrite the stored fix with the fence's current location.
 */
package com.solrilix.travel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.common.lib.util.systemutil.Log;
import com.solrilix.travel.app.MyApplication;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class LocationUtils{
    public static LocationUtils getInstance() {
        return mInstance;
    }
    private static LocationUtils mInstance = new LocationUtils();
    private LocationUtils(){}
    //声明mlocationClient对象
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * 最近一次的定位结果（定位或地理围栏）
     */
    private AMapLocation sLocation = null;
    public boolean isSuccessed(){
        // A fix counts as successful only with a positive longitude, so the (0, 0) placeholder, or
        // any longitude of zero or below, reads as no fix.
        return sLocation!= null && sLocation.getLongitude() > 0;
    }
    private GeoFenceListener fenceListenter = (list, i, s)
            -> Log.lifecycle("fenceListenter:" + i);

    /**
     * Subscribers receive only fixes emitted after they subscribe. init replaces this subject, so
     * observers taken before a later init stop receiving.
     */
    private PublishSubject<AMapLocation> mCallback = PublishSubject.create();

    public void init(Context context) {
        regiest(context);
        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Fixes arrive every 2000 ms. The listener stops the client after the first good fix, so
        // the interval matters only while fixes keep failing.
        mLocationOption.setInterval(2000);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mCallback = PublishSubject.create();
        initGeoFenceClient();
    }
    private void initGeoFenceClient(){
        GeoFenceClient geoFenceClient =new GeoFenceClient(MyApplication.getInstance());
        // 进入围栏时触发
        geoFenceClient.setActivateAction(1);
        geoFenceClient.addGeoFence("金山区", null);
        geoFenceClient.setGeoFenceListener(fenceListenter);
        // This action string equals GEOFENCE_BROADCAST_ACTION, which is how fence events reach
        // mGeoFenceReceiver.
        geoFenceClient.createPendingIntent("com.location.apis.geofencedemo.broadcast");
    }
    public AMapLocation getMLocation(){
        return sLocation;
    }
    public Observable<AMapLocation> getLocation(){
        // Each call replaces the listener and starts the client again. The subject returned is
        // shared, so every current subscriber sees each new fix.
        getCurrentLocation();
        return mCallback;
    }
    public AMapLocation getLastKnownLocation(){
        // Falls back to the client's cached location when no fix is stored yet. The client must
        // already exist for that fallback.
        return sLocation != null ?sLocation:mlocationClient.getLastKnownLocation();

    }
    /**
     * 地图定位获取地址
     */
    private void getCurrentLocation() {
        mlocationClient.setLocationListener(aMapLocation -> {
            // Failed fixes are only logged. The client keeps polling until a fix with error code 0
            // arrives.
            if(aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                //定位一次就关闭
                mlocationClient.stopLocation();
                //发送callback
                sLocation = aMapLocation;
                mCallback.onNext(aMapLocation);
            }

            Log.lifecycle("location:" + (aMapLocation!=null?aMapLocation.getLongitude():"定位失败"));
        });
        //启动定位
        mlocationClient.startLocation();
    }
    public void destroy(){
        // Unregisters only a context that regiest recorded, then clears it so a repeat call skips
        // this step.
        if (mRegisteredContext != null) {
            mRegisteredContext.unregisterReceiver(mGeoFenceReceiver);
            mRegisteredContext = null;
        }
        mlocationClient.onDestroy();
    }
    /**
     * 围栏
     */



    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                //获取围栏行为：
                int status = bundle.getInt("event");
                //获取自定义的围栏标识：
                String customId = bundle.getString("customId");
                //获取围栏ID:
                String fenceId = bundle.getString("fenceid");
                //获取当前有触发的围栏对象：
                GeoFence fence = bundle.getParcelable("fence");
                // Only a fence present in the extras updates sLocation. Its location then becomes
                // what getMLocation and getLastKnownLocation return.
                if(fence!=null){
                    sLocation = fence.getCurrentLocation();
                }

            }
        }
    };
    private Context mRegisteredContext;
    public void regiest(Context context){
        // The same context is not registered twice. The filter also admits connectivity
        // broadcasts, which the receiver passes over because it handles only the fence action.
        if (mRegisteredContext == context) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        context.registerReceiver(mGeoFenceReceiver, filter);
        mRegisteredContext = context;
    }

    /**
     * 推送上次记录的位置，没有记录时推送 (0, 0)
     */
    private final Consumer<Long> sureTimerCallback = new Consumer<Long>() {
        @Override
        public void accept(Long aLong) throws Exception {
            Log.lifecycle("必须把上次记录传过去:"+Thread.currentThread());
            AMapLocation location = getLastKnownLocation();
            // The (0, 0) placeholder keeps subscribers fed, and isSuccessed reports it as no fix
            // because its longitude is 0.
            if(location == null){
                location = new AMapLocation("");
                location.setLatitude(0);
                location.setLongitude(0);
            }

            mCallback.onNext(location);
        }
    };
}
