/*
 * Holds the analytics backend that the tracking helpers forward to; it stays null until init runs.
 */
package com.sysalor.common.analytics

/**
 * Description :统计管理类
 */
object AnalysisManager {

    internal var analyticsEntity: AnalyticsEntity? = null

    fun init(analyticsEntity: AnalyticsEntity) {
        this.analyticsEntity = analyticsEntity
    }
}
