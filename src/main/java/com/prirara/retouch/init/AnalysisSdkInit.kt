package com.prirara.retouch.init

import android.content.Context
import analytics.FirebaseAnalyticsEntity
import com.sysalor.common.analytics.AnalysisManager
import og.a_2

class AnalysisSdkInit : SdkInit {
    override fun init(context: Context) {
        a_2.f("SDK Init").b("AnalysisInit 初始化")
        // AnalysisManager is initialised with a new FirebaseAnalyticsEntity each call.
        AnalysisManager.init(FirebaseAnalyticsEntity())
    }
}
