/*
 * Routes the result of an RxJava Single that emits an ApiResp to subclass callbacks. A response
 * with a success flag or an empty code goes to onApiSuccess, and any other response goes to
 * onApiError. onError first tries to parse an HTTP error body into an ApiResp, and otherwise wraps
 * the throwable. onApiError then shows a toast chosen by throwable type or message, may post a
 * logout event, and finishes by calling onApiFailure.
 */
package com.engine.sdk.net;

import android.text.TextUtils;
import android.util.Log;

import com.engine.sdk.core.R;
import com.engine.sdk.utils.ToastUtils;
import com.engine.sdk.utils.fastjson.JsonUtils;
import com.wtuadn.rxbus.RxBus;

import io.reactivex.observers.DisposableSingleObserver;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.mym.plog.PLog;

import retrofit2.HttpException;

public abstract class ApiSingleObserver<T> extends DisposableSingleObserver<ApiResp<T>> {

    @Override
    public void onSuccess(ApiResp<T> apiResp) {
        boolean isBusinessErrorHandle = businessErrorHandle(apiResp);
        if (!isBusinessErrorHandle){
            // A response with no code counts as success, so only a non-empty code without the
            // success flag reaches onApiError.
            if (apiResp.isSuccess() || TextUtils.isEmpty(apiResp.getCode())){
                Log.e("apiResp",apiResp.toString());
                onApiSuccess(apiResp);
            }else {
                Log.e("apiResp",apiResp.toString());
                onApiError(apiResp);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    	ApiResp apiResp = null;
    	boolean isBusinessErrorHandle = false;
        try {
            // Only HttpException carries a server body. If string() or parsing throws, the catch
            // swallows it and leaves apiResp as it was.
            if (e instanceof HttpException) {
                ResponseBody responseBody = ((HttpException)e).response().errorBody();
                if (responseBody != null) {
                    apiResp = JsonUtils.getObject(responseBody.string(),ApiResp.class);
                    // A body that parses to null still yields a response that wraps the throwable.
                    if (apiResp == null){
                        apiResp = new ApiResp(e);
                    }
                    isBusinessErrorHandle = businessErrorHandle(apiResp);
                }
            }
        } catch (Exception e1) {
            // unreadable error body: fall back to a response built from the throwable
        }
        e.printStackTrace();
        // Network failures, non-HTTP errors and unreadable bodies reach this point with apiResp
        // still null.
        if (apiResp == null){
            apiResp = new ApiResp(e);
        }
        if (!isBusinessErrorHandle) {
            onApiError(apiResp);
        }
    }

    private boolean businessErrorHandle(ApiResp apiResp) {
        return false;
    }

    public void onApiError(ApiResp<T> apiResp) {
        PLog.empty();
        if (apiResp.getThrowable() instanceof UnknownHostException || apiResp.getThrowable() instanceof SocketTimeoutException) {
            ToastUtils.show(R.string.check_network);
        }else if (apiResp.getThrowable() instanceof HttpException){
            ToastUtils.show("网络地址错误");
        } else {
            if (apiResp.getErrorMessage() == null) {
                ToastUtils.show(R.string.host_unknown_exception);
            } else {
                PLog.e(apiResp.getCode());
                PLog.e(apiResp.getErrorMessage());
                // The codes 401 and 501 post a "LOGOUT" event on RxBus before the server message
                // is shown.
                if(!TextUtils.isEmpty(apiResp.getCode())&&(apiResp.getCode().equals("401")||apiResp.getCode().equals("501"))){
                    RxBus.post("LOGOUT", "OUTLOGIN.3");
                }
                ToastUtils.show(apiResp.getErrorMessage());
            }
        }
        // This runs after whichever toast was shown, so a subclass that overrides onApiError
        // without calling super loses onApiFailure.
        onApiFailure(apiResp);
    }

    public abstract void onApiSuccess(ApiResp<T> apiResp);

    public abstract void onApiFailure(ApiResp<T> apiResp);
}
