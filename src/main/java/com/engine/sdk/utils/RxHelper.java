package com.engine.sdk.utils;

import com.engine.sdk.net.ApiResp;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an API request on the io scheduler and delivers its answer on the main thread. Typed on
 * the ApiResp envelope so that callers may name the data type (io2mainSingle<String>()).
 */
public class RxHelper {

    public static <T> SingleTransformer<ApiResp<T>, ApiResp<T>> io2mainSingle() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
