package com.solrilix.travel.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for the app's streams: io2mainSingle (API requests) comes from the SDK's
 * RxHelper; io2mainObservable does the same for Observables of any type.
 */
public class RxHelper extends com.engine.sdk.utils.RxHelper {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io2mainObservable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
