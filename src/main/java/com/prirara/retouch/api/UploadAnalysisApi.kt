package com.prirara.retouch.api

import com.sysalor.common.util.AppUtil
import com.sysalor.net.RetrofitClient
import com.prirara.retouch.App
import timber.log.Timber

/**
 * Sends an analytics event of the given type, tagged with this app's package name and fixed
 * labels, to a fixed endpoint through the shared Retrofit service.
 */
object UploadAnalysisApi {

    private val apiService = RetrofitClient.instance.getService(RemoteConfigApi::class.java)

    private val uploadUrl = "https://analytics.service.example/ptp/upMobileData"

    suspend fun uploadAnalysis(
        type: String,
    ) {
        // Any Throwable from the package lookup or the request is caught and only logged, so
        // callers never see an exception.
        try {
            val packageName = AppUtil.getPackageName(App.getInstanceDelegate())
            Timber.tag("自家埋点上报").d("type:$type")
            val s = apiService.uploadAnalysis(uploadUrl, "energyincrease", packageName, "increase", type)
            Timber.tag("自家埋点上报").d("result:$s")
        }catch (t: Throwable){
            Timber.tag("自家埋点上报").d("t:${t.printStackTrace()}")
        }
    }
}
