/*
 * Declares one call that reports a Throwable to crash reporting.
 */
package com.sysalor.component.service.crashlytics

interface CrashlyticsService {
    fun uploadException(throwable: Throwable)
}
