/*
 * Declares what an analytics backend must handle: app start, paired page start and end, plain and
 * labelled events, and material picks by theme and index.
 */
package com.sysalor.common.analytics

import android.content.Context

/**
 * The analytics backend AnalysisManager forwards to (e.g. FirebaseAnalyticsEntity).
 */
interface AnalyticsEntity {

    fun onAppStart(context: Context)

    fun onPageStart(context: Context, pageName: String)

    fun onPageEnd(context: Context, pageName: String)

    fun analysis(context: Context, event: String)

    fun analysis(context: Context, event: String, label: String, map: Map<String, String>)

    fun analysisMaterial(themeId: String, index: Int)
}
