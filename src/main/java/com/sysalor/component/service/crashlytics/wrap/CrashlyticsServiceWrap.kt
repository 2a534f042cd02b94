/*
 * Routes exception uploads to a lazily loaded CrashlyticsService, and does nothing when that load
 * yields null.
 */
package com.sysalor.component.service.crashlytics.wrap

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.crashlytics.CrashlyticsService

object CrashlyticsServiceWrap {
    /**
     * The load runs once, on the first upload, and its result is reused afterwards.
     */
    private val serviceLazy = lazy {
        AutoServiceUtil.load(CrashlyticsService::class.java)
    }

    private fun getService() = serviceLazy.value

    fun uploadException(throwable: Throwable) {
        getService()?.uploadException(throwable)
    }
}
