package com.solrilix.travel.net

import com.solrilix.travel.utils.GsonUtil

import retrofit2.converter.gson.GsonConverterFactory

/**
 * 请求类型工厂类
 */
object HttpFactory {

    /**
     * Each ApiUtil keeps its own Retrofit, so every service and base url needs its own instance.
     */
    private val apiUtil = ApiUtil<ApiService>()


    private val apiUtilV2 = ApiUtil<ApiV2Service>()

    /**
     * Retrofit + Rxjava
     */
    fun getInstance(): ApiService {
        // UrlHelper.getBaseUrl() is only read on the first call; later changes to it have no effect.
        return apiUtil.initService(
            UrlHelper.getBaseUrl(),
            ApiService::class.java,
            null
        )
    }

    /**
     * Retrofit + Rxjava  {@com.solrilix.travel.module.v2}
     */
    fun getInstanceV2(): ApiV2Service {
        // Gson is registered after Scalars and FastJson.
        return apiUtilV2.initService(
            UrlHelper.getBaseUrlV2(),
            ApiV2Service::class.java,
            GsonConverterFactory.create(GsonUtil.gson)
        )
    }
    /**
     * A separate instance is needed because ApiUtil keeps the first baseUrl it receives.
     */
    private val apiUtilTest = ApiUtil<ApiService>()
    /**
     * Retrofit + Rxjava
     */
    fun getInstanceMall(): ApiService {
        return apiUtilTest.initService(
            UrlHelper.getMallUrl(),
            ApiService::class.java,
            null
        )
    }


}
