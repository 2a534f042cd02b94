/*
 * Lazily builds one shared Retrofit with the RxJava2 call adapter, the Gson converter and
 * HttpClientProvider's client, then creates MaterialApiService proxies from it. Both getters pass
 * the same base URL from AppConfig.
 */
package com.sysalor.material.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import wa.AppConfig

/**
 * 此类提供 RetrofitService,通过 getApiService 获取。
 */
object RetrofitManager {
    @JvmField
    var retrofit: Retrofit? = null

    @JvmStatic
    fun getApiService(): MaterialApiService = createRetrofit(AppConfig.config.materialBaseUrl()).create(MaterialApiService::class.java)

    @JvmStatic
    fun getMaterialApiService(): MaterialApiService = createRetrofit(AppConfig.config.materialBaseUrl()).create(MaterialApiService::class.java)

    /**
     * Double-checked locking builds the instance once; baseUrl only matters on that first call,
     * and later calls return the cached Retrofit whatever URL they pass.
     */
    fun createRetrofit(baseUrl: String): Retrofit {
        if (retrofit == null) {
            synchronized(RetrofitManager::class.java) {
                if (retrofit == null) {
                    retrofit = Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(HttpClientProvider.get())
                            .build()
                }
            }
        }
        return retrofit!!
    }
}
