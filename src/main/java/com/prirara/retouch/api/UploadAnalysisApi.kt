package com.prirara.retouch.api

import com.sysalor.common.util.AppUtil
import com.sysalor.net.RetrofitClient
import com.prirara.retouch.App
import og.a

object UploadAnalysisApi {

    private val apiService = RetrofitClient.instance.getService(RemoteConfigApi::class.java)

    private val uploadUrl = "https://analytics.service.example/ptp/upMobileData"

    suspend fun uploadAnalysis(
        type: String,
    ) {
        // Every failure is caught and only logged, so this upload never throws into the calling
        // coroutine.
        try {
            val packageName = AppUtil.getPackageName(App.getInstanceDelegate())
            a.f("自家埋点上报").b("type:$type")
            val s = apiService.uploadAnalysis(uploadUrl, "energyincrease", packageName, "increase", type)
            a.f("自家埋点上报").b("result:$s")
        }catch (t: Throwable){
            a.f("自家埋点上报").b("t:${t.printStackTrace()}")
        }
    }
}
