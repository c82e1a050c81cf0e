/*
 * Declares the trip endpoints used with the V2 base URL. A trip (paths under /distance/dst/) is
 * created, listed page by page, read, changed and deleted. The spots inside a trip (paths under
 * /distance/approach/) are joined, retimed and deleted. The paths begin with a slash, so Retrofit
 * resolves them from the host root, dropping any path part of the base URL. modifyTrip and
 * updateSecondTime both PUT to /distance/dst/{rootId}, one sending a JoinInTripRequest and one a
 * map. create, modify and list return parsed objects, while the others return the raw body as a
 * String.
 */
package com.solrilix.travel.net

import android.util.ArrayMap

import com.engine.sdk.net.ApiResp
import com.solrilix.travel.module.BaseResponse
import com.solrilix.travel.module.TripBeanInfo
import com.solrilix.travel.module.v2.request.JoinInTripRequest

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 *
 * RxJava请求方式
 */
interface ApiV2Service {
    /**
     * The encoded id is appended after /distance/dst/, so getTripDetail("42") requests
     * /distance/dst/42.
     */
    @GET("/distance/dst/{url}")
    fun getTripDetail(@Path(value = "url", encoded = true) url: String ): Observable<String>
    //加入旅程
    @POST("/distance/approach/")
    fun joinInTrip( @Body  joinInTripRequest: JoinInTripRequest ): Observable<String>
    //创建旅程
    @POST("/distance/dst/")
    fun createTrip( @Body  joinInTripRequest: JoinInTripRequest ): Observable<BaseResponse>
    //修改旅程
    @PUT("/distance/dst/{rootId}")
    fun modifyTrip( @Path(value = "rootId", encoded = true) rootId: String,
                    @Body joinInTripRequest: JoinInTripRequest ):Observable<BaseResponse>
    //获取旅程列表
    @GET("/distance/dst/")
    fun getTripList(@Query("page") page : Int,@Query("size") size : Int): Observable<TripBeanInfo>
    //修改具体行程时间
    @PUT("/distance/approach/{scenicSpotId}")
    fun updateSpotSuggestTime(   @Path(value = "scenicSpotId", encoded = true) scenicSpotId: String,
                        @Body  map : HashMap<String,Any>):Observable<String>
    //修改旅程时间
    @PUT("/distance/dst/{rootId}")
    fun updateSecondTime(   @Path(value = "rootId", encoded = true) scenicSpotId: String,
                        @Body  map : HashMap<String,Any>):Observable<String>
    //删除具体行程
    @DELETE("/distance/approach/{rootId}")
    fun deleteSpot(   @Path(value = "rootId", encoded = true) rootId: String,
                        @Query(value = "id",encoded = true)  id : String ):Observable<String>
    //删除旅程
    @DELETE("/distance/dst/{rootId}")
    fun deleteTrip(   @Path(value = "rootId", encoded = true) rootId: String,
                        @Query(value = "id",encoded = true)  id : String ):Observable<String>

    /**
     * Generic calls taking a relative path, as in ApiService, for endpoints not declared above.
     */
    @GET("{url}")
    fun getRequestString(@Path(value = "url", encoded = true) url: String, @QueryMap map: ArrayMap<String, Any>): Single<String>


    @GET("{url}")
    fun getRequest(@Path(value = "url", encoded = true) url: String, @QueryMap map: ArrayMap<String, Any>): Single<ApiResp<String>>

    @Multipart
    @POST("{url}")
    fun postImage(@Path(value = "url", encoded = true) url: String, @Part partList: List<MultipartBody.Part>): Single<ApiResp<String>>



}
