/*
 * Declares generic Retrofit endpoints that take the whole relative path as an argument. {url} is
 * filled with encoded = true, so slashes in the path are inserted without percent-encoding. The
 * result is resolved against the base URL of whichever Retrofit instance created the service.
 */
package com.solrilix.travel.net

import android.util.ArrayMap

import com.engine.sdk.net.ApiResp

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * RxJava请求方式
 */
interface ApiService {

    @GET("{url}")
    fun getRequestByObservable(@Path(value = "url", encoded = true) url: String, @QueryMap map: ArrayMap<String, Any>): Observable<ApiResp<String>>

    @GET("{url}")
    fun getRequest(@Path(value = "url", encoded = true) url: String, @QueryMap map: ArrayMap<String, Any>): Single<ApiResp<String>>

    @GET("{url}")
    fun getRequestString(@Path(value = "url", encoded = true) url: String, @QueryMap map: ArrayMap<String, Any>): Single<String>

    /**
     * Form-encoded POST: each map entry becomes a form field in the request body rather than a
     * query parameter.
     */
    @FormUrlEncoded
    @POST("{url}")
    fun postRequest(@Path(value = "url", encoded = true) url: String, @FieldMap body: ArrayMap<String, Any>): Single<ApiResp<String>>

    @Multipart
    @POST("{url}")
    fun postImage(@Path(value = "url", encoded = true) url: String, @Part partList: List<MultipartBody.Part>): Single<ApiResp<String>>


}
