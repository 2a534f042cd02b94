/*
 * Logs the step, then registers FirebaseAnalyticsEntity with AnalysisManager to handle analytics
 * reporting.
 */
package com.prirara.retouch.init

import android.content.Context
import analytics.FirebaseAnalyticsEntity
import com.sysalor.common.analytics.AnalysisManager
import timber.log.Timber

class AnalysisSdkInit : SdkInit {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("AnalysisInit 初始化")
        AnalysisManager.init(FirebaseAnalyticsEntity())
    }
}
