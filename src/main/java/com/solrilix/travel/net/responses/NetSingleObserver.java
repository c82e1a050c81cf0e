/*
 * Single-value observer whose errors go through CommResponseHandler for toasts and onError.
 */
package com.solrilix.travel.net.responses;

public abstract class NetSingleObserver<T> extends MySingleObserver<T> implements ICommResponse<T>{

    protected CommResponseHandler mHandler = new CommResponseHandler(this);
    @Override
    public void onError(Throwable e) {
        mHandler.onFailure(null, e);
    }

    /**
     * Calls onSuccess directly, so values here skip the status-code checks and the isAllowNull
     * rules.
     */
    @Override
    public void onSingleNext(T response) {
        onSuccess(response);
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
