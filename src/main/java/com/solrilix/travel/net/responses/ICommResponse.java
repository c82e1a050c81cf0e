/*
 * Outcome sink for CommResponseHandler; isAllowNull controls whether null or empty bodies succeed.
 */
package com.solrilix.travel.net.responses;

public interface ICommResponse<T> {
    void onError();

    void onError(String msg);

    boolean isAllowNull();

    boolean isShowDialog();

    void onSuccess(T t);
}
