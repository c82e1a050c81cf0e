/*
 * Observer of full Retrofit Responses: each value goes through CommResponseHandler.onResponse, so
 * status codes and isAllowNull apply before onSuccess receives the body.
 */
package com.solrilix.travel.net.responses;

import retrofit2.Response;

public abstract class NetSingleResObserver<T> extends MySingleObserver<Response<T>> implements ICommResponse<T> {

    private CommResponseHandler mHandler = new CommResponseHandler(this);
    @Override
    public void onError(Throwable e) {
        mHandler.onFailure(null, e);
    }

    @Override
    public void onSingleNext(Response<T> response) {
        mHandler.onResponse(null, response);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public boolean isAllowNull() {
        return true;
    }

    @Override
    public boolean isShowDialog() {
        return true;
    }
}
