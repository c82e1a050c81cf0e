/*
 * Callback for Void responses that ignores success; failure handling comes from BaseCallback.
 */
package com.solrilix.travel.net.responses;

/**
 * <p>
 * 描述：默认的网络请求回调
 */

public class SimpleCallback extends BaseCallback<Void> {
    @Override
    public void onSuccess(Void aVoid) {

    }

}
