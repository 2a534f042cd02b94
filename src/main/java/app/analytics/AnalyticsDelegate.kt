package app.analytics

/**
 * The analytics back end the material library reports to (MaterialManager.setAnalyticsEntity): the
 * same interface as the one AnalysisManager forwards to.
 */
typealias AnalyticsDelegate = com.sysalor.common.analytics.AnalyticsEntity
