/*
 * Builds a Retrofit service and caches the OkHttp builder and Retrofit instance it creates. Later
 * calls on the same ApiUtil reuse them. The first initService call therefore fixes the base URL
 * and converter factory. Later calls ignore those arguments and only create a proxy of the given
 * interface from the cached Retrofit.
 */
package com.solrilix.travel.net

import com.solrilix.travel.constant.PrefConstant
import com.orhanobut.hawk.Hawk

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiUtil<T> {

    private var okHttpClient: OkHttpClient.Builder? = null

    private var retrofit: Retrofit? = null

    fun initService(baseUrl: String, clazz: Class<T>, factory : Converter.Factory?): T {
        if (okHttpClient == null) {
            okHttpClient = OkHttpClient.Builder()
            okHttpClient!!.connectTimeout(5, TimeUnit.SECONDS)
            okHttpClient!!.writeTimeout(15, TimeUnit.SECONDS)
            okHttpClient!!.readTimeout(15, TimeUnit.SECONDS)
            okHttpClient!!.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain?): Response {
                    var builder = chain!!.request()
                    //在这里判断当前本地存储中是否存在Token，如果有，统一将所有的请求添加到Header，在每个接口中就不需要每次都做处理了
                    val token = Hawk.get<String>(PrefConstant.USER_TOKEN)
                    // With no token stored in Hawk the request goes out unchanged. With a token,
                    // header() replaces any X-PZmall-Token the request already carries.
                    return if (token != null) {
                        val request = builder.newBuilder().header("X-PZmall-Token",
                                token).build()
                        chain.proceed(request)
                    } else {
                        chain.proceed(builder)
                    }

                }
            })
        }
        if (retrofit == null) {
            try {
                val builder = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(
                                RxJava2CallAdapterFactory.createWithScheduler(
                                        Schedulers.io()))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(FastJsonConverterFactory.create())
                factory?.run {
                    builder.addConverterFactory(this)
                }
                retrofit = builder.client(okHttpClient!!.build()).build()
            } catch (e: Exception) {
                throw IllegalArgumentException("Retrofit could not be built for base URL: $baseUrl", e)
            }
        }
        val apiService = retrofit!!.create(clazz)

        return apiService
    }

}
