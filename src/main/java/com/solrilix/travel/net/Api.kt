/*
 * Routes each request to one of two ApiService instances by URL. A URL starting with
 * UrlHelper.mallPrefix goes to HttpFactory.getInstanceMall(), and any other URL goes to
 * HttpFactory.getInstance(). Every method repeats this prefix test and passes its arguments
 * through unchanged.
 */
package com.solrilix.travel.net

import android.util.ArrayMap

import com.engine.sdk.net.ApiResp

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * Retrofit请求入口
 */
object Api {
    /**
     * The generic cast is not checked at runtime, so a map declared with nullable keys or values
     * is handed to Retrofit as is.
     */
    @Suppress("UNCHECKED_CAST")
    fun getRequest(url: String, map: ArrayMap<out String?, out Any?>): Single<ApiResp<String>> {
        return if (url.startsWith(UrlHelper.mallPrefix)) {
            HttpFactory.getInstanceMall().getRequest(url, map as ArrayMap<String, Any>)
        } else {
            HttpFactory.getInstance().getRequest(url, map as ArrayMap<String, Any>)
        }
    }

    /**
     * Same routing as getRequest, but returns an Observable instead of a Single.
     */
    fun getRequestByObserver(url: String, map: ArrayMap<String, Any>): Observable<ApiResp<String>> {
        return if (url.startsWith(UrlHelper.mallPrefix)) {
            HttpFactory.getInstanceMall().getRequestByObservable(url, map)
        } else {
            HttpFactory.getInstance().getRequestByObservable(url, map)
        }
    }

    fun getRequestString(url: String, map: ArrayMap<String, Any>): Single<String> {
        return if (url.startsWith(UrlHelper.mallPrefix)) {
            HttpFactory.getInstanceMall().getRequestString(url, map)
        } else {
            HttpFactory.getInstance().getRequestString(url, map)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun postRequest(url: String, map: ArrayMap<out String?, out Any?>): Single<ApiResp<String>> {
        return if (url.startsWith(UrlHelper.mallPrefix)) {
            HttpFactory.getInstanceMall().postRequest(url, map as ArrayMap<String, Any>)
        } else {
            HttpFactory.getInstance().postRequest(url, map as ArrayMap<String, Any>)
        }
    }

    /**
     * Multipart parts are forwarded untouched, and a mall URL still selects the mall instance.
     */
    fun postImage(url: String, partList: List<MultipartBody.Part>): Single<ApiResp<String>> {
        return if (url.startsWith(UrlHelper.mallPrefix)) {
            HttpFactory.getInstanceMall().postImage(url, partList)
        } else {
            HttpFactory.getInstance().postImage(url, partList)
        }
    }
}
