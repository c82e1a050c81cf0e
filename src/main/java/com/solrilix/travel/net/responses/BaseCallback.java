/*
 * Adapts a Retrofit Callback to shared result rules: both Retrofit callbacks are forwarded to a
 * CommResponseHandler, which calls back into onSuccess and onError here.
 */
package com.solrilix.travel.net.responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * 描述：网络请求返回基类
 */
public abstract class BaseCallback<T> implements Callback<T>, ICommResponse<T> {
    /**
     * Built over this instance, so the handler reads isAllowNull from this subclass and delivers
     * its outcomes here.
     */
    private CommResponseHandler mHandler = new CommResponseHandler(this);

    private int mType;
    public BaseCallback() {

    }

    @Override
    public boolean isAllowNull() {
        return true;
    }

    @Override
    public boolean isShowDialog() {
        return true;
    }

    public BaseCallback<T> setType(int type) {
        mType = type;
        return this;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        mHandler.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        mHandler.onFailure(call, t);
    }
    
    @Override
    public void onError() {

    }

    @Override
    public void onError(String msg) {

    }
}
