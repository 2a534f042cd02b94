package com.sysalor.material.api

import com.sysalor.net.NetConfig
import config.AppConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The OkHttp client of the material API: timeouts for large downloads, and a log line per
 * request while AppConfig logging is on; requests go to NetConfig's server when it names one;
 * built once.
 */
object HttpClientProvider {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // the server of the setting NetConfig.SERVER_URL_PROPERTY, when set, answers instead
                val request = chain.request().newBuilder().url(NetConfig.redirect(chain.request().url())).build()
                if (AppConfig.logger.isEnabled) android.util.Log.d("MaterialApi", "${request.method()} ${request.url()}")
                chain.proceed(request)
            }
            .build()
    }

    @JvmStatic
    fun get(): OkHttpClient = client
}
