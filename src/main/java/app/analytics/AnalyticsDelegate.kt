package app.analytics

import android.content.Context

/**
 * The analytics back end the material library reports to (MaterialManager.setAnalyticsEntity):
 * app and page lifecycle, plain and labelled events, and material usage.
 */
interface AnalyticsDelegate {
    fun onAppStart(context: Context)

    fun onPageStart(context: Context, pageName: String)

    fun onPageEnd(context: Context, pageName: String)

    fun analysis(context: Context, event: String)

    fun analysis(context: Context, event: String, label: String, map: Map<String, String>)

    fun analysisMaterial(themeId: String, index: Int)
}
